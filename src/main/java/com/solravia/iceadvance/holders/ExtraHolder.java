/*
 * Holds one item-code record with its quantity, list index, descriptive fields, zone, image URL
 * and a movedToSearch flag, all read and written through plain getters and setters with no
 * validation. It can be built empty, which leaves strings null and numbers zero, or through the
 * three-argument constructor, which fills itemCode, qty and index only.
 */
package com.solravia.iceadvance.holders;

public class ExtraHolder {
    public ExtraHolder(){

    }
    private String itemCode,Item_Description,Category,remarks,Img_url,zone;
    private int qty,index;
    /**
     * Gross_Wt and Tag_Price default to 0.0f when never set, so a zero can mean either unset or a
     * real zero.
     */
    private float Gross_Wt,Tag_Price;

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getImg_url() {
        return Img_url;
    }

    public void setImg_url(String img_url) {
        Img_url = img_url;
    }

    /**
     * Starts false for every instance, whichever constructor is used, until setMovedToSearch
     * changes it.
     */
    private boolean movedToSearch=false;
    public ExtraHolder(String itemCode, int qty, int index) {
        this.itemCode = itemCode;
        this.qty = qty;
        this.index = index;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the same field as isMovedToSearch, so the two getters always agree.
     */
    public boolean getIsMovedToSearch() {
        return movedToSearch;
    }

    public void setMovedToSearch(boolean movedToSearch) {
        this.movedToSearch = movedToSearch;
    }

    public String getItem_Description() {
        return Item_Description;
    }

    public void setItem_Description(String item_Description) {
        Item_Description = item_Description;
    }

    public float getGross_Wt() {
        return Gross_Wt;
    }

    public void setGross_Wt(float gross_Wt) {
        Gross_Wt = gross_Wt;
    }

    public boolean isMovedToSearch() {
        return movedToSearch;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public float getTag_Price() {
        return Tag_Price;
    }

    public void setTag_Price(float tag_Price) {
        Tag_Price = tag_Price;
    }
}

/*
 * Record of one consignment item: code, quantity, several weights, category, item type, location,
 * description, tag price and image address. It is built either all at once through the full
 * constructor or empty and then filled by setters; no method derives or checks any value.
 */
package com.solravia.iceadvance.holders;

public class CloudConsignmentHolder {

    /**
     * Arguments map one-to-one onto the fields of the same name, so argument order must match the
     * parameter list; swapping two float weights compiles without error.
     */
    public CloudConsignmentHolder(String Item_Code, int Qty, float Gross_Wt, float Net_Wt, float Dia_Wt, float St_Wt, float Gold_Oth_Wt, String Category
            , String ItemType_Name, String Location_Name, String Item_Description, Float Tag_Price, String Img_url ) {
        this.Item_Code = Item_Code;
        this.Qty = Qty;
        this.Gross_Wt = Gross_Wt;
        this.Net_Wt = Net_Wt;
        this.Dia_Wt = Dia_Wt;
        this.St_Wt = St_Wt;
        this.Gold_Oth_Wt = Gold_Oth_Wt;
        this.Category = Category;
        this.ItemType_Name = ItemType_Name;
        this.Location_Name = Location_Name;
        this.Item_Description = Item_Description;
        this.Tag_Price = Tag_Price;
        this.Img_url = Img_url;
    }

    private String Item_Code;
    /**
     * Qty is a whole count while the weights are floats, so a fractional quantity cannot be stored
     * here.
     */
    private int Qty;
    private float Gross_Wt;
    private float Net_Wt;
    private float Dia_Wt;
    private float St_Wt;
    private float Gold_Oth_Wt;
    private String Category;
    private String ItemType_Name;
    private String Location_Name;
    private String Item_Description;
    /**
     * Unlike the weights, the tag price is a boxed Float and may be null; unboxing a null into a
     * float at the caller throws NullPointerException.
     */
    private Float Tag_Price;
    private String Img_url;

    /**
     * Leaves the strings and Tag_Price null and the int and float fields at zero.
     */
    public CloudConsignmentHolder(){}

    public String getItem_Code() {
        return Item_Code;
    }

    public void setItem_Code(String item_Code) {
        Item_Code = item_Code;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public float getGross_Wt() {
        return Gross_Wt;
    }

    public void setGross_Wt(float gross_Wt) {
        Gross_Wt = gross_Wt;
    }

    public float getNet_Wt() {
        return Net_Wt;
    }

    public void setNet_Wt(float net_Wt) {
        Net_Wt = net_Wt;
    }

    public float getDia_Wt() {
        return Dia_Wt;
    }

    public void setDia_Wt(float dia_Wt) {
        Dia_Wt = dia_Wt;
    }

    public float getSt_Wt() {
        return St_Wt;
    }

    public void setSt_Wt(float st_Wt) {
        St_Wt = st_Wt;
    }

    public float getGold_Oth_Wt() {
        return Gold_Oth_Wt;
    }

    public void setGold_Oth_Wt(float gold_Oth_Wt) {
        Gold_Oth_Wt = gold_Oth_Wt;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getItemType_Name() {
        return ItemType_Name;
    }

    public void setItemType_Name(String itemType_Name) {
        ItemType_Name = itemType_Name;
    }

    public String getLocation_Name() {
        return Location_Name;
    }

    public void setLocation_Name(String location_Name) {
        Location_Name = location_Name;
    }

    public String getItem_Description() {
        return Item_Description;
    }

    public void setItem_Description(String item_Description) {
        Item_Description = item_Description;
    }

    public Float getTag_Price() {
        return Tag_Price;
    }

    public void setTag_Price(Float tag_Price) {
        Tag_Price = tag_Price;
    }

    /**
     * Returns the image address as given; nothing here validates or builds it.
     */
    public String getImg_url() {
        return Img_url;
    }

    public void setImg_url(String img_url) {
        Img_url = img_url;
    }
}

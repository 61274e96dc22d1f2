/*
 * Describes an item at a location with its quantity, description, gross weight, category, tag
 * price and image URL, and can be created empty or with only location and quantity.
 */
package com.solravia.iceadvance.holders;

public class LocationQtyHolder {

    private String Location;
    private int Qty;
    private String Item_Description;
    private float Gross_Weight;
    private String Category;

    private float Tag_Price;

    private String img_url;

    /**
     * Leaves the descriptive fields null and the floats at 0.0f until their setters run.
     */
    public LocationQtyHolder(String loc, int quan) {
        Location = loc;
        Qty = quan;
    }

    public LocationQtyHolder() {

    }

    /**
     * Substitutes an empty string for a null Location, so new LocationQtyHolder().getLocation()
     * returns "" and callers can use the result without a null check; the other getters return
     * their fields as stored.
     */
    public String getLocation() {
        return (Location == null) ? "" : Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getItem_Description() {
        return Item_Description;
    }

    public void setItem_Description(String item_Description) {
        Item_Description = item_Description;
    }

    public float getGross_Weight() {
        return Gross_Weight;
    }

    public void setGross_Weight(float gross_Weight) {
        Gross_Weight = gross_Weight;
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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}

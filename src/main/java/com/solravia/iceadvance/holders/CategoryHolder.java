/*
 * Category summary holding a quantity, a location, a zone, a gross weight and a price, which can
 * be passed between Android components as a Parcelable. Only Qty, Category and categoryLocation
 * are written to the parcel, so zone, gross_wt and price come back as null or zero after a round
 * trip.
 */
package com.solravia.iceadvance.holders;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryHolder implements Parcelable {

    private float gross_wt;
    private double price;
    private String zone;

    private int Qty;
    private String Category;
    private String categoryLocation;

    public CategoryHolder() {

    }

    /**
     * Sets only the name and count; location, zone, weight and price keep their defaults.
     */
    public CategoryHolder(String Category, int Qty) {
        this.Qty = Qty;
        this.Category = Category;
    }

    /**
     * Reads in the order writeToParcel writes, an int and then two strings; changing one order
     * without the other mixes up the fields.
     */
    public CategoryHolder(Parcel parcel) {
        Qty = parcel.readInt();
        Category = parcel.readString();
        categoryLocation = parcel.readString();
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int Qty) {
        this.Qty = Qty;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String text) {
        this.Category = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Qty);
        parcel.writeString(Category);
        parcel.writeString(categoryLocation);
    }

    /**
     * Lets Android rebuild instances and arrays from a parcel, as the Parcelable contract
     * requires.
     */
    public static final Creator<CategoryHolder> CREATOR = new Creator<CategoryHolder>() {
        @Override
        public CategoryHolder createFromParcel(Parcel parcel) {
            return new CategoryHolder(parcel);
        }

        @Override
        public CategoryHolder[] newArray(int i) {
            return new CategoryHolder[i];
        }
    };

    public String getCategoryLocation() {
        return categoryLocation;
    }

    public void setCategoryLocation(String categoryLocation) {
        this.categoryLocation = categoryLocation;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public float getGross_wt() {
        return gross_wt;
    }

    public void setGross_wt(float gross_wt) {
        this.gross_wt = gross_wt;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}

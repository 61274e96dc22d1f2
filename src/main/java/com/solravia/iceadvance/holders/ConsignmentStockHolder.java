/*
 * Holds an item code, a location name and a quantity for one stock record through plain getters
 * and setters. The Strings start null and Qty starts at 0.
 */
package com.solravia.iceadvance.holders;

public class ConsignmentStockHolder {
    private String Item_Code,Location_Name;

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getItem_Code() {
        return Item_Code;
    }

    public void setItem_Code(String item_Code) {
        Item_Code = item_Code;
    }

    private int Qty;

    public String getLocation_Name() {
        return Location_Name;
    }

    public void setLocation_Name(String location_Name) {
        Location_Name = location_Name;
    }




}

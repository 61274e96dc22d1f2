package com.solravia.iceadvance.holders;

/**
 * One item moved by hand in a shared count. Declares no constructor, so the strings start null and
 * qty 0 until set.
 */
public class MmdModel {
    private String itemcode;
    private int qty;
    private String reason;
    private String location;

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

package com.solravia.iceadvance.holders;

/**
 * An item moved by hand (to found or to mismatch): the location it was moved to, its quantity and
 * the reason given. The field names are the JSON keys of the MMD file (written and read back with
 * Gson).
 */
public class ManualMoveHolder {
    private String location;
    private int qty;
    private String reason;

    public ManualMoveHolder() {
    }

    public ManualMoveHolder(String location, int qty, String reason) {
        this.location = location;
        this.qty = qty;
        this.reason = reason;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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
}

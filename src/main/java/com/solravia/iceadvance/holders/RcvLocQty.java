/*
 * Pairs a from_loc string with a qty; the string starts null and qty starts at 0 until their
 * setters run.
 */
package com.solravia.iceadvance.holders;

public class RcvLocQty {
    private String from_loc;
    private int qty;

    public String getFrom_loc() {
        return from_loc;
    }

    public void setFrom_loc(String from_loc) {
        this.from_loc = from_loc;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}

/*
 * Holds the figures of one stock check as plain mutable values: a date string, the found, missing,
 * extra and mismatch counts, a total and a location string. Either constructor fills it, and each
 * getter returns whatever its setter or the full constructor last stored.
 */
package com.solravia.iceadvance.ui.fragment.dashboard;

public class AllStockCheckHolder {

    private String date;
    private int found;
    private int missing;
    private int extra;
    private int mismatch;
    private int total;
    private String location;

    /**
     * Leaves every count at 0 and both strings null until the setters fill them.
     */
    public AllStockCheckHolder() {

    }

    /**
     * Arguments are stored as given; nothing checks that total agrees with the four counts or that
     * any count is non-negative.
     */
    public AllStockCheckHolder(String date, int found, int missing,
                               int extra, int mismatch, int total, String location) {
        this.date = date;
        this.found = found;
        this.missing = missing;
        this.extra = extra;
        this.mismatch = mismatch;
        this.total = total;
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFound() {
        return found;
    }

    public void setFound(int found) {
        this.found = found;
    }

    public int getMissing() {
        return missing;
    }

    public void setMissing(int missing) {
        this.missing = missing;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public int getMismatch() {
        return mismatch;
    }

    public void setMismatch(int mismatch) {
        this.mismatch = mismatch;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

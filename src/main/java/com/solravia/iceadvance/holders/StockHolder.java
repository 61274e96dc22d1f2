package com.solravia.iceadvance.holders;

/**
 * One scanned tag: when, in which location and zone it was read, and its running index. The field
 * names are the JSON keys of the SRD file (written and read back with Gson).
 */
public class StockHolder {
    private String date;
    private String location;
    private String zone;
    private int index;

    public StockHolder() {
    }

    public StockHolder(String date, String location, String zone, int index) {
        this.date = date;
        this.location = location;
        this.zone = zone;
        this.index = index;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getZone() {
        return zone;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

/*
 * Mutable carrier for one scanned tag of a shared count. Each of the five fields is set and read
 * back through its own setter and getter, with no checks or derived values.
 */
package com.solravia.iceadvance.holders;

/**
 * One scanned tag of a shared count. Declares no constructor, so every field starts null until
 * set.
 */
public class SrdModel {
    private String itemcode;
    private String date;
    private String location;
    private String zone;
    /**
     * Boxed, so getIndex returns null until setIndex is called, and unboxing that null to an int
     * throws a NullPointerException.
     */
    private Integer index;

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}

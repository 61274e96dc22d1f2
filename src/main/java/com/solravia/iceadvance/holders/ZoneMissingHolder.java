/*
 * Plain mutable record of an item code, a date-time and a zone, each held as an unchecked string
 * that may be null until its setter is called.
 */
package com.solravia.iceadvance.holders;

public class ZoneMissingHolder {
    private String ItemCode;
    private String DateTime;
    private String Zone;

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getZone() {
        return Zone;
    }

    public void setZone(String zone) {
        Zone = zone;
    }
}

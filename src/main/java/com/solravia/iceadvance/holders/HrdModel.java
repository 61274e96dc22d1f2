/*
 * Pairs an itemcode with a zone; both fields start null and the setters store values unchanged.
 */
package com.solravia.iceadvance.holders;

public class HrdModel {
    private String itemcode;
    private String zone;

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}

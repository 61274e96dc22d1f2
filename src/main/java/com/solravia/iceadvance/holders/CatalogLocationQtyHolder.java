/*
 * Child row for a catalog item giving one location, its quantity as a float and a sample number,
 * set and read only through plain accessors.
 */
package com.solravia.iceadvance.holders;

public class CatalogLocationQtyHolder {
    private String catalogLocation;
    private float qty;
    private String sampleNo;

    public String getCatalogLocation() {
        return catalogLocation;
    }

    public void setCatalogLocation(String catalogLocation) {
        this.catalogLocation = catalogLocation;
    }

    public float getQty() {
        return qty;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }

    public String getSampleNo() {
        return sampleNo;
    }

    public void setSampleNo(String sampleNo) {
        this.sampleNo = sampleNo;
    }
}

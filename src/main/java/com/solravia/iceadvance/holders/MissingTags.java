/*
 * Holds one tag record with ic, dsc, cat, rms, prc, wt and qty, read and written only through
 * getters and setters. Unlike MismatchTags it has no al, img or zone field and is not Parcelable,
 * and its numeric fields read 0 until set.
 */
package com.solravia.iceadvance.holders;

public class MissingTags {
    private String ic,dsc, cat,rms;
    private float prc,wt;
    private int qty ;

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public float getPrc() {
        return prc;
    }

    public void setPrc(float prc) {
        this.prc = prc;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public float getWt() {
        return wt;
    }

    public void setWt(float wt) {
        this.wt = wt;
    }

    public String getRms() {
        return rms;
    }

    public void setRms(String rms) {
        this.rms = rms;
    }
}

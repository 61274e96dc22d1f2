/*
 * Holds one row of totals: an int qty and twelve float fields, each with a plain getter and setter
 * and no computation. Every value starts at 0, so a total that was never set reads as zero rather
 * than missing.
 */
package com.solravia.iceadvance.holders;

public class DatabaseTotalColumn {
    /**
     * An int; a total past 2147483647 wraps around to a negative number.
     */
    private int qty;
    /**
     * A float keeps only about seven significant digits, so large or heavily accumulated sums lose
     * precision. For example, 16777217 stored in a float reads back as 16777216.
     */
    private float price, weight, netwt, diawt, stwt, gold_ot_wt, carat, dia_pcs, ot_st_wt, silvr_wt, pearl_wt, price2;

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getNetwt() {
        return netwt;
    }

    public void setNetwt(float netwt) {
        this.netwt = netwt;
    }

    public float getDiawt() {
        return diawt;
    }

    public void setDiawt(float diawt) {
        this.diawt = diawt;
    }

    public float getStwt() {
        return stwt;
    }

    public void setStwt(float stwt) {
        this.stwt = stwt;
    }

    public float getGold_ot_wt() {
        return gold_ot_wt;
    }

    public void setGold_ot_wt(float gold_ot_wt) {
        this.gold_ot_wt = gold_ot_wt;
    }

    public float getCarat() {
        return carat;
    }

    public void setCarat(float carat) {
        this.carat = carat;
    }

    public float getDia_pcs() {
        return dia_pcs;
    }

    public void setDia_pcs(float dia_pcs) {
        this.dia_pcs = dia_pcs;
    }

    public float getOt_st_wt() {
        return ot_st_wt;
    }

    public void setOt_st_wt(float ot_st_wt) {
        this.ot_st_wt = ot_st_wt;
    }

    public float getSilvr_wt() {
        return silvr_wt;
    }

    public void setSilvr_wt(float silvr_wt) {
        this.silvr_wt = silvr_wt;
    }

    public float getPearl_wt() {
        return pearl_wt;
    }

    public void setPearl_wt(float pearl_wt) {
        this.pearl_wt = pearl_wt;
    }

    public float getPrice2() {
        return price2;
    }

    public void setPrice2(float price2) {
        this.price2 = price2;
    }
}

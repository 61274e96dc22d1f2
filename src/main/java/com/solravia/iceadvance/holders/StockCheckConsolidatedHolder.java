/*
 * Collects consolidated stock-check totals (Found, Missing, Extra and Mismatch counts plus
 * Gross_Wt, Net_Wt and Price) together with Rloc and Shop strings.
 */
package com.solravia.iceadvance.holders;

public class StockCheckConsolidatedHolder {
    /**
     * Gross_Wt is an int while Net_Wt and Price are floats, so setGross_Wt takes only whole
     * numbers; a value of 12.7 would have to be rounded or cast to 12 by the caller first.
     */
    private int Found,Missing,Extra,Mismatch,Gross_Wt;

    private float Net_Wt,Price;

    public int getFound() {
        return Found;
    }

    public void setFound(int found) {
        Found = found;
    }

    public int getMissing() {
        return Missing;
    }

    public void setMissing(int missing) {
        Missing = missing;
    }

    public int getExtra() {
        return Extra;
    }

    public void setExtra(int extra) {
        Extra = extra;
    }

    public int getMismatch() {
        return Mismatch;
    }

    public void setMismatch(int mismatch) {
        Mismatch = mismatch;
    }

    public int getGross_Wt() {
        return Gross_Wt;
    }

    public void setGross_Wt(int gross_Wt) {
        Gross_Wt = gross_Wt;
    }

    public float getNet_Wt() {
        return Net_Wt;
    }

    public void setNet_Wt(float net_Wt) {
        Net_Wt = net_Wt;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }


    /**
     * Both strings start null until their setters run.
     */
    private String Rloc,Shop;

    public String getRloc() {
        return Rloc;
    }

    public void setRloc(String rloc) {
        Rloc = rloc;
    }

    public String getShop() {
        return Shop;
    }

    public void setShop(String shop) {
        Shop = shop;
    }
}

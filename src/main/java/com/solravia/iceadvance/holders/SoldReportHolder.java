/*
 * Holds the same figures as SoldItemHolder but is keyed by ic instead of branch: division, qty,
 * gr_wt, pure_wt, cp, sold_amt and profit.
 */
package com.solravia.iceadvance.holders;

public class SoldReportHolder {
    private String ic,division;
    private int qty;
    private  float gr_wt,pure_wt,cp,sold_amt,profit;

    public String getIc() {
        return ic;
    }

    /**
     * Stores its argument in ic; the parameter name branch does not change which field is set.
     */
    public void setIc(String branch) {
        this.ic = branch;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }


    public float getGr_wt() {
        return gr_wt;
    }

    public void setGr_wt(float gr_wt) {
        this.gr_wt = gr_wt;
    }

    public float getPure_wt() {
        return pure_wt;
    }

    public void setPure_wt(float pure_wt) {
        this.pure_wt = pure_wt;
    }

    public float getCp() {
        return cp;
    }

    public void setCp(float cp) {
        this.cp = cp;
    }

    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * getSa and setSa read and write sold_amt, so this type exposes the same accessor names as
     * SoldItemHolder.
     */
    public float getSa() {
        return sold_amt;
    }

    public void setSa(float sold_amt) {
        this.sold_amt = sold_amt;
    }
}

/*
 * Holds one row of sales figures for a branch and division: an int qty and five floats named
 * gr_wt, pure_wt, cp, sa and profit.
 */
package com.solravia.iceadvance.holders;

public class SoldItemHolder {
    private String branch,division;
    private int qty;
    /**
     * The floats are stored exactly as given and nothing here derives profit from cp and sa, so
     * callers must set all three themselves; any value left unset reads 0.0f.
     */
    private  float gr_wt,pure_wt,cp,sa,profit;

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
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

    public float getSa() {
        return sa;
    }

    public void setSa(float sa) {
        this.sa = sa;
    }

    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }
}

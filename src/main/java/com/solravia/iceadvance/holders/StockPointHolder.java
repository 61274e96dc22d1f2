/*
 * Ties a stockId to a stockPoint string and carries a boolean flag.
 */
package com.solravia.iceadvance.holders;

public class StockPointHolder {

    /**
     * Stays false until setFlag is called; isFlag is its getter.
     */
    private boolean flag;
    private String stockId;
    private String stockPoint;

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getStockPoint() {
        return stockPoint;
    }

    public void setStockPoint(String stockPoint) {
        this.stockPoint = stockPoint;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

package com.solravia.iceadvance.ui.activity.bluetooth;

/**
 * Answer of GetStockCheckCount: the counts saved so far and the most allowed. Gson leaves a
 * missing key at 0.
 */
public class StockCountResponseModel {
    private int count;
    private int maxcount;

    public int getCount() {
        return count;
    }

    public int getMaxcount() {
        return maxcount;
    }
}

package com.solravia.iceadvance.holders;

import java.util.List;

/**
 * Answer of CompareItemHistory: the dates of the last five counts (d1 to d5) and, per item, its
 * status in each of them. list stays null when the server sends none.
 */
public class MisCompareMainHolder {
    private String d1, d2, d3, d4, d5;
    private List<MissingComparisonHolder> list;

    public String getD1() {
        return d1;
    }

    public String getD2() {
        return d2;
    }

    public String getD3() {
        return d3;
    }

    public String getD4() {
        return d4;
    }

    public String getD5() {
        return d5;
    }

    public List<MissingComparisonHolder> getList() {
        return list;
    }
}

package com.solravia.iceadvance.holders;

/**
 * Quotation index and quantity of one item picked for a quotation.
 */
public class QuotationHolder {
    private int index;
    private int qty;

    public QuotationHolder(int index, int qty) {
        this.index = index;
        this.qty = qty;
    }

    public int getIndex() {
        return index;
    }

    public int getQty() {
        return qty;
    }
}

package com.solravia.iceadvance.holders;

/**
 * Quantity of one item in the consignment list.
 */
public class ConsignmentHolder {
    private int qty;

    public ConsignmentHolder(int qty) {
        this.qty = qty;
    }

    public int getQty() {
        return qty;
    }
}

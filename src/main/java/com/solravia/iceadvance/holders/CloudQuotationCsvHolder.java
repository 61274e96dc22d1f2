/*
 * Pairs an item code with a quantity for one quotation row. Build it with both values at once, or
 * build it empty and use the setters, in which case Qty reads 0 until set.
 */
package com.solravia.iceadvance.holders;

public class CloudQuotationCsvHolder {
    private String Item_Code;

    private int Qty;

    public CloudQuotationCsvHolder()
    {

    }
    public CloudQuotationCsvHolder(String itemcode,int qty){
        Item_Code=itemcode;
        Qty=qty;
    }

    public String getItem_Code() {
        return Item_Code;
    }

    public void setItem_Code(String item_Code) {
        Item_Code = item_Code;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }
}

package com.solravia.iceadvance.holders;

/**
 * Remark given to one missing item in a shared count. Declares no constructor, so both strings
 * start null until set.
 */
public class MrdModel {
    private String itemcode;
    private String remark;

    public String getItemcode() {
        return itemcode;
    }

    public void setItemcode(String itemcode) {
        this.itemcode = itemcode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

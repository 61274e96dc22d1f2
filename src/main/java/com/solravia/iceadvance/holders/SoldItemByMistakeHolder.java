package com.solravia.iceadvance.holders;

/**
 * One item the ERP lists as sold by mistake. Keyed in lower case like SoldReportHolder. checked is
 * only the list's selection and starts false.
 */
public class SoldItemByMistakeHolder {
    private String itemcode, category, description;
    private float gr_wt, cost_price;
    private boolean checked;

    public String getItemcode() {
        return itemcode;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public float getGr_wt() {
        return gr_wt;
    }

    public float getCost_price() {
        return cost_price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

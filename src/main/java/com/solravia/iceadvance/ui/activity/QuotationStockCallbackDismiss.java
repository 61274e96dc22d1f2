/*
 * Confirm-button listener for the empty-stock alert in QuotationStockCallback; a click dismisses
 * the dialog with its animation.
 */
package com.solravia.iceadvance.ui.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

class QuotationStockCallbackDismiss implements SweetAlertDialog.OnSweetClickListener {
    final QuotationStockCallback callback;

    QuotationStockCallbackDismiss(QuotationStockCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismissWithAnimation();
    }
}

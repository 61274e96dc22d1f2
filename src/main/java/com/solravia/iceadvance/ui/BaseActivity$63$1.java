package com.solravia.iceadvance.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Confirm button of the empty-stock alert; it only closes the dialog.
 */
class BaseActivity$63$1 implements SweetAlertDialog.OnSweetClickListener {
    final BaseActivity$63 this$1;

    BaseActivity$63$1(BaseActivity$63 baseActivity$63) {
        this.this$1 = baseActivity$63;
    }

    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
    }
}

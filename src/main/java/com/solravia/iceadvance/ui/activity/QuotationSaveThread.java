/*
 * Writes the quotation report off the UI thread and then closes the saving dialog. When the
 * reduce-quotation-stock preference is on, it also writes a CSV report and triggers data deletion.
 */
package com.solravia.iceadvance.ui.activity;

import android.widget.EditText;

class QuotationSaveThread extends Thread {
    final QuotationActivity activity;
    final EditText filename;

    QuotationSaveThread(QuotationActivity activity, EditText filename) {
        this.activity = activity;
        this.filename = filename;
    }

    @Override
    public void run() {
        activity.saveToQuotationHSSFReport(filename.getText().toString());
        if (activity.prefUtils.getReduceQuotStock(activity)) {
            activity.saveToCSVQuotationReport(filename.getText().toString());
            activity.triggerDeleteData();
        }
        // The dismiss is posted to the UI thread and runs only after every save step above has
        // returned.
        activity.runOnUiThread(() -> {
            activity.spotAlertDialogSavingDataFromCloud.dismiss();
        });
    }
}

/*
 * Saves the stock check report off the UI thread under the file name typed in the dialog, then on
 * the UI thread hides the activity's progress bar and lets the window take touches again once the
 * save returns, including after a failed save that showed its own message.
 */
package com.solravia.iceadvance.ui.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class SaveReportThread extends Thread {
    final StockReportActivity activity;
    final EditText filename;

    SaveReportThread(StockReportActivity activity, EditText editText) {
        this.activity = activity;
        filename = editText;
    }

    @Override
    public void run() {
        activity.saveSTCHCKReport(filename.getText().toString());

        activity.runOnUiThread(() -> {
            activity.pbLoading.setVisibility(View.GONE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        });
    }
}

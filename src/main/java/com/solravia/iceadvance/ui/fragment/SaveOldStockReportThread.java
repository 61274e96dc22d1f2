/*
 * Saves the old stock-check screen's report off the UI thread. It writes the spreadsheet first and
 * then the report record, both under the name typed in the EditText. It then switches to the UI
 * thread to close the saving dialog, reset the scan timer to zero, remove its pending runnable and
 * store a zero time difference.
 */
package com.solravia.iceadvance.ui.fragment;

import android.widget.EditText;

import com.solravia.iceadvance.R;

class SaveOldStockReportThread extends Thread {
    final StockCheckFragmentOld fragment;
    final EditText filename;

    SaveOldStockReportThread(StockCheckFragmentOld fragment, EditText filename) {
        this.fragment = fragment;
        this.filename = filename;
    }

    @Override
    public void run() {
        fragment.SaveToExcelStockReportWithMap(filename.getText().toString());
        fragment.saveSTCHCKReport(filename.getText().toString(), fragment.scan_tags.size());
        fragment.getActivity().runOnUiThread(() -> {
            fragment.spotAlertDialogSavingDataFromCloud.dismiss();
            fragment.totalStartScanTime = 0;
            fragment.tvTotalTimer.setText(fragment.getString(R.string.counter_stock));
            fragment.handlerTotalTimer.removeCallbacks(fragment.totalTimerRunnable);
            fragment.prefUtils.saveTotalTimeDiff(fragment.context, 0);
        });
    }
}

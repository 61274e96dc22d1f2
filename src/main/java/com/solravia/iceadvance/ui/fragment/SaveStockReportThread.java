/*
 * Saves the new stock-check screen's report on a background thread. It writes the spreadsheet and
 * then the report record, passing along the scanned, total and extra counts fixed at construction.
 * Back on the UI thread it hides the progress bar and clears the not-touchable window flag, so the
 * screen accepts input again.
 */
package com.solravia.iceadvance.ui.fragment;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class SaveStockReportThread extends Thread {
    final StockCheckFragmentNew fragment;
    final EditText filename;
    final int scanCount;
    final int totalCount;
    final int extraCount;

    SaveStockReportThread(StockCheckFragmentNew fragment, EditText filename, int scanCount, int totalCount, int extraCount) {
        this.fragment = fragment;
        this.filename = filename;
        this.scanCount = scanCount;
        this.totalCount = totalCount;
        this.extraCount = extraCount;
    }

    @Override
    public void run() {
        fragment.SaveToExcelStockReportWithMap(filename.getText().toString(), scanCount, totalCount, extraCount);
        fragment.saveSTCHCKReport(filename.getText().toString(), StockCheckFragmentNew.scan_tags.size(), scanCount, totalCount, extraCount);
        fragment.getActivity().runOnUiThread(() -> {
            fragment.pbLoading.setVisibility(View.GONE);
            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        });
    }
}

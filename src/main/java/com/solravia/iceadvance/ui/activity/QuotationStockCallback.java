/*
 * Retrofit callback for the stock download in QuotationActivity. On a non-empty list, it
 * serialises the list to Stock_File.txt under the activity's external files folder and then calls
 * readJsonERPFile to load it. An empty list, a null body, a thrown exception, a failed HTTP status
 * or a network failure each ends in the same "no stock, try again" alert. The loading dialog is
 * dismissed on every path. The output streams live in activity fields so the finally block can
 * close them whatever happened.
 */
package com.solravia.iceadvance.ui.activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QuotationStockCallback implements Callback<List<CloudHolder>> {
    final QuotationActivity activity;

    QuotationStockCallback(QuotationActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onResponse(Call<List<CloudHolder>> call, Response<List<CloudHolder>> response) {
        // Only a successful response resets both saved positions to 0 and reaches the handling
        // below; any other response releases the dialog and shows the no-stock alert.
        if (response.isSuccessful()) {
            activity.prefUtils.saveLocationFromStock(activity.context, 0);
            activity.prefUtils.saveCategoryLocation(activity.context, 0);
            try {

                // The body is read once here and again for the null check below; the list is only
                // used after that check passes.
                List<CloudHolder> cloudHoldersns = response.body();
                if (response.body() != null) {
                    // An empty list writes no file; its alert closes through
                    // QuotationStockCallbackDismiss instead of a method reference.
                    if (cloudHoldersns.size() > 0) {
                        Debug.e(cloudHoldersns.size());
                        // Each successful download overwrites Stock_File.txt, so readJsonERPFile
                        // sees only the latest list.
                        activity.fileOut = new FileOutputStream(new File(activity.getExternalFilesDir(Constants.FOLDER_NAME), "Stock_File.txt"));
                        activity.objectOut = new ObjectOutputStream(activity.fileOut);
                        activity.objectOut.writeObject(cloudHoldersns);
                        // This runs while both streams are still open; they are closed only in the
                        // finally block below.
                        activity.readJsonERPFile();
                        Debug.e("successfully loaded");
                    } else {
                        activity.runOnUiThread(() -> new SweetAlertDialog(activity.context, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(activity.getString(R.string.t_no_stock))
                                .setContentText(activity.getString(R.string.s_try_again))
                                .setConfirmClickListener(new QuotationStockCallbackDismiss(this))
                                .show());
                    }
                } else {
                    activity.runOnUiThread(() -> new SweetAlertDialog(activity.context, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(activity.getString(R.string.t_no_stock))
                            .setContentText(activity.getString(R.string.s_try_again))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show());
                }
            } catch (Exception e) {
                // On this path the dialog is dismissed here and again in finally.
                activity.spotAlertDialogDataFromCloud.dismiss();
                e.printStackTrace();
                new SweetAlertDialog(activity.context, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(activity.getString(R.string.t_no_stock))
                        .setContentText(activity.getString(R.string.s_try_again))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } finally {
                // The finally block runs after the success, empty, null and exception paths alike,
                // so the loading dialog never stays up after a successful HTTP response.
                activity.spotAlertDialogDataFromCloud.dismiss();
                // The object stream is closed before the file stream it wraps. Each close has its
                // own try so that a failure in the first still lets the second run.
                if (activity.objectOut != null) {
                    try {
                        activity.objectOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (activity.fileOut != null) {
                    try {
                        activity.fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            showLoadError();
        }
    }

    /**
     * Reached when the request cannot complete or the body cannot be converted; the stack trace is
     * printed before the shared alert.
     */
    @Override
    public void onFailure(Call<List<CloudHolder>> call, Throwable t) {
        t.printStackTrace();
        showLoadError();
    }

    /**
     * Shared by the non-2xx and failure paths. The dismiss and the alert are posted together to
     * the UI thread, so the dialog closes before the alert appears.
     */
    private void showLoadError() {
        activity.runOnUiThread(() -> {
            activity.spotAlertDialogDataFromCloud.dismiss();
            new SweetAlertDialog(activity.context, SweetAlertDialog.ERROR_TYPE, true)
                    .setTitleText(activity.getString(R.string.t_no_stock))
                    .setContentText(activity.getString(R.string.s_try_again))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                    .show();
        });
    }
}

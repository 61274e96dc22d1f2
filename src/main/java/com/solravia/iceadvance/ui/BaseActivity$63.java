package com.solravia.iceadvance.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the cloud stock download: writes the received list to Stock_File.txt, then loads it
 * through initialStock.
 */
class BaseActivity$63 implements Callback<List<CloudHolder>> {
    final BaseActivity activity;

    BaseActivity$63(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void onResponse(Call<List<CloudHolder>> call, Response<List<CloudHolder>> response) {
        if (response.isSuccessful()) {
            // Both saved positions go back to 0 only when the request succeeded.
            activity.prefUtils.saveLocationFromStock(this.activity, 0);
            activity.prefUtils.saveCategoryLocation(this.activity, 0);
            try {
                List<CloudHolder> list = response.body();
                // A null body and an empty list show the same "no stock" alert, and no list is
                // written.
                if (response.body() == null) {
                    activity.runOnUiThread(() -> new SweetAlertDialog(this.activity, 1, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show());
                } else if (list.size() <= 0) {
                    activity.runOnUiThread(new Runnable() {
                        
                        public void run() {
                            new SweetAlertDialog(BaseActivity$63.this.activity, 1, true).setTitleText(BaseActivity$63.this.activity.getString(R.string.t_no_stock)).setContentText(BaseActivity$63.this.activity.getString(R.string.s_try_again)).setConfirmClickListener(new BaseActivity$63$1(BaseActivity$63.this)).show();
                        }
                    });
                } else {
                    Debug.e(list.size());
                    activity.fileOut = new FileOutputStream(activity.sdcard + File.separator + "Stock_File.txt");
                    activity.objectOut = new ObjectOutputStream(activity.fileOut);
                    activity.objectOut.writeObject(list);
                    // Forces the written list to disk before initialStock runs.
                    activity.fileOut.getFD().sync();
                    BaseActivity.initialStock(this.activity);
                    Debug.e("successfully loaded");
                }
            } catch (Exception exception) {
                activity.spotAlertDialogDataFromCloud.dismiss();
                exception.printStackTrace();
                new SweetAlertDialog(this.activity, 1, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            } finally {
                // Runs on every path, so the progress dialog also closes after a successful load.
                activity.spotAlertDialogDataFromCloud.dismiss();
                if (this.activity.objectOut != null) {
                    try {
                        this.activity.objectOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.activity.fileOut != null) {
                    try {
                        this.activity.fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            activity.spotAlertDialogDataFromCloud.dismiss();
            new SweetAlertDialog(this.activity, 1, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        }
    }

    public void onFailure(Call<List<CloudHolder>> call, Throwable th) {
        th.printStackTrace();
        activity.spotAlertDialogDataFromCloud.dismiss();
        new SweetAlertDialog(this.activity, 1, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
    }
}

/*
 * Handles the reply to the region-list request for StockCheckReportFragment. A successful reply
 * with a body refills the fragment's region list in place and opens its filter dialog. Every
 * outcome, including a transport failure, closes the fragment's progress dialog.
 */
package com.solravia.iceadvance.ui.fragment;

import android.util.Log;
import android.widget.Toast;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.RegionHolder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegionListCallback implements Callback<List<RegionHolder>> {
    /**
     * The callback writes straight into this fragment's list and dialogs. spotAlertDialogsyncsrdBT
     * must exist before the request is sent, because every path dismisses it.
     */
    final StockCheckReportFragment fragment;


    RegionListCallback(StockCheckReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<List<RegionHolder>> call, Response<List<RegionHolder>> response) {
        Log.e("TAG", "onResponse: " + call.request().url().toString());
        // Only a successful response with a body replaces the list and opens the filter dialog;
        // the progress dialog is dismissed either way, and otherwise the user is asked to try again.
        if (response.isSuccessful() && response.body() != null) {
            // Clearing before adding replaces the regions rather than appending them, so a second
            // request does not duplicate entries. The list object itself is kept, so anything
            // already holding it sees the new contents.
            fragment.regionHolderArrayList.clear();
            fragment.regionHolderArrayList.addAll(response.body());
            fragment.displayFilterDialog();
            fragment.spotAlertDialogsyncsrdBT.dismiss();
        } else {
            fragment.spotAlertDialogsyncsrdBT.dismiss();
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.s_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<List<RegionHolder>> call, Throwable t) {
        // Reached on a network or conversion failure, which gets the same cleanup and retry toast
        // as an unsuccessful response.
        Log.e("TAG", "onResponse: " + call.request().url().toString());
        fragment.spotAlertDialogsyncsrdBT.dismiss();
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.s_try_again), Toast.LENGTH_SHORT).show();
    }
}

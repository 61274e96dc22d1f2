/*
 * Handles the reply to a zone-update request for StockCheckFragmentNew. Whatever the outcome, it
 * hides the progress bar, makes the window touchable again and calls confirmData for the selected
 * location. On success the extra zones are merged into that location's saved set and counted as
 * scanned. Otherwise they are passed on separately as extras.
 */
package com.solravia.iceadvance.ui.fragment;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.solravia.iceadvance.R;

import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ZoneUpdateCallback implements Callback<Object> {
    final StockCheckFragmentNew fragment;
    final HashSet extraZoneSet;
    final int scanCount;
    final int finalTotalCount;

    ZoneUpdateCallback(StockCheckFragmentNew fragment, HashSet extraZoneSet, int scanCount, int finalTotalCount) {
        this.fragment = fragment;
        this.extraZoneSet = extraZoneSet;
        this.scanCount = scanCount;
        this.finalTotalCount = finalTotalCount;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        fragment.pbLoading.setVisibility(View.GONE);
        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (response.isSuccessful()) {
            Toast.makeText(fragment.context, fragment.getResources().getString(R.string.s_zone_successful), Toast.LENGTH_SHORT).show();
            // Keys are upper-cased location names, and the selected location's set must already be
            // in the map. The set is changed in place, so the put afterwards stores the same
            // object again.
            HashSet hashSet = fragment.savedLocationZoneMap.get(fragment.location_spinner.getSelectedItem().toString().toUpperCase());
            hashSet.addAll(extraZoneSet);
            fragment.savedLocationZoneMap.put(fragment.location_spinner.getSelectedItem().toString().toUpperCase(), hashSet);
            // For example, scanCount 8, finalTotalCount 10 and 2 extra zones confirm 10 scanned
            // out of 12 with 0 extras. The failure paths confirm 8 out of 10 with 2 extras.
            fragment.confirmData("" + fragment.location_spinner.getSelectedItem().toString(), fragment.userLocation, scanCount + extraZoneSet.size(), finalTotalCount + extraZoneSet.size(), 0);
        } else
            fragment.confirmData("" + fragment.location_spinner.getSelectedItem().toString(), fragment.userLocation, scanCount, finalTotalCount, extraZoneSet.size());
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        fragment.pbLoading.setVisibility(View.GONE);
        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // A transport failure is reported exactly like an unsuccessful response, with the extra
        // zones left out of the scanned and total counts.
        fragment.confirmData("" + fragment.location_spinner.getSelectedItem().toString(), fragment.userLocation, scanCount, finalTotalCount, extraZoneSet.size());
    }
}

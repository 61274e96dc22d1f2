/*
 * Shows the current user's saved stock data from the server as a vertical list. onCreateView sets
 * up the list and progress bar, so getData may run only after it. getData shows the progress bar,
 * blocks touches on the activity window and fetches data by user name. Both callbacks hide the bar
 * and restore touch before handling the result.
 */
package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudShareResponseModel;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.adapter.CloudStockAdapter;
import com.solravia.iceadvance.util.Debug;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SavedDataFragment extends BaseFragment {

    private RecyclerView rvSavedData;
    private ProgressBar pbLoading;
    private CloudStockAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_saved_data, container, false);
        rvSavedData = view.findViewById(R.id.frag_saved_data_rv);
        rvSavedData.setLayoutManager(new LinearLayoutManager(context));
        pbLoading = view.findViewById(R.id.frag_saved_data_pb);
        return view;
    }

    public void getData() {
        pbLoading.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the whole activity window ignore touches until a callback
        // clears it; both onResponse and onFailure clear it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Each call sets the inherited apiCall field to a new client built from context.
        apiCall = RetrofitConfig.getClient(context).create(APICall.class);
        apiCall.getSavedStockData(prefUtils.getUserName(context)).enqueue(new Callback<List<CloudShareResponseModel>>() {
            @Override
            public void onResponse(Call<List<CloudShareResponseModel>> call, Response<List<CloudShareResponseModel>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // With a null body the list keeps its old adapter, or stays empty, and no message
                // is shown; the toast appears only in onFailure.
                if (response.body() != null) {
                    Debug.e(gson.toJson(response.body().size()));
                    List<CloudShareResponseModel> savedData = response.body();
                    // A fresh adapter for each load replaces the whole list rather than updating
                    // it in place.
                    adapter = new CloudStockAdapter(context, savedData);
                    rvSavedData.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<CloudShareResponseModel>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Debug.e("getSavedStockData failed: " + t.getMessage());
                Toast.makeText(context, "Could not load saved data", Toast.LENGTH_SHORT).show();
            }
        });
    }

}

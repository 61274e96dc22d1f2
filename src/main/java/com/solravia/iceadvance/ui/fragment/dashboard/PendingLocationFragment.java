/*
 * Lists the locations still pending for the logged-in user. When the host activity is created, the
 * fragment builds the API client, attaches an empty adapter and makes a single request, whose
 * successful body replaces the adapter's data. Nothing retries or refreshes later, so a failed or
 * unsuccessful request leaves the list empty.
 */
package com.solravia.iceadvance.ui.fragment.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.PendingLocationHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.adapter.PendingLocationAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingLocationFragment extends BaseFragment {

    /**
     * Parent from onCreateView; the recycler view is looked up through it rather than through the
     * inflated view.
     */
    ViewGroup container;
    RecyclerView recyclerView;
    PendingLocationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.fragment_pending_location, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built before pendingLocationCall, which relies on this field.
        apiCall = RetrofitConfig.getClient(getContext()).create(APICall.class);
        recyclerView = container.findViewById(R.id.recycler_view_pending_location);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list so the view has an adapter before any response arrives.
        adapter = new PendingLocationAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pendingLocationCall();
    }

    private void pendingLocationCall() {
        apiCall.getPendingLocation(prefUtils.getUserName(getContext())).enqueue(new Callback<List<PendingLocationHolder>>() {
            @Override
            public void onResponse(Call<List<PendingLocationHolder>> call, Response<List<PendingLocationHolder>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    updateView(response.body());
                }
            }

            // Failures are ignored: no message is shown and the list keeps whatever it had.
            @Override
            public void onFailure(Call<List<PendingLocationHolder>> call, Throwable t) {

            }
        });
    }

    /**
     * Refills the adapter's own list in place instead of creating a new adapter; a null body
     * changes nothing.
     */
    private void updateView(List<PendingLocationHolder> body) {
        if (body != null) {
            adapter.getLstData().clear();
            adapter.getLstData().addAll(body);
            adapter.notifyDataSetChanged();
        }
    }
}

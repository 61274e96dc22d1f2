/*
 * Shows a list of sub-brands of missing tags, with a spinner and a touch block around each reload
 * in onResume. onViewCreated installs an adapter over the field's list. onResume empties that list
 * on a worker thread, then on the main thread rebuilds the adapter over it, logs its size and
 * contents, and restores touch. The worker clears the list and does not refill it, so each load
 * ends with an empty list.
 */
package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.ui.adapter.FoundCategoryAdapter;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;

public class MissingSubBrandFragment extends Fragment {

    private ProgressBar pbLoading;
    private FoundCategoryAdapter missingAdapter;
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    private ViewGroup container;
    private ListView missing_list;
    private String mainBrand = "";
    private String category = "";

    /**
     * Takes no arguments, so the brand and category fields keep their empty defaults.
     */
    public static Fragment newInstance() {
        return new MissingSubBrandFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;

        return inflater.inflate(R.layout.tab_list_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        missing_list =  (ListView)container.findViewById(R.id.tabs_list_two_listView);
        // The adapter is built over the same list object that the worker later clears.
        missingAdapter = new FoundCategoryAdapter(getActivity(), R.id.missing_category_tag, categorizedTagListmiss);
        missing_list.setAdapter(missingAdapter);
        pbLoading =  (ProgressBar) container.findViewById(R.id.tab_list_two_pb);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The spinner and the touch block stay in place until the main-thread callback below
        // clears them.
        pbLoading.setVisibility(View.VISIBLE);
        final FragmentActivity activity = getActivity();
        activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread()
        {
            public void run()
            {
                // The list is cleared in place rather than replaced, so the new adapter below
                // receives the same, now empty, list object.
                categorizedTagListmiss.clear();
                // Views are updated on the main thread of the host captured when the load
                // started.
                activity.runOnUiThread(() -> {
                    missingAdapter = new FoundCategoryAdapter(activity,R.id.missing_category_tag,categorizedTagListmiss);
                   missing_list.setAdapter(missingAdapter);
                    missingAdapter.notifyDataSetChanged();
                    // The size and the JSON form of the list are logged on each load.
                    Debug.e("sub brand size:" + categorizedTagListmiss.size());
                    Debug.e("** "+new Gson().toJson(categorizedTagListmiss));
                    pbLoading.setVisibility(View.GONE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        }.start();

    }

}

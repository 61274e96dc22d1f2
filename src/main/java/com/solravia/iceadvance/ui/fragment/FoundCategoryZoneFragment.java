/*
 * Lists tag categories for one zone, found ones under FoundZoneTabsActivity and mismatch ones
 * under MismatchZoneTabsActivity, and opens a zone detail screen for the tapped category.
 * onViewCreated reads the zone from the host, installs an empty adapter and sets the click
 * handler. onResume reloads the zone's categories from ValueDAO on a worker thread while touches
 * are blocked, then installs a new adapter on the UI thread. The click handler reads
 * categorizedTagListmiss, the field the worker replaces.
 */
package com.solravia.iceadvance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.ui.activity.FoundCategoyZoneDetailActivity;
import com.solravia.iceadvance.ui.activity.FoundZoneTabsActivity;
import com.solravia.iceadvance.ui.activity.MismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.adapter.FoundCategoryAdapter;

import java.util.ArrayList;

public class FoundCategoryZoneFragment extends Fragment {
    private ListView found_list;
    private ProgressBar pbLoading;
    private FoundCategoryAdapter foundAdapter;
    private ViewGroup container;

    /**
     * True under FoundZoneTabsActivity; any other host is cast to MismatchZoneTabsActivity.
     */
    boolean foundActivityInstance = true;
    private ArrayList<CategoryHolder> categorizedTagListmiss = new ArrayList<>();
    /**
     * Zone key read from the host once the view exists; it filters both category queries and is
     * forwarded to the detail screen.
     */
    private String ZONE = new String();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.tab_list_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        foundActivityInstance = getActivity() instanceof FoundZoneTabsActivity;
        if (foundActivityInstance)
            ZONE = ((FoundZoneTabsActivity) getActivity()).getZONE();
        else
            ZONE = ((MismatchZoneTabsActivity) getActivity()).getZONE();

        found_list = container.findViewById(R.id.tabs_list_two_listView);
        // Placeholder adapter over the empty list until onResume supplies the zone's categories.
        foundAdapter = new FoundCategoryAdapter(getActivity(), R.id.found_category_tag, categorizedTagListmiss);
        found_list.setAdapter(foundAdapter);

        pbLoading = container.findViewById(R.id.tab_list_two_pb);

        // Extras carry the host kind, the category name as header, the zone and, for mismatch data
        // only, the category's location.
        found_list.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent = new Intent(getActivity(), FoundCategoyZoneDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("activityFoundBoolean", foundActivityInstance);
            bundle.putString("header", categorizedTagListmiss.get(position).getCategory());
            bundle.putString("ZONE", ZONE);
            if (!foundActivityInstance)
                bundle.putString("location", categorizedTagListmiss.get(position).getCategoryLocation());
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        final FragmentActivity activity = getActivity();
        // Touches stay blocked until the new adapter is set, so a tap cannot index the freshly
        // assigned list while the old adapter is still shown.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Thread thread = new Thread() {
            @Override
            public void run() {
                // ZONE is already set by onViewCreated, which runs before onResume.
                if (foundActivityInstance)
                    categorizedTagListmiss = ValueDAO.getInstance().getFoundCategoriesByZone(ZONE);
                if (!foundActivityInstance)
                    categorizedTagListmiss = ValueDAO.getInstance().getMismatchCategoriesByZone(ZONE);

                activity.runOnUiThread(() -> {
                    // A fresh adapter is needed because the field now refers to the list returned
                    // by the query, not the placeholder's list.
                    foundAdapter = new FoundCategoryAdapter(activity, R.id.all_found_tag_id, categorizedTagListmiss);
                    found_list.setAdapter(foundAdapter);
                    foundAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    activity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        };
        thread.start();
    }
}

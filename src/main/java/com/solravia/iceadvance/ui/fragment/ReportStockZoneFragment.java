/*
 * Rows are built by initDataForZone, which groups the current tag list by zone on a worker thread.
 * It is called from onViewCreated when the static rows are empty and again from passData. The
 * fragment registers itself as zone listener with ExtraReportActivity or MismatchReportActivity,
 * so a later report result arrives through passData. Tapping a row opens
 * ReportMismatchZoneTabsActivity with that zone's name and totals as string extras. The rows live
 * in a static list that onDestroy empties.
 */
package com.solravia.iceadvance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.interfaces.PassStockReportData;
import com.solravia.iceadvance.ui.activity.ExtraReportActivity;
import com.solravia.iceadvance.ui.activity.MismatchReportActivity;
import com.solravia.iceadvance.ui.activity.ReportMismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.adapter.ReportMismatchZoneAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Zone summary tab: groups the report's tags by zone and shows one row per zone with summed
 * quantity, weight and price. The tags are UserUtils.tempsoldList when the report's answer came
 * before this tab, else the ones the report passes in when its answer arrives.
 */
public class ReportStockZoneFragment extends Fragment implements PassStockReportData {

    /**
     * Static and shared across instances; when it already holds rows, onViewCreated binds them
     * without grouping again.
     */
    static List<CategoryHolder> categoryHolderList = new ArrayList<>();

    private ListView mismatch_list;

    private HashMap<String, CategoryHolder> catQty = new HashMap<>();

    private ArrayList<MismatchTags> mismatchTagsArrayList = new ArrayList<>();

    private ReportMismatchZoneAdapter reportMismatchZoneAdapter;
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance is not destroyed when its activity is recreated, so the static rows
        // and fields survive a rotation and onViewCreated only rebinds them.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.tab_list_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Debug.e("Called1", mismatchTagsArrayList.size());

        mismatch_list = (ListView) container.findViewById(R.id.tabs_list_three_listView);
        if (getActivity() instanceof ExtraReportActivity) {
            ((ExtraReportActivity) getActivity()).setZoneListener(this);
        }
        if (getActivity() instanceof MismatchReportActivity) {
            ((MismatchReportActivity) getActivity()).setZoneListener(this);
        }

        // The shared UserUtils.tempsoldList holds the tags once the report's answer has arrived;
        // a later answer comes in through passData.
        mismatchTagsArrayList = UserUtils.tempsoldList;

        // Reuse path: rows left by an earlier grouping are shown as they are, and tempsoldList is
        // not grouped again.
        if (categoryHolderList.size() > 0) {
            reportMismatchZoneAdapter = new ReportMismatchZoneAdapter(getActivity(), R.id.found_zone_tag, categoryHolderList);
            mismatch_list.setAdapter(reportMismatchZoneAdapter);
            reportMismatchZoneAdapter.notifyDataSetChanged();
        } else {
            initDataForZone();
        }


        mismatch_list.setOnItemClickListener((adapterView, view1, i, l) -> {
            Intent intent = new Intent(getActivity(), ReportMismatchZoneTabsActivity.class);
            Bundle extras = new Bundle();
            // Position i indexes categoryHolderList, the same list the adapter holds, because the
            // UI-thread update refills it in place.
            extras.putString("header", categoryHolderList.get(i).getZone());
            extras.putString("ZONE", categoryHolderList.get(i).getZone());
            extras.putString("PRICE", String.valueOf(categoryHolderList.get(i).getPrice()));
            extras.putString("QTY", String.valueOf(categoryHolderList.get(i).getQty()));
            extras.putString("GROSSWT", String.valueOf(categoryHolderList.get(i).getGross_wt()));
            intent.putExtras(extras);
            startActivity(intent);
        });
    }

    @Override
    public void passData(HashMap<String, CategoryHolder> catQty, ArrayList<MismatchTags> mismatchTags) {
        // Replaces the tag list and groups it again; the results reach the screen only when the
        // activity is still attached.
        mismatchTagsArrayList = mismatchTags;
        initDataForZone();
    }

    /**
     * Sums the rows on a worker thread, then replaces them and binds the adapter on the UI thread,
     * where the list adapter reads them.
     */
    private void initDataForZone() {
        // The worker reads the mismatchTagsArrayList field while it runs, so a passData call made
        // meanwhile can change the list being read.
        new Thread(() -> {
            List<CategoryHolder> zoneRows = new ArrayList<>();

            ArrayList<String> tempZoneList = new ArrayList<>();
            for (int i = 0; i < mismatchTagsArrayList.size(); i++) {
                tempZoneList.add(mismatchTagsArrayList.get(i).getZone());
            }

            Debug.e("ZoneListSize: ",tempZoneList.size());

            // Keep each zone only once
            Set<String> hs = new HashSet<>();
            // HashSet order is undefined, so the zone rows follow neither the zone names nor the
            // order in which zones first appear.
            hs.addAll(tempZoneList);
            tempZoneList.clear();
            tempZoneList.addAll(hs);


            // For each distinct zone, every tag is scanned again, so the cost is zones times tags.
            // For example, tags (A, qty 1, wt 2.5, prc 100), (B, 2, 1.0, 50) and (A, 3, 0.5, 20)
            // give row A with qty 4, weight 3.0 and price 120, and row B with qty 2, weight 1.0
            // and price 50.
            for (String tz : tempZoneList) {
                CategoryHolder catData2 = new CategoryHolder();
                double hprc = 0;
                int qty = 0;
                double w = 0;
                for (MismatchTags mismatchTags : mismatchTagsArrayList) {
                    if (tz.equals(mismatchTags.getZone())) {
                        qty = qty + mismatchTags.getQty();
                        w = w + mismatchTags.getWt();
                        hprc = hprc + mismatchTags.getPrc();
                    }
                }
                catData2.setZone(tz);
                catData2.setQty(qty);
                // The weight is summed as a double and narrowed to float only when stored.
                catData2.setGross_wt((float) w);
                catData2.setPrice(hprc);
                zoneRows.add(catData2);
            }

            Debug.e("Updated Loading");
            FragmentActivity activity = getActivity();
            // A fragment that is no longer attached has no activity; the computed rows are then
            // dropped and the screen is not touched.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                // Filled in place, so the static list stays the same object for the adapter and
                // the click listener.
                categoryHolderList.clear();
                categoryHolderList.addAll(zoneRows);
                reportMismatchZoneAdapter = new ReportMismatchZoneAdapter(activity, R.id.found_zone_tag, categoryHolderList);
                mismatch_list.setAdapter(reportMismatchZoneAdapter);
                reportMismatchZoneAdapter.notifyDataSetChanged();
            });


        }).start();
    }

    @Override
    public void onDestroy() {
        // Emptied so the next instance groups the tags again instead of reusing these rows.
        categoryHolderList.clear();
        super.onDestroy();
    }
}

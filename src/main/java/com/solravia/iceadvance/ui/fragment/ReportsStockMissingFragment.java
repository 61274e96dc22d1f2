/*
 * Tag-list tab of the stock reports. It registers via setListener with whichever of three report
 * activities hosts it. passData delivers the tags, which are shown through a MismatchAdapter. The
 * tag list is static, so a new instance can bind the previous rows at once, and onDestroy empties
 * it. Only under MissingReportActivity is the search card shown. There a location spinner with an
 * "All" entry drives searchFilter, which filters the tags, sums their totals and hands them to the
 * activity's footer.
 */
package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.interfaces.PassStockReportData;
import com.solravia.iceadvance.ui.activity.ExtraReportActivity;
import com.solravia.iceadvance.ui.activity.MismatchReportActivity;
import com.solravia.iceadvance.ui.activity.MissingReportActivity;
import com.solravia.iceadvance.ui.adapter.MismatchAdapter;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportsStockMissingFragment extends Fragment implements PassStockReportData {
    private ListView missing_list;
    private MismatchAdapter soldAdapter;
    private HashMap<String, CategoryHolder> catQty = new HashMap<>();
    /**
     * Static and shared by all instances. After passData it refers to the caller's own list
     * object, so the clear in onDestroy empties that object.
     */
    private static ArrayList<MismatchTags> mismatchTagsArrayList = new ArrayList<>();
    private Button search_btn;
    /**
     * t_s_q, t_s_p and t_s_w hold the quantity, price and weight totals of the last searchFilter
     * call; each call resets them to zero.
     */
    private int t_s_q;
    private float t_s_p;
    private float t_s_w = 0.00f;
    private ViewGroup container;
    private Spinner location_spinner;
    private ArrayAdapter locationMainAdapter;
    private ArrayList<String> locationMainList = new ArrayList<>();
    /**
     * Shared output of filterList and searchFilter; each clears it first, and the adapter built
     * afterwards shows this same object.
     */
    private ArrayList<MismatchTags> tempList = new ArrayList<>();
    CardView cvSearch;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.missing_all_layouts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof MissingReportActivity) {
            ((MissingReportActivity) getActivity()).setListener(this);
        }
        if (getActivity() instanceof ExtraReportActivity) {
            ((ExtraReportActivity) getActivity()).setListener(this);
        }
        if (getActivity() instanceof MismatchReportActivity) {
            ((MismatchReportActivity) getActivity()).setListener(this);
        }

        Debug.e("Called1");
        missing_list = (ListView) container.findViewById(R.id.missing_listview);
        search_btn = (Button) container.findViewById(R.id.search_btn);
        cvSearch = container.findViewById(R.id.frag_missing_all_cv_search);

        if (getActivity() instanceof MissingReportActivity) {
            cvSearch.setVisibility(View.VISIBLE);
        } else
            cvSearch.setVisibility(View.GONE);

        if (getActivity() instanceof MissingReportActivity) {
            location_spinner = container.findViewById(R.id.location_spinner);
            // This is the activity's list object, so "All" is inserted into it; the contains check
            // keeps a recreated view from adding a second "All".
            locationMainList = ((MissingReportActivity) getActivity()).locationMainList;
            if (!locationMainList.contains("All")) {
                locationMainList.add(0, "All");
            }
            locationMainAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, locationMainList);
            location_spinner.setAdapter(locationMainAdapter);
        } else {
            // Left null under the other hosts, so onStart skips the reset and no search listener
            // is attached.
            location_spinner = null;
        }
        // When the static list is empty the ListView stays without an adapter until passData runs.
        if (mismatchTagsArrayList.size() > 0) {
            soldAdapter = new MismatchAdapter(getActivity(), R.id.transfer_tag_id, mismatchTagsArrayList);
            missing_list.setAdapter(soldAdapter);
            soldAdapter.notifyDataSetChanged();
        }

        missing_list.setLongClickable(true);


        if (getActivity() instanceof MissingReportActivity) {
            search_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner item's text is used as the location, so choosing "All" selects
                    // every tag.
                    searchFilter(location_spinner.getSelectedItem().toString());
                }
            });
        }
    }

    @Override
    public void passData(HashMap<String, CategoryHolder> catQty, ArrayList<MismatchTags> mismatchTagsArrayList) {
        this.catQty = catQty;
        ReportsStockMissingFragment.mismatchTagsArrayList = mismatchTagsArrayList;
        Debug.e(mismatchTagsArrayList.size());
        soldAdapter = new MismatchAdapter(getActivity(), R.id.transfer_tag_id, ReportsStockMissingFragment.mismatchTagsArrayList);
        missing_list.setAdapter(soldAdapter);
        soldAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        mismatchTagsArrayList.clear();
        super.onDestroy();
    }

    /**
     * Keeps the tags whose getIc contains the text, ignoring case, so "ab" matches "XAB12". It
     * needs location_spinner to be set, which happens only under MissingReportActivity.
     */
    public void filterList(String text) {
        Debug.e("*** text", text);
        tempList.clear();
        for (MismatchTags item : mismatchTagsArrayList) {
            if (item.getIc().toLowerCase().contains(text.toLowerCase())) {
                tempList.add(item);
            }
        }

        soldAdapter = new MismatchAdapter(getActivity(), R.id.transfer_tag_id, tempList);
        missing_list.setAdapter(soldAdapter);
        soldAdapter.notifyDataSetChanged();

        locationMainAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, locationMainList);
        location_spinner.setAdapter(locationMainAdapter);
        locationMainAdapter.notifyDataSetChanged();

    }

    public void searchFilter(String text) {
        Debug.e("*** text", text);
        tempList.clear();
        t_s_w = 0;
        t_s_p = 0;
        t_s_q = 0;

        // "All" matches in any case. Any other text must equal getAl exactly, ignoring case. For
        // example, two matching tags with qty 1 and 2 and weights 1.5 and 2.0 give a quantity of 3
        // and a weight of 3.5.
        if (text.equalsIgnoreCase("All")) {
            for (MismatchTags item : mismatchTagsArrayList) {
                t_s_q = t_s_q + item.getQty();
                t_s_p = t_s_p + item.getPrc();
                t_s_w = t_s_w + item.getWt();
                tempList.add(item);
            }
        } else {
            for (MismatchTags item : mismatchTagsArrayList) {
                if (item.getAl().toLowerCase().equals(text.toLowerCase())) {
                    t_s_q = t_s_q + item.getQty();
                    t_s_p = t_s_p + item.getPrc();
                    t_s_w = t_s_w + item.getWt();
                    tempList.add(item);
                }
            }
        }

        soldAdapter = new MismatchAdapter(getActivity(), R.id.transfer_tag_id, tempList);
        missing_list.setAdapter(soldAdapter);
        soldAdapter.notifyDataSetChanged();


        ((MissingReportActivity) getActivity()).setFooter(text, t_s_q, t_s_p, t_s_w);

    }

    @Override
    public void onStart() {
        if (location_spinner != null) {
            // Resets the spinner to position 0, which is "All" when onViewCreated inserted it.
            location_spinner.setSelection(0);
        }
        super.onStart();
    }
}

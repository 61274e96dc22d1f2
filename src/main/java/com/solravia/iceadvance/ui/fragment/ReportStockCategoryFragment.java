/*
 * Category tab of the stock reports. It registers itself as the category listener with whichever
 * of MissingReportActivity, ExtraReportActivity or MismatchReportActivity hosts it. The list gets
 * an adapter only when passData delivers a map of category rows and the full tag list. Tapping a
 * row gathers the tags whose category equals that row's category. ReportCategoryDetailActivity
 * receives them under "cat_data".
 */
package com.solravia.iceadvance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.interfaces.PassStockReportData;
import com.solravia.iceadvance.ui.activity.ExtraReportActivity;
import com.solravia.iceadvance.ui.activity.MismatchReportActivity;
import com.solravia.iceadvance.ui.activity.MissingReportActivity;
import com.solravia.iceadvance.ui.activity.ReportCategoryDetailActivity;
import com.solravia.iceadvance.ui.adapter.ReportStockMissingAdapter;
import com.solravia.iceadvance.util.Debug;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportStockCategoryFragment extends Fragment implements PassStockReportData {
    private ListView missing_list;
    private ReportStockMissingAdapter missingAdapter;
    private ArrayList<MismatchTags> mismatchTagsArrayList = new ArrayList<>();
    /**
     * Map of rows keyed by a String; only its values are shown, so the keys play no part in
     * display or clicks.
     */
    private HashMap<String, CategoryHolder> catQty = new HashMap<>();
    ViewGroup container;

    /**
     * Rows in the order taken from catQty.values(); the click position indexes this list.
     */
    ArrayList<CategoryHolder> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.tab_list_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof MissingReportActivity) {
            ((MissingReportActivity) getActivity()).setCategoryListener(this);
        }
        if (getActivity() instanceof ExtraReportActivity) {
            ((ExtraReportActivity) getActivity()).setCategoryListener(this);
        }

        if (getActivity() instanceof MismatchReportActivity) {
            ((MismatchReportActivity) getActivity()).setCategoryListener(this);
        }

        // Until passData runs this ListView has no adapter, so it shows nothing.
        missing_list = (ListView) container.findViewById(R.id.tabs_list_two_listView);

        missing_list.setOnItemClickListener((adapterView, view1, i, l) -> {
            Intent intent = new Intent(getActivity(), ReportCategoryDetailActivity.class);
            Bundle extras = new Bundle();

            ArrayList<MismatchTags> missTemp = new ArrayList<>();

            Debug.e(list.get(i).getCategory());
            // Scans every tag and compares categories with case-sensitive equals. For example,
            // with row category "Ring" and tag categories Ring, Chain, Ring, missTemp gets the two
            // Ring tags.
            for (int i2 = 0; i2 < mismatchTagsArrayList.size(); i2++) {
                if (list.get(i).getCategory().equals(mismatchTagsArrayList.get(i2).getCat())) {
                    missTemp.add(mismatchTagsArrayList.get(i2));
                }
                Debug.e(mismatchTagsArrayList.get(i).getCat(), mismatchTagsArrayList.get(i2).getCat());
            }

            // Only the mismatch report sets a header; under the other hosts the detail screen
            // receives no "header" extra.
            if (getActivity() instanceof MismatchReportActivity) {
                extras.putString("header", "Mismatch Items");
            }


            // Sent as a Serializable ArrayList, so each MismatchTags must be serializable for the
            // intent to be delivered.
            extras.putSerializable("cat_data", missTemp);
            intent.putExtras(extras);
            startActivity(intent);
        });

    }

    @Override
    public void passData(HashMap<String, CategoryHolder> catQty, ArrayList<MismatchTags> mismatchTagsArrayList) {
        this.mismatchTagsArrayList = mismatchTagsArrayList;
        this.catQty = catQty;
        Debug.e(catQty.size() + "==");
        // HashMap values come in no defined order, so the rows need not follow the order in which
        // the map was filled.
        list = new ArrayList<>(this.catQty.values());
        missingAdapter = new ReportStockMissingAdapter(getActivity(), R.id.missing_category_tag, list);
        missing_list.setAdapter(missingAdapter);

    }
}

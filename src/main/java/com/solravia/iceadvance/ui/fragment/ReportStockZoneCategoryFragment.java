/*
 * Lists the category rows of one zone and opens ReportMismatchZoneDetailActivity for a tapped row.
 * A tapped row sends its category, zone, price, quantity and gross weight as string extras. The
 * rows live in a static list. If it already has rows they are shown as they are. Otherwise the
 * list is taken from ReportMismatchZoneTabsActivity when that activity hosts the fragment.
 * onDestroy empties the static list so that a later instance fetches again.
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
import com.solravia.iceadvance.ui.activity.ReportMismatchZoneDetailActivity;
import com.solravia.iceadvance.ui.activity.ReportMismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.adapter.ReportMismatchZoneAdapter;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportStockZoneCategoryFragment extends Fragment {

    private ListView mismatch_list;
    /**
     * Static, so it outlives any single instance; a new instance created before onDestroy runs
     * reuses the rows already held here.
     */
    static List<CategoryHolder> categoryHolderList = new ArrayList<>();

    private ArrayList<MismatchTags> mismatchTagsArrayList = new ArrayList<>();

    private ReportMismatchZoneAdapter reportMismatchZoneAdapter;
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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

        mismatch_list = (ListView) container.findViewById(R.id.tabs_list_two_listView);
        // The two branches build the adapter differently: this one with three arguments, the other
        // with UserUtils.ExtraReport as a fourth.
        if (categoryHolderList.size() > 0) {
            reportMismatchZoneAdapter = new ReportMismatchZoneAdapter(getActivity(), R.id.transfer_tag_id, categoryHolderList);
            mismatch_list.setAdapter(reportMismatchZoneAdapter);
            reportMismatchZoneAdapter.notifyDataSetChanged();
        } else {
            // After this the static field refers to whatever list the activity returns; under any
            // other host it stays empty and the adapter shows no rows.
            categoryHolderList.clear();
            if (getActivity() instanceof ReportMismatchZoneTabsActivity) {
                categoryHolderList = ((ReportMismatchZoneTabsActivity) getActivity()).getCategoryHolderList();
            }
            reportMismatchZoneAdapter = new ReportMismatchZoneAdapter(getActivity(), R.id.transfer_tag_id, categoryHolderList, UserUtils.ExtraReport);
            mismatch_list.setAdapter(reportMismatchZoneAdapter);
            reportMismatchZoneAdapter.notifyDataSetChanged();
        }

        mismatch_list.setOnItemClickListener((adapterView, view1, i, l) -> {
            Intent intent = new Intent(getActivity(), ReportMismatchZoneDetailActivity.class);
            Bundle extras = new Bundle();
            // Position i indexes categoryHolderList, the same list the adapter was built on.
            extras.putString("header", categoryHolderList.get(i).getCategory());
            extras.putString("ZONE", categoryHolderList.get(i).getZone());
            // Numbers go out through String.valueOf, so the receiving activity has to parse them
            // back.
            extras.putString("PRICE", String.valueOf(categoryHolderList.get(i).getPrice()));
            extras.putString("QTY", String.valueOf(categoryHolderList.get(i).getQty()));
            extras.putString("GROSSWT", String.valueOf(categoryHolderList.get(i).getGross_wt()));
            extras.putString("CATEGORY", categoryHolderList.get(i).getCategory());

            intent.putExtras(extras);
            startActivity(intent);
        });
    }

    @Override
    public void onDestroy() {
        // Emptied here so the next instance takes the else branch and reads the activity's list
        // again.
        categoryHolderList.clear();
        super.onDestroy();
    }
}

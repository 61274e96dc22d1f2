/*
 * Shows in a single list the mismatch tags held by a ReportMismatchZoneTabsActivity host, with the
 * adapter built once when the view is created. There is no background load and no tap handling, so
 * the rows change only when the fragment's view is created again.
 */
package com.solravia.iceadvance.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.ui.activity.ReportMismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.adapter.MismatchAdapter;

import java.util.ArrayList;

public class MismatchReportAllZoneFragment extends Fragment {

    private ViewGroup container;
    /**
     * Inflated in onViewCreated with no parent. It is not attached to the list in this class.
     */
    protected View footerView;
    private ListView zoneMismatchListview;
    protected boolean loading = false;


    private ArrayList<MismatchTags> zoneMismatchList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.container = container;


        return inflater.inflate(R.layout.tab_list_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up through the container passed to onCreateView, which holds the inflated layout.
        zoneMismatchListview = (ListView) container.findViewById(R.id.tabs_list_one_listView);

      //load footer
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer, null, false);

        // For any other host the list stays the empty list from the field initialiser, so the
        // screen shows no rows.
        if (getActivity() instanceof ReportMismatchZoneTabsActivity) {
            zoneMismatchList = ((ReportMismatchZoneTabsActivity) getActivity()).getMismatchTags();
        }


        MismatchAdapter adapter = new  MismatchAdapter(getActivity(), R.id.transfer_tag_id, zoneMismatchList);
        zoneMismatchListview.setAdapter(adapter);

    }


}

package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;

/**
 * Reports tab: the stock check reports and the transfer report, one page each.
 */
public class StockReportTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_report_tab, parent, false);
        ViewPager viewPager = view.findViewById(R.id.frag_tab_viewPager);
        TabLayout tabLayout = view.findViewById(R.id.frag_tab_report);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager());
        adapter.addFragment(new StockCheckReportFragment(), getString(R.string.w_stock_check));
        adapter.addFragment(new TransferMainReportFragment(), getString(R.string.w_transfer_report));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}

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
 * Reports tab: the stock check reports, the transfer report and the counts saved to the cloud,
 * one page each.
 */
public class StockReportTabFragment extends Fragment {

    /**
     * Set when the pages first hear that the tab is shown.
     */
    private boolean shown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_report_tab, parent, false);
        ViewPager viewPager = view.findViewById(R.id.frag_tab_viewPager);
        TabLayout tabLayout = view.findViewById(R.id.frag_tab_report);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager());
        adapter.addFragment(new StockCheckReportFragment(), getString(R.string.w_stock_check));
        adapter.addFragment(new TransferMainReportFragment(), getString(R.string.w_transfer_report));
        // The counts shared to the cloud: the page asks the server for them each time it is opened
        SavedDataFragment savedDataFragment = new SavedDataFragment();
        adapter.addFragment(savedDataFragment, getString(R.string.w_saved_data));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adapter.getItem(position) == savedDataFragment) {
                    for (Fragment page : getChildFragmentManager().getFragments()) {
                        if (page instanceof SavedDataFragment && page.isAdded()) {
                            ((SavedDataFragment) page).getData();
                        }
                    }
                }
            }

            // The pages are made at the first layout, once this tab is first shown, so they hear
            // of that showing here; later showings come through onHiddenChanged.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (!shown) {
                    shown = true;
                    for (Fragment page : getChildFragmentManager().getFragments()) {
                        page.onHiddenChanged(false);
                    }
                }
            }
        });

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * The main screen hides and shows this tab only; its pages hear of it from here, so their
     * permission check runs when the tab is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (Fragment page : getChildFragmentManager().getFragments()) {
            page.onHiddenChanged(hidden);
        }
    }
}

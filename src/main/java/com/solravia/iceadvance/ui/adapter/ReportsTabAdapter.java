/*
 * Supplies the three pages of a reports pager: position 0 builds the missing-stock fragment, 1 the
 * category fragment and 2 the zone fragment, each titled by the TAB_TITLES entry at the same
 * index. getCount fixes the page count at 3, so TAB_TITLES, the switch in getItem and getCount
 * must be changed together.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.ReportStockCategoryFragment;
import com.solravia.iceadvance.ui.fragment.ReportStockZoneFragment;
import com.solravia.iceadvance.ui.fragment.ReportsStockMissingFragment;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class ReportsTabAdapter extends FragmentPagerAdapter {

    /**
     * Title string resources indexed by page position; getPageTitle reads them without a bounds
     * check, so a position of 3 or more throws.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.all, R.string.category, R.string.zone};
    /**
     * Used only to resolve the tab title strings.
     */
    private final Context mContext;

    public ReportsTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * Builds a new fragment for the requested page; a position outside 0 to 2 matches no case and
     * returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new ReportsStockMissingFragment();
                break;
            case 1:
                fragment = new ReportStockCategoryFragment();
                break;
            case 2:
                fragment = new ReportStockZoneFragment();
                break;

        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }


    @Override
    public int getCount() {
        return 3;
    }
}

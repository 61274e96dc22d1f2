/*
 * Supplies the two pages of the quotation screen to a ViewPager. Position 0 builds a fresh
 * all-items fragment, any other position builds the category fragment, and the tab titles are read
 * from the string table in the same order.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.QuotationMainAllFragment;
import com.solravia.iceadvance.ui.fragment.QuotationMainCategoryFragment;

/**
 * Pages of the quotation screen: all quoted items, and the same items by category.
 */
public class QuotationListTabAdapter extends FragmentPagerAdapter {

    /**
     * In the order of the cases in getItem.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.all, R.string.category};
    private final Context mContext;

    public QuotationListTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * Builds a new fragment on every call, and every position other than 0 maps to the category
     * page.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new QuotationMainAllFragment();
        }
        return new QuotationMainCategoryFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    /**
     * The page count comes from the title array, so adding a tab needs both a title here and a
     * case in getItem.
     */
    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}

/*
 * Supplies the pages of the user permission tab pager. The number of pages and their titles depend
 * on two PrefUtils settings read on every call: whether a connection is established and which
 * connection type is stored. With no connection, or with a type not listed, there are 3 pages;
 * SUNTECH and SUNTECH-TYPE give 4, and WINGOLD gives 5. Pages are always the first N of email
 * configuration, settings, module, location and stock point, in the order that both getItem and
 * TAB_TITLES use.
 */
package com.solravia.iceadvance.ui.adapter;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.fragment.SaveEmailConfigurationFragment;
import com.solravia.iceadvance.ui.fragment.SubUserSettingsFragment;
import com.solravia.iceadvance.ui.fragment.UserManagementLocationFragment;
import com.solravia.iceadvance.ui.fragment.UserManagementModuleFragment;
import com.solravia.iceadvance.ui.fragment.UserManagementStockPointFragment;
import com.solravia.iceadvance.util.PrefUtils;

public class UserModulePermissionTabAdapter extends FragmentPagerAdapter {

    /**
     * Index i is the title of the page getItem builds for position i, so the two orders must
     * change together.
     */
    @StringRes
    private static final int[] TAB_TITLES = {R.string.w_email_configuration, R.string.title_settings, R.string.module,
            R.string.location, R.string.w_stock_point};
    private final Context mContext;

    public UserModulePermissionTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.

        Fragment fragment = null;

        // A position outside 0 to 4 returns null; getCount never reports more than 5 pages, so the
        // pager does not ask for one.
        switch (position) {
            case 0: {
                fragment = new SaveEmailConfigurationFragment();
                break;

            }

            case 1: {
                fragment = new SubUserSettingsFragment();
                break;
            }
            case 2: {

                fragment = new UserManagementModuleFragment();
                break;
            }

            case 3: {
                fragment = new UserManagementLocationFragment();
                break;
            }
            case 4: {
                fragment = new UserManagementStockPointFragment();
                break;
            }
        }

        return fragment;

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        Resources res = mContext.getResources();
        // Without a connection each page gets its own title by position, matching the 3 pages
        // getCount reports in that case.
        if (!PrefUtils.getConnectionEstablished(mContext)) {
            return mContext.getResources().getString(TAB_TITLES[position]);
        }

        switch (PrefUtils.getTestConnSpinner(mContext)) {
            case "SUNTECH":
            case "SUNTECH-TYPE":
            case "WINGOLD":
                // For these types titles follow the position; for example SUNTECH has 4 pages
                // titled email configuration, settings, module and location.
                return res.getString(TAB_TITLES[position]);
            case "EFFISION":
                // For EFFISION and every other type, each page returns the settings title at index
                // 1, so all 3 tabs show the same title while their fragments still differ.
                return res.getString(TAB_TITLES[1]);
            default:
                return res.getString(TAB_TITLES[1]);
        }
    }

    @Override
    public int getCount() {

        // The connection check comes first, so the stored connection type only matters once a
        // connection is established.
        if (!PrefUtils.getConnectionEstablished(mContext)) {
            return 3;
        }

        switch (PrefUtils.getTestConnSpinner(mContext)) {
            case "SUNTECH":
            case "SUNTECH-TYPE":
                return 4;
            case "WINGOLD":
                // WINGOLD is the only type that shows all 5 pages, including the stock point page.
                return 5;
            default:
                return 3;
        }
    }
}

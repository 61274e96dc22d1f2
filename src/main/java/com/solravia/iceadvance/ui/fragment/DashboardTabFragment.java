/*
 * Hosts a two-page tab strip, with a DashboardFragment first and a PendingLocationFragment second.
 * It makes the dashboard fetch its stock items once, when the first page is first scrolled. It
 * also passes hidden and shown changes from the host down to the child pages.
 */
package com.solravia.iceadvance.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.dashboard.DashboardFragment;
import com.solravia.iceadvance.ui.fragment.dashboard.PendingLocationFragment;
import com.solravia.iceadvance.util.UnCaughtException;

public class DashboardTabFragment extends Fragment {

    /**
     * Set once the dashboard page has been asked for its stock items. It lives on the fragment
     * instance, so a view rebuilt by onCreateView does not send a second request.
     */
    private boolean loaded=false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_report_tab, parent, false);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.frag_tab_viewPager);
        TabLayout tabLayout = view.findViewById(R.id.frag_tab_report);

        // Replaces the process-wide default handler for uncaught exceptions on all threads, not
        // only for this screen, and each view creation installs a fresh one.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getContext()));
        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager());
        adapter.addFragment(new DashboardFragment(),getString(R.string.title_dashboard));
        // Pages appear in the order they are added, so index 0 is the DashboardFragment that
        // onPageScrolled later casts to.
        adapter.addFragment(new PendingLocationFragment(), getString(R.string.pending_location) );

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              Log.e("TAG", "onPageScrolled: "+position );
              // Load the dashboard stock items once, the first time the first page is shown
              if(position==0&&!loaded){
                  loaded=true;
                  // The cast expects getItem(0) to return the DashboardFragment added first, so
                  // reordering the addFragment calls would break it.
                  DashboardFragment dashboardFragment= (DashboardFragment) adapter.getItem(position);
                  dashboardFragment.getStockItems(true);

              }
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("TAG", "onPageSelected: "+position );
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("TAG", "onPageScrollStateChanged: " );
            }
        });

        return view;
    }

    /**
     * The main screen hides and shows this tab only; its pages hear of it from here, so they
     * reload when the tab comes back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (Fragment page : getChildFragmentManager().getFragments()) {
            page.onHiddenChanged(hidden);
        }
    }
}

/*
 * Shows a per-zone mismatch report in two tabs: a list of all rows and a per-category summary.
 * onCreate reads the zone, heading and footer totals from the intent extras, binds the header and
 * footer views, and starts setFooter before attaching both fragments to a ViewPager and TabLayout.
 * setFooter's worker thread filters UserUtils.tempsoldList by zone and builds one CategoryHolder
 * per distinct category with summed quantity, weight and price. It then refills the two shared
 * lists in place on the UI thread and sets the footer. The public getters return those same list
 * objects, so the refilled rows reach whoever holds them.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.MismatchReportAllZoneFragment;
import com.solravia.iceadvance.ui.fragment.ReportStockZoneCategoryFragment;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportMismatchZoneTabsActivity extends AppCompatActivity {
    /**
     * Last value passed to useViewFlipper; nothing else in this class reads it.
     */
    int count = 0;
    /**
     * Rows of UserUtils.tempsoldList whose zone equals ZONE; this one list object is cleared and
     * refilled on the UI thread, so the reference returned by getMismatchTags stays current.
     */
    private ArrayList<MismatchTags> mismatchTags = new ArrayList<>();
    private TextView actionbar_heading_Text, total_qty_textview, total_price_textview, total_weight_textview;
    private ViewFlipper viewFlipperSlider;
    private String ZONE = "";
    private String header;
    /**
     * Price, QTY and GROSSWT are footer texts taken as given from the intent; this class never
     * computes them.
     */
    private String Price = "";
    private String QTY = "";
    private String GROSSWT = "";
    private Button moveToSearchButton;
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;
    /**
     * One CategoryHolder per distinct category in ZONE, refilled in place like mismatchTags.
     */
    List<CategoryHolder> categoryHolderList = new ArrayList<>();
    /**
     * Set through setSelectAllListener; this class stores it but never calls it.
     */
    SelectAllData selectAllData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check_tabs);
        // Keeps the screen on while this activity's window is visible; onDestroy clears the flag.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        // A missing ZONE key yields null, and since equals(null) is false, no tag would then match
        // the zone.
        ZONE = extras.getString("ZONE");
        header = extras.getString("header");
        Price = extras.getString("PRICE");
        QTY = extras.getString("QTY");
        GROSSWT = extras.getString("GROSSWT");
        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = (TextView) findViewById(R.id.total_found_qty);
        total_price_textview = (TextView) findViewById(R.id.total_found_price);
        total_weight_textview = (TextView) findViewById(R.id.total_found_wt);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.found_viewFlipper);
        moveToSearchButton = (Button) findViewById(R.id.found_add_to_search);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = (TextView) findViewById(R.id.found_textview_select_all);
        // The select-all controls start hidden, and updateSelectAll can only hide them again.
        selectAllSCB.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);

        setHeadingText(header);
        // The lists are filled once the worker thread is done, so they can still be empty when the
        // tabs first read them.
        setFooter();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(this.getSupportFragmentManager());
        // Pages are added in tab order: the all-rows tab first, the category tab second.
        adapter.addFragment(new MismatchReportAllZoneFragment(), getResources().getString(R.string.all));
        adapter.addFragment(new ReportStockZoneCategoryFragment(), getResources().getString(R.string.category));
        viewPager.setAdapter(adapter);

        // Links the tabs to the pager, so tapping a tab turns the page and swiping moves the tab
        // selection.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Starts a new thread on each call that filters and aggregates the shared
     * UserUtils.tempsoldList, then posts the results and the footer texts back to the UI thread.
     */
    private void setFooter() {
        new Thread() {
            @Override
            public void run() {
                // Zone match is exact and case-sensitive, and every tag must have a non-null zone.
                // Rows are gathered here and handed to the tabs' lists on the UI thread.
                ArrayList<MismatchTags> zoneTags = new ArrayList<>();
                List<CategoryHolder> zoneCategories = new ArrayList<>();
                for (MismatchTags tag : UserUtils.tempsoldList) {
                    if (tag.getZone().equals(ZONE))
                        zoneTags.add(tag);
                }
                //get CategoryHolder list
                ArrayList category_list = new ArrayList();

                // A second pass over the same list gathers the category of each matching row,
                // duplicates included, e.g. Ring, Ring, Chain.
                for (int i = 0; i < UserUtils.tempsoldList.size(); i++) {
                    if (UserUtils.tempsoldList.get(i).getZone().equals(ZONE)) {
                        category_list.add(UserUtils.tempsoldList.get(i).getCat());
                    }
                }
                // remove duplicate categories
                Set<String> set = new HashSet<String>();
                // The round trip through a HashSet keeps each category once but in hash order, not
                // first-seen order; Ring, Ring, Chain becomes Ring and Chain in either order.
                set.addAll(category_list);
                category_list.clear();
                category_list.addAll(set);


                // For each category, rescans the whole list and sums the quantity, weight and
                // price of rows matching both category and zone; e.g. two Ring rows with qty 1 and
                // 2, weight 3.5 and 4.0 and price 100 and 250 give 3, 7.5 and 350.
                for (String cat : (ArrayList<String>) category_list) {
                    CategoryHolder categoryHolder = new CategoryHolder();
                    int total_item_qty = 0;
                    double total_item_gr = 0;
                    double total_item_pr = 0;
                    for (MismatchTags item : UserUtils.tempsoldList) {
                        if (cat.equals(item.getCat()) && item.getZone().equals(ZONE)) {
                            total_item_qty += item.getQty();
                            total_item_gr += item.getWt();
                            total_item_pr += item.getPrc();
                        }
                    }
                    categoryHolder.setZone(ZONE);
                    categoryHolder.setCategory(cat);
                    categoryHolder.setQty(total_item_qty);
                    // Weight is summed as a double and narrowed to float only when stored.
                    categoryHolder.setGross_wt((float) total_item_gr);
                    categoryHolder.setPrice(total_item_pr);
                    zoneCategories.add(categoryHolder);
                }


                // The footer views and the tabs' lists are only touched on the UI thread; tabs
                // already showing are told of their rows, the others read them when created.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling in place, instead of assigning new lists, keeps
                        // the objects returned by the getters valid.
                        mismatchTags.clear();
                        mismatchTags.addAll(zoneTags);
                        categoryHolderList.clear();
                        categoryHolderList.addAll(zoneCategories);
                        // Either list view is null while its tab's view does not exist yet; the
                        // cast requires any adapter set on it to be an ArrayAdapter.
                        for (int id : new int[]{R.id.tabs_list_one_listView, R.id.tabs_list_two_listView}) {
                            ListView tab = findViewById(id);
                            if (tab != null && tab.getAdapter() != null) {
                                ((ArrayAdapter<?>) tab.getAdapter()).notifyDataSetChanged();
                            }
                        }
                        // The footer shows the totals passed in the extras, not the per-category
                        // sums built above.
                        total_qty_textview.setText(QTY + "");
                        total_price_textview.setText(Price);
                        total_weight_textview.setText(GROSSWT);
                    }
                });


            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setHeadingText(String heading) {
        actionbar_heading_Text.setText(heading);
    }

    public void useViewFlipper(int count) {
        this.count = count;
        // With exactly two children, a positive count moves from child 0 to child 1, and a zero
        // count moves on from child 1, which wraps back to child 0; e.g. 5 then 0 flips to child 1
        // and back. Every other combination leaves the flipper unchanged.
        if (count > 0 && viewFlipperSlider.getDisplayedChild() == 0) {
            viewFlipperSlider.showNext();
        } else if (count == 0 && viewFlipperSlider.getDisplayedChild() == 1) {
            viewFlipperSlider.showNext();
        }
    }

    public void setSelectAllListener(SelectAllData selectAllData) {
        this.selectAllData = selectAllData;
    }

    public void updateSelectAll(int visibility) {
        // Only 0 acts, and it hides both controls; any other value changes nothing.
        if (visibility == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        }
    }

    public int getListCount() {
        // Zero until the worker's UI-thread step has published the zone rows.
        return mismatchTags.size();
    }

    public String getZONE() {
        return ZONE;
    }

    public ArrayList<MismatchTags> getMismatchTags() {
        return mismatchTags;
    }

    public List<CategoryHolder> getCategoryHolderList() {
        return categoryHolderList;
    }
}

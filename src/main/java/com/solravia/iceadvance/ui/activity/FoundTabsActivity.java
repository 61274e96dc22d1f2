/*
 * Hosts a three-tab screen of found items (all, category, zone) in a ViewPager, keeps the display
 * awake while it exists, and shows footer totals for quantity, price and weight. onCreate wires
 * the views, pager adapter and listeners, and onStart calls setFooter, which loads the totals on a
 * worker thread and formats them on the UI thread according to stored preferences. Outside callers
 * drive the view flipper and select-all controls through useViewFlipper, setSelectAllListener and
 * updateSelectAll. The flipper's displayed child (0 or 1) and the count field are shared between
 * those callbacks, the page listener and the checkbox listener. The select-all checkbox forwards
 * to selectAllData, so setSelectAllListener needs to have been called before the box is toggled.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.FoundAllFragment;
import com.solravia.iceadvance.ui.fragment.FoundCategoryFragment;
import com.solravia.iceadvance.ui.fragment.FoundZoneFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class FoundTabsActivity extends AppCompatActivity {
    private ArrayList<CloudHolder> tagList = new ArrayList<>();
    private TextView total_price_textview;
    private TextView bottomFieldOne;
    private TextView bottomFieldTwo;
    private TextView bottomFieldThree;
    private TextView total_weight_textview;
    private TextView total_qty_textview;
    private TextView actionbar_heading_Text;
    private String header;
    private ViewFlipper viewFlipperSlider;
    SelectAllData selectAllData;
    private Button moveToSearchButton;
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;
    PrefUtils prefUtils;
    /**
     * Last size passed to useViewFlipper. When page 0 is shown again, the flipper is moved off
     * child 0 only if this is above zero.
     */
    int count=0;
    /**
     * Replaced by the worker thread in setFooter and read afterwards by the runnable that thread
     * posts to the UI thread.
     */
    private DatabaseTotalColumn databaseTotalColumn= new DatabaseTotalColumn();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check_tabs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // method to keep the screen alive
        header = this.getResources().getString(R.string.found);
        actionbar_heading_Text = findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = findViewById(R.id.total_found_qty);
        total_price_textview = findViewById(R.id.total_found_price);
        total_weight_textview = findViewById(R.id.total_found_wt);
        viewFlipperSlider = findViewById(R.id.found_viewFlipper);
        moveToSearchButton = findViewById(R.id.found_add_to_search);
        selectAllSCB = findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = findViewById(R.id.found_textview_select_all);
        bottomFieldOne = findViewById(R.id.bottom_field_one);
        bottomFieldThree = findViewById(R.id.bottom_field_three);
        bottomFieldTwo = findViewById(R.id.bottom_field_two);
        prefUtils = new PrefUtils();
        setHeadingText(header);

        final ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.viewpagertab);
        HashSet<String> foundHashSet = new HashSet<>();
        foundHashSet.add(this.getResources().getString(R.string.all));
        foundHashSet.add(this.getResources().getString(R.string.category));
        foundHashSet.add(this.getResources().getString(R.string.zone));

        // The order of addFragment calls fixes the page indices (0 all, 1 category, 2 zone) that
        // onPageSelected and the casts below rely on.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());

        adapter.addFragment(new FoundAllFragment(), this.getResources().getString(R.string.all));
        adapter.addFragment(new FoundCategoryFragment(), this.getResources().getString(R.string.category));
        adapter.addFragment(new FoundZoneFragment(), this.getResources().getString(R.string.zone));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // This method ensures that tab selection events update the ViewPager and page changes update the selected tab.

        if (viewPager.getCurrentItem() == 0) {
            // The listener is attached only if the pager is on page 0 when onCreate runs. On
            // click, the fragment for the current page is fetched from the adapter. Only while
            // that fragment is visible is it asked to move its tags to search, and then the
            // select-all box is unchecked.
            moveToSearchButton.setOnClickListener(view -> {
                FoundAllFragment foundBySerialFragment = (FoundAllFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (foundBySerialFragment != null && foundBySerialFragment.isVisible()) {
                    foundBySerialFragment.moveTagsToSearch(FoundTabsActivity.this);
                    selectAllSCB.setChecked(false);
                }

            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int currentPageIndex) {
                // Pages 1 and 2 hide the select-all controls and refresh their fragment by calling
                // onResume directly. This happens only if the fragment is already visible.
                if (currentPageIndex == 1) {
                    FoundCategoryFragment foundBySerialFragment = (FoundCategoryFragment) viewPager.getAdapter().
                            instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (foundBySerialFragment != null && foundBySerialFragment.isVisible()) {
                        foundBySerialFragment.onResume();
                        selectAllSCB.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                    }
                    // When the flipper is on child 1 (set by a positive size or a checked box), it
                    // is advanced away so the category page does not keep that state.
                    if (viewFlipperSlider.getDisplayedChild() == 1) {
                        viewFlipperSlider.showNext();
                    }
                }
                if (currentPageIndex == 2) {
                    FoundZoneFragment foundBySerialFragment = (FoundZoneFragment) viewPager.getAdapter().
                            instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (foundBySerialFragment != null && foundBySerialFragment.isVisible()) {
                        foundBySerialFragment.onResume();
                        selectAllSCB.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                    }
                    // Advances the flipper away from child 1 when the Zone tab is shown.
                    if (viewFlipperSlider.getDisplayedChild() == 1) {
                        viewFlipperSlider.showNext();
                    }
                }
                // Page 0 restores the select-all controls. The flipper advances from child 0 only
                // if the last reported size was positive. For example, after useViewFlipper(3) the
                // count is 3 and showNext runs; after useViewFlipper(0) it stays on child 0.
                if (currentPageIndex == 0) {
                    selectAllSCB.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    if (viewFlipperSlider.getDisplayedChild() == 0 && count>0) {
                        viewFlipperSlider.showNext();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The new state is passed to selectAllData first. The flipper is then moved off child 0
        // when the box is checked, or off child 1 when it is unchecked, so a repeated state leaves
        // it alone.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectAllData.selectAllStatus(isChecked);
            if (viewFlipperSlider.getDisplayedChild() == 0 && isChecked) {
                viewFlipperSlider.showNext();
            }
            if (!isChecked) {
                if (viewFlipperSlider.getDisplayedChild() == 1) {
                    viewFlipperSlider.showNext();
                }
            }
        });


    }//end of onCreate

    /**
     * Loads the summed totals on a new thread for each call and then fills the three footer fields
     * on the UI thread. Because every onStart calls it, overlapping threads can each replace
     * databaseTotalColumn, and the last one to finish sets the footer.
     */
    private void setFooter(){
        new Thread() {
            @Override
            public void run() {
                    tagList.clear();
                    // Runs off the UI thread, so the database reads do not block the screen. All
                    // view updates are posted back through runOnUiThread.
                    databaseTotalColumn = ValueDAO.getInstance().getCustomTotalValue();
                    Gson gson = new Gson();
                    String json1 = gson.toJson(databaseTotalColumn);

                // The three metrics follow the same rule. An empty preference shows the raw total
                // under the default label. "None" in any letter case shows "-" with a blank label.
                // Any other value becomes the label, and the text comes from
                // UserUtils.compareAndgetTotalValue using that value.
                runOnUiThread(() -> {

                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(FoundTabsActivity.this))) {
                        total_qty_textview.setText("" + databaseTotalColumn.getQty());
                        bottomFieldOne.setText(FoundTabsActivity.this.getResources().getString(R.string.qty));
                    } else if (prefUtils.getQuantityNumber(FoundTabsActivity.this).equalsIgnoreCase("None")) {
                        total_qty_textview.setText("-");
                        bottomFieldOne.setText("");
                    } else {
                        bottomFieldOne.setText(prefUtils.getQuantityNumber(FoundTabsActivity.this));
                        total_qty_textview.setText(UserUtils.compareAndgetTotalValue(FoundTabsActivity.this, databaseTotalColumn, prefUtils.getQuantityNumber(FoundTabsActivity.this)));
                    }
                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(FoundTabsActivity.this))) {
                        bottomFieldTwo.setText(FoundTabsActivity.this.getResources().getString(R.string.price));
                        total_price_textview.setText("" + databaseTotalColumn.getPrice());
                    } else if (prefUtils.getPriceNumber(FoundTabsActivity.this).equalsIgnoreCase("None")) {
                        total_price_textview.setText("-");
                        bottomFieldTwo.setText("");
                    } else {
                        bottomFieldTwo.setText(prefUtils.getPriceNumber(FoundTabsActivity.this));
                        total_price_textview.setText(UserUtils.compareAndgetTotalValue(FoundTabsActivity.this, databaseTotalColumn, prefUtils.getPriceNumber(FoundTabsActivity.this)));
                    }

                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(FoundTabsActivity.this))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // The weight is rounded to two decimals by scaling. For example, 12.345
                        // becomes 1234.5, Math.round gives 1235, and dividing by 100.0 gives
                        // 12.35.
                        total_weight_textview.setText("" + (Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0));
                    } else if (prefUtils.getWeightNumber(FoundTabsActivity.this).equalsIgnoreCase("None")) {
                        total_weight_textview.setText("-");
                        bottomFieldThree.setText("");
                    } else {
                        bottomFieldThree.setText(prefUtils.getWeightNumber(FoundTabsActivity.this));
                        total_weight_textview.setText(UserUtils.compareAndgetTotalValue(FoundTabsActivity.this, databaseTotalColumn, prefUtils.getWeightNumber(FoundTabsActivity.this)));
                    }
                });
            }
        }.start();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible again, so the footer totals are
        // reloaded from the database on each return, not only on first creation.
        setFooter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keep-screen-on flag added in onCreate, so the display can sleep normally
        // once this window is gone.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setHeadingText(String headingText) {
        actionbar_heading_Text.setText(headingText);
    }

    /**
     * Moves the flipper to child 1 when size is positive, or off child 1 when size is zero. A
     * negative size is only stored in count. The size is kept so that the page listener can apply
     * the same rule when the user returns to page 0.
     */
    public void useViewFlipper(int size) {
        this.count=size;
        if (size > 0 ){
            if (viewFlipperSlider.getDisplayedChild() == 0)
            viewFlipperSlider.showNext();
        } else if (size == 0) {
            if (viewFlipperSlider.getDisplayedChild() == 1) {
                viewFlipperSlider.showNext();
            }
        }
    }

    /**
     * Stores the receiver of select-all changes. It is replaced, not added, so only the latest
     * listener is told when the checkbox changes.
     */
    public void setSelectAllListener(SelectAllData selectAllData) {
        this.selectAllData = selectAllData;
    }

    /**
     * Shows the select-all label and checkbox only for a non-empty list, for example hiding both
     * for 0 and showing both for 5. The page listener also sets this visibility, so whichever runs
     * last decides what is shown.
     */
    public void updateSelectAll(int listSize) {
        if (listSize == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        } else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }
}

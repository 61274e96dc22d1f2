/*
 * Shows the found items of one zone in two tabs, an "all" list and a category list, under a footer
 * with quantity, price and weight totals for that zone. onCreate reads the zone and heading from
 * the launching intent, builds the pager, and starts setFooter, which queries totals off the main
 * thread and fills the footer on the UI thread. The fragments call back through useViewFlipper,
 * updateSelectAll and setSelectAllListener. These calls, the page listener and the select-all box
 * all switch the same ViewFlipper between child 0 and child 1. The flipper's displayed child and
 * the stored count are the state they share.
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
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.FoundAllZoneFragment;
import com.solravia.iceadvance.ui.fragment.FoundCategoryZoneFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class FoundZoneTabsActivity extends AppCompatActivity {

    private TextView actionbar_heading_Text;
    TextView tvSelectAll;
    SmoothCheckBox selectAllSCB;

    private ViewFlipper viewFlipperSlider;

    private TextView total_qty_textview;
    private TextView total_price_textview;
    private TextView total_weight_textview;

    /**
     * Cleared at the start of each footer run; nothing else in this class adds to it.
     */
    private ArrayList<CloudHolder> tagList = new ArrayList<>();

    /**
     * Last item count passed to useViewFlipper; onPageSelected reads it to decide whether
     * returning to page 0 should show flipper child 1.
     */
    int count = 0;

    private String header;
    private TextView bottomFieldOne, bottomFieldTwo, bottomFieldThree;

    private TextView wtt;
    private TextView prcc;

    private Button moveToSearchButton;

    SelectAllData selectAllData;

    /**
     * Replaced by the background query in setFooter; until that finishes, readers such as
     * getListCount see the instance created here.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();

    /**
     * Filled from the "ZONE" intent extra and passed to the totals query, so the footer covers
     * only this zone.
     */
    private String ZONE = new String();

    PrefUtils preferences = new PrefUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check_tabs);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        // getExtras() is dereferenced directly, so the launching intent must carry extras with
        // "ZONE" and "header".
        ZONE = extras.getString("ZONE");
        header = extras.getString("header");

        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = (TextView)findViewById(R.id.total_found_qty);
        total_price_textview = (TextView)findViewById(R.id.total_found_price);
        total_weight_textview = (TextView)findViewById(R.id.total_found_wt);
        viewFlipperSlider = (ViewFlipper)findViewById(R.id.found_viewFlipper);
        moveToSearchButton = (Button)findViewById(R.id.found_add_to_search);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = (TextView)findViewById(R.id.found_textview_select_all);

        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);

        setHeadingText(header);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());

        adapter.addFragment(new FoundAllZoneFragment(), getResources().getString(R.string.all));
        adapter.addFragment(new FoundCategoryZoneFragment(), getResources().getString(R.string.category));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Runs asynchronously; the footer views stay unfilled until the query returns.
        setFooter();

        // The pager has just received its adapter, so this check runs once at creation against the
        // starting page; the listener it installs stays in place after later page changes.
        if (viewPager.getCurrentItem() == 0) {
            moveToSearchButton.setOnClickListener(v -> {

                // Asks the adapter for the fragment at the page shown when the button is pressed;
                // it is only acted on if it is already visible.
                FoundAllZoneFragment fragment = (FoundAllZoneFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

                if (fragment != null && fragment.isVisible()) {
                    fragment.moveTagsToSearch(this);
                    // Unchecking the box also fires its listener, which clears selection in the
                    // fragment and moves the flipper off child 1.
                    selectAllSCB.setChecked(false);
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Entering the category tab hides the select-all controls and forces the flipper
                // off child 1, because selection is handled only by the "all" tab.
                if (position == 1) {
                    FoundCategoryZoneFragment fragment = (FoundCategoryZoneFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());

                    if (fragment != null && fragment.isVisible()) {
                        // Calling onResume directly makes the category fragment rerun its resume
                        // logic each time its tab is selected.
                        fragment.onResume();

                        selectAllSCB.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                    }

                    if (viewFlipperSlider.getDisplayedChild() == 1) {
                        // showNext is the only move used, so leaving child 1 returns to child 0
                        // only if child 1 is the flipper's last child.
                        viewFlipperSlider.showNext();
                    }
                }

                if (position == 0) {
                    selectAllSCB.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);

                    // Uses the count last reported through useViewFlipper; for example, with count
                    // 3 and child 0 showing, the flipper moves to child 1, while with count 0 it
                    // stays on child 0.
                    if (viewFlipperSlider.getDisplayedChild() == 0 && count > 0) {
                        viewFlipperSlider.showNext();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        selectAllSCB.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Forwards the state to whatever registered through setSelectAllListener, so a
                // listener must be registered before the box changes.
                selectAllData.selectAllStatus(isChecked);

                // Checking shows child 1 and unchecking leaves it, keeping the flipper in step
                // with the box.
                if (viewFlipperSlider.getDisplayedChild() == 0 && isChecked ) {
                    viewFlipperSlider.showNext();
                }

                if (!isChecked && viewFlipperSlider.getDisplayedChild() == 1) {
                    viewFlipperSlider.showNext();
                }
            }
        });
    }

    private void setFooter() {

        // The totals query runs on a plain thread so it does not block the UI; view updates are
        // posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {

                tagList.clear();

                // Passes fixed column arguments together with this activity's zone; the returned
                // DatabaseTotalColumn carries the qty, price and weight totals used below.
                databaseTotalColumn = ValueDAO.getInstance().getFoundCategoriesOrZONECustomTotalValue("FH", "Scan_Remark", ZONE);

                runOnUiThread(() -> {

                    // Each of the three footer cells follows the same rule from its preference:
                    // empty shows the raw database total with the default label, "None" in any
                    // letter case shows "-" with a blank label, and any other value becomes the
                    // label and selects the total through UserUtils.compareAndgetTotalValue.
                    if(UserUtils.isEmpty(preferences.getQuantityNumber(FoundZoneTabsActivity.this))){
                        total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                        bottomFieldOne.setText(getString(R.string.qty));
                    }else if(preferences.getQuantityNumber(FoundZoneTabsActivity.this).equalsIgnoreCase("None")){
                        total_qty_textview.setText("-");
                        bottomFieldOne.setText("");
                    }else{
                        bottomFieldOne.setText(preferences.getQuantityNumber(FoundZoneTabsActivity.this));
                        total_qty_textview.setText(UserUtils.compareAndgetTotalValue(FoundZoneTabsActivity.this,databaseTotalColumn, preferences.getQuantityNumber(FoundZoneTabsActivity.this)));
                    }

                    if(UserUtils.isEmpty(preferences.getPriceNumber(FoundZoneTabsActivity.this))){
                        bottomFieldTwo.setText(getString(R.string.price));
                        total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                    }else if(preferences.getPriceNumber(FoundZoneTabsActivity.this).equalsIgnoreCase("None")){
                        total_price_textview.setText("-");
                        bottomFieldTwo.setText("");
                    }else{
                        bottomFieldTwo.setText(preferences.getPriceNumber(FoundZoneTabsActivity.this));
                        total_price_textview.setText(UserUtils.compareAndgetTotalValue(FoundZoneTabsActivity.this,databaseTotalColumn, preferences.getPriceNumber(FoundZoneTabsActivity.this)));
                    }

                    if(UserUtils.isEmpty(preferences.getWeightNumber(FoundZoneTabsActivity.this))){
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // Rounds to two decimals: a weight of 12.345 becomes round(1234.5) = 1235,
                        // then 1235 / 100.0 = 12.35.
                        total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0 + "");
                    }else if(preferences.getWeightNumber(FoundZoneTabsActivity.this).equalsIgnoreCase("None")){
                        total_weight_textview.setText("-");
                        bottomFieldThree.setText("");
                    }else{
                        bottomFieldThree.setText(preferences.getWeightNumber(FoundZoneTabsActivity.this));
                        total_weight_textview.setText(UserUtils.compareAndgetTotalValue(FoundZoneTabsActivity.this, databaseTotalColumn, preferences.getWeightNumber(FoundZoneTabsActivity.this)));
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
        // Removes the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setHeadingText(String headerText) {
        actionbar_heading_Text.setText(headerText);
    }

    /**
     * Called with the current item count; count above zero moves the flipper from child 0 to child
     * 1, count zero moves it off child 1, and any other combination leaves it as is.
     */
    public void useViewFlipper(int count) {
        this.count = count;

        if (count > 0 && viewFlipperSlider.getDisplayedChild() == 0) {
            viewFlipperSlider.showNext();
        } else if (count == 0 && viewFlipperSlider.getDisplayedChild() == 1) {
            viewFlipperSlider.showNext();
        }
    }

    public void setSelectAllListener(SelectAllData listener) {
        selectAllData = listener;
    }

    /**
     * Hides the select-all box and label when there is nothing to select, and shows them
     * otherwise.
     */
    public void updateSelectAll(int count) {

        if (count == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        } else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the quantity total from the latest footer query, not the size of any list.
     */
    public int getListCount() {
        return databaseTotalColumn.getQty();
    }

    public String getZONE() {
        return ZONE;
    }
}

/*
 * Shows the mismatched items of one zone, taken from the launching intent, in two tabs ("all" and
 * "category") above a footer of quantity, price and weight totals. The totals are computed on a
 * background thread, either from JSON kept in preferences or from a DAO query, and are then
 * written to the footer on the UI thread. The hosted fragments call back into this activity to
 * report their selection count, which switches the view flipper and shows or hides the select-all
 * box. The fragments also register the listener that the select-all box forwards to, so they must
 * do this before the box is toggled.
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
import com.solravia.iceadvance.ui.fragment.FoundAllZoneFragment;
import com.solravia.iceadvance.ui.fragment.FoundCategoryZoneFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class MismatchZoneTabsActivity extends AppCompatActivity {

    private TextView actionbar_heading_Text;
    private TextView prcc, total_qty_textview, total_price_textview, total_weight_textview, wtt;
    private ViewFlipper viewFlipperSlider;
    private Button moveToSearchButton;
    private String header;

    private ArrayList<CloudHolder> tagList = new ArrayList<CloudHolder>();

    TextView bottomFieldOne, bottomFieldTwo, bottomFieldThree;
    /**
     * Last selection count passed to useViewFlipper; it is read again when the user returns to tab
     * 0 to decide which flipper child to show.
     */
    int count = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check_tabs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The intent must carry extras, or this dereference throws; the "ZONE" value replaces the
        // "" default from the field initializer.
        Bundle bd = getIntent().getExtras();
        ZONE = bd.getString("ZONE");
        header = bd.getString("header");
        actionbar_heading_Text = findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = findViewById(R.id.total_found_qty);
        total_price_textview = findViewById(R.id.total_found_price);
        total_weight_textview = findViewById(R.id.total_found_wt);
        viewFlipperSlider = findViewById(R.id.found_viewFlipper);
        moveToSearchButton = findViewById(R.id.found_add_to_search);
        selectAllSCB = findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = findViewById(R.id.found_textview_select_all);
        bottomFieldOne = findViewById(R.id.bottom_field_one);
        bottomFieldTwo = findViewById(R.id.bottom_field_two);
        bottomFieldThree = findViewById(R.id.bottom_field_three);
        setHeadingText(header);

        ViewPager vp = findViewById(R.id.viewpager);
        TabLayout tl = findViewById(R.id.viewpagertab);

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());

        // Tab order matters: the listeners below cast the page at position 0 to
        // FoundAllZoneFragment and the one at position 1 to FoundCategoryZoneFragment.
        adapter.addFragment(new FoundAllZoneFragment(), getResources().getString(R.string.all));
         adapter.addFragment(new FoundCategoryZoneFragment(), getResources().getString(R.string.category));
        vp.setAdapter(adapter);

        tl.setupWithViewPager(vp);
        // Started only after every footer view has been looked up, because the worker thread's UI
        // callback writes straight into those views.
        setFooter();

        if (vp.getCurrentItem() == 0) {
            moveToSearchButton.setOnClickListener(view -> {
                // The adapter's instantiateItem is used to reach the fragment for the current
                // page, and the isVisible check ignores clicks before that fragment is on screen.
                FoundAllZoneFragment fragment = (FoundAllZoneFragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
                if (fragment != null && fragment.isVisible()) {
                    fragment.moveTagsToSearch(MismatchZoneTabsActivity.this);
                    selectAllSCB.setChecked(false);
                }
            });
        }

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The category tab has no select-all, so the box and its label are hidden, and the
                // flipper is taken back from child 1 (the child shown while items are selected) to
                // child 0.
                if (position == 1) {
                    FoundCategoryZoneFragment fragment = (FoundCategoryZoneFragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        // Calls onResume directly so the category fragment refreshes each time its
                        // tab is selected.
                        fragment.onResume();
                        selectAllSCB.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                    }

                    if(viewFlipperSlider.getDisplayedChild() == 1){
                        viewFlipperSlider.showNext();
                    }
                }
                if (position == 0) {
                    selectAllSCB.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                   // Returning to the all tab restores child 1 only if the last reported selection
                   // count was above zero.
                   if(viewFlipperSlider.getDisplayedChild() == 0 && count > 0) {
                       viewFlipperSlider.showNext();
                   }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The state is passed to the registered SelectAllData first; checking moves the flipper
        // from child 0 to 1, and unchecking moves it from 1 back to 0.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectAllData.selectAllStatus(isChecked);
            if (viewFlipperSlider.getDisplayedChild() == 0) {
                if (isChecked)
                    viewFlipperSlider.showNext();
            }
            if (!isChecked) {
                if (viewFlipperSlider.getDisplayedChild() == 1)
                    viewFlipperSlider.showNext();
            }
        });

    }

    private String ZONE = "";
    /**
     * Volatile because the worker thread in setFooter replaces this reference while the UI thread
     * reads it in the footer callback and in getListCount; until that thread finishes, readers see
     * this default instance.
     */
    private volatile DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    PrefUtils prefUtils = new PrefUtils();

    private void setFooter() {
        new Thread() {
            public void run() {
                tagList.clear();
                // The ERP flag chooses the source: a JSON array of CloudHolder records stored in
                // preferences, or the DAO's totals for the zone.
                if (prefUtils.getERPFlag(getApplicationContext())) {
                    final Gson gson = new Gson();
                    DatabaseTotalColumn totals = new DatabaseTotalColumn();
                    try {
                        if (!UserUtils.isEmpty(prefUtils.getMismatchDataWS(getApplicationContext()))) {
                            CloudHolder[] tagArray = gson.fromJson(prefUtils.getMismatchDataWS(getApplicationContext()), CloudHolder[].class);
                            for (int i = 0; i < tagArray.length; i++) {
                                // Zones are matched case-insensitively, so with ZONE "a", tags in
                                // zone "A" with quantities 1 and 2 give a total quantity of 3.
                                if (tagArray[i].getZone().equalsIgnoreCase(ZONE)) {
                                    totals.setPrice(totals.getPrice()+tagArray[i].getTag_Price());
                                    totals.setCarat(totals.getCarat()+tagArray[i].getCarat());
                                    totals.setDia_pcs(totals.getDia_pcs()+tagArray[i].getDia_pcs());
                                    totals.setDiawt(totals.getDiawt()+tagArray[i].getDia_Wt());
                                    totals.setGold_ot_wt(totals.getGold_ot_wt()+tagArray[i].getGold_Oth_Wt());
                                    totals.setNetwt(totals.getNetwt()+tagArray[i].getNet_Wt());
                                    totals.setOt_st_wt(totals.getOt_st_wt()+tagArray[i].getOt_st_Wt());
                                    totals.setPearl_wt(totals.getPearl_wt()+tagArray[i].getPearl_wt());
                                    totals.setPrice2(totals.getPrice2()+tagArray[i].getPrice_2());
                                    totals.setWeight(totals.getWeight()+tagArray[i].getGross_Wt());
                                    totals.setStwt(totals.getStwt()+tagArray[i].getSt_Wt());
                                    totals.setSilvr_wt(totals.getSilvr_wt()+tagArray[i].getSilver_Wt());
                                    totals.setQty(totals.getQty()+tagArray[i].getQty());
                                }
                            }
                        }
                    }catch (Exception ignored){}
                    // Totals are built in a local object and published with a single reference
                    // assignment, so readers of the field never see a half-summed object.
                    databaseTotalColumn = totals;
                }else {
                    databaseTotalColumn = ValueDAO.getInstance().getMismatchTotalQTWTPZByZone(ZONE);
                }

                runOnUiThread(() -> {
                    // Each of the three footer fields follows the same three cases. An empty
                    // preference shows the default label and the raw total. "None" (any case)
                    // shows "-" with a blank label. Any other value becomes both the label and the
                    // key passed to compareAndgetTotalValue.
                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(MismatchZoneTabsActivity.this))) {
                        total_qty_textview.setText("" +databaseTotalColumn.getQty());
                        bottomFieldOne.setText(getString(R.string.qty));
                    } else if (prefUtils.getQuantityNumber(MismatchZoneTabsActivity.this).equalsIgnoreCase("None")) {
                        total_qty_textview.setText("-");
                        bottomFieldOne.setText("");
                    } else {
                        bottomFieldOne.setText(prefUtils.getQuantityNumber(MismatchZoneTabsActivity.this));
                        total_qty_textview.setText(UserUtils.compareAndgetTotalValue(MismatchZoneTabsActivity.this,databaseTotalColumn,prefUtils.getQuantityNumber(MismatchZoneTabsActivity.this)));
                    }
                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(MismatchZoneTabsActivity.this))) {
                        bottomFieldTwo.setText(getString(R.string.price));
                        total_price_textview.setText("" + databaseTotalColumn.getPrice());
                    } else if (prefUtils.getPriceNumber(MismatchZoneTabsActivity.this).equalsIgnoreCase("None")) {
                        total_price_textview.setText("-");
                        bottomFieldTwo.setText("");
                    } else {
                        bottomFieldTwo.setText(prefUtils.getPriceNumber(MismatchZoneTabsActivity.this));
                        total_price_textview.setText(UserUtils.compareAndgetTotalValue(MismatchZoneTabsActivity.this,databaseTotalColumn,prefUtils.getPriceNumber(MismatchZoneTabsActivity.this)));
                    }
                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(MismatchZoneTabsActivity.this))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235, and
                        // dividing by 100.0 gives 12.35.
                        total_weight_textview.setText("" + Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0);
                    } else if (prefUtils.getWeightNumber(MismatchZoneTabsActivity.this).equalsIgnoreCase("None")) {
                        total_weight_textview.setText("-");
                        bottomFieldThree.setText("");
                    } else {
                        bottomFieldThree.setText(prefUtils.getWeightNumber(MismatchZoneTabsActivity.this));
                        total_weight_textview.setText(UserUtils.compareAndgetTotalValue(MismatchZoneTabsActivity.this,databaseTotalColumn,prefUtils.getWeightNumber(MismatchZoneTabsActivity.this)));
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
        // Clears the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setHeadingText(String headint_name) {
        actionbar_heading_Text.setText(headint_name);
    }

    /**
     * Called by a fragment with its selection count: any count above zero shows child 1, and zero
     * shows child 0. The count is stored so the tab listener can restore the flipper later.
     */
    public void useViewFlipper(int count) {
        this.count = count;
        if(count > 0 && viewFlipperSlider.getDisplayedChild() == 0)
            viewFlipperSlider.showNext();
        else if (count == 0 && viewFlipperSlider.getDisplayedChild() == 1)
            viewFlipperSlider.showNext();
    }

    TextView tvSelectAll;
    SmoothCheckBox selectAllSCB;

    public void setSelectAllListener(SelectAllData selectAllData) {
        this.selectAllData = selectAllData;
    }

    SelectAllData selectAllData;

    /**
     * Shows the select-all box and its label only when there is at least one item to select.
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
     * Returns the quantity total from the footer computation; before the background thread
     * finishes, this is the quantity of the default DatabaseTotalColumn.
     */
    public int getListCount() {
        return  databaseTotalColumn.getQty();
    }

    /**
     * Returns the zone read from the intent in onCreate, or "" if called before onCreate.
     */
    public String getZONE() {
        return ZONE;
    }
}

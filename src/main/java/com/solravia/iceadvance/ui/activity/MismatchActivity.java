/*
 * Shows the mismatch screen: a ViewPager with three tabs (All, Category, Zone), a footer with
 * quantity, price and weight totals, and a select-all box with a move-to-search button. Each
 * onStart recomputes the footer totals on a background thread, then writes them to the views on
 * the UI thread. The totals come either from tags parsed out of JSON stored in preferences or from
 * ValueDAO. The public methods useViewFlipper, updateSelectAll and setSelectAllListener let other
 * code drive the slider, the select-all visibility and the receiver of select-all changes. The
 * ViewFlipper switches between displayed child 0 and child 1 with showNext, driven by page
 * changes, the select-all box and the last reported count.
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

public class MismatchActivity extends AppCompatActivity {

    /**
     * Screen title, loaded from R.string.mismatch in onCreate and shown through setHeadingText.
     */
    private String header;
    private TextView actionbar_heading_Text, total_qty_textview, total_price_textview, total_weight_textview, bottomFieldOne, bottomFieldTwo, bottomFieldThree;
    private Button moveToSearchButton;
    private ArrayList<CloudHolder> tagList=new ArrayList<CloudHolder>();
    private ViewFlipper viewFlipperSlider;
    /**
     * Receiver of the select-all state; it must be set through setSelectAllListener before the
     * user toggles selectAllSCB, because the change listener calls it directly.
     */
    SelectAllData selectAllData;
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;

    /**
     * Footer totals; setFooter's worker thread replaces this holder, and the UI-thread block it
     * posts afterwards reads it.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    /**
     * Last count passed to useViewFlipper; onPageSelected uses it to decide whether returning to
     * the All tab should move the slider forward.
     */
    private int count = 0;

    PrefUtils prefUtils = new PrefUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock_check_tabs);
        // Keeps the display on while this screen is open; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        header = getResources().getString(R.string.mismatch);
        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = (TextView) findViewById(R.id.total_found_qty);
        total_price_textview = (TextView) findViewById(R.id.total_found_price);
        total_weight_textview = (TextView) findViewById(R.id.total_found_wt);
        moveToSearchButton = (Button) findViewById(R.id.found_add_to_search);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.found_viewFlipper);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = (TextView)findViewById(R.id.found_textview_select_all);
        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);

        setHeadingText(header);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);

        // Adding Fragment to TAB
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        FoundAllFragment all_tab = new FoundAllFragment();
        // The order in which tabs are added fixes the page indices: 0 is All, 1 is Category and 2
        // is Zone. onPageSelected and the click handler rely on these positions.
        adapter.addFragment(all_tab, getResources().getString(R.string.all));
        adapter.addFragment(new FoundCategoryFragment(), getResources().getString(R.string.category));
        adapter.addFragment(new FoundZoneFragment(), getResources().getString(R.string.zone));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Right after setAdapter the pager is on page 0, so the click listener is registered here
        // once. Clicks made on other pages reach the same listener but find a different fragment
        // type.
        if (viewPager.getCurrentItem() == 0) {
            moveToSearchButton.setOnClickListener(v -> {
                // Only the All fragment on page 0 can move tags to search.
                Object item = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                // The instanceof check yields null for the Category or Zone fragment, so only the
                // All tab reacts to the button.
                FoundAllFragment fragment = item instanceof FoundAllFragment ? (FoundAllFragment) item : null;
                if (fragment != null && fragment.isVisible()) {
                    fragment.moveTagsToSearch(MismatchActivity.this);
                    selectAllSCB.setChecked(false);
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only pages 0 and 1 are handled here; selecting page 2 leaves the slider and the
            // select-all controls as they were.
            @Override
            public void onPageSelected(int position) {
                //Fragment 2 - Category Fragment - tabSelect is position 1
                if (position == 1) {
                    // The cast relies on position 1 holding the FoundCategoryFragment added in
                    // onCreate. Calling onResume directly makes the category view refresh each
                    // time its tab is selected.
                    FoundCategoryFragment fragment = (FoundCategoryFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        fragment.onResume();
                    }
                    // On the Category tab the slider is moved off child 1, and the select-all
                    // controls are hidden for that tab.
                    if(viewFlipperSlider.getDisplayedChild() == 1){
                        viewFlipperSlider.showNext();
                    }
                    selectAllSCB.setVisibility(View.GONE);
                    tvSelectAll.setVisibility(View.GONE);
                }
                //Fragment 1 selectAll changes
                if(position == 0){
                    selectAllSCB.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    // Returning to All moves forward only when the last useViewFlipper count was
                    // positive. For example, a count of 3 with child 0 shown moves forward, while
                    // a count of 0 leaves child 0.
                    if(viewFlipperSlider.getDisplayedChild() == 0 && count > 0){
                        viewFlipperSlider.showNext();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // The two checks run in order on the updated child. Checking the box on child 0 moves
        // forward, and the second check then sees child 1 with isChecked true, so the slider does
        // not move again. Unchecking it on child 1 moves off that child, and any other combination
        // leaves the slider alone.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            // The state is forwarded before the slider changes; selectAllData must already be set.
            selectAllData.selectAllStatus(isChecked);
            if(viewFlipperSlider.getDisplayedChild() == 0){
                if(isChecked) {
                    viewFlipperSlider.showNext();
                }
            }
            if(viewFlipperSlider.getDisplayedChild() == 1){
                if(!isChecked){
                    viewFlipperSlider.showNext();
                }
            }
        });

    }

    /**
     * Computes the totals on a new thread on each call, then posts the view updates through
     * runOnUiThread, because views may only be touched on the UI thread.
     */
    private void setFooter() {

        new Thread() {
            @Override
            public void run() {

                tagList.clear();
                //Check for the ERP flag and location flag
                if ((prefUtils.getERPFlag(getApplicationContext())) && (prefUtils.getLocationAllFlag(MismatchActivity.this))) {
                    // Starts from a fresh holder so that repeated runs do not add onto earlier
                    // totals. If the stored JSON is empty, this fresh holder is what the footer
                    // shows.
                    databaseTotalColumn = new DatabaseTotalColumn();
                    //Getting JSON data from the shared preference
                    if (!UserUtils.isEmpty(prefUtils.getMismatchDataWS(getApplicationContext()))) {
                        Gson gson = new Gson();
                        // Parses a JSON array into CloudHolder objects; each field below is summed
                        // over all tags, e.g. gross weights 2.5 and 3.25 give a weight of 5.75.
                        CloudHolder[] tag_list = gson.fromJson(prefUtils.getMismatchDataWS(getApplicationContext()), CloudHolder[].class);

                        for (int i = 0; i < tag_list.length; i++) {
                            databaseTotalColumn.setPrice(databaseTotalColumn.getPrice() + tag_list[i].getTag_Price());
                            databaseTotalColumn.setCarat(databaseTotalColumn.getCarat() + tag_list[i].getCarat());
                            databaseTotalColumn.setDia_pcs(databaseTotalColumn.getDia_pcs() + tag_list[i].getDia_pcs());
                            databaseTotalColumn.setDiawt(databaseTotalColumn.getDiawt() + tag_list[i].getDia_Wt());
                            databaseTotalColumn.setGold_ot_wt(databaseTotalColumn.getGold_ot_wt() + tag_list[i].getGold_Oth_Wt());
                            databaseTotalColumn.setNetwt(databaseTotalColumn.getNetwt() + tag_list[i].getNet_Wt());
                            databaseTotalColumn.setOt_st_wt(databaseTotalColumn.getOt_st_wt() + tag_list[i].getOt_st_Wt());
                            databaseTotalColumn.setPearl_wt(databaseTotalColumn.getPearl_wt() + tag_list[i].getPearl_wt());
                            databaseTotalColumn.setPrice2(databaseTotalColumn.getPrice2() + tag_list[i].getPrice_2());
                            databaseTotalColumn.setWeight(databaseTotalColumn.getWeight() + tag_list[i].getGross_Wt());
                            databaseTotalColumn.setStwt(databaseTotalColumn.getStwt() + tag_list[i].getSt_Wt());
                            databaseTotalColumn.setSilvr_wt(databaseTotalColumn.getSilvr_wt() + tag_list[i].getSilver_Wt());
                            databaseTotalColumn.setQty(databaseTotalColumn.getQty() + tag_list[i].getQty());
                        }
                    }
                } else {
                    //Getting data from DB
                    databaseTotalColumn = ValueDAO.getInstance().getMismatchCustomTotalValue();
                }

                runOnUiThread(() -> {
                    // Each footer slot follows the same preference rule. An empty preference shows
                    // the default label and the raw total. "None", in any letter case, shows "-"
                    // with an empty label. Any other value becomes the label, and
                    // UserUtils.compareAndgetTotalValue picks the total that matches it.
                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(MismatchActivity.this))) {
                        total_qty_textview.setText("" + databaseTotalColumn.getQty());
                        bottomFieldOne.setText(getString(R.string.qty));
                    } else if (prefUtils.getQuantityNumber(MismatchActivity.this).equalsIgnoreCase("None")) {
                        total_qty_textview.setText("-");
                        bottomFieldOne.setText("");
                    } else {
                        bottomFieldOne.setText(prefUtils.getQuantityNumber(MismatchActivity.this));
                        total_qty_textview.setText(UserUtils.compareAndgetTotalValue(MismatchActivity.this, databaseTotalColumn, prefUtils.getQuantityNumber(MismatchActivity.this)));
                    }

                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(MismatchActivity.this))) {
                        bottomFieldTwo.setText(getString(R.string.w_price));
                        total_price_textview.setText("" + databaseTotalColumn.getPrice());
                    } else if (prefUtils.getPriceNumber(MismatchActivity.this).equalsIgnoreCase("None")) {
                        total_price_textview.setText("-");
                        bottomFieldTwo.setText("");
                    } else {
                        bottomFieldTwo.setText(prefUtils.getPriceNumber(MismatchActivity.this));
                        total_price_textview.setText(UserUtils.compareAndgetTotalValue(MismatchActivity.this, databaseTotalColumn, prefUtils.getPriceNumber(MismatchActivity.this)));
                    }

                    // On the default path the weight is rounded half-up to two places, e.g.
                    // 12.3456 becomes 1234.56, rounds to 1235 and is shown as 12.35.
                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(MismatchActivity.this))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // Rounded to two decimal places
                        total_weight_textview.setText("" + Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0);
                    } else if (prefUtils.getWeightNumber(MismatchActivity.this).equalsIgnoreCase("None")) {
                        total_weight_textview.setText("-");
                        bottomFieldThree.setText("");
                    } else {
                        bottomFieldThree.setText(prefUtils.getWeightNumber(MismatchActivity.this));
                        total_weight_textview.setText(UserUtils.compareAndgetTotalValue(MismatchActivity.this, databaseTotalColumn, prefUtils.getWeightNumber(MismatchActivity.this)));
                    }

                });
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the totals refresh whenever the screen becomes visible again,
        // including after coming back from another screen.
        setFooter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setHeadingText(String heading) {
        actionbar_heading_Text.setText(heading);
    }

    /**
     * Records the count for later page switches, then moves to the next child when the count is
     * positive while child 0 is shown, and moves off child 1 when the count is zero. For example,
     * 4 with child 0 shown moves forward, while 2 with child 1 shown changes nothing.
     */
    public void useViewFlipper(int contactCount){
        count = contactCount;
        if(contactCount > 0 && viewFlipperSlider.getDisplayedChild() == 0){
            viewFlipperSlider.showNext();
        } else if(contactCount == 0 && viewFlipperSlider.getDisplayedChild() == 1){
            viewFlipperSlider.showNext();
        }
    }

    /**
     * Replaces any earlier receiver; the select-all box's change listener calls whichever one is
     * set last.
     */
    public void setSelectAllListener(SelectAllData selectAllData){
        this.selectAllData = selectAllData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hides the select-all box and its label when selCount is 0 and shows them otherwise;
     * onPageSelected also sets this visibility on page changes, so whichever runs last decides.
     */
    public void updateSelectAll(int selCount) {
        if(selCount == 0){
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        } else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows extra tags for a single zone as two tabs (All, Category), with a footer of zone totals and
 * a select-all bar. The zone and the heading come from the intent extras. The footer is loaded
 * once in onCreate by a worker thread that queries ValueDAO for that zone. The page, button and
 * check-box listeners move one shared ViewFlipper with showNext, checking the displayed child
 * first. useViewFlipper, updateSelectAll, setSelectAllListener, getListCount and getZONE let other
 * code read and drive that shared state.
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
import com.solravia.iceadvance.ui.fragment.ExtraAllZoneFragment;
import com.solravia.iceadvance.ui.fragment.ExtraCategoryZoneFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class ExtraTabsZoneActivity extends AppCompatActivity {
    private String header;
    private TextView total_qty_textview, total_weight_textview, total_price_textview,bottomFieldOne
            ,bottomFieldTwo,bottomFieldThree,actionbar_heading_Text;
    private Button moveToSearchButton;
    private ViewFlipper viewFlipperSlider;
    private ArrayList<CloudHolder> tagList = new ArrayList<CloudHolder>();

    /**
     * Holds the last list size passed to useViewFlipper. Reselecting the All tab uses it to decide
     * whether to leave child 0.
     */
    int count = 0;
    /**
     * Holds the zone totals. The worker in setFooter replaces it, and getListCount reads its
     * quantity.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    PrefUtils prefUtils = new PrefUtils();
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;
    SelectAllData selectAllData;
    /**
     * Set from the "ZONE" extra in onCreate. It filters the footer query and is returned by
     * getZONE.
     */
    private String ZONE="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check_tabs);
        // Keeps the screen on while the activity exists; onDestroy clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The intent must carry extras holding "ZONE" and "header"; both are read straight from
        // this bundle.
        Bundle bundle = getIntent().getExtras();
        ZONE = bundle.getString("ZONE");
        header  =bundle.getString("header");


        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = (TextView) findViewById(R.id.total_found_qty);
        total_price_textview = (TextView) findViewById(R.id.total_found_price);
        total_weight_textview = (TextView) findViewById(R.id.total_found_wt);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.found_viewFlipper);
        moveToSearchButton = (Button) findViewById(R.id.found_add_to_search);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = (TextView) findViewById(R.id.found_textview_select_all);
        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);

        setHeadingText(header);

        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.viewpagertab);

        // The order of the addFragment calls fixes page 0 as All and page 1 as Category, which the
        // casts in the listeners depend on.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        adapter.addFragment(new ExtraAllZoneFragment(),getResources().getString(R.string.all));
        adapter.addFragment(new ExtraCategoryZoneFragment(),getResources().getString(R.string.category));
        //Set Adapter
        viewPager.setAdapter(adapter);
        //Link ViewPager to TabLayout
        tabLayout.setupWithViewPager(viewPager);
        // Loads the totals once here, so they are not refreshed when the activity restarts.
        setFooter();

        if(viewPager.getCurrentItem() == 0){
            moveToSearchButton.setOnClickListener(v -> {
                // Gets the adapter's fragment for the current page. After the move, unchecking
                // select-all runs the check-box listener with false, which clears the selection
                // and moves the flipper off child 1.
                ExtraAllZoneFragment fragment =
                        (ExtraAllZoneFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (fragment != null && fragment.isVisible()) {
                    fragment.moveTagsToSearch(ExtraTabsZoneActivity.this);
                    selectAllSCB.setChecked(false);
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                // Category page. The select-all controls are hidden, and the flipper is moved off
                // child 1 whether or not the fragment is visible yet.
                if(position==1) {
                    ExtraCategoryZoneFragment fragment = (ExtraCategoryZoneFragment) viewPager.getAdapter()
                            .instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        fragment.onResume();
                        selectAllSCB.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                    }
                    if(viewFlipperSlider.getDisplayedChild()==1){
                        viewFlipperSlider.showNext();
                    }
                }

                // All page. The select-all controls return, and the flipper advances from child 0
                // only when count is above zero. For example, count 2 advances it, while 0 leaves
                // it on child 0.
                if(position==0){
                    selectAllSCB.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    if(viewFlipperSlider.getDisplayedChild()==0 && count>0)
                        viewFlipperSlider.showNext();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Forwards each change to the listener from setSelectAllListener, which must be set before
        // the box toggles. Checking advances the flipper from child 0, and unchecking advances it
        // from child 1.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectAllData.selectAllStatus(isChecked);
            if(viewFlipperSlider.getDisplayedChild()==0 && isChecked){
                viewFlipperSlider.showNext();
            }
            if(!isChecked && viewFlipperSlider.getDisplayedChild()==1){
                viewFlipperSlider.showNext();
            }
        });
    }


    /**
     * Queries this zone's totals off the UI thread, then sets every footer view inside
     * runOnUiThread. For each figure, an empty preference shows the default label and the raw
     * total. "None", in any letter case, shows "-" with no label. Any other value is used as the
     * label and passed to UserUtils.compareAndgetTotalValue.
     */
    private void setFooter() {
        new Thread() {
            @Override
            public void run() {
                tagList.clear();
                databaseTotalColumn = ValueDAO.getInstance().getExtraTotalQTWTPZByZone(ZONE);
                runOnUiThread(()->{
                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(ExtraTabsZoneActivity.this))) {
                        total_qty_textview.setText(""+databaseTotalColumn.getQty());
                        bottomFieldOne.setText(getResources().getString(R.string.qty));
                    } else {
                        if(prefUtils.getQuantityNumber(ExtraTabsZoneActivity.this).
                                equalsIgnoreCase("None")){
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        }else{
                            bottomFieldOne.setText(prefUtils.getQuantityNumber(ExtraTabsZoneActivity.this));
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue
                                    (ExtraTabsZoneActivity.this,databaseTotalColumn,
                                            prefUtils.getQuantityNumber(ExtraTabsZoneActivity.this)));
                        }
                    }

                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(ExtraTabsZoneActivity.this))) {
                        bottomFieldTwo.setText(getResources().getString(R.string.price));
                        total_price_textview.setText(""+databaseTotalColumn.getPrice());
                    } else {
                        if(prefUtils.getPriceNumber(ExtraTabsZoneActivity.this)
                                .equalsIgnoreCase("None")){
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        }else{
                            bottomFieldTwo.setText(prefUtils.getPriceNumber(ExtraTabsZoneActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue
                                    (ExtraTabsZoneActivity.this,databaseTotalColumn,
                                            prefUtils.getPriceNumber(ExtraTabsZoneActivity.this)));
                        }
                    }

                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(ExtraTabsZoneActivity.this))) {
                        bottomFieldThree.setText(getResources().getString(R.string.w_weight));
                        // Two-decimal rounding: 7.256 gives Math.round(725.6) = 726, which is
                        // 7.26.
                        total_weight_textview.setText(""+Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0);
                    } else  {
                        if(prefUtils.getWeightNumber(ExtraTabsZoneActivity.this).
                                equalsIgnoreCase("None")){
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        }else{
                            bottomFieldThree.setText(prefUtils.getWeightNumber(ExtraTabsZoneActivity.this));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue
                                    (ExtraTabsZoneActivity.this,databaseTotalColumn,
                                            prefUtils.getWeightNumber(ExtraTabsZoneActivity.this)));
                        }
                    }
                });
            }}.start();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the flag added in onCreate.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void setHeadingText(String heading){        actionbar_heading_Text.setText(heading);}

    /**
     * Stores the size, then flips to child 1 for a non-empty list and back off it for an empty
     * one. For example, 3 while child 0 is displayed advances the flipper, and 0 while child 1 is
     * displayed advances it. A negative size changes nothing.
     */
    public void useViewFlipper(int listSize){
        count=listSize;
        if(listSize>0&&viewFlipperSlider.getDisplayedChild()==0){
            viewFlipperSlider.showNext();
        }else if(listSize==0&&viewFlipperSlider.getDisplayedChild()==1){
            viewFlipperSlider.showNext();
        }
    }

    public void setSelectAllListener(SelectAllData selectData) {this.selectAllData=selectData;}

    /**
     * Zero hides both select-all views, and any other value shows them.
     */
    public void updateSelectAll(int status)
    {
        if(status==0){
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        }else{
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the quantity from the last completed footer query, or from the initial
     * DatabaseTotalColumn if the worker has not finished yet.
     */
    public int getListCount(){
        return databaseTotalColumn.getQty();
    }

    /**
     * Returns the zone read from the intent in onCreate.
     */
    public String getZONE() {
        return ZONE;
    }
}

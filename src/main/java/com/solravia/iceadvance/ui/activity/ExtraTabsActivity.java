/*
 * Shows the extra-tag results passed in by intent as three tabs (All, Category, Zone), with a
 * shared footer of totals and a select-all bar. onCreate indexes the incoming models by RFID
 * number, binds the views, builds the pager, and wires the page, button and check-box listeners.
 * onStart then refreshes the footer totals on a worker thread. The public methods useViewFlipper,
 * updateSelectAll and setSelectAllListener let other code drive the same flipper, count field and
 * select-all listener that the tab listeners use. The flipper is moved only with showNext, so
 * every rule checks which child is displayed before it advances.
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
import com.solravia.iceadvance.holders.ExtraERPResponseModel;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.ExtraAllFragment;
import com.solravia.iceadvance.ui.fragment.ExtraCategoryFragment;
import com.solravia.iceadvance.ui.fragment.ExtraZoneFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExtraTabsActivity extends AppCompatActivity {
    private String header;
    private TextView total_qty_textview, total_weight_textview, total_price_textview,bottomFieldOne
            ,bottomFieldTwo,bottomFieldThree,actionbar_heading_Text,prcc,wtt;
    private Button moveToSearchButton;
    private ViewFlipper viewFlipperSlider;
    private ArrayList<CloudHolder> tagList = new ArrayList<CloudHolder>();
    /**
     * Replaced in onCreate by the list from the intent, so this empty list only lasts until then.
     */
    public ArrayList<ExtraERPResponseModel> extraERPResponseModels = new ArrayList<ExtraERPResponseModel>();

    /**
     * Maps each model's RFID number to its status message. If two models share an RFID, the later
     * one's message is kept.
     */
    public HashMap<String,String> extraStatusHashmap =new HashMap<>();
    /**
     * Holds the last list size passed to useViewFlipper. It is read when the All tab is
     * reselected, to decide whether the flipper should leave child 0.
     */
    int count = 0;
    /**
     * Replaced on the footer worker thread and read inside the runnable that thread posts to the
     * UI thread.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    PrefUtils prefUtils = new PrefUtils();
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;
    SelectAllData selectAllData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check_tabs);
        // Keeps the screen on while this activity exists; onDestroy clears the flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Requires the "extraerp" extra; the loop below walks whatever list this returns.
        extraERPResponseModels = getIntent().getParcelableArrayListExtra("extraerp");

        for(ExtraERPResponseModel model: extraERPResponseModels){
            extraStatusHashmap.put(model.getRFIDNo(),model.getStatusMsg());
        }

        header  = getResources().getString(R.string.extra);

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

        // The order of the addFragment calls fixes the page positions (0 All, 1 Category, 2 Zone),
        // and the casts in onPageSelected rely on that order.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        adapter.addFragment(new ExtraAllFragment(),getResources().getString(R.string.all));
        adapter.addFragment(new ExtraCategoryFragment(),getResources().getString(R.string.category));
        adapter.addFragment(new ExtraZoneFragment(),getResources().getString(R.string.zone));
        //Set Adapter
        viewPager.setAdapter(adapter);
        //Link ViewPager to TabLayout
        tabLayout.setupWithViewPager(viewPager);
        if(viewPager.getCurrentItem() == 0){
            moveToSearchButton.setOnClickListener(v -> {
                // instantiateItem hands back the adapter's fragment for the current page.
                // Unchecking select-all afterwards fires the check-box listener with false, which
                // clears the selection and moves the flipper off child 1.
                ExtraAllFragment fragment =
                        (ExtraAllFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (fragment != null && fragment.isVisible()) {
                    fragment.moveTagsToSearch(ExtraTabsActivity.this);
                    selectAllSCB.setChecked(false);
                }
            });
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                // Category page. The manual onResume call makes the fragment run its resume work
                // again, and the select-all controls are hidden. The flipper leaves child 1 even
                // when the fragment is not yet visible.
                if(position==1) {
                    ExtraCategoryFragment fragment = (ExtraCategoryFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        fragment.onResume();
                        selectAllSCB.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                    }
                    if(viewFlipperSlider.getDisplayedChild()==1){
                        viewFlipperSlider.showNext();
                    }
                }

                // Zone page. Same handling as Category, including advancing the flipper when it is
                // showing child 1.
                if(position==2) {
                    ExtraZoneFragment fragment = (ExtraZoneFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        fragment.onResume();
                        selectAllSCB.setVisibility(View.GONE);
                        tvSelectAll.setVisibility(View.GONE);
                    }
                    if(viewFlipperSlider.getDisplayedChild()==1){
                        viewFlipperSlider.showNext();
                    }
                }

                // All page. The select-all controls come back, and the flipper advances from child
                // 0 only if count is positive. For example, count 4 advances it, while count 0
                // leaves it on child 0.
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

        // Every state change is forwarded to the SelectAllData set through setSelectAllListener,
        // so that must be registered before the box can toggle. Checking advances the flipper from
        // child 0, and unchecking advances it from child 1.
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
     * Fetches totals through ValueDAO off the UI thread, then posts all view updates back with
     * runOnUiThread. Quantity, price and weight each follow the same rule. An empty preference
     * gives the default label and the raw total. "None", in any letter case, gives "-" and a blank
     * label. Any other value becomes the label, and the figure comes from
     * UserUtils.compareAndgetTotalValue with that preference.
     */
    private void setFooter() {
        new Thread() {
            @Override
            public void run() {
                tagList.clear();
                databaseTotalColumn = ValueDAO.getInstance().getExtraTotalQTWTPZ();
                runOnUiThread(()->{
                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(ExtraTabsActivity.this))) {
                        total_qty_textview.setText(""+databaseTotalColumn.getQty());
                        bottomFieldOne.setText(getResources().getString(R.string.qty));
                    } else {
                        if(prefUtils.getQuantityNumber(ExtraTabsActivity.this).
                                equalsIgnoreCase("None")){
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        }else{
                            bottomFieldOne.setText(prefUtils.getQuantityNumber(ExtraTabsActivity.this));
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue
                                    (ExtraTabsActivity.this,databaseTotalColumn,
                                            prefUtils.getQuantityNumber(ExtraTabsActivity.this)));
                        }
                    }

                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(ExtraTabsActivity.this))) {
                        bottomFieldTwo.setText(getResources().getString(R.string.price));
                        total_price_textview.setText(""+databaseTotalColumn.getPrice());
                    } else {
                        if(prefUtils.getPriceNumber(ExtraTabsActivity.this)
                                .equalsIgnoreCase("None")){
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        }else{
                            bottomFieldTwo.setText(prefUtils.getPriceNumber(ExtraTabsActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue
                                    (ExtraTabsActivity.this,databaseTotalColumn,
                                            prefUtils.getPriceNumber(ExtraTabsActivity.this)));
                        }
                    }

                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(ExtraTabsActivity.this))) {
                        bottomFieldThree.setText(getResources().getString(R.string.w_weight));
                        // Rounds the weight to two decimals. For example, 3.14159 becomes
                        // Math.round(314.159) = 314, which divides back to 3.14.
                        total_weight_textview.setText(""+Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0);
                    } else  {
                          if(prefUtils.getWeightNumber(ExtraTabsActivity.this).
                                  equalsIgnoreCase("None")){
                              total_weight_textview.setText("-");
                              bottomFieldThree.setText("");
                          }else{
                              bottomFieldThree.setText(prefUtils.getWeightNumber(ExtraTabsActivity.this));
                              total_weight_textview.setText(UserUtils.compareAndgetTotalValue
                                      (ExtraTabsActivity.this,databaseTotalColumn,
                                              prefUtils.getWeightNumber(ExtraTabsActivity.this)));
                          }
                    }
                });
            }}.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the totals are reloaded
        // each time the activity becomes visible.
        setFooter();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public void setHeadingText(String heading){        actionbar_heading_Text.setText(heading);}

    /**
     * Records the size, then shows child 1 for a non-empty list and leaves it for an empty one.
     * For example, 5 while child 0 is displayed advances the flipper, and 0 while child 1 is
     * displayed advances it again. A negative size changes nothing.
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
     * 0 hides both select-all views, and any other value shows them.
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


}

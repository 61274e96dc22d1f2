/*
 * Shows the missing items for one main brand within a category as two tabs, an all-items list and
 * a sub-brand list, above a footer of missing totals. onCreate reads the category and main brand
 * from the launching intent and sets up the pager, the move buttons and the select-all checkbox.
 * onStart then has setFooter load the totals on a worker thread and write them to the footer on
 * the UI thread. Hosted code drives the action area through useViewFlipper, updateSelectAll and
 * setSelectAllListener. The count stored by useViewFlipper decides whether the action area comes
 * back when the user returns to the first tab.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.MainBrandAllFragment;
import com.solravia.iceadvance.ui.fragment.MissingSubBrandFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class MissingBrandSubBrandTabsActivity extends FragmentActivity  implements  MissingCount{

    private TextView total_qty_textview, total_price_textview, total_weight_textview;
    private Button moveToSearchButton, moveToFoundButton;
    private TextView actionbar_heading_Text;
    /**
     * Labels under the three footer totals; setFooter switches each one between a default resource
     * name, a configured column name and blank.
     */
    TextView bottomFieldOne, bottomFieldTwo, bottomFieldThree;
    private String header;
    /**
     * Last item count passed to useViewFlipper; onPageSelected reads it so that returning to tab 0
     * advances the flipper only when items were counted.
     */
    int count=0;
    private ViewFlipper viewFlipperSlider;
    /**
     * Receiver registered through setSelectAllListener; the checkbox listener forwards every
     * change to it, so it has to be registered before the user can toggle the box.
     */
    SelectAllData selectAllData;
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;

    private ArrayList<CloudHolder> tagList = new ArrayList<>();
    private int missingcount=0;

    /**
     * Replaced by the worker thread on each setFooter run before the UI update is posted, so the
     * posted lambda reads the fresh totals.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    PrefUtils preferences = new PrefUtils();
    /**
     * Stay empty until onCreate copies them from the intent extras; setFooter passes both to the
     * DAO to filter the totals.
     */
    String category = "",mainBrand="";

    public String getHeader() {
        return header;
    }

    /**
     * Getters and setters expose the filter; a new value reaches the footer only on the next
     * setFooter call.
     */
    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category=category;
    }

    public void setMainBrand(String mainBrand) {
        this.mainBrand = mainBrand;
    }

    public String getMainBrand() {
        return mainBrand;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without extras, category and mainBrand keep their empty defaults; with extras but a
        // missing key, getString yields null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = extras.getString(getString(R.string.category));
            mainBrand= extras.getString(getString(R.string.main_brand));
        }

        // The main brand also serves as the screen heading, so this must run before
        // setHeadingText.
        header = mainBrand;

        actionbar_heading_Text = (TextView) this.findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = (TextView) findViewById(R.id.total_missing_qty);
        total_price_textview = (TextView) findViewById(R.id.total_missing_price);
        total_weight_textview = (TextView) findViewById(R.id.total_missing_wt);
        moveToSearchButton = (Button) findViewById(R.id.add_to_search);
        moveToFoundButton = (Button) findViewById(R.id.add_allto_found);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.missing_viewFlipper);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.missing_scb_move_to_search);
        tvSelectAll = (TextView)findViewById(R.id.missing_textview_select_all);
        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);

        setHeadingText(header);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);

        // Tab order fixes the indexes: 0 is MainBrandAllFragment and 1 is MissingSubBrandFragment,
        // and both the page listener and the button handlers depend on them.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        adapter.addFragment(new MainBrandAllFragment(), getResources().getString(R.string.all));
        adapter.addFragment(new MissingSubBrandFragment(), getResources().getString(R.string.category));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        // Evaluated once during onCreate, while the pager is on its first page, so the handlers
        // are attached here; each handler checks the fragment type again at click time.
        if(viewPager.getCurrentItem() == 0)
        {
                moveToSearchButton.setOnClickListener(v->
                {
                    // Fetches the fragment for the current page; the instanceof test yields null
                    // on the sub-brand tab, so the click has no effect there.
                    Object item = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    MainBrandAllFragment fragment = item instanceof MainBrandAllFragment ? (MainBrandAllFragment) item : null;
                    if (fragment != null && fragment.isVisible()) {
                        fragment.moveTagsToSearch(this);
                        // After the selected tags are moved, the select-all box is cleared so it
                        // no longer shows a selection that is gone.
                        selectAllSCB.setChecked(false);
                    }
                });

                moveToFoundButton.setOnClickListener(v->
                {
                    // The move switch stored in preferences gates this action: when it is off, an
                    // error dialog with the restricted-option title appears and nothing is moved.
                    if(!PrefUtils.getMoveSwitchStatus(this)){
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(getString(R.string.s_restricted_option))
                                .setContentText("")
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show();
                    }else {
                        Object item = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                        MainBrandAllFragment fragment = item instanceof MainBrandAllFragment ? (MainBrandAllFragment) item : null;
                        if (fragment != null && fragment.isVisible()) {
                            fragment.addAllToFound();

                        }
                    }
                });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position) {
                // On the sub-brand tab, the fragment's onResume is called directly to refresh its
                // data. The flipper is also moved off child 1, and the select-all controls are
                // hidden.
                if (position == 1 ) {
                    MissingSubBrandFragment fragment = (MissingSubBrandFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        fragment.onResume();
                    }
                    if(viewFlipperSlider.getDisplayedChild()==1)
                    {
                        viewFlipperSlider.showNext();
                    }
                    selectAllSCB.setVisibility(View.GONE);
                    tvSelectAll.setVisibility(View.GONE);

                }

                // Back on the first tab, the select-all controls return. The flipper advances from
                // child 0 only if the last useViewFlipper count is positive: a count of 3 shows
                // the next child, while 0 leaves child 0.
                if(position==0)
                {
                    selectAllSCB.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    if(viewFlipperSlider.getDisplayedChild()==0 && count>0)
                    {
                        viewFlipperSlider.showNext();
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) { }

                @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {  }
        });
        // Passes the new state to the registered SelectAllData. Checking advances the flipper from
        // child 0, and unchecking advances it from child 1.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) ->
        {
            selectAllData.selectAllStatus(isChecked);
            if (viewFlipperSlider.getDisplayedChild() == 0&&isChecked) {
                viewFlipperSlider.showNext();
            }
            if(!isChecked && viewFlipperSlider.getDisplayedChild() == 1)
            {
                viewFlipperSlider.showNext();
            }
        });
    }

    /**
     * Queries the DAO off the main thread, then posts the view updates with runOnUiThread because
     * views may only change on the UI thread; each call starts a new thread.
     */
    public void setFooter() {

        new Thread() {
            public void run() {
                tagList.clear();
                databaseTotalColumn = ValueDAO.getInstance().getMissingMainBrandAndCategoryWiseTotal(category,mainBrand);

                runOnUiThread(() -> {
                    // Each footer column shows the raw total, a configured column total, or "-" for "None"
                    if (UserUtils.isEmpty(preferences.getQuantityNumber(MissingBrandSubBrandTabsActivity.this))) {
                        total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                        bottomFieldOne.setText(getString(R.string.qty));
                    } else {
                        // The "None" match ignores case, so "none" also blanks the column and its
                        // label.
                        if(preferences.getQuantityNumber(MissingBrandSubBrandTabsActivity.this).equalsIgnoreCase("None")){
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        }else {
                            bottomFieldOne.setText(preferences.getQuantityNumber(MissingBrandSubBrandTabsActivity.this));
                            // A configured name both labels the column and, through
                            // compareAndgetTotalValue, picks which value from databaseTotalColumn
                            // is shown.
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue(MissingBrandSubBrandTabsActivity.this,databaseTotalColumn,preferences.getQuantityNumber(MissingBrandSubBrandTabsActivity.this)));
                        }
                    }
                    if(UserUtils.isEmpty(preferences.getPriceNumber(MissingBrandSubBrandTabsActivity.this))) {
                        bottomFieldTwo.setText(getString(R.string.w_price));
                        total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                    } else {
                        if(preferences.getPriceNumber(MissingBrandSubBrandTabsActivity.this).equalsIgnoreCase("None"))
                        {
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        } else {
                            bottomFieldTwo.setText(preferences.getPriceNumber(MissingBrandSubBrandTabsActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue(MissingBrandSubBrandTabsActivity.this,databaseTotalColumn,preferences.getPriceNumber(MissingBrandSubBrandTabsActivity.this)));
                        }
                    }
                    if(UserUtils.isEmpty(preferences.getWeightNumber(MissingBrandSubBrandTabsActivity.this))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235, then
                        // divides back to 12.35.
                        total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight()*100.0)/100.0 + "");
                    }else{
                        if(preferences.getWeightNumber(MissingBrandSubBrandTabsActivity.this).equalsIgnoreCase("None"))
                        {
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        } else{
                            bottomFieldThree.setText(preferences.getWeightNumber(MissingBrandSubBrandTabsActivity.this));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue(MissingBrandSubBrandTabsActivity.this,databaseTotalColumn,preferences.getWeightNumber(MissingBrandSubBrandTabsActivity.this)));
                        }
                    }

                });
            }
        }.start();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Totals reload each time the screen becomes visible, so changes made on other screens
        // show on return.
        setFooter();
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
    public void setHeadingText(String heading)
    {
        actionbar_heading_Text.setText(heading);
    }

    /**
     * Stores the count for onPageSelected. It advances the flipper from child 0 when the count is
     * positive, or from child 1 when the count is zero; any other combination leaves the flipper
     * alone.
     */
    public void useViewFlipper(int count)
    {
        this.count=count;
        if(count>0 &&  viewFlipperSlider.getDisplayedChild()==0){
            viewFlipperSlider.showNext();
        }
        else if (count == 0 && viewFlipperSlider.getDisplayedChild() == 1)
        {
            viewFlipperSlider.showNext();

        }
    }

    @Override
    public void selectedTagsCount(int count) {

    }

    /**
     * Registers the receiver of select-all toggles; a later call replaces the earlier receiver.
     */
    public void setSelectAllListener(SelectAllData selectAllData)
    {
        this.selectAllData=selectAllData;
    }

    /**
     * Hides the select-all checkbox and its label when the count is zero, and shows both for any
     * other count.
     */
    public void updateSelectAll(int count)
    {
        if(count==0)
        {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        }
        else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);

        }
    }
}

/*
 * Shows the missing items for one category as main-brand and type tabs, above a footer of missing
 * totals for that category. onCreate takes the category from the "header" extra, shows it as the
 * heading, builds the two tabs, and sets up the add-all-to-found button and page changes. onStart
 * then has setFooter load the totals on a worker thread and write them to the footer on the UI
 * thread. The count field decides whether returning to the first tab advances the action flipper.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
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
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.MissingAllFragment;
import com.solravia.iceadvance.ui.fragment.MissingMainBrandFragment;
import com.solravia.iceadvance.ui.fragment.MissingTypeFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;

public class MissingCategoryBrandTypeTabsActivity extends FragmentActivity  implements  MissingCount{

    private TextView total_qty_textview, total_price_textview, total_weight_textview;
    private Button moveToSearchButton, moveToFoundButton;
    private TextView actionbar_heading_Text;
    TextView bottomFieldOne, bottomFieldTwo, bottomFieldThree;
    /**
     * Category name from the intent, used both as the heading and as the key for the footer totals
     * query; it stays null without extras.
     */
    private String header;
    /**
     * Read by onPageSelected when the first tab is selected; only a positive value advances the
     * flipper.
     */
    int count=0;
    private ViewFlipper viewFlipperSlider;

    private ArrayList<CloudHolder> tagList = new ArrayList<>();
    private int missingcount=0;

    /**
     * Replaced on each setFooter run before the UI update is posted, so the posted lambda reads
     * the new totals.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    PrefUtils preferences = new PrefUtils();

    public String getHeader() {
        return header;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null, which then becomes both the heading and the query
            // argument.
            header = extras.getString("header");
        }

        actionbar_heading_Text = (TextView) this.findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = (TextView) findViewById(R.id.total_missing_qty);
        total_price_textview = (TextView) findViewById(R.id.total_missing_price);
        total_weight_textview = (TextView) findViewById(R.id.total_missing_wt);
        moveToSearchButton = (Button) findViewById(R.id.add_to_search);
        moveToFoundButton = (Button) findViewById(R.id.add_allto_found);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.missing_viewFlipper);
        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);

        // Runs after the heading view is looked up, since setHeadingText writes straight into it.
        setHeadingText(header);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);

        // Position 0 is MissingMainBrandFragment and position 1 is MissingTypeFragment;
        // onPageSelected depends on this order.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        adapter.addFragment(new MissingMainBrandFragment(), getResources().getString(R.string.main_brand));
        adapter.addFragment(new MissingTypeFragment(), getResources().getString(R.string.type));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        // Checked once during onCreate, while the pager is on its first page; only the
        // add-all-to-found button gets a click handler on this screen.
        if(viewPager.getCurrentItem() == 0)
        {
            moveToFoundButton.setOnClickListener(v->
            {
                // When the move switch in preferences is off, the action is refused with an error
                // dialog that has the restricted-option title and an empty body.
                if(!PrefUtils.getMoveSwitchStatus(this)){
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.s_restricted_option))
                            .setContentText("")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }else {
                    MissingAllFragment  fragment = (MissingAllFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        fragment.addAllToFound();
                    }
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the type tab refreshes that fragment by calling its onResume directly
                // and moves the flipper off child 1.
                if (position == 1 ) {
                    MissingTypeFragment fragment = (MissingTypeFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if (fragment != null && fragment.isVisible()) {
                        fragment.onResume();
                    }
                    if(viewFlipperSlider.getDisplayedChild()==1)
                    {
                        viewFlipperSlider.showNext();
                    }
                }
                // Returning to the first tab advances the flipper from child 0 only when count is
                // positive; with the default count of 0, nothing changes.
                if(position==0&&viewFlipperSlider.getDisplayedChild()==0 && count>0)
                {
                    viewFlipperSlider.showNext();
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) { }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {  }
        });
    }

    /**
     * Loads the category totals on a new thread, then posts the footer update with runOnUiThread
     * because views must change on the UI thread.
     */
    public void setFooter() {

        new Thread() {
            public void run() {
                tagList.clear();
                // Totals are filtered by the header alone, so the footer covers the whole category
                // whichever tab is selected.
                databaseTotalColumn = ValueDAO.getInstance().getMissingTotalQTWTPZByCategory(header);
                runOnUiThread(() -> {
                    // Each footer column shows the raw total, a configured column total, or "-" for "None"
                    if (UserUtils.isEmpty(preferences.getQuantityNumber(MissingCategoryBrandTypeTabsActivity.this))) {
                        total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                        bottomFieldOne.setText(getString(R.string.qty));
                    } else {
                        // The "None" match ignores case; a match shows "-" and clears the label.
                        if(preferences.getQuantityNumber(MissingCategoryBrandTypeTabsActivity.this).equalsIgnoreCase("None")){
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        }else {
                            bottomFieldOne.setText(preferences.getQuantityNumber(MissingCategoryBrandTypeTabsActivity.this));
                            // A configured name both labels the column and, through
                            // compareAndgetTotalValue, picks which total is shown.
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue(MissingCategoryBrandTypeTabsActivity.this,databaseTotalColumn,preferences.getQuantityNumber(MissingCategoryBrandTypeTabsActivity.this)));
                        }
                    }
                    if(UserUtils.isEmpty(preferences.getPriceNumber(MissingCategoryBrandTypeTabsActivity.this))) {
                        // Empty price preference: the raw DAO price appears under the default
                        // price label.
                        bottomFieldTwo.setText(R.string.w_price);
                        total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                    } else {
                        if(preferences.getPriceNumber(MissingCategoryBrandTypeTabsActivity.this).equalsIgnoreCase("None"))
                        {
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        } else {
                            bottomFieldTwo.setText(preferences.getPriceNumber(MissingCategoryBrandTypeTabsActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue(MissingCategoryBrandTypeTabsActivity.this,databaseTotalColumn,preferences.getPriceNumber(MissingCategoryBrandTypeTabsActivity.this)));
                        }
                    }
                    if(UserUtils.isEmpty(preferences.getWeightNumber(MissingCategoryBrandTypeTabsActivity.this))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // Rounds to two decimals: a weight of 5.678 becomes 567.8, rounds to 568,
                        // then divides back to 5.68.
                        total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight()*100.0)/100.0 + "");
                    }else{
                        if(preferences.getWeightNumber(MissingCategoryBrandTypeTabsActivity.this).equalsIgnoreCase("None"))
                        {
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        } else{
                            bottomFieldThree.setText(preferences.getWeightNumber(MissingCategoryBrandTypeTabsActivity.this));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue(MissingCategoryBrandTypeTabsActivity.this,databaseTotalColumn,preferences.getWeightNumber(MissingCategoryBrandTypeTabsActivity.this)));
                        }
                    }

                });
            }
        }.start();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the totals each time the screen becomes visible.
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

    @Override
    public void selectedTagsCount(int count) {

    }


}

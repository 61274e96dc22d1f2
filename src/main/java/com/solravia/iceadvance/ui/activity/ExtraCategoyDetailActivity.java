/*
 * Shows one category's extra items in a paged list, with a totals footer, a select-all checkbox
 * and a button that adds the selected item codes to a comma-separated search string kept in
 * preferences. onCreate reads the category from the intent extras, caches the category's total row
 * count, binds an adapter over tagList and starts the footer totals query on a worker thread.
 * onResume reloads the first page, and the scroll listener appends further pages of PAGE_SIZE
 * rows. selected_tags is passed to the adapter and read by moveTagsToSearch. The selectAll flag
 * set by the checkbox is read again whenever a later page is appended.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.ExtrasAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity serves as its own callback target for the adapter through the three implemented
 * interfaces, and as the owner of the shared selection list.
 */
public class ExtraCategoyDetailActivity extends AppCompatActivity implements
        MissingCount, AddToSearch, SelectAllData {

    private TextView actionbar_heading_Text;
    private String header;
    private TextView total_qty_textview;
    private TextView total_price_textview;
    private TextView total_weight_textview;
    private ListView show_found_category;
    private ArrayList<CloudHolder> tagList = new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Row count for the category, read once in onCreate. load compares the adapter count against
     * it to decide whether another page exists.
     */
    private int TOTAL_COUNT;
    private ExtrasAdapter foundCategoyDetailAdapter;
    private ProgressBar pbLoading;
    /**
     * Number of rows fetched per query, used both for the first page and for each appended page.
     */
    int PAGE_SIZE = 200;
    private PrefUtils prefUtils = new PrefUtils();
    protected View footerView;
    /**
     * Set when a page request starts and cleared at the end of loadPaginatedData, so repeated
     * scroll events cannot start a second load at the same time.
     */
    protected boolean loading = false;
    private String mismatchLocation;
    public final static String FOUND_ACTIVITY_INSTANCE = "activityFoundBoolean";
    private boolean foundActivityInstance = true;
    private TextView bottomFieldOne;
    private TextView bottomFieldThree;
    private TextView bottomFieldTwo;
    private ViewFlipper viewFlipperSlider;
    private Button moveToSearchButton;
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;
    /**
     * Mirrors the select-all checkbox so that pages loaded later also get their rows marked as
     * moved.
     */
    private boolean selectAll = false;
    SelectAllData selectAllData;
    /**
     * Item codes chosen for the search string; onCreate passes this list to the adapter.
     */
    ArrayList<String> selected_tags = new ArrayList<>();

    /**
     * Switches the flipper to its next child when the selection becomes non-empty while child 0
     * shows, and again when it becomes empty while child 1 shows. The field then refers to the
     * passed list itself.
     */
    public void passArraysListSearchItems(ArrayList<String> selected_tags) {
        if(selected_tags.size()>0 && viewFlipperSlider.getDisplayedChild() == 0){
            viewFlipperSlider.showNext();
        }else if(selected_tags.size()==0 && viewFlipperSlider.getDisplayedChild() == 1){
            viewFlipperSlider.showNext();
        }
        this.selected_tags = selected_tags;
    }

    @Override
    public void selectedTagsCount(int selectedTagsCount) {

    }

    @Override
    public void passArrayListData(ArrayList<String> selected_tags) {

    }

    @Override
    public void selectAllStatus(boolean selected) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_category_activity_layout);
        // Keeps the screen on while the list is shown; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pbLoading = (ProgressBar) findViewById(R.id.act_found_pb);
        getSupportActionBar().hide();
        Bundle extras = getIntent().getExtras();
        header = extras.getString("header");
        foundActivityInstance = extras.getBoolean(FOUND_ACTIVITY_INSTANCE);
        // Queried before the adapter exists so that load has an upper bound from the first scroll
        // event onward.
        TOTAL_COUNT = ValueDAO.getInstance().getExtraByCategoryCount(header);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once and reused as the loading row. It is added before each page load and
        // removed at the start of loadPaginatedData.
        footerView = inflater.inflate(R.layout.footer, null, false);
        actionbar_heading_Text = (TextView) findViewById(R.id.category_heading_Text);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.found_viewFlipper);
        setHeadingText(header);

        total_qty_textview = (TextView) findViewById(R.id.total_found_qty);
        total_price_textview = (TextView) findViewById(R.id.total_found_price);
        total_weight_textview = (TextView) findViewById(R.id.total_found_wt);

        show_found_category = (ListView) findViewById(R.id.found_category_activity_listview);
        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);

        // Starts over the still-empty tagList. The activity is passed twice, as the callback for
        // two of the roles it implements.
        foundCategoyDetailAdapter = new ExtrasAdapter(this, R.id.all_found_tag_id,
                tagList, this, this,selected_tags,false);
        show_found_category.setAdapter(foundCategoyDetailAdapter);

        moveToSearchButton = (Button) findViewById(R.id.found_add_to_search);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = (TextView) findViewById(R.id.found_textview_select_all);

        show_found_category.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Each qualifying scroll sets loading before the load runs, so the next onScroll
                // returns false from load until the page has been appended.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    show_found_category.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });
        // Applies the selection to the rows first, then shows flipper child 1 when the box is
        // checked and leaves it when the box is cleared.
        selectAllSCB.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            selectsAllStatus(isChecked);
            if(viewFlipperSlider.getDisplayedChild()==0 && isChecked){
                viewFlipperSlider.showNext();
            }
            if(!isChecked && viewFlipperSlider.getDisplayedChild()==1){
                viewFlipperSlider.showNext();
            }
        });
        // The selection is pushed into the search string before the box is unchecked. Unchecking
        // then clears selected_tags and unmarks rows through selectsAllStatus(false).
        moveToSearchButton.setOnClickListener(v -> {
            moveTagsToSearch();
            selectAllSCB.setChecked(false);
        });
        // Called last, after the text views it fills have been looked up.
        setFooter();
    }

    public void setHeadingText(String ContainerHeading) {
        actionbar_heading_Text.setText(ContainerHeading);
    }

    // Loads the next page once the last row is fully visible and more rows remain
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True only when the last visible row is the last item and its bottom edge lies within the
        // list height. Example: first=190, visible=10, total=200 with the bottom row fully on
        // screen passes, and with 200 rows loaded out of TOTAL_COUNT 450 a page is fetched.
        boolean flag = (firstVisibleItem + visibleItemCount == totalItemCount &&
                        show_found_category.getChildAt(visibleItemCount - 1) != null &&
                        show_found_category.getChildAt(visibleItemCount - 1).
                        getBottom() <= show_found_category.getHeight());
        boolean count = foundCategoyDetailAdapter.getCount() < TOTAL_COUNT;
        return flag && count && !loading;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress bar shows and touches are blocked until the posted block below restores
        // them.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread() {
            public void run() {
                // The database query runs inside the block posted to the UI thread, so it runs on
                // the main thread.
                runOnUiThread(() -> {
                    tagList.clear();
                    // The offset is the adapter's count as read after tagList is cleared.
                    tagList.addAll(ValueDAO.getInstance()
                            .getExtraListByCategoryByLimitOffset(header,
                                    foundCategoyDetailAdapter.getCount(), PAGE_SIZE));
                    // A fresh adapter replaces the earlier one, and the same tagList and
                    // selected_tags are handed to it.
                    foundCategoyDetailAdapter = new ExtrasAdapter(ExtraCategoyDetailActivity.this,
                            R.id.all_found_tag_id, tagList, ExtraCategoyDetailActivity.this,
                            ExtraCategoyDetailActivity.this,selected_tags,false);
                    show_found_category.setAdapter(foundCategoyDetailAdapter);
                    foundCategoyDetailAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        }.start();
    }

    public void loadPaginatedData() {
        // The footer comes off before the rows are appended, so the footer is not part of the
        // count used by the next load check.
        show_found_category.removeFooterView(footerView);
        ArrayList<CloudHolder> newlyLoaded = ValueDAO.getInstance()
                .getExtraListByCategoryByLimitOffset(header,
                        foundCategoyDetailAdapter.getCount(), PAGE_SIZE);
        // With select-all active, each new row is marked before it is added, so rows appended
        // later show as selected too.
        if(selectAll) {
            for (CloudHolder object : newlyLoaded) {
                if(selectAll){
                    object.setMovedToSearch(true);
                } else{
                    object.setMovedToSearch(false);
                }

            }
        }
        tagList.addAll(
                newlyLoaded);
        foundCategoyDetailAdapter.notifyDataSetChanged();
        // Re-arms scroll loading only after the new rows are in the adapter.
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Replaced on the worker thread in setFooter and read afterwards inside the posted UI block.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    private void setFooter() {
        // Empties the row list before the totals load; onResume fills it afterwards.
        tagList.clear();
        new Thread() {
            public void run() {
                databaseTotalColumn = ValueDAO.getInstance().getExtraTotalQTWTPZByCategory(header);
                runOnUiThread(() -> {
                    // Each of the three columns follows the same rule. An empty preference shows
                    // the raw database total with the default label, and "None" (any case) shows
                    // "-" with a blank label. Any other value becomes the label, and its figure
                    // comes from UserUtils.compareAndgetTotalValue.
                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(ExtraCategoyDetailActivity.this)))
                    {
                        int qty = databaseTotalColumn.getQty();
                        total_qty_textview.setText("" + qty);
                        bottomFieldOne.setText(getResources().getString(R.string.qty));
                    } else
                    {
                        if (prefUtils.getQuantityNumber(ExtraCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        } else {
                            bottomFieldOne.setText(prefUtils.getQuantityNumber(ExtraCategoyDetailActivity.this));
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue(ExtraCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getQuantityNumber(ExtraCategoyDetailActivity.this)));
                        }
                    }


                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(ExtraCategoyDetailActivity.this))) {
                        double price = databaseTotalColumn.getPrice();
                        bottomFieldTwo.setText(getResources().getString(R.string.price));
                        total_price_textview.setText("" + price);
                    } else {
                        if (prefUtils.getPriceNumber(ExtraCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        } else {
                            bottomFieldTwo.setText(prefUtils.getPriceNumber(ExtraCategoyDetailActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue(ExtraCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getPriceNumber(ExtraCategoyDetailActivity.this)));
                        }
                    }

                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(ExtraCategoyDetailActivity.this))) {
                        double weight = databaseTotalColumn.getWeight();

                        bottomFieldThree.setText(getResources().getString(R.string.w_weight));
                        // Rounds to two decimals. Example: 3.14159 becomes 314.159, rounds to 314
                        // and prints as 3.14.
                        total_weight_textview.setText("" + (Math.round(weight * 100.0) / 100.0));
                    } else {
                        if (prefUtils.getWeightNumber(ExtraCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        } else {
                            bottomFieldThree.setText(prefUtils.getWeightNumber(ExtraCategoyDetailActivity.this));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue(ExtraCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getWeightNumber(ExtraCategoyDetailActivity.this)));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Merges the selected codes into the stored search string, then clears the selection.
     */
    public void moveTagsToSearch() {
        // Line breaks are stripped before splitting on commas, so codes split across lines do not
        // keep stray characters.
        String searchFromUserLogin = prefUtils.getSearchText(ExtraCategoyDetailActivity.this).
                replace("\n", "").
                replace("\r", "");
        String searchTextArray[] = searchFromUserLogin.split(",");
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(searchTextArray));
        // Splitting an empty string yields one empty element; clearing it lets the first code be
        // stored without a leading comma.
        if (arrayList.size() == 1 && UserUtils.isEmpty(arrayList.get(0))) {
            arrayList.clear();
        }

        // Codes already present are skipped. Example: stored "A,B" with selection [B,C] gives
        // "A,B,C", and stored "" with [C,D] gives "C", then "C,D", because C is added to arrayList
        // so D takes the append branch.
        for (int i = 0; i < selected_tags.size(); i++) {
            if (!arrayList.contains(selected_tags.get(i)) && arrayList.size() > 0) {
                prefUtils.putSearchText(ExtraCategoyDetailActivity.this, prefUtils.getSearchText(ExtraCategoyDetailActivity.this) + "," + selected_tags.get(i));
            } else if (!arrayList.contains(selected_tags.get(i)) && arrayList.size() == 0) {
                prefUtils.putSearchText(ExtraCategoyDetailActivity.this, selected_tags.get(i));
                arrayList.add(selected_tags.get(i));
            }
        }
        // The selection is emptied and every loaded row is unmarked, so the list shows nothing
        // selected after the move.
        selected_tags.clear();
        for (int j = 0; j < tagList.size(); j++) {
            tagList.get(j).setMovedToSearch(false);
            foundCategoyDetailAdapter.notifyDataSetChanged();
        }
        Toast.makeText(ExtraCategoyDetailActivity.this, getResources().getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();
    }


    /**
     * Marks or unmarks every loaded row. Selecting fills selected_tags with all of the category's
     * item codes from the database, including rows not yet paged in.
     */
    public void selectsAllStatus(boolean selected) {
        selectAll = selected;
        for (CloudHolder object : tagList) {
            if(selected){
                object.setMovedToSearch(true);
            } else{
                object.setMovedToSearch(false);
            }
        }
        if (!selected) {
            selected_tags.clear();
        } else {
            selected_tags.clear();
            selected_tags.addAll(ValueDAO.getInstance().getAllExtraItemCodesByCat(header));
        }
        foundCategoyDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the select-all text and checkbox when the count is zero, and shows them for any other
     * count.
     */
    public void updateSelectAll(int foundCount) {
        if(foundCount==0){
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        }else{
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }
}

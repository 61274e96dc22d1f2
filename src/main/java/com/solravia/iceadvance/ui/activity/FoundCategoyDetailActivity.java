/*
 * Shows the item rows of one category, either as found items or as mismatched items at one
 * location, and lets the user mark rows and append their item codes to a stored comma-separated
 * search text. A boolean intent extra picks the mode, and that choice steers every count, page,
 * total and select-all query. onCreate reads the extras, fetches the total row count, wires the
 * list, checkbox and button listeners, and starts the footer totals on a background thread.
 * onResume loads the first page on another thread while touches are blocked. Scrolling to the end
 * then appends pages on the UI thread until the adapter holds TOTAL_COUNT rows.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Context;
import android.content.Intent;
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
 * This instance is passed to ExtrasAdapter three times, as the context and as two further
 * constructor arguments, so the adapter reaches this activity through each of them.
 */
public class FoundCategoyDetailActivity extends AppCompatActivity
        implements MissingCount, AddToSearch, SelectAllData {

    private TextView total_qty_textview, total_price_textview, total_weight_textview;
    private ListView show_found_category;
    private TextView actionbar_heading_Text;
    TextView bottomFieldOne,bottomFieldTwo,bottomFieldThree;
    private ViewFlipper viewFlipperSlider;
    private String header;
    /**
     * The same list object is cleared and refilled rather than reassigned, so every adapter built
     * with it sees the rows added later.
     */
    private ArrayList<CloudHolder> tagList = new ArrayList<>();
    private final Gson gson = new Gson();

    private ExtrasAdapter foundCategoyDetailAdapter;
    protected View footerView;
    /**
     * Rows per fetch; each later page passes the adapter's current count as its offset.
     */
    int PAGE_SIZE = 200;
    private PrefUtils prefUtils = new PrefUtils();
    /**
     * Set in onScroll before a page is fetched and cleared at the end of loadPaginatedData; load()
     * returns false while it is set.
     */
    protected boolean loading = false;

    /**
     * True selects the found queries, false selects the mismatch queries that also take
     * mismatchLocation. It is overwritten in onCreate, and Bundle.getBoolean gives false when the
     * extra is absent, so a missing flag means mismatch mode.
     */
    private boolean foundActivityInstance = true;
    private String mismatchLocation;
    /**
     * Fetched once in onCreate and used as the upper bound for paging.
     */
    private int TOTAL_COUNT;
    /**
     * Footer totals. Found mode and database mismatch mode replace it with a query result; ERP
     * all-locations mode adds each matching row's fields into this object.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    private Button moveToSearchButton;
    SmoothCheckBox selectAllSCB;

    TextView tvSelectAll;
    /**
     * Mirrors the select-all checkbox; pages loaded while it is true have their rows marked as
     * they arrive.
     */
    private boolean selectAll = false;

    private ProgressBar pbLoading;


    /**
     * Key of the boolean extra that picks found mode over mismatch mode.
     */
    public static final String FOUND_ACTIVITY_INSTANCE = "activityFoundBoolean";
    SelectAllData selectAllData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_category_activity_layout);

        // Keeps the screen on while this screen is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pbLoading = findViewById(R.id.act_found_pb);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The activity must be started with extras, and header must be among them.
        header = bundle.getString("header");
        foundActivityInstance = bundle.getBoolean(FOUND_ACTIVITY_INSTANCE);

        if (!foundActivityInstance) {
            // The location is read only in mismatch mode, where every mismatch query needs it.
            mismatchLocation = bundle.getString("location");
        }

        if (foundActivityInstance) {
            TOTAL_COUNT = ValueDAO.getInstance().getFoundByCategoryCount(header);
        }

        if (!foundActivityInstance) {
            TOTAL_COUNT = ValueDAO.getInstance().getMismatchByCategoryCount(header, mismatchLocation);
        }

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent so the same view can be added in onScroll and removed again
        // at the start of loadPaginatedData.
        footerView = inflater.inflate(R.layout.footer, null, false);

        actionbar_heading_Text = findViewById(R.id.category_heading_Text);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.found_viewFlipper);
        setHeadingText(header);
        total_qty_textview = findViewById(R.id.total_found_qty);
        total_price_textview = findViewById(R.id.total_found_price);
        total_weight_textview = findViewById(R.id.total_found_wt);
        bottomFieldOne = findViewById(R.id.bottom_field_one);
        bottomFieldTwo = findViewById(R.id.bottom_field_two);
        bottomFieldThree = findViewById(R.id.bottom_field_three);

        show_found_category = findViewById(R.id.found_category_activity_listview);

        // Built over the still-empty tagList so the list has an adapter before onResume replaces
        // it with one over the first page. selected_tags is already non-null here because field
        // initializers run before onCreate.
        foundCategoyDetailAdapter = new ExtrasAdapter(this, R.id.all_found_tag_id,
                tagList, this, this, selected_tags, false);
        show_found_category.setAdapter(foundCategoyDetailAdapter);

        moveToSearchButton = findViewById(R.id.found_add_to_search);
        selectAllSCB = findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = findViewById(R.id.found_textview_select_all);

        show_found_category.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is set first, so any onScroll call made while this page is in progress
                // gets false from load().
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    show_found_category.addFooterView(footerView, null, false);
                    // Runs synchronously on the UI thread, so the footer added just above is
                    // removed inside this same call.
                    loadPaginatedData();
                }
            }
        });

        // Marks or unmarks every row first, then turns the flipper from child 0 when checked and
        // from child 1 when unchecked. Any other pairing leaves it where it is.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectsAllStatus(isChecked);
            if (viewFlipperSlider.getDisplayedChild() == 0 && isChecked){
                viewFlipperSlider.showNext();
            }
            if (!isChecked && viewFlipperSlider.getDisplayedChild() == 1){
                viewFlipperSlider.showNext();

            }
        });
        // Appends the selected codes to the search text, then unchecks the select-all box.
        moveToSearchButton.setOnClickListener(v ->
        {
            moveTagsToSearch();
            selectAllSCB.setChecked(false);
        });

        // Started after all views are bound, because the background result is written into the
        // footer text views.
        setFooter();
    }

    public void setHeadingText(String text) {
        actionbar_heading_Text.setText(text);
    }

    // Next page is due when the last row is fully visible and more rows remain in the database.
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean flag = false;
        // True only when the last adapter position is on screen, for example first 190 plus
        // visible 10 equals total 200.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // getChildAt counts from the first visible row, so index visibleItemCount - 1 is the
            // last visible child. Its bottom at or above the list height means it is fully shown.
            // With 200 rows loaded, TOTAL_COUNT 450 and the last row fully shown, load returns
            // true.
            final boolean lastCheckinitem = show_found_category.getChildAt(visibleItemCount - 1) != null &&
                    show_found_category.getChildAt(visibleItemCount - 1).getBottom() <= show_found_category.getHeight();
            flag = foundCategoyDetailAdapter.getCount() < TOTAL_COUNT && lastCheckinitem;
        }
        return flag && !loading;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress bar is shown and touches are blocked until the UI-thread block below has
        // installed the first page.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread() {
            @Override
            public void run() {
                // Rows are gathered in a local list so that tagList is changed only on the UI
                // thread.
                final ArrayList<CloudHolder> loaded = new ArrayList<>();

                if (foundActivityInstance) {
                    loaded.addAll(ValueDAO.getInstance()
                            .getFoundListByCategoryByLimitOffset(
                                    header,
                                    0, PAGE_SIZE));
                }

                if (!foundActivityInstance) {
                    // In ERP all-locations mode the rows come from the stored JSON string instead
                    // of the database, filtered by category and with no page limit.
                    if (prefUtils.getERPFlag(getApplicationContext()) &&
                            prefUtils.getLocationAllFlag(FoundCategoyDetailActivity.this)) {
                        CloudHolder[] aArray = gson.fromJson(prefUtils.getMismatchDataWS(getApplicationContext()), CloudHolder[].class);
                        CloudHolder cloudHolder;
                        // Gson returns null for a null or empty string, which leaves the list
                        // empty.
                        if (aArray != null) {
                            for (int i = 0; i < aArray.length; i++) {
                                cloudHolder = aArray[i];
                                // The comparison ignores case, and because it is called on header,
                                // a row with a null category simply does not match.
                                if (header.equalsIgnoreCase(cloudHolder.getCategory())) {
                                    loaded.add(cloudHolder);
                                }
                            }
                        }
                    } else {
                        // First page of mismatch rows at offset 0 for this category and location.
                        loaded.addAll(ValueDAO.getInstance()
                                .getMismatchListByCategoryByLimitOffset(header,
                                        0,
                                        mismatchLocation,
                                        PAGE_SIZE));
                    }
                }

                runOnUiThread(() -> {
                    // This runs on every resume, so pages loaded earlier are dropped, and
                    // scrolling has to load them again.
                    tagList.clear();
                    tagList.addAll(loaded);
                    // A new adapter is built over the refilled tagList together with the current
                    // selected_tags.
                    foundCategoyDetailAdapter = new ExtrasAdapter(
                            FoundCategoyDetailActivity.this,
                            R.id.all_found_tag_id, tagList, FoundCategoyDetailActivity.this,
                            FoundCategoyDetailActivity.this, selected_tags, false);
                    show_found_category.setAdapter(foundCategoyDetailAdapter);
                    foundCategoyDetailAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        }.start();
    }

    public void loadPaginatedData() {

        // The footer is taken off before the rows are added.
        show_found_category.removeFooterView(footerView);
        if (foundActivityInstance) {
            ArrayList<CloudHolder> data = ValueDAO.getInstance()
                    .getFoundListByCategoryByLimitOffset(header, foundCategoyDetailAdapter.getCount(), PAGE_SIZE);
            // While select-all is on, the new rows are marked as they arrive, because
            // selected_tags already holds every code from the database.
            if (selectAll) {
                for (CloudHolder data1 : data) {
                    if (selectAll) {
                        data1.setMovedToSearch(true);
                    } else {
                        data1.setMovedToSearch(false);
                    }
                }
            }
            tagList.addAll(data);
        }
        // In ERP all-locations mode every row is already loaded from the stored JSON.
        if (!foundActivityInstance && !(prefUtils.getERPFlag(getApplicationContext()) &&
                prefUtils.getLocationAllFlag(FoundCategoyDetailActivity.this))) {

            // Same paging as the found branch, with the location added to the query.
            ArrayList<CloudHolder> data = ValueDAO.getInstance()
                    .getMismatchListByCategoryByLimitOffset(header, foundCategoyDetailAdapter.getCount(), mismatchLocation, PAGE_SIZE);
            if (selectAll) {
                for (CloudHolder data1 : data) {
                    if (selectAll) {
                        data1.setMovedToSearch(true);
                    } else {
                        data1.setMovedToSearch(false);
                    }
                }
            }
            tagList.addAll(data);
        }
        foundCategoyDetailAdapter.notifyDataSetChanged();
        // Cleared only after the rows are in the adapter, so the next scroll to the end can
        // trigger the following page.
        loading = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Computes the footer totals off the UI thread, then writes three label and value pairs on it.
     * For each of quantity, price and weight, the stored preference decides the display. An empty
     * preference shows the default label and the raw total. "None", in any case, shows "-" with a
     * blank label. Any other text becomes the label, and UserUtils.compareAndgetTotalValue
     * supplies the value.
     */
    private void setFooter() {
        new Thread() {
            @Override
            public void run() {
                if (foundActivityInstance == true) {
                    // Found-mode totals for this category come from one database call.
                    databaseTotalColumn = ValueDAO.getInstance()
                            .getFoundCategoriesOrZONECustomTotalValue(
                                    "CH", "Category", header);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (UserUtils.isEmpty(prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this))) {
                                total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                                bottomFieldOne.setText(getString(R.string.qty));
                            } else {
                                if (prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                                    total_qty_textview.setText("-");
                                    bottomFieldOne.setText("");
                                } else {
                                    bottomFieldOne.setText(prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this));
                                    total_qty_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this)));
                                }
                            }

                            if (UserUtils.isEmpty(prefUtils.getPriceNumber(FoundCategoyDetailActivity.this))) {
                                bottomFieldTwo.setText(getString(R.string.w_price));
                                total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                            } else {
                                if (prefUtils.getPriceNumber(FoundCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                                    total_price_textview.setText("-");
                                    bottomFieldTwo.setText("");
                                } else {
                                    bottomFieldTwo.setText(prefUtils.getPriceNumber(FoundCategoyDetailActivity.this));
                                    total_price_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getPriceNumber(FoundCategoyDetailActivity.this)));
                                }
                            }

                            if (UserUtils.isEmpty(prefUtils.getWeightNumber(FoundCategoyDetailActivity.this))) {
                                bottomFieldThree.setText(getString(R.string.w_weight));
                                // The weight is rounded to two decimals: 12.3456 becomes 1234.56,
                                // rounds to 1235, then divides back to 12.35.
                                total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0 + "");
                            } else {
                                if (prefUtils.getWeightNumber(FoundCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                                    total_weight_textview.setText("-");
                                    bottomFieldThree.setText("");
                                } else {
                                    bottomFieldThree.setText(prefUtils.getWeightNumber(FoundCategoyDetailActivity.this));
                                    total_weight_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getWeightNumber(FoundCategoyDetailActivity.this)));
                                }
                            }
                        }
                    });
                } else {

                    if (prefUtils.getERPFlag(getApplicationContext()) &&
                            prefUtils.getLocationAllFlag(FoundCategoyDetailActivity.this)) {
                        // The JSON is parsed only when the stored string is non-empty, so no rows
                        // means the totals object stays as it was.
                        if (!UserUtils.isEmpty(prefUtils.getMismatchDataWS(getApplicationContext()))) {
                            CloudHolder[] aArray = gson.fromJson(prefUtils.getMismatchDataWS(getApplicationContext()), CloudHolder[].class);
                            CloudHolder cloudHolder;
                            for (int i = 0; i < aArray.length; i++) {
                                cloudHolder = aArray[i];
                                if (cloudHolder.getCategory().equalsIgnoreCase(header)) {
                                    // Each field of a matching row is added into the running
                                    // totals. The footer's default weight is the sum of Gross_Wt,
                                    // and its default quantity and price are the sums of Qty and
                                    // Tag_Price.
                                    databaseTotalColumn.setPrice(databaseTotalColumn.getPrice() + cloudHolder.getTag_Price());
                                    databaseTotalColumn.setCarat(databaseTotalColumn.getCarat() + cloudHolder.getCarat());
                                    databaseTotalColumn.setDia_pcs(databaseTotalColumn.getDia_pcs() + cloudHolder.getDia_pcs());
                                    databaseTotalColumn.setDiawt(databaseTotalColumn.getDiawt() + cloudHolder.getDia_Wt());
                                    databaseTotalColumn.setGold_ot_wt(databaseTotalColumn.getGold_ot_wt() + cloudHolder.getGold_Oth_Wt());
                                    databaseTotalColumn.setNetwt(databaseTotalColumn.getNetwt() + cloudHolder.getNet_Wt());
                                    databaseTotalColumn.setOt_st_wt(databaseTotalColumn.getOt_st_wt() + cloudHolder.getOt_st_Wt());
                                    databaseTotalColumn.setPearl_wt(databaseTotalColumn.getPearl_wt() + cloudHolder.getPearl_wt());
                                    databaseTotalColumn.setPrice2(databaseTotalColumn.getPrice2() + cloudHolder.getPrice_2());
                                    databaseTotalColumn.setWeight(databaseTotalColumn.getWeight() + cloudHolder.getGross_Wt());
                                    databaseTotalColumn.setStwt(databaseTotalColumn.getStwt() + cloudHolder.getSt_Wt());
                                    databaseTotalColumn.setSilvr_wt(databaseTotalColumn.getSilvr_wt() + cloudHolder.getSilver_Wt());
                                    databaseTotalColumn.setQty(databaseTotalColumn.getQty() + cloudHolder.getQty());
                                }
                            }
                        }
                    } else {
                        // The total query takes the category and mismatchLocation, like the list and count.
                        databaseTotalColumn = ValueDAO.getInstance().
                                getMismatchTotalQTWTPZByCategory(header, mismatchLocation);
                    }
                    // Same display rules as the found branch, applied to the mismatch totals.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (UserUtils.isEmpty(prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this))) {
                                total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                                bottomFieldOne.setText(getString(R.string.qty));
                            } else {
                                if (prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                                    total_qty_textview.setText("-");
                                    bottomFieldOne.setText("");
                                } else {
                                    bottomFieldOne.setText(prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this));
                                    total_qty_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getQuantityNumber(FoundCategoyDetailActivity.this)));
                                }
                            }

                            if (UserUtils.isEmpty(prefUtils.getPriceNumber(FoundCategoyDetailActivity.this))) {
                                bottomFieldTwo.setText(getString(R.string.w_price));
                                total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                            } else {
                                if (prefUtils.getPriceNumber(FoundCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                                    total_price_textview.setText("-");
                                    bottomFieldTwo.setText("");
                                } else {
                                    bottomFieldTwo.setText(prefUtils.getPriceNumber(FoundCategoyDetailActivity.this));
                                    total_price_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getPriceNumber(FoundCategoyDetailActivity.this)));
                                }
                            }

                            if (UserUtils.isEmpty(prefUtils.getWeightNumber(FoundCategoyDetailActivity.this))) {
                                bottomFieldThree.setText(getString(R.string.w_weight));
                                total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0 + "");
                            } else {
                                if (prefUtils.getWeightNumber(FoundCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                                    total_weight_textview.setText("-");
                                    bottomFieldThree.setText("");
                                } else {
                                    bottomFieldThree.setText(prefUtils.getWeightNumber(FoundCategoyDetailActivity.this));
                                    total_weight_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyDetailActivity.this, databaseTotalColumn, prefUtils.getWeightNumber(FoundCategoyDetailActivity.this)));
                                }
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Item codes chosen for search. selectsAllStatus fills it from the database,
     * passArraysListSearchItems replaces it, and moveTagsToSearch empties it after use.
     */
    ArrayList<String> selected_tags = new ArrayList<>();

    public void moveTagsToSearch() {
        // Line breaks are stripped before splitting on commas, so codes spread over lines still
        // compare equal.
        String excitingSearches = prefUtils.getSearchText(this).replace("\r", "").replace("\n", "");
        ArrayList<String> excitingSearchTexts = new ArrayList<>(Arrays.asList(excitingSearches.split(",")));

        // Splitting an empty string yields one empty element, so the list is cleared to mean there
        // are no earlier searches.
        if (excitingSearchTexts.size() == 1 && UserUtils.isEmpty(excitingSearchTexts.get(0))) {
            excitingSearchTexts.clear();
        }

        for (int i = 0; i < selected_tags.size(); i++) {
            // With earlier entries, ",code" is appended to the stored text, which is re-read on
            // each pass, so every code is added after the previous one.
            if (!excitingSearchTexts.contains(selected_tags.get(i)) && excitingSearchTexts.size() > 0) {
                prefUtils.putSearchText(this, prefUtils.getSearchText(this) + "," + selected_tags.get(i));
            } else if (!excitingSearchTexts.contains(selected_tags.get(i)) && excitingSearchTexts.size() == 0) {
                prefUtils.putSearchText(this, selected_tags.get(i));
                excitingSearchTexts.add(selected_tags.get(i));
            }
        }
        // After the append, the selection is emptied and every loaded row is unmarked, so the list
        // shows nothing chosen.
        selected_tags.clear();
        for (int i = 0; i < tagList.size(); i++) {
            tagList.get(i).setMovedToSearch(false);
            foundCategoyDetailAdapter.notifyDataSetChanged();
        }
        // The toast is shown whether or not any code was new.
        Toast.makeText(FoundCategoyDetailActivity.this,
                getResources().getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectedTagsCount(int count) {

    }

    @Override
    public void selectAllStatus(boolean b) {

    }

    @Override
    public void passArrayListData(ArrayList<String> selected_tags) {

    }

    /**
     * Marks or unmarks every loaded row. On select-all, selected_tags becomes every item code of
     * the category (in mismatch mode, of the category at mismatchLocation) from the database, so
     * rows not yet scrolled in are included.
     */
    public void selectsAllStatus(boolean status) {
        // The same status is also kept in selectAll, so loadPaginatedData can mark pages that
        // arrive later.
        selectAll = status;
        if (selectAll) {
            for (CloudHolder data : tagList) {
                if (selectAll) {
                    data.setMovedToSearch(true);
                } else {
                    data.setMovedToSearch(false);
                }
            }
        } else {
            for (CloudHolder data : tagList) {
                if (selectAll) {
                    data.setMovedToSearch(true);
                } else {
                    data.setMovedToSearch(false);
                }
            }
        }
        if (!selectAll)
            selected_tags.clear();
        else {
            selected_tags.clear();
            if (foundActivityInstance) {
                selected_tags.addAll(ValueDAO.getInstance().getAllFoundItemCodesByCat(header));
            } else {
                selected_tags.addAll(ValueDAO.getInstance().getAllMismatchItemCodesByCat(header, mismatchLocation));
            }

        }

        // Redraws the rows so their markings match the new status.
        foundCategoyDetailAdapter.notifyDataSetChanged();

    }

    /**
     * Hides the select-all checkbox and its label when the count passed in is zero, and shows them
     * otherwise.
     */
    public void updateSelectAll(int itemFlippedSize) {
        if (itemFlippedSize == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        } else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }

    public void passArraysListSearchItems(ArrayList<String> moveToSearch_itemcodes) {
        // Turns the flipper to child 1 when codes are selected and on from child 1 when none are,
        // as the select-all listener does.
        if (moveToSearch_itemcodes.size() > 0 && viewFlipperSlider.getDisplayedChild() == 0) {
            viewFlipperSlider.showNext();
        } else if (moveToSearch_itemcodes.size() == 0 && viewFlipperSlider.getDisplayedChild() == 1) {
            viewFlipperSlider.showNext();
        }
        // The caller's list itself is stored, so later moves and select-all changes act on that
        // list.
        selected_tags = moveToSearch_itemcodes;

    }

}

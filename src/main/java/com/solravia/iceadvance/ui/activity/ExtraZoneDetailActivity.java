/*
 * Shows the "extra" items of one zone, named by the "header" intent extra, as a paged list. Rows
 * load PAGE_SIZE at a time from ValueDAO as the user scrolls to the bottom, and a background
 * thread fills in the quantity, price and weight totals. tagList is the shared backing list:
 * onResume refills it and builds a fresh ExtrasAdapter over it, the scroll listener appends pages
 * to it, and select-all and move-to-search rewrite each row's moved-to-search flag in it. Selected
 * item codes collect in selected_tags, and moveTagsToSearch merges them into the comma-separated
 * search text kept by PrefUtils.
 */
package com.solravia.iceadvance.ui.activity;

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

public class ExtraZoneDetailActivity extends AppCompatActivity implements MissingCount, AddToSearch, SelectAllData {

    /**
     * Intent extra key under which callers pass a boolean that onCreate reads.
     */
    public final static String FOUND_ACTIVITY_INSTANCE = "activityFoundBoolean";
    //Layout Variables
    private ListView show_found_category;

    /**
     * Reference to the Progress bar.
     */
    private ProgressBar pbLoading;

    private TextView total_qty_textview, total_price_textview, total_weight_textview;

    //Variables
    private ExtrasAdapter foundCategoyDetailAdapter;

    //Arraylist
    private ArrayList<CloudHolder> tagList = new ArrayList<>();

    //Gson
    private final Gson gson = new Gson();

    /**
     * Rows per database fetch, passed as the limit together with the adapter's current count as
     * the offset.
     */
    int PAGE_SIZE = 200;
    private String header;
    private TextView actionbar_heading_Text;
    private PrefUtils prefUtils = new PrefUtils();
    /**
     * Number of extra rows for the zone, read once in onCreate; paging stops once the adapter
     * holds this many.
     */
    private int TOTAL_COUNT;
    /**
     * Raised while a page is being appended, so repeated onScroll calls at the bottom do not start
     * a second load.
     */
    protected boolean loading = false;
    protected View footerView;
    private Button moveToSearchButton;
    private boolean foundActivityInstance = true;
    private String mismatchLocation;
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    /**
     * Remembers the select-all state so that pages loaded later are marked as well.
     */
    private boolean selectAll = false;
    TextView tvSelectAll;
    SmoothCheckBox selectAllSCB;
    SelectAllData selectAllData;
    private ViewFlipper viewFlipperSlider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_check_tabs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Assign Objects
        pbLoading =  findViewById(R.id.act_stock_check_tab_pb);
        // The header extra picks the zone for every DAO query in this screen, so it must be read
        // before TOTAL_COUNT and the totals are fetched.
        Bundle bundle = getIntent().getExtras();
        header = bundle.getString("header");
        foundActivityInstance = bundle.getBoolean(FOUND_ACTIVITY_INSTANCE);
        TOTAL_COUNT = ValueDAO.getInstance().getExtraByZoneCount(header);

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) ExtraZoneDetailActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        footerView = layoutInflaterAndroid.inflate(R.layout.footer, null, false);
        actionbar_heading_Text =  findViewById(R.id.category_heading_Text);
        viewFlipperSlider = findViewById(R.id.found_viewFlipper);
        setHeadingText(header);
        total_qty_textview =  findViewById(R.id.total_found_qty);
        total_price_textview =  findViewById(R.id.total_found_price);
        total_weight_textview =  findViewById(R.id.total_found_wt);
        show_found_category =  findViewById(R.id.found_category_activity_listview);

        // selected_tags is declared further down but, as a field initializer, is already set when
        // onCreate runs; the adapter receives the list instance current at this point.
        foundCategoyDetailAdapter = new ExtrasAdapter(this, R.id.all_found_tag_id, tagList, this, this, selected_tags, false);
        show_found_category.setAdapter(foundCategoyDetailAdapter);
        moveToSearchButton = (Button) findViewById(R.id.found_add_to_search);
        selectAllSCB = findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = findViewById(R.id.found_textview_select_all);

        show_found_category.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is raised before the fetch so no further scroll event re-enters; the
                // footer added here is removed at the start of loadPaginatedData, which runs in
                // this same call on the UI thread.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    show_found_category.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });

        // Flips the slider forward from child 0 when checked and from child 1 when cleared, so the
        // shown child follows whether a selection exists.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectsAllStatus(isChecked);
            if (viewFlipperSlider.getDisplayedChild() == 0 && isChecked) {
                viewFlipperSlider.showNext();
            }
            if (!isChecked && viewFlipperSlider.getDisplayedChild() == 1) {
                viewFlipperSlider.showNext();
            }
        });

        // Merges the selection into the stored search text, then clears the select-all box.
        moveToSearchButton.setOnClickListener(view -> {
            moveTagsToSearch();
            selectAllSCB.setChecked(false);
        });

        setFooter();
    }


    public void setHeadingText(String text) {
        actionbar_heading_Text.setText(text);
    }

    /**
     * Example: with 200 rows loaded, TOTAL_COUNT 450 and the last row fully visible
     * (firstVisibleItem 190 + visibleItemCount 10 == 200, bottom within the list height), this
     * returns true and the next page is fetched at offset 200; once 450 rows are loaded it stays
     * false.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean viewEnd = (firstVisibleItem + visibleItemCount == totalItemCount && (show_found_category.getChildAt(visibleItemCount - 1) != null && show_found_category.getChildAt(visibleItemCount - 1).getBottom() <= show_found_category.getHeight()));
        return (foundCategoyDetailAdapter.getCount() < TOTAL_COUNT && viewEnd && !loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touch input is blocked while the list reloads and released at the end of the posted
        // block.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        new Thread() {
            @Override
            public void run() {
                // The whole reload runs inside the runOnUiThread block, so tagList and the adapter
                // are changed only on the main thread; a new adapter over the refilled tagList
                // replaces the old one.
                runOnUiThread(() -> {
                    tagList.clear();
                    tagList.addAll(ValueDAO.getInstance().getExtraListByZoneByLimitOffset
                            (header, foundCategoyDetailAdapter.getCount(), PAGE_SIZE));
                    foundCategoyDetailAdapter = new ExtrasAdapter(ExtraZoneDetailActivity.this, R.id.all_found_tag_id, tagList, ExtraZoneDetailActivity.this, ExtraZoneDetailActivity.this, selected_tags, false);
                    show_found_category.setAdapter(foundCategoyDetailAdapter);
                    foundCategoyDetailAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        }.start();
    }

    public void loadPaginatedData() {
        // The footer is removed before appending so it does not stay below the new rows.
        show_found_category.removeFooterView(footerView);
        ArrayList<CloudHolder> paginatedList = ValueDAO.getInstance().getExtraListByZoneByLimitOffset
                (header, foundCategoyDetailAdapter.getCount(), PAGE_SIZE);
        // While select-all is on, each new row is marked moved-to-search before it is appended,
        // matching the rows already on screen.
        if (selectAll) {
            for (CloudHolder temp : paginatedList) {
                if (selectAll) {
                    temp.setMovedToSearch(true);
                } else {
                    temp.setMovedToSearch(false);
                }
            }
        }
        tagList.addAll(paginatedList);
        foundCategoyDetailAdapter.notifyDataSetChanged();
        // Clearing the flag lets load() trigger the next page.
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Totals are queried off the main thread and written to the text views through runOnUiThread.
     */
    private void setFooter() {
        new Thread() {
            @Override
            public void run() {
                databaseTotalColumn = ValueDAO.getInstance().getExtraTotalQTWTPZByZone(header);
                runOnUiThread(() -> {
                    total_qty_textview.setText("" + databaseTotalColumn.getQty());
                    total_price_textview.setText("" + databaseTotalColumn.getPrice());
                    // Weight is rounded to two decimals: 12.3456 * 100 = 1234.56, Math.round gives
                    // 1235, and dividing by 100.0 gives 12.35.
                    total_weight_textview.setText("" + (Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0));
                });
            }
        }.start();
    }

    ArrayList<String> selected_tags = new ArrayList<>();

    @Override
    public void passArrayListData(ArrayList<String> foundIds) {

    }

    /**
     * Receives the current selection; the slider moves forward from child 0 when the selection
     * becomes non-empty and from child 1 when it empties, and the given list becomes
     * selected_tags.
     */
    public void passArraysListSearchItems(ArrayList<String> selectedItems) {
        if (selectedItems.size() > 0 && viewFlipperSlider.getDisplayedChild() == 0) {
            viewFlipperSlider.showNext();
        } else if (selectedItems.size() == 0 && viewFlipperSlider.getDisplayedChild() == 1) {
            viewFlipperSlider.showNext();
        }
        selected_tags = selectedItems;
    }

    @Override
    public void selectedTagsCount(int count) {

    }

    public void moveTagsToSearch() {
        // The stored text is comma-separated; line breaks are stripped before splitting so they do
        // not become part of a code.
        String searchText = prefUtils.getSearchText(this);
        searchText = searchText.replace("\n", "");
        searchText = searchText.replace("\r", "");
        String[] search_ = searchText.split(",");
        ArrayList<String> existingSearch = new ArrayList<String>(Arrays.asList(search_));
        // Splitting a blank string yields a single element; when UserUtils.isEmpty judges it empty
        // the list is cleared, so the first new tag is stored alone without a leading comma.
        if (existingSearch.size() == 1 && UserUtils.isEmpty(existingSearch.get(0))) {
            existingSearch.clear();
        }

        // Example: stored text "" and selection [A, B]: A is stored as "A" and added to
        // existingSearch, so B takes the append branch and the text becomes "A,B". A code already
        // present is skipped.
        for (int i = 0; i < selected_tags.size(); i++) {
            if (!existingSearch.contains(selected_tags.get(i)) && existingSearch.size() > 0) {
                // The stored text is re-read on each pass so earlier appends in this loop are
                // kept; existingSearch is not updated here, so a code repeated in selected_tags is
                // appended each time.
                String todaySearchListString = prefUtils.getSearchText(this);
                String currentSearchStr = todaySearchListString + "," + selected_tags.get(i);
                prefUtils.putSearchText(this, currentSearchStr);
            } else if (!existingSearch.contains(selected_tags.get(i)) && existingSearch.size() == 0) {
                prefUtils.putSearchText(this, selected_tags.get(i));
                existingSearch.add(selected_tags.get(i));
            }
        }
        // After the merge, the selection and every loaded row's moved-to-search flag are reset.
        selected_tags.clear();
        for (int i = 0; i < tagList.size(); i++) {
            tagList.get(i).setMovedToSearch(false);
            foundCategoyDetailAdapter.notifyDataSetChanged();
        }

        Toast.makeText(this, getResources().getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();

    }

    /**
     * Marks or unmarks all loaded rows; when set, selected_tags is refilled with every extra item
     * code of the zone from ValueDAO, including rows not yet paged in.
     */
    public void selectsAllStatus(boolean flag) {
        selectAll = flag;
        for (CloudHolder temp: tagList) {
            if (selectAll) {
                temp.setMovedToSearch(true);
            } else {
                temp.setMovedToSearch(false);
            }
        }
        if (flag == false) {
            selected_tags.clear();
        } else {
            selected_tags.clear();
            selected_tags.addAll(ValueDAO.getInstance().getAllExtraItemCodesByZone(header));
        }
        foundCategoyDetailAdapter.notifyDataSetChanged();
    }

    /**
     * A flag of 0 hides the select-all box and its label; any other value shows them.
     */
    public void updateSelectAll(int flag) {
        if (flag == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        } else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void selectAllStatus(boolean isAllSelected) {

    }
}

/*
 * Shows the extra items of one category in one zone as a paged list, with totals in a bottom bar,
 * and copies chosen item codes into the saved search text. onCreate reads the category and zone
 * from the intent and counts their rows once. It then wires the list, the select-all box and the
 * move button. onResume reloads the first page, and scrolling to the bottom appends pages of
 * PAGE_SIZE rows until the adapter holds the counted total. Selection lives both in selected_tags
 * and in each loaded holder's moved-to-search flag, and select-all keeps the two in step,
 * including for pages loaded later.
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

public class ExtraCategoyZoneDetailActivity extends AppCompatActivity implements MissingCount, AddToSearch, SelectAllData {

    public static final String FOUND_ACTIVITY_INSTANCE = "activityFoundBoolean";
    private ListView show_found_category;
    private TextView total_qty_textview;
    private TextView total_price_textview;
    private TextView total_weight_textview;

    private String header;
    /**
     * Backing list shared with the adapter: cleared and refilled on resume, appended to by paging,
     * then redrawn through notifyDataSetChanged.
     */
    private ArrayList<CloudHolder> tagList = new ArrayList<>();
    private final Gson gson = new com.google.gson.Gson();
    /**
     * Rows per query; each page asks the DAO for this many rows starting at the adapter's current
     * count.
     */
    int PAGE_SIZE = 200;
    private ExtrasAdapter foundCategoyDetailAdapter;
    private PrefUtils prefUtils = new PrefUtils();
    protected View footerView;
    /**
     * Set when a page load starts and cleared at the end of loadPaginatedData, so load() refuses a
     * second load while one is running.
     */
    protected boolean loading = false;

    private Button moveToSearchButton;
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();

    private TextView bottomFieldOne;
    private TextView bottomFieldTwo;
    private TextView bottomFieldThree;
    private TextView actionbar_heading_Text;
    private boolean selectAll = false;
    private ProgressBar pbLoading;
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;
    SelectAllData selectAllData;
    private ViewFlipper viewFlipperSlider;
    /**
     * Item codes chosen for the search text: filled from the DAO on select-all, replaced by the
     * list passed to passArraysListSearchItems, and emptied once the codes are moved.
     */
    ArrayList<String> selected_tags = new ArrayList<>();

    private String mismatchLocation;
    private String ZONE ="";
    /**
     * Read once in onCreate; paging stops when the adapter count reaches it.
     */
    private int TOTAL_COUNT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_category_activity_layout);
        pbLoading = (ProgressBar) findViewById(R.id.act_found_pb);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The activity must be started with extras holding "header" (the category, also shown as
        // the title) and "ZONE".
        Bundle bundle = getIntent().getExtras();
        header = bundle.getString("header");
        ZONE= bundle.getString("ZONE");
        System.out.println("cat zone="+ZONE);
        TOTAL_COUNT=ValueDAO.getInstance().getExtraByCategoryZoneCount(header,ZONE);
        footerView = ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.footer, null, false);
        actionbar_heading_Text = (TextView) findViewById(R.id.category_heading_Text);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.found_viewFlipper);

        setHeadingText(header);
        total_qty_textview = (TextView) findViewById(R.id.total_found_qty);
        total_price_textview = (TextView) findViewById(R.id.total_found_price);
        total_weight_textview = (TextView) findViewById(R.id.total_found_wt);

        show_found_category = (ListView) findViewById(R.id.found_category_activity_listview);

        foundCategoyDetailAdapter = new ExtrasAdapter(this, R.id.all_found_tag_id, tagList, this, this,selected_tags,false);
        show_found_category.setAdapter(foundCategoyDetailAdapter);

        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);

        moveToSearchButton = (Button) findViewById(R.id.found_add_to_search);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = (TextView) findViewById(R.id.found_textview_select_all);

        show_found_category.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is set before the fetch, so load() rejects further scroll callbacks
                // until loadPaginatedData clears it.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    show_found_category.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });

        selectAllSCB.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Checking moves the flipper on from child 0 and unchecking moves it on from child
                // 1, matching what passArraysListSearchItems does for manual selections.
                selectsAllStatus(isChecked);
                if(viewFlipperSlider.getDisplayedChild()==0 && isChecked){
                    viewFlipperSlider.showNext();
                }
                if(!isChecked && viewFlipperSlider.getDisplayedChild()==1){
                    viewFlipperSlider.showNext();
                }
            }
        });

        moveToSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are moved first because unchecking the box can clear selected_tags through
                // the check listener.
                moveTagsToSearch();
                selectAllSCB.setChecked(false);
            }
        });

        setFooter();
    }

    @Override
    public void selectAllStatus(boolean checked) {

    }

    @Override
    public void selectedTagsCount(int count) {

    }

    public void setHeadingText(String headingText) {
        actionbar_heading_Text.setText(headingText);
    }

    /**
     * True only when the last item is on screen with its bottom inside the list, fewer than
     * TOTAL_COUNT rows are loaded, and no load is running. Example: first visible 190, 10 visible,
     * 200 total makes it last; with TOTAL_COUNT 450 and 200 loaded, a page is due.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Boolean isAbleToLoad = false;
        boolean last = firstVisibleItem + visibleItemCount == totalItemCount;

        boolean isViewBelow = false;
        if (last) {
            // The last visible row is child visibleItemCount-1; it can be null during layout, and
            // then no load starts.
            final View toCompare = show_found_category.getChildAt(visibleItemCount - 1);
            if(toCompare != null) {
                isViewBelow = (toCompare.getBottom() <= show_found_category.getHeight());
            }
        }

        boolean canLoadMoreItems = foundCategoyDetailAdapter.getCount() < TOTAL_COUNT;

        if (canLoadMoreItems && isViewBelow && !loading) {
            isAbleToLoad = true;
        }
        return isAbleToLoad;
    }

    @Override
    public void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        final Thread tlist = new Thread() {
            public void run() {

                // Posted straight back to the UI thread, so the query, the list refill and the
                // adapter swap run there in this order and the list is not touched from two
                // threads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tagList.clear();
                        tagList.addAll(ValueDAO.getInstance().getExtraListByCategoryZOneByLimitOffset(ZONE,header, foundCategoyDetailAdapter.getCount(), PAGE_SIZE));

                        // A new adapter over the refilled list replaces the one from onCreate or
                        // from an earlier resume.
                        foundCategoyDetailAdapter = new ExtrasAdapter(ExtraCategoyZoneDetailActivity.this, R.id.all_found_tag_id, tagList, ExtraCategoyZoneDetailActivity.this, ExtraCategoyZoneDetailActivity.this,selected_tags,false);
                        show_found_category.setAdapter(foundCategoyDetailAdapter);

                        foundCategoyDetailAdapter.notifyDataSetChanged();
                        pbLoading.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            }
        };
        tlist.start();

    }

    /**
     * Runs synchronously from onScroll: drops the footer, fetches PAGE_SIZE rows from offset equal
     * to the adapter count, marks them under select-all, appends them, redraws and clears loading.
     * With 200 rows loaded, the next call asks for rows 200 to 399.
     */
    public void loadPaginatedData() {
        show_found_category.removeFooterView(footerView);
        ArrayList<CloudHolder> cloudHolders = ValueDAO.getInstance().getExtraListByCategoryZOneByLimitOffset(ZONE,header, foundCategoyDetailAdapter.getCount(), PAGE_SIZE);

        // New rows come in checked to match selected_tags, which already holds every code for this
        // category and zone.
        if (selectAll) {
            for (CloudHolder holder : cloudHolders) {
                if (selectAll)
                    holder.setMovedToSearch(true);
                else
                    holder.setMovedToSearch(false);
            }
        }
        tagList.addAll(cloudHolders);
        foundCategoyDetailAdapter.notifyDataSetChanged();
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Totals are queried on a worker thread and written on the UI thread. For each of quantity,
     * price and weight, a preference decides the display. Empty shows the raw total under the
     * default label. "None" in any case shows "-" with a blank label. Any other value becomes the
     * label, and UserUtils.compareAndgetTotalValue gives the figure.
     */
    private void setFooter() {
        final Thread totalThread = new Thread() {
            public void run() {

                databaseTotalColumn = ValueDAO.getInstance().getExtraTotalQTWTPZByCategoryZone(header, ZONE);

                runOnUiThread(() -> {

                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(ExtraCategoyZoneDetailActivity.this))) {
                        total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                        bottomFieldOne.setText(getString(R.string.qty));
                    } else if (prefUtils.getQuantityNumber(ExtraCategoyZoneDetailActivity.this).equalsIgnoreCase("None")) {
                        total_qty_textview.setText("-");
                        bottomFieldOne.setText("");
                    } else {
                        bottomFieldOne.setText(prefUtils.getQuantityNumber(ExtraCategoyZoneDetailActivity.this));
                        total_qty_textview.setText(UserUtils.compareAndgetTotalValue(ExtraCategoyZoneDetailActivity.this, databaseTotalColumn, prefUtils.getQuantityNumber(ExtraCategoyZoneDetailActivity.this)));
                    }
                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(ExtraCategoyZoneDetailActivity.this))) {
                        bottomFieldTwo.setText(getString(R.string.w_price));
                        total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                    } else if (prefUtils.getPriceNumber(ExtraCategoyZoneDetailActivity.this).equalsIgnoreCase("None")) {
                        total_price_textview.setText("-");
                        bottomFieldTwo.setText("");
                    } else {
                        bottomFieldTwo.setText(prefUtils.getPriceNumber(ExtraCategoyZoneDetailActivity.this));
                        total_price_textview.setText(UserUtils.compareAndgetTotalValue(ExtraCategoyZoneDetailActivity.this, databaseTotalColumn, prefUtils.getPriceNumber(ExtraCategoyZoneDetailActivity.this)));
                    }
                    // Rounding example: 3.14159 becomes 314.159, rounds to 314 and shows as 3.14.
                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(ExtraCategoyZoneDetailActivity.this))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // weight rounded to two decimals
                        total_weight_textview.setText((Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0) + "");
                    } else if(prefUtils.getWeightNumber(ExtraCategoyZoneDetailActivity.this).equalsIgnoreCase("None")){
                        total_weight_textview.setText("-");
                        bottomFieldThree.setText("");
                    }else {
                        bottomFieldThree.setText(prefUtils.getWeightNumber(ExtraCategoyZoneDetailActivity.this));
                        total_weight_textview.setText(UserUtils.compareAndgetTotalValue(ExtraCategoyZoneDetailActivity.this, databaseTotalColumn, prefUtils.getWeightNumber(ExtraCategoyZoneDetailActivity.this)));
                    }

                });

            }
        };
        totalThread.start();
    }

    @Override
    public void passArrayListData(ArrayList<String> tempText) {

    }

    /**
     * Line breaks are stripped before splitting on commas, and a single empty piece counts as no
     * entries. A selected code already present is skipped. Example: search "A,B" with selection
     * [B, C] becomes "A,B,C"; an empty search with [X, Y] becomes "X,Y".
     */
    public void moveTagsToSearch() {

        /** check 1) when there are no entries in SEARCH filed
         *        2) when there are entries in SEARCH and tags already present
         *        3) when there are entries in SEARCH and tags are not already present
         */

        String search_string = prefUtils.getSearchText(ExtraCategoyZoneDetailActivity.this);
        search_string = search_string.replace("\n", "");
        search_string = search_string.replace("\r", "");
        String[] temp_array = search_string.split(",");
        ArrayList<String> tempText = new ArrayList<>(Arrays.asList(temp_array));

       /* When there are no entries in SEARCH */

        if (tempText.size() == 1 && UserUtils.isEmpty(tempText.get(0))) {
            tempText.clear();
        }

        for (int i = 0; i < selected_tags.size(); i++) {

            if (!tempText.contains(selected_tags.get(i)) && tempText.size() > 0) {
                // Appends to the text re-read from preferences, not to the stripped copy, so
                // earlier content is kept as stored.
                prefUtils.putSearchText(ExtraCategoyZoneDetailActivity.this, prefUtils.getSearchText(ExtraCategoyZoneDetailActivity.this) + "," + selected_tags.get(i));
            } else if (!tempText.contains(selected_tags.get(i)) && tempText.size() == 0) {
                prefUtils.putSearchText(ExtraCategoyZoneDetailActivity.this, selected_tags.get(i));
                // Recorded in tempText so the next new code takes the append branch instead of
                // overwriting this one.
                tempText.add(selected_tags.get(i));
            }
        }

        selected_tags.clear();

        // Clears every loaded row's flag so none still shows as checked.
        for (int i = 0; i < tagList.size(); i++) {
            tagList.get(i).setMovedToSearch(false);
            foundCategoyDetailAdapter.notifyDataSetChanged();
        }
        Toast.makeText(this, getResources().getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();
    }

    /**
     * Flags every loaded row. On check, selected_tags gets every code of this category and zone
     * from the DAO, including rows not yet paged in. On uncheck, it is emptied.
     */
    public void selectsAllStatus(boolean status) {
        selectAll = status;
        for (CloudHolder holder : tagList) {
            if (selectAll)
                holder.setMovedToSearch(true);
            else
                holder.setMovedToSearch(false);
        }
        if(!status){
            selected_tags.clear();
        }else{
            selected_tags.clear();
            selected_tags.addAll(ValueDAO.getInstance().getAllExtraItemCodesByCatZone(header,ZONE));
        }
        foundCategoyDetailAdapter.notifyDataSetChanged();
    }

    public void updateSelectAll(int selectedSize) {
        if (selectedSize == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        } else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the flipper off child 0 when the first code is chosen and off child 1 when the
     * selection becomes empty, then keeps the caller's list as selected_tags for later moves and
     * select-all.
     */
    public void passArraysListSearchItems(ArrayList<String> selected_tags) {
        if(selected_tags.size()>0 && viewFlipperSlider.getDisplayedChild()==0){
            viewFlipperSlider.showNext();
        }else if(selected_tags.size()==0 && viewFlipperSlider.getDisplayedChild()==1){
            viewFlipperSlider.showNext();
        }

        this.selected_tags = selected_tags;
    }
}

/*
 * Shows the missing rows of one category, named by the intent extra "header", loaded from ValueDAO
 * in pages of PAGE_SIZE that are appended as the list is scrolled to its end, with quantity, price
 * and weight totals in a footer. A search bar reloads the rows through a text filter, and a tap on
 * a row edits a remark stored per item code as JSON in preferences. Rows checked in MissingAdapter
 * collect their item codes in the shared selected_tags list. Those codes can be appended to the
 * saved search text or moved to found. A long press moves part of one row and a button moves every
 * checked row, both gated by the move switch preference. Each move rewrites the found and scan
 * rows, inserts moved records and lowers the missing quantities through ValueDAO, while preference
 * counters track scan count, index and missing count.
 */
package com.solravia.iceadvance.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.adapter.MissingAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activity is handed to MissingAdapter as its MissingCount, AddToSearch and SelectAllData
 * callbacks, so selection changes made in the list reach this class through those methods and
 * through the selected_tags list both sides hold.
 */
@SuppressWarnings("unused")
public class MissingCategoyDetailActivity extends AppCompatActivity implements MissingCount, AddToSearch, SelectAllData {

    public static final String FOUND_ACTIVITY_INSTANCE = "activityFoundBoolean";
    /**
     * Missing-row count for the category, read once in onCreate and not recounted on resume.
     * load() stops paging once the adapter holds this many rows, and the move dialogs lower it.
     */
    int TOTAL_COUNT;
    Bundle bundle;
    /**
     * Backing list of the unfiltered adapter. It is refilled from offset 0 on resume and when the
     * filter is cleared, grown by loadPaginatedData and pruned by the move dialogs.
     */
    ArrayList<CloudHolder> tagList = new ArrayList<>();
    private TextView total_qty_textview, total_price_textview, total_weight_textview, actionbar_heading_Text;
    private ListView show_found_category;
    private String header;
    private Button moveToSearchButton, moveToFoundButton;
    SmoothCheckBox selectAllSCB;
    TextView tvSelectAll;
    private ProgressBar pbLoading;

    // pagination
    protected View footerView;
    /**
     * Paging guard: onScroll sets it before a page is fetched and loadPaginatedData clears it at
     * the end, so load() refuses a second request while one is running.
     */
    protected boolean loading = false;
    /**
     * Rows per query. The first page uses offset 0 and later pages start at the adapter count, so
     * with 200 rows shown the next query asks for offset 200, limit 200.
     */
    int PAGE_SIZE = 200;

    // filter data for search bar
    private ArrayList<CloudHolder> tempList = new ArrayList<>();
    // database use for TOTAL
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    SelectAllData selectAllData;
    /**
     * Mirrors the select-all checkbox, so pages loaded while it is on arrive already marked and
     * their codes join selected_tags.
     */
    private boolean selectAll = false;
    /**
     * Item codes of the checked rows. The same list object is given to every MissingAdapter built
     * here, which is how both sides see one selection; passArraysListSearchItems can swap in
     * another list.
     */
    ArrayList<String> selected_tags = new ArrayList<>();
    ArrayList<CloudHolder> selected_missing_tags = new ArrayList<>();
    /**
     * The underscore and dash pattern fills date_new; the sortable pattern below gives sqlitedate,
     * the timestamp stored in each new StockHolder.
     */
    SimpleDateFormat sqlitedateformat = new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US);
    SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Found rows read from ValueDAO when a move dialog opens and written back, after all found
     * rows are deleted, when the move is confirmed.
     */
    ArrayList<CloudHolder> foundList = new ArrayList<>();

    TextView bottomFieldOne, bottomFieldTwo, bottomFieldThree;
    String date_new,sqlitedate;
    /**
     * Scan entries keyed by item code. A move dialog loads the full stored list here, adds one
     * entry per moved unit, and the whole map then replaces the stored scan rows.
     */
    ConcurrentHashMap<String, StockHolder> scan_data = new ConcurrentHashMap<>();
    // search view and other views
    RelativeLayout layout_toolbar;
    LinearLayout linearLayout_searchbar;
    ImageView search, back_search;
    EditText edittextFilter;
    private SpotsDialog spotAlertDialogLoadDataFromCloud;
    private SpotsDialog spotAlertSearch;
    /**
     * Remark per item code. It is merged from the preferences JSON each time a row is tapped, so
     * remarks saved earlier are kept when one is added.
     */
    private HashMap<String, String> missing_remarks_map = new HashMap<>();
    MissingAdapter foundCategoyDetailAdapter;
    private final Gson gson = new Gson();
    /**
     * The client key from preferences, split on commas. The longest piece becomes startPrefix,
     * which is passed to UserUtils.getItemCode when moved items get their codes.
     */
    private List<String> startPrefixList = new ArrayList<>();
    String startPrefix;
    /**
     * Read only by filterList when the filter text is empty. While category is empty, that reload
     * uses the header query.
     */
    private String category = "";
    private String mainBrand = "";
    private String subBrand = "";
    private String mismatchLocation;
    private String type = "";
    /**
     * Trimmed remarks text from a move dialog, reset to null each time one opens. New scan entries
     * take it as their zone, or an empty string while it is null.
     */
    String zone;
    private ArrayList<String> locationList = new ArrayList<>();
    PrefUtils prefUtils = new PrefUtils();
    /**
     * Location picked in a move dialog's spinner. A pick of "All" is stored as an empty string.
     */
    String location;
    /**
     * The code treats child 0 as the view with nothing selected and child 1 as the view shown
     * while tags are selected, and switches between them with showNext.
     */
    private ViewFlipper viewFlipperSlider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_category_activity_layouts);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pbLoading = findViewById(R.id.act_missing_cat_pb);
        // The extras must carry "header". It names the category for the heading, the count, every
        // row query and the totals.
        bundle = getIntent().getExtras();
        header = bundle.getString("header");
        TOTAL_COUNT = ValueDAO.getInstance().getMissingByCategoryCount(header);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be added to the list as a footer only while a page
        // loads.
        footerView = inflater.inflate(R.layout.footer, null, false);
        actionbar_heading_Text = findViewById(R.id.category_heading_Text);
        viewFlipperSlider = findViewById(R.id.found_viewFlipper);
        setHeadingText(header);
        total_qty_textview = findViewById(R.id.total_found_qty);
        total_price_textview = findViewById(R.id.total_found_price);
        total_weight_textview = findViewById(R.id.total_found_wt);
        show_found_category = findViewById(R.id.found_category_activity_listview);
        // Every adapter built in this class gets the activity twice, as callbacks, and the shared
        // selected_tags list.
        foundCategoyDetailAdapter = new MissingAdapter(this, R.id.all_found_tag_id,
                tagList, this, this, selected_tags,false);
        show_found_category.setAdapter(foundCategoyDetailAdapter);
        moveToSearchButton = findViewById(R.id.found_add_to_search);
        moveToFoundButton = findViewById(R.id.add_allto_found);

        selectAllSCB = findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = findViewById(R.id.found_textview_select_all);
        // Needed for the long-press move listener registered below to receive presses.
        show_found_category.setLongClickable(true);

        startPrefix=prefUtils.getClientKey(this);
        bottomFieldOne=findViewById(R.id.bottom_field_one);
        bottomFieldTwo=findViewById(R.id.bottom_field_two);
        bottomFieldThree=findViewById(R.id.bottom_field_three);
        linearLayout_searchbar = findViewById(R.id.search_bar);
        layout_toolbar = findViewById(R.id.toolbar);
        back_search = findViewById(R.id.back_search);
        edittextFilter = findViewById(R.id.edit_text_filter);

        search = findViewById(R.id.search);
        // The search bar takes the toolbar's place. INVISIBLE keeps the toolbar's space in the
        // layout.
        search.setOnClickListener(v -> {
            linearLayout_searchbar.setVisibility(View.VISIBLE);
            layout_toolbar.setVisibility(View.INVISIBLE);
        });

        //back trigger
        back_search.setOnClickListener(v -> {
            linearLayout_searchbar.setVisibility(View.INVISIBLE);
            layout_toolbar.setVisibility(View.VISIBLE);
            edittextFilter.setText("");
        });

        //for search
        edittextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When user changed the Text
                filterList(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Duplicates are skipped and the longest key is kept. For example "AB,ABC,AB" gives [AB,
        // ABC], which sorts to [ABC, AB], so startPrefix becomes "ABC". A key with no comma is
        // used as it stands.
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            for (String s : startPrefix.split(",")) {
                if (!startPrefixList.contains(s)) {
                    startPrefixList.add(s);
                }
            }
        } else
            startPrefixList.add(startPrefix);
         /*---- sorting list according to the length of strings ------*/
        Collections.sort(startPrefixList, (o1, o2) -> o2.length() - o1.length());
         /*---- Choosing the largest length string ------*/
        startPrefix = startPrefixList.get(0);
        show_found_category.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // loading is raised before the footer and the query, so further scroll events see
                // load() return false until loadPaginatedData resets it. That method runs right
                // here on the main thread.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    show_found_category.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });

        // Checking the box marks every loaded row and shows the action child; unchecking clears
        // the selection and flips back to child 0.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectsAllStatus(isChecked);
            if (viewFlipperSlider.getDisplayedChild() == 0 && isChecked) {
                viewFlipperSlider.showNext();
            }
            if (!isChecked) {
                if (viewFlipperSlider.getDisplayedChild() == 1) {
                    viewFlipperSlider.showNext();
                }
            }

        });

        // The selected codes are appended to the saved search text, then the select-all box is
        // unchecked.
        moveToSearchButton.setOnClickListener(v -> {
            moveTagsToSearch();
            selectAllSCB.setChecked(false);
        });

        // The move switch is checked once here, so long-press moves follow its value at creation.
        // A later change takes effect only when the activity is created again.
        if (PrefUtils.getMoveSwitchStatus(this)) {
            show_found_category.setOnItemLongClickListener((parent, view, position, id) -> {

                addToFound(position);
                return true;
            });
        }

        // Unlike the long press, this button checks the move switch at click time and shows an
        // error dialog while the switch is off.
        moveToFoundButton.setOnClickListener(v -> {
            if (!PrefUtils.getMoveSwitchStatus(MissingCategoyDetailActivity.this)){
                new SweetAlertDialog(MissingCategoyDetailActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.s_restricted_option))
                        .setContentText("")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                addAllToFound();
            }
        });

        // Totals load on a background thread and fill the footer when they arrive.
        setFooter();

        // The position passed on refers to the adapter in use at the time, filtered or paged.
        show_found_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRemarksAlertDialog(position);
            }
        });

    }

    /**
     * Shows a dialog to edit the remark for the tapped row's item code, filled with any stored
     * remark. An empty confirm shows an error and keeps the dialog open.
     */
    public void showRemarksAlertDialog(int position) {
        QustomDialogBuilder builder = new QustomDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.s_enter_remarks));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_remarks_me_item, null);
        TextInputEditText editTextRemarks = dialogView.findViewById(R.id.remarkET);
        builder.setCustomView(dialogView, this);
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCancelable(true);
        // Remarks are keyed by item code, so a row shows the remark last saved for its code. The
        // saved remarks are taken in first, so saving this one keeps them.
        if (prefUtils.getMissingRemarks(this) != null)
            missing_remarks_map.putAll(gson.fromJson(prefUtils.getMissingRemarks(this), HashMap.class));
        // The item code is read from the current adapter, so a position tapped in a filtered list
        // maps to the filtered row.
        if (missing_remarks_map.containsKey(foundCategoyDetailAdapter.getItem(position).getItem_Code())) {
            editTextRemarks.setText("" + missing_remarks_map.get(foundCategoyDetailAdapter.getItem(position).getItem_Code()));
        }
        builder.setNegativeButton(getString(R.string.w_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The positive button gets a null listener here and a real one in onShow. That replaces
        // the default close-on-click, so the empty-text check can return with the dialog still
        // open.
        builder.setPositiveButton(getString(R.string.w_yes), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!UserUtils.isEmpty(editTextRemarks.getText().toString())) {
                            missing_remarks_map.put(foundCategoyDetailAdapter.getItem(position).getItem_Code(), "" + editTextRemarks.getText().toString());
                        } else {
                            editTextRemarks.setError("\n" + getString(R.string.e_enter_remark));
                            return;
                        }
                        // The whole map, with the remarks saved before, is saved as JSON on every
                        // accepted confirm.
                        StringBuffer stringBuffer = new StringBuffer(gson.toJson(missing_remarks_map));
                        prefUtils.putMissingRemarks(MissingCategoyDetailActivity.this, stringBuffer.toString());
                        dialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();

    }


    /**
     * Queries on a new thread and swaps in a fresh adapter on the main thread. Non-empty text runs
     * the DAO text filter for this category; empty text reloads the first page of the unfiltered
     * list.
     */
    private void filterList(final String filter) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<CloudHolder> rows = new ArrayList<>();
                if (!UserUtils.isEmpty(filter)) {
                    rows.addAll(ValueDAO.getInstance().getMissingListByCategoryTextFilter(filter,header));
                    ArrayList<CloudHolder> filterList = new ArrayList<>();
                    for (CloudHolder item : rows) {
                        if (item.getItem_Code().toLowerCase().contains(filter.toLowerCase())) {
                            filterList.add(item);
                        }
                    }
                } else {
                    if (!UserUtils.isEmpty(category)) {
                        if (mainBrand.isEmpty()) {
                            rows.addAll(ValueDAO.getInstance().getMissingListByType(type, category, 0, PAGE_SIZE));
                        } else {
                            rows.addAll(ValueDAO.getInstance().getMissingListByType(
                                    type, category, mainBrand, subBrand, 0, PAGE_SIZE));
                        }
                    } else {
                        rows.addAll(ValueDAO.getInstance().getMissingListByCategoryByLimitOffset(
                                header, 0, PAGE_SIZE));
                    }
                }
                runOnUiThread(() -> {
                    // Filtered rows go into tempList, so tagList keeps its paged rows until the
                    // filter is cleared and the else branch reloads it from offset 0.
                    if (!UserUtils.isEmpty(filter)) {
                        tempList.clear();
                        tempList.addAll(rows);
                        foundCategoyDetailAdapter = new MissingAdapter(MissingCategoyDetailActivity.this, R.id.all_found_tag_id,
                                tempList, MissingCategoyDetailActivity.this, MissingCategoyDetailActivity.this, selected_tags, false);
                        show_found_category.setAdapter(foundCategoyDetailAdapter);
                        foundCategoyDetailAdapter.notifyDataSetChanged();
                    } else {
                        tagList.clear();
                        tagList.addAll(rows);
                        foundCategoyDetailAdapter = new MissingAdapter(MissingCategoyDetailActivity.this, R.id.all_found_tag_id,
                                tagList, MissingCategoyDetailActivity.this, MissingCategoyDetailActivity.this, selected_tags, false);
                        show_found_category.setAdapter(foundCategoyDetailAdapter);
                        foundCategoyDetailAdapter.notifyDataSetChanged();
                    }
                });

            }
        }.start();

    }

    public void setHeadingText(String headinText) {
        actionbar_heading_Text.setText(headinText);

    }

    /**
     * True only when the last visible position is the last item, that item's view ends within the
     * list's height, fewer than TOTAL_COUNT rows are loaded and no page is in flight. For example,
     * first 10 plus visible 15 equals total 25, with 200 of 450 rows loaded, gives true; with all
     * 450 loaded it gives false.
     */
    protected boolean load(final int firstVisibleItem, final int visibleItemCount,
                           final int totalItemCount) {
        return ((((firstVisibleItem + visibleItemCount == totalItemCount) && (show_found_category
                .getChildAt(visibleItemCount - 1) != null) && (show_found_category
                .getChildAt(visibleItemCount - 1)
                .getBottom() <= show_found_category.getHeight())) ? true
                : false)) && foundCategoyDetailAdapter.getCount() < TOTAL_COUNT && loading == false;

    }

    /**
     * Runs on every resume, including the first after onCreate, and puts the list back to its
     * first page, dropping rows appended by paging.
     */
    @Override
    public void onResume() {
        super.onResume();

        pbLoading.setVisibility(View.VISIBLE);
        // Touches are blocked while the list reloads. The list is cleared, queried and swapped
        // on the main thread, and after that touches are allowed again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        new Thread() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    tagList.clear();
                    tagList.addAll(ValueDAO.getInstance(
                            ).getMissingListByCategoryByLimitOffset(header,
                            0, PAGE_SIZE));
                        // A new adapter is built over the refilled tagList and the same
                        // selected_tags.
                        foundCategoyDetailAdapter = new MissingAdapter(MissingCategoyDetailActivity.this, R.id.all_found_tag_id,
                                tagList, MissingCategoyDetailActivity.this, MissingCategoyDetailActivity.this, selected_tags, false);
                        show_found_category.setAdapter(foundCategoyDetailAdapter);
                        foundCategoyDetailAdapter.notifyDataSetChanged();

                    // The spinner hides and touches come back only after the new adapter is set.
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        }.start();
    }

    /**
     * Called from onScroll on the main thread. The footer comes off first and the next page starts
     * at the adapter's current count.
     */
    public void loadPaginatedData() {
        show_found_category.removeFooterView(footerView);
        ArrayList<CloudHolder> foundCategoryDetailLists = ValueDAO.getInstance(
        ).getMissingListByCategoryByLimitOffset(header,
                foundCategoyDetailAdapter.getCount(), PAGE_SIZE);
        // With select-all on, each new row is marked and its code added, so the selection keeps
        // covering every row loaded.
        if (selectAll) {
            for (CloudHolder holder : foundCategoryDetailLists) {
                if (selectAll) {
                    holder.setMovedToSearch(true);
                    selected_tags.add(holder.getItem_Code());
                } else {
                    holder.setMovedToSearch(false);
                }
            }
        }
        tagList.addAll(foundCategoryDetailLists);
        foundCategoyDetailAdapter.notifyDataSetChanged();
        loading = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }

    /*-------------set Footer ---------------*/
    private void setFooter() {
        new Thread() {
            @Override
            public void run() {
                databaseTotalColumn = ValueDAO.getInstance().getMissingTotalQTWTPZByCategory(header);
                runOnUiThread(() -> {
                    if (UserUtils.isEmpty(prefUtils.getQuantityNumber(MissingCategoyDetailActivity.this))) {
                        total_qty_textview.setText("" + databaseTotalColumn.getQty());
                        bottomFieldOne.setText(getString(R.string.qty));
                    } else {
                        /*------ skip the value for which nothing is checked at setting ---------*/
                        if (prefUtils.getQuantityNumber(MissingCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        } else {
                            bottomFieldOne.setText(prefUtils.getQuantityNumber(MissingCategoyDetailActivity.this));
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue(MissingCategoyDetailActivity.this,
                                    databaseTotalColumn, prefUtils.getQuantityNumber(MissingCategoyDetailActivity.this)));
                        }
                    }
                    if (UserUtils.isEmpty(prefUtils.getPriceNumber(MissingCategoyDetailActivity.this))) {
                        bottomFieldTwo.setText(getString(R.string.w_price));
                        total_price_textview.setText("" + databaseTotalColumn.getPrice());
                    } else {
                        if (prefUtils.getPriceNumber(MissingCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        } else {
                            bottomFieldTwo.setText(prefUtils.getPriceNumber(MissingCategoyDetailActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue(MissingCategoyDetailActivity.this,
                                    databaseTotalColumn, prefUtils.getPriceNumber(MissingCategoyDetailActivity.this)));
                        }
                    }
                    if (UserUtils.isEmpty(prefUtils.getWeightNumber(MissingCategoyDetailActivity.this))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // Weight is rounded to two decimals: 12.3456 becomes Math.round(1234.56) =
                        // 1235, divided by 100.0 gives 12.35.
                        total_weight_textview.setText("" + Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0);
                    } else {
                        if (prefUtils.getWeightNumber(MissingCategoyDetailActivity.this).equalsIgnoreCase("None")) {
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        } else {
                            bottomFieldThree.setText(prefUtils.getWeightNumber(MissingCategoyDetailActivity.this));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue(MissingCategoyDetailActivity.this, databaseTotalColumn,
                                    prefUtils.getWeightNumber(MissingCategoyDetailActivity.this)));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Appends the selected codes to the comma-separated search text in preferences, skipping codes
     * already there. Stored "A,B" with selected [B, C] becomes "A,B,C". The selection is then
     * cleared and every loaded row unmarked.
     */
    public void moveTagsToSearch() {
      /*----------getting the tags from the search and checking whether it has anything 
              to search or not-------------*/
        String searchText = prefUtils.getSearchText(this);
        searchText = searchText.replace("\n", "").replace("\r", "");
        List<String> items = new ArrayList<>(Arrays.asList(searchText.split(",")));
        // Splitting an empty search text yields one empty item. That item is dropped, so the first
        // new code is stored alone, with no leading comma.
        if (items.size() == 1) {
            if (UserUtils.isEmpty(items.get(0)))
                items.clear();
        }

        /*--------adding the checked tags to search after matching with the existing items---*/
        for (int i = 0; i < selected_tags.size(); i++) {
            if (items.contains(selected_tags.get(i))) {
                //Do nothing
            } else {
                if (items.size() > 0) {
                    prefUtils.putSearchText(this, prefUtils.getSearchText(this) + "," + selected_tags.get(i));
                } else {
                    // The code is also added to items, so a later code takes the comma branch and
                    // a repeated code is skipped.
                    prefUtils.putSearchText(this, selected_tags.get(i));
                    items.add(selected_tags.get(i));
                }
            }
        }
        selected_tags.clear();

        for (int i = 0; i < tagList.size(); i++) {
            tagList.get(i).setMovedToSearch(false);
            foundCategoyDetailAdapter.notifyDataSetChanged();
        }
        Toast.makeText(MissingCategoyDetailActivity.this, getResources().getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks or unmarks every loaded row and rebuilds selected_tags from them. Rows not yet paged
     * in are marked on arrival by loadPaginatedData, which reads selectAll.
     */
    public void selectsAllStatus(boolean isChecked) {
        selectAll = isChecked;

        for (CloudHolder holder : tagList) {
            if (isChecked) {
                holder.setMovedToSearch(true);
            } else {
                holder.setMovedToSearch(false);
            }
        }
        if (!isChecked) {
            selected_tags.clear();
        } else {
            selected_tags.clear();
            for (CloudHolder holder : tagList) {
                selected_tags.add(holder.getItem_Code());
            }
        }
        foundCategoyDetailAdapter.notifyDataSetChanged();
    }

    /**
     * SelectAllData callback; nothing is done with it here.
     */
    @Override
    public void selectAllStatus(boolean isChecked) {

    }

    /**
     * MissingCount callback; nothing is done with it here.
     */
    @Override
    public void selectedTagsCount(int count) {
    }

    /**
     * Hides the select-all checkbox and its label when no rows remain, and shows them otherwise.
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
     * Shows the action child while the passed list has entries and child 0 when it is empty. The
     * passed list then becomes selected_tags, so later reads and moves use the caller's list
     * object.
     */
    public void passArraysListSearchItems(ArrayList<String> selected_tags) {
        if (selected_tags.size() > 0) {
            if (viewFlipperSlider.getDisplayedChild() == 0) {
                viewFlipperSlider.showNext();
            }
        } else if (selected_tags.size() == 0) {
            if (viewFlipperSlider.getDisplayedChild() == 1) {
                viewFlipperSlider.showNext();
            }
        }
        this.selected_tags = selected_tags;
    }

    @Override
    public void passArrayListData(ArrayList<String> arrayList) {

    }

    /**
     * Dialog for moving part of one row's quantity to found. The quantity must be at least 1 and
     * at most the row's quantity, and a reason is required; otherwise an error is set on the field
     * and the dialog stays open. The row comes from the adapter's current list, filtered or paged.
     */
    public void addToFound(final int position) {
        final ArrayList<CloudHolder> shownList = foundCategoyDetailAdapter.getList();
        zone = null;
        scan_data.clear();
        foundList.clear();
        scan_data = ValueDAO.getInstance().getScanList();
        QustomDialogBuilder builder = new QustomDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.s_move_tags_irreversible));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_move_missing_item, null);
        Spinner locationSpinner = dialogView.findViewById(R.id.location_spinner);
        EditText remarksEditText = dialogView.findViewById(R.id.remarksText);
        final EditText quantityEditText = dialogView.findViewById(R.id.editText_quantity);
        final EditText reasonEditText = dialogView.findViewById(R.id.editText_reason);
        locationList.clear();
        locationList.addAll(ValueDAO.getInstance().getLocationList());
        for (int i = 0; i < locationList.size(); i++) {
            if (locationList.get(i).equalsIgnoreCase("All")) {
                locationList.remove(i);
            }
        }
        // When the location list is empty after the "All" entries are removed, "All" is the only
        // choice, and the spinner turns it into an empty location.
        if (locationList.size() < 1) {
            locationList.add("All");
        }
        foundList = ValueDAO.getInstance().getFoundList();
        ArrayList<String> scanFoundTagList = new ArrayList<>();
        for (int i = 0; i < foundList.size(); i++) {
            scanFoundTagList.add(foundList.get(i).getItem_Code());
        }
        locationSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.item_spinner, locationList));
        // The stored stock location minus one is used as the spinner position, so a stored 1
        // selects the first entry.
        locationSpinner.setSelection(PrefUtils.getStockLocation(this) - 1);
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (locationList.get(i).equalsIgnoreCase("All")) {
                    location = "";
                } else {
                    location = locationList.get(i);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        remarksEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed remarks text is kept in zone. Until something is typed, zone stays
                // null and the entries get an empty zone instead.
                zone = editable.toString().trim();
            }
        });

        builder.setCustomView(dialogView, this);
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.w_no), (dialog, id) -> dialog.dismiss());
        builder.setPositiveButton(getResources().getString(R.string.w_yes), null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> {
            Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                HashMap<String, ManualMoveHolder> reasonLocationRackMap = new HashMap<>();
                if (!UserUtils.isEmpty(quantityEditText.getText().toString())) {
                    if (!UserUtils.isEmpty(reasonEditText.getText().toString())) {
                        int qtyToBeAdded = Integer.parseInt(quantityEditText.getText().toString());
                        // Worked range: for a row with quantity 5, a value of 1 to 5 passes and 0
                        // or 6 sets the quantity error.
                        if ((qtyToBeAdded > 0) && (qtyToBeAdded <= shownList.get(position).getQty())) {

                            dialog.dismiss();
                            date_new = sqlitedateformat.format(new Date());
                            sqlitedate = sqlitesortformat.format(new Date());

                            // The move continues the stored index counter. Starting at 40 and
                            // moving 3 units gives entries indexed 40, 41 and 42, and 43 is stored
                            // for the next move.
                            int index = PrefUtils.getIndexCount(MissingCategoyDetailActivity.this);
                            for (int i = 0; i < qtyToBeAdded; i++) {
                                ManualMoveHolder manualMoveHolder = new ManualMoveHolder();
                                // One scan entry and one moved record are written per unit, under
                                // the code UserUtils.getItemCode builds from startPrefix and the
                                // row's item code.
                                String itemCode = UserUtils.getItemCode(MissingCategoyDetailActivity.this,
                                        startPrefix, shownList.get(position).getItem_Code());
                                if (!scan_data.containsKey(itemCode)) {
                                    if (zone != null) {
                                        scan_data.put(itemCode, new StockHolder(sqlitedate, location, zone, index));
                                    } else {
                                        scan_data.put(itemCode, new StockHolder(sqlitedate, location, "", index));
                                    }
                                    manualMoveHolder.setLocation(location);
                                    manualMoveHolder.setReason(reasonEditText.getText().toString());
                                    reasonLocationRackMap.put(itemCode, manualMoveHolder);
                                } else {
                                    String itemCode1 = UserUtils.getItemCode(MissingCategoyDetailActivity.this,
                                            startPrefix, shownList.get(position).getItem_Code());
                                    if (zone != null) {
                                        scan_data.put(itemCode1, new StockHolder(sqlitedate, location, zone, index));
                                    } else {
                                        scan_data.put(itemCode1, new StockHolder(sqlitedate, location, "", index));
                                    }
                                    manualMoveHolder.setLocation(location);
                                    manualMoveHolder.setReason(reasonEditText.getText().toString());
                                    reasonLocationRackMap.put(itemCode1, manualMoveHolder);
                                }
                                index++;
                            }
                            // The stored scan count grows by the number of units moved.
                            prefUtils.putScanCount(MissingCategoyDetailActivity.this, prefUtils.getScanCount(MissingCategoyDetailActivity.this) + qtyToBeAdded);
                            prefUtils.putIndexCount(MissingCategoyDetailActivity.this, index);

                            /*------updating the missing list after this process---------*/
                            if ((shownList.get(position).getQty() - qtyToBeAdded) == 0) {
                                ValueDAO.getInstance().updateMissingList(shownList.get(position).getItem_Code(), (shownList.get(position).getQty() - qtyToBeAdded));
                                shownList.remove(position);
                                TOTAL_COUNT = TOTAL_COUNT - 1;
                            } else {
                                ValueDAO.getInstance().updateMissingList(shownList.get(position).getItem_Code(), (shownList.get(position).getQty() - qtyToBeAdded));
                                shownList.get(position).setQty(shownList.get(position).getQty() - qtyToBeAdded);

                            }

                            // The stored missing count drops by the moved quantity; TOTAL_COUNT
                            // drops by one only when the row is removed above.
                            prefUtils.putMissingCount(this, prefUtils.getMissingCount(MissingCategoyDetailActivity.this) - qtyToBeAdded);
                            // Prints each moved entry's code, location and reason to standard
                            // output.
                            for (String ic : reasonLocationRackMap.keySet()) {
                                System.out.println("ic=" + ic + "loc=" + reasonLocationRackMap.get(ic).getLocation() + "reason=" + reasonLocationRackMap.get(ic).getReason() + "qty=" + reasonLocationRackMap.get(ic).getQty());
                            }
                            // Both tables are cleared and refilled from the lists loaded when the
                            // dialog opened. scan_data must therefore hold every earlier scan
                            // entry as well as the new ones, or those entries would be gone from
                            // the table.
                            ValueDAO.getInstance().deleteAllFoundRows();
                            ValueDAO.getInstance().insertFoundList(foundList);
                            ValueDAO.getInstance().deleteAllScanRows();
                            ValueDAO.getInstance().insertScanList(scan_data);
                            ValueDAO.getInstance().insertMovedList(reasonLocationRackMap);
                            // The moved-to-found preference flag is set after the tables are
                            // written.
                            prefUtils.putMovedToFound(MissingCategoyDetailActivity.this, true);
                            foundCategoyDetailAdapter.notifyDataSetChanged();
                        } else {
                            quantityEditText.setError(getResources().getString(R.string.e_add_qty));
                        }
                    } else {
                        reasonEditText.setError(getResources().getString(R.string.e_reason_move));
                    }
                } else {
                    quantityEditText.setError(getResources().getString(R.string.e_add_qty));
                }
            });
        });
        alertDialog.show();
    }

    /**
     * Dialog for moving every loaded, selected row to found with its full quantity. Only a reason
     * is asked for; with it empty, an error is set and the dialog stays open. Codes in
     * selected_tags whose rows are not in tagList get no scan entries.
     */
    public void addAllToFound() {
        zone = null;
        scan_data.clear();
        foundList.clear();
        System.out.println("@@selected size=" + selected_tags.size());
        scan_data = ValueDAO.getInstance().getScanList();
        QustomDialogBuilder builder = new QustomDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.s_move_tags_irreversible));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_move_all_to_found, null);
        Spinner locationSpinner = dialogView.findViewById(R.id.location_spinner);
        EditText remarksEditText = dialogView.findViewById(R.id.remarksText);
        final EditText reasonEditText = dialogView.findViewById(R.id.editText_reason);
        locationList.clear();
        locationList.addAll(ValueDAO.getInstance().getLocationList());
        for (int i = 0; i < locationList.size(); i++) {
            if (locationList.get(i).equalsIgnoreCase("All")) {
                locationList.remove(i);
            }
        }
        if (locationList.size() < 1) {
            locationList.add("All");
        }
        foundList = ValueDAO.getInstance().getFoundList();

        ArrayList<String> scanFoundTagList = new ArrayList<>();
        for (int i = 0; i < foundList.size(); i++) {
            scanFoundTagList.add(foundList.get(i).getItem_Code());
        }

        locationSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.item_spinner, locationList));
        locationSpinner.setSelection(PrefUtils.getStockLocation(MissingCategoyDetailActivity.this) - 1);

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (locationList.get(i).equalsIgnoreCase("All")) {
                    location = "";
                } else {
                    location = locationList.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        remarksEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                zone = editable.toString().trim();
            }
        });
        builder.setCustomView(dialogView, this);
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(getString(R.string.w_yes), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> {
            Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                HashMap<String, ManualMoveHolder> reasonLocationRackMap = new HashMap<>();
                if (!UserUtils.isEmpty(reasonEditText.getText().toString())) {
                    // The DAO's quantity total for the selected codes is added to the stored
                    // move-to-found counter before any row is moved.
                    int qtyToBeAdded = ValueDAO.getInstance().getQtyCountForMoveToFound(selected_tags);
                    int sum = prefUtils.getMoveToFoundCount(this) + qtyToBeAdded;
                    prefUtils.putMoveToFoundCount(this, sum);
                    Log.e("TAG", "addAllToFound: " + prefUtils.getMoveToFoundCount(this));
                    // The list is walked from the end so that tagList.remove(i) shifts only
                    // entries already visited.
                    for (int i = tagList.size() - 1; i >= 0; i--) {
                        CloudHolder object = tagList.get(i);
                        String item_code = object.getItem_Code();
                        int quantity = object.getQty();
                        if (selected_tags.contains(item_code)) {
                            date_new = sqlitedateformat.format(new Date());
                            sqlitedate = sqlitesortformat.format(new Date());

                            int index = PrefUtils.getIndexCount(this);
                            // As in addToFound, each unit of the row's quantity gets its own scan
                            // entry, moved record and index.
                            for (int j = 0; j < quantity; j++) {
                                ManualMoveHolder manualMoveHolder = new ManualMoveHolder();
                                String itemCode = UserUtils.getItemCode(MissingCategoyDetailActivity.this,
                                        startPrefix, item_code);
                                if (!scan_data.containsKey(itemCode)) {
                                    if (zone != null) {
                                        scan_data.put(itemCode, new StockHolder(sqlitedate, location, zone, index));
                                    } else {
                                        scan_data.put(itemCode, new StockHolder(sqlitedate, location, "", index));
                                    }

                                    manualMoveHolder.setLocation(location);
                                    manualMoveHolder.setReason(reasonEditText.getText().toString());
                                    reasonLocationRackMap.put(itemCode, manualMoveHolder);
                                } else {
                                    String itemCode1 = UserUtils.getItemCode(MissingCategoyDetailActivity.this,
                                            startPrefix, item_code);
                                    if (zone != null) {
                                        scan_data.put(itemCode1, new StockHolder(sqlitedate, location, zone, index));
                                    } else {
                                        scan_data.put(itemCode1, new StockHolder(sqlitedate, location, "", index));
                                    }
                                    manualMoveHolder.setLocation(location);
                                    manualMoveHolder.setReason(reasonEditText.getText().toString());
                                    reasonLocationRackMap.put(itemCode1, manualMoveHolder);
                                }
                                index++;
                            }
                            prefUtils.putScanCount(this, prefUtils.getScanCount(this) + quantity);
                            prefUtils.putIndexCount(this, index);
                            // The row's missing quantity is set to 0, the row leaves the list, and
                            // the stored missing count drops by its quantity.
                            ValueDAO.getInstance().updateMissingList(item_code, 0);
                            tagList.remove(i);
                            prefUtils.putMissingCount(this, prefUtils.getMissingCount(this) - quantity);
                            TOTAL_COUNT = TOTAL_COUNT - quantity;
                        }

                    }
                    // The dialog closes before the tables are rewritten. Found and scan rows are
                    // cleared and refilled from the lists loaded when the dialog opened, as in
                    // addToFound.
                    dialog.dismiss();
                    ValueDAO.getInstance().deleteAllFoundRows();
                    ValueDAO.getInstance().insertFoundList(foundList);
                    ValueDAO.getInstance().deleteAllScanRows();
                    ValueDAO.getInstance().insertScanList(scan_data);
                    ValueDAO.getInstance().insertMovedList(reasonLocationRackMap);
                    prefUtils.putMovedToFound(this, true);
                    // Then the screen is brought up to date: select-all is hidden when no rows
                    // remain, and the footer totals are queried again.
                    updateSelectAll(tagList.size());
                    foundCategoyDetailAdapter.notifyDataSetChanged();
                    setFooter();
                    Toast.makeText(MissingCategoyDetailActivity.this, R.string.s_moved_items, Toast.LENGTH_SHORT).show();
                    // selectsAllStatus(false) clears selected_tags, so useViewFlipper receives 0
                    // and child 0 is shown again.
                    selectsAllStatus(false);
                    useViewFlipper(selected_tags.size());
                } else {
                    reasonEditText.setError(getString(R.string.e_reason_move));
                }
            });
        });
        alertDialog.show();
    }

    /**
     * The parameter is a count, not a list: a positive count shows child 1 and zero shows child 0,
     * each only when the other child is displayed.
     */
    public void useViewFlipper(int tagList) {
        if (tagList > 0) {
            if (viewFlipperSlider.getDisplayedChild() == 0) {
                viewFlipperSlider.showNext();
            }
        } else if (tagList == 0) {
            if (viewFlipperSlider.getDisplayedChild() == 1) {
                viewFlipperSlider.showNext();
            }
        }
    }

}

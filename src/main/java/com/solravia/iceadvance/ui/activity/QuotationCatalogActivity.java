/*
 * Shows loaded catalog items in a paged three-column grid where the user picks items for a
 * quotation, searches, filters, views and edits them. onCreate wires the views and listeners,
 * loads the saved selection and the first page from ValueDAO, and starts two background threads:
 * one for the filter bounds and lists, one for the full item list that filtering uses. The
 * selection lives in quotation_tags_map, an item code to QuotationHolder map that the adapter
 * updates through the MissingCount and AddToQuotation callbacks. The add button writes that map
 * back to ValueDAO. Search and filter fill tempFilterList and swap in a new adapter, and paging
 * runs only while the adapter's item count equals the size of cloud_data.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.QuotationHolder;
import com.solravia.iceadvance.holders.WholeEquationHolder;
import com.solravia.iceadvance.interfaces.AddToQuotation;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.QuotationCatalogAdapter;
import com.solravia.iceadvance.ui.adapter.QuotationCatalogAdapterRec;
import com.solravia.iceadvance.ui.fragment.QuotationFilterFragment;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the adapter's selection and click listener and as the filter sheet's listener. Each
 * adapter built here gets this activity for the same three callback roles plus the shared
 * selection map.
 */
public class QuotationCatalogActivity extends BaseActivity implements MissingCount, AddToQuotation, QuotationFilterFragment.BottomSheetListener, QuotationCatalogAdapterRec.ItemClickListener {

    Toolbar toolbar;
    private String header;

    private GridView quotation_All_ListView;

    /**
     * Blocks load() from starting another page. loadPaginatedData and onBothFilter set it to true,
     * and only loadPaginatedData sets it back to false.
     */
    private boolean loading = false;
    private int count;
    private TextInputLayout textInputLayout;

    FloatingActionButton filter_button, camera;
    QuotationFilterFragment filterFragment;
    LinearLayoutManager mLayoutManager;
    String previous_category;
    String previous_itemType;
    String previous_purity;

    QuotationCatalogAdapter quotationCatalogAdapter;
    QuotationCatalogAdapterRec quotationCatalogAdapterr;
    private RecyclerView quotation_All_recview;
    private Button addToQuotation;
    protected View footerView;
    private ProgressBar pbLoading;
    private SmoothCheckBox selectAll;

    /**
     * Select-all state, stored through PrefUtils so it survives restarts. While it is true,
     * loadPaginatedData marks every newly fetched item as picked.
     */
    public static boolean selectAllStatus;
    private EditText searchText;
    public static final String QUOTATION_CATLOG_ACTIVITY_INSTANCE = "activityQuotationCatlogBoolean";
    private boolean QuotationCatalogActivityInstance = true;
    /**
     * Row count ValueDAO reports for header. Paging stops once the adapter holds this many items.
     */
    private int TOTAL_COUNT;
    /**
     * Loaded pages in display order. The text search runs over this list, and select-all marks
     * every item in it.
     */
    private ArrayList<CloudHolder> cloud_data = new ArrayList<>();
    private ArrayList<CloudHolder> temp_cloud_data = new ArrayList<>();
    ArrayList<CloudHolder> taglist;

    /**
     * Span count for the GridLayoutManager built in initrecyclerview.
     */
    int numberOfColumns = 3;
    private LinearLayout llAddToQuotation;

    /**
     * Rows fetched per page. For example, with 40 rows loaded the next call asks ValueDAO for 20
     * rows starting at offset 40.
     */
    int PAGE_SIZE = 20;
    int visibleItemCount;
    int firstVisibleItem;
    int totalItemCount;
    int pastVisiblesItems;
    private PrefUtils prefUtils = new PrefUtils();
    private ArrayList<String> LHSColumns = new ArrayList<>();
    private ArrayList<WholeEquationHolder> wholeEquationList = new ArrayList<>();
    private PrefUtils preferences = new PrefUtils();
    private String mismatchLocation;
    /**
     * Request code for QuotationEditActivity, checked in onActivityResult.
     */
    public int UPDATE_PAGE_REQUEST = 121;

    /**
     * Picked items keyed by item code, in insertion order. Each value holds the quotation index
     * and quantity. The same map object is handed to every adapter, so a pick made in the grid
     * shows up here.
     */
    private LinkedHashMap<String, QuotationHolder> quotation_tags_map = new LinkedHashMap<>();
    /**
     * Item code to quotation index, rebuilt from quotation_tags_map before each save.
     */
    private HashMap<String, Integer> quotation_tags_string = new HashMap<>();
    /**
     * Adapter position of the last long-pressed row. It stays -1 until onLongClick sets it.
     */
    int selectedPosition = -1;
    /**
     * Category choices for the filter sheet: "All" first, then the non-empty categories from
     * ValueDAO.
     */
    private ArrayList<String> categoryList = new ArrayList<>();
    private ArrayList<CloudHolder> cloudList = new ArrayList<>();
    /**
     * Permission names parsed from a JSON array in preferences. "CATALOG" switches the search from
     * item codes to descriptions.
     */
    ArrayList<String> permissionList = new ArrayList<>();
    /**
     * Full price range from ValueDAO, passed to the filter sheet as the slider bounds. It stays 0
     * until the background query posts its results.
     */
    int filterMinPrice = 0;
    int filterMaxPrice = 0;

    /**
     * Request code for FullScreenQuotationImageActivity, which returns the position to scroll back
     * to.
     */
    private static final int POSITION_REQUEST_CODE = 123;
    int goldOthWtMin = 0;
    int goldOthWtMax = 0;
    int diaWtMin = 0;
    int diaWtMax = 0;
    private ArrayList<String> itemTypeList = new ArrayList<>();
    private ArrayList<String> purityTypeList = new ArrayList<>();
    /**
     * Set to true once a search or filter has run. onItemClick then sends tempFilterList to the
     * viewer instead of cloud_data.
     */
    private boolean isTempListFlag = false;
    /**
     * Result of the latest search or filter, cleared and refilled each time. It holds the same
     * item objects as its source list.
     */
    ArrayList<CloudHolder> tempFilterList = new ArrayList<>();
    /**
     * Marks that the scanner was opened here, so onResume applies the scanned text only once.
     */
    private boolean cameraClicked = false;
    Context context = this;

    /**
     * Filter values chosen last, handed back to a new filter sheet so it opens with the same
     * settings.
     */
    int pre_minPrice = 0;
    int pre_maxPrice = 0;
    int pre_gold_Oth_Wt_min = 0;
    int pre_gold_Oth_Wt_max = 0;
    int pre_dia_wt_min = 0;
    int pre_dia_wt_max = 0;
    /**
     * Loads applyFilterList in the background. onDestroy interrupts it.
     */
    Thread catalogThread = null;
    /**
     * Every item, filtered by onBothFilter. It stays empty until catalogThread finishes, and a
     * filter applied before then matches nothing.
     */
    ArrayList<CloudHolder> applyFilterList = new ArrayList<>();
    /**
     * Last query submitted in the toolbar SearchView.
     */
    String text_search = "";

    /**
     * Builds the screen in order: toolbar, grid and views, listeners, category list, first
     * adapter, saved selection and first page, background loads, search watcher, select-all state,
     * permissions, formulas and columns, and finally the full-list thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_catalog);
        // Keeps the display awake while this screen is open. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        toolbar.setTitle(getString(R.string.catlog));

        // Must run before the adapter is set and the scroll listener is added, because both use
        // quotation_All_recview and mLayoutManager.
        initrecyclerview();

        pbLoading = findViewById(R.id.act_quot_cat_pb);
        llAddToQuotation = findViewById(R.id.quotation_linear_search);
        addToQuotation = findViewById(R.id.extra_add_to_quotation);
        searchText = findViewById(R.id.search_cloud_id);
        filter_button = findViewById(R.id.filter_button);
        camera = findViewById(R.id.camera);
        textInputLayout = findViewById(R.id.textField);
        selectAll = findViewById(R.id.scb_selectAll);
        selectAllStatus = preferences.getSelectAllQuotation(this);

        getIntent().getExtras();
        // Read once here. It caps paging in load().
        TOTAL_COUNT = ValueDAO.getInstance().getEditQuotationListCount(header);
        Log.e("TOTAL_COUNT", "Count" + TOTAL_COUNT);

        // Clearing the text fires filterTextWatcher with an empty query. Every item contains "",
        // so the whole loaded list shows again.
        textInputLayout.setEndIconOnClickListener(view -> searchText.setText(""));

        // Stores an empty tag before opening the scanner, so onResume only sees text the scanner
        // itself stores.
        camera.setOnClickListener(view -> {
            cameraClicked = true;
            preferences.putTagToEncode(this, "");
            Intent intent = new Intent(context, CaptureActivity.class);
            startActivity(intent);
        });

        // A new sheet is built on each tap with the current bounds and lists, plus the last
        // choices so they are restored.
        filter_button.setOnClickListener(view -> {
            filterFragment = new QuotationFilterFragment();
            filterFragment.setArguments(filterMinPrice, filterMaxPrice, goldOthWtMin, goldOthWtMax, diaWtMin, diaWtMax, categoryList, itemTypeList, purityTypeList);
            filterFragment.setPreviousFilter(pre_minPrice, pre_maxPrice, pre_gold_Oth_Wt_min, pre_gold_Oth_Wt_max, pre_dia_wt_min, pre_dia_wt_max, previous_category, previous_itemType, previous_purity);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameLayout, filterFragment);
            ft.commit();
        });

        // Checking the box adds every loaded item to the selection; unchecking removes them. The
        // new state is stored in preferences, and the adapter is pointed at the full loaded list.
        selectAll.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectAllStatus = isChecked;
            ArrayList<CloudHolder> listCheck = new ArrayList<>();
            preferences.putSelectAllQuotation(context, isChecked);
            SpotsDialog pBar = new SpotsDialog(context);
            pBar.setMessage(getString(R.string.loading) + "...");
            pBar.show();

            // The listener already runs on the UI thread, so runOnUiThread runs this block at
            // once. That way listCheck is filled before setTags_list below.
            runOnUiThread(() -> {
                for (CloudHolder holder : cloud_data) {
                    holder.setMovedToSearch(isChecked);
                    listCheck.add(holder);
                }

                // New picks get the indices that follow the stored quotation index. For example,
                // if the stored index is 5, three unpicked items get 6, 7 and 8.
                int quotationIndex = PrefUtils.getQuotationIndex(context);
                for (int i = 0; i < listCheck.size(); i++) {
                    // Only items not already picked are added, each with the quantity on its row.
                    // Existing entries keep their index.
                    if (!quotation_tags_map.containsKey(listCheck.get(i).getItem_Code()) && isChecked) {
                        quotationIndex++;
                        QuotationHolder obj = new QuotationHolder(quotationIndex, listCheck.get(i).getQty());
                        quotation_tags_map.put(listCheck.get(i).getItem_Code(), obj);
                    }
                    // Unchecking removes only the loaded items; picks of rows not yet paged in
                    // stay in the map.
                    if (quotation_tags_map.containsKey(listCheck.get(i).getItem_Code()) && !isChecked) {
                        quotationIndex--;
                        quotation_tags_map.remove(listCheck.get(i).getItem_Code());
                    }
                }
                System.out.println("tagmap size=" + quotation_tags_map.size());
            });

            // Points the adapter at the loaded list even if it was showing a search or filter
            // result.
            quotationCatalogAdapterr.setTags_list(listCheck);
            quotationCatalogAdapterr.setSelected_tags(quotation_tags_map);
            quotationCatalogAdapterr.notifyDataSetChanged();
            pBar.dismiss();
        });

        categoryList.add("All");
        ArrayList<String> listItemName = ValueDAO.getInstance().getQuotationCateogryList();
        // Walks backwards so that removing an empty name doesn't shift the entries still to be
        // checked.
        for (int i = listItemName.size() - 1; i >= 0; i--) {
            if (UserUtils.isEmpty(listItemName.get(i))) {
                listItemName.remove(i);
            }
        }
        if (listItemName.size() > 0)
            categoryList.addAll(listItemName);
        // Built on the empty initial list. The block below replaces cloud_data and the map with
        // new objects, and populateGrigView then builds an adapter that holds those.
        quotationCatalogAdapterr = new QuotationCatalogAdapterRec(QuotationCatalogActivity.this, R.id.all_quotation_tag_id, cloud_data, wholeEquationList, LHSColumns, QuotationCatalogActivity.this, QuotationCatalogActivity.this, quotation_tags_map, QuotationCatalogActivity.this);
        quotation_All_recview.setAdapter(quotationCatalogAdapterr);

        // Saves the current selection by replacing both stored tables and the stored count. With
        // nothing picked, both tables are left empty and the count is 0.
        addToQuotation.setOnClickListener(view -> {
            // Deleting before inserting makes the table hold exactly the current map, so
            // de-selected items are dropped too.
            ValueDAO.getInstance().deleteAllQuotationQtyRows();
            if (quotation_tags_map.size() > 0)
                ValueDAO.getInstance().insertQuotationQtyList(quotation_tags_map);
            preferences.putQuotationCount(context, quotation_tags_map.size());

            // Copies each key's index into quotation_tags_string, emptied first so that items
            // de-selected since it was loaded are not written back. Keys whose value is null are
            // skipped.
            quotation_tags_string.clear();
            Iterator<String> keys = quotation_tags_map.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (quotation_tags_map.containsKey(key)) {
                    if (quotation_tags_map.get(key) != null) {
                        quotation_tags_string.put(key, quotation_tags_map.get(key).getIndex());
                    }

                }
            }

            ValueDAO.getInstance().deleteAllQuotationStringRows();
            // Marks in preferences that a quotation was saved from here.
            preferences.putMovedToQuotation(context, true);
            if (quotation_tags_string.size() > 0)
                ValueDAO.getInstance().insertQuotationStringList(quotation_tags_string);
            Toast.makeText(context, R.string.s_quotation_update_sucess, Toast.LENGTH_SHORT).show();

            quotationCatalogAdapterr.notifyDataSetChanged();
        });

        // Fetches the next page when the grid is scrolled to a fully shown last row.
        quotation_All_recview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = (mLayoutManager).getChildCount();
                totalItemCount = (mLayoutManager).getItemCount();
                firstVisibleItem = (mLayoutManager).findFirstVisibleItemPosition();

                // load only reads state, so calling it again for the log does not change the
                // result below.
                Log.e("TAG", "onScrolled: load returns " + load(firstVisibleItem, visibleItemCount, totalItemCount));

                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    Log.e("TAG", "onScrolled: " + firstVisibleItem + "v" + visibleItemCount + "t" + totalItemCount);
                    loadPaginatedData();

                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }
        });

        // Runs at once on the UI thread. It loads the saved selection and the first page, then
        // marks and sorts that page.
        runOnUiThread(() -> {
            cloud_data.clear();
            // Replaces the map object, so the adapter built above still holds the old, empty one.
            quotation_tags_map = ValueDAO.getInstance().getQuotationQtyList();
            count = quotation_tags_map.size();
            quotation_tags_string = ValueDAO.getInstance().getQuotationStringList();

            // First page from ValueDAO. It replaces the list object, so the old reference held by
            // the earlier adapter no longer matches.
            cloud_data = ValueDAO.getInstance().getEditQuotationLimitList();

            for (CloudHolder item : cloud_data) {
                if (quotation_tags_map.containsKey(item.getItem_Code())) {
                    item.setMovedToSearch(true);
                }

            }

            Debug.e("Size:" + cloud_data.size());
            // items already in the quotation come first
            Collections.sort(cloud_data, (item1, item2) -> {
                // Collections.sort is stable, so items with the same picked flag keep the order
                // ValueDAO gave.
                if (item1.getIsMovedToSearch() == true && item2.getIsMovedToSearch() == false) {
                    return -1;
                }
                if (item1.getIsMovedToSearch() == false && item2.getIsMovedToSearch() == true) {
                    return 1;
                }
                return 0;
            });
            // The add bar shows only when a saved selection exists, and the button then reads as
            // an update.
            if (quotation_tags_map.size() > 0) {
                llAddToQuotation.setVisibility(View.VISIBLE);
            }

            // Both fields now refer to the same list object.
            temp_cloud_data = cloud_data;
            if (quotation_tags_map.size() > 0) {
                addToQuotation.setText(R.string.update_quotation);

            }
        });

        // Queries the filter bounds and lists off the UI thread, then posts them back so the
        // fields are written only on the UI thread. An IndexOutOfBoundsException leaves the bounds
        // at 0 and the lists unfilled.
        new Thread(() -> {
            try {
                Log.e("TAG", "TASK STARTED: ");
                int minPrice = ValueDAO.getInstance().getMinPrice();
                int maxPrice = ValueDAO.getInstance().getMaxPrice();
                int minDia = ValueDAO.getInstance().getMinDiaWt();
                int maxDia = ValueDAO.getInstance().getMaxDiaWt();
                int minGold = ValueDAO.getInstance().getMinGoldOthwt();
                int maxGold = ValueDAO.getInstance().getMaxGoldOthWt();
                ArrayList<String> purities = new ArrayList<>();
                ArrayList<String> itemTypes = new ArrayList<>();
                // "All" goes first so the sheet's first choice means no restriction on that field.
                purities.add(0, "All");
                itemTypes.add(0, "All");
                purities.addAll(ValueDAO.getInstance().getpurityListCatalog());
                itemTypes.addAll(ValueDAO.getInstance().getItemNameListCatalog());
                runOnUiThread(() -> {
                    filterMinPrice = minPrice;
                    filterMaxPrice = maxPrice;
                    diaWtMin = minDia;
                    diaWtMax = maxDia;
                    goldOthWtMin = minGold;
                    goldOthWtMax = maxGold;
                    purityTypeList.clear();
                    itemTypeList.clear();
                    purityTypeList.addAll(purities);
                    itemTypeList.addAll(itemTypes);
                });
                Log.e("TAG", "TASK FINISHED: ");
            } catch (IndexOutOfBoundsException ex) {
                Debug.e(ex.getMessage());
            }
        }).start();


        searchText.addTextChangedListener(filterTextWatcher);

        // Either check ticks the box whenever every loaded item is picked and at least one is. For
        // example, 20 loaded and 20 picked ticks it whatever the stored state.
        if (selectAllStatus == true && quotation_tags_map.size() == cloud_data.size() && quotation_tags_map.size() != 0) {
            selectAll.setChecked(true);
        }
        if (selectAllStatus == false && quotation_tags_map.size() == cloud_data.size() && quotation_tags_map.size() != 0) {
            selectAll.setChecked(true);
        }
        // Rebuilds the permission list from preferences. Bad JSON leaves it empty, so the search
        // then matches item codes.
        try {
            permissionList.clear();
            JSONArray jArray = new JSONArray(PrefUtils.getPermission(context));
            for (int i = 0; i < jArray.length(); i++) {
                permissionList.add(jArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rebuilds the adapter with the formulas, the columns, and the current cloud_data and map.
        populateGrigView();

        // The full list is fetched off the UI thread. onBothFilter copies whatever it holds at the
        // time.
        catalogThread = new Thread(() -> {
            applyFilterList = ValueDAO.getInstance().getEditQuotationList();
        });
        catalogThread.start();
    }

    /**
     * The layout manager is kept in mLayoutManager because the scroll listener reads positions
     * from it.
     */
    private void initrecyclerview() {
        quotation_All_recview = findViewById(R.id.quotation_catalog_recview);
        quotation_All_recview.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(getApplicationContext(), numberOfColumns);
        quotation_All_recview.setLayoutManager(mLayoutManager);
    }

    /**
     * Fetches the next page and appends it to cloud_data. The offset is the adapter's item count,
     * which load() has checked equals cloud_data's size.
     */
    public void loadPaginatedData() {
        ArrayList<CloudHolder> paginatedList = ValueDAO.getInstance().getEditQuotationListOffset(header, quotationCatalogAdapterr.getItemCount(), PAGE_SIZE);

        // Under select-all each new item shows as picked, but it is not added to
        // quotation_tags_map here.
        if (selectAllStatus == true) {
            for (CloudHolder item : paginatedList) {
                item.setMovedToSearch(true);

            }
        }else {
            for (CloudHolder item : paginatedList) {
                if (quotation_tags_map.containsKey(item.getItem_Code())) {
                    item.setMovedToSearch(true);
                }
            }
        }


        cloud_data.addAll(paginatedList);

        // Hands the grown list to the adapter and refreshes it. The flag is then cleared so the
        // next scroll can page again.
        quotationCatalogAdapterr.setCloudData(cloud_data);
        quotationCatalogAdapterr.notifyDataSetChanged();
        loading = false;
    }

    // true when the last row is fully shown, more items remain and no page is loading
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean flag = false;

        // Holds only when the visible range reaches the end. For example, with 3 columns, first
        // visible 12, 12 visible and 24 total gives 12 + 12 == 24.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {

            View lastChild = quotation_All_recview.getChildAt(visibleItemCount - 1);

            // The last attached child must end within the grid's height, so a partly shown last
            // row does not trigger a load.
            flag = (lastChild != null) && (lastChild.getBottom() <= quotation_All_recview.getHeight());
        }

        // Pages follow the loaded rows only while the grid shows all of them: a search or filter
        // result (fewer rows) is neither paged nor replaced.
        return (TOTAL_COUNT > quotationCatalogAdapterr.getItemCount()) && quotationCatalogAdapterr.getItemCount() == cloud_data.size()
                && flag && !loading;
    }

    /**
     * Applies results from the edit screen and from the full-screen viewer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Copies each edited field onto the row object the adapter holds, so the row updates in
        // place. Any other list holding the same object sees the change too.
        if (requestCode == UPDATE_PAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Debug.e("result  ok");
                // The edit screen returns the whole edited item under "result_data".
                CloudHolder tag = (CloudHolder) intent.getExtras().get("result_data");

                // selectedPosition is an index into the list the adapter showed on the long
                // press. It is set in onLongClick.
                CloudHolder model=quotationCatalogAdapterr.getTags_list().get(selectedPosition);
                model.setItem_Code(tag.getItem_Code());
                model.setCategory(tag.getCategory());
                model.setItemType_Name(tag.getItemType_Name());
                model.setItem_Description(tag.getItem_Description());
                model.setTag_Price(tag.getTag_Price());
                model.setQty(tag.getQty());
                model.setGross_Wt(tag.getGross_Wt());
                model.setNet_Wt(tag.getNet_Wt());
                model.setDia_Wt(tag.getDia_Wt());
                model.setSt_Wt(tag.getSt_Wt());
                model.setGold_Oth_Wt(tag.getGold_Oth_Wt());
                model.setLocation_Name(tag.getLocation_Name());
                model.setCarat(tag.getCarat());
                model.setDia_pcs(tag.getDia_pcs());
                model.setOt_st_Wt(tag.getOt_st_Wt());
                model.setDesign_code(tag.getDesign_code());
                model.setDia_color(tag.getDia_color());
                model.setTray_no(tag.getTray_no());
                model.setDia_desc(tag.getDia_desc());
                model.setSt_desc(tag.getSt_desc());
                model.setDoc_No(tag.getDoc_No());
                model.setPrice_2(tag.getPrice_2());
                model.setDate(tag.getDate());
                model.setSilver_Wt(tag.getSilver_Wt());
                model.setPearl_wt(tag.getPearl_wt());
                model.setSeason(tag.getSeason());
                model.setSieve(tag.getSieve());
                model.setPurity(tag.getPurity());
                model.setTime(tag.getTime());
                model.setSize(tag.getSize());
                model.setShape(tag.getShape());
                model.setCert(tag.getCert());


                quotationCatalogAdapterr.notifyDataSetChanged();
            }
        }
        // The viewer returns the position it ended on, and the grid scrolls there. The position
        // defaults to 0.
        if(requestCode==POSITION_REQUEST_CODE){
            if(resultCode==Activity.RESULT_OK){
                int position = intent.getIntExtra("scrollPosition", 0);
                quotation_All_recview.setSelected(true);
                quotation_All_recview.scrollToPosition(position);
                Debug.e(position);
            }
        }
    }
        /**
         * When returning from the scanner, puts the stored tag into the search box. That fires
         * filterTextWatcher, so the grid shows the matching items.
         */
        @Override
        public void onResume () {
            super.onResume();
            if (PrefUtils.getTagToEncode(this) != null) {
                String val = PrefUtils.getTagToEncode(this);
                System.out.println("val=" + val);
                runOnUiThread(() -> {
                    // The flag is cleared first so later resumes don't apply the same tag again.
                    if (cameraClicked == true) {
                        cameraClicked = false;
                        if (val.length() > 0) {
                            searchText.setText("" + val);
                        } else {
                            searchText.setText("");
                        }
                    }

                });
            }
        }

        /**
         * Records the selection size the adapter reports.
         */
        @Override
        public void selectedTagsCount ( int count){
            this.count = count;
            Debug.e("size", count);
        }

        /**
         * From now on the activity uses the map object the adapter passes in.
         */
        @Override
        public void passArrayListData (LinkedHashMap < String, QuotationHolder > quotation_tags_map){
            this.quotation_tags_map = quotation_tags_map;
        }

        @Override
        public void passInsertItem(String key, QuotationHolder taa) {
            // An existing entry for the key is kept, not overwritten. A row bound as already
            // picked reports a null key, which is no pick.
            if (key != null && !quotation_tags_map.containsKey(key))
                quotation_tags_map.put(key, taa);
        }

        /**
         * A key that is not present leaves the map unchanged.
         */
        @Override
        public void passDeleteItem(String key) {
            if (quotation_tags_map.containsKey(key))
                quotation_tags_map.remove(key);
        }

        /**
         * Interrupts the background list load before the activity is torn down.
         */
        @Override
        protected void onDestroy () {
            if (catalogThread != null) {
                if (!catalogThread.isInterrupted()) catalogThread.interrupt();
            }
            super.onDestroy();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

        /**
         * Only closes the sheet. The filtering itself happens in onBothFilter.
         */
        @Override
        public void onCategorySpinnerSelected (String previous_category){
            Debug.e("Activity" + previous_category);
            filterFragment.dismiss();
        }

        /**
         * Only closes the sheet. The price range is applied through onBothFilter.
         */
        @Override
        public void onPriceChanged ( int max, int min){
            filterFragment.dismiss();
            Debug.e(min + "Activity" + max);
        }

        /**
         * Stores the chosen filter so the next sheet can restore it, closes the sheet, and posts
         * the filtering to the main thread's queue. Setting loading keeps paging off while the
         * filtered list is shown.
         */
        @Override
        public void onBothFilter (String previous_category, String previous_itemType, String
        previous_purity,int pre_minPrice, int pre_maxPrice, int pre_gold_Oth_Wt_min, int pre_gold_Oth_Wt_max,
        int pre_dia_wt_min, int pre_dia_wt_max){
            Debug.e(pre_maxPrice + "Activity" + previous_category + pre_minPrice);
            loading = true;
            this.previous_category = previous_category;
            this.previous_itemType = previous_itemType;
            this.previous_purity = previous_purity;
            this.pre_minPrice = pre_minPrice;
            this.pre_maxPrice = pre_maxPrice;
            this.pre_gold_Oth_Wt_max = pre_gold_Oth_Wt_max;
            this.pre_gold_Oth_Wt_min = pre_gold_Oth_Wt_min;
            this.pre_dia_wt_max = pre_dia_wt_max;
            this.pre_dia_wt_min = pre_dia_wt_min;
            filterFragment.dismiss();


            // new Handler() binds to the calling thread's looper, so the filtering runs after the
            // current callback finishes.
            new Handler().post(() -> {
                isTempListFlag = true;
                tempFilterList.clear();
                tempFilterList.addAll(applyFilterList);
                Debug.e("@@@@@@@:", tempFilterList.size());
                // drop every item that fails any of the selected filters
                for (int i = tempFilterList.size() - 1; i >= 0; i--) {
                    CloudHolder item = tempFilterList.get(i);
                    boolean isRemove = false;
                    // The text fields match ignoring case. For example, the filter "Ring" keeps an
                    // item whose category is "ring".
                    if (!previous_category.equalsIgnoreCase("All")
                            && !previous_category.equalsIgnoreCase(item.getCategory()))
                        isRemove = true;
                    if (!previous_itemType.equalsIgnoreCase("All")
                            && !previous_itemType.equalsIgnoreCase(item.getItemType_Name()))
                        isRemove = true;
                    if (!previous_purity.equalsIgnoreCase("All")
                            && !previous_purity.equalsIgnoreCase(item.getPurity()))
                        isRemove = true;

                    // The ranges include their ends. For example, with a price range of 100 to
                    // 500, a price of 500 is kept and 501 is removed. The same holds for both
                    // weight ranges.
                    if (item.getTag_Price() < pre_minPrice || item.getTag_Price() > pre_maxPrice) {
                        Log.e("TAG", "onBothFilter: Price remove" + tempFilterList.size());
                        isRemove = true;
                    }
                    if (item.getGold_Oth_Wt() < pre_gold_Oth_Wt_min || item.getGold_Oth_Wt() > pre_gold_Oth_Wt_max)
                        isRemove = true;
                    if (item.getDia_Wt() < pre_dia_wt_min || item.getDia_Wt() > pre_dia_wt_max)
                        isRemove = true;
                    if (isRemove) {
                        tempFilterList.remove(i);
                    }

                }
                Debug.e("@@@@@@@:", tempFilterList.size());
                // A new adapter shows the filtered list, which no longer equals cloud_data. load()
                // therefore stops paging.
                quotationCatalogAdapterr = new QuotationCatalogAdapterRec(QuotationCatalogActivity.this, R.id.all_quotation_tag_id, tempFilterList, wholeEquationList, LHSColumns, QuotationCatalogActivity.this, QuotationCatalogActivity.this, quotation_tags_map, QuotationCatalogActivity.this);
                quotation_All_recview.setAdapter(quotationCatalogAdapterr);
                quotationCatalogAdapterr.notifyDataSetChanged();

            });
        }

        /**
         * Saves the shown list as JSON in preferences off the UI thread, then opens the
         * full-screen viewer at the tapped position. Touch is blocked and the spinner shown until
         * the viewer starts.
         */
        @Override
        public void onItemClick ( int position){
            pbLoading.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread(() -> {
                // Sends the latest search or filter result if either has run. Otherwise it sends
                // the loaded pages.
                if (isTempListFlag) {
                    preferences.putSlidingImageList(context, new Gson().toJson(tempFilterList));
                } else {
                    preferences.putSlidingImageList(context, new Gson().toJson(cloud_data));
                }

                runOnUiThread(() -> {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Intent intent = new Intent(context, FullScreenQuotationImageActivity.class);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, POSITION_REQUEST_CODE);
                    Debug.e("EXEC...");
                });
            }).start();
        }

        /**
         * Opens QuotationEditActivity with every field of the long-pressed row as string extras,
         * plus its position. The numbers are converted to text with "" +.
         */
        @Override
        public void onLongClick ( int position){

            // position indexes the list the adapter shows: the search or filter result, or the
            // loaded pages; this local stands for it below. Guards get(position) when nothing is
            // loaded.
            ArrayList<CloudHolder> cloud_data = quotationCatalogAdapterr.getTags_list();
            if (cloud_data.size()!=0) {
                Debug.e("------clicked------");
                Intent intent = new Intent(context, QuotationEditActivity.class);

                Bundle args = new Bundle();

                Debug.e(cloud_data.get(position).getTag_Price());
                args.putString("itemCode", cloud_data.get(position).getItem_Code());
                args.putString("category", cloud_data.get(position).getCategory());
                args.putString("itemName", cloud_data.get(position).getItemType_Name());
                args.putString("itemDescription", cloud_data.get(position).getItem_Description());
                args.putString("tagPrice", "" + cloud_data.get(position).getTag_Price());
                args.putString("quantity", "" + cloud_data.get(position).getQty());
                args.putString("grossWeight", "" + cloud_data.get(position).getGross_Wt());
                args.putString("netWeight", "" + cloud_data.get(position).getNet_Wt());
                args.putString("diaWeight", "" + cloud_data.get(position).getDia_Wt());
                args.putString("stWeight", "" + cloud_data.get(position).getSt_Wt());
                args.putString("goldOthWeight", ""+ cloud_data.get(position).getGold_Oth_Wt());
                args.putString("location", cloud_data.get(position).getLocation_Name());
                args.putString("Img_url", cloud_data.get(position).getImg_url());
                args.putString("Carat", "" + cloud_data.get(position).getCarat());
                args.putString("Dia_pcs", "" + cloud_data.get(position).getDia_pcs());
                args.putString("Ot_st_Wt", "" + cloud_data.get(position).getOt_st_Wt());
                args.putString("Design_code", cloud_data.get(position).getDesign_code());
                args.putString("Dia_color", cloud_data.get(position).getDia_color());
                args.putString("Tray_no", cloud_data.get(position).getTray_no());
                args.putString("Dia_desc", cloud_data.get(position).getDia_desc());
                args.putString("St_desc", cloud_data.get(position).getSt_desc());
                args.putString("Doc_No", cloud_data.get(position).getDoc_No());
                args.putString("Price_2", "" + cloud_data.get(position).getPrice_2());
                args.putString("Date", cloud_data.get(position).getDate());
                args.putString("Silver_Wt", "" + cloud_data.get(position).getSilver_Wt());
                args.putString("Pearl_wt", "" + cloud_data.get(position).getPearl_wt());
                args.putString("Season", cloud_data.get(position).getSeason());
                args.putString("Sieve", cloud_data.get(position).getSieve());
                args.putString("Purity", cloud_data.get(position).getPurity());
                args.putString("Time", cloud_data.get(position).getTime());
                args.putString("Size", cloud_data.get(position).getSize());
                args.putString("Shape", cloud_data.get(position).getShape());
                args.putString("Cert", cloud_data.get(position).getCert());
                args.putBoolean("from_catalog", true);
                args.putInt("position", position);

                intent.putExtras(args);
                // Stored before the launch so that onActivityResult can find the row to update.
                selectedPosition = position;
                startActivityForResult(intent, UPDATE_PAGE_REQUEST);

            }

        }

        /**
         * Loads the saved formula list and selected columns from preferences, then rebuilds the
         * adapter on the current cloud_data and map. Touch is blocked and the spinner shown until
         * then.
         */
        private void populateGrigView () {
            pbLoading.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            new Thread() {
                public void run() {
                    // The new thread only posts this block, so all of the work runs on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            String permissionString = preferences.getFormulaList(context);
                            if (!UserUtils.isEmpty(permissionString)) {
                                Type itemsListType = new TypeToken<ArrayList<WholeEquationHolder>>() {
                                }.getType();
                                // Replaces wholeEquationList only when a stored list exists.
                                // Otherwise the empty initial list is kept.
                                wholeEquationList = gson.fromJson(permissionString, itemsListType);

                            }

                            String cols = preferences.getSelectedColumn(context);
                            if (!UserUtils.isEmpty(cols)) {
                                Gson gson1 = new Gson();
                                String[] data = gson1.fromJson(cols, String[].class);
                                // The stored columns are a JSON string array, wrapped in a
                                // resizable list.
                                LHSColumns = new ArrayList<>(Arrays.asList(data));

                            }
                            quotationCatalogAdapterr = new QuotationCatalogAdapterRec(QuotationCatalogActivity.this, R.id.all_quotation_tag_id, cloud_data, wholeEquationList, LHSColumns, QuotationCatalogActivity.this, QuotationCatalogActivity.this, quotation_tags_map, QuotationCatalogActivity.this);
                            quotation_All_recview.setAdapter(quotationCatalogAdapterr);
                            quotationCatalogAdapterr.notifyDataSetChanged();

                            pbLoading.setVisibility(View.GONE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        }

                    });
                }
            }.start();

        }

        private void getQuotationData () {

        }

        /**
         * Rebuilds tempFilterList from the loaded pages on every edit of the search box, matching
         * case-insensitively, and shows it in a new adapter.
         */
        private TextWatcher filterTextWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                isTempListFlag = true;
                // Items whose field is shorter than the query can't contain it, so they are
                // skipped before lowercasing.
                int textlen = s.toString().length();
                tempFilterList.clear();

                // with the CATALOG permission the search matches descriptions, otherwise item codes
                if (permissionList.contains("CATALOG")) {
                    for (CloudHolder item : cloud_data) {
                        if (textlen <= item.getItem_Description().length()) {
                            if (item.getItem_Description().toLowerCase().contains(s.toString().toLowerCase())) {
                                tempFilterList.add(item);
                            }
                        }
                    }
                } else {
                    for (CloudHolder item : cloud_data) {
                        if (textlen <= item.getItem_Code().length()) {
                            if (item.getItem_Code().toLowerCase().contains(s.toString().toLowerCase())) {
                                tempFilterList.add(item);
                            }
                        }
                    }
                }


                Debug.e("textlen: " + textlen);

                // An empty query matches every item, so the count equals cloud_data's size and
                // paging can resume. A narrower result stops paging.
                quotationCatalogAdapterr = new QuotationCatalogAdapterRec(QuotationCatalogActivity.this, R.id.all_quotation_tag_id, tempFilterList, wholeEquationList, LHSColumns, QuotationCatalogActivity.this, QuotationCatalogActivity.this, quotation_tags_map, QuotationCatalogActivity.this);
                quotation_All_recview.setAdapter(quotationCatalogAdapterr);
            }


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


            }

        };

        /**
         * Inflates the catalog menu and wires its SearchView. A submitted query is only stored in
         * text_search; it does not filter the grid.
         */
        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            getMenuInflater().inflate(R.menu.menu_catalog, menu);
            MenuItem item = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String text_search) {
                    QuotationCatalogActivity.this.text_search = text_search;
                    Log.e("TAG", "onQueryTextSubmit: " + QuotationCatalogActivity.this.text_search);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves text changes to the SearchView's default handling.
                    return false;
                }
            });
            MenuItem action_code = menu.findItem(R.id.action_code);
            MenuItem filterItem = menu.findItem(R.id.action_filter);
            // while search is expanded the scan action replaces the filter action
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    filterItem.setVisible(false);
                    action_code.setVisible(true);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    filterItem.setVisible(true);
                    action_code.setVisible(false);
                    return true;
                }
            });


            return true;
        }

        /**
         * The scan action reuses the camera button. The filter action closes an open sheet through
         * its close icon, or otherwise opens a new one.
         */
        @Override
        public boolean onOptionsItemSelected (MenuItem item){

            if (item.getItemId() == R.id.action_code) {
                camera.callOnClick();
            }
            if (item.getItemId() == R.id.action_filter) {
                if (filterFragment != null && filterFragment.isVisible()) {
                    filterFragment.closeIcon.callOnClick();
                } else {
                    filter_button.callOnClick();
                }

            }

            return super.onOptionsItemSelected(item);
        }

    }

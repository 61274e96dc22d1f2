/*
 * Shows the ERP's stock a page at a time in a grid and lets the user pick items for the quotation.
 * onCreate restores the saved picks, builds the request body from the ERP map and the chosen stock
 * points, then asks for the first page and the filter values on worker threads; both answers come
 * back through the view model's live data, observed on the main thread. Each page that arrives is
 * added to cloud_data and, once a filter has been applied, screened by isInFilter before it joins
 * shown_data, the list the grid shows. The adapter reports picks through passInsertItem and
 * passDeleteItem, and the add/update button writes quotation_tags_map to the database.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CatalogFilterHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.QuotationHolder;
import com.solravia.iceadvance.holders.RequestCatalogHolder;
import com.solravia.iceadvance.interfaces.AddToQuotation;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.QuotationCatalogAdapter;
import com.solravia.iceadvance.ui.fragment.QuotationFilterFragment;
import com.solravia.iceadvance.ui.viewmodel.CatalogApiProvider;
import com.solravia.iceadvance.ui.viewmodel.QuotationCatalogViewModel;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The catalogue when it is online: pages of the ERP's stock (GetPageWiseStock, PAGE_SIZE rows a page,
 * the next page when the grid is scrolled to its end) and the filter values (GetFilterValues), both
 * through QuotationCatalogViewModel. Otherwise as QuotationCatalogActivity: the same filter sheet, here
 * applied to the pages loaded and to each page that follows, picks kept in quotation_tags_map by item
 * code and written to the database by the add/update button.
 */
public class QuotationCatalogOnlineActivity extends BaseActivity implements MissingCount, AddToQuotation,
        QuotationFilterFragment.BottomSheetListener, QuotationCatalogAdapter.ItemClickListener {

    /**
     * Sent as pageSize and also used to spot the end: a page of 20 rows keeps paging open, while a
     * page of 19 or fewer closes it.
     */
    private static final int PAGE_SIZE = 20;

    private GridView gridView;
    private ProgressBar pbLoading;
    private Button addToQuotation;
    QuotationFilterFragment filterFragment;
    QuotationCatalogAdapter quotationCatalogAdapter;
    QuotationCatalogViewModel viewModel;
    CatalogApiProvider apiProvider;
    RequestCatalogHolder requestCatalogHolder;
    /**
     * Built once in onCreate from the saved connection string.
     */
    private String pageUrl, filterUrl;

    /**
     * Every row of the pages loaded so far, and those of them the filter keeps (what the grid shows).
     */
    private ArrayList<CloudHolder> cloud_data = new ArrayList<>();
    private ArrayList<CloudHolder> shown_data = new ArrayList<>();
    /**
     * Item code to the pick's quantity and index, passed to the adapter in onCreate;
     * passArrayListData can replace it with the map the adapter hands back.
     */
    private LinkedHashMap<String, QuotationHolder> quotation_tags_map = new LinkedHashMap<>();
    /**
     * The number of the last page requested; loadNextPage increments it before each request, so
     * the first request asks for page 1.
     */
    private int pageNumber = 0;
    /**
     * True while a request is in flight, so scrolling to the end does not ask for the same page
     * twice.
     */
    private boolean loading = false;
    private boolean lastPage = false;

    private ArrayList<String> categoryList = new ArrayList<>();
    private ArrayList<String> itemTypeList = new ArrayList<>();
    private ArrayList<String> categoryTypeList = new ArrayList<>();
    /**
     * The server's range for the filter sheet, set by setFilterValues; these stay 0 until
     * GetFilterValues answers.
     */
    int filterMinPrice = 0, filterMaxPrice = 0, goldWtMin = 0, goldWtMax = 0, diaWtMin = 0, diaWtMax = 0;
    /**
     * The last filter applied; null until one is.
     */
    String previous_category, previous_itemType, previous_categoryType;
    /**
     * The bounds last applied, handed back to the sheet as its starting choice and read by
     * isInFilter.
     */
    int pre_minPrice = 0, pre_maxPrice = 0, pre_gold_wt_min = 0, pre_gold_wt_max = 0, pre_dia_wt_min = 0, pre_dia_wt_max = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_catalog_online);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.catlog);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        gridView = findViewById(R.id.quotation_catalog_grid);
        pbLoading = findViewById(R.id.act_quot_cat_pb);
        addToQuotation = findViewById(R.id.extra_add_to_quotation);

        // Picks saved earlier stay picked.
        quotation_tags_map = ValueDAO.getInstance().getQuotationQtyList();
        if (quotation_tags_map.size() > 0) {
            addToQuotation.setText(R.string.update_quotation);
        }
        quotationCatalogAdapter = new QuotationCatalogAdapter(this, R.layout.grid_item_holder, shown_data, new ArrayList<>(), new ArrayList<>(),
                this, this, quotation_tags_map, this);
        gridView.setAdapter(quotationCatalogAdapter);

        // The ERP's column mapping and the chosen stock points go with every request.
        HashMap<String, String> erpMap = new HashMap<>();
        // With no saved ERP map the request goes with an empty one.
        if (!TextUtils.isEmpty(PrefUtils.getERPMap(this))) {
            erpMap = gson.fromJson(PrefUtils.getERPMap(this), new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        ArrayList<String> stockPoints = new ArrayList<>();
        if (!TextUtils.isEmpty(prefUtils.getSelectedStockPoint(this))) {
            HashMap<String, String> selected = gson.fromJson(prefUtils.getSelectedStockPoint(this), new TypeToken<HashMap<String, String>>() {
            }.getType());
            // Only the keys of the saved stock-point map are sent.
            stockPoints.addAll(selected.keySet());
        }
        requestCatalogHolder = new RequestCatalogHolder(erpMap, stockPoints, erpMap, new HashSet<>());
        pageUrl = PrefUtils.getConnectionString(this) + "/api/TagitIce/GetPageWiseStock";
        filterUrl = PrefUtils.getConnectionString(this) + "/api/TagitIce/GetFilterValues";
        apiProvider = new CatalogApiProvider(apiCall);
        viewModel = ViewModelProviders.of(this).get(QuotationCatalogViewModel.class);

        // Runs on the main thread for each page the view model delivers, and also for a failed
        // request (page is null).
        viewModel.liveData.observe(this, page -> {
            pbLoading.setVisibility(View.GONE);
            // A short or empty page is the last; a failed request ends paging too.
            if (page == null) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.t_server_error))
                        .setContentText(getString(R.string.s_server_problem)).show();
            }
            // For example, a page of 20 rows leaves lastPage false, a page of 7 rows sets it, and
            // a failure sets it.
            lastPage = page == null || page.size() < PAGE_SIZE;
            if (page != null) {
                for (CloudHolder item : page) {
                    // Items already in the saved picks come in marked as picked.
                    item.setMovedToSearch(quotation_tags_map.containsKey(item.getItem_Code()));
                    cloud_data.add(item);
                    // previous_category stays null until onBothFilter runs, so before any filter
                    // every row is shown and isInFilter, which reads previous_category, is not
                    // called.
                    if (previous_category == null || isInFilter(item)) {
                        shown_data.add(item);
                    }
                }
            }
            quotationCatalogAdapter.notifyDataSetChanged();
            // Cleared only after the page is added, so the scroll listener's next check sees the
            // new total.
            loading = false;
        });
        viewModel.liveDataFilter.observe(this, filter -> {
            if (filter != null) {
                setFilterValues(filter);
            }
        });

        loadNextPage();
        // Filter values are fetched once per screen, alongside the first page.
        new Thread(() -> viewModel.getCatalogFilter(filterUrl, requestCatalogHolder, apiProvider)).start();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible cell reaches the end of the grid: with
                // firstVisibleItem 12, 8 visible and 20 in total, 12 + 8 >= 20 asks for the next
                // page.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !lastPage) {
                    loadNextPage();
                }
            }
        });

        findViewById(R.id.filter_button).setOnClickListener(view -> {
            filterFragment = new QuotationFilterFragment();
            // The sheet gets the server's full range plus the previous choice, so reopening it
            // shows the filter in force.
            filterFragment.setArguments(filterMinPrice, filterMaxPrice, goldWtMin, goldWtMax, diaWtMin, diaWtMax, categoryList, itemTypeList, categoryTypeList);
            filterFragment.setPreviousFilter(pre_minPrice, pre_maxPrice, pre_gold_wt_min, pre_gold_wt_max, pre_dia_wt_min, pre_dia_wt_max, previous_category, previous_itemType, previous_categoryType);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameLayout, filterFragment);
            ft.commit();
        });

        addToQuotation.setOnClickListener(view -> {
            // Stored picks are replaced as a whole, so a de-selected item drops out; with no picks
            // the table is left empty.
            ValueDAO.getInstance().deleteAllQuotationQtyRows();
            if (quotation_tags_map.size() > 0)
                ValueDAO.getInstance().insertQuotationQtyList(quotation_tags_map);
            prefUtils.putQuotationCount(this, quotation_tags_map.size());
            // Online picks need not be in the stock the quotation downloads, so their rows are
            // written from the pages here; QuotationActivity keeps them and drops de-selected ones.
            for (CloudHolder item : cloud_data) {
                QuotationHolder pick = quotation_tags_map.get(item.getItem_Code());
                // Only picks found in the pages loaded here and not yet in the quotation table are
                // inserted; a row already there keeps its stored quantity.
                if (pick != null && ValueDAO.getInstance().getQuotationHolder(item) == null) {
                    QuotationActivity.insertPick(item, pick);
                }
            }

            // Built from the picks as they are now, so de-selected items are not written back.
            HashMap<String, Integer> quotation_tags_string = new HashMap<>();
            for (String key : quotation_tags_map.keySet()) {
                quotation_tags_string.put(key, quotation_tags_map.get(key).getIndex());
            }
            ValueDAO.getInstance().deleteAllQuotationStringRows();
            // Makes QuotationActivity.onResume run takeCatalogSelection, which drops quoted rows
            // that are no longer picked.
            prefUtils.putMovedToQuotation(this, true);
            if (quotation_tags_string.size() > 0)
                ValueDAO.getInstance().insertQuotationStringList(quotation_tags_string);
            Toast.makeText(this, R.string.s_quotation_update_sucess, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Fetches page pageNumber + 1 off the main thread; the view model fetches once unless let through.
     */
    private void loadNextPage() {
        loading = true;
        int page = ++pageNumber;
        pbLoading.setVisibility(View.VISIBLE);
        HashMap<String, String> query = new HashMap<>();
        query.put("pageNumber", String.valueOf(page));
        query.put("pageSize", String.valueOf(PAGE_SIZE));
        viewModel.dataloaded = false;
        new Thread(() -> viewModel.getPageWiseData(pageUrl, query, requestCatalogHolder, page, apiProvider)).start();
    }

    /**
     * The server's bounds are decimal text: mins round down and maxes up, so every item stays inside.
     */
    private void setFilterValues(CatalogFilterHolder filter) {
        categoryList = filter.getCategory();
        itemTypeList = filter.getItemType();
        categoryTypeList = filter.getCategoryType();
        // Example: a minimum price of "12.5" becomes 12 and a maximum of "980.2" becomes 981.
        filterMinPrice = (int) Math.floor(Double.parseDouble(filter.getMinPrice()));
        filterMaxPrice = (int) Math.ceil(Double.parseDouble(filter.getMaxPrice()));
        goldWtMin = (int) Math.floor(Double.parseDouble(filter.getMinGoldWt()));
        goldWtMax = (int) Math.ceil(Double.parseDouble(filter.getMaxGoldWt()));
        diaWtMin = (int) Math.floor(Double.parseDouble(filter.getMinDiaWt()));
        diaWtMax = (int) Math.ceil(Double.parseDouble(filter.getMaxDiaWt()));
    }

    /**
     * The sheet's third list is the server's CategoryType, matched with the item's Type; the gold
     * bounds are the server's MinGoldWt/MaxGoldWt, which it takes from Gross_Wt.
     */
    private boolean isInFilter(CloudHolder item) {
        // "All", in any case, lets every value through; any other choice must equal the item's
        // value, case ignored.
        if (!previous_category.equalsIgnoreCase("All") && !previous_category.equalsIgnoreCase(item.getCategory()))
            return false;
        if (!previous_itemType.equalsIgnoreCase("All") && !previous_itemType.equalsIgnoreCase(item.getItemType_Name()))
            return false;
        if (!previous_categoryType.equalsIgnoreCase("All") && !previous_categoryType.equalsIgnoreCase(item.getType()))
            return false;
        // Bounds are inclusive and whole numbers: with a maximum price of 981, an item at 980.4
        // passes.
        return item.getTag_Price() >= pre_minPrice && item.getTag_Price() <= pre_maxPrice
                && item.getGross_Wt() >= pre_gold_wt_min && item.getGross_Wt() <= pre_gold_wt_max
                && item.getDia_Wt() >= pre_dia_wt_min && item.getDia_Wt() <= pre_dia_wt_max;
    }

    /**
     * Keeps the choice, then rebuilds shown_data from every row loaded, so a wider filter brings
     * back rows hidden before; pages arriving later are screened in the page observer.
     */
    @Override
    public void onBothFilter(String category, String itemType, String categoryType, int min_price, int max_price,
                             int gold_min, int gold_max, int dia_min, int dia_max) {
        previous_category = category;
        previous_itemType = itemType;
        previous_categoryType = categoryType;
        pre_minPrice = min_price;
        pre_maxPrice = max_price;
        pre_gold_wt_min = gold_min;
        pre_gold_wt_max = gold_max;
        pre_dia_wt_min = dia_min;
        pre_dia_wt_max = dia_max;
        filterFragment.dismiss();

        // Cleared in place because the adapter holds this same list.
        shown_data.clear();
        for (CloudHolder item : cloud_data) {
            if (isInFilter(item)) {
                shown_data.add(item);
            }
        }
        quotationCatalogAdapter.notifyDataSetChanged();
    }

    /**
     * Only closes the sheet; the rows shown stay as they are.
     */
    @Override
    public void onPriceChanged(int max, int min) {
        filterFragment.dismiss();
    }

    /**
     * Only closes the sheet; the rows shown stay as they are.
     */
    @Override
    public void onCategorySpinnerSelected(String previous_category) {
        filterFragment.dismiss();
    }

    @Override
    public void onItemClick(int position) {
        // The whole shown list goes to the preferences so the full-screen viewer pages through the
        // same rows, with position as an index into shown_data.
        prefUtils.putSlidingImageList(this, gson.toJson(shown_data));
        Intent intent = new Intent(this, FullScreenQuotationImageActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void selectedTagsCount(int count) {
        Debug.e("size", count);
    }

    @Override
    public void passArrayListData(LinkedHashMap<String, QuotationHolder> quotation_tags_map) {
        // Replaces the reference, so later inserts, deletes and the add/update button work on the
        // adapter's map.
        this.quotation_tags_map = quotation_tags_map;
    }

    @Override
    public void passInsertItem(String key, QuotationHolder holder) {
        // The first pick for an item code is kept: a second insert for the same code, or a null
        // code, changes nothing.
        if (key != null && !quotation_tags_map.containsKey(key))
            quotation_tags_map.put(key, holder);
    }

    @Override
    public void passDeleteItem(String key) {
        // Removing a code that was never picked leaves the map unchanged.
        quotation_tags_map.remove(key);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

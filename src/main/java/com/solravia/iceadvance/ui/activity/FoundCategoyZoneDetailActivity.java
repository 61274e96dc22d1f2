/*
 * Shows the tags of one category within one zone, taken from the found list or, when the intent's
 * boolean extra is false, from the mismatch list for a given location, and lets the user add
 * selected item codes to the saved search text. Rows load in pages of PAGE_SIZE: onResume fetches
 * the first page on a background thread, and scrolling to the bottom pulls further pages until the
 * list holds TOTAL_COUNT rows. In mismatch mode with both the ERP and all-locations preferences
 * set, rows and totals come from JSON stored in preferences rather than ValueDAO, filtered by zone
 * and category. A background footer task computes quantity, price and weight totals and labels
 * them according to stored preferences. Selection lives in selected_tags, which is handed to
 * ExtrasAdapter, and the ViewFlipper moves to its second child while anything is selected.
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

public class FoundCategoyZoneDetailActivity extends AppCompatActivity implements MissingCount, AddToSearch, SelectAllData {

    /**
     * Intent extra key: true opens the found list, false opens the mismatch list, which also needs
     * a "location" extra.
     */
    public static final String FOUND_ACTIVITY_INSTANCE = "activityFoundBoolean";
    private ListView show_found_category;
    private ExtrasAdapter foundCategoyDetailAdapter;
    private String header;
    private TextView actionbar_heading_Text;
    private TextView total_qty_textview;
    private TextView total_price_textview;
    private TextView total_weight_textview;
    private TextView bottomFieldOne;
    private TextView bottomFieldTwo;
    private TextView bottomFieldThree;
    private ArrayList<CloudHolder> tagList =  new ArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Rows fetched per query; also the size of the first page loaded in onResume.
     */
    int PAGE_SIZE = 200;
    private PrefUtils prefUtils = new PrefUtils();

    protected View footerView;
    /**
     * Guards against starting a second page load while one is running; set in onScroll and cleared
     * at the end of loadPaginatedData.
     */
    protected boolean loading = false;

    /**
     * Row count for this category and zone, fixed in onCreate; pagination stops once the adapter
     * holds this many rows.
     */
    private int TOTAL_COUNT ;
    private boolean foundActivityInstance = true;
    private String mismatchLocation;

    /**
     * Written by the setFooter thread and then read by the runnable it posts to the UI thread, so
     * it must be assigned before runOnUiThread is called.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();

    //Move to Search ViewFlipper
    private ViewFlipper viewFlipperSlider ;
    private Button moveToSearchButton;
    SmoothCheckBox selectAllSCB;
    /**
     * When true, pages loaded later are marked as moved to search so they match the select-all
     * state.
     */
    private boolean selectAll = false;
    /**
     * Item codes chosen for search; the same list is handed to each ExtrasAdapter, and
     * passArraysListSearchItems can replace it.
     */
    ArrayList<String> selected_tags =  new ArrayList<>();
    SelectAllData selectAllData;
    TextView tvSelectAll;
    private ProgressBar pbLoading;
    private String ZONE = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.found_category_activity_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pbLoading = findViewById(R.id.act_found_pb);

        Bundle getExtras = getIntent().getExtras();
        header = getExtras.getString("header");
        ZONE = getExtras.getString("ZONE");
        // A missing extra reads as false, which selects mismatch mode.
        foundActivityInstance = getExtras.getBoolean(FOUND_ACTIVITY_INSTANCE);
        if(!foundActivityInstance){
            mismatchLocation = getExtras.getString("location");
        }

        // The two ifs are mutually exclusive, so exactly one count query runs.
        if(foundActivityInstance){
            TOTAL_COUNT = ValueDAO.getInstance().getFoundByCategorynZoneCount(header,ZONE);
        }if(!foundActivityInstance){
            TOTAL_COUNT = ValueDAO.getInstance().getMismatchByCategoryZoneCount(header,mismatchLocation,ZONE);
        }

        // Footer row shown while a page loads; inflated without a parent because ListView adds it
        // later.
        footerView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer, null, false);

        actionbar_heading_Text = findViewById(R.id.category_heading_Text);
        viewFlipperSlider = findViewById(R.id.found_viewFlipper);


        setHeadingText(header);
        total_qty_textview = findViewById(R.id.total_found_qty);
        total_price_textview = findViewById(R.id.total_found_price);
        total_weight_textview = findViewById(R.id.total_found_wt);

        show_found_category = findViewById(R.id.found_category_activity_listview);

        // Starts on the empty tagList; onResume replaces this adapter once the first page arrives.
        // The activity is passed as the callback target for the adapter.
        foundCategoyDetailAdapter = new ExtrasAdapter(FoundCategoyZoneDetailActivity.this,R.id.all_found_tag_id, tagList,this, this,selected_tags, false);
        show_found_category.setAdapter(foundCategoyDetailAdapter);
        foundCategoyDetailAdapter.notifyDataSetChanged();
        bottomFieldOne = findViewById(R.id.bottom_field_one);
        bottomFieldThree = findViewById(R.id.bottom_field_three);
        bottomFieldTwo = findViewById(R.id.bottom_field_two);

        moveToSearchButton = findViewById(R.id.found_add_to_search);
        selectAllSCB = findViewById(R.id.found_scb_move_to_search);
        tvSelectAll = findViewById(R.id.found_textview_select_all);



        show_found_category.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 200 rows loaded, TOTAL_COUNT 450, rows 190 to 199 visible and fully on
                // screen, so the next page is requested.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    // loadPaginatedData runs synchronously right after and removes this footer as
                    // its first step.
                    show_found_category.addFooterView(footerView,null, false);
                    loadPaginatedData();
                }
            }
        });

        /*Select All Part*/
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectsAllStatus(isChecked);
            // Selecting all advances the flipper from child 0; unselecting advances it again only
            // when child 1 is shown.
            if(viewFlipperSlider.getDisplayedChild() == 0){
                if(isChecked){
                    viewFlipperSlider.showNext();
                }
            }
            if(!isChecked){
                if(viewFlipperSlider.getDisplayedChild() == 1){
                    viewFlipperSlider.showNext();
                }
            }
        });

        moveToSearchButton.setOnClickListener((v) -> {
            // Writes the selected codes to preferences, then unchecks the select-all box.
            moveTagsToSearch();
            selectAllSCB.setChecked(false);
        });


        // Totals are computed once here and not refreshed by later page loads.
        setFooter();
    }
    public void setHeadingText(String text){
        actionbar_heading_Text.setText(text);
    }

    /**
     * Returns true only when the last visible item is the last list item, its bottom edge is
     * inside the list, fewer than TOTAL_COUNT rows are loaded and no load is in progress.
     */
    protected boolean load(int firstVisible, int visibleCount, int total) {
        // getChildAt takes an index among the on-screen children, so visibleCount - 1 is the
        // lowest visible row; the null check covers calls made before layout, when no children
        // exist.
        boolean lastItem = firstVisible + visibleCount == total
                && (show_found_category.getChildAt(visibleCount - 1) != null && show_found_category
                .getChildAt(visibleCount - 1).getBottom() <= show_found_category.getHeight());
        return foundCategoyDetailAdapter.getCount() < TOTAL_COUNT && lastItem && !loading;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Touches stay blocked from here until the first page is bound on the UI thread.
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Database and JSON reads happen off the UI thread; only list and view updates are posted
        // back.
        Thread thread = new Thread(){
            @Override
            public void run() {
                ArrayList<CloudHolder> rows = new ArrayList<>();
                if(foundActivityInstance) {
                    // Always offset 0: each resume reloads from the start, dropping pages added by
                    // scrolling.
                    rows.addAll(ValueDAO.getInstance().getFoundListByCategoryZoneByLimitOffset(header,0, PAGE_SIZE, ZONE));
                }
                if(!foundActivityInstance){


                    // In ERP all-locations mode the stored JSON replaces the database, and every
                    // matching row is added with no page limit.
                    if(prefUtils.getERPFlag(getApplicationContext()) && prefUtils.getLocationAllFlag(FoundCategoyZoneDetailActivity.this)){
                        CloudHolder[] cloudHolders = gson.fromJson(prefUtils.getMismatchDataWS(getApplicationContext()), CloudHolder[].class);
                        // fromJson returns null for empty or null input, which leaves the list
                        // empty.
                        if(cloudHolders != null){
                            for(CloudHolder holder : cloudHolders){
                                // Zone and category are matched ignoring case.
                                if(holder.getZone().equalsIgnoreCase(ZONE)){
                                    if(holder.getCategory().equalsIgnoreCase(header)){
                                        rows.add(holder);
                                    }
                                }
                            }
                        }
                    }else {
                       rows.addAll(ValueDAO.getInstance().getMismatchListByCategoryZoneByLimitOffset(header,0,mismatchLocation, PAGE_SIZE, ZONE));
                    }
                }

                // tagList is changed only on the UI thread, where the adapter reads it.
                runOnUiThread(() -> {
                    tagList.clear();
                    tagList.addAll(rows);
                    // A fresh adapter over the same tagList and selected_tags; load and
                    // loadPaginatedData read the field, so they use this one from now on.
                    foundCategoyDetailAdapter = new ExtrasAdapter(FoundCategoyZoneDetailActivity.this,R.id.all_found_tag_id, tagList,FoundCategoyZoneDetailActivity.this, FoundCategoyZoneDetailActivity.this,selected_tags, false);
                    show_found_category.setAdapter(foundCategoyDetailAdapter);
                    foundCategoyDetailAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });

            }
        };
        thread.start();
    }
    /**
     * Runs on the UI thread from onScroll, so its database queries happen there too. The offset is
     * the adapter's current row count, e.g. 200 after the first page.
     */
    public void loadPaginatedData(){
        show_found_category.removeFooterView(footerView);

        if(foundActivityInstance){
            ArrayList<CloudHolder> foundPaginated = ValueDAO.getInstance().getFoundListByCategoryZoneByLimitOffset(header,foundCategoyDetailAdapter.getCount(), PAGE_SIZE, ZONE);

            // Under select-all, new rows are marked as moved to search so they show as selected
            // like the rows already loaded.
            if(selectAll){
                for(CloudHolder holder : foundPaginated){
                    if(selectAll)
                        holder.setMovedToSearch(true);
                    else
                        holder.setMovedToSearch(false);
                }
            }

            tagList.addAll(foundPaginated);
        }
        // In ERP all-locations mode every row is already loaded from the stored JSON.
        if(!foundActivityInstance && !(prefUtils.getERPFlag(getApplicationContext()) && prefUtils.getLocationAllFlag(FoundCategoyZoneDetailActivity.this))){
            // Same offset rule as the found branch, filtered by the mismatch location.
            ArrayList<CloudHolder> mismatchPaginated = ValueDAO.getInstance().getMismatchListByCategoryZoneByLimitOffset(header,foundCategoyDetailAdapter.getCount(),mismatchLocation, PAGE_SIZE, ZONE);
            if(selectAll){
                for(CloudHolder holder : mismatchPaginated){
                    if(selectAll)
                        holder.setMovedToSearch(true);
                    else
                        holder.setMovedToSearch(false);
                }
            }
            tagList.addAll(mismatchPaginated);
        }

        foundCategoyDetailAdapter.notifyDataSetChanged();

        // Reopens pagination for the next scroll to the bottom.
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Computes totals on a background thread and fills the three footer fields on the UI thread.
     * Each field has three cases: an empty preference shows the default label and the raw total,
     * "None" (any case) shows "-" with a blank label, and any other value becomes the label and
     * picks the total through UserUtils.compareAndgetTotalValue.
     */
    private void setFooter() {
        Thread thread = new Thread(){
            @Override
            public void run() {
                if(foundActivityInstance){
                    databaseTotalColumn = ValueDAO.getInstance().getFoundCustomTotalByCategoryZone(header,ZONE);
                    runOnUiThread(()->{
                        if(UserUtils.isEmpty(prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this))){
                            total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                            bottomFieldOne.setText(getString(R.string.qty));
                        }else if(prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this).equalsIgnoreCase("None")){
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        }else{
                            bottomFieldOne.setText(prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this));
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyZoneDetailActivity.this,databaseTotalColumn,prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this)));
                        }
                        if(UserUtils.isEmpty(prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this))){
                            bottomFieldTwo.setText(getString(R.string.price));
                            total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                        }else if(prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this).equalsIgnoreCase("None")){
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        }else{
                            bottomFieldTwo.setText(prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyZoneDetailActivity.this,databaseTotalColumn,prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this)));
                        }
                        if(UserUtils.isEmpty(prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this))){
                            bottomFieldThree.setText(getString(R.string.w_weight));
                            // Rounds to two decimals, e.g. 12.3456 becomes 1234.56, rounds to 1235
                            // and shows 12.35.
                            total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0 + "");
                        }else if(prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this).equalsIgnoreCase("None")){
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        }else{
                            bottomFieldThree.setText(prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyZoneDetailActivity.this,databaseTotalColumn,prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this)));
                        }
                    });

                }else{

                    // ERP all-locations mode: totals are summed from the stored JSON rather than
                    // queried, matching the rows onResume shows.
                    if(prefUtils.getERPFlag(getApplicationContext())&& prefUtils.getLocationAllFlag(FoundCategoyZoneDetailActivity.this)) {
                        // A fresh object so sums start from its initial values; with no stored
                        // JSON the footer shows those values.
                        databaseTotalColumn = new DatabaseTotalColumn();
                        if (!UserUtils.isEmpty(prefUtils.getMismatchDataWS(getApplicationContext()))) {
                            Gson gson = new Gson();
                            CloudHolder[] cloudHolders = gson.fromJson(prefUtils.getMismatchDataWS(getApplicationContext()), CloudHolder[].class);
                            // Each row whose zone and category match, ignoring case, adds every
                            // measure to the running totals, e.g. two rows with qty 1 and 3 give
                            // qty 4.
                            for (int i = 0; i < cloudHolders.length; i++) {
                                if(cloudHolders[i].getZone().equalsIgnoreCase(ZONE)){
                                    if(cloudHolders[i].getCategory().equalsIgnoreCase(header)){
                                        databaseTotalColumn.setPrice(databaseTotalColumn.getPrice()+cloudHolders[i].getTag_Price());
                                        databaseTotalColumn.setCarat(databaseTotalColumn.getCarat()+cloudHolders[i].getCarat());
                                        databaseTotalColumn.setDia_pcs(databaseTotalColumn.getDia_pcs()+cloudHolders[i].getDia_pcs());
                                        databaseTotalColumn.setDiawt(databaseTotalColumn.getDiawt()+ cloudHolders[i].getDia_Wt());
                                        databaseTotalColumn.setGold_ot_wt(databaseTotalColumn.getGold_ot_wt()+cloudHolders[i].getGold_Oth_Wt());
                                        databaseTotalColumn.setNetwt(databaseTotalColumn.getNetwt()+cloudHolders[i].getNet_Wt());
                                        databaseTotalColumn.setOt_st_wt(databaseTotalColumn.getOt_st_wt()+cloudHolders[i].getOt_st_Wt());
                                        databaseTotalColumn.setPearl_wt(databaseTotalColumn.getPearl_wt()+cloudHolders[i].getPearl_wt());
                                        databaseTotalColumn.setPrice2(databaseTotalColumn.getPrice2()+cloudHolders[i].getPrice_2());
                                        databaseTotalColumn.setWeight(databaseTotalColumn.getWeight()+cloudHolders[i].getGross_Wt());
                                        databaseTotalColumn.setStwt(databaseTotalColumn.getStwt()+cloudHolders[i].getSt_Wt());
                                        databaseTotalColumn.setSilvr_wt(databaseTotalColumn.getSilvr_wt()+cloudHolders[i].getSilver_Wt());
                                        databaseTotalColumn.setQty(databaseTotalColumn.getQty()+cloudHolders[i].getQty());
                                    }
                                }

                            }
                        }
                    }else {
                        databaseTotalColumn = ValueDAO.getInstance().getMismatchTotalQTWTPZByCategoryZone(header, mismatchLocation, ZONE);
                    }
                    // Same three-case labelling as the found branch, applied to the mismatch
                    // totals.
                    runOnUiThread(()->{
                        if(UserUtils.isEmpty(prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this))){
                            total_qty_textview.setText(databaseTotalColumn.getQty() + "");
                            bottomFieldOne.setText(getString(R.string.qty));
                        }else if(prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this).equalsIgnoreCase("None")){
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        }else{
                            bottomFieldOne.setText(prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this));
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyZoneDetailActivity.this,databaseTotalColumn,prefUtils.getQuantityNumber(FoundCategoyZoneDetailActivity.this)));
                        }
                        if(UserUtils.isEmpty(prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this))){
                            bottomFieldTwo.setText(getString(R.string.price));
                            total_price_textview.setText(databaseTotalColumn.getPrice() + "");
                        }else if(prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this).equalsIgnoreCase("None")){
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        }else{
                            bottomFieldTwo.setText(prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyZoneDetailActivity.this,databaseTotalColumn,prefUtils.getPriceNumber(FoundCategoyZoneDetailActivity.this)));
                        }
                        if(UserUtils.isEmpty(prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this))){
                            bottomFieldThree.setText(getString(R.string.w_weight));
                            total_weight_textview.setText(Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0 + "");
                        }else if(prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this).equalsIgnoreCase("None")){
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        }else{
                            bottomFieldThree.setText(prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue(FoundCategoyZoneDetailActivity.this,databaseTotalColumn,prefUtils.getWeightNumber(FoundCategoyZoneDetailActivity.this)));
                        }
                    });

                }

            }
        };
        thread.start();

    }

    @Override
    public void passArrayListData(ArrayList<String> count) {

    }

    @Override
    public void selectedTagsCount(int totalSelProducts) {

    }

    @Override
    public void selectAllStatus(boolean isSelected) {

    }

    //Move To Search
    public void moveTagsToSearch(){
        // Stored search text is a comma-separated list of codes; line breaks are stripped before
        // splitting.
        String searchtext = prefUtils.getSearchText(FoundCategoyZoneDetailActivity.this).replace("\n", "").replace("\r", "");
        String[] allSavedSearchTags = searchtext.split(",");
        ArrayList<String> savedTags = new ArrayList<>(Arrays.asList(allSavedSearchTags));
        // Splitting an empty string yields one empty element, so that case is treated as no saved
        // tags.
        if(savedTags.size() == 1){
            if(UserUtils.isEmpty(savedTags.get(0))){
                savedTags.clear();
            }
        }
        // Example: stored "A,B", selected [B, C]: B is skipped and C is appended, giving "A,B,C".
        for(int i = 0; i<selected_tags.size(); i++){
            if(!savedTags.contains(selected_tags.get(i)) && savedTags.size()> 0){
                // Rereads the stored text on each append, so earlier appends in this loop are
                // kept.
                prefUtils.putSearchText(FoundCategoyZoneDetailActivity.this, prefUtils.getSearchText(FoundCategoyZoneDetailActivity.this) + "," + selected_tags.get(i));
            }else if(!savedTags.contains(selected_tags.get(i)) && savedTags.size()==0){
                prefUtils.putSearchText(FoundCategoyZoneDetailActivity.this, selected_tags.get(i));
                // After the first tag is stored, later tags take the append branch.
                savedTags.add(selected_tags.get(i));
            }
        }
        // Clears the selection and unmarks every loaded row so the list shows nothing selected.
        selected_tags.clear();
        //Update Adapter
        for (int i=0;i<tagList.size();i++){
            tagList.get(i).setMovedToSearch(false);
            foundCategoyDetailAdapter.notifyDataSetChanged();
        }
        //Toast
        Toast.makeText(FoundCategoyZoneDetailActivity.this,getResources().getString(R.string.s_added_search),Toast.LENGTH_SHORT).show();

    }

    /**
     * Called from the select-all checkbox. Marks or unmarks the loaded rows, and under select-all
     * fills selected_tags with every item code for this category and zone from the database,
     * including rows not yet loaded.
     */
    public void selectsAllStatus(boolean isSelected) {
        //Update Adapter
        selectAll = isSelected;
        for(CloudHolder holder: tagList){
            if(selectAll)
                holder.setMovedToSearch(true);
            else
                holder.setMovedToSearch(false);
        }
        //Select all item codes if checked
        if(!isSelected) {
            selected_tags.clear();
        } else{
            selected_tags.clear();
            //Check all items
            if(foundActivityInstance){
                selected_tags.addAll(ValueDAO.getInstance().getAllFoundItemCodesByCatZone(header,ZONE));
            }else{
                // The mismatch query is keyed by category and zone only; mismatchLocation is not
                // passed.
                selected_tags.addAll(ValueDAO.getInstance().getAllMismatchItemCodesByCatZone(header,ZONE));
            }
        }
        foundCategoyDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the select-all controls when the count is zero and shows them otherwise.
     */
    public void updateSelectAll(int count) {
        if(count == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
        }
        else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the flipper to child 1 when items are selected and advances it from child 1 when the
     * list is empty, then keeps the given list as the current selection.
     */
    public void passArraysListSearchItems(ArrayList<String> items) {

        if(items.size() > 0){
            if(viewFlipperSlider.getDisplayedChild() == 0){
                viewFlipperSlider.showNext();
            }
        }else if(items.size() == 0){
            if(viewFlipperSlider.getDisplayedChild() == 1){
                viewFlipperSlider.showNext();
            }
        }
        selected_tags = items;
    }

}

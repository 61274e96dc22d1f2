/*
 * Lists stored consignments, fetching them from ValueDAO in pages of PAGE_SIZE rows on background
 * threads and merging each page into tagList on the UI thread. onResume clears the list and
 * reloads the first page plus all image URLs while touches are blocked. Scrolling to a fully
 * visible last row then appends pages until the adapter count reaches TOTAL_COUNT, and the loading
 * flag with the footer marks one fetch in flight.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.ConsignmentHolder;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.ConsignmentIDAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ConsignmentListActivity extends BaseActivity {

    protected boolean loading = false;
    protected View footerView;
    private ProgressBar pbLoading;
    private TextView actionbar_heading_Text;
    /**
     * Expected number of consignments, read from preferences in onCreate; paging stops once the
     * adapter count reaches it.
     */
    private int TOTAL_COUNT;
    private String header;
    private ConsignmentIDAdapter consignmentAdapter;
    private ListView consignment_list;
    /**
     * Insertion order keeps pages in fetch order; a key already present is replaced in place, not
     * added twice.
     */
    private LinkedHashMap<String, ConsignmentHolder> tagList = new LinkedHashMap<>();
    private HashMap<String, String> listOfImages = new HashMap<>();
    int PAGE_SIZE = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.w_consignment));

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer , null, false);

        setContentView(R.layout.activity_consignment_list);
        pbLoading = findViewById(R.id.act_consignment_list_pb);
        TOTAL_COUNT = prefUtils.getConsignmentListCount(this);
        consignment_list = findViewById(R.id.consignment_listview);
        consignmentAdapter = new ConsignmentIDAdapter(this, R.id.consignment_id_tag, tagList);
        consignment_list.setAdapter(consignmentAdapter);

        consignment_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is set before the fetch starts and cleared only after the page is
                // merged, so repeated scroll events cannot start a second fetch.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    consignment_list.addFooterView(footerView, null, false);
                    loadPaginatedData();
                }
            }
        });
    }


    /**
     * Example: firstVisibleItem 10 and visibleItemCount 8 out of 18 gives lastInScreen 18, so the
     * last visible child's bottom is compared with the list height and loadMore is true only when
     * that row is fully on screen.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean loadMore = false;
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (lastInScreen == totalItemCount) {
            loadMore = consignment_list.getChildAt(visibleItemCount - 1) != null
                    && consignment_list.getChildAt(visibleItemCount - 1).getBottom()
                    <= consignment_list.getHeight();
        }
        boolean data_left = consignmentAdapter.getCount() < TOTAL_COUNT ;
        return (data_left && loadMore) && !loading;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pbLoading.setVisibility(View.VISIBLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        tagList.clear();
        listOfImages.clear();
        consignmentAdapter.notifyDataSetChanged();
        final int offset = consignmentAdapter.getCount();
        Thread thread = new Thread(){
            @Override
            public void run() {
                final LinkedHashMap<String, ConsignmentHolder> rows = new LinkedHashMap<>(ValueDAO.getInstance().getConsignmentQtyListByLimitOffset(offset,PAGE_SIZE));
                final HashMap<String, String> images = new HashMap<>(ValueDAO.getInstance().getAllImageUrl());
                runOnUiThread(()->{
                    tagList.putAll(rows);
                    listOfImages.putAll(images);
                    // A new adapter carrying the image map replaces the one from onCreate, so
                    // later pages are shown through it.
                    consignmentAdapter = new ConsignmentIDAdapter(ConsignmentListActivity.this, R.id.all_found_tag_id, tagList,listOfImages);
                    consignment_list.setAdapter(consignmentAdapter);
                    consignmentAdapter.notifyDataSetChanged();
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                });
            }
        };
        thread.start();
    }


    public void loadPaginatedData() {
        // With 200 rows already counted, the next query starts at offset 200 and asks for up to
        // PAGE_SIZE rows.
        final int offset = consignmentAdapter.getCount();
        new Thread(() -> {
            final LinkedHashMap<String, ConsignmentHolder> page = new LinkedHashMap<>(ValueDAO.getInstance().getConsignmentQtyListByLimitOffset(offset,PAGE_SIZE));
            runOnUiThread(() -> {
                tagList.putAll(page);
                // The footer is removed and loading cleared only after merging, which lets the
                // next scroll trigger another page.
                consignment_list.removeFooterView(footerView);
                consignmentAdapter.notifyDataSetChanged();
                loading = false;
            });
        }).start();
    }
}

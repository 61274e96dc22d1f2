/*
 * Shows the mismatch items report for one stock-check transaction, whose id arrives as the "tid"
 * intent extra. Every onResume fetches that transaction's mismatch tags from the server with
 * Retrofit, cancelling any request still in flight, and blocks touches behind a progress bar while
 * it waits. On a response it groups quantity and weight per category, attaches image URLs from
 * ValueDAO, and totals quantity, price and weight for the footer. It then pushes the category map
 * and the tag list to the receivers registered through setListener, setCategoryListener and
 * setZoneListener. listener and categoryListener must be registered before the first response
 * arrives; zoneListener is optional.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.interfaces.PassStockReportData;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.adapter.ReportsTabAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MismatchReportActivity extends AppCompatActivity {

    private TextView actionbar_heading_Text;

    private TextView total_sold_qty, total_sold_price, total_sold_wt;

    /**
     * Receivers of each fetched result; listener and categoryListener are called without a check,
     * zoneListener only once it is set.
     */
    public PassStockReportData listener, categoryListener, zoneListener;

    /**
     * Footer totals for price and quantity; together with t_s_w they are reset and recomputed on
     * every response.
     */
    private int t_s_p, t_s_q;
    private FloatingActionButton compare_btn;
    /**
     * Tags of the latest response; after a response the same list object is also published as
     * UserUtils.tempsoldList.
     */
    private ArrayList<MismatchTags> tempsoldList = new ArrayList<MismatchTags>();
    private int t_s_w = 0;
    /**
     * Transaction id read from the "tid" extra and sent with every request.
     */
    private String tid = "";
    private PrefUtils preferences = new PrefUtils();
    private ProgressBar pbLoading;
    /**
     * Latest request, kept so that a new fetch or onDestroy can cancel it.
     */
    private Call<List<MismatchTags>> stockReportsCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_report_items);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pbLoading = findViewById(R.id.act_missing_report_item_pb);
        // getExtras() must return a bundle here, so the activity has to be started with the "tid"
        // extra.
        tid = getIntent().getExtras().getString("tid");
        total_sold_qty = (TextView) findViewById(R.id.total_sold_qty);
        total_sold_price = (TextView) findViewById(R.id.total_sold_price);
        total_sold_wt = (TextView) findViewById(R.id.total_sold_wt);

        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        actionbar_heading_Text.setText(getResources().getString(R.string.mismatchitems));

        compare_btn = (FloatingActionButton) findViewById(R.id.compare_btn);
        compare_btn.hide();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_missing_vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab_missing_report);

        viewPager.setAdapter(new ReportsTabAdapter(MismatchReportActivity.this, getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches again on every resume, so the report is current after coming back from another
        // screen.
        getStockItems();

    }

    public void getStockItems() {

        pbLoading.setVisibility(View.VISIBLE);
        // Blocks all touches on the window until onResponse, or an onFailure for a call that was
        // not cancelled, clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // After cancel, the old call's onFailure sees isCanceled() and returns, so only the newest
        // request updates the screen.
        if (stockReportsCall != null) {
            stockReportsCall.cancel();
        }
        // The request carries the transaction id, the fixed type "Mismatch" and the stored user
        // name.
        retrofit2.Call<List<MismatchTags>> stockReports = RetrofitConfig.getClient(this).create(APICall.class).getStockCheckTransactionDetails(tid, "Mismatch", preferences.getUserName(MismatchReportActivity.this));
        stockReportsCall = stockReports;
        stockReports.enqueue(new Callback<List<MismatchTags>>() {
            @Override
            public void onResponse(@NonNull Call<List<MismatchTags>> call, Response<List<MismatchTags>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A null body, as Retrofit gives for a non-success response, only restores the
                // progress bar and touch; the earlier data stays on screen.
                if (response.body() != null) {
                    final HashMap<String, CategoryHolder> categorylist = new HashMap<>();
                    categorylist.clear();
                    final HashMap<String, String> imgList = ValueDAO.getInstance().getAllImageUrl();
                    List<MismatchTags> stockTransactionHolderList = response.body();
                    for (MismatchTags ic : stockTransactionHolderList) {
                        CategoryHolder catholder = new CategoryHolder();

                        // Groups the tags by category; each repeated key replaces its entry with a
                        // new holder carrying the summed quantity and weight. For example, two
                        // "Ring" tags with qty 1 and 2 and weight 2.5 and 3.0 give Ring qty 3 and
                        // weight 5.5.
                        if (categorylist.containsKey(ic.getCat())) {
                            catholder.setCategory(ic.getCat());
                            catholder.setQty(ic.getQty() + categorylist.get(ic.getCat()).getQty());
                            catholder.setGross_wt(ic.getWt() + categorylist.get(ic.getCat()).getGross_wt());
                            categorylist.put(ic.getCat(), catholder);
                        } else {
                            catholder.setCategory(ic.getCat());
                            catholder.setQty(ic.getQty());
                            catholder.setGross_wt(ic.getWt());
                            categorylist.put(ic.getCat(), catholder);
                        }
                    }
                    //Clear out the previous data completely
                    tempsoldList.clear();
                    // The totals are reset so that a repeat fetch does not add onto the previous
                    // result.
                    t_s_w = 0;
                    t_s_p = 0;
                    t_s_q = 0;
                    double sumPrc = 0, sumWt = 0;

                    for (MismatchTags ic : stockTransactionHolderList) {
                        // The image URL from ValueDAO, keyed by the tag's getIc(), is copied
                        // whenever the map holds a non-empty value. Tags without one keep their
                        // current image.
                        if ((imgList.get(ic.getIc()) != null) && (!TextUtils.isEmpty(imgList.get(ic.getIc())))) {
                            ic.setImg(imgList.get(ic.getIc()));
                        }
                        tempsoldList.add(ic);
                        t_s_q += ic.getQty();
                        // Price and weight keep their fractions and are cut to int once, after the loop.
                        sumPrc += ic.getPrc();
                        sumWt += ic.getWt();
                    }
                    // The cast truncates toward zero, e.g. prices 10.6 and 20.7 sum to 31.3 and
                    // show as 31, whereas truncating each price first would give 30.
                    t_s_p = (int) sumPrc;
                    t_s_w = (int) sumWt;
                    // Every receiver gets the same map and list objects.
                    listener.passData(categorylist, tempsoldList);
                    categoryListener.passData(categorylist, tempsoldList);
                    UserUtils.tempsoldList = tempsoldList;
                    // The zone tab exists only once it has been opened.
                    if (zoneListener != null) {
                        zoneListener.passData(categorylist, tempsoldList);
                    }

                    total_sold_qty.setText("" + t_s_q);
                    total_sold_price.setText("" + t_s_p);
                    total_sold_wt.setText("" + t_s_w);

                }
            }

            @Override
            public void onFailure(@NonNull Call<List<MismatchTags>> call, Throwable t) {
                // Cancellation comes either from a newer getStockItems call, which shows its own
                // progress, or from onDestroy, so the views are left alone.
                if (call.isCanceled()) {
                    return;
                }
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Warns that the connection failed; any data shown earlier stays in place.
                new SweetAlertDialog(MismatchReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.t_conn_failed))
                        .setContentText(getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
                        .show();
            }
        });
    }

    public void setListener(PassStockReportData listener) {
        this.listener = listener;

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request so its callback does not update a destroyed screen. After
        // any response UserUtils.tempsoldList is this activity's own list, so clearing it also
        // empties tempsoldList.
        if (stockReportsCall != null) {
            stockReportsCall.cancel();
        }
        //Clearing the list
        UserUtils.tempsoldList.clear();
        super.onDestroy();
        // Pairs with the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setCategoryListener(PassStockReportData listener) {
        this.categoryListener = listener;
    }

    /**
     * Until a zone receiver is set, responses skip the zone tab.
     */
    public void setZoneListener(PassStockReportData listener) {
        this.zoneListener = listener;
    }
}

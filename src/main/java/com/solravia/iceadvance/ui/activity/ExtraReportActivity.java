/*
 * Fetches the extra items of one stock-check transaction from the server and turns them into
 * per-category totals, a full item list and summary figures. onCreate reads the transaction id and
 * builds the tabs through ReportsTabAdapter. Every onResume repeats the request. A successful
 * result is pushed to the fragments that registered through the setters and is shown in the bottom
 * totals. UserUtils.ExtraReport and UserUtils.tempsoldList are set while the screen lives and are
 * reset in onDestroy.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtraReportActivity extends AppCompatActivity {

    /**
     * listener and categoryListener are called without a null check, so both must be registered
     * before a successful response arrives; zoneListener may stay null.
     */
    public PassStockReportData listener;
    private FloatingActionButton compare_btn;
    private TextView total_sold_qty;
    private TextView total_sold_price;
    private TextView total_sold_wt;
    private ProgressBar pbLoading;
    private TextView actionbar_heading_Text;
    public PassStockReportData categoryListener;
    public PassStockReportData zoneListener;

    /**
     * Rebuilt on each response and assigned to UserUtils.tempsoldList, so code reading that static
     * field sees this same list.
     */
    private ArrayList<MismatchTags> tempsoldList = new ArrayList<>();
    /**
     * Totals for price, quantity and weight, reset at the start of each response so repeated
     * resumes do not add up.
     */
    private int t_s_p;
    private int t_s_q;
    private int t_s_w = 0;
    private String tid = "";
    private PrefUtils prefUtils =new PrefUtils();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_report_items);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        tid = bundle.getString("tid");

        total_sold_qty = (TextView) findViewById(R.id.total_sold_qty);
        total_sold_price = (TextView) findViewById(R.id.total_sold_price);
        total_sold_wt = (TextView) findViewById(R.id.total_sold_wt);
        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        actionbar_heading_Text.setText(getResources().getString(R.string.extraitems));
        pbLoading = (ProgressBar) findViewById(R.id.act_missing_report_item_pb);

        compare_btn = (FloatingActionButton) findViewById(R.id.compare_btn);
        compare_btn.hide();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_missing_vp);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab_missing_report);

        viewPager.setAdapter(new ReportsTabAdapter(ExtraReportActivity.this, getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);

        UserUtils.ExtraReport = true;
    }
    @Override
    protected void onResume() {
        super.onResume();

       // Every return to the screen refetches and redisplays the report.
       getStockItems();
    }


    public void getStockItems() {

        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        APICall apiCall = RetrofitConfig.getClient(ExtraReportActivity.this).create(APICall.class);

        String tagitCounterConnectionString = PrefUtils.getTagitCounterConnectionString(ExtraReportActivity.this);
        String userNmae=prefUtils.getUserName(this);
        // Asks for the "Extra" rows of transaction tid for the stored user name.
        Call<List<MismatchTags>> getMismatchTags = apiCall.getStockCheckTransactionDetails(tid, "Extra",  prefUtils.getUserName(this));
        getMismatchTags.enqueue(new Callback<List<MismatchTags>>() {


            // Retrofit delivers this on the main thread, so views are updated directly. A null
            // body, as with an error status, shows the connection-failure dialog instead.
            @Override
            public void onResponse(Call<List<MismatchTags>> call, Response<List<MismatchTags>> response) {

                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (response.body() != null) {


                    HashMap<String, String> items = new HashMap<>();
                    items.clear();
                    HashMap<String, String> imageUrlList = ValueDAO.getInstance().getAllImageUrl();
                    HashMap<String, CategoryHolder> categoryHolders = new HashMap<>();

                    // First pass folds rows into one holder per category, each time storing a new
                    // holder with the summed quantity and weight. Example: (Ring, 2, 3.0), (Ring,
                    // 1, 1.5), (Chain, 1, 4.0) gives Ring 3 and 4.5, Chain 1 and 4.0. Price is not
                    // kept per category.
                    for (MismatchTags tags : response.body()) {
                        CategoryHolder holder = new CategoryHolder();
                        if (categoryHolders.containsKey(tags.getCat())) {
                            holder.setCategory(tags.getCat());
                            holder.setQty(tags.getQty() + categoryHolders.get(tags.getCat()).getQty());
                            holder.setGross_wt(tags.getWt() + categoryHolders.get(tags.getCat()).getGross_wt());
                            categoryHolders.put(tags.getCat(), holder);
                        } else {
                            holder.setCategory(tags.getCat());
                            holder.setQty(tags.getQty());
                            holder.setGross_wt(tags.getWt());
                            categoryHolders.put(tags.getCat(), holder);
                        }
                    }

                    tempsoldList.clear();
                    t_s_w = 0;
                    t_s_p = 0;
                    t_s_q = 0;
                    double sumPrc = 0;
                    double sumWt = 0;
                    for (MismatchTags tags : response.body()) {

                        // The image URL from the local map keyed by getIc() replaces the row's
                        // image only when it is non-empty.
                        if (imageUrlList.get(tags.getIc()) != null && !TextUtils.isEmpty(imageUrlList.get(tags.getIc()))) {
                            tags.setImg(imageUrlList.get(tags.getIc()));
                        }

                        tempsoldList.add(tags);
                        t_s_q = t_s_q + tags.getQty();
                        // Price and weight are summed with their fractions and cut to int once,
                        // after the loop: weights 1.5 then 1.5 total 3.
                        sumPrc = sumPrc + tags.getPrc();
                        sumWt = sumWt + tags.getWt();
                    }
                    // The cast drops the fraction: a price sum of 99.99 shows as 99.
                    t_s_p = (int) sumPrc;
                    t_s_w = (int) sumWt;
                    // All registered tabs get the same map and list objects.
                    listener.passData(categoryHolders, tempsoldList);
                    categoryListener.passData(categoryHolders, tempsoldList);

                    UserUtils.tempsoldList = tempsoldList;
                    // The zone tab exists only once it has been opened.
                    if (zoneListener != null) {
                        zoneListener.passData(categoryHolders, tempsoldList);
                    }

                    total_sold_qty.setText(t_s_q + "");
                    total_sold_price.setText(t_s_p+"");
                    total_sold_wt.setText(t_s_w+"");
                } else {
                    new SweetAlertDialog(ExtraReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.t_conn_failed))
                            .setContentText(getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<MismatchTags>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(ExtraReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_conn_failed))
                        .setContentText(getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
                        .show();
            }
        });


    }
    public void setListener(PassStockReportData listener) {
        Debug.e("Called12");
        this.listener = listener;
    }

    @Override
    protected void onDestroy() {
        // Empties the shared list and lowers the flag before teardown, so later readers see no
        // leftover extra-report state.
        UserUtils.tempsoldList.clear();
        UserUtils.ExtraReport = false;
        super.onDestroy();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setCategoryListener(PassStockReportData categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setZoneListener(PassStockReportData zoneListener) {
        this.zoneListener = zoneListener;
    }


}

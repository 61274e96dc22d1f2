/*
 * Loads the missing tags of one stock-check transaction from the server, shows their totals in a
 * footer, and feeds them to two tabs: a list of all tags and a category view. getStockItems runs
 * on every resume. Its callback sums quantity and weight per category, collects locations,
 * attaches image URLs from the local database and pushes the results to the two listeners
 * registered through setListener and setCategoryListener. setFooter takes location-filtered totals
 * and sets the location and quantity that the compare button checks before it opens
 * MissingComparisonActivity with the tag list.
 */
package com.solravia.iceadvance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.interfaces.PassStockReportData;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.ReportStockCategoryFragment;
import com.solravia.iceadvance.ui.fragment.ReportsStockMissingFragment;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissingReportActivity extends AppCompatActivity {
    private ProgressBar pbLoading;
    private TextView total_sold_qty, total_sold_price, total_sold_wt, actionbar_heading_Text;
    private ArrayList<MismatchTags> tempsoldList = new ArrayList<>();
    /**
     * Footer totals of weight and price are floats and quantity is an int; the compare button
     * reads only t_s_q.
     */
    private float t_s_w = 0, t_s_p;
    private int t_s_q;
    private Gson gson = new Gson();
    private String tid = "";
    /**
     * Both listeners are set through setListener and setCategoryListener and are called with no
     * null check in getStockItems, so both must be registered before the first response arrives.
     */
    public PassStockReportData listener;
    public PassStockReportData categoryListener;
    private String date = "", locationStock = "";
    private PrefUtils preferences = new PrefUtils();
    /**
     * Distinct non-empty location names seen in loaded tags; the list is never cleared, so names
     * from earlier loads stay.
     */
    public ArrayList<String> locationMainList = new ArrayList<>();
    /**
     * Location of the last filtered totals; getStockItems resets it to "All" after each load, and
     * the compare button passes it on to the comparison screen.
     */
    private String LOCATION_SPINNER = "All";
    private EditText editTextFilter;
    private FloatingActionButton compare_btn;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.missing_report_items);
        pbLoading = this.findViewById(R.id.act_missing_report_item_pb);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The caller must supply these extras; tid picks the transaction that getStockItems
        // requests.
        Bundle extras = getIntent().getExtras();
        tid = extras.getString("tid");
        date = extras.getString("date");
        locationStock = extras.getString("location");
        actionbar_heading_Text = findViewById(R.id.actionbar_heading_Text);
        actionbar_heading_Text.setText(getResources().getString(R.string.missingitems));
        total_sold_qty = this.findViewById(R.id.total_sold_qty);
        total_sold_price = this.findViewById(R.id.total_sold_price);
        total_sold_wt = this.findViewById(R.id.total_sold_wt);
        compare_btn = this.findViewById(R.id.compare_btn);
        editTextFilter = this.findViewById(R.id.edit_text_filter);

        final ViewPager viewPager = this.findViewById(R.id.viewpager_missing_vp);
        final TabLayout tabLayout = this.findViewById(R.id.viewpagertab_missing_report);
        FragmentPagerItemAdapter fragmentPagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        fragmentPagerItemAdapter.addFragment(new ReportsStockMissingFragment(), getResources().getString(R.string.all));
        fragmentPagerItemAdapter.addFragment(new ReportStockCategoryFragment(), getResources().getString(R.string.category));
        viewPager.setAdapter(fragmentPagerItemAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The text filter applies only to the all-tags tab on page 0, so it is hidden on
                // the category tab.
                if (i == 0) {
                    editTextFilter.setVisibility(View.VISIBLE);
                } else {
                    editTextFilter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        compare_btn.setOnClickListener(view -> {
            // Comparison needs the backup status flag and a quantity from 1 to 500 inclusive. For
            // example, 500 opens the screen, 501 shows the too-large toast and 0 shows the
            // nothing-to-compare toast.
            if (PrefUtils.getBackupStatus(MissingReportActivity.this)) {
                if (t_s_q > 500) {
                    Toast.makeText(MissingReportActivity.this, this.getString(R.string.s_missing_large), Toast.LENGTH_SHORT).show();
                } else if (t_s_q <= 0) {
                    Toast.makeText(MissingReportActivity.this, R.string.s_noitems_found_tobe_compared, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MissingReportActivity.this, MissingComparisonActivity.class);
                    Bundle compareBundle = new Bundle();
                    compareBundle.putBoolean("from_missing_report", true);
                    // The tag list, date and location go in the bundle with from_missing_report
                    // set to true, so the comparison screen uses them instead of the local
                    // database.
                    compareBundle.putSerializable("cat_data", tempsoldList);
                    compareBundle.putString("date", date);
                    compareBundle.putString("location", locationStock);
                    intent.putExtra("LOCATION_SPINNER", LOCATION_SPINNER);
                    intent.putExtras(compareBundle);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(MissingReportActivity.this, R.string.reports_disabled_mismatch, Toast.LENGTH_LONG).show();
            }
        });

        editTextFilter.setVisibility(View.VISIBLE);
        editTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // instantiateItem is used to get the fragment on the current page; the cast
                // matches only on page 0, the one page where the filter field is visible.
                ReportsStockMissingFragment fragment = (ReportsStockMissingFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (fragment.isVisible() && fragment != null) {
                    try {
                        fragment.filterList(editTextFilter.getText().toString());
                    } catch (Exception e) {
                        // A failing filter call is swallowed, so typing cannot crash the screen.
                        e.getMessage();
                    }
                    Debug.e("CAlling FIlter: ", editTextFilter.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the comparison screen, so the totals
        // and both tabs are rebuilt each time.
        getStockItems();
    }

    public void getStockItems() {
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        String conString = PrefUtils.getTagitCounterConnectionString(MissingReportActivity.this);
        String userName = preferences.getUserName(MissingReportActivity.this);
        APICall retrofitCall = RetrofitConfig.getClient(this).create(APICall.class);
        // The request asks for the "Missing" tags of transaction tid for the stored user name.
        Call<List<MismatchTags>> call = retrofitCall.getStockCheckTransactionDetails(tid, "Missing", preferences.getUserName(MissingReportActivity.this));
        call.enqueue(new Callback<List<MismatchTags>>() {

            @Override
            public void onResponse(Call<List<MismatchTags>> call, Response<List<MismatchTags>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A null body leaves the screen unchanged apart from the cleared progress state.
                if (response.body() != null) {

                    HashMap<String, CategoryHolder> map = new HashMap<>();
                    map.clear();

                    HashMap<String, String> images = ValueDAO.getInstance().getAllImageUrl();
                    List<MismatchTags> tempList = response.body();
                    HashMap<String, CategoryHolder> categoryListHashMap = new HashMap<>();
                    // Sums quantity and weight per category. For example, two tags of one category
                    // with qty 1, wt 2.5 and qty 2, wt 1.0 give qty 3 and gross weight 3.5. Each
                    // step puts a fresh holder in place of the old one.
                    for (MismatchTags transaction_tag : tempList) {
                        CategoryHolder categoryHolder = new CategoryHolder();
                        if (categoryListHashMap.containsKey(transaction_tag.getCat())) {
                            categoryHolder.setCategory(transaction_tag.getCat());
                            categoryHolder.setQty(transaction_tag.getQty() + categoryListHashMap.get(transaction_tag.getCat()).getQty());
                            categoryHolder.setGross_wt(transaction_tag.getWt() + categoryListHashMap.get(transaction_tag.getCat()).getGross_wt());
                            categoryListHashMap.put(transaction_tag.getCat(), categoryHolder);
                        } else {
                            categoryHolder.setCategory(transaction_tag.getCat());
                            categoryHolder.setQty(transaction_tag.getQty());
                            categoryHolder.setGross_wt(transaction_tag.getWt());
                            categoryListHashMap.put(transaction_tag.getCat(), categoryHolder);
                        }
                        // Each location is added once, and null or empty values are skipped.
                        if (transaction_tag.getAl() != null) {
                            if (transaction_tag.getAl().length() > 0) {
                                if (!locationMainList.contains(transaction_tag.getAl())) {
                                    locationMainList.add(transaction_tag.getAl());
                                }
                            }
                        }
                    }

                    // Totals are reset before summing so that repeated loads do not add up.
                    tempsoldList.clear();
                    t_s_w = 0;
                    t_s_p = 0;
                    t_s_q = 0;
                    for (MismatchTags obj : tempList) {
                        // The image URL from the local database is attached only when one exists
                        // and is non-empty for that item code.
                        if (images.get(obj.getIc()) != null && !TextUtils.isEmpty(images.get(obj.getIc()))) {
                            obj.setImg(images.get(obj.getIc()));
                        }
                        tempsoldList.add(obj);
                        t_s_q = t_s_q + obj.getQty();
                        t_s_p = t_s_p + obj.getPrc();
                        t_s_w = t_s_w + obj.getWt();
                    }
                    listener.passData(categoryListHashMap, tempsoldList);
                    categoryListener.passData(categoryListHashMap, tempsoldList);
                    total_sold_qty.setText(t_s_q + "");
                    // Rounds to two decimals: 7.126 becomes 712.6, which rounds to 713 and shows
                    // as 7.13.
                    total_sold_price.setText((Math.round(t_s_p * 100.0) / 100.0) + "");
                    total_sold_wt.setText((Math.round(t_s_w * 100.0) / 100.0) + "");
                    // Any location chosen before the reload goes back to "All".
                    if (LOCATION_SPINNER != null) {
                        LOCATION_SPINNER = "All";
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MismatchTags>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // On failure only this dialog appears; the lists and totals keep their previous
                // values.
                new SweetAlertDialog(MissingReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(MissingReportActivity.this.getString(R.string.t_conn_failed)).setContentText(MissingReportActivity.this.getString(R.string.e_fail_connect) + "\n" + getResources().getString(R.string.e_try_different_url))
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
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setCategoryListener(PassStockReportData categoryListener) {
        this.categoryListener = categoryListener;
    }

    /**
     * Takes totals for one location. It stores the location and quantity that the compare button
     * uses, while price and weight are only displayed.
     */
    public void setFooter(String location, int t_s_q, float t_s_p, float t_s_w) {
        LOCATION_SPINNER = location;
        this.t_s_q = t_s_q;
        total_sold_qty.setText(t_s_q + "");
        total_sold_price.setText((Math.round(t_s_p * 100.0) / 100.0) + "");
        total_sold_wt.setText((Math.round(t_s_w * 100.0) / 100.0) + "");
    }
}

/*
 * Shows a server-built comparison for a set of missing item codes, with up to five date column
 * headers and one row per item. onCreate gathers the item codes and their detail records on a
 * background thread. They come either from the tag list handed over by the missing report,
 * filtered by location, or from the local database. Control then returns to the UI thread in
 * getDetails, which posts the codes with a stock date and appends the returned rows to the list
 * that backs the adapter. A tap on a row opens its per-date entries, and a long press opens the
 * category, description, price and weight kept for that code in detailsMap.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.MisCompareMainHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.MissCompareBodyHolder;
import com.solravia.iceadvance.holders.MissingComparisonHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.MisComapreAdapter;
import com.solravia.iceadvance.ui.adapter.MisComapreDetailsAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.UserUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissingComparisonActivity extends BaseActivity {
    private ListView miscompare_list;
    private MisComapreAdapter miscompareAdapter;
    /**
     * Row list shared by the adapter and the response handler; server rows are appended here, and
     * both dialogs index into it by list position.
     */
    private ArrayList<MissingComparisonHolder> tempmiscompareList = new ArrayList<>();
    private int t_s_q, t_s_p, t_s_w = 0;
    private Gson gson = new Gson();
    private String tid = "";
    private String date = "", locationStock = "";
    /**
     * Item codes sent to the server; written on the background thread in onCreate and read only
     * after that thread posts getDetails.
     */
    private List<String> comp_list = new ArrayList<>();
    private PrefUtils preferences = new PrefUtils();
    private TextView date1, date2, date3, date4, date5;
    private ProgressBar pbLoading;
    private View alertLayout;
    /**
     * Set from the extra "from_missing_report"; when true the codes come from the passed tag list
     * instead of the local database.
     */
    boolean from_report = false;
    private String LOCATION_SPINNER;
    private ArrayList<MismatchTags> tempsoldList = new ArrayList<>();
    /**
     * Maps an item code to its tag record for the long-press dialog; if a code repeats, the last
     * record put wins.
     */
    private HashMap<String, MismatchTags> detailsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mismatchcomp_list);
        this.setTitle(this.getString(R.string.w_missing_comparison));
        // Keeps the display awake while this screen is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LOCATION_SPINNER = getIntent().getExtras().getString("LOCATION_SPINNER");
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            from_report = extras.getBoolean("from_missing_report", false);
        }
        // Report mode: the stock date, location and tag list come from the caller; otherwise date
        // and locationStock stay empty, so getDetails sends the current time.
        if (from_report) {
            date = extras.getString("date");
            locationStock = extras.getString("location");
            tempsoldList = extras.getParcelableArrayList("cat_data");
        }
        date1 = this.findViewById(R.id.date1);
        date2 = this.findViewById(R.id.date2);
        date3 = this.findViewById(R.id.date3);
        date4 = this.findViewById(R.id.date4);
        date5 = this.findViewById(R.id.date5);
        // Placeholders shown until the server returns non-empty date headers.
        date1.setText("-");
        date2.setText("-");
        date3.setText("-");
        date4.setText("-");
        date5.setText("-");

        pbLoading = this.findViewById(R.id.act_mismatch_comp_pb);
        this.tempmiscompareList.clear();
        this.miscompare_list = this.findViewById(R.id.missincomp_listview);
        // The adapter holds the same list object that onResponse later fills.
        this.miscompareAdapter = new MisComapreAdapter(this, R.id.transfer_tag_id, this.tempmiscompareList);
        this.miscompare_list.setAdapter(this.miscompareAdapter);
        miscompare_list.setOnItemClickListener((parent, view, position, id) -> displayOrdered(position));

        miscompare_list.setOnItemLongClickListener((parent, view, position, id) -> {
            displayDetails(position);
            return true;
        });
        // The lists are built off the UI thread because they may read the local database;
        // getDetails is posted back to the UI thread because it touches views.
        new Thread(() -> {
            comp_list.clear();
            detailsMap.clear();
            if (from_report) {
                for (MismatchTags obj : tempsoldList) {
                    // "All" in any letter case keeps every tag; otherwise a tag is kept only when
                    // getAl() matches the chosen location ignoring case. With "Store1" chosen, a
                    // tag with "store1" is kept and one with "Store2" is dropped.
                    if (LOCATION_SPINNER.equalsIgnoreCase("All")) {
                        comp_list.add(obj.getIc());
                        detailsMap.put(obj.getIc(), obj);
                    } else {
                        if (obj.getAl().equalsIgnoreCase(LOCATION_SPINNER)) {
                            comp_list.add(obj.getIc());
                            detailsMap.put(obj.getIc(), obj);
                        }
                    }
                }
            } else {
                comp_list.addAll(ValueDAO.getInstance().getMissingCompListByLocation(LOCATION_SPINNER));
                detailsMap.putAll(ValueDAO.getInstance().getMissingDetailsByLocation(LOCATION_SPINNER));
            }
            runOnUiThread(this::getDetails);
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getDetails() {
        APICall apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        try {
            MissCompareBodyHolder missCompareBodyHolder = new MissCompareBodyHolder();
            missCompareBodyHolder.setUserName(preferences.getUserName(this));
            missCompareBodyHolder.setLocation(locationStock);
            missCompareBodyHolder.setItemCode(comp_list);
            // With no date, the current time is sent. Locale.US keeps the month name in English
            // whatever the device language is.
            if (UserUtils.isEmpty(date)) {
                SimpleDateFormat format_with_time = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss", Locale.US);
                String date_2 = format_with_time.format(Calendar.getInstance().getTime());
                missCompareBodyHolder.setStockDate(date_2);
            } else {
                try {
                    // Report dates arrive as day/month-number/year and are reformatted with a
                    // month name, so "05/03/..." becomes "05/Mar/..." with the time unchanged; the
                    // result is written back into date. If parsing fails, the trace is printed and
                    // the request goes out with no stock date set.
                    SimpleDateFormat format_with_time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                    Date date1 = format_with_time.parse(date);
                    format_with_time.applyPattern("dd/MMM/yyyy HH:mm:ss");
                    date = format_with_time.format(date1);
                    missCompareBodyHolder.setStockDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Touches on the window are blocked while the call is in flight; onResponse and
            // onFailure both clear the flag and hide the progress bar.
            pbLoading.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
            Call<MisCompareMainHolder> call = apiCall.getItemHistory(missCompareBodyHolder);
            call.enqueue(new Callback<MisCompareMainHolder>() {
                @Override
                public void onResponse(Call<MisCompareMainHolder> call, Response<MisCompareMainHolder> response) {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Retrofit gives a null body for a non-success HTTP status, and that case
                    // falls through to the "not found" toast below.
                    MisCompareMainHolder misCompareMainHolder = response.body();
                    if (misCompareMainHolder != null) {
                        // Each header replaces its "-" placeholder only when the server sends a
                        // non-empty value.
                        if (!UserUtils.isEmpty(misCompareMainHolder.getD1()))
                            date1.setText(String.format("%s", misCompareMainHolder.getD1()));
                        if (!UserUtils.isEmpty(misCompareMainHolder.getD2()))
                            date2.setText(String.format("%s", misCompareMainHolder.getD2()));
                        if (!UserUtils.isEmpty(misCompareMainHolder.getD3()))
                            date3.setText(String.format("%s", misCompareMainHolder.getD3()));
                        if (!UserUtils.isEmpty(misCompareMainHolder.getD4()))
                            date4.setText(String.format("%s", misCompareMainHolder.getD4()));
                        if (!UserUtils.isEmpty(misCompareMainHolder.getD5()))
                            date5.setText(String.format("%s", misCompareMainHolder.getD5()));
                        if (misCompareMainHolder.getList() != null) {
                            if (misCompareMainHolder.getList().size() > 0) {
                                // Rows are appended, not replaced, and a fresh adapter over the
                                // same list is then set on the view.
                                tempmiscompareList.addAll(misCompareMainHolder.getList());
                                miscompareAdapter = new MisComapreAdapter(MissingComparisonActivity.this, R.id.transfer_tag_id, tempmiscompareList);
                                miscompare_list.setAdapter(miscompareAdapter);
                                miscompareAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(MissingComparisonActivity.this, getResources().getString(R.string.missingdetailsnotfnd), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MissingComparisonActivity.this, getResources().getString(R.string.missingdetailsnotfnd), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MissingComparisonActivity.this, getResources().getString(R.string.missingdetailsnotfnd), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MisCompareMainHolder> call, Throwable t) {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The toast shows the throwable's own text.
                    Toast.makeText(MissingComparisonActivity.this, t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is reported as a toast.
            Toast.makeText(MissingComparisonActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Runs on a tap; pos indexes tempmiscompareList, so it depends on that list matching what the
     * adapter shows.
     */
    public void displayOrdered(int pos) {
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(MissingComparisonActivity.this);
        alertLayout = this.getLayoutInflater().inflate(R.layout.miscomplist_dialog, null);
        qustomDialogBuilder.setCustomView(alertLayout, MissingComparisonActivity.this);
        ListView lvMissingList = (ListView) alertLayout.findViewById(R.id.miscomp_lstview);
        // The dialog's list shows the per-date entries carried by the tapped row.
        MisComapreDetailsAdapter misComapreDetailsAdapter = new MisComapreDetailsAdapter(MissingComparisonActivity.this, R.id.miscomp_date, tempmiscompareList.get(pos).getDetails());
        lvMissingList.setAdapter(misComapreDetailsAdapter);
        qustomDialogBuilder.setTitle(getResources().getString(R.string.missingdetails));
        qustomDialogBuilder.setMessage(getResources().getString(R.string.itemcode) + (tempmiscompareList.get(pos).getIc()));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_ok), (dialog, which) -> dialog.dismiss());
        qustomDialogBuilder.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            // Returns true only for an uncanceled release of the back key, which marks that key
            // event as handled by this listener; every other key event is passed on.
            return i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled();
        });
        AlertDialog dialog = qustomDialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Long-press handler; it looks up the row's item code in detailsMap, so it relies on that code
     * having been put there in onCreate.
     */
    public void displayDetails(int pos) {
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(MissingComparisonActivity.this);
        alertLayout = this.getLayoutInflater().inflate(R.layout.detail_holder, null);
        qustomDialogBuilder.setCustomView(alertLayout, MissingComparisonActivity.this);
        TextView miss_cat_txt = alertLayout.findViewById(R.id.miss_category);
        TextView miss_desc_txt = alertLayout.findViewById(R.id.miss_description);
        TextView miss_price_txt = alertLayout.findViewById(R.id.miss_price);
        TextView miss_wt_txt = alertLayout.findViewById(R.id.miss_wt);
        qustomDialogBuilder.setTitle("" + tempmiscompareList.get(pos).getIc());
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        // Each field is concatenated onto "" to turn numbers and null values into text, so a null
        // field shows as "null".
        miss_cat_txt.setText("" + detailsMap.get(tempmiscompareList.get(pos).getIc()).getCat());
        miss_desc_txt.setText("" + detailsMap.get(tempmiscompareList.get(pos).getIc()).getDsc());
        miss_price_txt.setText("" + detailsMap.get(tempmiscompareList.get(pos).getIc()).getPrc());
        miss_wt_txt.setText("" + detailsMap.get(tempmiscompareList.get(pos).getIc()).getWt());

        qustomDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_ok), (dialog, which) -> dialog.dismiss());
        qustomDialogBuilder.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            return i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled();
        });
        AlertDialog dialog = qustomDialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

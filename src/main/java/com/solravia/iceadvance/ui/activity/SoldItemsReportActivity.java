/*
 * Loads a sold-items report for the location and date passed in the intent, through two chained
 * network calls, and lets the user narrow it by division. onCreate builds the views, the division
 * spinner and a loading dialog, shows zero totals and calls getSoldItemCodes. If that call returns
 * a non-empty array of item codes, it hands them to getSoldItem, which posts the codes, appends
 * the returned rows to tempsoldList and sums gross weight, pure weight and cp into the footer. The
 * Go button builds a filtered copy of tempsoldList for the selected division and binds a new
 * adapter to it, leaving tempsoldList unchanged. Failed calls end in a warning dialog.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MissingTags;
import com.solravia.iceadvance.holders.SoldReportHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.adapter.SoldReportItemAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SoldItemsReportActivity extends Activity {
    private TextView frm_to_loc, total_sold_cp;
    APICall apiCall;
    private TextView total_sold_gw, total_sold_pw;
    private Button gosold;
    private ListView sold_list;
    private SoldReportItemAdapter soldAdapter;
    /**
     * Every row returned by getSoldItem, appended in response order; the Go filter only reads it.
     */
    private ArrayList<SoldReportHolder> tempsoldList = new ArrayList<SoldReportHolder>();
    private HashMap<String, MissingTags> stock_map = new HashMap<String, MissingTags>();
    /**
     * Running sums of gross weight, pure weight and cp; getSoldItem resets all three to 0 before
     * its request.
     */
    private float t_s_gw, t_s_pw, t_s_cp = 0;
    private String to_loc = new String(), from_loc = new String();
    private Gson gson = new Gson();
    private PrefUtils preferences = new PrefUtils();
    private List<String> itemCodeList = new ArrayList<>();
    private String o_date = new String();
    private String location = new String();
    private Spinner division_spinner;
    /**
     * Label last picked in the spinner; null until the spinner's first selection callback runs,
     * which happens after onCreate returns.
     */
    private String division;
    private ArrayList<String> division_list = new ArrayList<>();
    private ArrayAdapter<String> division_adapter;
    private AlertDialog spotAlertDialogsyncsrdBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        location = extra.getString("location");
        o_date = extra.getString("o_date");
        // The index order fixes the spinner order, so position 0, "All", is the initial selection.
        division_list.add(0, "All");
        division_list.add(1, "Diamond");
        division_list.add(2, "Gold");

        setContentView(R.layout.soldr_report_items);
        apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        frm_to_loc = (TextView) findViewById(R.id.frm_to_loc);
        Debug.e("***", location);
        frm_to_loc.setText("" + location);
        total_sold_gw = (TextView) findViewById(R.id.total_sold_grwt);
        total_sold_pw = (TextView) findViewById(R.id.total_sold_prwt);
        total_sold_cp = (TextView) findViewById(R.id.total_sold_cpr);
        gosold = (Button) findViewById(R.id.gosold);
        division_spinner = findViewById(R.id.division_spinner);
        division_adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, division_list);
        division_spinner.setAdapter(division_adapter);
        division_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int i, long l) {
                // Only records the choice; the list is filtered when Go is pressed.
                division = division_spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sold_list = (ListView) findViewById(R.id.sold_listview);
        // The listener has not set division yet at this point, so this adapter receives null.
        soldAdapter = new SoldReportItemAdapter(this, R.id.sold_tag_id, tempsoldList,division);
        sold_list.setAdapter(soldAdapter);

        // One loading dialog serves both network calls; each call shows it and its callbacks
        // dismiss it.
        spotAlertDialogsyncsrdBT = new SpotsDialog(this, "Loading", R.style.SpotsDialogDefault);
        // consume the back key so the loading dialog cannot be dismissed
        spotAlertDialogsyncsrdBT.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key releases that were not canceled are swallowed; every other key event
                // returns false and gets the dialog's normal handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {


                    return true;
                }
                return false;
            }
        });
        // Starts from an empty list with a fresh adapter and a footer showing the zero totals
        // before the first request.
        tempsoldList.clear();
        soldAdapter = new SoldReportItemAdapter(this, R.id.sold_tag_id, tempsoldList,division);
        sold_list.setAdapter(soldAdapter);
        soldAdapter.notifyDataSetChanged();
        total_sold_gw.setText("" + t_s_gw);
        total_sold_pw.setText("" + t_s_pw);
        total_sold_cp.setText("" + t_s_cp);
        getSoldItemCodes();
        gosold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<SoldReportHolder> soldReportHolders1 = new ArrayList<>();
                for (int m = 0; m < tempsoldList.size(); m++) {
                    // Gold keeps every row not labelled Diamond or Daimond, Diamond keeps every
                    // row not labelled Gold, and All keeps every row, all compared
                    // case-insensitively; any other division value gives an empty list. E.g. rows
                    // Gold, Diamond, Silver give Gold and Silver for Gold, and Diamond and Silver
                    // for Diamond.
                    if (division.equalsIgnoreCase("Gold")) {
                        if (!tempsoldList.get(m).getDivision().equalsIgnoreCase("Diamond")) {
                            if (!tempsoldList.get(m).getDivision().equalsIgnoreCase("Daimond")) {
                                Debug.e( division,tempsoldList.get(m).getDivision());
                                soldReportHolders1.add( tempsoldList.get(m));
                            }
                        }
                    }else if (division.equalsIgnoreCase("Diamond")) {
                        if (!tempsoldList.get(m).getDivision().equalsIgnoreCase("Gold")) {
                            soldReportHolders1.add( tempsoldList.get(m));
                        }
                    }else if (division.equalsIgnoreCase("All")) {
                        soldReportHolders1.add( tempsoldList.get(m));
                    }
                }
                Debug.e("///",soldReportHolders1.size());
                // The new adapter shows only the filtered copy, while the footer totals still
                // cover all rows.
                soldAdapter = new SoldReportItemAdapter(SoldItemsReportActivity.this, R.id.sold_tag_id, soldReportHolders1, division);
                sold_list.setAdapter(soldAdapter);
                soldAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * First step: fetches the item codes sold at this location on o_date and passes them to
     * getSoldItem, or warns when there are none.
     */
    public void getSoldItemCodes() {
        spotAlertDialogsyncsrdBT.show();
        // The base address comes from the stored counter connection string; the query carries the
        // location, the date and the user name.
        String url = PrefUtils.getTagitCounterConnectionString(this) + "/GetSoldItems?Location=" + Uri.encode(location) + "&Date=" + o_date + "&username=" + Uri.encode(preferences.getUserName(this));
        // The location and user name are percent-encoded, e.g. "Main Store" becomes "Main%20Store";
        // elsewhere only spaces are escaped.
        url = url.replaceAll(" ", "%20");
        Debug.e("FURL=" + url);
        Call<String[]> call = apiCall.GetSoldItems(url);
        call.enqueue(new Callback<String[]>() {
            @Override
            public void onResponse(Call<String[]> call, Response<String[]> response) {
                // The dialog is dismissed before the body is read, so it closes even when reading
                // the body throws.
                spotAlertDialogsyncsrdBT.dismiss();
                Debug.e("@@@response=" + gson.toJson(response.body()));
                Log.e("TAG", "onResponse: " + call.request().url());
                try {
                    // A null body, as Retrofit gives for an unsuccessful status, makes ics.length
                    // throw, and the catch then shows the same no-sold-items alert as an empty
                    // array.
                    String[] ics = response.body();
                    if (ics.length > 0) {
                        getSoldItem(ics);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SweetAlertDialog(SoldItemsReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                        .setTitleText("Sorry")
                                        .setContentText("No sold items till now.")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        }).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    new SweetAlertDialog(SoldItemsReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText("Sorry")
                            .setContentText("No sold items till now.")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            }).show();
                }


            }

            @Override
            public void onFailure(Call<String[]> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                // A transport failure, such as no connection, gets the generic server-problem
                // alert.
                showServerProblem();
            }
        });
    }

    /**
     * Second step: resets the totals, posts the sold item codes and appends the returned rows to
     * tempsoldList.
     */
    public void getSoldItem(String[] sold_items_ics) {
        spotAlertDialogsyncsrdBT.show();
        t_s_gw = 0;
        t_s_pw = 0;
        t_s_cp = 0;
        total_sold_gw.setText("" + t_s_gw);
        total_sold_pw.setText("" + t_s_pw);
        total_sold_cp.setText("" + t_s_cp);

        // The URL is built from the general connection string and passed to GetSoldReport together
        // with the location, date and codes.
        String itemCode = PrefUtils.getConnectionString(this) + "/api/TagitIce/GetSoldItemSummaryWithDetails?Location=" + Uri.encode(location) + "&Date=" + o_date;
        itemCode = itemCode.replaceAll(" ", "%20");
        Call<List<SoldReportHolder>> call = apiCall.GetSoldReport(itemCode, location, o_date, sold_items_ics);
        call.enqueue(new Callback<List<SoldReportHolder>>() {
            @Override
            public void onResponse(Call<List<SoldReportHolder>> call, Response<List<SoldReportHolder>> response) {
                Log.e("TAG", "onResponse: " + call.request().url());
                spotAlertDialogsyncsrdBT.dismiss();
                Debug.e("@#@#@response=" + new String(gson.toJson(response.body())));
                // An exception here, including a null body at the loop, shows the server-problem
                // alert; rows appended before it stay in tempsoldList.
                try {

                    // Each returned row is copied field by field into a new holder, appended and
                    // added to the float totals; e.g. gross weights 10.5 and 4.25, pure weights
                    // 9.0 and 3.5 and cp 500 and 120 show as 14.75, 12.5 and 620.0.
                    for (SoldReportHolder sibling : response.body()) {
                        SoldReportHolder soldReportHolder = new SoldReportHolder();
                        soldReportHolder.setIc(sibling.getIc());
                        soldReportHolder.setDivision(sibling.getDivision());
                        soldReportHolder.setQty(sibling.getQty());
                        soldReportHolder.setGr_wt(sibling.getGr_wt());
                        soldReportHolder.setCp(sibling.getCp());
                        soldReportHolder.setPure_wt(sibling.getPure_wt());
                        soldReportHolder.setSa(sibling.getSa());
                        soldReportHolder.setProfit(sibling.getProfit());
                        tempsoldList.add(soldReportHolder);
                        t_s_gw += soldReportHolder.getGr_wt();
                        t_s_pw += soldReportHolder.getPure_wt();
                        t_s_cp += soldReportHolder.getCp();
                    }
                    total_sold_gw.setText("" + t_s_gw);
                    total_sold_pw.setText("" + t_s_pw);
                    total_sold_cp.setText("" + t_s_cp);
                    // A fresh adapter is bound over the full list with the current division.
                    soldAdapter = new SoldReportItemAdapter(SoldItemsReportActivity.this, R.id.sold_tag_id, tempsoldList,division);
                    sold_list.setAdapter(soldAdapter);
                    soldAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("TAG", "onResponse: ", e);
                    showServerProblem();
                }

                // A second dismiss after the try block; dismissing a dialog that is already closed
                // does nothing.
                spotAlertDialogsyncsrdBT.dismiss();

            }

            @Override
            public void onFailure(Call<List<SoldReportHolder>> call, Throwable t) {
                // The failed request's URL is logged before the alert.
                Log.e("TAG", "onResponse: " + call.request().url());
                spotAlertDialogsyncsrdBT.dismiss();
                showServerProblem();


            }
        });
    }

    /**
     * Generic warning shown for failed calls and for errors while reading the report rows.
     */
    private void showServerProblem() {
        new SweetAlertDialog(SoldItemsReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                .setTitleText("Server Encountered a problem.")
                .setContentText("Please try again!")
                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
    }
}

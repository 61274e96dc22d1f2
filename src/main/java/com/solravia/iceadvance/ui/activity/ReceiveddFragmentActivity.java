/*
 * Lists received-item counts per source location for one location and date, both passed in the
 * launching intent. onCreate builds the list with an empty adapter, shows a back-proof loading
 * dialog, and starts getTransfer. The response fills temptransferList and replaces the adapter. A
 * row tap opens TransferReportActivity for that row's location and closes this screen. The
 * sold-items button opens SoldItemsReportActivity for the same location and date.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.MainTransferHolder;
import com.solravia.iceadvance.holders.RcvLocQty;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.adapter.RcLocAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReceiveddFragmentActivity extends Activity {
    private RcLocAdapter transferAdapter;
    private ListView transfer_list;
    private TextView actionbar_headingtext;
    APICall apiCall;

    /**
     * This is the backing list for both the initial adapter and the one rebuilt in onResponse. It
     * is cleared before each refill.
     */
    private ArrayList<RcvLocQty> temptransferList = new ArrayList<RcvLocQty>();
    /**
     * Shown before the request starts and dismissed in both onResponse and onFailure.
     */
    private AlertDialog spotAlertDialogsyncsrdBT;

    private Button gosold;

    private Gson gson = new Gson();
    private PrefUtils preferences = new PrefUtils();
    /**
     * Filled from the "fromloc" and "o_date" extras; used for the heading, the request URL and
     * every intent this screen starts.
     */
    private String from_loc = new String(), o_date = new String();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.recieved_items);


        apiCall = RetrofitConfig.getClient(this).create(APICall.class);

        // The launching intent must carry extras, since bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        from_loc = bundle.getString("fromloc");
        o_date = bundle.getString("o_date");
        actionbar_headingtext = (TextView) findViewById(R.id.actionbar_heading_Text);
        actionbar_headingtext.setText(from_loc);
        transfer_list = (ListView) findViewById(R.id.transfer_listviews);
        gosold = (Button) findViewById(R.id.gosold);
        // The sold items of this location on this date.
        gosold.setOnClickListener(v -> {
            Intent intent = new Intent(ReceiveddFragmentActivity.this, SoldItemsReportActivity.class);
            intent.putExtra("location", from_loc);
            intent.putExtra("o_date", o_date);
            startActivity(intent);
        });
        // The list starts empty and is replaced once the server answers.
        transferAdapter = new RcLocAdapter(ReceiveddFragmentActivity.this, R.id.transfer_tag_id, temptransferList);
        transfer_list.setAdapter(transferAdapter);

        transfer_list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {

                System.out.println("clicked");
                // isReceived=true and the tapped row's from location tell the report screen which
                // side of the transfer to show.
                Intent intent = new Intent(ReceiveddFragmentActivity.this, TransferReportActivity.class);
                intent.putExtra("fromloc", from_loc);
                intent.putExtra("isReceived", true);
                intent.putExtra("loc", transferAdapter.getItem(position).getFrom_loc());
                intent.putExtra("o_date",o_date);
                startActivity(intent);
                // finish removes this screen, so going back from the report does not return here.
                finish();

            }
        });




        spotAlertDialogsyncsrdBT = new SpotsDialog(ReceiveddFragmentActivity.this, "Loading", R.style.SpotsDialogDefault);

        // Swallow the back-key release so the loading dialog cannot be dismissed by it
        spotAlertDialogsyncsrdBT.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The dialog is shown before the request is enqueued, so it covers the whole wait.
        spotAlertDialogsyncsrdBT.show();
        getTransfer();
    }


    /**
     * Nothing is reloaded on resume; the list is fetched only once, from onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();

    }


    public void getTransfer() {
        // Example: from_loc "Main Store" is sent as ToLocation=Main%20Store.
        // The location and user name are percent-encoded; elsewhere only spaces are escaped.
        String url_values = PrefUtils.getConnectionString(this) + "/api/TagitIce/GetItemRecievedLocationWithCount?ToLocation=" + Uri.encode(from_loc) + "&Date=" + o_date+"&username="+Uri.encode(preferences.getUserName(ReceiveddFragmentActivity.this));
        // This replace covers the parts not passed through Uri.encode, such as the connection
        // string and o_date.
        url_values = url_values.replaceAll(" ", "%20");
        System.out.println("@@@URL=" + url_values);
        // The request body is the transferred list stored in preferences as JSON and parsed back
        // into a MainTransferHolder.
        MainTransferHolder mainDataSendModals = gson.fromJson(preferences.getActualTransferedList(ReceiveddFragmentActivity.this), MainTransferHolder.class);
        apiCall.getTransferReceived(url_values, mainDataSendModals).enqueue(new Callback<RcvLocQty[]>() {
            @Override
            public void onResponse(Call<RcvLocQty[]> call, Response<RcvLocQty[]> response) {
                // The dialog closes first on every response, including unsuccessful ones, which
                // show no message.
                spotAlertDialogsyncsrdBT.dismiss();
                Log.e("TAG", "onResponse: "+call.request().url());
                // A failed status or a null body leaves the current list untouched.
                if (response.body() != null && response.isSuccessful()) {
                    RcvLocQty[] recievedLocationQtyArry = response.body();
                    // Clearing before adding keeps repeated loads from duplicating rows.
                    temptransferList.clear();
                    for (RcvLocQty rcvLocQty : recievedLocationQtyArry
                    ) {
                        temptransferList.add(rcvLocQty);

                    }
                    // A fresh adapter is bound, here with R.id.tr_loc as its resource id rather
                    // than the one used in onCreate.
                    transferAdapter = new RcLocAdapter(ReceiveddFragmentActivity.this, R.id.tr_loc, temptransferList);
                    transfer_list.setAdapter(transferAdapter);
                    transferAdapter.notifyDataSetChanged();

                }
            }

            // Only transport or conversion failures reach here; they get a dismissible warning
            // alert.
            @Override
            public void onFailure(Call<RcvLocQty[]> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(ReceiveddFragmentActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });


    }

}

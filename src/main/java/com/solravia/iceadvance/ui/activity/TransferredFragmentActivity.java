/*
 * Shows, for one source location and date, the rows the server returns about where items were
 * transferred. onCreate reads the "fromloc" and "o_date" extras, wires the list, the sold-items
 * button and a loading dialog, then calls getTransfer. getTransfer posts the transfer list saved
 * in preferences to the server and refills the shared temptransferList when the reply arrives.
 * Tapping a row opens TransferReportActivity for that destination and closes this screen; the
 * button opens SoldItemsReportActivity.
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
import com.solravia.iceadvance.holders.TrLocQty;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.adapter.TrLocAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferredFragmentActivity extends Activity {
	private TrLocAdapter transferAdapter;
	private ListView transfer_list;
	private Button gosold;
	private TextView actionbar_headingtext;
	/**
	 * Backing list shared by every adapter this screen creates; it is cleared and refilled on each
	 * server reply.
	 */
	private ArrayList<TrLocQty> temptransferList = new ArrayList<>();
	private Gson gson = new Gson();
	private PrefUtils preferences = new PrefUtils();
	private String from_loc = new String();
	private String o_date= new String();
	private AlertDialog spotAlertDialogsyncsrdBT;
	APICall apiCall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfered_items);
		// The starting intent must carry extras, because the next line reads from the bundle
		// without a null check.
		Bundle bundle = getIntent().getExtras();
		from_loc = bundle.getString("fromloc");
		o_date= bundle.getString("o_date");
		apiCall = RetrofitConfig.getClient(this).create(APICall.class);
		actionbar_headingtext = findViewById(R.id.actionbar_heading_Text);
		actionbar_headingtext.setText(from_loc);
		transfer_list = findViewById(R.id.transfer_listviews);
		gosold = findViewById(R.id.gosold);
		// The sold items of this location on this date.
		gosold.setOnClickListener(v -> {
			Intent intent = new Intent(TransferredFragmentActivity.this, SoldItemsReportActivity.class);
			intent.putExtra("location", from_loc);
			intent.putExtra("o_date", o_date);
			startActivity(intent);
		});

		// Starts with an empty list so the screen has an adapter before the server answers.
		transferAdapter = new TrLocAdapter(this, R.id.transfer_tag_id, temptransferList);
		transfer_list.setAdapter(transferAdapter);
		transfer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("clicked");
				Intent intent=new Intent(TransferredFragmentActivity.this, TransferReportActivity.class);
				intent.putExtra("fromloc",
						transferAdapter.getItem(arg2).getTo_loc());
				intent.putExtra("isReceived", false);
				intent.putExtra("o_date",o_date);
				intent.putExtra("loc",from_loc);
				startActivity(intent);
				// Closing here means that leaving the report does not return to this list.
				finish();
			}
		});
		// Created before getTransfer runs, because getTransfer shows it straight away.
		spotAlertDialogsyncsrdBT = new SpotsDialog(this, "Loading", R.style.SpotsDialogDefault);
		spotAlertDialogsyncsrdBT.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Consume the back key release so the loading dialog stays open
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& !event.isCanceled()) {
					return true;
				}
				return false;
			}
		});
		getTransfer();
	}

	@Override
	public void onResume() {
		super.onResume();

	}


	public void getTransfer() {
		spotAlertDialogsyncsrdBT.show();
		String url = PrefUtils.getConnectionString(this) + "/api/TagitIce/GetItemTransferedLocationWithCount?" + "FromLocation="
				+ Uri.encode(from_loc) + "&Date="+o_date+"&username=" + Uri.encode(preferences.getUserName(this));
		// The location and user name are percent-encoded, so "Main Store" becomes "Main%20Store";
		// spaces in the date are escaped below.
		url=url.replaceAll(" ","%20");
		System.out.println("URL="+url);
		// The request body is the transfer list stored as JSON in preferences, parsed back into a
		// MainTransferHolder.
		MainTransferHolder preferenceData = gson.fromJson(preferences.getActualTransferedList(this), MainTransferHolder.class);
		Call<TrLocQty[]> call = apiCall.getTransfer(url,preferenceData);
		call.enqueue(new Callback<TrLocQty[]>() {
			@Override
			public void onResponse(Call<TrLocQty[]> call, Response<TrLocQty[]> response) {
				Log.e("TAG", "onResponse: "+ call.request().url() );
				spotAlertDialogsyncsrdBT.dismiss();
				// A reply with no body, for example an error status, leaves the list empty rather
				// than keeping old rows.
				TrLocQty[] transferLocQty = response.body();
				temptransferList.clear();
				if (transferLocQty != null) {
					for (TrLocQty transLocQty : transferLocQty) {
						temptransferList.add(transLocQty);
					}
				}
				// Binding that list to Adapter
				transferAdapter = new TrLocAdapter(TransferredFragmentActivity.this, R.id.tr_loc, temptransferList);
				transfer_list.setAdapter(transferAdapter);
				transferAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Call<TrLocQty[]> call, Throwable t) {
				// On a network failure the list keeps its previous contents and the warning has no
				// retry; only its confirm button dismisses it.
				spotAlertDialogsyncsrdBT.dismiss();
				SweetAlertDialog pDialog = new SweetAlertDialog(TransferredFragmentActivity.this, SweetAlertDialog.WARNING_TYPE, true);
				pDialog.setTitleText("Server Encountered a problem.")
						.setContentText("Please try again!")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismissWithAnimation();
							}
						}).show();
			}
		});
	}
}

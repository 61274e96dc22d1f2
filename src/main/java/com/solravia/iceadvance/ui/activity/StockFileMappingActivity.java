/*
 * Shows the current user's saved stock-file column mappings, fetched from the server, and lets a
 * user who passes the permission check clear them. onCreate sets up the views and starts
 * callDataset. Its callback turns the response into a key/value map, sorts it by key, drops
 * entries whose value is "select" and rebuilds the adapter from the parallel keys and values
 * lists. The clear button asks for confirmation before clearMappingAPI sends the clear request; on
 * success the lists are emptied, the mappings are reloaded and the cached mapping preferences are
 * reset. Every request shows the progress bar and blocks touches until its callback runs.
 */
package com.solravia.iceadvance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.ExistingMapHolder;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.StockFileMappingAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockFileMappingActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Latest mapping as parsed from the server; callDataset replaces it with a new map, and
     * clearing the mappings empties it.
     */
    private HashMap<String, String> myDataset = new HashMap<>();
    /**
     * keys and values are parallel lists: index i in each describes the same mapping row, so both
     * must always be cleared and filled together.
     */
    private ArrayList<String> keys = new ArrayList<>();
    private ArrayList<String> values = new ArrayList<>();

    public APICall apiCall;
    private Gson gson = new Gson();
    public PrefUtils prefUtils = new PrefUtils();
    private Button clearMapping;
    private ProgressBar pbLoading;
    /**
     * Holds only the most recent load request, so onDestroy can cancel it once the screen is gone.
     */
    private Call<ExistingMapHolder> mappingCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_file_mapping);
        setTitle(getString(R.string.stock_file_mapping));

        recyclerView = (RecyclerView) findViewById(R.id.mapping_recycler_view);
        clearMapping = findViewById(R.id.clear_button);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager((LinearLayoutManager) layoutManager);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        pbLoading = findViewById(R.id.act_stock_mapping_pb);

        // The clear button appears only when the inherited permission check passes; otherwise it
        // is removed from the layout.
        if (containsPermission("STOCK FILE MAPPING")){ clearMapping.setVisibility(View.VISIBLE);}
        else { clearMapping.setVisibility(View.GONE);}

        clearMapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear request is sent only from the confirm button; cancel just closes the
                // dialog.
                new SweetAlertDialog(StockFileMappingActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.t_clear_mappings))
                        .setContentText(getString(R.string.s_do_you_want_to_clear_mappings))
                        .setConfirmClickListener(sweetAlertDialog -> {

                            sweetAlertDialog.dismissWithAnimation();
                            clearMappingAPI();


                        }).setConfirmText(getString(R.string.w_yes))
                        .setCancelText(getString(R.string.w_no)).showCancelButton(true)
                        .setCancelClickListener(sDialog -> sDialog.dismissWithAnimation())
                        .show();


            }
        });

        // The map is empty when the activity is created, so this starts the network load; the rows
        // are filled in later by the callback.
        if (myDataset == null || myDataset.size() == 0 ) {

            callDataset();
        }

        if (myDataset != null && myDataset.size() > 0) {

            keys.clear();
            values.clear();

            myDataset = (HashMap<String, String>) sortByValues(myDataset);

            for (Map.Entry<String, String> entry : myDataset.entrySet()) {
                if (entry.getValue().toString().equalsIgnoreCase("select")) continue;

                keys.add(entry.getKey().toString());
                values.add(entry.getValue().toString());
            }
        }

        // Starts with an adapter over the shared lists, which is empty until the load callback
        // builds a new one.
        mAdapter = new StockFileMappingAdapter(keys, values);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mappingCall != null) {
            mappingCall.cancel();
        }
    }

    /**
     * Shows the progress bar and blocks touches, then asks the server to clear the mappings for
     * the stored user name. Both callbacks hide the progress bar and restore touches before doing
     * anything else.
     */
    private void clearMappingAPI() {

        pbLoading.setVisibility(View.VISIBLE);

        // block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        apiCall.clearMappingApi(prefUtils.getUserName(this)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {

                pbLoading.setVisibility(View.GONE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Debug.e("gson", String.valueOf(response.body()).toLowerCase());

                // A non-2xx reply shows an error dialog with the status code, and the local data
                // and preferences are left as they were.
                if (!response.isSuccessful()) {
                    Debug.e("err clear map", String.valueOf(response.code()));
                    showClearMappingError("HTTP " + response.code());
                    return;
                }

                // The lists are cleared before a new adapter is set, so the cleared mappings
                // disappear from the screen at once, before the reload finishes.
                myDataset.clear();
                keys.clear();
                values.clear();
                mAdapter = new StockFileMappingAdapter(keys, values);

                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                // The reload runs after touches were restored above; it blocks them again until
                // its own callback runs.
                callDataset();

                // Resets the locally cached mapping state, such as the spinner choice, the stored
                // mapping JSON and the ERP and button mappings, so it matches the now-empty server
                // mapping.
                prefUtils.puticodeSpinner(StockFileMappingActivity.this, "select");
                prefUtils.putExisitingMapJson(StockFileMappingActivity.this, "");
                prefUtils.putERPMap(StockFileMappingActivity.this, null);
                prefUtils.putButtonMapping(StockFileMappingActivity.this, null);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                pbLoading.setVisibility(View.GONE);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                Debug.e("err clear map", t.getMessage());
                showClearMappingError(t.getMessage());

            }
        });


    }

    /**
     * Shows an error dialog that has only a confirm button; detail is either "HTTP <code>" or the
     * failure message.
     */
    private void showClearMappingError(String detail) {
        new SweetAlertDialog(StockFileMappingActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                .setTitleText(getString(R.string.t_clear_mappings))
                .setContentText(detail)
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                }).show();
    }

    /**
     * Fetches the user's saved mapping and rebuilds the list from it. A missing body, which also
     * covers non-2xx replies, shows a "no saved map" warning; a network failure only logs the
     * error and unblocks the screen.
     */
    private void callDataset() {

        pbLoading.setVisibility(View.VISIBLE);

        // block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        mappingCall = apiCall.getClientMapping(prefUtils.getUserName(this));
        mappingCall.enqueue(new Callback<ExistingMapHolder>() {
            @Override
            public void onResponse(Call<ExistingMapHolder> call, final Response<ExistingMapHolder> response) {

                if (response.body() != null) {

                    pbLoading.setVisibility(View.GONE);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // The body is written to JSON and read back as a String-to-String map, so each
                    // field Gson serialises becomes one row, with the field name as the key.
                    // Fields that are null are left out of the JSON by Gson's default settings.
                    String gsonCLientMap = gson.toJson(response.body());
                    myDataset = gson.fromJson(gsonCLientMap, new TypeToken<HashMap<String, String>>() {
                    }.getType());

                    Debug.e("Client Mapping JSON: ", gson.toJson(response.body()));
                    Debug.e("ClientSIZE: ", myDataset.size());

                    if (myDataset != null && myDataset.size() > 0) {

                        keys.clear();
                        values.clear();

                        // The cast works because the result is a LinkedHashMap, which is a HashMap
                        // that keeps the sorted order when iterated.
                        myDataset = (HashMap<String, String>) sortByValues(myDataset);

                        for (Map.Entry<String, String> entry : myDataset.entrySet()) {
                            // Placeholder entries are hidden from the list; the check ignores
                            // case. For example, a value "Select" is skipped, while a value "Item
                            // Code" is shown.
                            if (entry.getValue().toString().equalsIgnoreCase("select")) continue;

                            keys.add(entry.getKey().toString());
                            values.add(entry.getValue().toString());


                        }
                    }

                    mAdapter = new StockFileMappingAdapter(keys, values);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {

                    pbLoading.setVisibility(View.GONE);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                    // The warning text is made by joining two string resources with no separator
                    // between them.
                    new SweetAlertDialog(StockFileMappingActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.t_no_saved_map))
                            .setContentText(getString(R.string.s_no_prev_map)+ getString(R.string.s_map_columns))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                            }).show();

                }
            }

            @Override
            public void onFailure(Call<ExistingMapHolder> call, Throwable t) {
                // No dialog is shown on a network failure; the list keeps whatever it showed
                // before.
                Debug.e("err load map", t.getMessage());
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        });
    }

    // Returns the entries ordered by key, ignoring case
    public static <K extends Comparable, V extends Comparable> Map<K, V> sortByValues(Map<K, V> map) {
        // Copies the entries into a list, because a map's entry set cannot be sorted in place.
        List<Map.Entry<K, V>> entries = new LinkedList<Map.Entry<K, V>>(map.entrySet());

        // Compares the string forms of the keys and ignores case. For example, keys "b", "A", "c"
        // come out as "A", "b", "c". Keys that differ only in case compare equal, and the stable
        // sort keeps their original order.
        Collections.sort(entries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return o1.getKey().toString().compareToIgnoreCase(o2.getKey().toString());
            }
        });

        // A LinkedHashMap keeps entries in insertion order, so iterating the result gives the
        // sorted order.
        Map<K, V> sortedMap = new LinkedHashMap<K, V>();

        for (Map.Entry<K, V> entry : entries) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
}

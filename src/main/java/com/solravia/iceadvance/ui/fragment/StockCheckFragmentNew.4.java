package com.solravia.iceadvance.ui.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.LocationZoneHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.TagData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    private InventoryModel mModel;
    private Spinner category_spinner;
    Spinner location_spinner;
    EditText etZone;
    private ImageView ivInfo;
    TextView tvClickToProcess, etScanCounter;
    private TextView stock_found_count;
    private TextView stock_missing_count;
    private TextView stock_extra_count;
    private TextView stock_missmatch_count;
    TextView last_stockfile;
    Runnable runnable;
    ProgressBar pbLoading;
    IceAdvance mApp;
    private ArrayList<String> locationList = new ArrayList<>();
    private ArrayList<String> categoryList = new ArrayList<>();
    private Space tps_space;
    private LinearLayout ll_scan_tps;
    private TextView scan_tps_text;
    private ArrayAdapter locationAdapter, categoryAdapter;
    private ArrayList<String> zoneList;
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;
    HashMap<String, HashSet<String>> savedLocationZoneMap;
    private int scan_tag_id;



    /**
     * Loads stock data off the UI thread and blocks touches on the whole window while it runs.
     * onPostExecute is the only place the touch block is lifted.
     */
    private class ReadLoadedData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            loadStockData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (pbLoading != null) {
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pbLoading.setVisibility(View.GONE);
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onPostExecute(result);
        }
    }


    @Override
    public void onStart() {
        // With the zone-tag switch on, the zone field can't be tapped or focused, so it can't be
        // typed into.
        if (PrefUtils.getzoneTagSwitchStatus(getActivity())) {
            etZone.setClickable(false);
            etZone.setFocusable(false);
        } else {
            etZone.setClickable(true);
            etZone.setFocusable(true);
        }
        ((BaseActivity) getActivity()).stockCheckFragmentNew = this;
        if (isVisible()) {
            if (PrefUtils.getSessionStatus(context))
                mModel.setSessionValue(prefUtils.getSession(context));
            else mModel.setSessionValue("s2");
            mModel.updateConfiguration();
            mModel.updateConfiguration();
            mModel.setEnabled(true);
            mModel.setMenuName("");
            IceAdvance.getInstance().setStockVisibility(true, this);
        }

        // The toast appears only when none of the four reader kinds (commander, Zebra, TPS, UHF)
        // is connected.
        if ((IceAdvance.getInstance().getCommander() == null || !IceAdvance.getInstance().getCommander().isConnected()) && (IceAdvance.getInstance().getReader() == null || !IceAdvance.getInstance().getReader().isConnected())) {
            if (IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) {
                if (IceAdvance.getInstance().getReaderUHF() == null || IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED) {
                    if (isVisible())
                        Toast.makeText(context, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
                }
            }
        }
        setRfidBattery();
        super.onStart();
        stock_found_count.setText(prefUtils.getFoundCount(context) + "");
        stock_missing_count.setText(prefUtils.getMissingCount(context) + "");
        stock_extra_count.setText(prefUtils.getExtraCount(context) + "");
        // The mismatch count is shown only while the mismatch feature is on; otherwise it reads 0.
        if (PrefUtils.getMismatchStatus(context))
            stock_missmatch_count.setText(prefUtils.getMissmatchCount(context) + "");
        else stock_missmatch_count.setText("0");
        // This must come after the count assignments above. It overrides the extra and mismatch
        // counts with "-" when that mode is off.
        if (!IceAdvance.isExtraMismatch) {
            stock_extra_count.setText("-");
            stock_missmatch_count.setText("-");
        }

        etScanCounter.setText("" + scan_tags.size());
    }

    //switches the scan button text and starts or stops inventory on the TPS / UHF reader
    private void toggleText(String str) {
        if(str.equalsIgnoreCase("scan")){
            scan_tps_text.setText(getString(R.string.stop));
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()){
                IceAdvance.getInstance().sendCmdInventory();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
                IceAdvance.getInstance().startInventoryUHF();
            }
        } else if (str.equalsIgnoreCase("stop")){
            scan_tps_text.setText(getString(R.string.w_scan));
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()){
                IceAdvance.getInstance().sendCmdStop();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
    }
    @Override
    public void onResume() {


        super.onResume();
        // Saved zones are fetched on every resume until a successful response sets SAVE_ZONE_CALL.
        // A failed call leaves it false, so the next resume retries.
        if (!IceAdvance.SAVE_ZONE_CALL)
            getAllSavedZones();

        locationList.clear();
        categoryList.clear();

        if (!UserUtils.isEmpty(PrefUtils.getStockFileLoadedAt(context))) {
            last_stockfile.setVisibility(View.VISIBLE);
            last_stockfile.setText(getResources().getString(R.string.stock_loaded_at) + " " + PrefUtils.getStockFileLoadedAt(context).toUpperCase());
        }
        locationList.addAll(ValueDAO.getInstance().getLocationList());
        categoryList = ValueDAO.getInstance().getCateogryList();
        // "All" is inserted at index 0, so selecting position 0 means every category.
        categoryList.add(0, "All");

        categoryAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, categoryList);
        category_spinner.setAdapter(categoryAdapter);
        if (prefUtils.getERPFlag(getActivity()))
            category_spinner.setSelection(0);
        else category_spinner.setSelection(PrefUtils.getCategoryLocation(getContext()));

        // With mismatch on, "All" is added only when there are no locations; with it off, "All" is
        // removed.
        if (PrefUtils.getMismatchStatus(context)) {
            if (locationList.size() < 1)
                locationList.add("All");
        } else locationList.remove("All");

        // Under the ERP flag, the location-all flag removes "All". Otherwise "All" is kept at the
        // front, which the setSelection(0) below relies on.
        if (prefUtils.getERPFlag(context)) {
            if (prefUtils.getLocationAllFlag(context)) {
                locationList.remove("All");
            }
            else {
                if (!locationList.contains("All"))
                    locationList.add(0, "All");
            }
        }


        // Guarantees the spinner never gets an empty list.
        if (locationList.size() == 0)
            locationList.add(0, "All");
        locationAdapter = new ArrayAdapter(context, R.layout.item_spinner, locationList);

        location_spinner.setAdapter(locationAdapter);

        location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keys in savedLocationZoneMap are upper-cased, so the selection is upper-cased
                // before lookup. The info icon needs both saved zones for that location and the
                // zone-tag switch on.
                if (savedLocationZoneMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase()) && PrefUtils.getzoneTagSwitchStatus(context)) {
                    ivInfo.setVisibility(View.VISIBLE);
                } else ivInfo.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
         categoryAdapter = new ArrayAdapter(context, R.layout.item_spinner, categoryList);

        category_spinner.setAdapter(categoryAdapter);


        if (prefUtils.getERPFlag(context))
            location_spinner.setSelection(0);
        else {
            location_spinner.setSelection(PrefUtils.getStockLocation(context));
        }
        if (PrefUtils.getStockUpdated(context)) {
            // The flag is cleared before the reload so one stock update triggers one reload. The
            // load starts one second later.
            prefUtils.setStockUpdated(context, false);
            new Handler().postDelayed(() -> new ReadLoadedData().execute(""), 1000);
        }

        // Rebuilds scan state from the database after tags were moved to found. zoneList keeps
        // distinct non-empty zones. scannedLocZoneHashMap groups zones under the upper-cased
        // location, and an empty location is stored under "ALL".
        if (PrefUtils.getMovedToFound(context)) {
            scan_tags.clear();
            scan_tags = ValueDAO.getInstance().getScanList();
            for (String key : scan_tags.keySet()) {
                if (!zoneList.contains(scan_tags.get(key).getZone()) && !UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                    zoneList.add(scan_tags.get(key).getZone());
                }
                if (!UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(key).getLocation().toUpperCase())) {
                        HashSet<String> tempSet = scannedLocZoneHashMap.get(scan_tags.get(key).getLocation().toUpperCase());
                        tempSet.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null) ? "All".toUpperCase() : scan_tags.get(key).getLocation().toUpperCase(), tempSet);
                    } else {
                        HashSet<String> tempSet = new HashSet<>();
                        tempSet.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null) ? "All".toUpperCase() : scan_tags.get(key).getLocation().toUpperCase(), tempSet);
                    }
                }
            }
            // One-shot: the restore above won't repeat until the flag is set again.
            prefUtils.putMovedToFound(context, false);
        }
        // Shows the count saved in onPause rather than the live map size.
        etScanCounter.setText(String.format("%d", prefUtils.getScanCount(getActivity())));
        if (prefUtils.getScanCount(context) == 0)
            tvClickToProcess.setVisibility(View.GONE);


        // Status polling applies only to the Zebra reader.
        if (mApp.getReader() != null && mApp.getReader().isConnected()) {
            startTimer();
        }

        setHexNDecodeMap();


        // Commander and Zebra readers get the saved power level. TPS and UHF readers instead get
        // the on-screen scan button row.
        if (IceAdvance.getInstance().getCommander() !=null && IceAdvance.getInstance().getCommander().isConnected()) {
            mModel.getCommand().setOutputPower(prefUtils.getPowerLevel(context));
            mModel.updateConfiguration();

        }else if(IceAdvance.getInstance().getReader()!=null && IceAdvance.getInstance().getReader().isConnected()){
            try {
                setZebraPowerLevel(prefUtils.getPowerLevel(context));
            } catch (InvalidUsageException e) {
                e.printStackTrace();
            } catch (OperationFailureException e) {
                e.printStackTrace();
            }
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()){
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
        }
        // Hides the scan button row whenever neither TPS nor UHF is connected, overriding the
        // branches above.
        if ((IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) && (IceAdvance.getInstance().getReaderUHF() == null || IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED)){
            tps_space.setVisibility(View.GONE);
            ll_scan_tps.setVisibility(View.GONE);
        }

        // autoClear is one-shot; it is reset right after clearing.
        if (IceAdvance.autoClear){
            clearAllData();
            IceAdvance.autoClear = false;
            Log.e("%%%", "onResume: ");
        }
    }



    @Override
    public void onPause() {

        // stop reading events when this view is paused
        mModel.setEnabled(false);
        // Stops reading events from reaching this fragment while it's hidden.
        mApp.setStockVisibility(false, this);
        ((BaseActivity) getActivity()).stockCheckFragmentNewVisibility = false;
        // Persists the scan count and index so onResume can restore the counter.
        prefUtils.putScanCount(context, scan_tags.size());
        prefUtils.putScanIndex(context, scan_tag_id);
        super.onPause();
        // Stops UHF inventory and resets the button label, so scanning doesn't continue while
        // paused.
        if(IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
            toggleText("stop");
        }
    }

    /**
     * Blocks touches until the call returns; both callbacks restore the window. On failure or an
     * empty body, the previous map is kept.
     */
    private void getAllSavedZones() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Call<List<LocationZoneHolder>> call = apiCall.getSavedZoneLocations(prefUtils.getUserName(context));
        call.enqueue(new Callback<List<LocationZoneHolder>>() {
            @Override
            public void onResponse(Call<List<LocationZoneHolder>> call, Response<List<LocationZoneHolder>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    savedLocationZoneMap.clear();
                    for (LocationZoneHolder locationZoneHolder : response.body()) {
                        HashSet<String> zones = new HashSet<>(locationZoneHolder.getZoneName());
                        // Location names are upper-cased to match the lookup in the spinner
                        // listener.
                        savedLocationZoneMap.put(locationZoneHolder.getLocationName().toUpperCase(), zones);
                    }
                    IceAdvance.SAVE_ZONE_CALL = true;
                }
            }

            @Override
            public void onFailure(Call<List<LocationZoneHolder>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }


    /**
     * Static, so one polling task is shared by all instances of this fragment.
     */
    private static ScheduledExecutorService scheduler;
    private static ScheduledFuture<?> taskHandle;

    //Scheduler Call used for scheduling getStatus
    public void startTimer() {
        // No-op while a scheduler exists, so repeated resumes don't start extra pollers.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
            final Runnable inventoryA = new Runnable() {
                public void run() {
                    try {
                        if (mApp.getReader() != null) {
                            // Runs immediately, then every 60 seconds. If the reader is gone, the
                            // task stops its own scheduler.
                            mApp.getReader().Config.getDeviceStatus(true, true, false);
                        } else stopTimer();
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                    }
                }
            };
            taskHandle = scheduler.scheduleAtFixedRate(inventoryA, 0, 60, TimeUnit.SECONDS);
        }
    }

    /**
     * Safe to call when nothing is running. Both fields are nulled so the next startTimer builds a
     * fresh pool.
     */
    public void stopTimer() {
        if (taskHandle != null) {
            taskHandle.cancel(true);
            scheduler.shutdown();
        } taskHandle = null;
        scheduler = null;
    }

    public void setHexNDecodeMap() {
        // Posted to the current thread's looper, so the merge runs after the current UI work.
        // putAll keeps existing entries and overwrites matching keys.
        new Handler().post(() -> {
            hexNdecodeMapStockCheck.putAll(ValueDAO.getInstance().getHexNdecodeHashMap());
        });
    }

    /**
     * Static, so scanned tags and decode mappings outlive fragment recreation.
     */
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;

    /**
     * May be called off the UI thread, so readTags is posted to it. With filtering on, a null from
     * decodeInventory drops the tag.
     */
    public void stockCheckFragScanning(TagData tagData) {
        String data = tagData.getTagID();

        if (filterWhileScanning) data = decodeInventory(tagData.getTagID(), tagData.getPeakRSSI());

        if (data != null) {
            // Copied into a final local so the lambda can capture it.
            String finalData = data;
            this.getActivity().runOnUiThread(() -> readTags(finalData));
        }
    }

}

package com.solravia.iceadvance.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.MainActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {
    public static final String TAG;
    public static long startScanTime = 0, endScanTime = 0, diffScanTime = 0;
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static ArrayList<String> temp_scan_tags;
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;
    public static LinkedHashMap<String, LocationQtyHolder> cloud_data_map;
    public static LinkedHashMap<String, String> remark_scan_tags;
    public static Handler handlerTimer;
    TextView etScanCounter;
    TextView last_stockfile;
    Spinner location_spinner;
    TextView tvClickToProcess;
    private TextView stock_count;
    private Spinner category_spinner;
    private ArrayList<String> locationList = new ArrayList<>();
    private ArrayList<String> categoryList = new ArrayList<>();
    private ArrayAdapter locationAdapter;
    private ArrayAdapter categoryAdapter;
    private boolean isProcessPressed;
    private TextView scan_tps_text;
    private AlertDialog spotAlertDialogClearDataFromCloud;
    private Runnable timerRunnable;
    private ArrayList<String> zoneList;
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;

    /**
     * Loads stock data off the UI thread while touches are blocked.
     */
    private class ReadLoadedData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            loadStockData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // block touches on the window while stock data loads
            if (pbLoading != null) {
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            pbLoading.setVisibility(View.GONE);
            // Restores touch input that was blocked in onPreExecute; requireActivity throws if the
            // fragment is detached.
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onPostExecute(s);
        }
    }

    /**
     * Reads the SRD file for the location, remark and category given at construction.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReadSRDStockFile extends AsyncTask<String, Void, String> {
        private String loc, rem, cat_name;

        ReadSRDStockFile(String loc, String rem, String cat_name) {
            this.loc = loc;
            this.rem = rem;
            this.cat_name = cat_name;
        }

        @Override
        protected String doInBackground(String... strings) {
            readSRDFileLoop(loc, rem, cat_name);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spotAlertSyncSrd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Runs on a worker thread and blocks nothing; the dialog is shown first and dismissed on the
     * UI thread when the zone is cleared.
     */
    private void clearZoneData(String zone) {
        spotAlertDialogClearDataFromCloud.show();
        new Thread() {
            @Override
            public void run() {
                // Removing from a ConcurrentHashMap while iterating its key set does not throw;
                // only tags whose zone matches are dropped from both collections.
                for (String tag : scan_tags.keySet()) {
                    if (scan_tags.get(tag).getZone().equals(zone)) {
                        scan_tags.remove(tag);
                        temp_scan_tags.remove(tag);
                    }
                }

                ValueDAO.getInstance().deleteScannedZoneItems(zone);
                // This map holds zone names as values, so entries are matched by value and removed
                // through the iterator.
                if (!filterWhileScanning) {
                    //deleting items from hashmap and then deleting from db
                    for (Iterator<Map.Entry<String, String>> it = hexNdecodeMapStockCheck.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> entry = it.next();
                        if (zone.equals(entry.getValue())) {
                            it.remove();
                        }
                    }
                    // The table is always emptied, then rewritten from the remaining map only when
                    // entries are left, so database and memory stay equal.
                    if (hexNdecodeMapStockCheck.size() == 0) {
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                    } else {
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                        ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
                    }
                }
                remark_scan_tags.clear();
                prefUtils.putMoveToFoundCount(getContext(), 0);

                // Every location's zone set loses this zone; the same set is put back under its
                // key.
                for (String overall_loc : scannedLocZoneHashMap.keySet()) {
                    HashSet<String> zones = scannedLocZoneHashMap.get(overall_loc);
                    zones.remove(zone);
                    scannedLocZoneHashMap.put(overall_loc, zones);
                }

                zoneList.remove(zone);

                // A non-zero start time means the scan timer is running. Elapsed time plus the
                // saved total is stored, e.g. start 1000 ms, now 6000 ms, saved 2000 ms gives 7000
                // ms. Resetting start to 0 marks the timer as stopped.
                if (startScanTime != 0) {
                    endScanTime = Calendar.getInstance().getTimeInMillis();
                    diffScanTime = endScanTime - startScanTime;
                    diffScanTime = diffScanTime + PrefUtils.getTimeDiff(context);
                    handlerTimer.removeCallbacks(timerRunnable);
                    prefUtils.saveTimeDiff(context, diffScanTime);
                    startScanTime = 0;
                    endScanTime = 0;
                }

                // Views may only be touched on the UI thread; the process prompt is hidden once no
                // scans remain.
                getActivity().runOnUiThread(() -> {
                    etScanCounter.setText("" + scan_tags.size());
                    if (scan_tags.size() == 0) {
                        tvClickToProcess.setVisibility(View.GONE);
                    }
                    spotAlertDialogClearDataFromCloud.dismiss();
                });
            }
        }.start();
    }

    /**
     * Undoes only the tags recorded in temp_scan_tags, leaving earlier scans in scan_tags.
     */
    private void clearTempData() {
        spotAlertDialogClearDataFromCloud.show();
        new Thread() {
            @Override
            public void run() {
                for (String tag : temp_scan_tags) {
                    scan_tags.remove(tag);
                    if (!filterWhileScanning) {
                        // Here the map is keyed by tag, unlike the zone clear, which matches on
                        // value.
                        hexNdecodeMapStockCheck.remove(tag);
                    }
                }
                temp_scan_tags.clear();

                if (startScanTime != 0) {
                    endScanTime = Calendar.getInstance().getTimeInMillis();
                    diffScanTime = endScanTime - startScanTime;
                    diffScanTime = diffScanTime + PrefUtils.getTimeDiff(context);
                    handlerTimer.removeCallbacks(timerRunnable);
                    prefUtils.saveTimeDiff(context, diffScanTime);
                    startScanTime = 0;
                    endScanTime = 0;
                }

                HashMap<String, String> missingRemarkHashMap = new HashMap<>();
                missingRemarkHashMap.clear();

                // Gson writes the empty map as "{}", so all stored missing remarks are reset.
                prefUtils.putMissingRemarks(context, gson.toJson(missingRemarkHashMap));
                getActivity().runOnUiThread(() -> {
                    spotAlertDialogClearDataFromCloud.dismiss();
                    etScanCounter.setText("" + scan_tags.size());
                    if (scan_tags.size() == 0) {
                        tvClickToProcess.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Rebuilds both spinners from the database and saved settings; any cloud data already loaded
     * is dropped.
     */
    public void reloadData() {
        isProcessPressed = false;
        cloud_data_map.clear();
        if (prefUtils.getScanCount(context) == 0) {
            getActivity().runOnUiThread(() -> tvClickToProcess.setVisibility(View.GONE));
        }
        locationList.clear();
        categoryList.clear();

        if (!UserUtils.isEmpty(PrefUtils.getStockFileLoadedAt(context))) {
            getActivity().runOnUiThread(() -> {
                last_stockfile.setVisibility(View.VISIBLE);
                etScanCounter.setText("" + prefUtils.getScanCount(getActivity()));
                last_stockfile.setText(String.format("%s %s", getResources().getString(R.string.stock_loaded_at), PrefUtils.getStockFileLoadedAt(context).toUpperCase()));
                stock_count.setText(String.format("%s %d", getResources().getString(R.string.total_stock_count), prefUtils.getCloudCount(context)));
            });
        }

        locationList.addAll(ValueDAO.getInstance().getLocationList());

        // The list is replaced by the database result, so "All" is always index 0 of the
        // categories and the ERP case selects it.
        categoryList = ValueDAO.getInstance().getCateogryList();
        categoryList.add(0, "All");

        categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, categoryList);
        category_spinner.setAdapter(categoryAdapter);

        if (prefUtils.getERPFlag(getActivity())) {
            category_spinner.setSelection(0);
        } else {
            category_spinner.setSelection(PrefUtils.getCategoryLocation(getContext()));
        }

        // With mismatch status on, "All" is added only when no locations exist; otherwise any
        // "All" is removed.
        if (PrefUtils.getMismatchStatus(context)) {
            if (locationList.size() < 1) {
                locationList.add("All");
            }
        } else {
            locationList.remove("All");
        }

        // In ERP mode the location-all flag removes "All"; without it "All" is kept first so index
        // 0 selects it below.
        if (prefUtils.getERPFlag(context)) {
            if (prefUtils.getLocationAllFlag(context)) {
                locationList.remove("All");
            } else {
                if (!locationList.contains("All")) {
                    locationList.add(0, "All");
                }
            }
        }

        // Keeps the spinner from being empty.
        if (locationList.size() == 0) {
            locationList.add(0, "All");
        }

        locationAdapter = new ArrayAdapter<>(context, R.layout.item_spinner, locationList);
        location_spinner.setAdapter(locationAdapter);

        categoryAdapter = new ArrayAdapter<>(context, R.layout.item_spinner, categoryList);
        category_spinner.setAdapter(categoryAdapter);

        if (prefUtils.getERPFlag(context)) {
            location_spinner.setSelection(0);
        } else {
            location_spinner.setSelection(PrefUtils.getStockLocation(context));
        }

        // The flag is cleared before loading, so one stock update triggers only one reload.
        if (PrefUtils.getStockUpdated(context)) {
            prefUtils.setStockUpdated(context, false);
            new ReadLoadedData().execute("");
        }
    }

    public void setZebraBattery(int value) {
        // The battery view belongs to the host, which must be a MainActivity; the update is posted
        // to the UI thread.
        getActivity().runOnUiThread(() -> {
            ((MainActivity) getActivity()).setBattery(value);
        });
    }

    @Override
    public void onKeyDown() {
        toggleText(scan_tps_text.getText().toString());
    }

    public void readSRDAsync(String loc, String rem, String cat_name) {
        new ReadSRDStockFile(loc, rem, cat_name).execute("");
    }

    public void mediaStoreAllDownloads() {
        // Logs the contents of SRD.txt at error level.
        String text = UserUtils.findAndReadFile(getActivity(), "SRD.txt");
        Log.e(TAG, "mediaStoreAllDownloads: \n " + text);
    }
}

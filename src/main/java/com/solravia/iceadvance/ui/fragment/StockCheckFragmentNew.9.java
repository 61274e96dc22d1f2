package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.MismatchDetailHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.CircularProgressBar;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {
    private Runnable timerRunnable;
    EditText etZone;
    TextView etScanCounter,tvClickToProcess;
    ProgressBar pbLoading;
    private ArrayList<String> zoneList;
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;
    public static ArrayList<String> temp_scan_tags;
    public static ConcurrentHashMap<String, StockHolder> scan_tags; //all scanned tags

    private AlertDialog spotAlertDialogClearDataFromCloud;
    public static Handler handlerTimer;
    public static SimpleDateFormat sqlitesortformat;
    public static String sqlitedate;
    public static String sca_msg, sc;
    private static String startPrefix;
    public static ArrayList<CloudHolder> cloud_data;
    public static LinkedHashMap<String, LocationQtyHolder> cloud_data_map;
    private List<String> startPrefixList;
    private Handler handlerTotalTimer;
    private Runnable totalTimerRunnable;

    private boolean clientuidK;
    private boolean clientuidM2;
    public static long strtstdt, totalStartScanTime, startScanTime;
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;
    public static int index;
    private TextView stock_found_count;
    CircularProgressBar foundStatus;

    private TextView stock_missing_count, tvTimer;
    private TextView stock_extra_count;
    private TextView stock_missmatch_count;

    public static ArrayList<CloudHolder> found_tags, missing_tags, missmatch_tags;
    public static LinkedHashMap<String, LocationQtyHolder> missmatch_tags_map, missing_tags_map;
    public static LinkedHashMap<String, Integer> found_tags_map;
    public static HashSet<ExtraHolder> extra_tags;
    public static int found_size, missing_size, extra_size, missmatch_size;
    public static ConcurrentHashMap<String, Integer> temp_extra, scan_list;
    private Boolean flagExecuted;
    private ArrayList<String> usernameList, timeTakenList, totalTimeList;
    public static LinkedHashMap<String, String> remark_scan_tags;

    /**
     * The tally runs off the UI thread with touch input blocked. Touch is re-enabled only in the
     * web call's callbacks.
     */
    private void ProcessDataFromWeb(String loc, String cat_name) {
        try {
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Raw keys are decoded here, before counting, unless filtering already
                    // happened while scanning.
                    if (!filterWhileScanning) {
                        onProcessStockCheckDecoding();
                    }

                    // If nothing is in memory, the tally falls back to the scan list stored in the
                    // database.
                    if (scan_tags.size() < 1) {
                        scan_tags = ValueDAO.getInstance().getScanList();
                    }

                    temp_extra.clear();//tempory list
                    scan_list.clear();//scan list

                    Set<String> keys = scan_tags.keySet();
                    Iterator<String> it = keys.iterator();
                    while (it.hasNext()) {
                        sc = it.next();
                        // Every scanned key must be at least as long as startPrefix, or substring
                        // throws. With prefix "AB", the key "AB1234?X" becomes "1234?X".
                        sca_msg = sc.substring(startPrefix.length());//strip the start prefix

                        // Decoding in clientuidM2 mode turns an inner prefix into "?", so only the
                        // text before the first "?" is the item code. For example, "1234?X" counts
                        // as "1234".
                        if (sca_msg.contains("?")) {
                            sca_msg = sca_msg.substring(0, sca_msg.indexOf("?"));//substring till found "?"
                        }

                        // Both maps count scans per item code. scan_list keeps the raw count,
                        // while temp_extra is later reduced by the expected quantity.
                        if (temp_extra.containsKey(sca_msg)) {
                            temp_extra.put(sca_msg, temp_extra.get(sca_msg) + 1);
                            scan_list.put(sca_msg, scan_list.get(sca_msg) + 1);
                        } else {
                            temp_extra.put(sca_msg, 1);
                            scan_list.put(sca_msg, 1);
                        }
                        // The expected quantities are reloaded from the database when the
                        // in-memory map is empty.
                        if (cloud_data_map.size() < 1) {
                            cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                        }
                        // Only cloud entries whose location matches loc, ignoring case, can offset
                        // a scanned count. This filtered map is rebuilt for every scanned tag.
                        LinkedHashMap<String, LocationQtyHolder> map1 = new LinkedHashMap<String, LocationQtyHolder>();
                        for (String key : cloud_data_map.keySet()) {
                            if (cloud_data_map.get(key).getLocation().equalsIgnoreCase(loc)) {
                                map1.put(key, cloud_data_map.get(key));
                            }
                        }
                        // This subtracts the expected quantity at loc from the running count and
                        // drops entries at zero or below, so only surplus stays. Removing keys
                        // while iterating is allowed because temp_extra is a ConcurrentHashMap.
                        for (String key : temp_extra.keySet()) {
                            if (map1.containsKey(key)) {

                                int qty = temp_extra.get(key) - map1.get(key).getQty();
                                temp_extra.put(key, qty);
                                if (qty < 1) {
                                    temp_extra.remove(key);
                                }
                            }
                        }
                    }
                    ///to send in webservice call
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("in else mismatch");
                            // The surplus per item code is sent from the UI thread, where
                            // pbLoading and the window flags are touched.
                            getMismatchData(temp_extra, loc, cat_name);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
    }


    /**
     * This sends the location, the ERP item-name map and the surplus counts. Returned items not
     * already known are appended to cloud_data and cloud_data_map. Both success and failure
     * re-enable touch and continue with processData, so a failed call only skips the merge.
     */
    public void getMismatchData(ConcurrentHashMap<String, Integer> temp_extra, String loc, final String cat_name) {

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> item_name_map = new HashMap();
        item_name_map.clear();// to derive item_names
        item_name_map = gson.fromJson(PrefUtils.getERPMap(context), type);
        MismatchDetailHolder holder = new MismatchDetailHolder();
        holder.setLoc(loc);
        holder.setMap(item_name_map);
        holder.setExtra(temp_extra);
        System.out.println("send=" + gson.toJson(holder));
        final String fileUrl = PrefUtils.getConnectionString(context) + "/api/TagitIce/GetExtraItemDetails";
        retrofit2.Call<List<CloudHolder>> call = apiCall.getExtraItemDetails(fileUrl, holder);
        call.enqueue(new retrofit2.Callback<List<CloudHolder>>() {
            @Override
            public void onResponse(retrofit2.Call<List<CloudHolder>> call, Response<List<CloudHolder>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Retrofit gives a null body for non-2xx responses, so nothing is stored or merged
                // then.
                if (response.body() != null) {
                    List<CloudHolder> data = response.body();
                    prefUtils.putMismatchDataWS(context, gson.toJson(data));

                    // Appended items continue the numbering from the current list size. With 5
                    // existing entries, new items get positions 5, 6 and so on.
                    int position = cloud_data.size();
                    for (CloudHolder holder : data) {
                        // Duplicate item codes are skipped. Each check is a linear scan of
                        // cloud_data.
                        if (!checkIfItemCodeExists(holder.getItem_Code())) {
                            cloud_data.add(holder);
                            holder.setPosition(position);
                            LocationQtyHolder locationQtyHolder = new LocationQtyHolder();
                            locationQtyHolder.setQty(holder.getQty());
                            locationQtyHolder.setLocation(holder.getLocation_Name());
                            cloud_data_map.put(holder.getItem_Code(), locationQtyHolder);
                            position++;
                        }
                    }
                }
                processData(loc, cat_name);
            }

            @Override
            public void onFailure(retrofit2.Call<List<CloudHolder>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                System.out.println("OnFailure=");
                processData(loc, cat_name);
            }
        });

    }

    /**
     * The match is exact and case-sensitive over the whole list.
     */
    public boolean checkIfItemCodeExists(String itemCode) {
        for (CloudHolder holder : cloud_data) {
            if (holder.getItem_Code().equals(itemCode)) {
                return true; // Holder exists in the list
            }
        }
        return false; // Holder does not exist in the list
    }

    /**
     * This rebuilds scan_tags in place: it copies the map, clears it, then puts keys back. Raw
     * keys found in hexNdecodeMapStockCheck are replaced by their decoded tag. Other keys are kept
     * raw and can also be added again under a prefix-filtered form.
     */
    private void onProcessStockCheckDecoding() {
        HashMap<String, StockHolder> tagsMap = new HashMap<>(scan_tags);
        scan_tags.clear();

        for (String tagKey : tagsMap.keySet()) {
            String tag = tagKey;

            if (hexNdecodeMapStockCheck.containsKey(tagKey)) {
                tag = decodeInventory(tagKey, 0);
            } else {
                scan_tags.put(tagKey, tagsMap.get(tagKey));
            }

            if (tag != null) {
                for (String prefixes : startPrefixList) {
                    // clientuidK keeps the prefix plus 8 characters, or the first 8 characters
                    // without a prefix, so tag must be at least that long. Because tag is
                    // reassigned inside the loop, each later prefix sees the already truncated
                    // value. With prefix "P", "P123456789" becomes "P12345678".
                    if (clientuidK) {
                        if (tag.startsWith(prefixes))
                            tag = tag.substring(0, prefixes.length() + 8);
                        else tag = tag.substring(0, 8);
                    }

                    if (clientuidM2) {
                        // clientuidM2 keeps only tags that carry the prefix somewhere after the
                        // start and are not zone tags. The prefix is replaced by "?", which is the
                        // marker the tally cuts on.
                        if (!tag.startsWith(prefixes + "ZONE") && tag.contains(prefixes) && !tag.startsWith(prefixes)) {
                            tag = tag.replace(prefixes, "?");
                            scan_tags.put(tag, tagsMap.get(tagKey));
                        }
                    } else {
                        // Other clients keep tags that start with the prefix, excluding
                        // prefix+"ZONE" zone tags.
                        if (tag.startsWith(prefixes) && !tag.startsWith(prefixes + "ZONE")) {
                            scan_tags.put(tag, tagsMap.get(tagKey));
                        }
                    }

                }
            }
        }

        // The stored decode table is replaced wholesale by the in-memory map, and only when the
        // map is non-empty.
        if (hexNdecodeMapStockCheck.size() > 0) {
            ValueDAO.getInstance().deleteAllHexNdecodeTable();
            ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
        }
    }


    public void clearDialog() {

        QustomDialogBuilder builder = new QustomDialogBuilder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.w_confirm_clear));
        View v = getLayoutInflater().inflate(R.layout.layout_clear_dialog, null);
        RadioGroup rg = v.findViewById(R.id.radioGroup_clear_type);
        RadioButton rbAll = v.findViewById(R.id.radioButton_all);
        RadioButton rbUnprocessed = v.findViewById(R.id.radioButton_unprocessed);
        RadioButton rbZone = v.findViewById(R.id.radioButton_zone);
        Spinner spinnerZone = v.findViewById(R.id.zone_spinner);
        TextView tvError = v.findViewById(R.id.tv_error);
        LinearLayout llZone = v.findViewById(R.id.ll_zone);
        // Without zones, the zone option and spinner are hidden, so rbZone cannot be checked.
        if (zoneList.size() <= 0) {
            llZone.setVisibility(View.GONE);
            rbZone.setVisibility(View.GONE);
        } else {
            spinnerZone.setAdapter(new ArrayAdapter<>(context, R.layout.item_spinner, zoneList));
        }

        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCustomView(v, context);
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.w_no), (dialog, which) -> {
            // Let it dismiss when ever user clicks
            dialog.dismiss();
        });
        // The listener is set in onShow instead, so the dialog stays open when no option is
        // chosen.
        builder.setPositiveButton(getString(R.string.w_yes), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                if (rg.getCheckedRadioButtonId() == -1) {
                    tvError.setText(getString(R.string.clear_error));
                } else {

                    // The reader's tag buffer is purged only when it is connected and unique-tag
                    // mode is on.
                    if (IceAdvance.getInstance().getReader() != null) {
                        if (IceAdvance.getInstance().getReader().isConnected()) {
                            if (PrefUtils.getUniqueTagStatus(getActivity())) {
                                IceAdvance.getInstance().getReader().Actions.purgeTags();
                            }
                        }
                    }
                    etZone.setText("");

                    if (rbZone.isChecked()) {

                        // The spinner adapter is built from zoneList, so the selected position
                        // indexes it directly.
                        clearZoneData(zoneList.get(spinnerZone.getSelectedItemPosition()));
                        dialogInterface.dismiss();

                    } else if (rbAll.isChecked()) {

                        clearAllData();
                        dialogInterface.dismiss();

                    } else if (rbUnprocessed.isChecked()) {

                        clearTempData();
                        dialogInterface.dismiss();

                    }
                }
            });
        });
        dialog.show();
    }

    /**
     * This resets all counts, lists, timers, stored rows and preferences. A progress dialog stays
     * up until the UI update at the end.
     */
    public void clearAllData() {

        Debug.e("Clear All Data");
        sqlitedate = sqlitesortformat.format(new Date());
        flagExecuted = false;
        spotAlertDialogClearDataFromCloud.show();

        // Mismatch data from the web call is cleared on the UI thread, before the background reset
        // starts.
        if (prefUtils.getERPFlag(context)) {
            prefUtils.putMismatchDataWS(context, "");// clear mismatch webservice data
            ValueDAO.getInstance().deleteAllMissmatchRows();
            missmatch_tags_map.clear();
        }
        new Thread() {
            @Override
            public void run() {

                strtstdt = System.currentTimeMillis();
                temp_scan_tags.clear();
                zoneList.clear();
                scannedLocZoneHashMap.clear();
                scan_tags.clear();
                remark_scan_tags.clear();
                prefUtils.putMoveToFoundCount(context, 0);
                missing_tags_map.clear();
                // After a reset everything expected counts as missing. missing_size is the sum of
                // the quantities, so items with quantities 3 and 4 give 7.
                if (cloud_data_map.size() < 1) {
                    cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                }
                missing_tags_map.putAll(cloud_data_map);
                found_tags_map.clear();
                found_size = 0;
                missing_size = 0;
                for (String key : cloud_data_map.keySet()) {
                    missing_size += cloud_data_map.get(key).getQty();
                }
                missmatch_tags.clear();
                missmatch_tags_map.clear();
                found_tags.clear();
                extra_tags.clear();

                startScanTime = 0;
                missing_tags.clear();

                found_size = 0;
                extra_size = 0;
                missmatch_size = 0;

                hexNdecodeMapStockCheck.clear();
                // Handler.removeCallbacks may be called from this background thread.
                handlerTimer.removeCallbacks(timerRunnable);
                totalStartScanTime = 0;
                handlerTotalTimer.removeCallbacks(totalTimerRunnable);

                ValueDAO.getInstance().deleteAllHexNdecodeTable();
                ValueDAO.getInstance().deleteAllScanRows();
                ValueDAO.getInstance().deleteAllMovedRows();
                ValueDAO.getInstance().deleteAllScanRemarkRows();
                ValueDAO.getInstance().deleteAllFoundRows();
                ValueDAO.getInstance().deleteAllMissingRows();
                ValueDAO.getInstance().deleteAllExtraRows();
                ValueDAO.getInstance().deleteAllMissmatchRows();

                // These counts are written after the clears, so they store zero. missing_size is
                // the exception and keeps the expected total.
                prefUtils.putScanCount(context, scan_tags.size());
                prefUtils.putFoundListCount(context, found_tags.size());
                prefUtils.putMissingListCount(context, missing_tags.size());
                prefUtils.putExtraListCount(context, extra_tags.size());

                prefUtils.putFoundCount(context, found_size);
                prefUtils.putMissingCount(context, missing_size);
                prefUtils.putExtraCount(context, extra_size);
                prefUtils.putMissmatchCount(context, missmatch_size);
                prefUtils.putMissmatchListCount(context, missmatch_tags.size());
                prefUtils.putStockCheckClear(context, true);
                prefUtils.saveTimeDiff(context, 0L);
                prefUtils.saveTotalTimeDiff(context, 0L);

                prefUtils.putIndexCount(context, 0);
                usernameList.clear();
                timeTakenList.clear();
                totalTimeList.clear();

                prefUtils.putslaveUsernameList(context, "");
                prefUtils.putslaveTimeTakenList(context, "");
                prefUtils.putslaveTotalTimeList(context, "");
                // The null write is followed by an empty JSON object "{}", so the stored remarks
                // end as "{}".
                prefUtils.putMissingRemarks(context, null);
                index = 0;
                HashMap<String, String> map = new HashMap<>();
                map.clear();
                StringBuffer sb = new StringBuffer(gson.toJson(map));
                prefUtils.putMissingRemarks(context, sb.toString());
                // Views are updated only on the UI thread. The progress dialog is dismissed last.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etScanCounter.setText(scan_tags.size() + "");
                        tvClickToProcess.setVisibility(View.GONE);

                        stock_found_count.setText(found_size + "");
                        stock_missing_count.setText(missing_size + "");
                        stock_extra_count.setText(extra_size + "");
                        tvTimer.setText(getResources().getString(R.string.counter_stock));
                        if (PrefUtils.getMismatchStatus(context)) {
                            stock_missmatch_count.setText(missmatch_size + "");
                        } else {//mismatch status off
                            stock_missmatch_count.setText("0");
                        }
                        // When extra/mismatch is off, "-" overrides the counts set above.
                        if (!IceAdvance.isExtraMismatch) {//check "off" or "hide" status
                            stock_extra_count.setText("-");
                            stock_missmatch_count.setText("-");
                        }
                        foundStatus.setVisibility(View.GONE);
                        foundStatus.setProgress(0);
                        spotAlertDialogClearDataFromCloud.dismiss();
                    }
                });

            }
        }.start();
    }

}

package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.configuremail.AlertMailService;
import com.solravia.iceadvance.configuremail.EmailMailService;
import com.solravia.iceadvance.configuremail.GmailMailService;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.holders.UNDHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {


    public static final String TAG = StockCheckFragment.class.getSimpleName();

    /*Holds tag id and related StockHolder : Used to save scanned tags*/
    public static ConcurrentHashMap<String, StockHolder> scan_tags = new ConcurrentHashMap<>();

    public static int index = 0;

    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;

    public static int missing_size = 0;
    public static int extra_size = 0;
    public static int missmatch_size = 0;

    private HashMap<String, HashSet<String>> scannedLocZoneHashMap = new HashMap<>();

    private String stock_filename;
    private String stockExcel_filename;
    private ArrayList<DocumentFile> folderlist_download;
    private AlertDialog spotAlertSyncSrd;
    private ArrayList<String> usernameList = new ArrayList<>();
    private ArrayList<String> timeTakenList = new ArrayList<>();
    private ArrayList<String> totalTimeList = new ArrayList<>();
    private ArrayList<String> zoneList = new ArrayList<>();
    ArrayList<Uri> multiple_files = new ArrayList<>();

    public void readSRDAndroidQ(final String location, String hhtType, String rfid) {
        String srdJSONString = null;
        String mmdJSONString = null;
        String mrdJSONString = null;
        String undJSONString = null;
        String hrdJSONString = null;
        // File names are matched case-insensitively. If several files share a name, the last one
        // read wins. An IOException on one file is logged and the loop goes on to the rest.
        for (DocumentFile file : folderlist_download) {
            try {
                if (file.getName().equalsIgnoreCase("SRD.txt")) {
                    srdJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("MMD.txt")) {
                    mmdJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("MRD.txt")) {
                    mrdJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("UND.txt")) {
                    undJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("HRD.txt")) {
                    hrdJSONString = readTextFromUri(file.getUri());

                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "readSRDAndroidQ: " + e.getLocalizedMessage());
            }
        }
        try {
            if (srdJSONString != null && !srdJSONString.isEmpty()) {
                /*Read Json file (txt) and parse and save to scan_tags hashmap*/
                Map<String, StockHolder> map = gson.fromJson(
                        srdJSONString, new TypeToken<Map<String, StockHolder>>() {
                        }.getType());
                // The index offset is loaded from preferences only when it is below 1. After that,
                // the in-memory value carries across merges, so each SRD import continues
                // numbering where the last one stopped.
                if (index < 1) {
                    index = PrefUtils.getIndexCount(context);
                }
                int indexInner = 0;
                for (Map.Entry<String, StockHolder> e : map.entrySet()) {
                    // An incoming tag that is already in scan_tags is replaced by the incoming
                    // StockHolder. Both branches put the entry; they differ only in when it is
                    // stored.
                    if (scan_tags.containsKey(e.getKey())) {

                        StockHolder temp = e.getValue();
                        // Each incoming index is shifted by the current offset so merged tags
                        // order after those already held. For example, with an offset of 40, an
                        // incoming index of 3 becomes 43.
                        temp.setIndex(e.getValue().getIndex() + index);
                        scan_tags.put(e.getKey(), temp);

                        // Tags with an empty zone are never recorded in scannedLocZoneHashMap.
                        // Location keys are upper-cased, so locations that differ only in case
                        // share one zone set. The zone is added to the location's set whether or
                        // not zoneList already had it.
                        if (!temp.getZone().isEmpty()) {
                            if (!zoneList.contains(temp.getZone())) {
                                zoneList.add(temp.getZone());
                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            } else {


                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            }
                        }
                        // indexInner keeps the largest shifted index seen. It becomes the new
                        // offset and is persisted below. An empty SRD map leaves it at 0, so the
                        // offset is then reset to 0.
                        if (indexInner <= e.getValue().getIndex() + index) {
                            indexInner = e.getValue().getIndex() + index;
                        }
                    } else {

                        StockHolder temp = e.getValue();
                        temp.setIndex(e.getValue().getIndex() + index);

                        if (!temp.getZone().isEmpty()) {
                            if (!zoneList.contains(temp.getZone())) {
                                zoneList.add(temp.getZone());
                                
                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            } else {


                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            }
                        }

                        scan_tags.put(e.getKey(), temp);
                        if (indexInner <= e.getValue().getIndex() + index) {
                            indexInner = e.getValue().getIndex() + index;
                        }
                    }

                }
                index = indexInner;
                prefUtils.putIndexCount(context, index);

                // MMD, MRD, UND and HRD are only merged when a non-empty SRD was found. They are
                // skipped entirely otherwise.
                if (mmdJSONString != null && !mmdJSONString.isEmpty()) {
                    Map<String, ManualMoveHolder> manualMap = new HashMap<>();
                    // If MMD fails to parse, the empty map is still passed to insertMovedList.
                    try {
                        manualMap = gson.fromJson(mmdJSONString,
                                new TypeToken<HashMap<String, ManualMoveHolder>>() {
                                }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ValueDAO.getInstance().insertMovedList((HashMap<String, ManualMoveHolder>) manualMap);
                }
                if (mrdJSONString != null && !mrdJSONString.isEmpty()) {
                    Gson gson1 = new Gson();
                    Map<String, Object> mrdMap = new HashMap<>();
                    try {
                        mrdMap.putAll((Map<? extends String, ?>) gson1.fromJson(
                                mrdJSONString, HashMap.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stored remarks are applied after the file's remarks, so for a key present in
                    // both the stored value wins.
                    if (prefUtils.getMissingRemarks(context) != null) {
                        mrdMap.putAll(gson.fromJson(
                                prefUtils.getMissingRemarks(context), HashMap.class));
                    }
                    prefUtils.putMissingRemarks(context, gson.toJson(mrdMap));
                }
                if (undJSONString != null && !undJSONString.isEmpty()) {

                    // The three lists are reloaded from preferences before this device's UND entry
                    // is added, so they accumulate across imports.
                    if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                        usernameList.clear();
                        usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                        }.getType()));
                    }
                    if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                        timeTakenList.clear();
                        timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                        }.getType()));
                    }
                    if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                        totalTimeList.clear();
                        totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                        }.getType()));
                    }

                    UNDHolder undHolder = gson.fromJson(undJSONString, UNDHolder.class);
                    usernameList.add(undHolder.getUserName());
                    timeTakenList.add(undHolder.getTimeTaken());
                    totalTimeList.add(undHolder.getTotalTime());

                    //remove duplicates from list

                    HashSet<String> hashSetuser = new HashSet<String>(usernameList);
                    usernameList.clear();
                    usernameList.addAll(hashSetuser);
                    hashSetuser.clear();

                    HashSet<String> hashSetTime = new HashSet<String>(timeTakenList);
                    timeTakenList.clear();
                    timeTakenList.addAll(hashSetTime);
                    hashSetTime.clear();

                    HashSet<String> hashSetTotal = new HashSet<String>(totalTimeList);
                    totalTimeList.clear();
                    totalTimeList.addAll(hashSetTotal);
                    hashSetTotal.clear();

                    String jsonUserList = gson.toJson(totalTimeList);
                    prefUtils.putslaveTotalTimeList(context, jsonUserList);

                    String jsonObjectList = gson.toJson(timeTakenList);
                    prefUtils.putslaveTimeTakenList(context, jsonObjectList);

                    String jsonArrayList = gson.toJson(usernameList);
                    prefUtils.putslaveUsernameList(context, jsonArrayList);
                }
                if (hrdJSONString != null && !hrdJSONString.isEmpty()) {

                    HashMap<String, String> hashMap = gson.fromJson(hrdJSONString, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    hashMap.putAll(hashMap);
                    for (String key : hashMap.keySet()) {

                        StockCheckFragmentNew.hexNdecodeMapStockCheck.put(key, hashMap.get(key));
                    }

                    // The table is replaced only when the in-memory map is non-empty. It is then
                    // cleared and rewritten with every entry held, not only those from this HRD
                    // file.
                    if (hexNdecodeMapStockCheck.size() > 0) {
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                        ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
                    }

                }

                // The rfid argument is passed to processSRDData as the zone.
                final String finalZone = rfid;
                final String finalS = location;
                // processSRDData runs on the UI thread.
                getActivity().runOnUiThread(() -> {
                    processSRDData(finalS, finalZone);
                });
            } else {
                // A missing or empty SRD dismisses the sync progress dialog and shows a warning
                // asking for the file to be shared again.
                getActivity().runOnUiThread(() -> {
                    spotAlertSyncSrd.dismiss();
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getResources().getString(R.string.t_srd_file))
                            .setContentText(getResources().getString(R.string.s_no_srd_file) + "\n" + getResources().getString(R.string.s_share_srd_via_bt))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                });
            }
        } catch (Exception ignored) {
            /* Exceptions can occur on an invalid SRD file export*/
            getActivity().runOnUiThread(() -> {
                // Any exception after the files are read, including one from MMD, UND or HRD
                // handling outside their own try blocks, is reported as an invalid SRD file.
                spotAlertSyncSrd.dismiss();
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_srd_file))
                        .setContentText(getString(R.string.s_invalid_srd) + "\n" + getString(R.string.s_try_again))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            });


        }
    }


    /* Mails the stock check report with the saved stock file*/
    public void stockConfigureMail(String filename) {
        // With no mail method configured, the Excel file is sent through stockSendMail instead.
        // With a method set but no saved stock file, only a toast is shown.
        if (PrefUtils.getMailMethod(context) != null) {
            if (stock_filename != null) {
                String dateNtime = "";
                String location = "";
                int totalStock = 0;
                int found = 0;
                int missing = 0;
                int extra = 0;
                int mismatch = 0;
                String timeTaken = "";
                SimpleDateFormat st = new SimpleDateFormat(
                        "dd MMM yyyy hh:mm a", Locale.US);
                // Locale.US keeps English month names regardless of device locale. The pattern
                // uses a 12-hour clock with an AM/PM marker.
                dateNtime = st.format(new Date(System.currentTimeMillis()));
                String usernameListString = "";
                if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                    usernameList.clear();
                    usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                // The current user always comes first, followed by the merged usernames, separated
                // by semicolons, with the trailing separator removed. For example, with user "a"
                // and list [b, c], this gives "a;b;c".
                if (usernameList.size() == 0) {
                    usernameListString = prefUtils.getUserName(context);
                } else {
                    usernameListString = prefUtils.getUserName(context) + ";";
                    for (String str : usernameList) {
                        usernameListString += str + ";";
                    }
                    usernameListString = UserUtils.removeLastChar(usernameListString);
                }
                if (userLocation != null) {
                    location = UserUtils.getLocation(userLocation, context);
                }
                // A zero count stays 0 in the report.
                if (prefUtils.getCloudCount(context) != 0) {
                    totalStock = prefUtils.getCloudCount(context);
                }
                if (prefUtils.getFoundCount(context) != 0) {
                    found = prefUtils.getFoundCount(context);
                }
                if (missing_size != 0) {
                    missing = missing_size;
                }
                if (extra_size != 0) {
                    extra = extra_size;
                }
                if (missmatch_size != 0) {
                    mismatch = missmatch_size;
                }
                // The own time difference is shown only when it exceeds 10. Otherwise it stays
                // empty unless the averages below fill it.
                if (PrefUtils.getTimeDiff(context) > 10)
                    timeTaken = UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context));

                if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                    timeTakenList.clear();
                    timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                    totalTimeList.clear();
                    totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                // The average counts this device's time plus each stored entry, dividing by size +
                // 1. For example, own 120 with [60, 90] gives 270 / 3 = 90. Long.parseLong throws
                // on any non-numeric entry.
                if (timeTakenList.size() > 0) {
                    double totalSec = PrefUtils.getTimeDiff(context);
                    for (int z = 0; z < timeTakenList.size(); z++) {
                        totalSec = totalSec + Long.parseLong(timeTakenList.get(z));
                    }
                    long averageTime = totalSec == 0 ? 0 : Math.round(totalSec / ((timeTakenList.size() + 1)));
                    timeTaken = UserUtils.covertTimestamp(averageTime);
                }
                // When total times exist, this average overwrites the time-taken value set above.
                if (totalTimeList.size() > 0) {
                    double totalSec = PrefUtils.getTotalTimeDiff(context);
                    for (int z = 0; z < totalTimeList.size(); z++) {
                        totalSec = totalSec + Long.parseLong(totalTimeList.get(z));
                    }
                    long averageTime = totalSec == 0 ? 0 : Math.round(totalSec / ((totalTimeList.size() + 1)));
                    timeTaken = UserUtils.covertTimestamp(averageTime);
                }

                multiple_files.clear();
                multiple_files.add(Uri.parse("file:///" + stock_filename));
                multiple_files.add(Uri.parse("file:///" + filename));
                ArrayList<String> filePath = new ArrayList<>();
                for (Uri uri : multiple_files) {
                    filePath.add(uri.toString());
                }

                // Extra and Mismatch print "-" unless IceAdvance.isExtraMismatch is set.
                String bodyMsgText = getString(R.string.hi) + "\n" + getString(R.string.s_please_find_stock_check_sreport) +
                        "\nDate: " + dateNtime + "\nDone By: " + usernameListString + "\nLocation: " + location +
                        "\nTotal Stock: " + totalStock + "\nFound: " + found + "\nMissing: " + missing + "\nExtra: " + (IceAdvance.isExtraMismatch ? extra : "-") +
                        "\nMismatch: " + (IceAdvance.isExtraMismatch ? mismatch : "-") + "\nTotal time taken: " + timeTaken +
                        "\n\n\n\n" + getString(R.string.report_generated_by);
                String subject = getString(R.string.stock_check_report);
                // Only "alert" and "gmail" are matched by name. Any other value uses host and port
                // SMTP settings.
                if (PrefUtils.getMailMethod(context).equals("alert")) {
                    // Sending runs off the calling thread. Exceptions are swallowed, so a failed
                    // send gives no feedback.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                new AlertMailService(getActivity(), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, bodyMsgText, filePath).sendAuthenticated();
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                } else if (PrefUtils.getMailMethod(context).equals("gmail")) {

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                new GmailMailService(getActivity(), PrefUtils.getEmailFrom(context), PrefUtils.getEmailPassword(context), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, bodyMsgText, filePath).sendAuthenticated();
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                new EmailMailService(getActivity(), PrefUtils.getEmailHost(context), PrefUtils.getEmailFrom(context), PrefUtils.getEmailPassword(context), PrefUtils.getEmailPort(context), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, bodyMsgText, filePath).sendAuthenticated();
                            } catch (Exception e) {

                            }
                        }
                    }.start();
                }


            } else {
                Toast.makeText(context, getString(R.string.s_please_save_stock_check_toshare), Toast.LENGTH_SHORT).show();
            }
        } else {
            stockSendMail(stockExcel_filename);
        }
    }
}

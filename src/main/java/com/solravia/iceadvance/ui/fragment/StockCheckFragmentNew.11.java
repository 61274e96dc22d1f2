package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.holders.UNDHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {
    /**
     * Static, so the map is shared by every instance and outlives this fragment. Entries loaded
     * from HRD files accumulate here.
     */
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;
    /**
     * Static store of scanned tags keyed by tag, filled from SRD files and shared across
     * instances.
     */
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    /**
     * Static running highest tag index, also persisted through PrefUtils.
     */
    public static int index;

    private ArrayList<String> usernameList;
    private ArrayList<String> timeTakenList;
    private ArrayList<String> totalTimeList;
    private ArrayList<String> zoneList;

    private AlertDialog spotAlertSyncSrd;
    private File sdcard, srdFilebt, mmdFilebt, mrdFilebt, undFilebt, hrdFilebt, srdFile, mmdFile, mrdFile, undFile, hrdFile;
    /**
     * Upper-cased location mapped to the set of zones seen for it.
     */
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;

    /**
     * Loads the newest SRD file and merges its tags into scan_tags, shifting each tag's index past
     * the current index. The MMD, MRD, UND and HRD files are read only when an SRD file was found,
     * then processSRDData runs. UI work is posted with runOnUiThread, so this can run on a worker
     * thread. Any exception ends in the invalid-SRD dialog.
     */
    public void readSRDFileLoop(String ssName, String selLoc, String assetType) {

        // All five point to the same bluetooth folder, as the five Downloads fields below do. The
        // file kinds are told apart only by the name filter in each loop.
        srdFilebt = new File(sdcard, "bluetooth" + File.separator);
        mmdFilebt = new File(sdcard, "bluetooth" + File.separator);
        mrdFilebt = new File(sdcard, "bluetooth" + File.separator);
        undFilebt = new File(sdcard, "bluetooth" + File.separator);
        hrdFilebt = new File(sdcard, "bluetooth" + File.separator);

        srdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        mmdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        mrdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        undFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        hrdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);

        // Only the presence of exactly SRD.txt decides which folder is searched. The bluetooth
        // folder wins whenever it has one, and Downloads is searched only otherwise, so the newest
        // files from both places are never mixed.
        File targetPathSrdBt = new File(sdcard, "bluetooth" + File.separator + "SRD.txt");
        File targetPathSrd = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator + "SRD.txt");

        File srdFile1 = new File("");
        File mmdFile1 = new File("");
        File mrdFile1 = new File("");
        File undFile1 = new File("");
        File hrdFile1 = new File("");

        // Pick the most recently modified file of each kind
        if (targetPathSrdBt.exists()) {

            File[] listFile = srdFilebt.listFiles();
            // Starting at 0 means a file whose lastModified() is 0 is never picked. File returns 0
            // when the time cannot be read.
            long lastModifiedTime = 0L;
            for (File file : listFile) {

                // The match is a substring of the full path, not just the file name. The strict >
                // keeps the first file seen when two share a modification time.
                if (file.toString().contains("SRD")) {
                    if (file.lastModified() > lastModifiedTime) {
                        srdFile1 = file;
                        lastModifiedTime = file.lastModified();
                    }
                }
            }

            File[] listFile1 = mmdFilebt.listFiles();
            long lastModifiedTime1 = 0L;
            for (File file : listFile1) {

                if (file.toString().contains("MMD")) {
                    if (file.lastModified() > lastModifiedTime1) {
                        mmdFile1 = file;
                        lastModifiedTime1 = file.lastModified();
                    }
                }
            }

            File[] listFile2 = mrdFilebt.listFiles();
            long lastModifiedTime2 = 0L;
            for (File file : listFile2) {

                if (file.toString().contains("MRD")) {
                    if (file.lastModified() > lastModifiedTime2) {
                        mrdFile1 = file;
                        lastModifiedTime2 = file.lastModified();
                    }
                }
            }

            File[] listFile3 = undFilebt.listFiles();
            long lastModifiedTime3 = 0L;
            for (File file : listFile3) {

                if (file.toString().contains("UND")) {
                    if (file.lastModified() > lastModifiedTime3) {
                        undFile1 = file;
                        lastModifiedTime3 = file.lastModified();
                    }
                }
            }

            File[] listFile4 = hrdFilebt.listFiles();
            long lastModifiedTime4 = 0L;
            for (File file : listFile4) {

                if (file.toString().contains("HRD")) {
                    if (file.lastModified() > lastModifiedTime4) {
                        hrdFile1 = file;
                        lastModifiedTime4 = file.lastModified();
                    }
                }
            }

        } else if (targetPathSrd.exists()) {

            File[] listFile = srdFile.listFiles();
            long lastModifiedTime = 0L;
            for (File file : listFile) {

                if (file.toString().contains("SRD")) {
                    if (file.lastModified() > lastModifiedTime) {
                        srdFile1 = file;
                        lastModifiedTime = file.lastModified();
                    }
                }
            }

            File[] listFile1 = mmdFile.listFiles();
            long lastModifiedTime1 = 0L;
            for (File file : listFile1) {

                if (file.toString().contains("MMD")) {
                    if (file.lastModified() > lastModifiedTime1) {
                        mmdFile1 = file;
                        lastModifiedTime1 = file.lastModified();
                    }
                }
            }

            File[] listFile2 = mrdFile.listFiles();
            long lastModifiedTime2 = 0L;
            for (File file : listFile2) {

                if (file.toString().contains("MRD")) {
                    if (file.lastModified() > lastModifiedTime2) {
                        mrdFile1 = file;
                        lastModifiedTime2 = file.lastModified();
                    }
                }
            }

            File[] listFile3 = undFile.listFiles();
            long lastModifiedTime3 = 0L;
            for (File file : listFile3) {

                if (file.toString().contains("UND")) {
                    if (file.lastModified() > lastModifiedTime3) {
                        undFile1 = file;
                        lastModifiedTime3 = file.lastModified();
                    }
                }
            }

            File[] listFile4 = hrdFile.listFiles();
            long lastModifiedTime4 = 0L;
            for (File file : listFile4) {

                if (file.toString().contains("HRD")) {
                    if (file.lastModified() > lastModifiedTime4) {
                        hrdFile1 = file;
                        lastModifiedTime4 = file.lastModified();
                    }
                }
            }
        }

        try {
            String fileContent;
            if (srdFile1.exists()) {
                //read text from file
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(srdFile1));
                    String line;

                    while ((line = br.readLine()) != null) {
                        // readLine drops line breaks, so lines are joined directly. JSON parses
                        // the same without them.
                        text.append(line);
                    }
                    br.close();
                } catch (IOException e) {
                }

                fileContent = text.toString();

                // Malformed JSON throws, and an empty file makes Gson return null, which fails at
                // entrySet(). Both end in the invalid-SRD dialog.
                Map<String, StockHolder> fromSRD = gson.fromJson(fileContent, new TypeToken<Map<String, StockHolder>>() {
                }.getType());
                // A value below 1 is treated as not yet set in this process, so the persisted
                // count is loaded instead.
                if (index < 1) {
                    index = PrefUtils.getIndexCount(context);
                }
                int maxReadCount = 0;
                for (Map.Entry<String, StockHolder> entry : fromSRD.entrySet()) {
                    // Known or not, the tag's entry is replaced by the file's entry. The two
                    // branches differ only in when the put happens.
                    if (scan_tags.containsKey(entry.getKey())) {

                        StockHolder reassignIndex = entry.getValue();
                        // Example: with index 10, a file entry with index 3 becomes 13. This keeps
                        // file indexes above those already held.
                        reassignIndex.setIndex(entry.getValue().getIndex() + index);
                        scan_tags.put(entry.getKey(), reassignIndex);

                        // getZone() and getLocation() must not be null here. Locations are
                        // upper-cased, so location keys ignore case.
                        if(!reassignIndex.getZone().isEmpty()){

                            // The zoneList field collects distinct zones across all locations. The
                            // per-location sets below are updated the same way whether or not the
                            // zone was new.
                            if(!zoneList.contains(reassignIndex.getZone())){
                                zoneList.add(reassignIndex.getZone());
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    // This local zoneList shadows the field. It is the zone set of
                                    // one location.
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }else{
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }
                        }

                        // Tracks the highest shifted index. Example: with index 10 and file
                        // indexes 1, 5 and 2, the result is 15.
                        if (maxReadCount <= entry.getValue().getIndex() + index) {
                            maxReadCount = entry.getValue().getIndex() + index;
                        }
                    } else {
                        StockHolder reassignIndex = entry.getValue();
                        reassignIndex.setIndex(entry.getValue().getIndex() + index);
                        if(!reassignIndex.getZone().isEmpty()){

                            if(!zoneList.contains(reassignIndex.getZone())){
                                zoneList.add(reassignIndex.getZone());
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }else{
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }
                        }

                        scan_tags.put(entry.getKey(), reassignIndex);

                        if (maxReadCount <= entry.getValue().getIndex() + index) {
                            maxReadCount = entry.getValue().getIndex() + index;
                        }
                    }
                }
                // index becomes the highest shifted index, not the old index plus the entry count.
                // An empty SRD map sets both index and the stored count to 0.
                index = maxReadCount;
                prefUtils.putIndexCount(context, maxReadCount);
                if (mmdFile1.exists()) {
                    //read text from file
                    StringBuilder text1 = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(mmdFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text1.append(line);
                        }
                        br.close();
                    } catch (IOException e) {
                    }

                    HashMap<String, ManualMoveHolder> fromMMD = new HashMap<>();

                    // A parse exception is only logged and leaves the empty map, so
                    // insertMovedList still runs.
                    try{
                        fromMMD = gson.fromJson(text1.toString(), new TypeToken<HashMap<String, ManualMoveHolder>>() {}.getType());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    ValueDAO.getInstance().insertMovedList(fromMMD);
                }
                if (mrdFile1.exists()) {
                    //read text from file
                    StringBuilder text2 = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(mrdFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text2.append(line);
                        }
                        br.close();
                    } catch (IOException e) {
                    }

                    Gson gon = new Gson();
                    HashMap<String, String> fromMRD = new HashMap<>();
                    try{
                        // The raw HashMap.class lets Gson choose the value types.
                        fromMRD.putAll(gon.fromJson(text2.toString(), HashMap.class));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Stored remarks are applied after the file's, so on a duplicate key the
                    // stored value wins. The merged map is then saved back.
                    if(prefUtils.getMissingRemarks(context) != null){
                        fromMRD.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
                    }
                    prefUtils.putMissingRemarks(context, gson.toJson(fromMRD));
                }
                if (undFile1.exists()) {
                    //read text from file
                    StringBuilder text3 = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(undFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text3.append(line);
                        }
                        br.close();
                    } catch (IOException e) {
                    }

                    // The saved lists are restored first, so the UND entry is added to earlier
                    // entries rather than replacing them. Each list is restored only if its stored
                    // JSON is non-empty.
                    if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                        usernameList.clear();
                        ArrayList<String> userList = gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        usernameList.addAll(userList);
                    }

                    if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                        timeTakenList.clear();
                        ArrayList<String> timeTakenList1 = gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        timeTakenList.addAll(timeTakenList1);
                    }

                    if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                        totalTimeList.clear();
                        ArrayList<String> totalTimeList1 = gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        totalTimeList.addAll(totalTimeList1);
                    }

                    // An empty UND file gives a null holder. The calls below then throw, which
                    // leads to the invalid-SRD dialog.
                    UNDHolder undHolder = gson.fromJson(text3.toString(), UNDHolder.class);
                    usernameList.add(undHolder.getUserName());
                    timeTakenList.add(undHolder.getTimeTaken());
                    totalTimeList.add(undHolder.getTotalTime());

                    // Each list is deduplicated through its own HashSet, which does not keep
                    // insertion order.
                    HashSet<String> hashSet = new HashSet<String>(usernameList);
                    usernameList.clear();
                    usernameList.addAll(hashSet);
                    hashSet.clear();

                    HashSet<String> hashSet1 = new HashSet<String>(timeTakenList);
                    timeTakenList.clear();
                    timeTakenList.addAll(hashSet1);
                    hashSet1.clear();

                    HashSet<String> hashSet2 = new HashSet<String>(totalTimeList);
                    totalTimeList.clear();
                    totalTimeList.addAll(hashSet2);
                    hashSet2.clear();

                    prefUtils.putslaveTotalTimeList(context, gson.toJson(totalTimeList));
                    prefUtils.putslaveTimeTakenList(context, gson.toJson(timeTakenList));
                    prefUtils.putslaveUsernameList(context, gson.toJson(usernameList));
                }

                if(hrdFile1.exists()){
                    //read text from file
                    StringBuilder textHRD = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(hrdFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            textHRD.append(line);
                        }

                        br.close();
                    }catch (IOException e){

                    }

                    HashMap<String, String> fromHRD = gson.fromJson(new String(textHRD), new TypeToken<HashMap<String, String>>() {}.getType());

                    fromHRD.putAll(fromHRD);

                    // HRD pairs are added to the shared static map, and an existing key takes the
                    // file's value.
                    for (String key : fromHRD.keySet()) {
                        hexNdecodeMapStockCheck.put(key, fromHRD.get(key));
                    }

                    // The table is cleared and refilled from the whole in-memory map, including
                    // entries from earlier loads. Nothing is written when the map is empty.
                    if(hexNdecodeMapStockCheck.size() > 0){
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                        ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
                    }
                }

                // Runs only after all companion files are merged, so processSRDData sees the final
                // state.
                getActivity().runOnUiThread(() -> {
                    processSRDData(ssName, assetType);
                });
            } else {
                // No SRD file was found. The progress dialog is closed and the user is told to
                // share one over Bluetooth.
                getActivity().runOnUiThread(() -> {
                    spotAlertSyncSrd.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true);
                    sweetAlertDialog1.setTitleText(getResources().getString(R.string.t_srd_file));
                    sweetAlertDialog1.setContentText(getResources().getString(R.string.s_no_srd_file) + "\n" + getResources().getString(R.string.s_share_srd_via_bt));
                    sweetAlertDialog1.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                    sweetAlertDialog1.show();
                });
            }
        } catch (Exception e) {
            // Any failure above, including parse errors and null results, ends here.
            getActivity().runOnUiThread(() -> {
                spotAlertSyncSrd.dismiss();
                SweetAlertDialog srdIncompatible = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true);
                srdIncompatible.setTitleText(getString(R.string.t_srd_file));
                srdIncompatible.setContentText(getString(R.string.s_invalid_srd) + "\n" + getString(R.string.s_try_again));
                srdIncompatible.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                srdIncompatible.show();
            });

        }

    }

    /**
     * Reads a content URI as one string with line breaks removed. A null stream from the resolver
     * throws NullPointerException. Both stream and reader are closed on every path.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream =
                     getActivity().getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

}

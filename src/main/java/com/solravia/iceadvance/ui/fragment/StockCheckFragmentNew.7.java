package com.solravia.iceadvance.ui.fragment;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraERPResponseModel;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.CircularProgressBar;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.cloning.Cloner;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Stock check screen. It compares scanned codes with the stock list, sorts them into found,
 * missing, extra and mismatch, saves the results and shows the counts. Most state is public
 * static, so it outlives a single fragment instance and is shared with other classes.
 */
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    /**
     * A value of 0 means no scan timer is running. processData stops and saves the timer only when
     * this is nonzero.
     */
    public static long startScanTime = 0;
    public static long endScanTime = 0;
    public static long diffScanTime = 0;
    /**
     * Scanned reads keyed by the raw code, including any prefix and "?" suffix.
     */
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    private SimpleDateFormat sqlitedateformat;

    public static SimpleDateFormat sqlitesortformat;
    public static String sqlitedate;
    public static int index=0;
    public static ArrayList<String> temp_scan_tags;
    public static ArrayList<CloudHolder> cloud_data;
    public static ArrayList<CloudHolder> temp_cloud_data;
    public static int cloud_total_size;
    public static LinkedHashMap<String, LocationQtyHolder> cloud_data_map;
    /**
     * Stripped code mapped to the zones it was read in, joined with " ; ".
     */
    public static LinkedHashMap<String, String> remark_scan_tags;
    public static Handler handlerTimer;
    private Runnable timerRunnable;
    public static Cloner cloner;
    public static int found_size;
    public static int missing_size;
    public static int extra_size;
    public static int missmatch_size;

    public static ArrayList<CloudHolder> found_tags;
    public static HashSet<ExtraHolder> extra_tags;
    public static ArrayList<CloudHolder> missing_tags;
    public static ArrayList<CloudHolder> missmatch_tags;
    public static LinkedHashMap<String, LocationQtyHolder> missmatch_tags_map;
    public static LinkedHashMap<String, Integer> found_tags_map;
    public static LinkedHashMap<String, LocationQtyHolder> missing_tags_map;
    /**
     * Stripped code mapped to the reads not yet accounted for. It starts as the raw read count and
     * shrinks as found, missing and mismatch pieces are subtracted.
     */
    public static ConcurrentHashMap<String, Integer> extra_tags_map;
    /**
     * Raw read count per stripped code. It is not reduced like extra_tags_map, except that a code
     * removed from extra_tags_map is removed here too.
     */
    public static HashMap<String, Integer> extra_tags_map_copy;
    public static LinkedHashMap<String, LocationQtyHolder> process_cloud_data_map;
    public static LinkedHashMap<String, String> dateMap;
    public static HashMap<String, String> locMap;
    public static LinkedHashMap<String, Integer> indexMap;
    public static HashMap<String, ManualMoveHolder> found_moved_tgs;
    public static HashMap<String, ManualMoveHolder> mismatch_moved_tgs;

    /**
     * Scratch values written by the worker thread and reused from one code to the next.
     */
    public static String sca_msg;
    public static String sc;
    private double TFGross_Wt;
    private double TFNet_Wt;
    private double TFDia_Wt;
    private double TFSt_Wt;
    private double TFGold_Oth_Wt;
    private double TFTag_Price;
    private double TFCarat;
    private double TFDia_pcs;
    private double TFOt_st_Wt;
    private double TFSilver_Wt;
    private double TFPearl_wt_pcs;
    private double TFPrice_2;
    private double TMGross_Wt;
    private double TMNet_Wt;
    private double TMDia_Wt;
    private double TMSt_Wt;
    private double TMGold_Oth_Wt;
    private double TMTag_Price;
    private double TMCarat;
    private double TMDia_pcs;
    private double TMOt_st_Wt;
    private double TMSilver_Wt;
    private double TMPearl_wt_pcs;
    private double TMPrice_2;
    private double TMiGross_Wt;
    private double TMiNet_Wt;
    private double TMiDia_Wt;
    private double TMiSt_Wt;
    private double TMiGold_Oth_Wt;
    private double TMiTag_Price;
    private double TMiCarat;
    private double TMiDia_pcs;
    private double TMiOt_st_Wt;
    private double TMiSilver_Wt;
    private double TMiPearl_wt_pcs;
    private double TMiPrice_2;
    private String date_new;
    /**
     * Position of "?" in the code being classified. The first scan loop declares a variable with
     * the same name that hides this field.
     */
    private int scan_index;
    private List<String> startPrefixList;
    private ArrayList<String> zoneList;
    private boolean clientuidM2;
    private ArrayList<ExtraERPResponseModel> extraERPResponseModels;
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;
    private Boolean flagExecuted;
    CircularProgressBar foundStatus;
    TextView etScanCounter;
    ProgressBar pbLoading;
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    /**
     * True while the detail card is the face showing.
     */
    private boolean mIsBackVisible;
    private View cardDetail;
    private View cardCounter;
    private TextView stock_found_count;
    private TextView stock_missing_count;
    private TextView stock_extra_count;
    private TextView stock_missmatch_count;
    private TextView stock_count;

    /**
     * Compares the scanned codes with the stock list and fills the found, missing, extra and
     * mismatch lists and counts, then saves them to the database and preferences and shows the
     * counts. An empty location or cat_name means no filter on that field. The work runs on a new
     * thread and the method returns at once. A second call made before the first finishes works on
     * the same static maps.
     */
    public void processData(final String location, final String cat_name) {
        flagExecuted = false;
        temp_scan_tags.clear();

        // A nonzero start time means the scan timer is running. The elapsed time is added to the
        // total saved so far and the timer is stopped; for example, start 10,000 ms, end 70,000 ms
        // and saved 30,000 ms give 90,000 ms. Resetting both times to 0 keeps a second call from
        // adding the same span again.
        if (StockCheckFragmentNew.startScanTime != 0) {
            StockCheckFragmentNew.endScanTime = Calendar.getInstance().getTimeInMillis();
            StockCheckFragmentNew.diffScanTime = (StockCheckFragmentNew.endScanTime - StockCheckFragmentNew.startScanTime) + PrefUtils.getTimeDiff(context);
            handlerTimer.removeCallbacks(timerRunnable);
            prefUtils.saveTimeDiff(context, StockCheckFragmentNew.diffScanTime);
            StockCheckFragmentNew.startScanTime = 0;
            StockCheckFragmentNew.endScanTime = 0;
        }
        date_new = sqlitedateformat.format(new Date());
        sqlitedate = StockCheckFragmentNew.sqlitesortformat.format(new Date());
        try {
            pbLoading.setVisibility(View.VISIBLE);
            // Touch is blocked while the worker thread runs. The flag is cleared when the results
            // are shown or when processing fails.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new Thread() {
                @Override
                public void run() {

                    try {
                        // Per-run results are reset so the counts start from zero.
                        // remark_scan_tags, zoneList and scannedLocZoneHashMap are not reset here
                        // and carry over from earlier calls.
                        found_size = 0;
                        missmatch_size = 0;
                        found_tags.clear();
                        found_tags_map.clear();
                        extra_tags_map.clear();
                        missmatch_tags.clear();
                        missmatch_tags_map.clear();
                        extra_tags_map_copy.clear();
                        dateMap.clear();
                        locMap.clear();
                        indexMap.clear();

                        if(!filterWhileScanning) {

                            onProcessStockCheckDecoding();

                        }

                        // An empty in-memory scan map is refilled from the database, which holds
                        // the list saved at the end of the previous run. Zones are collected only
                        // on this reload path.
                        if (scan_tags.size() < 1) {

                            scan_tags = ValueDAO.getInstance().getScanList();

                            // Collect the zones scanned per location; a blank location is stored as "ALL"
                            for (String sr : scan_tags.keySet()) {

                                // zoneList gets each non-empty zone once. The location's set
                                // receives the zone on every read, so both branches add to it.
                                // Location keys are uppercased, so "Shop1" and "SHOP1" share one
                                // set.
                                if (!zoneList.contains(scan_tags.get(sr).getZone()) && !UserUtils.isEmpty(scan_tags.get(sr).getZone())) {
                                    zoneList.add(scan_tags.get(sr).getZone());
                                    if (scannedLocZoneHashMap.containsKey(((scan_tags.get(sr).getLocation()).toUpperCase()))) {
                                        HashSet<String> zones = scannedLocZoneHashMap.get(scan_tags.get(sr).getLocation().toUpperCase());
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    } else {
                                        HashSet<String> zones = new HashSet<>();
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    }
                                } else if (!UserUtils.isEmpty(scan_tags.get(sr).getZone())) {

                                    if (scannedLocZoneHashMap.containsKey(((scan_tags.get(sr).getLocation()).toUpperCase()))) {
                                        HashSet<String> zones = scannedLocZoneHashMap.get(scan_tags.get(sr).getLocation().toUpperCase());
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    } else {
                                        HashSet<String> zones = new HashSet<>();
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    }

                                }

                            }

                        }

                        // The index is saved only when it is nonzero, so a 0 never overwrites a
                        // stored count.
                        if(index != 0){
                            prefUtils.putIndexCount(context, index);
                        }


                        // Strip the prefix and the "?" suffix from each scanned code and count it
                        for (String scan_index : scan_tags.keySet()) {

                            sc = scan_index;
                            {
                                // Only the first prefix that matches is stripped, and then the
                                // loop breaks. For example, prefixes "AB" and "A" with the code
                                // "AB12?3" give "12", not "B12".
                                for (String startPrefix : startPrefixList) {

                                    if(clientuidM2){
                                        if(sc.contains("?")){
                                            sca_msg = scan_index.substring(0,scan_index.indexOf("?"));
                                        }else{
                                            sca_msg = scan_index;
                                        }
                                        // dateMap and locMap keep the values of the last read seen
                                        // for a code, because later reads overwrite earlier ones.
                                        dateMap.put(sca_msg, scan_tags.get(sc).getDate());
                                        locMap.put(sca_msg, scan_tags.get(sc).getLocation());
                                        break;
                                    }

                                    if (!sc.startsWith(startPrefix)) {
                                        continue;
                                    }


                                    String matcher = sc.substring(startPrefix.length());

                                    if(matcher.contains("?")){
                                        sca_msg = matcher.substring(0,matcher.indexOf("?"));
                                    }else{
                                        sca_msg = matcher;
                                    }

                                    dateMap.put(sca_msg, scan_tags.get(sc).getDate());
                                    locMap.put(sca_msg, scan_tags.get(sc).getLocation());
                                    break;
                                }

                                // indexMap keeps the highest index seen for each code.
                                if (indexMap.containsKey(sca_msg)) {
                                    if (scan_tags.get(sc).getIndex() > indexMap.get(sca_msg)) {
                                        indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                                    }
                                } else {
                                    indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                                }

                                // Zones from repeated reads are joined with " ; ", so "Z1" then
                                // "Z2" gives "Z1 ; Z2". A zone is skipped when it already appears
                                // in the text as a substring, and a blank or null zone is never
                                // appended. The first read stores its zone as it is, even when
                                // null.
                                if (remark_scan_tags.containsKey(sca_msg)) {
                                    if (scan_tags.get(sc).getZone() != null) {
                                        if (scan_tags.get(sc).getZone().length() > 0) {
                                            if (!remark_scan_tags.get(sca_msg).contains(scan_tags.get(sc).getZone())) {
                                                remark_scan_tags.put(sca_msg, remark_scan_tags.get(sca_msg) + " ; " + scan_tags.get(sc).getZone());
                                            }
                                        }
                                    }
                                } else {
                                    remark_scan_tags.put(sca_msg, scan_tags.get(sc).getZone());
                                }


                                // extra_tags_map starts as the raw read count per code and is
                                // reduced later. extra_tags_map_copy keeps the raw count so a
                                // later step can subtract from it afresh.
                                if (extra_tags_map.containsKey(sca_msg)) {
                                    extra_tags_map.put(sca_msg, extra_tags_map.get(sca_msg) + 1);
                                    extra_tags_map_copy.put(sca_msg, extra_tags_map_copy.get(sca_msg) + 1);

                                } else {
                                    extra_tags_map.put(sca_msg, 1);
                                    extra_tags_map_copy.put(sca_msg, 1);
                                }
                            }
                        }

                        // The stock list and quantity map are reloaded when they are empty or when
                        // the reduce-quot-stock preference is set. Otherwise the static copies
                        // from the previous run are reused.
                        if (cloud_data.size() < 1||prefUtils.getReduceQuotStock(getActivity())) {
                            cloud_data = ValueDAO.getInstance().getCloudList();
                        }

                        if (cloud_data_map.size() < 1||prefUtils.getReduceQuotStock(getActivity())) {
                            cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                        }


                        // The count stored here is the number of stock rows. cloud_total_size is
                        // then reset and rebuilt as a sum of quantities, and that sum is what gets
                        // saved later.
                        if (cloud_data.size() > 0) {
                            cloud_total_size = (cloud_data.size());
                            prefUtils.putCloudCount(context, cloud_total_size);
                        }

                        process_cloud_data_map.clear();
                        cloud_total_size = 0;

                            // Filters the stock by the chosen location (ignoring case) and
                            // category (exact match). An empty string means no filter on that
                            // field. With neither set, the whole quantity map is used and
                            // cloud_total_size stays 0 here. Rows that share an item code keep
                            // only the last row in the map, but the total still adds every row's
                            // quantity.
                            if (!location.equals("")) {
                                if (!cat_name.equals("")) {

                                    for (CloudHolder cloudHolder : cloud_data) {

                                        if (location.equalsIgnoreCase(cloudHolder.getLocation_Name())) {

                                            if (cat_name.equals(cloudHolder.getCategory())) {
                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                qtyHolder.setQty(cloudHolder.getQty());
                                                qtyHolder.setLocation(cloudHolder.getLocation_Name());

                                                process_cloud_data_map.put(cloudHolder.getItem_Code(), qtyHolder);
                                                cloud_total_size += qtyHolder.getQty();
                                            }
                                        }
                                    }
                                } else {
                                    for (CloudHolder cloudHolder : cloud_data) {

                                        if (location.equalsIgnoreCase(cloudHolder.getLocation_Name())) {

                                            LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                            qtyHolder.setQty(cloudHolder.getQty());
                                            qtyHolder.setLocation(cloudHolder.getLocation_Name());

                                            process_cloud_data_map.put(cloudHolder.getItem_Code(), qtyHolder);
                                            cloud_total_size += qtyHolder.getQty();

                                        }
                                    }
                                }

                            } else if (!cat_name.equals("")) {

                                for (CloudHolder cloudHolder : cloud_data) {

                                    if (cat_name.equals(cloudHolder.getCategory())) {

                                        LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                        qtyHolder.setQty(cloudHolder.getQty());
                                        qtyHolder.setLocation(cloudHolder.getLocation_Name());

                                        process_cloud_data_map.put(cloudHolder.getItem_Code(), qtyHolder);
                                        cloud_total_size += qtyHolder.getQty();

                                    }
                                }
                            } else {
                                process_cloud_data_map.putAll(cloud_data_map);
                            }

                        // Missing starts as every expected item at its full quantity. Found and
                        // mismatch quantities are subtracted from it below.
                        missing_tags_map.clear();
                        missing_tags_map.putAll(process_cloud_data_map);

                        // Sort every scanned code into found or mismatch by comparing its location with the stock
                        for (String scan_indx : scan_tags.keySet()) {

                            // Labelled block. The break below leaves it after the first prefix
                            // that matches, so a read is classified once even when several
                            // prefixes match; the trailing continue only moves on to the next
                            // prefix. With clientuidM2 set, the first prefix always matches and
                            // the whole code is used. If startPrefixList is empty, no read is
                            // classified.
                            const_qorOption_for :
                            {
                                for (String startPrefix : startPrefixList) {

                                    sc = scan_indx;

                                    if (sc.startsWith(startPrefix)||clientuidM2) {

                                        String matcher;
                                        if(!clientuidM2){
                                            matcher = scan_indx.substring(startPrefix.length());
                                        }else{
                                            matcher = scan_indx;
                                        }
                                        // Everything from the first "?" onward is dropped, so
                                        // "123?7" becomes "123".
                                        if (matcher.contains("?")){
                                            scan_index = matcher.indexOf("?");
                                            matcher   = matcher.substring(0, scan_index);
                                        }


                                        // Only codes present in the filtered stock are classified.
                                        // A code outside it stays counted only in extra_tags_map
                                        // and can end up in the extra list.
                                        if (process_cloud_data_map.containsKey(matcher)) {

                                            // With no location selected, a read is found when it
                                            // has no location, or when its location equals the
                                            // code's stock location, ignoring case.
                                            if (location.equals("")) {

                                                if (scan_tags.get(sc).getLocation().equals("") || process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())) {

                                                    if (scan_tags.get(sc).getLocation().equalsIgnoreCase(process_cloud_data_map.get(matcher).getLocation()) || scan_tags.get(sc).getLocation().equals("")) {
                                                        // Found quantity is capped at the expected quantity.
                                                        // With qty 2 and three reads, the map holds 2 and
                                                        // found_size grows by 2; the third read stays only
                                                        // in the read count and can surface as extra.
                                                        if (found_tags_map.containsKey(matcher)) {
                                                            if (found_tags_map.get(matcher) < process_cloud_data_map.get(matcher).getQty()) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher) + 1);
                                                                found_size += 1;
                                                            } else if (found_tags_map.get(matcher).equals(process_cloud_data_map.get(matcher).getQty())) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher));
                                                            }
                                                        } else {
                                                            found_tags_map.put(matcher, 1);
                                                            found_size += 1;
                                                        }
                                                    } else {

                                                        // Mismatch quantity is capped at the expected
                                                        // quantity in the same way. Each entry stores the
                                                        // stock location of the code, not the location of
                                                        // the read.
                                                        if (missmatch_tags_map.containsKey(matcher)) {
                                                            if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                                missmatch_size += 1;
                                                            } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                            }
                                                        } else {
                                                            LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        }

                                                    }
                                                }

                                            } else {

                                                // With a location selected, a read is found only
                                                // when it has no location, or when both the stock
                                                // row and the read are at the selected location. For
                                                // example, selected "A", stock "A" and read "B" is a
                                                // mismatch.
                                                if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {

                                                    if (scan_tags.get(sc).getLocation().equalsIgnoreCase(location) || scan_tags.get(sc).getLocation().equalsIgnoreCase("")) {

                                                        if (found_tags_map.containsKey(matcher)) {
                                                            if (found_tags_map.get(matcher) < process_cloud_data_map.get(matcher).getQty()) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher) + 1);
                                                                found_size += 1;
                                                            } else if (found_tags_map.get(matcher).equals(process_cloud_data_map.get(matcher).getQty())) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher));
                                                            }
                                                        } else {
                                                            found_tags_map.put(matcher, 1);
                                                            found_size += 1;
                                                        }
                                                    } else {

                                                        if (missmatch_tags_map.containsKey(matcher)) {
                                                            if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                                missmatch_size += 1;
                                                            } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                            }
                                                        } else {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        }
                                                    }
                                                }
                                            }

                                            // Second pass over the same read. It repeats the match
                                            // test used above, and a read that fails it is counted
                                            // here as a mismatch. Each read therefore ends up in
                                            // exactly one of found or mismatch. A read with a
                                            // blank location always passes the test.
                                            if (!location.equals("")) {

                                                if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {

                                                } else {

                                                    if (missmatch_tags_map.containsKey(matcher)) {
                                                        if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                        }
                                                    } else {

                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                        qtyHolder.setQty(1);
                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                    }
                                                }
                                            } else {

                                                if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()))) {


                                                } else {


                                                    if (missmatch_tags_map.containsKey(matcher)) {
                                                        if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                        }

                                                    } else {

                                                        if (found_tags_map.containsKey(matcher)) {
                                                            if ((process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()) || scan_tags.get(sc).getLocation().equalsIgnoreCase(""))) {
                                                                if (found_tags_map.get(matcher) < process_cloud_data_map.get(matcher).getQty()) {
                                                                    found_tags_map.put(matcher, found_tags_map.get(matcher) + 1);
                                                                    found_size += 1;
                                                                } else if (found_tags_map.get(matcher).equals(process_cloud_data_map.get(matcher).getQty())) {
                                                                    found_tags_map.put(matcher, found_tags_map.get(matcher));
                                                                }
                                                            } else {

                                                                if (missmatch_tags_map.containsKey(matcher)) {
                                                                    if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                        missmatch_size += 1;
                                                                    } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                    }

                                                                } else {
                                                                    final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                    qtyHolder.setQty(1);
                                                                    qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                                    missmatch_tags_map.put(matcher, qtyHolder);
                                                                    missmatch_size += 1;
                                                                }
                                                            }
                                                        } else {

                                                            if (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()) || scan_tags.get(sc).getLocation().equals("")) {
                                                                found_tags_map.put(matcher, 1);
                                                                found_size += 1;
                                                            } else {

                                                                if (missmatch_tags_map.containsKey(matcher)) {
                                                                    if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                        missmatch_size += 1;
                                                                    } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                    }

                                                                } else {
                                                                    final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                    qtyHolder.setQty(1);
                                                                    qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                                    missmatch_tags_map.put(matcher, qtyHolder);
                                                                    missmatch_size += 1;
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        }

                                        break const_qorOption_for;
                                    }

                                    continue;
                                }

                            }

                        }


                        // Missing quantity is expected minus found; for example, expected 3 and
                        // found 2 leave 1. An entry at or below 0 is removed.
                        for (Map.Entry<String, Integer> entry : found_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                qtyHolder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                qtyHolder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue());

                                missing_tags_map.put(entry.getKey(), qtyHolder);

                                if(missing_tags_map.get(entry.getKey()).getQty() < 1){
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }

                        // Mismatched pieces are subtracted as well. For example, expected 3, found
                        // 1 and mismatch 2 leave 0, and the code drops out of missing.
                        for (Map.Entry<String, LocationQtyHolder> entry : missmatch_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                qtyHolder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                qtyHolder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue().getQty());

                                missing_tags_map.put(entry.getKey(), qtyHolder);

                                if(missing_tags_map.get(entry.getKey()).getQty() < 1){
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }


                        missing_tags.clear();
                        found_tags.clear();
                        missmatch_tags.clear();

                        missing_size = 0;

                        // The lists are built from clones, so setQty and setZone below do not
                        // change cloud_data, which is static and reused on the next run unless it
                        // is reloaded. A row whose clone throws is left out of every list.
                        temp_cloud_data.clear();
                        for (CloudHolder hl : cloud_data) {

                            try {
                                temp_cloud_data.add((CloudHolder) hl.clone());
                            } catch (CloneNotSupportedException ex) {
                            }
                        }

                        // With mismatch reporting on, found rows come from every stock row whose
                        // code was found, whatever its location. n tracks the position of the last
                        // added row in found_tags. A code that appears on two stock rows is added
                        // twice.
                        if(PrefUtils.getMismatchStatus(context)){
                            for (int i = 0, n = 0; i < temp_cloud_data.size(); i++) {

                                CloudHolder ch = temp_cloud_data.get(i);

                                CloudHolder cl = cloner.deepClone(ch);
                                if(found_tags_map.containsKey(ch.getItem_Code())){

                                    if(PrefUtils.getMismatchStatus(context)){

                                        found_tags.add(cl);
                                        found_tags.get(n).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(n).setScan_date(dateMap.get(ch.getItem_Code()));

                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }

                                        if(indexMap.get(ch.getItem_Code()) != null){
                                            found_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        n++;

                                    }else{
                                        if((location.equalsIgnoreCase(ch.getLocation_Name()))){
                                            found_tags.add(cl);
                                            found_tags.get(n).setQty(found_tags_map.get(ch.getItem_Code()));
                                            found_tags.get(n).setScan_date(dateMap.get(ch.getItem_Code()));

                                            if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                                found_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                            }

                                            if(indexMap.get(ch.getItem_Code()) != null){
                                                found_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                            }
                                            n++;
                                        }
                                    }

                                }

                                // A code that was read but not found is turned into a mismatch
                                // entry. This step uses the unfiltered cloud_data_map, and the
                                // stock row's quantity caps the count.
                                if (extra_tags_map.containsKey(ch.getItem_Code()) && !found_tags_map.containsKey(ch.getItem_Code())) {

                                    if (missmatch_tags_map.containsKey(ch.getItem_Code())) {
                                        // An existing entry is raised by 1 only while it is below
                                        // the stock quantity and above the read count. An entry
                                        // already above the stock quantity is reset to 1.
                                        if (missmatch_tags_map.get(ch.getItem_Code()).getQty() < cloud_data_map.get(ch.getItem_Code()).getQty()) {
                                            if(missmatch_tags_map.get(ch.getItem_Code()).getQty() > extra_tags_map.get(ch.getItem_Code())){
                                                final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                qtyHolder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty() + 1);
                                                qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                                missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                                missmatch_size += 1;
                                            }
                                        } else if (missmatch_tags_map.get(ch.getItem_Code()).getQty() == cloud_data_map.get(ch.getItem_Code()).getQty()) {
                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                            qtyHolder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty());
                                            qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                        }else{
                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                            qtyHolder.setQty(1);
                                            qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                            missmatch_size += 1;
                                        }
                                    } else {

                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();

                                        // For a new entry, the quantity is the read count capped
                                        // at the row quantity: 3 reads on a row of 2 give 2, and a
                                        // single read gives 1. A negative read count gives 0.
                                        int qty_update = 0;

                                        if (extra_tags_map.get(ch.getItem_Code()) <= 1) {
                                            qty_update = 1;
                                            missmatch_size += 1;
                                            if(extra_tags_map.get(ch.getItem_Code()) < 0){
                                                qty_update = 0;
                                                missmatch_size -= 1;
                                            }

                                        }else {
                                            if(extra_tags_map.get(ch.getItem_Code()) <= ch.getQty()){
                                                qty_update = extra_tags_map.get(ch.getItem_Code());
                                                if(qty_update < 0){qty_update = 0;}
                                                missmatch_size += extra_tags_map.get(ch.getItem_Code());
                                            }else{
                                                qty_update = ch.getQty();
                                                int qty_ex_update = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                                if(qty_ex_update < 0){qty_ex_update = 0;}
                                                missmatch_size += qty_ex_update;
                                            }
                                        }


                                        qtyHolder.setQty(qty_update);
                                        qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                        missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                    }

                                    // Whatever is left stays as extra. A single read is removed
                                    // outright; otherwise the row quantity is subtracted with a
                                    // floor of 0, so 3 reads on a row of 2 leave 1.
                                    if(extra_tags_map.get(ch.getItem_Code()) <= 1){
                                        extra_tags_map.remove(ch.getItem_Code());
                                        extra_tags_map_copy.remove(ch.getItem_Code());
                                    }else if(extra_tags_map.get(ch.getItem_Code()) > 0){
                                        int extra_qty = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                        if(extra_qty < 0){extra_qty = 0;}
                                        extra_tags_map.put(ch.getItem_Code(), extra_qty);
                                    }
                                }

                            }
                        }else{
                            // Without mismatch reporting, only stock rows at the selected location
                            // are listed as found. With no location selected, only rows whose
                            // location name is empty match.
                            for (int i = 0, n = 0; i < temp_cloud_data.size(); i++) {

                                CloudHolder ch = temp_cloud_data.get(i);
                                CloudHolder cl = cloner.deepClone(ch);

                                if (found_tags_map.containsKey(ch.getItem_Code())) {
                                    if (location.equalsIgnoreCase(ch.getLocation_Name())) {
                                        found_tags.add(cl);
                                        found_tags.get(n).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(n).setScan_date(dateMap.get(ch.getItem_Code()));

                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }
                                        if(indexMap.get(ch.getItem_Code()) != null){
                                            found_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        n++;

                                    }
                                }
                            }
                        }


                        TMGross_Wt = 0.0;
                        TMNet_Wt = 0.0;
                        TMDia_Wt = 0.0;
                        TMSt_Wt = 0.0;
                        TMGold_Oth_Wt = 0.0;
                        TMTag_Price = 0.0;
                        TMCarat = 0.0;
                        TMDia_pcs = 0.0;
                        TMOt_st_Wt = 0.0;
                        TMSilver_Wt = 0.0;
                        TMPearl_wt_pcs = 0.0;
                        TMPrice_2 = 0.0;

                        int missingIndex = 0;
                        // A missing row is listed only when its location matches the one stored
                        // for the code in missing_tags_map. ch is the object just added, so after
                        // setQty its getQty() is the missing quantity, and the totals weight each
                        // value by it; for example, a gross weight of 5.2 with 2 missing adds
                        // 10.4.
                        for (CloudHolder ch : temp_cloud_data) {
                            if (missing_tags_map.containsKey(ch.getItem_Code())) {
                                if (missing_tags_map.get(ch.getItem_Code()).getLocation().equalsIgnoreCase(ch.getLocation_Name())) {
                                    // The row is added without cloning, so setQty also changes the
                                    // entry in temp_cloud_data. The mismatch totals read that same
                                    // entry later.
                                    missing_tags.add(missingIndex, ch);
                                    missing_tags.get(missingIndex).setQty(missing_tags_map.get(ch.getItem_Code()).getQty());

                                    missing_size = missing_size + missing_tags.get(missingIndex).getQty();
                                    missingIndex++;

                                    TMGross_Wt += ch.getGross_Wt() * ch.getQty();
                                    TMNet_Wt += ch.getNet_Wt() * ch.getQty();
                                    TMDia_Wt += ch.getDia_Wt() * ch.getQty();
                                    TMSt_Wt += ch.getSt_Wt() * ch.getQty();
                                    TMGold_Oth_Wt += ch.getGold_Oth_Wt() * ch.getQty();
                                    TMTag_Price += ch.getTag_Price() * ch.getQty();
                                    TMCarat += ch.getCarat() * ch.getQty();
                                    TMDia_pcs += ch.getDia_pcs() * ch.getQty();
                                    TMOt_st_Wt += ch.getOt_st_Wt() * ch.getQty();
                                    TMSilver_Wt += ch.getSilver_Wt() * ch.getQty();
                                    TMPearl_wt_pcs += ch.getPearl_wt() * ch.getQty();
                                    TMPrice_2 += ch.getPrice_2() * ch.getQty();
                                }
                            }
                        }

                        // Prices are rounded to three decimals, so 1234.56789 becomes 1234.568.
                        // The weight totals are not rounded.
                        TMTag_Price = Math.round(TMTag_Price * 1000.0) / 1000.0;

                        TMPrice_2 = Math.round(TMPrice_2 * 1000.0) / 1000.0;

                        extra_tags.clear();
                        extra_size = 0;


                        if(PrefUtils.getMismatchStatus(context)){

                            // The stock total is recomputed over the filtered map. Only codes
                            // whose stock location contains the selected location, as a
                            // case-insensitive substring, are counted. An empty location matches
                            // every code, and "shop" also matches "Shop 2".
                            cloud_total_size = 0;
                            for (String qcd : process_cloud_data_map.keySet()) {

                                if(process_cloud_data_map.get(qcd).getLocation().toLowerCase().contains(location.toLowerCase())){
                                    cloud_total_size = cloud_total_size + process_cloud_data_map.get(qcd).getQty();

                                    if (missmatch_tags_map.containsKey(qcd)) {
                                        if (found_tags_map.containsKey(qcd)) {
                                            // A code expected once that was found and also holds a
                                            // one-piece mismatch loses its mismatch entry, so it
                                            // counts only as found.
                                            if (missmatch_tags_map.get(qcd).getQty() <= 1 && missmatch_tags_map.get(qcd).getQty() == process_cloud_data_map.get(qcd).getQty()) {
                                                missmatch_tags_map.remove(qcd);
                                            }
                                            if (missmatch_tags_map.containsValue(qcd) && missmatch_tags_map.get(qcd).getQty() > 1) {
                                                int qty = process_cloud_data_map.get(qcd).getQty() - missmatch_tags_map.get(qcd).getQty() - missing_tags_map.get(qcd).getQty();
                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                qtyHolder.setLocation(missmatch_tags_map.get(qcd).getLocation());
                                                qtyHolder.setQty(qty);

                                                missmatch_tags_map.put(qcd, qtyHolder);
                                            }

                                            if (found_tags_map.get(qcd) < process_cloud_data_map.get(qcd).getQty()) {
                                                found_tags_map.put(qcd, found_tags_map.get(qcd));
                                            } else if (found_tags_map.get(qcd).equals(process_cloud_data_map.get(qcd).getQty())) {
                                                found_tags_map.put(qcd, found_tags_map.get(qcd));
                                            }
                                        } else {
                                            // Reached for a code with a mismatch entry but no
                                            // found entry. If the last read location is non-empty
                                            // and differs from the stock location, the mismatch
                                            // entry may be adjusted. Otherwise the code is added
                                            // to found with quantity 1. found_tags was already
                                            // built above, so an entry added here changes
                                            // found_size and the extra calculation, but not the
                                            // found list.
                                            if (!process_cloud_data_map.get(qcd).getLocation().equalsIgnoreCase(locMap.get(qcd)) && !(locMap.get(qcd)).equals("")) {
                                                if (missmatch_tags_map.containsKey(qcd)) {
                                                    if (missmatch_tags_map.get(qcd).getQty() < cloud_data_map.get(qcd).getQty()) {
                                                        if (missmatch_tags_map.get(qcd).getQty() > process_cloud_data_map.get(qcd).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(qcd).getQty() + 1);
                                                            qtyHolder.setLocation(cloud_data_map.get(qcd).getLocation());
                                                            missmatch_tags_map.put(qcd, qtyHolder);
                                                            missmatch_size += 1;
                                                        }
                                                    } else if (missmatch_tags_map.get(qcd).getQty() == cloud_data_map.get(qcd).getQty()) {
                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                        qtyHolder.setQty(missmatch_tags_map.get(qcd).getQty());
                                                        qtyHolder.setLocation(cloud_data_map.get(qcd).getLocation());
                                                        missmatch_tags_map.put(qcd, qtyHolder);
                                                    }
                                                } else {
                                                    final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                    qtyHolder.setQty(1);
                                                    qtyHolder.setLocation(cloud_data_map.get(qcd).getLocation());
                                                    missmatch_tags_map.put(qcd, qtyHolder);
                                                    missmatch_size += 1;
                                                }
                                            } else {
                                                found_tags_map.put(qcd, 1);
                                                found_size += 1;
                                            }
                                        }
                                    }
                                }


                                // For codes in the filtered stock, extra is the raw read count
                                // minus everything already accounted for, with a floor of 0. For
                                // example, 4 reads with 2 found, 1 mismatch and 0 missing leave 1
                                // extra. Codes outside the filtered stock keep the value they
                                // already had.
                                if (extra_tags_map.containsKey(qcd)) {

                                    int ext_qt = 0;
                                    if (missmatch_tags_map.containsKey(qcd)) {
                                        ext_qt = ext_qt + missmatch_tags_map.get(qcd).getQty();
                                    }
                                    if (missing_tags_map.containsKey(qcd)) {
                                        ext_qt = ext_qt + missing_tags_map.get(qcd).getQty();
                                    }
                                    if (found_tags_map.containsKey(qcd)) {
                                        ext_qt = ext_qt + found_tags_map.get(qcd);
                                    }

                                    int k = extra_tags_map_copy.get(qcd) - ext_qt;
                                    if (k < 0) {
                                        k = 0;
                                    }

                                    extra_tags_map.put(qcd, k);

                                    if (extra_tags_map.get(qcd) < 1) {
                                        extra_tags_map.remove(qcd);
                                    }

                                }
                            }

                        }
                        prefUtils.putCloudCount(context, cloud_total_size);


                        // Without mismatch reporting, extra is reads minus found; for example, 3
                        // reads and 2 found leave 1. extra_tags_map is a ConcurrentHashMap, so
                        // removing keys while iterating its keySet does not throw.
                        if(!PrefUtils.getMismatchStatus(context)){

                            for (String exl : extra_tags_map.keySet()) {
                                if (found_tags_map.containsKey(exl)) {

                                    int k = extra_tags_map.get(exl) - found_tags_map.get(exl);
                                    extra_tags_map.put(exl, k);
                                    if (extra_tags_map.get(exl) < 1) {
                                        extra_tags_map.remove(exl);
                                    }
                                }
                            }
                        }

                        // Each code with a positive remainder becomes an extra row. Its details
                        // come from the stock map when the code is known there, and are blanks and
                        // zeros otherwise. extra_size is the sum of the quantities, not the number
                        // of rows.
                        for (String exl : extra_tags_map.keySet()) {

                            if(extra_tags_map.get(exl) > 0){
                                if (cloud_data_map.containsKey(exl)) {
                                    ExtraHolder holder = new ExtraHolder();
                                    holder.setItemCode(exl);
                                    holder.setQty(extra_tags_map.get(exl));
                                    holder.setIndex(indexMap.get(exl));
                                    holder.setItem_Description(cloud_data_map.get(exl).getItem_Description());
                                    holder.setGross_Wt(cloud_data_map.get(exl).getGross_Weight());
                                    holder.setCategory(cloud_data_map.get(exl).getCategory());
                                    holder.setTag_Price(cloud_data_map.get(exl).getTag_Price());
                                    holder.setImg_url(cloud_data_map.get(exl).getImg_url());
                                    // Remarks and zone both receive the same joined zone text.
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setRemarks(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setZone(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    extra_tags.add(holder);
                                } else {
                                    ExtraHolder holder = new ExtraHolder();
                                    holder.setItemCode(exl);
                                    holder.setQty(extra_tags_map.get(exl));
                                    holder.setIndex(indexMap.get(exl));
                                    holder.setItem_Description("");
                                    holder.setGross_Wt(0);
                                    holder.setCategory("");
                                    holder.setTag_Price(0);
                                    holder.setImg_url("");
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setRemarks(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setZone(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    extra_tags.add(holder);
                                }
                                extra_size += extra_tags_map.get(exl);
                            }
                        }


                        // Everything added to missmatch_size up to here is discarded. The value
                        // that is shown and saved is the sum of the quantities in missmatch_tags,
                        // built below.
                        missmatch_size = 0;

                        TMiGross_Wt = 0.0;
                        TMiNet_Wt = 0.0;
                        TMiDia_Wt = 0.0;
                        TMiSt_Wt = 0.0;
                        TMiGold_Oth_Wt = 0.0;
                        TMiTag_Price = 0.0;
                        TMiCarat = 0.0;
                        TMiDia_pcs = 0.0;
                        TMiOt_st_Wt = 0.0;
                        TMiSilver_Wt = 0.0;
                        TMiPearl_wt_pcs = 0.0;
                        TMiPrice_2 = 0.0;


                        // One entry is added per stock row whose code has a mismatch entry, with
                        // the mismatch quantity set on the clone. The totals multiply by
                        // ch.getQty(). That is the stock row's quantity or, for a row also listed
                        // as missing, the missing quantity set earlier.
                        for (int i = 0, n = 0; i < temp_cloud_data.size(); i++) {
                            CloudHolder ch = temp_cloud_data.get(i);

                            if (missmatch_tags_map.containsKey(ch.getItem_Code())) {

                                CloudHolder cl = cloner.deepClone(ch);

                                missmatch_tags.add(cl);
                                missmatch_tags.get(n).setQty(missmatch_tags_map.get(cl.getItem_Code()).getQty());

                                missmatch_size += missmatch_tags.get(n).getQty();

                                if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                    missmatch_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                }

                                if(indexMap.get(ch.getItem_Code()) != null){
                                    missmatch_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                }

                                n++;

                                TMiGross_Wt += ch.getGross_Wt() * ch.getQty();
                                TMiNet_Wt += ch.getNet_Wt() * ch.getQty();
                                TMiDia_Wt += ch.getDia_Wt() * ch.getQty();
                                TMiSt_Wt += ch.getSt_Wt() * ch.getQty();
                                TMiGold_Oth_Wt += ch.getGold_Oth_Wt() * ch.getQty();
                                TMiTag_Price += ch.getTag_Price() * ch.getQty();
                                TMiCarat += ch.getCarat() * ch.getQty();
                                TMiDia_pcs += ch.getDia_pcs() * ch.getQty();
                                TMiOt_st_Wt += ch.getOt_st_Wt() * ch.getQty();
                                TMiSilver_Wt += ch.getSilver_Wt() * ch.getQty();
                                TMiPearl_wt_pcs += ch.getPearl_wt() * ch.getQty();
                                TMiPrice_2 += ch.getPrice_2() * ch.getQty();
                            }


                        }


                        TMiTag_Price = Math.round(TMiTag_Price * 1000.0) / 1000.0;


                        TMiPrice_2 = Math.round(TMiPrice_2 * 1000.0) / 1000.0;


                        found_moved_tgs.clear();
                        mismatch_moved_tgs.clear();

                        // Moved codes are split into found and mismatch using the same location
                        // tests as the reads. They go only to found_moved_tgs and
                        // mismatch_moved_tgs and do not change the counts above. Any exception
                        // here, such as a moved code that is absent from cloud_data_map, is
                        // reported, and processing carries on with the found totals.
                        try{
                            if(cloud_data_map.size() > 0){

                                HashMap<String, ManualMoveHolder> moved_tgs = new HashMap<>(ValueDAO.getInstance().getMovedList());

                                if(moved_tgs.size() > 0){

                                    // Split the manually moved codes into found and mismatch by location
                                    for (String mvd : moved_tgs.keySet()) {
                                        // One holder per moved code. Its quantity is the previous
                                        // entry's plus 1, and its reason is taken from the current
                                        // moved entry.
                                        ManualMoveHolder holder = new ManualMoveHolder();
                                        const_qorOption_for :
                                        {
                                            for (String startPrefix : startPrefixList) {
                                                if (!mvd.startsWith(startPrefix)&&!clientuidM2) {
                                                    continue;
                                                }

                                                String matcher;
                                                if(!clientuidM2) {
                                                    matcher = mvd.substring(startPrefix.length());

                                                }else{
                                                    matcher = mvd;
                                                }
                                                if (matcher.contains("?")){
                                                    matcher = matcher.substring(0, matcher.indexOf("?"));
                                                }

                                                if (location.equals("")) {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation())) {

                                                        if (moved_tgs.get(mvd).getLocation().equalsIgnoreCase(cloud_data_map.get(matcher).getLocation()) || moved_tgs.get(mvd).getLocation().equals("")) {
                                                            if (found_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(found_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            }
                                                        } else {

                                                            if (mismatch_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            }
                                                        }
                                                    }

                                                } else {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && moved_tgs.get(mvd).getLocation().equalsIgnoreCase(location))) {

                                                        if (moved_tgs.get(mvd).getLocation().equalsIgnoreCase(location) || moved_tgs.get(mvd).getLocation().equalsIgnoreCase("")) {
                                                            if (found_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(found_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            }
                                                        } else {

                                                            if (mismatch_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            }
                                                        }
                                                    }
                                                }

                                                // As with the reads, this repeats the test above and
                                                // files a moved code that failed it as a mismatch,
                                                // so each moved code lands in exactly one map.
                                                if (!location.equals("")) {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && moved_tgs.get(mvd).getLocation().equalsIgnoreCase(location))) {

                                                    } else {

                                                        if (mismatch_moved_tgs.containsKey(matcher)) {
                                                            holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                            holder.setReason(moved_tgs.get(mvd).getReason());
                                                            mismatch_moved_tgs.put(matcher, holder);
                                                        } else {

                                                            holder.setQty(1);
                                                            holder.setReason(moved_tgs.get(mvd).getReason());
                                                            mismatch_moved_tgs.put(matcher, holder);

                                                        }
                                                    }
                                                } else {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation()))) {


                                                    } else {


                                                        if (mismatch_moved_tgs.containsKey(matcher)) {
                                                            holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                            holder.setReason(moved_tgs.get(mvd).getReason());
                                                            mismatch_moved_tgs.put(matcher, holder);
                                                        } else {

                                                            if (found_moved_tgs.containsKey(matcher)) {
                                                                if ((cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation()) || moved_tgs.get(mvd).getLocation().equalsIgnoreCase(""))) {
                                                                    holder.setQty(found_moved_tgs.get(matcher).getQty() + 1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    found_moved_tgs.put(matcher, holder);
                                                                } else {
                                                                    holder.setQty(1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    mismatch_moved_tgs.put(matcher, holder);
                                                                }
                                                            } else {

                                                                if (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation()) || moved_tgs.get(mvd).getLocation().equals("")) {
                                                                    holder.setQty(1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    found_moved_tgs.put(matcher, holder);
                                                                } else {

                                                                    holder.setQty(1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    mismatch_moved_tgs.put(matcher, holder);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break const_qorOption_for;
                                            }
                                        }

                                    }

                                }

                            }


                        }catch (Exception e){
                            new UnCaughtException(context).uncaughtException(null, e);
                        }

                        TFGross_Wt = 0.0;
                        TFNet_Wt = 0.0;
                        TFDia_Wt = 0.0;
                        TFSt_Wt = 0.0;
                        TFGold_Oth_Wt = 0.0;
                        TFTag_Price = 0.0;
                        TFCarat = 0.0;
                        TFDia_pcs = 0.0;
                        TFOt_st_Wt = 0.0;
                        TFSilver_Wt = 0.0;
                        TFPearl_wt_pcs = 0.0;
                        TFPrice_2 = 0.0;

                        // Found totals use each row's found quantity, not its stock quantity.
                        for (CloudHolder ch : found_tags) {

                            TFGross_Wt += ch.getGross_Wt() * ch.getQty();
                            TFNet_Wt += ch.getNet_Wt() * ch.getQty();
                            TFDia_Wt += ch.getDia_Wt() * ch.getQty();
                            TFSt_Wt += ch.getSt_Wt() * ch.getQty();
                            TFGold_Oth_Wt += ch.getGold_Oth_Wt() * ch.getQty();
                            TFTag_Price += ch.getTag_Price() * ch.getQty();
                            TFCarat += ch.getCarat() * ch.getQty();
                            TFDia_pcs += ch.getDia_pcs() * ch.getQty();
                            TFOt_st_Wt += ch.getOt_st_Wt() * ch.getQty();
                            TFSilver_Wt += ch.getSilver_Wt() * ch.getQty();
                            TFPearl_wt_pcs += ch.getPearl_wt() * ch.getQty();
                            TFPrice_2 += ch.getPrice_2() * ch.getQty();
                        }

                        TFTag_Price = Math.round(TFTag_Price * 1000.0) / 1000.0;


                        TFPrice_2 = Math.round(TFPrice_2 * 1000.0) / 1000.0;

                        // Each result table is emptied and refilled with this run's lists. The
                        // scan list is saved back so an empty in-memory map can be reloaded from
                        // it on the next run.
                        ValueDAO.getInstance().deleteAllScanRows();
                        ValueDAO.getInstance().insertScanList(scan_tags);
                        ValueDAO.getInstance().deleteAllFoundRows();
                        ValueDAO.getInstance().insertFoundList(found_tags);

                        ValueDAO.getInstance().deleteAllMissingRows();
                        ValueDAO.getInstance().insertMissingList(missing_tags);

                        ValueDAO.getInstance().deleteAllMissmatchRows();
                        // Mismatch rows are stored only when mismatch reporting is on; otherwise
                        // the table is left empty.
                        if (PrefUtils.getMismatchStatus(context)) {

                            ValueDAO.getInstance().insertMissmatchList(missmatch_tags);
                        } else {
                            for (String exx : extra_tags_map.keySet()) {
                            }
                            for (String miss : missmatch_tags_map.keySet()) {
                            }
                        }

                        ValueDAO.getInstance().deleteAllExtraRows();
                        ValueDAO.getInstance().insertExtraList(extra_tags);


                        // Piece counts and list counts are saved separately: found_size sums
                        // quantities, while found_tags.size() counts rows.
                        prefUtils.putScanCount(context, scan_tags.size());
                        prefUtils.putFoundCount(context, found_size);
                        prefUtils.putMissingCount(context, missing_size);
                        prefUtils.putExtraCount(context, extra_size);
                        prefUtils.putFoundListCount(context, found_tags.size());
                        prefUtils.putMissingListCount(context, missing_tags.size());
                        prefUtils.putExtraListCount(context, extra_tags.size());


                        // The mismatch count is written as 0 first and overwritten only when
                        // mismatch reporting is on.
                        prefUtils.putMissmatchCount(context, 0);
                        if (PrefUtils.getMismatchStatus(context))

                            prefUtils.putMissmatchCount(context, missmatch_size);
                        prefUtils.putMissmatchListCount(context, missmatch_tags.size());
                        // Views may only be changed on the main thread, so the results are shown
                        // through runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etScanCounter.setText(scan_tags.size() + "");
                                stock_found_count.setText(found_size + "");
                                stock_missing_count.setText(missing_size + "");

                                // When IceAdvance.isExtraMismatch is false, the extra and mismatch
                                // counts show "-" instead of a number.
                                if (IceAdvance.isExtraMismatch){
                                    stock_extra_count.setText(extra_size + "");
                                    if (PrefUtils.getMismatchStatus(context)) {
                                        stock_missmatch_count.setText(missmatch_size + "");
                                    }else {
                                        stock_missmatch_count.setText("0");
                                    }
                                }else {
                                    stock_extra_count.setText("-");
                                    stock_missmatch_count.setText("-");
                                }

                                stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + cloud_total_size);
                                foundStatus.setVisibility(View.VISIBLE);
                                // Found pieces as a percentage of the stock total; for example, 45
                                // of 60 gives 75. The division is in float, so a total of 0 gives
                                // infinity or NaN, which Math.round turns into Integer.MAX_VALUE
                                // or 0 respectively.
                                int per = Math.round(found_size * 1.0f / cloud_total_size * 100.0f);
                                foundStatus.setProgress(per);
                                pbLoading.setVisibility(View.GONE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                // The ERP status of extras is requested only when stock was loaded
                                // from ERP, the backup preference is on, and there is at least one
                                // extra piece.
                                if(PrefUtils.getStockLoadLocation(context).equalsIgnoreCase("ERP") && PrefUtils.getErpBackUp(context)){
                                    if (extra_size > 0) {
                                        getExtraErpStatus(extra_tags);
                                    }
                                }
                                // Each run toggles the card once, so the display flips to the
                                // other face every time processing finishes.
                                flipCard();
                            }
                        });

                    } catch (Exception e) {
                        pbLoading.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        new UnCaughtException(context).uncaughtException(null, e);
                        e.printStackTrace();
                    }

                }
            }.start();

        } catch (Exception e) {
            // Covers failures that happen before the worker thread starts; the worker handles its
            // own failures inside it.
            pbLoading.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new UnCaughtException(context).uncaughtException(null, e);
        }
    }

    /**
     * Swaps the counter card and the detail card. The right-out animation takes the face now
     * showing and the left-in animation takes the other one; mIsBackVisible records which face is
     * showing. The incoming card is made visible in case it starts hidden.
     */
    public void flipCard() {

        if (!mIsBackVisible) {
            mSetRightOut.setTarget(cardCounter);
            mSetLeftIn.setTarget(cardDetail);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = true;

            if (cardDetail.getVisibility() != View.VISIBLE) {
                cardDetail.setVisibility(View.VISIBLE);

            }
        } else {
            mSetRightOut.setTarget(cardDetail);
            mSetLeftIn.setTarget(cardCounter);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = false;

            if (cardCounter.getVisibility() != View.VISIBLE) {
                cardCounter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the item codes of the extra rows to the getExtraERPStatus endpoint under the stored
     * connection string. Touch is blocked until a response or a failure arrives.
     */
    private void getExtraErpStatus(HashSet<ExtraHolder> extraHolders) {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ArrayList<String> extra = new ArrayList<>();
        for (ExtraHolder ex : extraHolders) {
            extra.add(ex.getItemCode());
        }

        String url = PrefUtils.getConnectionString(context) + "/api/TagitIce/getExtraERPStatus";
        Call<List<ExtraERPResponseModel>> call = apiCall.getExtraERPStatus(url, extra);
        call.enqueue(new retrofit2.Callback<List<ExtraERPResponseModel>>() {
            @Override
            public void onResponse(Call<List<ExtraERPResponseModel>> call, Response<List<ExtraERPResponseModel>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The stored list is replaced only by a successful reply with a body. On failure,
                // or on an empty or unsuccessful reply, the previous list is kept.
                if (response.body() != null && response.isSuccessful()) {
                    extraERPResponseModels.clear();
                    extraERPResponseModels = (ArrayList<ExtraERPResponseModel>) response.body();

                }
            }

            @Override
            public void onFailure(Call<List<ExtraERPResponseModel>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }


}

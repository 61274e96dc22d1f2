package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;
import androidx.documentfile.provider.DocumentFile;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.CircularProgressBar;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SingleMediaScanner;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.cloning.Cloner;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stock-check screen. Its results live in static fields, so they outlive any one fragment
 * instance; every run of processSRDData clears and rebuilds them.
 */
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    private TextView stock_found_count, stock_missing_count, stock_extra_count, stock_missmatch_count,stock_count;
    TextView etScanCounter;
    private  String zone;
    private List<String> startPrefixList;
    private ArrayList<String> zoneList;
    /**
     * Zone sets keyed by upper-cased location.
     */
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;

    private File srdFile, srdFilebt, mmdFilebt, mmdFile, mrdFile, mrdFilebt, undFile, undFilebt, hrdFile, hrdFilebt;
    private int scan_index;
    public static SimpleDateFormat sqlitesortformat;
    public static int index;
    /**
     * Keyed by the raw scanned tag, including any prefix and "?" tail.
     */
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static String sqlitedate;
    public static ArrayList<CloudHolder> cloud_data;
    public static ArrayList<CloudHolder> temp_cloud_data;
    public static int cloud_total_size;

    /**
     * Expected quantity and location per item code.
     */
    public static LinkedHashMap<String, LocationQtyHolder> cloud_data_map;
    /**
     * Item code to its scanned zones joined with " ; ".
     */
    public static LinkedHashMap<String, String> remark_scan_tags;
    public static Cloner cloner;

    public static int found_size;
    public static int missing_size;
    public static int extra_size;
    public static int missmatch_size;
    private ArrayList<DocumentFile> folderlist_download;
    /**
     * TF totals cover found items, TM totals missing items and TMi totals mismatched items.
     */
    private double TFGross_Wt, TFNet_Wt, TFDia_Wt, TFSt_Wt, TFGold_Oth_Wt, TFTag_Price, TFCarat, TFDia_pcs, TFOt_st_Wt, TFSilver_Wt, TFPearl_wt_pcs, TFPrice_2, TMGross_Wt, TMNet_Wt, TMDia_Wt, TMSt_Wt, TMGold_Oth_Wt, TMTag_Price, TMCarat, TMDia_pcs, TMOt_st_Wt, TMSilver_Wt, TMPearl_wt_pcs, TMPrice_2, TMiGross_Wt, TMiNet_Wt, TMiDia_Wt, TMiSt_Wt, TMiGold_Oth_Wt, TMiTag_Price, TMiCarat, TMiDia_pcs, TMiOt_st_Wt, TMiSilver_Wt, TMiPearl_wt_pcs, TMiPrice_2;
    public static ArrayList<CloudHolder> found_tags;
    public static HashSet<ExtraHolder> extra_tags;
    public static ArrayList<CloudHolder> missing_tags;
    public static ArrayList<CloudHolder> missmatch_tags;
    public static LinkedHashMap<String, LocationQtyHolder> missmatch_tags_map;

    /**
     * Item code to found count, never above the expected quantity.
     */
    public static LinkedHashMap<String, Integer> found_tags_map;
    public static LinkedHashMap<String, LocationQtyHolder> missing_tags_map;
    /**
     * Item code to scanned count, later reduced to the surplus beyond found, missing and mismatch.
     */
    public static ConcurrentHashMap<String, Integer> extra_tags_map;
    /**
     * Item code to the unreduced scanned count.
     */
    public static HashMap<String, Integer> extra_tags_map_copy;
    public static LinkedHashMap<String, LocationQtyHolder> process_cloud_data_map;
    public static LinkedHashMap<String, String> dateMap;
    public static HashMap<String, String> locMap;
    /**
     * Item code to the highest scan index.
     */
    public static LinkedHashMap<String, Integer> indexMap;

    /**
     * Item code to moved-tag count and reason, split into found and mismatch by location.
     */
    public static HashMap<String, ManualMoveHolder> found_moved_tgs;
    public static HashMap<String, ManualMoveHolder> mismatch_moved_tgs;

    /**
     * Scratch values for the current scan: sc is the raw key and sca_msg the item code derived
     * from it. Loop variables named sca_msg in the method hide this field.
     */
    public static String sca_msg;
    public static String sc;

    private AlertDialog spotAlertSyncSrd;

    /**
     * When true, tag keys are used whole, with no prefix stripped. startPrefixList must still hold
     * at least one entry, or no key is processed at all.
     */
    private boolean clientuidM2;

    private Boolean flagExecuted;
    private File sdcard;
    CircularProgressBar foundStatus;

    /**
     * Rebuilds the stock-check results on a background thread: compares the scanned tags with
     * the cloud stock, fills the found, missing, mismatch and extra lists, updates the totals and
     * counters, stores everything through the DAO and refreshes the UI.
     */
    public void processSRDData(String location, String cat_name) {

        flagExecuted = false;
        System.nanoTime();
        // sqlitesortformat must be set before this call. The date is stamped on the caller's
        // thread, before the worker starts.
        sqlitedate = sqlitesortformat.format(new Date());

        try {
            // The work runs on a separate thread that writes shared static collections without
            // locking, so a second run must not start while one is in progress.
            Thread srdDataThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Per-run results are cleared before the rebuild. remark_scan_tags is not
                        // cleared, so zones joined by earlier runs remain and later runs append to
                        // them.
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

                        // Only when nothing is in memory: the scan list is reloaded from the
                        // database, replacing the static reference, and zoneList and
                        // scannedLocZoneHashMap are rebuilt from it. Zones that UserUtils.isEmpty
                        // rejects are skipped, and each zone enters zoneList once.
                        if (scan_tags.size() < 1) {
                            scan_tags = ValueDAO.getInstance().getScanList();
                            for (String sca_msg : scan_tags.keySet()) {
                                String locationKey = "All";
                                if (!zoneList.contains(scan_tags.get(sca_msg).getZone())
                                        && !UserUtils.isEmpty(scan_tags.get(sca_msg).getZone())) {
                                    zoneList.add(scan_tags.get(sca_msg).getZone());

                                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(sca_msg).getLocation().toUpperCase())) {

                                        HashSet<String> tempSet = scannedLocZoneHashMap.get(scan_tags.get(sca_msg).getLocation().toUpperCase());
                                        tempSet.add(scan_tags.get(sca_msg).getZone());

                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(zone).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);

                                    } else {
                                        HashSet<String> tempSet = new HashSet<>();
                                        tempSet.add(scan_tags.get(sca_msg).getZone());
                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(zone).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);
                                    }
                                } else if (!UserUtils.isEmpty(scan_tags.get(sca_msg).getZone())) {
                                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(sca_msg).getLocation().toUpperCase())) {

                                        HashSet<String> tempSet  = scannedLocZoneHashMap.get(scan_tags.get(sca_msg).getLocation().toUpperCase());
                                        tempSet.add(scan_tags.get(sca_msg).getZone());

                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(zone).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);

                                    } else {
                                        HashSet<String> tempSet = new HashSet<>();
                                        tempSet.add(scan_tags.get(sca_msg).getZone());
                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(zone).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);
                                    }
                                }
                            }
                        }
                        // The index is stored only when nonzero, so a zero index leaves the
                        // previously saved value in place.
                        if (index != 0) {
                            prefUtils.putIndexCount(context, index);
                        }
                        // First pass: the matching prefix is stripped and everything from the
                        // first "?" on is dropped. Example: prefix "AB" and key "AB123?x" give
                        // item code "123". With clientuidM2 set, no prefix is stripped, but the
                        // "?" tail is still cut.
                        for (String s : scan_tags.keySet()) {
                            sc = s;
                            for (String prefix : startPrefixList) {
                                if (s.startsWith(prefix) || clientuidM2) {
                                    if (!clientuidM2)
                                        s = s.substring(prefix.length());
                                    if (s.contains("?")) {
                                        sca_msg = s.substring(0, s.indexOf("?"));
                                    } else {
                                        sca_msg = s;
                                    }
                                    // dateMap and locMap keep the value from whichever raw key the
                                    // iteration reaches last for an item. ConcurrentHashMap keySet
                                    // has no defined order.
                                    dateMap.put(sca_msg, scan_tags.get(sc).getDate());
                                    locMap.put(sca_msg, scan_tags.get(sc).getLocation());
                                    break;
                                }
                            }
                            // indexMap keeps the highest index seen among all scans of the same
                            // item code.
                            if (indexMap.containsKey(sca_msg)) {
                                if (scan_tags.get(sc).getIndex() > indexMap.get(sca_msg)) {
                                    indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                                }
                            } else {
                                indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                            }
                            // Zones for one item are joined with " ; ", for example "Z1 ; Z2". A
                            // later zone is appended only if it is non-empty and not already a
                            // substring of the joined text, so "Z1" is not added after "Z10". The
                            // first zone is stored as given.
                            if (remark_scan_tags.containsKey(sca_msg)) {
                                if (scan_tags.get(sc).getZone() != null && scan_tags.get(sc).getZone().length() > 0) {
                                    System.out.println("scanmsg=" + sca_msg);
                                    System.out.println("sc=" + sc);
                                    if (!remark_scan_tags.get(sca_msg).contains(scan_tags.get(sc).getZone())) {
                                        remark_scan_tags.put(sca_msg, remark_scan_tags.get(sca_msg) + " ; " + scan_tags.get(sc).getZone());
                                    }
                                }
                            } else {
                                remark_scan_tags.put(sca_msg, scan_tags.get(sc).getZone());
                            }
                            // Every scan of the same item code adds 1. extra_tags_map is reduced
                            // later to the surplus, while extra_tags_map_copy keeps the raw total
                            // for the recount.
                            if (extra_tags_map.containsKey(sca_msg)) {
                                extra_tags_map.put(sca_msg,
                                        extra_tags_map.get(sca_msg) + 1);
                                extra_tags_map_copy.put(sca_msg,
                                        extra_tags_map_copy.get(sca_msg) + 1);
                            } else {
                                extra_tags_map.put(sca_msg, 1);
                                extra_tags_map_copy.put(sca_msg, 1);
                            }
                        }

                        // When the reduce-quot-stock setting is on, cloud data is reloaded from
                        // the database on every run instead of reusing the in-memory copy.
                        if (cloud_data.size() < 1 || prefUtils.getReduceQuotStock(getActivity())) {
                            cloud_data = ValueDAO.getInstance().getCloudList();
                        }
                        if (cloud_data_map.size() < 1 || prefUtils.getReduceQuotStock(getActivity())) {
                            cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                        }
                        // Expected stock is narrowed to rows at the selected location (ignoring
                        // case) and in the selected category (exact, case-sensitive). Rows with
                        // the same item code overwrite each other in the map, but each row's
                        // quantity still adds to cloud_total_size.
                        process_cloud_data_map.clear();
                        cloud_total_size = 0;

                        if (location != "") {
                            if (cat_name != "") {
                                for (CloudHolder ch : cloud_data) {
                                    if (location.equalsIgnoreCase(ch.getLocation_Name()) && cat_name.equals(ch.getCategory())) {
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        locationqtyholder.setQty(ch.getQty());
                                        locationqtyholder.setLocation(ch.getLocation_Name());
                                        process_cloud_data_map.put(ch.getItem_Code(), locationqtyholder);
                                        cloud_total_size = cloud_total_size + locationqtyholder.getQty();

                                    }
                                }
                            } else {
                                for (CloudHolder ch : cloud_data) {
                                    if (location.equalsIgnoreCase(ch.getLocation_Name())) {
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        locationqtyholder.setQty(ch.getQty());
                                        locationqtyholder.setLocation(ch.getLocation_Name());
                                        process_cloud_data_map.put(ch.getItem_Code(), locationqtyholder);
                                        cloud_total_size = cloud_total_size + locationqtyholder.getQty();
                                    }
                                }
                            }
                        } else {
                            if (cat_name != "") {
                                for (CloudHolder ch : cloud_data) {
                                    if (cat_name.equals(ch.getCategory())) {
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        locationqtyholder.setQty(ch.getQty());
                                        locationqtyholder.setLocation(ch.getLocation_Name());
                                        process_cloud_data_map.put(ch.getItem_Code(), locationqtyholder);
                                        cloud_total_size = cloud_total_size + locationqtyholder.getQty();
                                    }
                                }
                            } else {
                                // With neither filter set, the whole quantity map is copied
                                // without summing quantities, so cloud_total_size stays 0 unless
                                // the mismatch branch below recomputes it.
                                process_cloud_data_map.putAll(cloud_data_map);
                            }
                        }

                        // Missing starts as the whole expected stock; found and mismatch
                        // quantities are subtracted from it further down.
                        missing_tags_map.clear();
                        missing_tags_map.putAll(process_cloud_data_map);

                        // Second pass: each scanned key is handled by the first prefix it matches,
                        // and the break at the end of the prefix loop stops it there. With
                        // clientuidM2 set, the first prefix always matches and the key is used
                        // whole. Codes that are not in the expected stock get no found or mismatch
                        // entry and stay only in the extra counts.
                        for (String s : scan_tags.keySet()) {
                            for (String prefix : startPrefixList) {
                                sc = s;
                                if (sc.startsWith(prefix) || clientuidM2) {
                                    if (!clientuidM2)
                                        s = s.substring(prefix.length());
                                    if (s.contains("?")) {
                                        scan_index = s.indexOf("?");
                                        s = s.substring(0, scan_index);
                                    }

                                    // Found and mismatch counts per item only grow while they are
                                    // below the expected quantity; once they reach it, they stay
                                    // there. Example: expected 2 and scanned 3 give a found count
                                    // of 2.
                                    if (process_cloud_data_map.containsKey(s)) {
                                        if (location.equals("")) {
                                            if (scan_tags.get(sc).getLocation().equals("") || process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())) {
                                                if (!scan_tags.get(sc).getLocation().equalsIgnoreCase(process_cloud_data_map.get(s).getLocation())
                                                        && !scan_tags.get(sc).getLocation().equalsIgnoreCase("")) {
                                                    if (missmatch_tags_map.containsKey(s)) {
                                                        if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                            missmatch_size++;
                                                        } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                        }

                                                    } else {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                    }
                                                } else {
                                                    if (found_tags_map.containsKey(s)) {
                                                        if (found_tags_map.get(s) < process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s) + 1);
                                                            found_size++;
                                                        } else if (found_tags_map.get(s) == process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s));
                                                        }
                                                    } else {
                                                        if (!process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())
                                                                && !scan_tags.get(sc).getLocation().equals("")) {
                                                            if (missmatch_tags_map.containsKey(s)) {
                                                                if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                                    missmatch_size++;
                                                                } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                                }

                                                            } else {
                                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                                locationqtyholder.setQty(1);
                                                                locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                                missmatch_tags_map.put(s, locationqtyholder);
                                                                missmatch_size++;
                                                            }
                                                        } else {
                                                            found_tags_map.put(s, 1);
                                                            found_size++;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // With a location selected, a scan counts as found
                                            // only when its location is empty, or when both the
                                            // stock location and the scan location equal the
                                            // selected one.
                                            if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(location)
                                                    && scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {
                                                if (!scan_tags.get(sc).getLocation().equalsIgnoreCase(location)
                                                        && !scan_tags.get(sc).getLocation().equals("")) {
                                                    if (missmatch_tags_map.containsKey(s)) {
                                                        if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                            missmatch_size++;
                                                        } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                        }

                                                    } else {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                    }
                                                } else {
                                                    if (found_tags_map.containsKey(s)) {
                                                        if (found_tags_map.get(s) < process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s) + 1);
                                                            found_size++;
                                                        } else if (found_tags_map.get(s) == process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s));
                                                        }
                                                    } else {
                                                        found_tags_map.put(s, 1);
                                                        found_size++;
                                                    }
                                                }
                                            }
                                        }

                                        // Second check of the same tag; each branch ends the prefix loop
                                        if (!location.equals("")) {
                                            // With a location selected, a scan whose location is
                                            // non-empty becomes a mismatch when either the stock
                                            // location or the scan location differs from the
                                            // selected one.
                                            if (!scan_tags.get(sc).getLocation().equals("")
                                                    && (!process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(location)
                                                    || !scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {
                                                if (missmatch_tags_map.containsKey(s)) {
                                                    if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                        break;
                                                    } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                    }
                                                    break;
                                                }
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setQty(1);
                                                locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                missmatch_tags_map.put(s, locationqtyholder);
                                            }
                                            break;
                                        }
                                        // With no location selected, a non-empty scan location
                                        // that differs from the stock location makes a mismatch;
                                        // otherwise the scan adds to the found count, up to the
                                        // expected quantity.
                                        if (!scan_tags.get(sc).getLocation().equals("")
                                                && !process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())) {
                                            if (missmatch_tags_map.containsKey(s)) {
                                                if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                    missmatch_size++;
                                                    break;
                                                } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                }
                                                break;
                                            }
                                            if (found_tags_map.containsKey(s)
                                                    && (process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()) || scan_tags.get(sc).getLocation().equals(""))) {
                                                if (found_tags_map.get(s) < process_cloud_data_map.get(s).getQty()) {
                                                    found_tags_map.put(s, found_tags_map.get(s) + 1);
                                                    found_size++;
                                                    break;
                                                } else if (found_tags_map.get(s) == process_cloud_data_map.get(s).getQty()) {
                                                    found_tags_map.put(s, found_tags_map.get(s));
                                                }
                                                break;
                                            }
                                            if (!process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())
                                                    && !scan_tags.get(sc).getLocation().equals("")) {
                                                if (missmatch_tags_map.containsKey(s)) {
                                                    if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                        break;
                                                    } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                    }
                                                    break;
                                                }
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setQty(1);
                                                locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                missmatch_tags_map.put(s, locationqtyholder);
                                                missmatch_size++;
                                                break;
                                            }
                                            found_tags_map.put(s, 1);
                                            found_size++;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Found quantities come off the missing quantities, and entries that drop
                        // below 1 leave the missing map. Example: expected 3, found 1 and
                        // mismatched 1 leave 1 missing. Found codes with no missing entry are
                        // skipped.
                        for (Map.Entry<String, Integer> entry : found_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                locationqtyholder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                locationqtyholder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue());
                                missing_tags_map.put(entry.getKey(), locationqtyholder);
                                if (missing_tags_map.get(entry.getKey()).getQty() < 1) {
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }
                        // Mismatched quantities come off the missing quantities in the same way.
                        for (Map.Entry<String, LocationQtyHolder> entry : missmatch_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                locationqtyholder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                locationqtyholder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue().getQty());
                                missing_tags_map.put(entry.getKey(), locationqtyholder);
                                if (missing_tags_map.get(entry.getKey()).getQty() < 1) {
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }

                        missing_tags.clear();
                        found_tags.clear();
                        missmatch_tags.clear();
                        missing_size = 0;
                        // temp_cloud_data gets a clone of every cloud row, so quantities set later
                        // on rows taken from it never change cloud_data. A row whose clone throws
                        // CloneNotSupportedException is only logged, and it is left out of the
                        // found, missing and mismatch lists for this run.
                        temp_cloud_data.clear();
                        for (CloudHolder ch : cloud_data) {
                            try {
                                temp_cloud_data.add(ch.clone());
                            } catch (CloneNotSupportedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        int k = 0;

                        // With the mismatch check on, every cloud row whose code was found goes
                        // into found_tags, whatever its location. The row's quantity becomes the
                        // found count and it takes the scan date, the joined zones and the highest
                        // index. i always equals found_tags.size(), so get(i) is the clone just
                        // added.
                        if (PrefUtils.getMismatchStatus(context)) {
                            int i = 0;
                            for (CloudHolder ch : temp_cloud_data) {
                                CloudHolder chNew = cloner.deepClone(ch);
                                if (found_tags_map.containsKey(ch.getItem_Code())) {
                                    if (PrefUtils.getMismatchStatus(context)) {
                                        found_tags.add(chNew);
                                        found_tags.get(i).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(i).setScan_date(dateMap.get(ch.getItem_Code()));
                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(i).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }
                                        if (indexMap.get(ch.getItem_Code()) != null) {
                                            found_tags.get(i).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        i++;
                                    } else if (location.equalsIgnoreCase(ch.getLocation_Name())) {
                                        found_tags.add(chNew);
                                        found_tags.get(i).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(i).setScan_date(dateMap.get(ch.getItem_Code()));
                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(i).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }
                                        if (indexMap.get(ch.getItem_Code()) != null) {
                                            found_tags.get(i).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        i++;
                                    }


                                }
                                // Scanned codes that are in the cloud list but not found are
                                // folded into the mismatch map here. This step expects
                                // cloud_data_map to hold every such code; a code absent there
                                // throws, and the outer catch ends the run.
                                if (extra_tags_map.containsKey(ch.getItem_Code())
                                        && !found_tags_map.containsKey(ch.getItem_Code())) {
                                    if (missmatch_tags_map.containsKey(ch.getItem_Code())) {
                                        if ((missmatch_tags_map.get(ch.getItem_Code()).getQty() < cloud_data_map.get(ch.getItem_Code()).getQty())) {
                                            if (missmatch_tags_map.get(ch.getItem_Code()).getQty() > extra_tags_map.get(ch.getItem_Code())) {
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty() + 1);
                                                locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                                missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                                missmatch_size++;
                                            }

                                        } else if (missmatch_tags_map.get(ch.getItem_Code()).getQty() == cloud_data_map.get(ch.getItem_Code()).getQty()) {
                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                            locationqtyholder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty());
                                            locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                        } else {
                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                            locationqtyholder.setQty(1);
                                            locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                            missmatch_size++;
                                        }
                                    } else {
                                        // First mismatch entry for the code: its quantity is the
                                        // scanned count capped at this row's quantity. Example: 5
                                        // scanned against qty 2 gives a mismatch of 2; a single
                                        // scan gives 1.
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        int foundQuantity = 0;
                                        if (extra_tags_map.get(ch.getItem_Code()) > 1) {
                                            if (extra_tags_map.get(ch.getItem_Code()) > ch.getQty()) {
                                                foundQuantity = ch.getQty();
                                                int foundExtraQTY = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                                if (foundExtraQTY < 0)
                                                    foundExtraQTY = 0;
                                                missmatch_size += foundExtraQTY;
                                            } else {
                                                foundQuantity = extra_tags_map.get(ch.getItem_Code());
                                                if (foundQuantity < 0) {
                                                    foundQuantity = 0;
                                                }
                                                missmatch_size += extra_tags_map.get(ch.getItem_Code());
                                            }
                                        } else {
                                            missmatch_size++;
                                            if (extra_tags_map.get(ch.getItem_Code()) < 0) {
                                                missmatch_size--;
                                                foundQuantity = 0;
                                            } else {
                                                foundQuantity = 1;
                                            }
                                        }
                                        locationqtyholder.setQty(foundQuantity);
                                        locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                        missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                    }

                                    // The extra count then loses this row's quantity, never going
                                    // below 0: 5 scanned against qty 2 leave 3 extra. A count of 1
                                    // removes the code from both extra maps. A later row with the
                                    // same code sees the reduced count.
                                    if (extra_tags_map.get(ch.getItem_Code()) > 1) {
                                        int foundExtraQTY = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                        if (foundExtraQTY < 0) {
                                            foundExtraQTY = 0;
                                        }
                                        extra_tags_map.put(ch.getItem_Code(), foundExtraQTY);
                                    } else {
                                        extra_tags_map.remove(ch.getItem_Code());
                                        extra_tags_map_copy.remove(ch.getItem_Code());
                                    }
                                }
                            }
                        } else {
                            // With the mismatch check off, only rows whose location equals the
                            // selected one (ignoring case) are listed as found. With no location
                            // selected, only rows with an empty location name match.
                            int i = 0;
                            for (CloudHolder ch : temp_cloud_data) {
                                CloudHolder chNew = cloner.deepClone(ch);
                                if (found_tags_map.containsKey(ch.getItem_Code()) && location.equalsIgnoreCase(ch.getLocation_Name())) {
                                    found_tags.add(chNew);
                                    found_tags.get(i).setQty(found_tags_map.get(ch.getItem_Code()));
                                    found_tags.get(i).setScan_date(dateMap.get(ch.getItem_Code()));
                                    if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                        found_tags.get(i).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                    }
                                    if (indexMap.get(ch.getItem_Code()) != null) {
                                        found_tags.get(i).setIndex(indexMap.get(ch.getItem_Code()));
                                    }
                                    i++;
                                }

                            }
                        }

                        // Missing items
                        TMGross_Wt = 0.000;
                        TMNet_Wt = 0.000;
                        TMDia_Wt = 0.000;
                        TMSt_Wt = 0.000;
                        TMGold_Oth_Wt = 0.000;
                        TMTag_Price = 0.000;
                        TMCarat = 0.000;
                        TMDia_pcs = 0.000;
                        TMOt_st_Wt = 0.000;
                        TMSilver_Wt = 0.000;
                        TMPearl_wt_pcs = 0.000;
                        TMPrice_2 = 0.000;
                        int j = 0;

                        // A missing row is listed only where the location stored in the missing
                        // map equals the row's own location. When an item code has rows at several
                        // locations, only the row at the stored location appears.
                        for (CloudHolder ch : temp_cloud_data) {
                            if (missing_tags_map.containsKey(ch.getItem_Code()) && missing_tags_map.get(ch.getItem_Code()).getLocation().equalsIgnoreCase(ch.getLocation_Name())) {
                                missing_tags.add(j, ch);
                                missing_tags.get(j).setQty(missing_tags_map.get(ch.getItem_Code()).getQty());
                                missing_size = missing_size + missing_tags.get(j).getQty();
                                j++;
                                // ch is the same object that was just added to missing_tags and
                                // given the missing quantity, so these totals multiply by the
                                // missing quantity, not the stock quantity. Example: stock qty 3,
                                // missing 1 and gross weight 2.5 add 2.5 to TMGross_Wt.
                                TMGross_Wt = TMGross_Wt + (ch.getQty() * ch.getGross_Wt());
                                TMNet_Wt = TMNet_Wt + (ch.getQty() * ch.getNet_Wt());
                                TMDia_Wt = TMDia_Wt + (ch.getQty() * ch.getDia_Wt());
                                TMSt_Wt = TMSt_Wt + (ch.getQty() * ch.getSt_Wt());
                                TMGold_Oth_Wt = TMGold_Oth_Wt + (ch.getQty() * ch.getGold_Oth_Wt());
                                TMTag_Price = TMTag_Price + (ch.getQty() * ch.getTag_Price());
                                TMCarat = TMCarat + (ch.getQty() * ch.getCarat());
                                TMDia_pcs = TMDia_pcs + (ch.getQty() * ch.getDia_pcs());
                                TMOt_st_Wt = TMOt_st_Wt + (ch.getQty() * ch.getOt_st_Wt());
                                TMSilver_Wt = TMSilver_Wt + (ch.getQty() * ch.getSilver_Wt());
                                TMPearl_wt_pcs = TMPearl_wt_pcs + (ch.getQty() * ch.getPearl_wt());
                                TMPrice_2 = TMPrice_2 + (ch.getQty() * ch.getPrice_2());
                            }
                        }

                        // Only tag price and price 2 are rounded, to 3 decimals; for example
                        // 12.34567 becomes 12.346. The weight totals keep full precision.
                        TMTag_Price = Math.round(TMTag_Price * 1000.0) / 1000.0;
                        TMPrice_2 = Math.round(TMPrice_2 * 1000.0) / 1000.0;

                        //Extra

                        extra_tags.clear();
                        extra_size = 0;

                        for (String extra : extra_tags_map.keySet()) {
                        }

                        // scenario 1: mismatch check enabled
                        if (PrefUtils.getMismatchStatus(context)) {
                            // Stock total is rebuilt here from the filtered expected stock. The
                            // location test is a case-insensitive substring match, so an empty
                            // location matches every entry and a selected "ain" also matches
                            // "Main".
                            cloud_total_size = 0;
                            for (String key : process_cloud_data_map.keySet()) {
                                if (process_cloud_data_map.get(key).getLocation().toLowerCase().contains(location.toLowerCase())) {
                                    cloud_total_size += process_cloud_data_map.get(key).getQty();
                                    if (missmatch_tags_map.containsKey(key)) {
                                        if (found_tags_map.containsKey(key)) {
                                            // An item that is both found and mismatched drops its
                                            // mismatch entry only when that entry holds at most 1
                                            // and equals the expected quantity. Example: expected
                                            // 1, found 1 and mismatched 1 leaves only the found
                                            // entry.
                                            if (missmatch_tags_map.get(key).getQty() <= 1 && missmatch_tags_map.get(key).getQty() == process_cloud_data_map.get(key).getQty()) {
                                                missmatch_tags_map.remove(key);
                                            }
                                            if (missmatch_tags_map.containsValue(key) && missmatch_tags_map.get(key).getQty() > 1) {
                                                int temp_qty = process_cloud_data_map.get(key).getQty() - missmatch_tags_map.get(key).getQty() - missing_tags_map.get(key).getQty();
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setLocation(missmatch_tags_map.get(key).getLocation());
                                                locationqtyholder.setQty(temp_qty);
                                                missmatch_tags_map.put(key, locationqtyholder);
                                            }
                                            if (found_tags_map.get(key) < process_cloud_data_map.get(key).getQty()) {
                                                found_tags_map.put(key, found_tags_map.get(key));
                                            } else if (found_tags_map.get(key) == process_cloud_data_map.get(key).getQty()) {
                                                found_tags_map.put(key, found_tags_map.get(key));
                                            }

                                        } else {
                                            // A mismatched item that was not found stays a
                                            // mismatch only if the location it was last scanned at
                                            // is non-empty and differs from its stock location;
                                            // otherwise it is counted as found once.
                                            if (!process_cloud_data_map.get(key).getLocation().equalsIgnoreCase(locMap.get(key))
                                                    && !locMap.get(key).equals("")) {
                                                if (missmatch_tags_map.containsKey(key)) {
                                                    if (missmatch_tags_map.get(key).getQty() < cloud_data_map.get(key).getQty()) {
                                                        if(missmatch_tags_map.get(key).getQty() > process_cloud_data_map.get(key).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(key).getQty() + 1);
                                                            locationqtyholder.setLocation(cloud_data_map.get(key).getLocation());
                                                            missmatch_tags_map.put(key, locationqtyholder);
                                                            missmatch_size++;
                                                        }

                                                    } else if (missmatch_tags_map.get(key).getQty() == cloud_data_map.get(key).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(key).getQty());
                                                        locationqtyholder.setLocation(cloud_data_map.get(key).getLocation());
                                                        missmatch_tags_map.put(key, locationqtyholder);
                                                    }

                                                } else {
                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                    locationqtyholder.setQty(1);
                                                    locationqtyholder.setLocation(cloud_data_map.get(key).getLocation());
                                                    missmatch_tags_map.put(key, locationqtyholder);
                                                    missmatch_size++;
                                                }
                                            } else {
                                                // found_tags was already built from found_tags_map
                                                // above, so an item promoted to found here raises
                                                // found_size but adds no found row and no found
                                                // weight.
                                                found_tags_map.put(key, 1);
                                                found_size++;
                                            }
                                        }
                                    }
                                }

                                // The surplus is recounted from extra_tags_map_copy, which still
                                // holds the full scanned count, minus found, missing and mismatch
                                // quantities, and never goes below 0. Example: 4 scanned, 2 found,
                                // 1 mismatched and 0 missing leave an extra of 1. Only codes in
                                // the expected stock are recounted; scanned codes outside it keep
                                // their full count.
                                if (extra_tags_map.containsKey(key)) {
                                    int temp_qty = 0;
                                    if (missmatch_tags_map.containsKey(key)) {
                                        temp_qty = temp_qty + missmatch_tags_map.get(key).getQty();
                                    }
                                    if (missing_tags_map.containsKey(key)) {
                                        temp_qty = temp_qty + missing_tags_map.get(key).getQty();
                                    }
                                    if (found_tags_map.containsKey(key)) {
                                        temp_qty = temp_qty + found_tags_map.get(key);
                                    }
                                    temp_qty = extra_tags_map_copy.get(key) - temp_qty;
                                    if (temp_qty < 0) {
                                        temp_qty = 0;
                                    }
                                    extra_tags_map.put(key, temp_qty);
                                    if (extra_tags_map.get(key) < 1) {
                                        extra_tags_map.remove(key);
                                    }
                                }

                            }
                        }

                        // With the mismatch check off and no location or category filter, the
                        // value saved here is 0, and the UI then shows 0 stock and 0 progress.
                        prefUtils.putCloudCount(context, cloud_total_size);

                        for (String extra : extra_tags_map.keySet()) {

                        }
                        for (String missmatch : missmatch_tags_map.keySet()) {

                        }

                        // scenario 2: mismatch check disabled
                        if (!PrefUtils.getMismatchStatus(context)) {
                            // extra_tags_map is a ConcurrentHashMap, so removing keys inside this
                            // keySet loop does not throw ConcurrentModificationException. With the
                            // mismatch check off, found scans come off the scanned count: 3
                            // scanned and 2 found leave an extra of 1, while 2 scanned and 2 found
                            // remove the code.
                            for (String key : extra_tags_map.keySet()) {
                                if (found_tags_map.containsKey(key)) {
                                    int temp_qty = extra_tags_map.get(key) - found_tags_map.get(key);
                                    extra_tags_map.put(key, temp_qty);
                                    if (extra_tags_map.get(key) < 1) {
                                        extra_tags_map.remove(key);
                                    }

                                }
                            }
                        }


                        for (String key : extra_tags_map.keySet()) {
                            if (extra_tags_map.get(key) > 0) {
                                if (cloud_data_map.containsKey(key)) {
                                    ExtraHolder eh = new ExtraHolder();
                                    eh.setItemCode(key);
                                    eh.setQty(extra_tags_map.get(key));
                                    eh.setIndex(indexMap.get(key));
                                    eh.setItem_Description(cloud_data_map.get(key).getItem_Description());
                                    eh.setGross_Wt(cloud_data_map.get(key).getGross_Weight());
                                    eh.setCategory(cloud_data_map.get(key).getCategory());
                                    eh.setTag_Price(cloud_data_map.get(key).getTag_Price());
                                    eh.setImg_url(cloud_data_map.get(key).getImg_url());
                                    if (remark_scan_tags.containsKey(eh.getItemCode())) {
                                        eh.setRemarks(remark_scan_tags.get(eh.getItemCode()));
                                        eh.setZone(remark_scan_tags.get(eh.getItemCode()));
                                    }
                                    extra_tags.add(eh);
                                } else {
                                    ExtraHolder eh = new ExtraHolder();
                                    eh.setItemCode(key);
                                    eh.setQty(extra_tags_map.get(key));
                                    eh.setIndex(indexMap.get(key));
                                    eh.setItem_Description("");
                                    eh.setGross_Wt(0);
                                    eh.setCategory("");
                                    eh.setTag_Price(0);
                                    eh.setImg_url("");
                                    if (remark_scan_tags.containsKey(eh.getItemCode())) {
                                        eh.setRemarks(remark_scan_tags.get(eh.getItemCode()));
                                        eh.setZone(remark_scan_tags.get(eh.getItemCode()));
                                    }
                                    extra_tags.add(eh);
                                }
                                extra_size = extra_size + extra_tags_map.get(key);
                            }
                        }

                        //MisMatch
                        missmatch_size = 0;

                        // Mismatch items
                        TMiGross_Wt = 0.000;
                        TMiNet_Wt = 0.000;
                        TMiDia_Wt = 0.000;
                        TMiSt_Wt = 0.000;
                        TMiGold_Oth_Wt = 0.000;
                        TMiTag_Price = 0.000;
                        TMiCarat = 0.000;
                        TMiDia_pcs = 0.000;
                        TMiOt_st_Wt = 0.000;
                        TMiSilver_Wt = 0.000;
                        TMiPearl_wt_pcs = 0.000;
                        TMiPrice_2 = 0.000;
                        k = 0;

                        for (CloudHolder ch : temp_cloud_data) {
                            if (missmatch_tags_map.containsKey(ch.getItem_Code())) {
                                CloudHolder chNew = cloner.deepClone(ch);
                                missmatch_tags.add(chNew);
                                missmatch_tags.get(k).setQty(missmatch_tags_map.get(chNew.getItem_Code()).getQty());
                                missmatch_size = missmatch_size + missmatch_tags.get(k).getQty();
                                if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                    missmatch_tags.get(k).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                }
                                if (indexMap.get(ch.getItem_Code()) != null) {
                                    missmatch_tags.get(k).setIndex(indexMap.get(ch.getItem_Code()));
                                }
                                k++;
                                // The mismatch quantity was set only on the deep clone, so ch
                                // still carries the row's stock quantity and these totals multiply
                                // by it. Example: stock qty 3, 1 mismatched and gross weight 2.5
                                // add 7.5 to TMiGross_Wt.
                                TMiGross_Wt = TMiGross_Wt + (ch.getQty() * ch.getGross_Wt());
                                TMiNet_Wt = TMiNet_Wt + (ch.getQty() * ch.getNet_Wt());
                                TMiDia_Wt = TMiDia_Wt + (ch.getQty() * ch.getDia_Wt());
                                TMiSt_Wt = TMiSt_Wt + (ch.getQty() * ch.getSt_Wt());
                                TMiGold_Oth_Wt = TMiGold_Oth_Wt + (ch.getQty() * ch.getGold_Oth_Wt());
                                TMiTag_Price = TMiTag_Price + (ch.getQty() * ch.getTag_Price());
                                TMiCarat = TMiCarat + (ch.getQty() * ch.getCarat());
                                TMiDia_pcs = TMiDia_pcs + (ch.getQty() * ch.getDia_pcs());
                                TMiOt_st_Wt = TMiOt_st_Wt + (ch.getQty() * ch.getOt_st_Wt());
                                TMiSilver_Wt = TMiSilver_Wt + (ch.getQty() * ch.getSilver_Wt());
                                TMiPearl_wt_pcs = TMiPearl_wt_pcs + (ch.getQty() * ch.getPearl_wt());
                                TMiPrice_2 = TMiPrice_2 + (ch.getQty() * ch.getPrice_2());
                            }
                        }

                        TMiTag_Price = Math.round(TMiTag_Price * 1000.0) / 1000.0;
                        TMiPrice_2 = Math.round(TMiPrice_2 * 1000.0) / 1000.0;

                        found_moved_tgs.clear();
                        mismatch_moved_tgs.clear();
                        // This block has its own catch: a failure while rebuilding moved tags is
                        // reported, and the run goes on to the totals and the save with whatever
                        // moved entries were built so far.
                        try {
                            if (cloud_data_map.size() > 0) {
                                HashMap<String, ManualMoveHolder> local_move_tags = new HashMap<>(ValueDAO.getInstance().getMovedList());
                                if (local_move_tags.size() > 0) {

                                    for (String sca_msg : local_move_tags.keySet()) {
                                        int qty = 1;

                                        // Moved-tag keys are turned into item codes with the same
                                        // prefix and "?" rules as scans. Each key adds 1 to its
                                        // item, the last reason read wins, and the
                                        // found-or-mismatch test follows the same location rules
                                        // as the scan classification.
                                        for (String prefix : startPrefixList) {
                                            if (sca_msg.startsWith(prefix) || clientuidM2) {
                                                String itemCode = sca_msg;
                                                if (!clientuidM2)
                                                    itemCode = sca_msg.substring(prefix.length());
                                                if (itemCode.contains("?")) {
                                                    itemCode = itemCode.substring(0, itemCode.indexOf("?"));
                                                }
                                                ManualMoveHolder mmh = new ManualMoveHolder();
                                                if (location.equals("")) {
                                                    if (local_move_tags.get(sca_msg).getLocation().equals("")
                                                            || cloud_data_map.get(itemCode).getLocation().equalsIgnoreCase(local_move_tags.get(sca_msg).getLocation())) {
                                                        if (found_moved_tgs.containsKey(itemCode)) {
                                                            qty = found_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    } else {
                                                        // mismatch
                                                        if (mismatch_moved_tgs.containsKey(itemCode)) {
                                                            qty = mismatch_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    }
                                                } else {
                                                    // A location is selected
                                                    if (local_move_tags.get(sca_msg).getLocation().equals("")
                                                            || (cloud_data_map.get(itemCode).getLocation().equalsIgnoreCase(location)
                                                            && local_move_tags.get(sca_msg).getLocation().equalsIgnoreCase(location))) {
                                                        if (found_moved_tgs.containsKey(itemCode)) {
                                                            qty = found_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    } else {
                                                        if (mismatch_moved_tgs.containsKey(itemCode)) {
                                                            qty = mismatch_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception eo) {
                            UnCaughtException unCaughtException = new UnCaughtException(context);
                            unCaughtException.uncaughtException(null, eo);
                        }

                        // Found items
                        TFGross_Wt = 0.000;
                        TFNet_Wt = 0.000;
                        TFDia_Wt = 0.000;
                        TFSt_Wt = 0.000;
                        TFGold_Oth_Wt = 0.000;
                        TFTag_Price = 0.000;
                        TFCarat = 0.000;
                        TFDia_pcs = 0.000;
                        TFOt_st_Wt = 0.000;
                        TFSilver_Wt = 0.000;
                        TFPearl_wt_pcs = 0.000;
                        TFPrice_2 = 0.000;


                        // found_tags rows carry the found count as their quantity, so these totals
                        // multiply by the number found. Example: 2 found of a row with net weight
                        // 1.2 add 2.4.
                        for (CloudHolder ch : found_tags) {
                            TFGross_Wt = TFGross_Wt + (ch.getQty() * ch.getGross_Wt());
                            TFNet_Wt = TFNet_Wt + (ch.getQty() * ch.getNet_Wt());
                            TFDia_Wt = TFDia_Wt + (ch.getQty() * ch.getDia_Wt());
                            TFSt_Wt = TFSt_Wt + (ch.getQty() * ch.getSt_Wt());
                            TFGold_Oth_Wt = TFGold_Oth_Wt + (ch.getQty() * ch.getGold_Oth_Wt());
                            TFTag_Price = TFTag_Price + (ch.getQty() * ch.getTag_Price());
                            TFCarat = TFCarat + (ch.getQty() * ch.getCarat());
                            TFDia_pcs = TFDia_pcs + (ch.getQty() * ch.getDia_pcs());
                            TFOt_st_Wt = TFOt_st_Wt + (ch.getQty() * ch.getOt_st_Wt());
                            TFSilver_Wt = TFSilver_Wt + (ch.getQty() * ch.getSilver_Wt());
                            TFPearl_wt_pcs = TFPearl_wt_pcs + (ch.getQty() * ch.getPearl_wt());
                            TFPrice_2 = TFPrice_2 + (ch.getQty() * ch.getPrice_2());
                        }

                        TFTag_Price = Math.round(TFTag_Price * 1000.0) / 1000.0;
                        TFPrice_2 = Math.round(TFPrice_2 * 1000.0) / 1000.0;

                        // Each table is emptied, then refilled from this run's lists, so the
                        // database always holds only the latest results. The scan list is written
                        // back too, including any list reloaded above.
                        ValueDAO.getInstance().deleteAllScanRows();
                        ValueDAO.getInstance().insertScanList(scan_tags);

                        ValueDAO.getInstance().deleteAllFoundRows();
                        ValueDAO.getInstance().insertFoundList(found_tags);

                        ValueDAO.getInstance().deleteAllMissingRows();
                        ValueDAO.getInstance().insertMissingList(missing_tags);

                        ValueDAO.getInstance().deleteAllMissmatchRows();
                        // With the mismatch check off, the mismatch table is left empty.
                        if (PrefUtils.getMismatchStatus(context))
                            ValueDAO.getInstance().insertMissmatchList(missmatch_tags);
                        else {
                            for (String extra : extra_tags_map.keySet()) {
                            }
                            for (String missmatch : missmatch_tags_map.keySet()) {
                            }
                        }

                        ValueDAO.getInstance().deleteAllExtraRows();
                        ValueDAO.getInstance().insertExtraList(extra_tags);

                        // The counts are piece totals and the list counts are row numbers.
                        // Example: one found row of qty 3 gives a found list count of 1, while the
                        // found count grows by 3.
                        prefUtils.putScanCount(context, scan_tags.size());
                        prefUtils.putFoundCount(context, found_size);
                        prefUtils.putMissingCount(context, missing_size);
                        prefUtils.putExtraCount(context, extra_size);

                        prefUtils.putFoundListCount(context, found_tags.size());
                        prefUtils.putMissingListCount(context, missing_tags.size());
                        prefUtils.putExtraListCount(context, extra_tags.size());

                        // The mismatch count is set to 0 first and overwritten only when the
                        // mismatch check is on.
                        prefUtils.putMissmatchCount(context, 0);
                        if (PrefUtils.getMismatchStatus(context)) {
                            prefUtils.putMissmatchCount(context, missmatch_size);
                        }
                        prefUtils.putMissmatchListCount(context, missmatch_tags.size());

                        // On Android 10 and later, the documents collected in folderlist_download
                        // are deleted through the content resolver and the list is emptied. Older
                        // versions delete files from the folders directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            for(DocumentFile doc : folderlist_download)
                            {
                                DocumentsContract.deleteDocument(getActivity().getContentResolver(), doc.getUri());
                            }
                            folderlist_download.clear();
                        }else{
                            File SRDFiles = new File(sdcard, "bluetooth" + File.separator + "SRD.txt");
                            File SRDFilesD = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS) + File.separator + "SRD.txt");
                            // The bluetooth folder takes precedence: the download folders are
                            // cleaned only when bluetooth/SRD.txt is absent and Downloads/SRD.txt
                            // exists.
                            if (SRDFiles.exists()) {
                                // listFiles() returns null when the File is not a readable
                                // directory, so each of these folders must exist. The name test
                                // runs on the full path, so a directory name containing the text
                                // also matches.
                                for (File f : srdFilebt.listFiles()) {
                                    if (f.toString().contains("SRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mmdFilebt.listFiles()) {
                                    if (f.toString().contains("MMD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mrdFilebt.listFiles()) {
                                    if (f.toString().contains("MRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : undFilebt.listFiles()) {
                                    if (f.toString().contains("UND")) {
                                        f.delete();
                                    }
                                }
                                for (File f : hrdFilebt.listFiles()) {
                                    if (f.toString().contains("HRD")) {
                                        f.delete();
                                    }
                                }
                            } else if (SRDFilesD.exists()) {
                                for (File f : srdFile.listFiles()) {
                                    if (f.toString().contains("SRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mmdFile.listFiles()) {
                                    if (f.toString().contains("MMD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mrdFile.listFiles()) {
                                    if (f.toString().contains("MRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : undFile.listFiles()) {
                                    if (f.toString().contains("UND")) {
                                        f.delete();
                                    }
                                }
                                for (File f : hrdFile.listFiles()) {
                                    if (f.toString().contains("HRD")) {
                                        f.delete();
                                    }
                                }
                            }
                        }

                        // Views may only be touched on the main thread. getActivity() must still
                        // return the activity here, or the run ends in the catch without a
                        // refresh.
                        getActivity().runOnUiThread(() -> {
                            etScanCounter.setText(scan_tags.size() + "");
                            stock_found_count.setText(found_size + "");
                            stock_missing_count.setText(missing_size + "");
                            stock_extra_count.setText(extra_size + "");
                            if (PrefUtils.getMismatchStatus(context))
                                stock_missmatch_count.setText(missmatch_size + "");
                            else
                                stock_missmatch_count.setText("0");

                            stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + cloud_total_size);

                            // When extra and mismatch are turned off, both counters show "-",
                            // replacing the values set just above.
                            if (!IceAdvance.isExtraMismatch){
                                stock_extra_count.setText("-");
                                stock_missmatch_count.setText("-");
                            }
                            foundStatus.setVisibility(View.VISIBLE);
                            // Integer percentage of stock found, 0 when there is no stock.
                            // Example: 7 found of 20 gives 35.
                            int look = cloud_total_size == 0 ? 0 : found_size * 100 / cloud_total_size;
                            foundStatus.setProgress(look);
                            flipCard();
                            if (srdFile != null) {
                                new SingleMediaScanner(context, srdFile);
                            }
                            if (srdFilebt != null) {
                                new SingleMediaScanner(context, srdFilebt);
                            }

                            // On success, the progress dialog closes only after every counter has
                            // been updated.
                            spotAlertSyncSrd.dismiss();
                        });

                    } catch (Exception e) {
                        // A failure anywhere in the run closes the dialog and reports the
                        // exception; tables and counts already written by then stay as they are.
                        spotAlertSyncSrd.dismiss();
                        UnCaughtException unCaughtException = new UnCaughtException(context);
                        unCaughtException.uncaughtException(null, e);
                    }
                }


            };
            srdDataThread.start();

        } catch (Exception e) {
            spotAlertSyncSrd.dismiss();
            UnCaughtException unCaughtException = new UnCaughtException(context);
            unCaughtException.uncaughtException(null, e);
        }
    }
}

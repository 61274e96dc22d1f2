package com.solravia.iceadvance.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.MainActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UserUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stock-check screen that receives UHF tag reads through readTags and collects each new tag with
 * the date, location, zone and read order into static maps shared across instances.
 */
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    private static String startPrefix;
    private static boolean isMultiple;

    public static String menu_name;
    public static MaisonEncrypt maisonEncrypt;
    public static TagitEncrypt tagitEncrypt;
    public static TEncrypt tEncrypt;
    /**
     * Keyed by the tag string after any trimming or prefix replacement, so it is also the
     * duplicate check when filtering while scanning.
     */
    public static ConcurrentHashMap<String, StockHolder> scan_tags;

    /**
     * Used only when filterWhileScanning is off: maps each raw read to the zone it was taken in,
     * and is the duplicate check in that mode.
     */
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck;

    EditText etZone;
    TextView etScanCounter;
    Spinner location_spinner;

    public static int index;
    private String zone;

    public static String sqlitedate;

    private boolean clientuidM2, clientuidK;

    public static Handler handler;
    public static ArrayList<String> temp_scan_tags;


    private ArrayList<String> zoneList;
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;

    /**
     * Zero means the timer has not started; the first accepted tag sets it.
     */
    public static long startScanTime;
    public static long strtstdt, totalStartScanTime;
    public static boolean stockdate;
    private Handler jobHandler;
    Runnable sweetAlertRunnable;
    private String stock_location;
    private List<String> startPrefixList;
    private Boolean flagExecuted;
    private Runnable timerRunnable;

    private Runnable totalTimerRunnable;


    private boolean mIsBackVisible;


    /**
     * Reads are dropped while a clear/load is running or while a zone still has to be scanned.
     * Otherwise each new tag is recorded once, for the selected location and the zone in etZone.
     */
    @Override
    public void readTags(String data) {
        Log.e("TAG", "readTags: " + data);
        // Each read pushes sweetAlertRunnable another 3 seconds back, so it runs only once reads
        // have stopped for 3 seconds.
        if (IceAdvance.enableClearLoad) {
            jobHandler.removeCallbacks(sweetAlertRunnable);
            jobHandler.postDelayed(sweetAlertRunnable, 3000);
            return;
        }
        if (mIsBackVisible)
            flipCard();
        // With the zone-tag switch on and no zone entered, reads are only looked at as zone tags
        // and no stock is recorded.
        if (etZone != null && etZone.getText().toString().trim().isEmpty() && PrefUtils.getzoneTagSwitchStatus(IceAdvance.getInstance())) {
            if (!filterWhileScanning)
                data = decodeInventory(data, 0);
            if (data == null)
                return;

            // Anything from the first "?" on is dropped, e.g. "AB12?X" becomes "AB12".
            if (data.contains("?"))
                data = data.substring(0, data.indexOf("?"));
            // Only the first configured prefix is checked for a zone tag
            Iterator<String> prefixIterator = startPrefixList.iterator();
            if (prefixIterator.hasNext()) {
                String startPrefix = prefixIterator.next();
                if (data.startsWith(startPrefix + "ZONE")) {
                    // The 4 skips "ZONE": with prefix "AB", the read "ABZONE7" sets zone "7".
                    zone = data.substring(startPrefix.length() + 4);
                    etZone.setText(zone);
                }
            }
            // The prompt is checked again after 3 seconds, so a zone tag read in the meantime
            // stops the toast from showing.
            if(!flagExecuted) {
                if (etZone.getText().toString().trim().isEmpty()) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (etZone.getText().toString().trim().isEmpty()) {
                            flagExecuted = true; // Set flag to prevent duplicate execution
                            getActivity().runOnUiThread(() -> {
                                Toast.makeText(context,getResources().getString(  R.string.pls_scan_zone),Toast.LENGTH_SHORT).show();
                            });                        }
                    }, 3000); // 3000ms = 3 seconds delay
                }
            }
        } else {
            zone = "";
            if (!etZone.getText().toString().trim().isEmpty()) {
                zone = etZone.getText().toString().trim();
            }
            stock_location = location_spinner.getSelectedItem().toString();
            // "All" is stored as an empty location, which also makes "" the key in
            // scannedLocZoneHashMap.
            if (location_spinner.getSelectedItem().toString().equals("All")) {
                stock_location = "";
            } else {
                stock_location = location_spinner.getSelectedItem().toString();
            }
            if (isMultiple) {
                if (filterWhileScanning) {
                    // The first prefix that passes records the tag and returns. A prefix that
                    // fails the start check moves on to the next, but a failed clientuidM2 check
                    // or a duplicate ends the whole read.
                    for (String startPrefix : startPrefixList) {
                        if (!data.startsWith(startPrefix) && !clientuidM2)
                            continue;
                        if (data.startsWith(startPrefix + "ZONE"))
                            continue;
                        // All timers start only on the first accepted tag, so zone tags and
                        // rejected reads never start them.
                        if (startScanTime == 0) {
                            startScanTime = Calendar.getInstance().getTimeInMillis();
                        }
                        if (totalStartScanTime == 0) {
                            totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                        }
                        if (!stockdate) {
                            strtstdt = System.currentTimeMillis();
                            stockdate = true;
                        }
                        if (clientuidK) {
                            // Keeps the prefix plus 8 characters, e.g. 10 characters for prefix
                            // "AB". The read must be at least that long, or substring throws.
                            data = data.substring(0, startPrefix.length() + 8);
                        }

                        if (clientuidM2) {
                            // Accepted only when the prefix appears after the start; every
                            // occurrence is replaced by "?", e.g. "12AB34" with prefix "AB"
                            // becomes "12?34".
                            if (data.contains(startPrefix) && !data.startsWith(startPrefix)) {
                                data = data.replace(startPrefix, "?");

                            } else
                                return;
                        }
                        if (scan_tags.containsKey(data))
                            return;
                        // index goes up once per accepted tag, so it gives the order in which tags
                        // were first read.
                        scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                        etScanCounter.setText("" + scan_tags.size());
                        index++;
                        // zoneList holds each non-empty zone once; empty zones are never stored
                        // here or in scannedLocZoneHashMap.
                        if (!zoneList.contains(zone)) {
                            if (!UserUtils.isEmpty(zone)) {
                                zoneList.add(zone);
                            }
                        }
                        if (UserUtils.isEmpty(zone)) {
                        } else if (scannedLocZoneHashMap.containsKey(stock_location.toUpperCase())) {
                            HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(stock_location.toUpperCase());
                            encodedZoneList.add(zone);
                            scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodedZoneList);
                        } else {
                            HashSet<String> encodeZoneList = new HashSet<>();
                            encodeZoneList.add(zone);
                            scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodeZoneList);
                        }
                        temp_scan_tags.add(data);
                        ((MainActivity) getActivity()).resetDisconnectTimer();
                        if (PrefUtils.getBeepStatus(context))
                            playTone();
                        return;
                    }
                } else {
                    // No prefix checks or trimming here: the raw read is stored and is its own
                    // duplicate key.
                    if (hexNdecodeMapStockCheck.containsKey(data))
                        return;
                    if (startScanTime == 0) {
                        startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (totalStartScanTime == 0) {
                        totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                    }
                    if (!stockdate) {
                        strtstdt = System.currentTimeMillis();
                        stockdate = true;
                    }
                    scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                    etScanCounter.setText("" + scan_tags.size());
                    index++;
                    if (!zoneList.contains(zone)) {
                        if (!UserUtils.isEmpty(zone)) {
                            zoneList.add(zone);
                        }
                    }
                    if (UserUtils.isEmpty(zone)) {
                    } else if (scannedLocZoneHashMap.containsKey(stock_location.toUpperCase())) {
                        HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(stock_location.toUpperCase());
                        encodedZoneList.add(zone);
                        scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodedZoneList);
                    } else {
                        HashSet<String> encodeZoneList = new HashSet<>();
                        encodeZoneList.add(zone);
                        scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodeZoneList);
                    }

                    temp_scan_tags.add(data);
                    ((MainActivity) getActivity()).resetDisconnectTimer();
                    if (PrefUtils.getBeepStatus(context))
                        playTone();

                    // Recorded last, so a read only counts as seen after all its bookkeeping is
                    // done.
                    hexNdecodeMapStockCheck.put(data, zone);
                }
            } else {
                // Single-prefix mode checks only startPrefix, not startPrefixList.
                if (filterWhileScanning) {
                    if (!data.startsWith(startPrefix) && !clientuidM2)
                        return;
                    if (data.startsWith(startPrefix + "ZONE"))
                        return;
                    if (startScanTime == 0) {
                        startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (totalStartScanTime == 0) {
                        totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                    }
                    if (!stockdate) {
                        strtstdt = System.currentTimeMillis();
                        stockdate = true;
                    }
                    if (clientuidK) {
                        data = data.substring(0, startPrefix.length() + 8);
                    }


                    if (clientuidM2) {
                        if (data.contains(startPrefix) && !data.startsWith(startPrefix))
                            data = data.replace(startPrefix, "?");
                        else
                            return;
                    }
                    if (scan_tags.containsKey(data))
                        return;
                    scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                    etScanCounter.setText("" + scan_tags.size());
                    index++;
                    if (!zoneList.contains(zone)) {
                        if (!UserUtils.isEmpty(zone)) {
                            zoneList.add(zone);
                            if (scannedLocZoneHashMap.containsKey(stock_location.toUpperCase())) {
                                HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(stock_location.toUpperCase());
                                encodedZoneList.add(zone);
                                scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodedZoneList);
                            } else {
                                HashSet<String> encodeZoneList = new HashSet<>();
                                encodeZoneList.add(zone);
                                scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodeZoneList);
                            }
                        }
                    } else if (!UserUtils.isEmpty(zone)) {
                        if (scannedLocZoneHashMap.containsKey(stock_location.toUpperCase())) {
                            HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(stock_location.toUpperCase());
                            encodedZoneList.add(zone);
                            scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodedZoneList);
                        } else {
                            HashSet<String> encodeZoneList = new HashSet<>();
                            encodeZoneList.add(zone);
                            scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodeZoneList);
                        }
                    }

                    temp_scan_tags.add(data);

                    ((MainActivity) getActivity()).resetDisconnectTimer();
                    if (PrefUtils.getBeepStatus(context))
                        playTone();
                } else {
                    if (hexNdecodeMapStockCheck.containsKey(data))
                        return;
                    if (startScanTime == 0) {
                        startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (totalStartScanTime == 0) {
                        totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                    }
                    if (!stockdate) {
                        strtstdt = System.currentTimeMillis();
                        stockdate = true;
                    }
                    scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                    index++;
                    if (!zoneList.contains(zone)) {
                        if (!UserUtils.isEmpty(zone)) {
                            zoneList.add(zone);
                            if (scannedLocZoneHashMap.containsKey(stock_location.toUpperCase())) {
                                HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(stock_location.toUpperCase());
                                encodedZoneList.add(zone);
                                scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodedZoneList);
                            } else {
                                HashSet<String> encodeZoneList = new HashSet<>();
                                encodeZoneList.add(zone);
                                scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodeZoneList);
                            }
                        }
                    } else if (!UserUtils.isEmpty(zone)) {
                        if (scannedLocZoneHashMap.containsKey(stock_location.toUpperCase())) {
                            HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(stock_location.toUpperCase());
                            encodedZoneList.add(zone);
                            scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodedZoneList);
                        } else {
                            HashSet<String> encodeZoneList = new HashSet<>();
                            encodeZoneList.add(zone);
                            scannedLocZoneHashMap.put(stock_location.toUpperCase(), encodeZoneList);
                        }
                    }
                    temp_scan_tags.add(data);
                    etScanCounter.setText("" + scan_tags.size());

                    hexNdecodeMapStockCheck.put(data, zone);

                    ((MainActivity) getActivity()).resetDisconnectTimer();
                    if (PrefUtils.getBeepStatus(context))
                        playTone();
                }
            }
        }
    }


    /**
     * The first client UID match wins, tried in the order HEXSCAN, OLD, MAISON, and each of these
     * needs an empty client key. Any non-empty key uses tagitEncrypt. HEXSCAN returns the data
     * undecoded.
     */
    private String decodeInventory(String data, int i) {
        if (prefUtils.getClientUid(context).contains("HEXSCAN") && (prefUtils.getClientKey(context)).equals("")) {
            if (menu_name.equals("Q")) {
                // For menu "Q" the suffix "RI" plus i is appended, e.g. "X" with i 0 becomes
                // "XRI0".
                data = data + "RI" + i;
            }
        } else if (prefUtils.getClientUid(context).contains("OLD") && (prefUtils.getClientKey(context)).equals("")) {
            data = tEncrypt.convertToKey(data);
            if (menu_name.equals("Q")) {
                data = data + "RI" + i;
            }
        } else if (prefUtils.getClientUid(context).contains("MAISON") && (prefUtils.getClientKey(context)).equals("")) {
            data = maisonEncrypt.convertToKey(data);
            if (menu_name.equals("Q")) {
                data = data + "RI" + i;
            }
        } else {
            data = tagitEncrypt.PerformDecodeOperation(data);
            if (menu_name.equals("Q")) {
                data = data + "RI" + i;
            }
        }
        return data;
    }

    /**
     * Posts timerRunnable once, one second from now, on the static handler that all instances
     * share.
     */
    private void setTimer() {
        handler.postDelayed(timerRunnable, 1 * 1000);


    }

    /**
     * Posts totalTimerRunnable once, one second from now, on the same shared handler.
     */
    private void setTotalTimer() {
        handler.postDelayed(totalTimerRunnable, 1 * 1000);
    }


}

/*
 * Runs a tag search screen: the user types comma-separated tag codes, and reader reads are matched
 * against them. Each match plays a beep and updates that entry's found flag, signal strength and
 * count. Reads arrive as text from InventoryModel through the weak handler, or as TagData turned
 * into text by decodeInventory, and both routes end in readSearchTags. The targets, counters and
 * found map are static, so they outlive the fragment instance, and the typed text is stored in
 * preferences so onResume can restore it. With a connected reader, onResume also starts a task
 * that requests the device status every 60 seconds.
 */
package com.solravia.iceadvance.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.FindHolder;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.adapter.SearchIDAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UserUtils;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.TagData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SearchFragmentOld extends BaseFragment {

    private static final String TAG = "com.solravia.iceadvance.ui.fragment.SearchFragmentOld";


    private static ScheduledFuture<?> taskHandle = null;
    /**
     * Shared by every instance. startTimer only builds a scheduler while this is null, and
     * stopTimer resets both fields to null so a later start can build one again.
     */
    private static ScheduledExecutorService scheduler = null;

    /**
     * Targets read at least once since the last reset or clear.
     */
    private static ArrayList<String> searchFoundList = new ArrayList<String>();
    private static int searchCount = 0;
    /**
     * Upper-cased target codes in entry order. A read counts only if its tag is in this list.
     */
    private static ArrayList<String> searchtags = new ArrayList<String>();
    /**
     * Distinct tag texts already counted, taken after the prefix and possibly still carrying a '?'
     * suffix. Each variant therefore adds to its target's count only once.
     */
    private static ArrayList<String> searchTagArrayList = new ArrayList<>();
    /**
     * Maps each target code to how many distinct variant texts were seen for it. This is the
     * number shown as the entry's count.
     */
    private static LinkedHashMap<String, Integer> searchTagCount = new LinkedHashMap<String, Integer>();


    /**
     * Per-target display state, insertion-ordered so the list follows entry order. The adapter is
     * handed this same map object.
     */
    private static LinkedHashMap<String, FindHolder> searchfindtags = new LinkedHashMap<String, FindHolder>();

    private static int MAX_POWER = 0;

    /**
     * decodeInventory appends the RSSI only while this is "Q". onResume sets it when a reader is
     * connected.
     */
    public static String menu_name = "";

    /**
     * The signal value parsed from the text after the last "RI" of the current read.
     */
    private int RSSI;

    private EditText find_materialEditText;
    private Button find_processData, find_clear, find_reset;
    private ListView searchList;

    private SearchIDAdapter searchIDAdapter;
    private DiscreteSeekBar seekbar_progress;
    private String[] messages;
    private ViewGroup find_tag_container;
    private InventoryModel mModel;
    private String searchText = "", message = "";

    private MediaPlayer mPlayer, mPlayernear;

    /**
     * Time of the latest matching read. It is stored on the holder so the delayed check can
     * measure how long the tag has been silent.
     */
    private long startTime = 0;
    private long endTime = 0;

    private Handler handler = new Handler();

    TEncrypt tEncrypt = new TEncrypt();
    MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    TagitEncrypt tagitEncrypt = new TagitEncrypt();

    /**
     * InventoryModel delivers reader text with what == 2. Null text and text containing "No tran"
     * are ignored. A parse exception is logged rather than thrown, so one malformed read does not
     * stop the handler.
     */
    private final WeakHandler<SearchFragmentOld> mGenericModelHandler = new WeakHandler<SearchFragmentOld>(this) {
        @Override
        public void handleMessage(Message msg, SearchFragmentOld ref) {
            Debug.e(gson.toJson(msg));
            try {
                switch (msg.what) {
                    case 2:
                        message = (String) msg.obj;
                        if (!(message == null || message.contains("No tran"))) {
                            Debug.e("Message22: " + message);
                            readSearchTags(message);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Debug.e("catch Quoat Failed", e.getMessage());
            }
        }
    };

    /**
     * Filled from ValueDAO's hex-to-decoded mapping by setHexNDecodeMap. Entries are only ever
     * added here.
     */
    ConcurrentHashMap<String, String> hexNdecodeMapStockCheck = new ConcurrentHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        find_tag_container = container;
        // The layout is inflated without a parent. onActivityCreated then finds its views through
        // the saved container, after the returned view has been attached to it.
        return inflater.inflate(R.layout.fragment_search_old, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        find_materialEditText = find_tag_container.findViewById(R.id.find_materialEditText);
        searchList = find_tag_container.findViewById(R.id.searchList);
        find_processData = find_tag_container.findViewById(R.id.find_processData);
        find_clear = find_tag_container.findViewById(R.id.find_clear);
        find_reset = find_tag_container.findViewById(R.id.find_resetData);
        seekbar_progress = find_tag_container.findViewById(R.id.search_seekbar_progress);

        getCommander().addSynchronousResponder();

        mPlayer = MediaPlayer.create(context, R.raw.beep);
        mPlayernear = MediaPlayer.create(context, R.raw.beep_22);

        mModel = new InventoryModel(context);
        mModel.setCommander(getCommander());
        // Reads from the model arrive on mGenericModelHandler. The stored session value is applied
        // before updateConfiguration is called.
        mModel.setHandler(mGenericModelHandler);
        mModel.setSessionValue(prefUtils.getSession(context));
        mModel.updateConfiguration();

        mModel.setMenuName("Q"); // "Q" is the search menu

        // Because the adapter is bound to the static map, targets entered earlier reappear when
        // the fragment is recreated.
        searchIDAdapter = new SearchIDAdapter(getActivity(), R.layout.search_id_holder, searchfindtags);
        searchList.setAdapter(searchIDAdapter);

        find_processData.setOnClickListener(view -> {
            if (!UserUtils.isEmpty(find_materialEditText.getText().toString())) {
                String array[];
                // Newlines and carriage returns are removed before splitting on commas, so
                // "ab1,\nab2" becomes ["ab1","ab2"] and then the targets AB1 and AB2.
                array = find_materialEditText.getText().toString().replace("\n", "").replace("\r", "").split(",");

                List<String> strList = new ArrayList<String>(Arrays.asList(array));
                ArrayList<String> list = new ArrayList<>(strList);
                // Text that is only "\n" passes the emptiness check but splits to [""], so it
                // counts as zero entries.
                if (list.size() == 1 && UserUtils.isEmpty(list.get(0)))
                    list.clear();

                searchCount = 0;
                if (list.size() >= 1) {
                    searchCount = list.size();
                }

                for (int i = 0; i < strList.size(); i++) {
                    // Empty and already-present entries are skipped. Each new one is stored
                    // upper-cased with a fresh holder that is not found and has zero count and
                    // RSSI.
                    if (!searchtags.contains(strList.get(i).toUpperCase()) && strList.get(i).length() != 0) {
                        searchtags.add(strList.get(i).toUpperCase());
                        searchfindtags.put(strList.get(i).toUpperCase(), new FindHolder(false, 0, 0, 0));
                    }
                }

                if (array.length < 1) {
                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText("Add Items")
                            .setContentText("Please enter the tags in text field\nUse comma(,) to search mutiple tags!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    for (String str : array) {
                        if (!searchtags.contains(str.toUpperCase()) && str.length() != 0) {
                            searchtags.add(str.toUpperCase());
                            searchfindtags.put(str.toUpperCase(), new FindHolder(false, 0, 0, 0));
                        }
                    }
                    // A new adapter is set so that the list redraws with the added targets.
                    searchIDAdapter = new SearchIDAdapter(getActivity(), R.layout.search_id_holder, searchfindtags);
                    searchList.setAdapter(searchIDAdapter);
                }
            }
        });

        find_clear.setOnClickListener(view -> clearSearchDialog());

        // Keeps the targets but marks each one not found with zero count and zero RSSI.
        // searchTagCount and searchTagArrayList are left untouched, so the next read of a target
        // restores its earlier count.
        find_reset.setOnClickListener(view -> {
            if (searchfindtags.size() > 0) {
                for (String tag : searchtags) {
                    searchfindtags.get(tag).setCount(0);
                    searchfindtags.get(tag).setIsfound(false);
                    searchfindtags.get(tag).setRssi(0);
                    searchFoundList.clear();
                }
                searchIDAdapter = new SearchIDAdapter(getActivity(), R.layout.search_id_holder, searchfindtags);
                searchList.setAdapter(searchIDAdapter);
            }
        });

        find_materialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is saved, so onResume can put the same text back.
                prefUtils.putSearchText(context, "" + editable.toString());
            }
        });

    }

    /**
     * Parses a read shaped like prefix + tag + optional "?rest" + "RI" + rssi. Only the first
     * configured prefix the text starts with is used. The text must contain "RI" and end in an
     * integer, or substring or parseInt throws. For example, with prefix "P", the read
     * "PAB12?9RI-55" gives searchText "AB12?9", shortTag "AB12" and RSSI -55.
     */
    private void readSearchTags(String new_message) {
        for (String pref : UserUtils.getStartPrefixList(context)) {
            if (new_message.startsWith(pref)) {
                int riIndex = new_message.lastIndexOf("RI");
                messages = new String[]{new_message.substring(0, riIndex), new_message.substring(riIndex + 2)};
                String searchText = messages[0];
                String shortTag="";

                RSSI = Integer.parseInt(messages[1]);

                searchText = searchText.substring(pref.length());

                if(searchText.contains("?")){
                    shortTag = searchText.substring(0,searchText.indexOf("?"));
                }else{
                    shortTag = searchText;
                }

                // Each variant text is counted once. "AB12?9" and then "AB12?7" each add one to
                // AB12, while a repeat of "AB12?9" adds nothing.
                if (!searchTagArrayList.contains(searchText) && searchtags.contains(shortTag)) {
                    searchTagArrayList.add(searchText);
                    if(searchText.startsWith(shortTag)){
                        if (searchTagCount.containsKey(shortTag)) {
                            searchTagCount.put(shortTag, searchTagCount.get(shortTag) + 1);
                        } else {
                            searchTagCount.put(shortTag, 1);
                        }
                    }
                }

                // From here on, the lookup key is the part before '?', which is the same as
                // shortTag.
                if(searchText.contains("?")){
                    searchText = searchText.substring(0,searchText.indexOf("?"));
                }

                if (searchtags.contains(searchText)) {

                    if (searchfindtags.get(searchText) != null) {
                        startTime = Calendar.getInstance().getTimeInMillis();

                        if (!searchFoundList.contains(searchText))
                            searchFoundList.add(searchText);

                        // A target that is already found plays the near beep and refreshes its
                        // values. A first find plays the other beep and sets the found flag.
                        if (searchfindtags.get(searchText).isfound()) {
                            mPlayernear.start();
                            searchfindtags.get(searchText).setRssi(RSSI);
                            searchfindtags.get(searchText).setCount(searchTagCount.get(shortTag));
                            searchfindtags.get(searchText).setStartTime(startTime);
                        } else {
                            mPlayer.start();
                            searchfindtags.get(searchText).setIsfound(true);
                            searchfindtags.get(searchText).setRssi(RSSI);
                            searchfindtags.get(searchText).setStartTime(startTime);
                            searchfindtags.get(searchText).setCount(searchTagCount.get(shortTag));
                        }
                        String finalSearchText = searchText;
                        // The adapter update is posted to the UI thread, whichever thread
                        // delivered the read.
                        getActivity().runOnUiThread(() -> searchIDAdapter.updateListData(finalSearchText));
                    }

                    String finalShortTag = shortTag;

                    // Reset the tag's found state if it has not been seen again for about 3 seconds
                    Runnable runnable = () -> {
                        endTime = Calendar.getInstance().getTimeInMillis();
                        if (searchfindtags.get(finalShortTag) != null) {
                            // Every read schedules its own check 3000 ms later, and a check clears
                            // the flag only if the latest read is at least 2999 ms old. For
                            // example, reads at 0 ms and 1000 ms leave the tag found at the 3000
                            // ms check and clear it at 4000 ms if no newer read came.
                            if ((endTime - searchfindtags.get(finalShortTag).getStartTime()) >= 2999) {
                                searchfindtags.get(finalShortTag).setIsfound(false);
                                searchfindtags.get(finalShortTag).setRssi(0);
                                searchIDAdapter.notifyDataSetChanged();
                            }
                        }
                    };
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 3000);
                }
                // Stops at the first matching prefix, so each read is processed at most once.
                break;
            }
        }
    }



    private void clearSearchDialog() {
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(getContext());
        qustomDialogBuilder.setTitle("Tagit Ice Advance");
        qustomDialogBuilder.setMessage("Confirm Clear !");
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setNegativeButton("No", (dialog, i) -> {
        });
        // Yes empties every static target and counter collection and the saved text. No does
        // nothing.
        qustomDialogBuilder.setPositiveButton("Yes", (dialog, i) -> {

            searchTagCount.clear();
            searchTagArrayList.clear();
            searchfindtags.clear();
            searchtags.clear();
            searchFoundList.clear();
            prefUtils.putSearchText(getContext(), "");
            searchIDAdapter.notifyDataSetChanged();
            find_materialEditText.setText("");

        });
        qustomDialogBuilder.show();
    }

    @Override
    public void onDestroy() {
        // Frees both beep players, which onActivityCreated creates anew.
        if (mPlayer != null)
            mPlayer.release();
        if (mPlayernear != null)
            mPlayernear.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mModel.setEnabled(true);
        IceAdvance.getInstance().setSearchVisibility(true, new SearchFragmentNew());

        // Restores the saved text and recounts its entries. Unlike the process button, it adds
        // nothing to the targets, which stay in the static collections anyway.
        find_materialEditText.setText(prefUtils.getSearchText(context));
        try {
            String array[];
            array = find_materialEditText.getText().toString().replace("\n", "").replace("\r", "").split(",");
            List<String> strList = new ArrayList<String>(Arrays.asList(array));
            ArrayList<String> list = new ArrayList<>(strList);

            if (list.size() == 1 && UserUtils.isEmpty(list.get(0)))
                list.clear();

            searchCount = 0;
            if (list.size() >= 1) {
                searchCount = list.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only with a connected reader does it switch decodeInventory into search mode, load the
        // hex map and start polling.
        if (IceAdvance.getInstance().getReader() != null)
            if (IceAdvance.getInstance().getReader().isConnected()) {
                menu_name = "Q";

                setHexNDecodeMap();

                startTimer();
            }

    }

    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    @Override
    public void onPause() {
        IceAdvance.getInstance().setSearchVisibility(false, new SearchFragmentNew());
        mModel.setEnabled(false);
        super.onPause();
    }

    @Override
    public void onStart() {
        // Warns only when neither the commander nor the reader is connected.
        if (IceAdvance.getInstance().getCommander() == null || (IceAdvance.getInstance().getCommander() != null && !IceAdvance.getInstance().getCommander().isConnected()))
            if (IceAdvance.getInstance().getReader() == null || (IceAdvance.getInstance().getReader() != null && !IceAdvance.getInstance().getReader().isConnected()))
                Toast.makeText(context, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
        super.onStart();
    }


    /**
     * Starts polling the reader's device status
     */
    public void startTimer() {
        // The null guard means repeated resumes share one scheduler. Its first tick runs
        // immediately.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);

            // Requests the device status every 60 seconds
            final Runnable tickGenerator = () -> {
                try {
                    if (IceAdvance.getInstance().getReader() != null) {

                        IceAdvance.getInstance().getReader().Config.getDeviceStatus(true, true, false);

                    } else {
                        // With no reader, polling stops itself and resets the static fields, so a
                        // later startTimer can begin again.
                        stopTimer();
                    }
                } catch (InvalidUsageException | OperationFailureException e) {
                    e.printStackTrace();
                }
            };
            taskHandle = scheduler.scheduleAtFixedRate(tickGenerator, 0, 60, TimeUnit.SECONDS);
        }
    }

    public void stopTimer() {
        if (taskHandle != null) {
            // cancel(true) interrupts a tick that is running before the pool is shut down.
            taskHandle.cancel(true);
            scheduler.shutdown();
        }

        taskHandle = null;
        scheduler = null;
    }


    public void setHexNDecodeMap() {
        // The copy is posted to the current thread's looper instead of running inline, so it
        // happens after the calling method returns.
        new Handler().post(() -> {
            hexNdecodeMapStockCheck.putAll(ValueDAO.getInstance().getHexNdecodeHashMap());
            Debug.e("Hex: init size: " + hexNdecodeMapStockCheck.size());
        });
    }


    public void searchFragScanning(TagData tagData) {
        // Each TagData read is decoded to text and then parsed exactly like a message from the
        // model.
        readSearchTags(decodeInventory(tagData.getTagID(), tagData.getPeakRSSI()));
    }


    private String decodeInventory(String tagID, int peakRSSI) {
        // The client key must be empty for any of the first three branches. A client UID
        // containing "HEXSCAN" keeps the raw ID, "OLD" uses TEncrypt and "MAISON" uses
        // MaisonEncrypt, tested in that order. Anything else, including any non-empty key, uses
        // TagitEncrypt. In search mode, ID "E200" with RSSI -48 under HEXSCAN gives "E200RI-48".
        if (prefUtils.getClientUid(context).contains("HEXSCAN") && prefUtils.getClientKey(context).equals("")) {
            if (menu_name.equals("Q"))
                return tagID + "RI" + peakRSSI;
            else
                return tagID;
        } else if (prefUtils.getClientUid(context).contains("OLD") && prefUtils.getClientKey(context).equals("")) {
            if (menu_name.equals("Q"))
                return tEncrypt.convertToKey(tagID) + "RI" + peakRSSI;
            else
                return tEncrypt.convertToKey(tagID);
        } else if (prefUtils.getClientUid(context).contains("MAISON") && prefUtils.getClientKey(context).equals("")) {
            if (menu_name.equals("Q"))
                return maisonEncrypt.convertToKey(tagID) + "RI" + peakRSSI;
            else
                return maisonEncrypt.convertToKey(tagID);
        } else {
            if (menu_name.equals("Q"))
                return tagitEncrypt.PerformDecodeOperation(tagID) + "RI" + peakRSSI;
            else
                return tagitEncrypt.PerformDecodeOperation(tagID);
        }
    }

}

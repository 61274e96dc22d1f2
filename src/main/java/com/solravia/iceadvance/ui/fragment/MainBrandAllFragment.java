/*
 * Shows the missing items of one main brand and category, both read from the hosting
 * MissingBrandSubBrandTabsActivity, in a list backed by tempmissingList that is reloaded from
 * ValueDAO on a background thread at each start, on the search button and when a search is
 * cleared. Tapping a row edits a per-item remark kept in missing_remarks_map and saved as JSON in
 * preferences. When the move switch is on, long-pressing moves a chosen quantity to found, while
 * addAllToFound moves every selected item whole; both add StockHolder entries to scan_data,
 * rewrite the scan and found tables, record reasons in the moved list and adjust counters in
 * PrefUtils. filterList shows search_listview over tempList, and the activity drives select-all,
 * search and footer updates through the implemented interfaces.
 */
package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.activity.MissingBrandSubBrandTabsActivity;
import com.solravia.iceadvance.ui.adapter.MissingAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.MyAutoCompleteTextView;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the three callback interfaces so that MissingAdapter and the hosting activity can
 * report selection counts, hand over the selected tag list and toggle select-all;
 * onActivityCreated registers this fragment with the activity for the select-all callback.
 */
public class MainBrandAllFragment extends Fragment implements MissingCount, AddToSearch, SelectAllData {

    ListView missing_list,search_listview;
    ArrayAdapter locationMainAdapter;
    Spinner location_spinner;
    MissingAdapter missingAdapter;
    /**
     * Count of missing units: read from preferences in onViewCreated, replaced by the per-location
     * count when the search button is pressed, and lowered by each moved quantity. load compares
     * the adapter's row count against it.
     */
    int TOTAL_COUNT;
    ProgressBar pbLoading;
    private Button search_btn;
    private ViewGroup container;
    private ArrayList<String> locationList = new ArrayList<>();
    private ArrayList<String> locationMainList = new ArrayList<>();
    /**
     * location and zone are set by a move dialog's spinner and remarks field and copied into every
     * StockHolder that the confirm button creates; sqlitedate and date_new hold the move time in
     * the two formats below.
     */
    String location, zone,sqlitedate,date_new;
    /**
     * Underscore and dash form, written to date_new when a move is confirmed.
     */
    SimpleDateFormat sqlitedateformat = new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US);
    /**
     * Sortable form stored as the date of each StockHolder created by a move.
     */
    SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Rows of the main list. Each MissingAdapter built for missing_list wraps this same list
     * object, so it is refilled with clear and addAll and never reassigned.
     */
    ArrayList<CloudHolder> tempmissingList = new ArrayList<CloudHolder>();
    /**
     * Search results filled by filterList; the search_listview adapter wraps this list, and
     * search-row long-presses are mapped back to tempmissingList by item code.
     */
    ArrayList<CloudHolder> tempList = new ArrayList<CloudHolder>();
    int PAGE_SIZE = 200;
    PrefUtils preferences = new PrefUtils();
    /**
     * Read by load: while true, load reports that no further rows are wanted.
     */
    protected boolean loading = false;
    /**
     * Found rows loaded when a move dialog opens; after a confirmed move the found table is
     * deleted and rewritten from this list.
     */
    ArrayList<CloudHolder> foundList = new ArrayList<CloudHolder>();
    LinearLayout llFilter;
    /**
     * Item key to stock record. Replaced by ValueDAO's scan list when a move dialog opens,
     * extended on confirm, then written back as the whole scan table.
     */
    ConcurrentHashMap<String, StockHolder> scan_data = new ConcurrentHashMap<>();
    /**
     * Longest of the comma-separated client keys, passed to UserUtils.getItemCode when moves build
     * item keys.
     */
    String startPrefix;
    /**
     * Item code to remark text. A background thread fills it from the JSON in preferences while
     * the UI thread reads and writes it, so every access locks on the map itself.
     */
    private HashMap<String, String> missing_remarks_map = new HashMap<String, String>();
    private Gson gson = new Gson();
    protected View footerView;
    boolean selectAll = false;
    /**
     * Item codes checked for search or move. The same list object is handed to every
     * MissingAdapter created here, and passArrayListData can replace it with the adapter's list.
     */
    ArrayList<String> selected_tags = new ArrayList<>();
    private List<String> startPrefixList = new ArrayList<String>();
    private SpotsDialog spotAlertSearch;
    /**
     * Main brand and category taken from the host activity in onViewCreated; each reload of the
     * list and the select-all query use them.
     */
    String mainBrand="";
    String category_name="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as tempmissingList and
        // selected_tags survive a rotation and onDestroy runs only when the fragment is really
        // removed.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.missing_all_layouts, container, false);
        // The parent container is kept because onViewCreated looks up every view through it and
        // not through the inflated view.
        this.container = container;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting count from preferences; the search button replaces it with a per-location
        // figure.
        TOTAL_COUNT = preferences.getMissingListCount(getActivity());
        pbLoading = (ProgressBar) container.findViewById(R.id.frag_missing_all_pb);
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView =  layoutInflater.inflate(R.layout.footer, null, false);
        missing_list = (ListView) container.findViewById(R.id.missing_listview);
        search_listview=(ListView)container.findViewById(R.id.search_listview);
        // Starts over an empty tempmissingList; onStart fills it and sets a fresh adapter once the
        // background load returns.
        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempmissingList, MainBrandAllFragment.this, MainBrandAllFragment.this, selected_tags, selectAll);
        missingAdapter.setMapZone(UserUtils.mapZone);
        missing_list.setAdapter(missingAdapter);
        missingAdapter.notifyDataSetChanged();

        location_spinner = (Spinner) container.findViewById(R.id.location_spinner);
        locationMainList.clear();
        locationMainList.addAll(ValueDAO.getInstance().getLocationList());
        search_btn = (Button) container.findViewById(R.id.search_btn);
        //Get Main brand and category

        MissingBrandSubBrandTabsActivity _obj_missingTab = (MissingBrandSubBrandTabsActivity) getActivity();
        // The cast requires the host to be MissingBrandSubBrandTabsActivity, otherwise a
        // ClassCastException is thrown here; the brand and category read here fix which items
        // every later load returns.
        mainBrand = _obj_missingTab.getMainBrand();
        category_name =_obj_missingTab.getCategory();
        Debug.e("Main" + mainBrand + "  Cat:" + category_name);

        llFilter = (LinearLayout) container.findViewById(R.id.location_filter);
        // The location filter row stays hidden even though its spinner is filled below.
        llFilter.setVisibility(View.GONE);
        // "All" is put at index 0 unless the location list already contains it, so the spinner's
        // first entry is the unfiltered choice that onStart resets to.
        if (!locationMainList.contains("All"))
            locationMainList.add(0, "All");
        locationMainAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, locationMainList);
        location_spinner.setAdapter(locationMainAdapter);

        // Progress dialog shown and dismissed around moveTagsToSearch.
        spotAlertSearch =new SpotsDialog(getActivity(),getString(R.string.s_adding_to_search),R.style.SpotsDialogDefault);

        missing_list.setLongClickable(true);

        //Get Start Prefix, the longest one is used
        startPrefix = preferences.getClientKey(getContext());
        startPrefixList.clear();
        // A key list such as "AB,ABCD,AB" splits to [AB, ABCD] with repeats dropped; a key without
        // commas becomes the only entry.
        if (startPrefix.contains(",")) {
            String[] array = startPrefix.split(",");
            for (String startPrefix : array) {
                if (!startPrefixList.contains(startPrefix))
                    startPrefixList.add(startPrefix);
            }
        } else {
            startPrefixList.add(startPrefix);
        }
        // Sorts by length, longest first: [AB, ABCD] becomes [ABCD, AB], so get(0) picks the
        // longest; equal lengths keep their order because the sort is stable.
        Collections.sort(startPrefixList, (s, t1) -> t1.length() - s.length());
        startPrefix = startPrefixList.get(0);

        // Cleared on the UI thread before the loader thread starts, so remarks removed from
        // preferences since the last load do not linger.
        synchronized (missing_remarks_map) {
            missing_remarks_map.clear();
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading and parsing the saved JSON happens off the UI thread; the lock keeps
                // showRemarksAlertDialog from reading the map halfway through putAll.
                if (preferences.getMissingRemarks(getActivity()) != null) {
                    synchronized (missing_remarks_map) {
                        // Gson parses into a HashMap; the values showRemarksAlertDialog writes are
                        // strings, so they come back as strings.
                        missing_remarks_map.putAll(gson.fromJson(preferences.getMissingRemarks(getActivity()), HashMap.class));
                    }
                }
            }
        });
        t.start();

        missing_list .setOnScrollListener(new  AbsListView.OnScrollListener() {



            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {



            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {


            }
        });


        ////////////////////Move to found/////////////////
        if (PrefUtils.getMoveSwitchStatus(getActivity())) {
            // The move switch is read only when the view is created, so toggling it takes effect
            // the next time the view is built; a long press at position n moves tempmissingList
            // row n.
            missing_list.setOnItemLongClickListener((adapterView, view1, position, id) -> {
                addToFound(position);
                return true;
            });
        }
        ////////////////////////////////////////////
        missing_list.setOnItemClickListener((parent, view1, position, id) -> {
            // showRemarksAlertDialog resolves the position through missingAdapter, which wraps
            // tempmissingList unless a search has replaced it.
            showRemarksAlertDialog(position);
        });

        search_listview.setOnItemClickListener((adapterView, view1, position, id) -> {
            // After filterList, missingAdapter wraps tempList, so a search-row position is read
            // from the search results.
            showRemarksAlertDialog(position);
        });


        ////////////////////Move to found/////////////////
        if(PrefUtils.getMoveSwitchStatus(getActivity())) {
            search_listview.setOnItemLongClickListener((adapterView, view1, position, id) -> {
                // Search rows are a separate list, so the row's item code is looked up in
                // tempmissingList to get the index that addToFound expects.
                int index = indexInMissingList(tempList.get(position).getItem_Code());
                // A result whose code is not in the main list gives -1, and the long press then
                // does nothing but consume the event.
                if (index >= 0)
                    addToFound(index);
                return true;
            });
        }
        ////////////////////////////////////////////////

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Touches are blocked and the spinner shown until the background load posts back
                // and clears the flag.
                pbLoading.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The selected location and the activity are captured on the UI thread before the
                // worker starts, because the worker must not touch views.
                final String _location = location_spinner.getSelectedItem().toString();
                final android.app.Activity _activity = getActivity();
                Thread thread = new Thread(() -> {
                    // Copied into a new list on the worker, so the shared tempmissingList is
                    // changed only on the UI thread below.
                    final List<CloudHolder> _items = new ArrayList<CloudHolder>(ValueDAO.getInstance().getMainBrandAllItems(mainBrand, category_name));
                    //for displaying number of items along with location
                    TOTAL_COUNT = ValueDAO.getInstance().getMissingTotalCountByLocation(_location);
                    System.out.println("@@@TOTALCOUNT="+TOTAL_COUNT);
                    _activity.runOnUiThread(() -> {
                        // The fragment may have been detached while the query ran; returning early
                        // avoids using a null activity.
                        if (getActivity() == null)
                            return;
                        tempmissingList.clear();
                        tempmissingList.addAll(_items);
                        // A new adapter is built so it picks up the current selectAll flag and
                        // selected_tags list.
                        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempmissingList, MainBrandAllFragment.this, MainBrandAllFragment.this, selected_tags, selectAll);
                        missingAdapter.setMapZone(UserUtils.mapZone);
                        missing_list.setAdapter(missingAdapter);
                        missingAdapter.notifyDataSetChanged();
                        pbLoading.setVisibility(View.GONE);
                        // Re-enables touches blocked by the click handler.
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    });
                });
                thread.start();
            }
        });
    }



    @Override
    public void onResume() {
        // Also runs right after the first onViewCreated, so the remarks are loaded from
        // preferences again each time the fragment returns to the foreground.
        super.onResume();
        //Reload the saved missing remarks
        synchronized (missing_remarks_map) {
            missing_remarks_map.clear();
        }
        Thread t = new Thread(() -> {
            if (preferences.getMissingRemarks(getActivity()) != null) {
                synchronized (missing_remarks_map) {
                    missing_remarks_map.putAll(gson.fromJson(preferences.getMissingRemarks(getActivity()), HashMap.class));
                }
            }
        });
        t.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MissingBrandSubBrandTabsActivity _mbstActivity = (MissingBrandSubBrandTabsActivity) getActivity();
        // Registers this fragment so the activity's select-all control calls selectAllStatus here.
        _mbstActivity.setSelectAllListener(MainBrandAllFragment.this);
    }

    /**
     * Opens the move dialog for tempmissingList row position. On confirm it creates one scan entry
     * per moved unit, lowers the row's quantity or removes the row when none is left, adjusts the
     * scan, index and missing counters in preferences, and rewrites the found and scan tables
     * before recording the reasons in the moved list.
     */
    public void addToFound(final int position) {
        // zone stays null until the remarks field changes; a null zone is stored as an empty
        // string in each StockHolder.
        zone = null;
        scan_data.clear();
        foundList.clear();
        // The cleared map is replaced by ValueDAO's current scan list, which the confirm button
        // extends and writes back.
        scan_data = ValueDAO.getInstance().getScanList();
        // custom dialog
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(getContext());
        qustomDialogBuilder.setTitle(getString(R.string.app_name));
        qustomDialogBuilder.setMessage(getString(R.string.s_move_to_found_tags));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_move_missing_item, null);
        Spinner location_spinner = (Spinner) dialogView.findViewById(R.id.location_spinner);
        final EditText remarksText = (EditText) dialogView.findViewById(R.id.remarksText);
        final EditText editText_quantity = (EditText) dialogView.findViewById(R.id.editText_quantity);
        final MyAutoCompleteTextView editText_reason = (MyAutoCompleteTextView) dialogView.findViewById(R.id.editText_reason);
        // Reason suggestions come from the move_to_found_reasons string array.
        String[] COUNTRIES = getActivity().getResources().getStringArray(R.array.move_to_found_reasons);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, COUNTRIES);
        editText_reason.setAdapter(adapter);
        editText_reason.setThreshold(0);

        locationList.clear();
        locationList.addAll(ValueDAO.getInstance().getLocationList());
        // "All" is not offered as a location for moved items; if nothing is left, "All" alone is
        // offered and maps to an empty location.
        for (int s = 0; s < locationList.size(); s++) {
            if (locationList.get(s).equalsIgnoreCase("All"))
                locationList.remove(s);
        }
        if (locationList.size() < 1)
            locationList.add("All");
        // The found list is loaded now so that the confirm step can rewrite the found table from
        // it.
        foundList = ValueDAO.getInstance().getFoundList();
        ArrayList<String> existing_found_item_codes = new ArrayList<>();
        for (int i = 0; i < foundList.size(); i++) {
            existing_found_item_codes.add(foundList.get(i).getItem_Code());
        }
        location_spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_spinner, locationList));
        // The stored stock location is treated as 1-based: a stored 1 selects spinner index 0.
        location_spinner.setSelection(PrefUtils.getStockLocation(getContext()) - 1);
        location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing "All" stores an empty location; any other choice stores its name, and
                // the confirm step copies the value into each StockHolder.
                if (locationList.get(position).equalsIgnoreCase("All"))
                    location = "";
                else
                    location = locationList.get(position);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        remarksText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remarks field feeds zone, trimmed of surrounding spaces.
                zone = s.toString().trim();
            }
        });
        qustomDialogBuilder.setCustomView(dialogView, getActivity());
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setNegativeButton(getString(R.string.w_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // No listener is passed here because a builder listener would close the dialog on every
        // press; the real handler is attached in onShow so the dialog stays open when validation
        // fails.
        qustomDialogBuilder.setPositiveButton(getString(R.string.w_yes),
                null
        );
        final android.app.AlertDialog dialogAdded = qustomDialogBuilder.create();
        dialogAdded.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collects item key to location and reason for this move; written with
                        // insertMovedList only after the counters and tables are updated.
                        HashMap<String, ManualMoveHolder> _map = new HashMap<>();
                        // Quantity is checked first, then reason; each failure sets an error on
                        // that field and leaves the dialog open.
                        if (UserUtils.isEmpty(editText_quantity.getText().toString())) {
                            editText_quantity.setError(getString(R.string.s_please_add_quantity));
                        } else if (UserUtils.isEmpty(editText_reason.getText().toString())) {
                            editText_reason.setError(getString(R.string.s_kindly_provide_the_reason_for_moving));
                        } else {
                            int _qty = Integer.parseInt(editText_quantity.getText().toString());
                            // The quantity must be from 1 to the row's quantity: with a row of 5,
                            // entering 2 or 5 passes, while 0 or 6 shows the proper-quantity
                            // error.
                            if (_qty > 0 && _qty <= tempmissingList.get(position).getQty()) {
                                dialog.dismiss();
                                // Both timestamps are taken once, so every unit moved in this
                                // confirmation shares the same date.
                                date_new = sqlitedateformat.format(new Date());
                                sqlitedate = sqlitesortformat.format(new Date());
                                // Each unit gets the next index: with a stored count of 10 and
                                // quantity 2, the units get 10 and 11 and 12 is written back as
                                // the new count.
                                int _index = PrefUtils.getIndexCount(getActivity());
                                for (int i = 0; i < _qty; i++) {
                                    ManualMoveHolder mmobj = new ManualMoveHolder();
                                    // Builds the scan key for this unit from the longest client
                                    // prefix and the row's item code.
                                    String item_key = UserUtils.getItemCode(getActivity(), startPrefix, tempmissingList.get(position).getItem_Code());
                                    // Both branches store a StockHolder under a key from
                                    // UserUtils.getItemCode; when the first key is already in
                                    // scan_data, a key is requested again and that one is used.
                                    if (!scan_data.containsKey(item_key)) {
                                        if (zone != null)
                                            scan_data.put(item_key, new StockHolder(sqlitedate, location, zone, _index));
                                        else
                                            scan_data.put(item_key, new StockHolder(sqlitedate, location, "", _index));
                                        mmobj.setLocation(location);
                                        mmobj.setReason(editText_reason.getText().toString());
                                        _map.put(item_key, mmobj);
                                    } else {
                                        String newItemKey = UserUtils.getItemCode(getActivity(), startPrefix, tempmissingList.get(position).getItem_Code());
                                        if (zone != null)
                                            scan_data.put(newItemKey, new StockHolder(sqlitedate, location, zone, _index));
                                        else
                                            scan_data.put(newItemKey, new StockHolder(sqlitedate, location, "", _index));
                                        mmobj.setLocation(location);
                                        mmobj.setReason(editText_reason.getText().toString());
                                        _map.put(newItemKey, mmobj);
                                    }
                                    _index++;
                                }
                                // Moved units count as scanned: a scan count of 40 with 2 moved
                                // becomes 42.
                                int _scanCount = preferences.getScanCount(getContext());
                                preferences.putScanCount(getContext(), _scanCount + _qty);
                                preferences.putIndexCount(getActivity(), _index);
                                int _missingCount = preferences.getMissingCount(getContext());
                                // A row reduced to zero is updated in the database and removed
                                // from the list; otherwise its quantity drops in place, so moving
                                // 2 of 5 leaves a row of 3.
                                if ((tempmissingList.get(position).getQty() - _qty) == 0) {
                                    ValueDAO.getInstance().updateMissingList(tempmissingList.get(position).getItem_Code(), tempmissingList.get(position).getQty() - _qty);
                                    tempmissingList.remove(position);
                                } else {
                                    ValueDAO.getInstance().updateMissingList(tempmissingList.get(position).getItem_Code(), tempmissingList.get(position).getQty() - _qty);
                                    tempmissingList.get(position).setQty(tempmissingList.get(position).getQty() - _qty);
                                }
                                // The missing counter in preferences and TOTAL_COUNT both drop by
                                // the moved quantity.
                                preferences.putMissingCount(getContext(), _missingCount - _qty);
                                TOTAL_COUNT -= _qty;

                                for (String ic : _map.keySet()) {
                                    System.out.println("ic=" + ic + "loc=" + _map.get(ic).getLocation() + "reason=" + _map.get(ic).getReason() + "qty=" + _map.get(ic).getQty());
                                }
                                // The found table is cleared and refilled from foundList as loaded
                                // when the dialog opened.
                                ValueDAO.getInstance().deleteAllFoundRows();
                                ValueDAO.getInstance().insertFoundList(foundList);

                                // The whole scan table is replaced by scan_data, which now holds
                                // the earlier scans plus the new units.
                                ValueDAO.getInstance().deleteAllScanRows();
                                ValueDAO.getInstance().insertScanList(scan_data);

                                ValueDAO.getInstance().insertMovedList(_map);
                                // Flags in preferences that items have been moved to found.
                                preferences.putMovedToFound(getContext(), true);
                                // The activity gets the new row count for its select-all control,
                                // then the list and footer are refreshed.
                                updateSelectAllVisibility();
                                missingAdapter.notifyDataSetChanged();
                                MissingBrandSubBrandTabsActivity _mbstActivity = (MissingBrandSubBrandTabsActivity) getActivity();
                                _mbstActivity.setFooter();

                            } else {
                                editText_quantity.setError(getString(R.string.s_kindly_add_proper_quantity));
                            }
                        }
                    }
                });
            }
        });
        dialogAdded.show();
    }

    /**
     * Reports whether another page is wanted: the last row must be visible and end inside the
     * list, the adapter must hold fewer rows than TOTAL_COUNT, and loading must be false. With
     * first 180, visible 20 and total 200, the last row is visible; if the adapter has 200 rows
     * and TOTAL_COUNT is 350, the result is true.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean flag = false;
        boolean lastItem = firstVisibleItem + visibleItemCount
                == totalItemCount
                && missing_list.getChildAt(visibleItemCount - 1) != null
                && missing_list.getChildAt(visibleItemCount - 1).getBottom() <=
                missing_list.getHeight();
        if (missingAdapter.getCount() < TOTAL_COUNT && lastItem && !loading) {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onStart() {
        // Reloads the full list every time the fragment starts, blocking touches until the worker
        // posts its result back.
        super.onStart();
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            final android.app.Activity _activity = getActivity();
            Thread thread = new Thread() {
                public void run() {
                    // Queried on the worker and copied into a local list; tempmissingList is
                    // refilled only on the UI thread.
                    final List<CloudHolder> _items = new ArrayList<CloudHolder>(ValueDAO.getInstance().getMainBrandAllItems(mainBrand, category_name));
                    Debug.e("On start: " + _items.size());
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the update when the fragment has lost its activity during the
                            // query.
                            if (getActivity() == null)
                                return;
                            tempmissingList.clear();
                            tempmissingList.addAll(_items);
                            //reset the location spinner to position 0 when the list is reloaded
                            if (location_spinner != null) {
                                // The location spinner goes back to index 0, the "All" entry added
                                // in onViewCreated, because the reloaded list is not filtered by
                                // location.
                                location_spinner.setSelection(0);
                            }

                            // A fresh adapter over tempmissingList carries the current selectAll
                            // flag and selected_tags.
                            missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempmissingList, MainBrandAllFragment.this, MainBrandAllFragment.this, selected_tags, selectAll);
                            missingAdapter.setMapZone(UserUtils.mapZone);
                            missing_list.setAdapter(missingAdapter);
                            missingAdapter.notifyDataSetChanged();
                            pbLoading.setVisibility(View.GONE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }
                    });
                }
            };
            thread.start();

    }


    /**
     * Appends the selected item codes to the comma-separated search text in preferences, skipping
     * codes already present, then clears the selection and unflags every row.
     */
    public void moveTagsToSearch(final Context context) {
        spotAlertSearch.show();
        String alltags = preferences.getSearchText(getContext());
        // Line breaks are removed before splitting so they do not become part of a stored tag.
        alltags = alltags.replace("\n", "").replace("\r", "");
        String[] tags = alltags.split(",");
        ArrayList<String> tagslist = new ArrayList<String>(Arrays.asList(tags));
        // An empty stored text splits into one empty entry, which is dropped so the list reads as
        // empty.
        if (tagslist.size() == 1 && UserUtils.isEmpty(tagslist.get(0))) {
            tagslist.clear();
        }
        // With stored "A,B" and selection [B, C], only C is appended, giving "A,B,C". With nothing
        // stored, the first new code is written alone and added to tagslist, so later codes take
        // the append branch.
        for (int i = 0; i < selected_tags.size(); i++) {
            if (!tagslist.contains(selected_tags.get(i)) && tagslist.size() > 0) {
                preferences.putSearchText(context, preferences.getSearchText(getContext()) + "," + selected_tags.get(i));
            } else if (!tagslist.contains(selected_tags.get(i)) && tagslist.size() == 0) {
                preferences.putSearchText(context, selected_tags.get(i));
                tagslist.add(selected_tags.get(i));
            }
        }
        Debug.e("###in moveto search clear3");
        // After the move the selection is cleared and each row's search flag is reset, so the list
        // redraws unchecked.
        selected_tags.clear();
        for (CloudHolder s : tempmissingList) {
            s.setMovedToSearch(false);
        }
        missingAdapter.notifyDataSetChanged();
        spotAlertSearch.dismiss();
        Toast.makeText(context, getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void selectedTagsCount(int count) {
        // Forwards the adapter's selection count to the activity, which switches its controls with
        // useViewFlipper.
        Debug.e("5",count);
        MissingBrandSubBrandTabsActivity _mbstActivity = (MissingBrandSubBrandTabsActivity) getActivity();
        _mbstActivity.useViewFlipper(count);
    }

    /**
     * Opens a remark dialog for the row at position in missingAdapter, prefilled from
     * missing_remarks_map; saving puts the text into the map and stores the whole map as JSON in
     * preferences.
     */
    public void showRemarksAlertDialog(final int position) {
        // custom dialog
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(getContext());
        qustomDialogBuilder.setTitle(getString(R.string.app_name));
        qustomDialogBuilder.setMessage(getString(R.string.s_enter_remarks));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_remarks_me_item, null);
        final EditText editTextRemarks = (EditText) dialogView.findViewById(R.id.remarkET);

        qustomDialogBuilder.setCustomView(dialogView, getActivity());
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        // Prefills the field only when a remark already exists for this item code; the read
        // happens under the map lock.
        synchronized (missing_remarks_map) {
            if (missing_remarks_map.containsKey(missingAdapter.getItem(position).getItem_Code())) {
                editTextRemarks.setText("" + missing_remarks_map.get(missingAdapter.getItem(position).getItem_Code()));
            }
        }
        qustomDialogBuilder.setNegativeButton(getString(R.string.w_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // The handler is attached in onShow instead, so an empty remark leaves the dialog open
        // with an error.
        qustomDialogBuilder.setPositiveButton(getString(R.string.w_yes),
                null
        );
        final android.app.AlertDialog dialogAdded = qustomDialogBuilder.create();
        dialogAdded.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only a non-empty remark is saved; existing remarks are overwritten,
                        // never deleted, from this dialog.
                        if (!UserUtils.isEmpty(editTextRemarks.getText().toString())) {
                            synchronized (missing_remarks_map) {
                                missing_remarks_map.put(missingAdapter.getItem(position).getItem_Code(), editTextRemarks.getText().toString());
                                // The whole map is serialized on each save, so preferences always
                                // hold every remark, not just the latest one.
                                StringBuffer json_remarks = new StringBuffer(gson.toJson(missing_remarks_map));
                                preferences.putMissingRemarks(getActivity(), json_remarks.toString());
                            }
                            dialog.dismiss();
                        } else {
                            // The error text is prefixed with a line break.
                            editTextRemarks.setError("\n" + getString(R.string.e_enter_remark));
                        }

                    }
                });
            }
        });
        dialogAdded.show();
    }

    @Override
    public void selectAllStatus(boolean status) {
        selectAll = status;
        ArrayList<String> tempItems = new ArrayList<>();
        // Search mode: only the search results are touched, and the selection becomes exactly
        // their item codes.
        if (search_listview.getVisibility() ==View.VISIBLE) {

            for (CloudHolder s : tempList) {
                if (status) {
                    tempItems.add(s.getItem_Code());
                    s.setMovedToSearch(true);
                }
                else {
                    s.setMovedToSearch(false);
                }
            }
            if (!status) {
                Debug.e("###in !selctall clear1");
                selected_tags.clear();
            }
            else {
                Debug.e("###in selctall clear2");
                // Cleared before addAll so codes from an earlier selection are not kept alongside
                // the search results.
                selected_tags.clear();
                selected_tags.addAll(tempItems);
            }
            missingAdapter.notifyDataSetChanged();
        }
        else {
            // Main-list mode flags every loaded row, but the selection is rebuilt below from the
            // database.
            for (CloudHolder s : tempmissingList) {
                if (status)
                    s.setMovedToSearch(true);
                else {
                    s.setMovedToSearch(false);
                }
            }
            if (!status) {
                Debug.e("###in !selctall clear1");
                selected_tags.clear();
            }
            else {
                Debug.e("###in selctall clear2");
                selected_tags.clear();
                // The selection is taken from ValueDAO's missing item codes for this category and
                // main brand, not from the rows in tempmissingList.
                selected_tags.addAll(ValueDAO.getInstance().getAllMissingItemCodesByCatMainBrand(category_name, mainBrand));
                Debug.e("Selected size: " + selected_tags.size());
            }
            missingAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void passArrayListData(ArrayList<String> tagsarray) {
        // Replaces the selection with the list the adapter passes; adapters created afterwards are
        // given this list.
        selected_tags = tagsarray;
        System.out.println("##interface size="+tagsarray.size());

    }

    /**
     * Linear scan returning the index of the first row with this item code, or -1 when there is
     * none.
     */
    private int indexInMissingList(String itemCode) {
        for (int i = 0; i < tempmissingList.size(); i++) {
            if (itemCode.equals(tempmissingList.get(i).getItem_Code()))
                return i;
        }
        return -1;
    }

    /**
     * Passes the current row count so the activity can update its select-all control; called after
     * each move.
     */
    final void updateSelectAllVisibility () {
        MissingBrandSubBrandTabsActivity _mbstActivity = (MissingBrandSubBrandTabsActivity) getActivity();
        _mbstActivity.updateSelectAll(tempmissingList.size());
    }

    /**
     * Moves every selected item that is in tempmissingList to found with its full quantity after
     * one confirmation. It uses the same location, zone and reason for all of them, then persists
     * the tables and counters as addToFound does and clears the selection.
     */
    public void addAllToFound(){
        zone = null;
        scan_data.clear();
        foundList.clear();
        System.out.println("@@selected size="+selected_tags.size());
        scan_data = ValueDAO.getInstance().getScanList();
        // custom dialog
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(getContext());
        qustomDialogBuilder.setTitle(getString(R.string.app_name));
        // The dialog warns that the move cannot be undone; unlike addToFound there is no quantity
        // field.
        qustomDialogBuilder.setMessage(getString(R.string.s_move_tags_irreversible));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_move_all_to_found, null);
        Spinner location_spinner = (Spinner) dialogView.findViewById(R.id.location_spinner);
        final EditText remarksText=(EditText)dialogView.findViewById(R.id.remarksText);
        final MyAutoCompleteTextView editText_reason=(MyAutoCompleteTextView)dialogView.findViewById(R.id.editText_reason);
        String[] COUNTRIES = getActivity().getResources().getStringArray(R.array.move_to_found_reasons);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, COUNTRIES);
        editText_reason.setAdapter(adapter);
        editText_reason.setThreshold(0);
        System.out.println("??selected size="+selected_tags.size());
        locationList.clear();
        locationList.addAll(ValueDAO.getInstance().getLocationList());
        for(int s=0; s < locationList.size();s++){
            if(locationList.get(s).equalsIgnoreCase("All"))
                locationList.remove(s);
        }
        if(locationList.size()<1)
            locationList.add("All");
        foundList = ValueDAO.getInstance().getFoundList();
        ArrayList<String> existing_found_item_codes = new ArrayList<>();
        for (int i = 0; i < foundList.size(); i++) {
            existing_found_item_codes.add(foundList.get(i).getItem_Code());
        }
        location_spinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_spinner, locationList));
        location_spinner.setSelection(PrefUtils.getStockLocation(getContext()) - 1);
        System.out.println("###@selected size="+selected_tags.size());
        location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(locationList.get(position).equalsIgnoreCase("All"))
                    location ="";
                else
                    location=locationList.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        remarksText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                zone = s.toString().trim();
            }
        });
        qustomDialogBuilder.setCustomView(dialogView,getActivity());
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss());
        qustomDialogBuilder.setPositiveButton(getString(R.string.w_yes),
                null
        );
        final android.app.AlertDialog dialogAdded = qustomDialogBuilder.create();
        dialogAdded.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("selected tags size-"+selected_tags.size());
                        HashMap<String, ManualMoveHolder> _map = new HashMap<>();
                        // Only the reason is required; each selected row is moved whole, so no
                        // quantity is checked.
                        if(UserUtils.isEmpty(editText_reason.getText().toString())){
                            editText_reason.setError(getString(R.string.e_reason_move));
                        }
                        else {

                            for(String ic:selected_tags){
                                Debug.e("%%%ic-"+ic);
                            }
                            // iterate backwards so removals don't shift the remaining indices
                            for(int j=tempmissingList.size()-1;j>=0;j--){
                                CloudHolder cobj= tempmissingList.get(j);
                                String ic=cobj.getItem_Code();
                                int qty=cobj.getQty();
                                // Rows whose codes are not selected stay as they are; with rows of
                                // quantity 3 and 1 both selected, four scan entries are created
                                // and the missing counter drops by 4.
                                if (selected_tags.contains(ic)) {
                                    date_new = sqlitedateformat.format(new Date());
                                    sqlitedate = sqlitesortformat.format(new Date());
                                    // The index count is read from preferences for each row and
                                    // written back after it, so numbering continues across rows.
                                    int _index = PrefUtils.getIndexCount(getActivity());
                                    for (int i = 0; i < qty; i++) {
                                        ManualMoveHolder mmobj = new ManualMoveHolder();
                                        String item_key = UserUtils.getItemCode(getActivity(), startPrefix, ic);
                                        if (!scan_data.containsKey(item_key)) {
                                            if (zone != null)
                                                scan_data.put(item_key, new StockHolder(sqlitedate, location, zone, _index));
                                            else
                                                scan_data.put(item_key, new StockHolder(sqlitedate, location, "", _index));
                                            mmobj.setLocation(location);
                                            mmobj.setReason(editText_reason.getText().toString());
                                            _map.put(item_key, mmobj);
                                        } else {
                                            String newItemKey = UserUtils.getItemCode(getActivity(), startPrefix, ic);
                                            if (zone != null)
                                                scan_data.put(newItemKey, new StockHolder(sqlitedate, location, zone, _index));
                                            else
                                                scan_data.put(newItemKey, new StockHolder(sqlitedate, location, "", _index));
                                            mmobj.setLocation(location);
                                            mmobj.setReason(editText_reason.getText().toString());
                                            _map.put(newItemKey, mmobj);
                                        }
                                        _index++;
                                    }
                                    int _scanCount = preferences.getScanCount(getContext());
                                    preferences.putScanCount(getContext(), _scanCount + qty);
                                    preferences.putIndexCount(getActivity(), _index);
                                    int _missingCount = preferences.getMissingCount(getContext());



                                    // Each selected row is moved in full, so its database quantity
                                    // is set to 0 and the row is removed.
                                    ValueDAO.getInstance().updateMissingList(ic, 0);
                                    tempmissingList.remove(j);
                                    preferences.putMissingCount(getContext(), _missingCount - qty);
                                    TOTAL_COUNT -= qty;
                                }
                            }
                            // The dialog closes once every row has been handled; the tables are
                            // then rewritten as in addToFound.
                            dialog.dismiss();
                            ValueDAO.getInstance().deleteAllFoundRows();
                            ValueDAO.getInstance().insertFoundList(foundList);

                            ValueDAO.getInstance().deleteAllScanRows();
                            ValueDAO.getInstance().insertScanList(scan_data);

                            ValueDAO.getInstance().insertMovedList(_map);
                            preferences.putMovedToFound(getContext(), true);
                            updateSelectAllVisibility();
                            missingAdapter.notifyDataSetChanged();
                            MissingBrandSubBrandTabsActivity _mbstActivity = (MissingBrandSubBrandTabsActivity) getActivity();
                            _mbstActivity.setFooter();
                            Toast.makeText(getActivity(),getString(R.string.s_moved_items),Toast.LENGTH_SHORT).show();
                            // Clearing select-all empties selected_tags and unflags the rows, so
                            // useViewFlipper receives a count of 0.
                            selectAllStatus(false);
                            _mbstActivity.useViewFlipper(selected_tags.size());
                        }
                    }
                });
            }
        });
        dialogAdded.show();

    }

    ///////////////////////////search
    public void filterList(final String s)
    {
        // Runs a text search over the missing items on a worker and shows the results in
        // search_listview; empty text instead hides the search list and reloads the full main
        // list. Touches are blocked until the result is posted back.
        Debug.e("*** text",s);

        search_listview.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Thread thread = new Thread() {
            public void run() {
                // With empty text the worker leaves tempList as it was and only posts the UI
                // update.
                if (!UserUtils.isEmpty(s)) {
                    tempList.clear();
                    tempList.addAll(ValueDAO.getInstance().getMissingListByTextFilter(s));
                    Debug.e("** SIZE",tempList.size());
                }

                // Views are touched only inside runOnUiThread, after the worker has filled
                // tempList.
                getActivity().runOnUiThread(() -> {
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (!UserUtils.isEmpty(s)) {
                        // missingAdapter now wraps tempList, so row clicks and select-all act on
                        // the search results until the search is cleared.
                        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id,
                                tempList, MainBrandAllFragment.this, MainBrandAllFragment.this, selected_tags, selectAll);
                        missingAdapter.setMapZone(UserUtils.mapZone);
                        missingAdapter.notifyDataSetChanged();
                        search_listview.setAdapter(missingAdapter);
                        missingAdapter.notifyDataSetChanged();
                        Debug.e("** SIZE",tempList.size());
                    }
                    else
                    {
                        // empty search text: hide the search results and reload the full list
                        search_listview.setVisibility(View.GONE);
                        // Touches stay blocked while the second worker reloads the main list.
                        pbLoading.setVisibility(View.VISIBLE);
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The main list is emptied and shown over a fresh adapter at once, so no
                        // stale rows appear while the reload runs.
                        tempmissingList.clear();
                        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id,
                                tempmissingList, MainBrandAllFragment.this, MainBrandAllFragment.this, selected_tags, selectAll);
                        missingAdapter.setMapZone(UserUtils.mapZone);
                        missing_list.setAdapter(missingAdapter);
                        missingAdapter.notifyDataSetChanged();
                        new Thread() {
                            public void run() {
                                // Same main brand and category query that onStart uses; the result
                                // replaces tempmissingList on the UI thread.
                                final List<CloudHolder> _items = new ArrayList<CloudHolder>(ValueDAO.getInstance().getMainBrandAllItems(mainBrand, category_name));
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tempmissingList.clear();
                                        tempmissingList.addAll(_items);
                                        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempmissingList, MainBrandAllFragment.this, MainBrandAllFragment.this, selected_tags, selectAll);
                                        missingAdapter.setMapZone(UserUtils.mapZone);
                                        missing_list.setAdapter(missingAdapter);
                                        missingAdapter.notifyDataSetChanged();
                                        pbLoading.setVisibility(View.GONE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });
                            }
                        }.start();
                    }
                });
            }
        };
        thread.start();
    }
    @Override
    public void onDestroy() {
        // The retained list is emptied only when the fragment is finally destroyed.
        tempmissingList.clear();
        super.onDestroy();
    }
}

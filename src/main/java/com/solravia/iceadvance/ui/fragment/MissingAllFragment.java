/*
 * Shows the missing rows read from ValueDAO in a paged list that can be filtered by location or by
 * text. It lets the user attach remarks to rows, copy selected item codes into the stored search
 * text, and move one row's units or all selected rows into the scan table. showFirstPage loads the
 * first PAGE_SIZE rows off the UI thread and installs a fresh adapter; the scroll listener then
 * calls load() and loadPaginatedData() to append further pages for loadedLocation until
 * TOTAL_COUNT is reached. tempmissingList backs the main list, tempList backs the search list, and
 * selected_tags is shared with each MissingAdapter and kept in step by the select-all callbacks
 * from MissingTabsActivity. Each move dialog re-reads the scan and found data from ValueDAO when
 * it opens, because confirming wipes those tables and rewrites them from the in-memory copies.
 */
package com.solravia.iceadvance.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.AddToSearch;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.ui.activity.MissingTabsActivity;
import com.solravia.iceadvance.ui.adapter.MissingAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The fragment is passed twice to each MissingAdapter and registered with MissingTabsActivity as
 * its select-all listener. Its overridden callbacks update selected_tags, forward selection counts
 * to the activity, or replace the selection list.
 */
public class MissingAllFragment extends Fragment implements MissingCount, AddToSearch, SelectAllData {

    /**
     * Reassigned by showFirstPage and filterList. After a non-empty search it is the adapter of
     * search_listview, so code that reads through it, such as getItem in the remarks dialog, reads
     * the search rows.
     */
    MissingAdapter missingAdapter;

    /**
     * missing_list shows the paged rows; search_listview is made visible by filterList and shows
     * the text-filter results.
     */
    ListView missing_list,search_listview;

    ProgressBar pbLoading;
    private Button search_btn;


    /**
     * Row count the DAO reports for loadedLocation; load() keeps paging while the adapter holds
     * fewer rows. It drops by one each time a move removes a row, so the paging limit follows the
     * rows that are left.
     */
    private int TOTAL_COUNT;

    /**
     * Parent passed to onCreateView; onViewCreated looks up its views through this parent rather
     * than through the inflated view.
     */
    private ViewGroup container;

    /**
     * Added to the bottom of missing_list when a page is requested and removed again at the start
     * of loadPaginatedData.
     */
    protected View footerView;

    /**
     * locationList feeds the move dialogs' spinners with "All" taken out, while locationMainList
     * feeds the filter spinner and gets "All" put at its front when it lacks it.
     */
    private ArrayList<String> locationList = new ArrayList<>();
    private ArrayList<String> locationMainList = new ArrayList<>();
    Spinner location_spinner;

    /**
     * Adapter of the filter spinner; its selected text is the location passed to showFirstPage by
     * the search button.
     */
    ArrayAdapter locationMainAdapter;

    /**
     * Zone for the StockHolder entries written by a move. It is set from the zone text field or
     * the zone spinner, reset to null when addToFound opens, and reset to "" whenever
     * addAllToFound's location changes.
     */
    String zone;

    /**
     * Progress dialog shown while moveTagsToSearch rewrites the stored search text.
     */
    private SpotsDialog spotAlertSearch;

    private SimpleDateFormat sqlitedateformat = new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US);
    /**
     * Produces the timestamp stored in each StockHolder. Locale.US keeps the digits ASCII whatever
     * the device locale is.
     */
    private SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    String date_new, sqlitedate, location;


    /**
     * Backing list of the main adapter. showFirstPage clears and refills it, and loadPaginatedData
     * appends to it; the moves remove rows from it or lower their quantity.
     */
    ArrayList<CloudHolder> tempmissingList = new ArrayList<CloudHolder>();

    /**
     * Search result rows, filled on a background thread by filterList and bound to
     * search_listview.
     */
    ArrayList<CloudHolder> tempList = new ArrayList<CloudHolder>();
    /**
     * Rows fetched per page. The first page reads offset 0, limit 200; once 200 rows are shown,
     * the next scroll to the end reads offset 200, limit 200.
     */
    int PAGE_SIZE = 200;

    /**
     * Location the rows of the main list were loaded for; later pages are fetched for it.
     */
    private String loadedLocation = "All";

    private PrefUtils preferences = new PrefUtils();

    /**
     * Set before a page request and cleared when loadPaginatedData finishes, so load() returns
     * false while a request is running.
     */
    protected boolean loading = false;

    /**
     * Re-read from the DAO each time a move dialog opens, then written back through
     * deleteAllFoundRows and insertFoundList once a move is confirmed.
     */
    private ArrayList<CloudHolder> foundList = new ArrayList<CloudHolder>();

    /**
     * Keyed by the code UserUtils.getItemCode returns. It is replaced by the DAO copy when a move
     * dialog opens and receives one put per moved unit; the scan table is then wiped and refilled
     * from it.
     */
    ConcurrentHashMap<String, StockHolder> scan_data = new ConcurrentHashMap<String, StockHolder>();

    /**
     * Longest entry of the comma-separated client key, worked out in onViewCreated and passed to
     * UserUtils.getItemCode for every moved unit.
     */
    String startPrefix;

    /**
     * Item code to remark text. It is loaded from the JSON kept in preferences and saved back
     * whole on every accepted remark.
     */
    private HashMap<String, String> missing_remarks_map = new HashMap<>();
    private Gson gson = new Gson();

    /**
     * Passed into every new MissingAdapter, and checked by loadPaginatedData so rows appended
     * while it is on are shown as selected.
     */
    boolean selectAll = false;


    /**
     * Item codes currently picked. The same list object is handed to every adapter created here,
     * and passArrayListData can replace it.
     */
    ArrayList<String> selected_tags = new ArrayList<String>();

    private List<String> startPrefixList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the lists, maps and counters
        // survive while the views are recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.missing_all_layouts, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Stored count used until showFirstPage replaces it with the DAO count for the shown
        // location.
        TOTAL_COUNT = preferences.getMissingListCount(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be added to and removed from the list as a footer.
        footerView = inflater.inflate(R.layout.footer, null, false);

        missing_list = (ListView) container.findViewById(R.id.missing_listview);
        search_listview = (ListView) container.findViewById(R.id.search_listview);

        // Bound to tempmissingList, which onStart fills through showFirstPage; with the retained
        // instance it may still hold rows from before.
        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempmissingList, this, this, selected_tags, selectAll);

        missing_list.setAdapter(missingAdapter);

        missingAdapter.setMapZone(UserUtils.mapZone);

        missingAdapter.notifyDataSetChanged();

        location_spinner = container.findViewById(R.id.location_spinner);

        // Cleared first so a recreated view does not append the locations a second time to the
        // retained list.
        locationMainList.clear();
        locationMainList.addAll(ValueDAO.getInstance().getLocationList());

        search_btn = container.findViewById(R.id.search_btn);
        pbLoading = container.findViewById(R.id.frag_missing_all_pb);

        // When the DAO list lacks "All", it is inserted at index 0, the position onStart selects
        // after loading every location.
        if (!locationMainList.contains("All")) {
            locationMainList.add(0, "All");
        }

        locationMainAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, locationMainList);
        location_spinner.setAdapter(locationMainAdapter);


        spotAlertSearch = new SpotsDialog(getActivity(), getString(R.string.s_adding_to_search), R.style.SpotsDialogDefault);


        // Parsed from the stored client key, for example "AB,ABC,AB": split gives AB, ABC, AB;
        // duplicates are skipped, leaving [AB, ABC]; sorting by length, longest first, gives [ABC,
        // AB]; so startPrefix becomes ABC.
        startPrefix = preferences.getClientKey(getContext());
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            String[] prefixList = startPrefix.split(",");
            for (String prefix : prefixList) {
                if (!startPrefixList.contains(prefix)) {
                    startPrefixList.add(prefix);
                }
            }
        } else {
            startPrefixList.add(startPrefix);
        }
        // Longest prefix first
        Collections.sort(startPrefixList, (o1, o2) -> o2.length() - o1.length());
        startPrefix = startPrefixList.get(0);

        // Parsed on a background thread and merged through post, so the map itself is only changed
        // on the UI thread.
        missing_remarks_map.clear();
        new Thread(() -> {
            if (preferences.getMissingRemarks(getActivity()) != null) {
                HashMap saved = gson.fromJson(preferences.getMissingRemarks(getActivity()), HashMap.class);
                missing_list.post(() -> missing_remarks_map.putAll(saved));
            }
        }).start();


        missing_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // when the end of the list is reached, load the next page
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // The flag is set before the request so the scroll callbacks fired while rows
                    // are added do not start a second page.
                    loading = true;
                    missing_list.addFooterView(footerView, null, false);
                    // Runs synchronously on the UI thread and takes the footer off again at its
                    // start.
                    loadPaginatedData();
                }
            }
        });

        missing_list.setOnItemClickListener((parent, view1, position, id) -> {
            // The click position is passed on unchanged; the dialog reads the row through
            // missingAdapter.getItem(position).
            showRemarksAlertDialog(position);
        });

        search_listview.setOnItemClickListener((parent, view1, position, id) -> {
            showRemarksAlertDialog(position);
        });

        search_btn.setOnClickListener(view1 -> {
            // Progress is shown and touches are blocked until showFirstPage's UI callback hides
            // the bar and clears the flag.
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            // Read on the UI thread before the background load starts; the same value is later
            // passed to the activity's setFooterByLocation once the rows are shown.
            final String mainLocation = location_spinner.getSelectedItem().toString();

            showFirstPage(mainLocation, () -> ((MissingTabsActivity) getActivity()).setFooterByLocation(mainLocation));


        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored JSON each time the fragment resumes, so the map matches what was
        // last saved, in the same way as in onViewCreated.
        missing_remarks_map.clear();
        new Thread(() -> {
            if (preferences.getMissingRemarks(getActivity()) != null) {
                HashMap saved = gson.fromJson(preferences.getMissingRemarks(getActivity()), HashMap.class);
                missing_list.post(() -> missing_remarks_map.putAll(saved));
            }
        }).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers the fragment for the activity's select-all callbacks; the cast requires the
        // host activity to be MissingTabsActivity.
        super.onActivityCreated(savedInstanceState);
        ((MissingTabsActivity) getActivity()).setSelectAllListener(this);
    }

    /**
     * Opens a dialog that moves some units of the row at parentPosition in tempmissingList into
     * the scan table, with a location, an optional typed zone and a required reason. For a row of
     * qty 5 and an entry of 2, two scan entries get indices n and n+1 and the stored index becomes
     * n+2. The row's quantity becomes 3, the stored missing count drops by 2, and TOTAL_COUNT is
     * unchanged; an entry of 5 removes the row and lowers TOTAL_COUNT by one.
     */
    public void addToFound(final int parentPosition) {

        // Reset so a zone typed in an earlier dialog is not reused; while it stays null, the
        // StockHolder entries get "" as their zone.
        zone = null;
        scan_data.clear();
        foundList.clear();

        // The clear above empties the previous map object; the field then points at the fresh DAO
        // copy that the confirm step adds to and writes back.
        scan_data = ValueDAO.getInstance().getScanList();

        final QustomDialogBuilder builder = new QustomDialogBuilder(getContext());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.s_move_to_found_tags));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_move_missing_item, null);

        final Spinner spLocation = view.findViewById(R.id.location_spinner);
        final EditText zoneET = view.findViewById(R.id.remarksText);

        final EditText quantity = view.findViewById(R.id.editText_quantity);

        final EditText reason = view.findViewById(R.id.editText_reason);


        locationList.clear();
        locationList.addAll(ValueDAO.getInstance().getLocationList());

        // "All" is taken out of the move choices. If nothing remains, it is added back so the
        // spinner has an item, and choosing it sets location to "".
        for (int i = 0; i < locationList.size(); i++) {
            if (locationList.get(i).equalsIgnoreCase("All")) {
                locationList.remove(i);
            }

        }

        if (locationList.size() < 1) {
            locationList.add("All");

        }

        foundList = ValueDAO.getInstance().getFoundList();

        ArrayList<String> strings = new ArrayList<>();
        for (int j = 0; j < foundList.size(); j++) {
            strings.add(foundList.get(j).getItem_Code());
        }

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, locationList);

        spLocation.setAdapter(spinnerArrayAdapter);

        // The stored stock location is used as a 1-based position: a stored 1 selects index 0.
        spLocation.setSelection((PrefUtils.getStockLocation(getContext())) - 1);
        spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // "All" maps to an empty location string in the StockHolder and ManualMoveHolder
                // entries.
                if (locationList.get(i).equalsIgnoreCase("All")) {
                    location = "";
                } else {
                    location = locationList.get(i);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        zoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text; clearing the field gives "" rather than null.
                zone = s.toString().trim();
            }
        });


        builder.setCustomView(view, getActivity());
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss());
        // The null listener is replaced by the button's own listener in the show callback, so a
        // validation error leaves the dialog open instead of closing it.
        builder.setPositiveButton(getString(R.string.w_yes), null);


        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialog1 -> {
            Button yesBtn = ((AlertDialog) dialog1).getButton(AlertDialog.BUTTON_POSITIVE);
            yesBtn.setOnClickListener(v -> {
                final HashMap<String, ManualMoveHolder> moved_list = new HashMap<String, ManualMoveHolder>();

                // Checked in this order: quantity entered, reason entered, then quantity between 1
                // and the row's quantity; each failure sets an error on its field.
                if (!UserUtils.isEmpty(quantity.getText().toString())) {

                    if (!UserUtils.isEmpty(reason.getText().toString())) {
                        final int qty = Integer.parseInt(quantity.getText().toString());
                        if (qty > 0 && qty <= tempmissingList.get(parentPosition).getQty()){

                            dialog.dismiss();
                            // Taken once per confirm, so every unit moved in this confirm shares
                            // the same sqlitedate.
                            date_new = sqlitedateformat.format(new Date());
                            sqlitedate = sqlitesortformat.format(new Date());

                            // Each unit gets the next index in turn, and the index after the last
                            // one is saved once the loop ends.
                            int index = PrefUtils.getIndexCount(getActivity());
                            for (int i = 0; i < qty; i++) {

                                ManualMoveHolder data = new ManualMoveHolder();

                                String code = UserUtils.getItemCode(getActivity(), startPrefix, tempmissingList.get(parentPosition).getItem_Code());
                                Debug.e("itemcode m ", code);
                                // Both branches store a StockHolder with the shared timestamp, the
                                // chosen location and the zone, or "" when none was typed. Each
                                // records a ManualMoveHolder with location and reason under the
                                // same key in moved_list, overwriting any entry already held for
                                // that key.
                                if (!scan_data.containsKey(code)){
                                    if (zone!=null) {
                                        scan_data.put(code, new StockHolder(sqlitedate, location, zone, index));
                                    }else {
                                        scan_data.put(code, new StockHolder(sqlitedate, location, "", index));
                                    }

                                    data.setLocation(location);
                                    data.setReason(reason.getText().toString());
                                    Debug.e("manual", gson.toJson(data));
                                    moved_list.put(code, data);
                                    }else {
                                    String code1 = UserUtils.getItemCode(getActivity(), startPrefix, tempmissingList.get(parentPosition).getItem_Code());
                                    Debug.e("else manual", code1);
                                    if (zone!=null) {
                                        scan_data.put(code1, new StockHolder(sqlitedate, location, zone, index));
                                    }else {
                                        scan_data.put(code1, new StockHolder(sqlitedate, location, "", index));
                                    }
                                    data.setLocation(location);
                                    data.setReason(reason.getText().toString());
                                    moved_list.put(code1, data);
                                }


                                index++;
                            }
                            // One scan counted per moved unit.
                            preferences.putScanCount(getContext(), preferences.getScanCount(getContext()) + qty);
                            preferences.putIndexCount(getActivity(), index);

                            // Moving every unit sets the DAO quantity to 0 and removes the row; a
                            // partial move stores the lower quantity and also updates the shown
                            // row.
                            if ((tempmissingList.get(parentPosition).getQty() - qty) == 0) {

                                ValueDAO.getInstance().updateMissingList(tempmissingList.get(parentPosition).getItem_Code(), tempmissingList.get(parentPosition).getQty() - qty);
                                tempmissingList.remove(parentPosition);
                                TOTAL_COUNT--;
                            } else {

                                ValueDAO.getInstance().updateMissingList(tempmissingList.get(parentPosition).getItem_Code(), tempmissingList.get(parentPosition).getQty() - qty);
                                tempmissingList.get(parentPosition).setQty(tempmissingList.get(parentPosition).getQty() - qty);
                            }


                            // The stored missing count drops by qty; TOTAL_COUNT drops by one only when
                            // the row leaves, which keeps the paging limit in load() in line with the rows left.
                            preferences.putMissingCount(getContext(), preferences.getMissingCount(getContext()) - qty);

                            // Logs each moved key with its location, reason and quantity.
                            Iterator set = moved_list.keySet().iterator();

                            while (set.hasNext()) {
                                String key = (String) set.next();
                                Debug.e("ic=" + key + "loc=" + moved_list.get(key).getLocation() + "reason=" + moved_list.get(key).getReason() + "qty=" + moved_list.get(key).getQty());
                            }


                            // Both tables are emptied and refilled from memory; since scan_data
                            // started as the DAO copy, earlier scan rows are written back together
                            // with the new ones.
                            ValueDAO.getInstance().deleteAllFoundRows();
                            ValueDAO.getInstance().insertFoundList(foundList);
                            ValueDAO.getInstance().deleteAllScanRows();
                            ValueDAO.getInstance().insertScanList(scan_data);
                            ValueDAO.getInstance().insertMovedList(moved_list);

                            preferences.putMovedToFound(getContext(), true);
                            // The activity gets the row count left in the main list for its
                            // select-all control.
                            updateSelectAllVisibility();
                            missingAdapter.notifyDataSetChanged();

                            ((MissingTabsActivity) getActivity()).setFooter();
                        }else {
                            // Out-of-range quantity, for example 0 or 4 for a row whose quantity
                            // is 3.
                            quantity.setError(getString(R.string.e_add_qty));
                        }

                    } else {
                        reason.setError(getString(R.string.s_kindly_provide_the_reason_for_moving));
                    }

                } else {
                    quantity.setError(getString(R.string.s_please_add_quantity));
                }
            });
        });
        dialog.show();
    }


    //    On Scroll boolean is load or not
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        boolean last = false;
        //Check whether last item is reached
        if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
            // Child indexes count from the first visible row, so visibleItemCount - 1 is the last
            // row on screen; its bottom at or above the list's height means that row is fully
            // shown.
            View v = missing_list.getChildAt(visibleItemCount - 1);

            last = (v != null) && (v.getBottom() <= missing_list.getHeight());
        }

        return (missingAdapter.getCount() < TOTAL_COUNT) && last && !loading;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads every location from the first page and resets the filter spinner to
        // index 0.
        pbLoading.setVisibility(View.VISIBLE);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        showFirstPage("All", () -> {
            if (location_spinner != null) {
                location_spinner.setSelection(0);
            }
        });
    }

    /**
     * Reads the first page of the location's missing rows and their count off the UI thread, then
     * shows them in a new adapter and runs shown, unless the fragment has been left meanwhile.
     * Later pages are fetched for this location.
     */
    private void showFirstPage(String location, Runnable shown) {
        // Reads the first page of missing rows for the location, and their count, off the UI
        // thread, then shows them in a new adapter and runs shown, unless the fragment has been
        // left meanwhile. The activity is checked both before posting and inside the UI runnable,
        // because the fragment can be detached between the two. A fresh adapter picks up the
        // current selectAll state, and loadedLocation makes later pages follow this location.
        new Thread(() -> {
            final ArrayList<CloudHolder> page = ValueDAO.getInstance().getMissingListByLimitOffsetByLocation(location, 0, PAGE_SIZE);
            final int total = ValueDAO.getInstance().getMissingTotalCountByLocation(location);

            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                if (getActivity() == null) return;
                tempmissingList.clear();
                tempmissingList.addAll(page);
                TOTAL_COUNT = total;
                loadedLocation = location;
                missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempmissingList, MissingAllFragment.this, MissingAllFragment.this, selected_tags, selectAll);
                missing_list.setAdapter(missingAdapter);
                missingAdapter.setMapZone(UserUtils.mapZone);
                missingAdapter.notifyDataSetChanged();
                shown.run();

                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            });
        }).start();
    }

    /**
     * Appends each selected code that is not yet listed to the comma-separated search text. With
     * "A,B" stored and B and C selected, B is skipped and C is appended, giving "A,B,C". A stored
     * text with no entries splits into one blank element, which is dropped, so the first code is
     * written without a leading comma and later ones are appended after it.
     */
    public void moveTagsToSearch(Context context) {
        spotAlertSearch.show();
        String[] ss = preferences.getSearchText(getContext()).replace("\n", "").replace("\r", "").split(",");
        ArrayList<String> tempList = new ArrayList<>(Arrays.asList(ss));
        if (tempList.size() == 1 && UserUtils.isEmpty(tempList.get(0))) {
            tempList.clear();
        }

        for (int i = 0; i < selected_tags.size(); i++) {
            if (!tempList.contains(selected_tags.get(i)) && tempList.size() > 0) {
                preferences.putSearchText(context, preferences.getSearchText(getContext()) + "," + selected_tags.get(i));
            }
            else if (!tempList.contains(selected_tags.get(i)) && tempList.size() == 0) {
                preferences.putSearchText(context, selected_tags.get(i));
                tempList.add(selected_tags.get(i));


            }
        }

        // After the copy, the selection is emptied and every loaded row is shown as not selected.
        selected_tags.clear();

        for (CloudHolder list : tempmissingList) {
            list.setMovedToSearch(false);
        }


        missingAdapter.notifyDataSetChanged();
        spotAlertSearch.dismiss();
        Toast.makeText(context, getString(R.string.s_added_search), Toast.LENGTH_SHORT).show();


    }


    /**
     * Fetches the next page on the UI thread. The offset is the number of rows already in the
     * adapter, so with 400 rows shown it reads rows from offset 400 onward for loadedLocation.
     */
    public void loadPaginatedData() {
        missing_list.removeFooterView(footerView);

        // The offset is the number of rows already in the adapter, and the location is the one the
        // shown rows were loaded for.
        ArrayList<CloudHolder> temp = ValueDAO.getInstance().getMissingListByLimitOffsetByLocation(loadedLocation, missingAdapter.getCount(), PAGE_SIZE);

        // Rows appended while select-all is on are shown as selected, like the rows already
        // loaded.
        if (selectAll) {
            for (CloudHolder list : temp) {
                if (selectAll) {
                    list.setMovedToSearch(true);
                } else {
                    list.setMovedToSearch(false);
                }
            }
        }

        tempmissingList.addAll(temp);
        missingAdapter.notifyDataSetChanged();
        loading = false;

    }

    /**
     * Forwards the count to the activity's useViewFlipper.
     */
    @Override
    public void selectedTagsCount(int count) {

        ((MissingTabsActivity) getActivity()).useViewFlipper(count);
    }

    /**
     * Opens a remark dialog for the row at position in missingAdapter, pre-filled with any remark
     * saved under its item code. Text that is empty after trimming is rejected with an error and
     * the dialog stays open; accepted text is stored as entered, without trimming.
     */
    public void showRemarksAlertDialog(final int position) {

        QustomDialogBuilder builder = new QustomDialogBuilder(getContext());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.s_enter_remarks));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_remarks_me_item, null);

        TextInputEditText remarkET = view.findViewById(R.id.remarkET);


        builder.setCustomView(view, getActivity());
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.w_no), (dialog, which) -> {
            dialog.dismiss();
        });

        if (missing_remarks_map.containsKey(missingAdapter.getItem(position).getItem_Code())) {
            remarkET.setText("" + missing_remarks_map.get(missingAdapter.getItem(position).getItem_Code()));
        }

        builder.setPositiveButton(getString(R.string.w_yes), null);

        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to show when the dialog opens, with focus on the remark
        // field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        remarkET.requestFocus();
        dialog.setOnShowListener(dialog1 -> {
            Button yesBtn = ((AlertDialog) dialog1).getButton(AlertDialog.BUTTON_POSITIVE);
            yesBtn.setOnClickListener(v -> {
                if (!UserUtils.isEmpty(remarkET.getText().toString().trim())) {

                    missing_remarks_map.put(missingAdapter.getItem(position).getItem_Code(), remarkET.getText().toString());


                } else {
                    remarkET.setError(getResources().getString(R.string.e_enter_remark));
                    return;
                }
                // The whole remarks map is stored as JSON on every accepted confirm.
                preferences.putMissingRemarks(getActivity(), gson.toJson(missing_remarks_map));

                dialog.dismiss();
            });
        });
        dialog.show();
    }

    @Override
    public void selectAllStatus(boolean isSelectAll) {
        this.selectAll = isSelectAll;

        ArrayList<String> tempSelectedTags = new ArrayList<>();

        if (search_listview.getVisibility() == View.VISIBLE) {
            for (CloudHolder list : tempList) {
                if (isSelectAll) {
                    tempSelectedTags.add(list.getItem_Code());
                    list.setMovedToSearch(true);
                } else {
                    list.setMovedToSearch(false);
                }
            }
            if (!isSelectAll) {
                selected_tags.clear();
            } else {
                selected_tags.clear();
                selected_tags.addAll(tempSelectedTags);
            }
            missingAdapter.notifyDataSetChanged();

        } else {
            for (CloudHolder list : tempmissingList) {
                if (isSelectAll) {
                    list.setMovedToSearch(true);
                } else {
                    list.setMovedToSearch(false);
                }
            }
            if (!isSelectAll) {
                selected_tags.clear();
            } else {
                selected_tags.clear();
                for (CloudHolder selected : tempmissingList) {
                    selected_tags.add(selected.getItem_Code());
                }
            }
            missingAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void passArrayListData(ArrayList<String> selectedString) {
        // Replaces the list object itself, so code holding the previous list keeps that one.
        this.selected_tags = selectedString;
    }

    /**
     * Reports the size of the main list to the activity after a move.
     */
    private void updateSelectAllVisibility() {
        ((MissingTabsActivity) getActivity()).updateSelectAll(tempmissingList.size());
    }

    /**
     * Moves every selected row of the main list into the scan table in full, with a location, a
     * zone and a required reason. When the zone switch is on, a non-empty zone is also required.
     * The DAO's quantity total for the selected codes is added to the move-to-found counter before
     * the loop. Only rows already loaded into tempmissingList are visited.
     */
    public void addAllToFound() {

        scan_data.clear();
        foundList.clear();
        Debug.e("@@selected size=" + selected_tags.size());
        scan_data = ValueDAO.getInstance().getScanList();

        final QustomDialogBuilder builder = new QustomDialogBuilder(getContext());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.s_move_tags_irreversible));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_move_all_to_found, null);

        final Spinner spLocation = view.findViewById(R.id.location_spinner);
        final Spinner spZone = view.findViewById(R.id.zone_spinner);
        RelativeLayout rlZone = view.findViewById(R.id.dialog_move_rl_zone);
        EditText zoneET = view.findViewById(R.id.remarksText);

        TextInputLayout tZone = view.findViewById(R.id.dialog_move_tInput_zone);

        final EditText reason = view.findViewById(R.id.editText_reason);

        Debug.e("??selected size=" + selected_tags.size());

        locationList.clear();
        locationList.addAll(ValueDAO.getInstance().getLocationList());

        for (int i = 0; i < locationList.size(); i++) {
            if (locationList.get(i).equalsIgnoreCase("All")) {
                locationList.remove(i);
            }
        }

        if (locationList.size() < 1) {
            locationList.add("All");
        }

        foundList = ValueDAO.getInstance().getFoundList();

        ArrayList<String> strings = new ArrayList<>();
        for (int j = 0; j < foundList.size(); j++) {
            strings.add(foundList.get(j).getItem_Code());
        }

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, locationList);

        spLocation.setAdapter(spinnerArrayAdapter);
        // The zone spinner's selected text becomes the zone whenever it changes.
        spZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                zone = spZone.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do Nothing
            }
        });
        // Same 1-based stored position as in addToFound: a stored 1 selects index 0.
        spLocation.setSelection((PrefUtils.getStockLocation(getContext())) - 1);

        Debug.e("###@selected size=" + selected_tags.size());
        // Changing the location clears the zone and chooses the zone input. The spinner is used
        // when the saved zone map has the uppercased location and the zone switch is on; otherwise
        // the text field is used.
        spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                zone = "";
                if (locationList.get(i).equalsIgnoreCase("All")) {
                    location = "";
                } else {
                    location = locationList.get(i);
                }

                // Saved zones for the location are offered in a spinner, otherwise the zone is typed in
                if (((MissingTabsActivity) getActivity()).getSavedLocationZoneMap().containsKey(location.toUpperCase()) && PrefUtils.getzoneTagSwitchStatus(getContext())) {
                    ArrayList<String> tempZoneList = new ArrayList<>();
                    // Zones come from the activity's list for the spinner's uppercased text plus
                    // the saved zones for the location. The HashSet drops duplicates but does not
                    // keep their order.
                    tempZoneList.addAll(((MissingTabsActivity) getActivity()).getZoneList(spLocation.getSelectedItem().toString().toUpperCase()));
                    tempZoneList.addAll((Collection) ((MissingTabsActivity) getActivity()).getSavedLocationZoneMap().get(location.toUpperCase()));
                    Set<String> set = new HashSet<>(tempZoneList);
                    tempZoneList.clear();
                    tempZoneList.addAll(set);
                    ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, tempZoneList);
                    spZone.setAdapter(spinnerArrayAdapter);
                    tZone.setVisibility(View.GONE);
                    rlZone.setVisibility(View.VISIBLE);
                } else {
                    tZone.setVisibility(View.VISIBLE);
                    rlZone.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        zoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears the earlier missing-zone error and keeps the trimmed text as the
                // zone.
                zoneET.setError(null);
                zone = s.toString().trim();
            }
        });

        builder.setCustomView(view, getActivity());
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.w_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.w_yes), null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialog1 -> {
            Button yesBtn = ((AlertDialog) dialog1).getButton(AlertDialog.BUTTON_POSITIVE);
            yesBtn.setOnClickListener(v -> {
                Debug.e("selected tags size-" + selected_tags.size());
                final HashMap<String, ManualMoveHolder> moved_list = new HashMap<String, ManualMoveHolder>();

                // Reason is checked first; a missing zone returns early and leaves the dialog open
                // with an error on the zone field.
                if (!UserUtils.isEmpty(reason.getText().toString())) {
                    if(PrefUtils.getzoneTagSwitchStatus(IceAdvance.getInstance())){
                        if (zone==null||zone.isEmpty()) {
                            zoneET.setError(getString(R.string.s_please_enter_zone_before_moving));
                            return;
                        }
                    }

                    int qty1 = ValueDAO.getInstance().getQtyCountForMoveToFound(selected_tags);
                    int newMoveToFoundCount = preferences.getMoveToFoundCount(getActivity()) + qty1;
                    preferences.putMoveToFoundCount(getActivity(), newMoveToFoundCount);

                    Log.e("TAG", "addAllToFound: "+ preferences.getMoveToFoundCount(getActivity()));
                    // Walks backwards so removing a row does not shift rows not yet visited. For
                    // [A, B, C] with A and C selected: index 2 removes C, index 1 keeps B, index 0
                    // removes A, leaving [B].
                    for (int index = tempmissingList.size() - 1; index >= 0; index--) {

                        CloudHolder result = tempmissingList.get(index);

                        String itemCode = result.getItem_Code();
                        int qty = result.getQty();
                        Debug.e("in for loop", itemCode);

                        if (selected_tags.contains(itemCode)) {

                            date_new = sqlitedateformat.format(new Date());
                            sqlitedate = sqlitesortformat.format(new Date());

                            // Indices continue from the stored count for each row and are saved
                            // after its units, so consecutive rows get consecutive indices.
                            int index1 = PrefUtils.getIndexCount(getActivity());

                            for (int i = 0; i < qty; i++) {

                                ManualMoveHolder data = new ManualMoveHolder();

                                String code = UserUtils.getItemCode(getActivity(), startPrefix, itemCode);
                                Debug.e("in for loop2", itemCode);
                                // Both branches store the StockHolder and a ManualMoveHolder with
                                // location and reason under the same key, overwriting any entry
                                // that key already holds.
                                if (!scan_data.containsKey(code)){
                                    if (zone!=null) {
                                        scan_data.put(code, new StockHolder(sqlitedate, location, zone, index1));
                                    }else {
                                        scan_data.put(code, new StockHolder(sqlitedate, location, "", index1));
                                    }

                                    data.setLocation(location);
                                    data.setReason(reason.getText().toString());
                                    moved_list.put(code, data);
                                }else {
                                    String code1 = UserUtils.getItemCode(getActivity(), startPrefix, itemCode);
                                    if (zone!=null) {
                                        scan_data.put(code1, new StockHolder(sqlitedate, location, zone, index1));
                                    }else {
                                        scan_data.put(code1, new StockHolder(sqlitedate, location, "", index1));

                                    }
                                    data.setLocation(location);
                                    data.setReason(reason.getText().toString());
                                    moved_list.put(code1, data);
                                }
                                index1++;
                            }
                            preferences.putScanCount(getContext(), preferences.getScanCount(getContext()) + qty);
                            preferences.putIndexCount(getActivity(), index1);

                            // The whole row is moved, so its DAO quantity becomes 0, the stored
                            // missing count drops by its quantity, and TOTAL_COUNT drops by one.
                            ValueDAO.getInstance().updateMissingList(itemCode, 0);
                            tempmissingList.remove(index);
                            preferences.putMissingCount(getContext(), preferences.getMissingCount(getContext()) - qty);
                            TOTAL_COUNT--;
                        }
                    }
                    dialog.dismiss();

                    // Same rewrite as in addToFound: both tables are emptied and refilled from
                    // memory, and the moved entries are inserted.
                    ValueDAO.getInstance().deleteAllFoundRows();
                    ValueDAO.getInstance().insertFoundList(foundList);
                    ValueDAO.getInstance().deleteAllScanRows();
                    ValueDAO.getInstance().insertScanList(scan_data);
                    ValueDAO.getInstance().insertMovedList(moved_list);

                    preferences.putMovedToFound(getContext(), true);
                    updateSelectAllVisibility();
                    missingAdapter.notifyDataSetChanged();
                    ((MissingTabsActivity) getActivity()).setFooter();

                    Toast.makeText(getActivity(), getString(R.string.s_moved_items), Toast.LENGTH_SHORT).show();

                    // Clears selected_tags and every row's flag, so the view flipper below
                    // receives a count of 0.
                    selectAllStatus(false);

                    ((MissingTabsActivity) getActivity()).useViewFlipper(selected_tags.size());

                } else {
                    reason.setError(getString(R.string.s_kindly_provide_the_reason_for_moving));
                }
            });
        });
        dialog.show();
    }

    /**
     * Shows the search list and runs the text filter on a background thread. A non-empty text
     * fills tempList and binds it to search_listview through a new adapter. An empty text hides
     * the search list, empties the main list and reloads every location through showFirstPage,
     * which hides the progress bar and unblocks touches again.
     */
    public void filterList(String searchText) {
        search_listview.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        new Thread() {
            @Override
            public void run() {
                // An empty text leaves tempList as it was; the UI branch below then hides the
                // search list instead of showing it.
                if (!UserUtils.isEmpty(searchText)) {
                    tempList.clear();
                    tempList.addAll(ValueDAO.getInstance().getMissingListByTextFilter(searchText));
                }

                final Activity activity = getActivity();
                // The fragment may be detached while the query runs, so nothing is posted without
                // an activity, and the UI runnable checks again.
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    if (getActivity() == null) return;
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (!UserUtils.isEmpty(searchText)) {
                        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempList, MissingAllFragment.this, MissingAllFragment.this, selected_tags, selectAll);

                        search_listview.setAdapter(missingAdapter);

                        missingAdapter.setMapZone(UserUtils.mapZone);
                        missingAdapter.notifyDataSetChanged();
                    } else {
                        // Empty search: hide the results and reload the full list
                        search_listview.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.VISIBLE);

                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                        // Emptied before the reload so the old rows are not shown while
                        // showFirstPage reads the first page.
                        tempmissingList.clear();

                        missingAdapter = new MissingAdapter(getActivity(), R.id.all_missing_tag_id, tempmissingList, MissingAllFragment.this, MissingAllFragment.this, selected_tags, selectAll);
                        missing_list.setAdapter(missingAdapter);
                        missingAdapter.setMapZone(UserUtils.mapZone);
                        missingAdapter.notifyDataSetChanged();
                        showFirstPage("All", () -> {
                        });
                    }

                });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // With the instance retained, this runs only when the fragment is finally destroyed, not
        // on a configuration change, so the loaded rows are dropped only then.
        tempmissingList.clear();
        super.onDestroy();
    }
}

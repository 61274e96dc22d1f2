/*
 * Lets a user assign zones to store locations. The spinner lists locations, and the list below
 * shows the zone names held for the selected one. Reading an RFID tag whose decoded text starts
 * with a client prefix plus "ZONE" adds that zone to the selected location. Zones live in
 * locationZoneList, keyed by the upper-cased location name, which the spinner listener, tag reads,
 * save, swipe-delete and every location loader read. onCreate starts getAllSavedZones, whose
 * callback fills that map from the server and then, depending on the stored ERP setting, either
 * shows local locations or calls one ERP loader that merges ERP names into the spinner. Tag text
 * arrives through the model handler or defineZoneScanning, is decoded by decodeInventory and
 * parsed by readTags, while the battery and connect views follow whichever reader is connected.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.LocZoneRequestHolder;
import com.solravia.iceadvance.holders.LocationZoneHolder;
import com.solravia.iceadvance.interfaces.SwipeControllerActions;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.ModelBase;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.ui.adapter.LocationZoneAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.TagData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lifecycle order the code relies on: onCreate builds the model and starts the location load;
 * onResume enables the model, marks the define-zone screen and sets up the battery display;
 * onPause reverses those; onDestroy unregisters the state receiver and stops the executor.
 */
public class ZoneAllocationActivity extends BaseActivity {


    /**
     * Set in onCreate to whether the client key holds more than one distinct prefix.
     */
    private static boolean isMultiple = true;


    /**
     * After onCreate this holds the client key itself, or its first comma-separated part when
     * commas are present; readTags matches against startPrefixList instead.
     */
    private static String startPrefix = "";
    /**
     * Decoders for tag text, chosen per client in decodeInventory; they are static, so every
     * instance of this activity shares them.
     */
    public static MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    public static TagitEncrypt tagitEncrypt = new TagitEncrypt();
    public static TEncrypt tEncrypt = new TEncrypt();


    /**
     * When this equals "Q", decodeInventory appends "RI" and the quantity to the decoded text; any
     * other value returns the decoded text alone.
     */
    public static String menu_name = "";
    private Spinner locSpinner;
    private Button saveBtn;

    private ArrayAdapter locationAdapter;
    private LocationZoneAdapter locationZoneAdapter;
    RecyclerView rvLocZone;
    private ProgressBar pbLoading;
    /**
     * Plays on the music stream at volume 100 and is released in onDestroy.
     */
    ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
    /**
     * Distinct comma-separated parts of the client key, sorted longest first so readTags tests a
     * longer prefix before a shorter one that it begins with.
     */
    private List<String> startPrefixList = new ArrayList<>();
    private int index = 0;
    /**
     * Inventory model that works through the AsciiCommander and reports reads to
     * mGenericModelHandler; onResume enables it and onPause disables it.
     */
    private InventoryModel mModel;

    private String sqlitedate = "";
    private SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    Toolbar myToolbar;
    TextView toolbarTitle;
    TextView connectBt;
    ImageView cpBattery;
    Menu menu;

    private ArrayList<String> locationList = new ArrayList<>();
    ExtendedFloatingActionButton fabCounter;
    /**
     * Zone names per location, keyed by the upper-cased location name while the spinner shows the
     * original case, so every lookup must upper-case the selected item or it misses. Because each
     * value is a HashSet, a tag read twice adds its zone only once.
     */
    HashMap<String, HashSet<String>> locationZoneList = new HashMap<>();
    /**
     * Last WINGOLD location response, mapping an ERP key to a location name; only its values reach
     * the spinner.
     */
    private HashMap<String, String> main_locationListForWinGold = new HashMap<>();
    /**
     * Merged ERP and local location names, rebuilt by each ERP loader before being de-duplicated
     * into the spinner adapter.
     */
    private ArrayList<String> main_locationList = new ArrayList<>();

    /**
     * Progress dialogs shown while a delete or save request is in flight, and dismissed in both
     * callbacks.
     */
    private SpotsDialog spotDelete;
    private SpotsDialog spotAlertDialogSavingDataFromCloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_allocation);
        pbLoading = findViewById(R.id.act_zone_alloc_pb);
        fabCounter = findViewById(R.id.act_zone_alloc_fab_scan_count);
        spotDelete = new SpotsDialog(this, getResources().getString(R.string.deleting), R.style.SpotsDialogDefault);
        spotAlertDialogSavingDataFromCloud = new SpotsDialog(this, getString(R.string.w_saving_data), R.style.SpotsDialogDefault);
        setTitle(getString(R.string.t_define_zones));
        locSpinner = findViewById(R.id.act_alloc_spinner_location);
        rvLocZone = findViewById(R.id.act_alloc_rv_zone);
        saveBtn = findViewById(R.id.act_alloc_save);
        myToolbar = findViewById(R.id.my_toolbar);
        connectBt = findViewById(R.id.toolbar_bt_connect);
        cpBattery = findViewById(R.id.battery_percentage);
        String location = "All";
        // Local locations without the "All" entry; remove drops only the first exact match.
        locationList.addAll(ValueDAO.getInstance().getLocationList());
        locationList.remove(location);
        Debug.e(locationList.size() + " 666");
        locationAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, locationList);
        locSpinner.setAdapter(locationAdapter);
        // The client key may hold several prefixes separated by commas. For example, "AB,A,AB"
        // gives startPrefixList [AB, A] once the duplicate is skipped and the longest-first sort
        // runs.
        startPrefix = prefUtils.getClientKey(this);
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            String[] temparray = startPrefix.split(",");
            for (String sss : temparray) {
                if (!startPrefixList.contains(sss)) {
                    startPrefixList.add(sss);
                }
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }

        // The comparator returns rhs length minus lhs length, so longer prefixes come first;
        // prefixes of equal length keep their order because Collections.sort is stable.
        Collections.sort(startPrefixList, (lhs, rhs) -> rhs.length() - lhs.length());

        isMultiple = startPrefixList.size() > 1;
        startPrefix = startPrefixList.get(0);

        // The commander must exist before addSynchronousResponder and the model receive it. One is
        // created here when the application has none, and an exception while creating it is
        // swallowed.
        try {
            if (getCommander() == null) {
                IceAdvance.getInstance().setCommander(new AsciiCommander(ZoneAllocationActivity.this));
            }
        } catch (Exception er) {

        }

        // The client key is parsed a second time with the same steps. This time startPrefix is
        // assigned before the sort and not after, so it keeps the key itself, or its first part
        // when commas are present.
        startPrefix = prefUtils.getClientKey(this);
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            String[] temparray = startPrefix.split(",");
            for (String sss : temparray) {
                if (!startPrefixList.contains(sss)) {
                    startPrefixList.add(sss);
                }
            }

            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }

        Collections.sort(startPrefixList, (lhs, rhs) -> rhs.length() - lhs.length());

        isMultiple = startPrefixList.size() > 1;
        sqlitedate = sqlitesortformat.format(new Date());

        // The stored index count is loaded only while no index has been set.
        if (index < 1) {
            index = prefUtils.getIndexCount(this);
        }

        getCommander().addSynchronousResponder();

        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        mModel.setHandler(mGenericModelHandler);
        // A stored session is used only when the session switch is on; otherwise the model reads
        // with session "s2".
        if (prefUtils.getSessionStatus(this)) {
            mModel.setSessionValue(prefUtils.getSession(this));
        } else {
            mModel.setSessionValue("s2");
        }
        mModel.updateConfiguration();
        mModel.setMenuName("");
        // getAllSavedZones only enqueues the request, and its callback runs later, so
        // locationZoneList is still empty when the first spinner item is looked up below. The zone
        // list is rebuilt once a successful response is handled.
        getAllSavedZones();
        HashSet<String> zones = new HashSet<>();
        // With an empty location list nothing is selected, so the lookup is skipped and the user
        // is asked to add a location first.
        if (locationList.size() > 0) {
             zones = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
            if (zones == null) {
                zones = new HashSet<>();
            }
        } else {
            Toast.makeText(this, R.string.s_add_location_to_definezones, Toast.LENGTH_SHORT).show();
        }
        locationZoneAdapter = new LocationZoneAdapter(this, zones);
        rvLocZone.setLayoutManager(new LinearLayoutManager(this));
        rvLocZone.setAdapter(locationZoneAdapter);
        fabCounter.setText("" + zones.size());
        // A right swipe asks for deletion only when the user has the DEFINE ZONE permission; the
        // position passed on is that of the swiped row.
        LocationZoneAdapter.SwipeZoneAdapter swipeController = new LocationZoneAdapter.SwipeZoneAdapter(locationZoneAdapter, this, new SwipeControllerActions() {

            @Override
            public void onRightClicked(int position) {
                if (containsPermission("DEFINE ZONE")) {
                    deleteItem(position);
                } else {
                    Toast.makeText(ZoneAllocationActivity.this, getString(R.string.s_oops_permission), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(rvLocZone);

        // The decoration forwards each RecyclerView draw to the swipe controller so it can paint
        // its swipe overlay over the rows.
        rvLocZone.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(canvas);
            }
        });
        // Each selection swaps in a new adapter for the chosen location's set. A location with no
        // entry shows an empty list, and no entry is added to the map for it.
        locSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                HashSet<String> zones = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                if (zones == null) {
                    zones = new HashSet<>();
                }
                Debug.e(zones.size() + "  eeeee");
                locationZoneAdapter = new LocationZoneAdapter(ZoneAllocationActivity.this, zones);
                rvLocZone.setAdapter(locationZoneAdapter);
                fabCounter.setText("" + zones.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // No selection means there are no locations at all. A location with no map entry has never
        // had a zone scanned or loaded, so the user is told to scan first. An entry that exists
        // but is empty, for example after every zone was deleted, still goes to saveLocZone.
        saveBtn.setOnClickListener(v -> {
            if (locSpinner.getSelectedItem() != null) {
                HashSet<String> zones1 = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                if (zones1 == null) {

                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true).setTitleText(getString(R.string.t_define_zones))
                            .setContentText(getString(R.string.s_scan_zone_tags_to_save)).show();
                } else {
                    if (containsPermission("DEFINE ZONE")) {
                        saveLocZone();
                    } else {
                        Toast.makeText(ZoneAllocationActivity.this, getString(R.string.s_oops_permission), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true).setTitleText(getString(R.string.t_define_zones))
                        .setContentText(getString(R.string.s_no_location_found)).show();
            }
        });
        Drawable overFlowIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_note_add_white_24dp);
        myToolbar.setOverflowIcon(overFlowIcon);
        myToolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        myToolbar.setTitle(getString(R.string.t_define_zones));

        // Checks the AsciiCommander, then the reader, then the UHF reader. Only the first
        // connected one is offered for disconnection, and confirming frees it and opens the
        // Bluetooth scan screen. With none of the three connected, the tap does nothing.
        cpBattery.setOnClickListener(v -> {

            if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.s_disconnect_scanner))
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getCommander().getConnectedDeviceName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            IceAdvance.getInstance().getCommander().disconnect();
                            startActivity(new Intent(ZoneAllocationActivity.this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                        .show();
            } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.s_disconnect_scanner))
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getReader().getHostName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                            try {
                                IceAdvance.getInstance().getReader().disconnect();
                                startActivity(new Intent(ZoneAllocationActivity.this, BlueetoothScanActivity.class));
                            } catch (InvalidUsageException | OperationFailureException e) {
                                e.printStackTrace();
                            }
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                        .show();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(this) + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                            IceAdvance.getInstance().getReaderUHF().free();
                            startActivity(new Intent(ZoneAllocationActivity.this, BlueetoothScanActivity.class));

                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                        .show();

            }


        });

        // The connect button always opens the Bluetooth scan screen, whatever is connected.
        connectBt.setOnClickListener(v -> startActivity(new Intent(ZoneAllocationActivity.this, BlueetoothScanActivity.class)));

        // When stock loading reports true and an ERP is configured, locationList is rebuilt from
        // local storage without "All" (compared ignoring case) and without duplicates. Saved zones
        // and ERP locations are then fetched again.
        stockLoaded.observe(this, aLong -> {
            if (aLong && prefUtils.getTestConnSpinner(this) != null) {
                locationList.clear();
                for (String location1 : ValueDAO.getInstance().getLocationList()) {
                    if (!location1.equalsIgnoreCase("All") && !locationList.contains(location1)) {
                        locationList.add(location1);
                    }
                }
                // The repeat load replaces the set of every location returned by the server and
                // re-runs the ERP merge into the spinner.
                getAllSavedZones();
            }
        });
    }

    /**
     * Limits the low-battery dialog to once per drop below 15; setBattery clears it again at 15 or
     * more.
     */
    private boolean alertDialogShown = false;

    /**
     * Runs the battery poll; shutdownNow in onDestroy stops it.
     */
    private ScheduledExecutorService scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);
    /**
     * Handle of the five-minute battery poll. onPause cancels it, so each onResume leaves only the
     * newly scheduled poll running.
     */
    private ScheduledFuture<?> batteryTask;


    /**
     * Sends every zone held for the selected location, as a list copied from its set, under the
     * location name as shown in the spinner. The progress dialog is dismissed on any outcome, but
     * only a successful response with a body clears IceAdvance.SAVE_ZONE_CALL and shows the
     * success toast; an error response or a failure gives no message. The save button has already
     * checked that a set exists for the selected location.
     */
    private void saveLocZone() {
        spotAlertDialogSavingDataFromCloud.show();
        LocZoneRequestHolder holder = new LocZoneRequestHolder();
        holder.setLocationName(locSpinner.getSelectedItem().toString());
        holder.setUserName(prefUtils.getUserName(this));
        holder.setZoneName(new ArrayList<String>(locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase())));

        apiCall.saveLocZone(holder).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                spotAlertDialogSavingDataFromCloud.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    IceAdvance.SAVE_ZONE_CALL = false;
                    Debug.e(gson.toJson(response.body()));
                    Toast.makeText(ZoneAllocationActivity.this, getString(R.string.s_zone_successful), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                spotAlertDialogSavingDataFromCloud.dismiss();
            }
        });


    }

    /**
     * Fetches the user's saved zones and starts the location load chain. A successful response
     * hands on to loadLocationFromERP when an ERP is configured, or to showLocalLocations
     * otherwise. An error response or a failure only hides the progress bar and clears the window
     * flag set below.
     */
    private void getAllSavedZones() {
        pbLoading.setVisibility(View.VISIBLE);
        // Window flag 16 stays set until the chain clears it: the error and failure paths below
        // and showLocalLocations do so.
        getWindow().setFlags(16, 16);

        apiCall.getSavedZoneLocations(prefUtils.getUserName(this)).enqueue(new retrofit2.Callback<List<LocationZoneHolder>>() {
            @Override
            public void onResponse(Call<List<LocationZoneHolder>> call, Response<List<LocationZoneHolder>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (LocationZoneHolder holder : response.body()) {
                        // Locations known only from saved zones are added so their zones can be
                        // picked in the spinner.
                        if (!locationList.contains(holder.getLocationName())) {
                            locationList.add(holder.getLocationName());
                        }
                        // The server set replaces, rather than merges with, any zones scanned for
                        // that location but not yet saved.
                        HashSet<String> zoneList = new HashSet<>(holder.getZoneName());
                        locationZoneList.put(holder.getLocationName().toUpperCase(), zoneList);
                    }

                    // Any stored ERP value takes this route, even one that loadLocationFromERP
                    // does not recognise.
                    if (prefUtils.getTestConnSpinner(ZoneAllocationActivity.this) != null
                    ) {
                        loadLocationFromERP();
                    } else {
                        showLocalLocations();
                    }
                } else {
                    pbLoading.setVisibility(View.GONE);
                    getWindow().clearFlags(16);
                }
            }

            @Override
            public void onFailure(Call<List<LocationZoneHolder>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(16);
            }
        });
    }

    /**
     * Picks the location loader from the stored ERP name, compared exactly and case-sensitively.
     * For WINGOLD and SUNTECH, an account whose creator contains "SIGNUP" uses the GetLocation
     * endpoint under the stored connection string, and other accounts use the per-user ERP call.
     * SUNTECH-TYPE always uses the connection-string endpoint.
     */
    private void loadLocationFromERP() {
        if (prefUtils.getTestConnSpinner(getApplicationContext()).equals("WINGOLD")) {


            if (prefUtils.getCreatedBy(this).contains("SIGNUP")) {
                getLocationsForWinGoldSuperUser();
            } else {
                getLocationsForWinGold();
            }
        } else if (prefUtils.getTestConnSpinner(getApplicationContext()).equals("SUNTECH")) {
            if (prefUtils.getCreatedBy(this).contains("SIGNUP")) {
                getERPLocation();
            } else {
                getLocationSuntech();
            }

        } else if (prefUtils.getTestConnSpinner(getApplicationContext()).equals("SUNTECH-TYPE")) {
            getERPLocation();
        } else {
            // EFFISION, Malabar and an unrecognised ERP have no location endpoint: the server and
            // local locations are shown, as without an ERP.
            showLocalLocations();
        }
    }

    /**
     * Rebuilds the spinner from the server and local locations and lifts the progress bar and
     * touch block.
     */
    private void showLocalLocations() {
        // Built from locationList, which by now holds the local names plus every location returned
        // with saved zones.
        locationAdapter = new ArrayAdapter<>(ZoneAllocationActivity.this, R.layout.item_spinner, locationList);
        locSpinner.setAdapter(locationAdapter);
        pbLoading.setVisibility(View.GONE);
        getWindow().clearFlags(16);
        // With no location yet nothing is selected, and there are no zones to show.
        HashSet<String> zones = locationList.isEmpty() ? null : locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
        if (zones == null) {
            zones = new HashSet<>();
        }

        locationZoneAdapter = new LocationZoneAdapter(ZoneAllocationActivity.this, zones);
        rvLocZone.setAdapter(locationZoneAdapter);
        fabCounter.setText("" + zones.size());
    }

    /**
     * Asks for confirmation before deleting the swiped zone. Yes looks up the selected location's
     * set and passes it, with the row position, to deleteUserViaAPI; No only closes the dialog.
     */
    public void deleteItem(int position) {
        final QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
        qustomDialogBuilder.setTitle(getString(R.string.app_name));
        qustomDialogBuilder.setMessage(getString(R.string.s_are_you_sure_delete_the_zone));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setNegativeButton(getResources().getString(R.string.w_no), (dialog, id) -> dialog.dismiss());
        qustomDialogBuilder.setPositiveButton(getResources().getString(R.string.w_yes), (dialog, id) -> {
            dialog.dismiss();
            HashSet<String> holders = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
            deleteUserViaAPI(position, holders);

        });

        qustomDialogBuilder.show();
    }

    /**
     * Sends one zone for deletion. The set is copied into a list and the zone at the swiped
     * position is taken from it, so it matches the swiped row only while the adapter lists the set
     * in the same iteration order. On success the zone is removed from the selected location's
     * set, which is looked up again when the response arrives, and the adapter and counter are
     * rebuilt. A failure or error response only closes the progress dialog and leaves the local
     * set unchanged.
     */
    private void deleteUserViaAPI(int position, HashSet<String> zoneName) {
        spotDelete.show();
        LocZoneRequestHolder holder = new LocZoneRequestHolder();
        holder.setLocationName(locSpinner.getSelectedItem().toString());
        holder.setUserName(prefUtils.getUserName(this));
        List<String> list = new ArrayList<>(zoneName);
        List<String> deleteZones = new ArrayList<>();
        deleteZones.add(list.get(position));
        holder.setZoneName(deleteZones);


        apiCall.deleteZone(holder).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                spotDelete.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    Debug.e(gson.toJson(response.body()));
                    HashSet<String> zoneNameSet = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                    IceAdvance.SAVE_ZONE_CALL = false;
                    if (zoneNameSet != null) {
                        zoneNameSet.remove(deleteZones.get(0));
                        locationZoneList.put(locSpinner.getSelectedItem().toString().toUpperCase(), zoneNameSet);
                        locationZoneAdapter = new LocationZoneAdapter(ZoneAllocationActivity.this, zoneNameSet);
                        rvLocZone.setAdapter(locationZoneAdapter);
                        fabCounter.setText("" + zoneNameSet.size());
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                spotDelete.dismiss();
            }
        });
    }


    /**
     * Returns the application-wide AsciiCommander, which stays null until one is created, as in
     * onCreate.
     */
    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * Turns one decoded tag text into a zone for the selected location. Only the part before the
     * first "?" is used, and it must start with a client prefix followed by "ZONE". For example,
     * with prefix "AB", the text "ABZONE12?X" gives msg "ABZONE12" and zone "12". Text without "?"
     * is ignored. A HEXSCAN client uid never adds zones and shows the permission message for every
     * read instead.
     */
    private void readTags(String data) {
        boolean isheXSCAN = prefUtils.getClientUid(this).contains("HEXSCAN");
        if (!isheXSCAN) {
            if (data != null && data.contains("?")) {
                String msg = data.substring(0, data.indexOf("?"));
                Debug.e("msg", msg);
                for (String prefix : startPrefixList) {
                    if (msg.startsWith(prefix + "ZONE")) {
                        // Permission is checked for each matching tag, so every zone tag read
                        // without DEFINE ZONE shows the message.
                        if (containsPermission("DEFINE ZONE")) {
                            // Without a selected location the read is dropped with no message.
                            if (locSpinner.getSelectedItem() != null) {
                                HashSet<String> zones = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                                if (zones == null) {
                                    zones = new HashSet<>();
                                }
                                // keep only the zone name after the prefix and "ZONE"
                                msg = msg.substring(4 + prefix.length());
                                zones.add(msg);
                                // Storing the set back gives a location with no entry one, which
                                // lets Save proceed for it.
                                locationZoneList.put(locSpinner.getSelectedItem().toString().toUpperCase(), zones);
                                Debug.e("zone", zones.size());
                                locationZoneAdapter = new LocationZoneAdapter(this, zones);
                                fabCounter.setText("" + zones.size());
                                rvLocZone.setAdapter(locationZoneAdapter);
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.s_oops_permission_define_zone), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.s_oops_permission_define_zone), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Converts raw tag text with a decoder chosen by client uid, but only when no client key is
     * stored; a stored key always selects tagitEncrypt. HEXSCAN returns the text unchanged, OLD
     * uses tEncrypt and MAISON uses maisonEncrypt, tested in that order so the first match wins.
     * When menu_name is "Q", "RI" and qty are appended; for example, qty 3 gives the decoded text
     * plus "RI3". Every caller in this class passes 0.
     */
    private String decodeInventory(String inventoryData, int qty) {

        if (prefUtils.getClientUid(this).contains("HEXSCAN") && prefUtils.getClientKey(this).equals("")) {
            return menu_name.equals("Q") ? inventoryData + "RI" + qty : inventoryData;
        } else if (prefUtils.getClientUid(this).contains("OLD") && prefUtils.getClientKey(this).equals("")) {
            return menu_name.equals("Q") ? tEncrypt.convertToKey(inventoryData) + "RI" + qty : tEncrypt.convertToKey(inventoryData);
        } else if (prefUtils.getClientUid(this).contains("MAISON") && prefUtils.getClientKey(this).equals("")) {
            return menu_name.equals("Q") ? maisonEncrypt.convertToKey(inventoryData)
                    + "RI" + qty : maisonEncrypt.convertToKey(inventoryData);
        } else {
            return menu_name.equals("Q") ?
                    tagitEncrypt.PerformDecodeOperation(inventoryData) +
                            "RI" + qty : tagitEncrypt.PerformDecodeOperation(inventoryData);
        }
    }


    /**
     * The WeakHandler passes the activity in as act. Only MESSAGE_NOTIFICATION is acted on, and
     * any exception from decoding or parsing is caught and logged so later reads still arrive.
     */
    private final WeakHandler<ZoneAllocationActivity> mGenericModelHandler = new WeakHandler<ZoneAllocationActivity>(this) {
        @Override
        public void handleMessage(Message val, ZoneAllocationActivity act) {
            try {
                switch (val.what) {
                    // MESSAGE_NOTIFICATION carries one tag read as a string. Text containing
                    // "No tran" is not a tag and is skipped.
                    case ModelBase.MESSAGE_NOTIFICATION:
                        String data = (String) val.obj;
                        if (data != null && !data.contains("No tran")) {
                            // With filterWhileScanning set, readTags receives the text undecoded.
                            if (!filterWhileScanning) {
                                data = decodeInventory(data, 0);
                            }
                            if (data != null) {
                                readTags(data);
                            }
                            mModel.updateConfiguration();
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
     * Receives the commander state-change broadcast registered in setRfidBattery. On a connect the
     * model resets the device and reapplies its configuration; any other state change is only
     * logged.
     */
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());
            if (getCommander().isConnected()) {
                mModel.resetDevice();
                mModel.updateConfiguration();
            }
        }
    };

    /**
     * Posts to the UI thread because setBattery changes views directly, so callers need not be on
     * the main thread.
     */
    public void setZebraBattery(int bat) {
        runOnUiThread(() -> setBattery(bat));
    }

    /**
     * Called from onResume. Unregistering first keeps the receiver registered only once, however
     * often the activity resumes. A connected AsciiCommander gets a poll that runs a synchronous
     * battery command immediately and then every five minutes on the executor, posting each level
     * to the UI. A connected TPS, UHF or other reader shows the cached IceAdvance.BatteryTPS
     * instead.
     */
    private void setRfidBattery() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
                new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            batteryTask = scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(command);
                runOnUiThread(() -> setBattery(command.getBatteryLevel()));
            }, 0, 5, TimeUnit.MINUTES);
        }

        if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            setBattery(IceAdvance.BatteryTPS);
        }
        if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            setBattery(IceAdvance.BatteryTPS);
        }
        if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            setBattery(IceAdvance.BatteryTPS);
        }

    }

    /**
     * Stores the menu so onResume can tell the toolbar exists. With no stored device type the
     * connect button shows by default; any connected reader of the four kinds then replaces it
     * with the battery icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_connect, menu);

        if (prefUtils.getDeviceType(this).isEmpty()) {
            connectBt.setVisibility(View.VISIBLE);
            connectBt.setText(getResources().getString(R.string.w_connect_scanner));
            cpBattery.setVisibility(View.GONE);
        }

        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        }

        if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        }

        if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        }

        if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        }


        return true;
    }


    /**
     * The first connected reader, tested as AsciiCommander, reader, TPS and then UHF, shows the
     * battery icon; the first three branches also need the menu to exist. With nothing connected,
     * the connect button returns once the menu exists. A long toast asks the user to connect a
     * scanner when none of the four is connected.
     */
    @Override
    protected void onResume() {
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else {
            if (menu != null) {
                connectBt.setVisibility(View.VISIBLE);
                connectBt.setText(getResources().getString(R.string.w_connect_scanner));
                cpBattery.setVisibility(View.GONE);
            }
        }


        if ((IceAdvance.getInstance().getCommander() == null || !IceAdvance.getInstance().getCommander().isConnected()) && (IceAdvance.getInstance().getReader() == null || !IceAdvance.getInstance().getReader().isConnected())
                && (IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) && (IceAdvance.getInstance().getReaderUHF() == null || !(IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED))) {
            Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
        }

        // Marked true with this activity while resumed, and false again in onPause.
        IceAdvance.getInstance().setDefineZoneVisibility(true, this);

        // The model is enabled before super.onResume, and the battery setup runs after it.
        mModel.setEnabled(true);
        super.onResume();
        setRfidBattery();
    }


    /**
     * Reverses onResume: it disables the model, clears the define-zone mark and cancels the
     * battery poll without interrupting a query already running. The receiver stays registered
     * until onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mModel.setEnabled(false);
        IceAdvance.getInstance().setDefineZoneVisibility(false, this);
        if (batteryTask != null) {
            batteryTask.cancel(false);
        }
    }


    /**
     * Shows the battery icon and sets its image level to bat, treating 0 as unknown and showing
     * the last saved level instead. Any level from 1 to 14 raises the low-battery dialog once, and
     * a level of 15 or more rearms it. For example: 40 saves 40, 10 warns, 8 stays silent, 20
     * rearms, and 12 warns again.
     */
    public void setBattery(int bat) {
        if (cpBattery.getVisibility() != View.VISIBLE) {
            cpBattery.setVisibility(View.VISIBLE);
        }
        cpBattery.setVisibility(View.VISIBLE);
        if (bat >= 15) {
            alertDialogShown = false;
        }
        Debug.e("batterylevel=" + bat);
        runOnUiThread(() -> {
            if (bat != 0) {
                prefUtils.saveBatteryLevel(this, bat);
                cpBattery.setImageLevel(bat);
            } else {
                cpBattery.setImageLevel(prefUtils.getBatteryLevel(this));
            }
        });

        try {
            if (bat < 15 && bat != 0) {
                if (!alertDialogShown) {
                    runOnUiThread(() -> {
                        cpBattery.setImageLevel(bat);
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText(getString(R.string.s_rfid_battery_low))
                                .setContentText(getString(R.string.s_save_work))
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show();
                        alertDialogShown = true;
                    });

                }
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Unregisters the state receiver, frees the tone generator and interrupts any running battery
     * poll through shutdownNow.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister for broadcasts
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
        generator.release();
        scheduleTaskExecutorten.shutdownNow();
    }


    /**
     * Handles a tag read delivered as TagData rather than through the model handler. The EPC is
     * decoded with quantity 0 and parsed by readTags on the UI thread, because readTags changes
     * views.
     */
    public void defineZoneScanning(TagData tagData) {
        String epc = tagData.getTagID();
        String inventoryData = decodeInventory(epc, 0);
        if (inventoryData != null) {
            runOnUiThread(() -> readTags(inventoryData));
        }
    }


    /**
     * Loads location names from the GetLocation endpoint under the stored connection string, for
     * SUNTECH super users and SUNTECH-TYPE. The progress bar and touch block are cleared on every
     * outcome. On success the spinner is rebuilt and selects its first item, and that location's
     * zones are shown; a failure or error response leaves the current spinner.
     */
    private void getERPLocation() {
        apiCall.getLocationSuntechSuperUser(prefUtils.getConnectionString(this) + "/api/TagitIce/GetLocation").enqueue(new retrofit2.Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    main_locationList.clear();
                    main_locationList.addAll(response.body());
                    // List.remove drops only the first exact "All", so a differently cased or
                    // repeated entry stays.
                    main_locationList.remove("All");
                    main_locationList.addAll(locationList);
                    // De-duplicating through a HashSet means the spinner order follows the set,
                    // not the ERP list or locationList.
                    HashSet<String> hashSet = new HashSet<String>(main_locationList);
                    locationAdapter = new ArrayAdapter<>(ZoneAllocationActivity.this, R.layout.item_spinner, new ArrayList<>(hashSet));
                    locSpinner.setAdapter(locationAdapter);
                    HashSet<String> zones = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                    if (zones == null) {
                        zones = new HashSet<>();
                    }

                    locationZoneAdapter = new LocationZoneAdapter(ZoneAllocationActivity.this, zones);
                    rvLocZone.setAdapter(locationZoneAdapter);
                    fabCounter.setText("" + zones.size());
                }

            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Per-user ERP location call for SUNTECH users who are not super users. The response maps keys
     * to names, and only the names are kept before the merge with locationList, as in
     * getERPLocation.
     */
    private void getLocationSuntech() {
        apiCall.getLocationForErp(prefUtils.getUserName(this)).enqueue(new retrofit2.Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    main_locationList.clear();
                    HashMap<String, String> temp = response.body();
                    for (String key : temp.keySet()) {
                        main_locationList.add(temp.get(key));
                    }
                    main_locationList.remove("All");
                    main_locationList.addAll(locationList);
                    HashSet<String> hashSet = new HashSet<String>(main_locationList);
                    locationAdapter = new ArrayAdapter<>(ZoneAllocationActivity.this, R.layout.item_spinner, new ArrayList<>(hashSet));
                    locSpinner.setAdapter(locationAdapter);
                    HashSet<String> zones = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                    if (zones == null) {
                        zones = new HashSet<>();
                    }
                    locationZoneAdapter = new LocationZoneAdapter(ZoneAllocationActivity.this, zones);
                    rvLocZone.setAdapter(locationZoneAdapter);
                    fabCounter.setText("" + zones.size());
                }

            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * The same per-user call as getLocationSuntech, for the WINGOLD setting. The whole response
     * map is also kept in main_locationListForWinGold before its values are merged with
     * locationList.
     */
    private void getLocationsForWinGold() {
        apiCall.getLocationForErp(prefUtils.getUserName(this)).enqueue(new retrofit2.Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Debug.e("wingold", gson.toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {
                    main_locationListForWinGold.clear();
                    main_locationListForWinGold = response.body();
                    main_locationList.clear();
                    main_locationList.addAll(new ArrayList<String>(main_locationListForWinGold.values()));
                    main_locationList.remove("All");
                    main_locationList.addAll(locationList);
                    HashSet<String> hashSet = new HashSet<String>(main_locationList);
                    locationAdapter = new ArrayAdapter<>(ZoneAllocationActivity.this, R.layout.item_spinner, new ArrayList<>(hashSet));
                    locSpinner.setAdapter(locationAdapter);
                    HashSet<String> zones = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                    if (zones == null) {
                        zones = new HashSet<>();
                    }
                    Debug.e(locationList.size() + "fffff");
                    locationZoneAdapter = new LocationZoneAdapter(ZoneAllocationActivity.this, zones);
                    rvLocZone.setAdapter(locationZoneAdapter);
                    fabCounter.setText("" + zones.size());
                }

            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * WINGOLD super-user loader using the connection-string GetLocation endpoint, whose response
     * is a key-to-name map. Only a null body is tested, which with Retrofit also covers
     * unsuccessful responses. The names are merged into the spinner as in getLocationsForWinGold.
     */
    private void getLocationsForWinGoldSuperUser() {
        apiCall.getWinGoldSuperUserLoc(prefUtils.getConnectionString(this) + "/api/TagitIce/GetLocation").enqueue(new retrofit2.Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.body() != null) {
                    main_locationListForWinGold.clear();
                    main_locationListForWinGold = response.body();
                    Debug.e("Size: " + main_locationListForWinGold.size());
                    main_locationList.clear();
                    main_locationList.addAll(new ArrayList<String>(main_locationListForWinGold.values()));
                    main_locationList.remove("All");
                    main_locationList.addAll(locationList);
                    HashSet<String> hashSet = new HashSet<String>(main_locationList);
                    locationAdapter = new ArrayAdapter<>(ZoneAllocationActivity.this, R.layout.item_spinner, new ArrayList<>(hashSet));
                    locSpinner.setAdapter(locationAdapter);
                    HashSet<String> zones = locationZoneList.get(locSpinner.getSelectedItem().toString().toUpperCase());
                    if (zones == null) {
                        zones = new HashSet<>();
                    }
                    locationZoneAdapter = new LocationZoneAdapter(ZoneAllocationActivity.this, zones);
                    rvLocZone.setAdapter(locationZoneAdapter);
                    fabCounter.setText("" + zones.size());
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }


}

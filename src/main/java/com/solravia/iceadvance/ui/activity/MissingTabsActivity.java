/*
 * Runs a screen that compares RFID scans with expected stock and shows what is missing, on an All
 * page and a Category page in a ViewPager, with a footer of totals. Tags from the reader reach
 * readTags through missingScanning or mGenericModelHandler. They are stored once each in static
 * maps of StockCheckFragmentNew, which this class shares with that fragment. Tapping the counter
 * button toggles the reader and calls processData, which matches the stored scans against the
 * cloud stock on a worker thread and rebuilds the found, missing, mismatch and extra results in
 * memory, in the database and in preferences. The footer and the All page are then reloaded from
 * those results, and reader handling through mModel is switched with the lifecycle and the
 * selected page.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.holders.ZoneMissingHolder;
import com.solravia.iceadvance.interfaces.MissingCount;
import com.solravia.iceadvance.interfaces.SelectAllData;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.ModelBase;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.adapter.FragmentPagerItemAdapter;
import com.solravia.iceadvance.ui.fragment.MissingAllFragment;
import com.solravia.iceadvance.ui.fragment.MissingCategoryFragment;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.zebra.rfid.api3.TagData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissingTabsActivity extends BaseActivity implements MissingCount {
    /**
     * Location taken from the saved stock-location index in onCreate, with "All" turned into "" so
     * that an empty value means no location filter. readTags stamps every stored scan with it, and
     * the counter button passes it to processData as the filter.
     */
    String loc = "";
    /**
     * Set by processData to the position of the "?" separator in the tag being matched, just
     * before the tag is cut there.
     */
    public static int scan_index;
    private TextView total_qty_textview, total_price_textview, total_weight_textview;
    private Button moveToSearchButton, moveToFoundButton;
    private FloatingActionButton compare_btn;
    TextView bottomFieldOne, bottomFieldTwo, bottomFieldThree, tvSelectAll;
    EditText editTextFilter;
    ExtendedFloatingActionButton fabCounter;
    IceAdvance mApp;
    private InventoryModel mModel;
    /**
     * Last list size given to useViewFlipper. onPageSelected reads it to decide whether returning
     * to the All page should flip to the second flipper child; it stays 0 until useViewFlipper is
     * called.
     */
    int count = 0;
    private ArrayList<CloudHolder> tagList = new ArrayList<>();
    /**
     * Number of missing rows, loaded by setFooter or setFooterByLocation on a worker thread. The
     * compare button reads it and refuses to open the comparison screen when it is above 500.
     */
    private int missingcount = 0;
    private TextView actionbar_heading_Text;
    private ViewFlipper viewFlipperSlider;
    /**
     * Totals read from the database by the footer methods on their worker thread and then shown on
     * the UI thread. Each load replaces the object rather than changing it.
     */
    private DatabaseTotalColumn databaseTotalColumn = new DatabaseTotalColumn();
    PrefUtils preferences = new PrefUtils();
    /**
     * Location passed to the comparison screen. setFooterByLocation stores the location it was
     * given, and setFooter puts the value back to "All" after each unfiltered load.
     */
    private String LOCATION_SPINNER = "All";
    private ViewPager viewPager;
    LinearLayout edit_text_filter_background;
    /**
     * Progress dialog shown while processData works on its thread. It is dismissed at the end of
     * the run and also when the run fails.
     */
    private AlertDialog spotAlertDialogProcessDataFromCloud;
    SmoothCheckBox selectAllSCB;
    ImageView search_icon;
    /**
     * Totals over the missing list, zeroed and rebuilt by each processData run from each missing
     * row's field times its missing quantity. Being public static, they are shared by all
     * instances and can be read from other classes after the run.
     */
    public static int TMGross_Wt, TMNet_Wt, TMDia_Wt, TMSt_Wt, TMGold_Oth_Wt, TMTag_Price, TMCarat, TMDia_pcs, TMOt_st_Wt, TMSilver_Wt, TMPearl_wt_pcs, TMPrice_2;
    /**
     * Totals over the mismatch rows, zeroed and rebuilt in processData; the quantity they multiply
     * by is explained where they are summed.
     */
    public static int TMiGross_Wt, TMiNet_Wt, TMiDia_Wt, TMiSt_Wt, TMiGold_Oth_Wt, TMiTag_Price, TMiCarat, TMiDia_pcs, TMiOt_st_Wt, TMiSilver_Wt, TMiPearl_wt_pcs, TMiPrice_2;
    /**
     * Totals over the found list, zeroed and rebuilt at the end of processData from each found
     * row's field times its found quantity.
     */
    public static int TFGross_Wt, TFNet_Wt, TFDia_Wt, TFSt_Wt, TFGold_Oth_Wt, TFTag_Price, TFCarat, TFDia_pcs, TFOt_st_Wt, TFSilver_Wt, TFPearl_wt_pcs, TFPrice_2;
    /**
     * Receiver of the select-all checkbox state, registered through setSelectAllListener. The
     * checkbox listener calls it directly, so it has to be registered before the box is toggled.
     */
    SelectAllData selectAllData;
    /**
     * Count read from the "Missing Count History" extra, 0 when there are no extras or the key is
     * absent. onCreate sends the zone request only when this value is 100 or less.
     */
    int intentCount = 0;
    /**
     * Item codes sent with the zone request. Each request clears the list and refills it from the
     * database, so it never carries codes from an earlier request.
     */
    ArrayList<String> missingListItemcode = new ArrayList<>();
    private String header;
    /**
     * Item code to zone, filled from the zone response. A repeated item code keeps the last zone
     * received, entries from earlier responses are not cleared, and after each successful response
     * the whole map is copied into UserUtils.mapZone.
     */
    private HashMap<String, String> mapZone = new HashMap<>();

    /**
     * Location to the zone names passed in the "zoneList" extra. getZoneList appends these after
     * the saved zones of the same location.
     */
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap = new HashMap<>();
    /**
     * Location to the zone names passed in the "zoneData" extra. getZoneList returns zones only
     * for locations that appear in this map.
     */
    private HashMap<String, HashSet<String>> savedLocationZoneMap = new HashMap<>();
    private String message="";
    /**
     * Beep player, first created on the music stream at volume 100. playTone releases it 200 ms
     * after each beep and sets it to null, then creates a new one on the notification stream for
     * the next beep. onDestroy releases whatever is left.
     */
    ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
    /**
     * True when the client key holds more than one distinct prefix. readTags then loops over
     * startPrefixList instead of testing startPrefix alone.
     */
    private static boolean isMultiple = true;
    /**
     * Distinct comma-separated prefixes of the client key, sorted longest first. This order lets a
     * longer prefix be tried before a shorter one that it begins with, both in readTags and in the
     * prefix loops of processData.
     */
    private List<String> startPrefixList = new ArrayList<>();
    /**
     * Prefix that readTags uses when isMultiple is false. Static, so every instance shares the
     * value set by the latest onCreate.
     */
    private static String startPrefix = "";
    /**
     * True when the client uid contains "M2". In that mode a tag is kept when the prefix sits
     * inside it rather than at its start, the prefix is replaced by "?", and the item code is the
     * text before the "?".
     */
    private boolean clientuidM2;

    /**
     * Builds the screen, wires every listener, sets up the prefix list and the reader model,
     * starts the zone request and fixes the location used for scans. The views found here are used
     * by every later method. mModel is created near the end, but no listener that uses it can fire
     * until onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missing_layout);

        // Keeps the display on for the whole time the screen is open; onDestroy clears the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        spotAlertDialogProcessDataFromCloud = new SpotsDialog(this, getResources().getString(R.string.w_processing_tag), R.style.SpotsDialogDefault);
        header = getResources().getString(R.string.missing);
        Bundle bundle = getIntent().getExtras();
        // Extras are optional. When either zone map is missing from the intent, it becomes an
        // empty map, so getZoneList and getSavedLocationZoneMap can read it without a null case.
        if (bundle != null) {
            intentCount = bundle.getInt("Missing Count History", 0);
            scannedLocZoneHashMap = (HashMap<String, HashSet<String>>) getIntent().getSerializableExtra("zoneList");
            savedLocationZoneMap = (HashMap<String, HashSet<String>>) getIntent().getSerializableExtra("zoneData");
            if (scannedLocZoneHashMap == null)
                scannedLocZoneHashMap = new HashMap<>();
            if (savedLocationZoneMap == null)
                savedLocationZoneMap = new HashMap<>();
            Debug.e("size",scannedLocZoneHashMap.size());
            Debug.e("sc", savedLocationZoneMap.size());
        }
        actionbar_heading_Text = (TextView) findViewById(R.id.actionbar_heading_Text);
        total_qty_textview = (TextView) findViewById(R.id.total_missing_qty);
        total_price_textview = (TextView) findViewById(R.id.total_missing_price);
        total_weight_textview = (TextView) findViewById(R.id.total_missing_wt);
        moveToSearchButton = (Button) findViewById(R.id.add_to_search);
        moveToFoundButton = (Button) findViewById(R.id.add_allto_found);
        viewFlipperSlider = (ViewFlipper) findViewById(R.id.missing_viewFlipper);
        selectAllSCB = (SmoothCheckBox) findViewById(R.id.missing_scb_move_to_search);
        tvSelectAll = (TextView) findViewById(R.id.missing_textview_select_all);
        bottomFieldOne = (TextView) findViewById(R.id.bottom_field_one);
        bottomFieldTwo = (TextView) findViewById(R.id.bottom_field_two);
        bottomFieldThree = (TextView) findViewById(R.id.bottom_field_three);
        editTextFilter = (EditText) findViewById(R.id.edit_text_filter);
        edit_text_filter_background = (LinearLayout) findViewById(R.id.edit_text_filter_background);
        // The filter controls start visible because the pager opens on the All page;
        // onPageSelected and updateSelectAll hide them later when needed.
        edit_text_filter_background.setVisibility(View.VISIBLE);
        editTextFilter.setVisibility(View.VISIBLE);
        search_icon = findViewById(R.id.search_icon);
        fabCounter = findViewById(R.id.fab_scan_count);
        // The M2 mode is read once here. readTags, onProcessStockCheckDecoding and processData all
        // branch on this stored value, so a change of client uid takes effect only when the
        // activity is created again.
        clientuidM2=prefUtils.getClientUid(MissingTabsActivity.this).contains("M2");

        // The scan map is static and shared with StockCheckFragmentNew, so it may already hold
        // tags when this screen opens; the counter starts from that size.
        fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());

        setHeadingText(header);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        compare_btn = (FloatingActionButton) findViewById(R.id.compare_btn);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.viewpagertab);

        // Page 0 is the All list and page 1 the Category list. The page listener, visibleAllPage
        // and onResume all rely on this order.
        FragmentPagerItemAdapter fragmentPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager());
        fragmentPagerAdapter.addFragment(new MissingAllFragment(), getResources().getString(R.string.all));
        fragmentPagerAdapter.addFragment(new MissingCategoryFragment(), getResources().getString(R.string.category));

        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The move listeners are attached only when the pager is on its first page at this point.
        // Each handler reaches the All page through visibleAllPage, which returns null when
        // another page is shown, so a click then does nothing.
        if (viewPager.getCurrentItem() == 0) {

            // Moves the selected tags of the All page to search and then unticks the select-all
            // box, so the box does not stay checked after the selection is gone.
            moveToSearchButton.setOnClickListener(view -> {
                MissingAllFragment missingAllFragment = visibleAllPage();
                if (missingAllFragment != null) {
                    missingAllFragment.moveTagsToSearch(this);
                    selectAllSCB.setChecked(false);
                }
            });

            moveToFoundButton.setOnClickListener(view -> {
                // When the move option is off in the preferences, an error dialog is shown and
                // nothing is moved; otherwise every tag on the All page is added to found.
                if (!PrefUtils.getMoveSwitchStatus(this)){
                    new SweetAlertDialog(this,
                            SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.s_restricted_option))
                            .setContentText("")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }else {
                    MissingAllFragment missingAllFragment = visibleAllPage();
                    if (missingAllFragment != null) {
                        missingAllFragment.addAllToFound();
                    }
                }
            });


        }

        // Applies the filter text to the current page when that page is visible. The filter
        // controls are hidden while the Category page is shown.
        search_icon.setOnClickListener(view -> {
            MissingAllFragment missingAllFragment = (MissingAllFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
            if (missingAllFragment.isVisible() && missingAllFragment != null) {
                missingAllFragment.filterList(editTextFilter.getText().toString());
            }
        });
        editTextFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change of text, so the list follows the typing without the
                // search icon being pressed.
                MissingAllFragment missingAllFragment = (MissingAllFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                if (missingAllFragment.isVisible() && missingAllFragment != null) {
                    missingAllFragment.filterList(editTextFilter.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Category page: refreshes that fragment through its onResume, sends the flipper
                // back to child 0, hides the select-all and filter controls, and turns reader
                // handling off through mModel.
                if (position == 1) {
                    MissingCategoryFragment missingCategoryFragment = (MissingCategoryFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    if ((missingCategoryFragment != null) && (missingCategoryFragment.isVisible())) {
                        missingCategoryFragment.onResume();
                    }
                    // The selection actions belong to the All page, so leaving it with child 1
                    // shown flips back to child 0.
                    if (viewFlipperSlider.getDisplayedChild() == 1)
                        viewFlipperSlider.showNext();
                    selectAllSCB.setVisibility(View.GONE);
                    tvSelectAll.setVisibility(View.GONE);
                    editTextFilter.setVisibility(View.GONE);
                    edit_text_filter_background.setVisibility(View.GONE);
                    IceAdvance.getInstance().setMissingTabVisibility(false,MissingTabsActivity.this);
                    mModel.setEnabled(false);
                }
                // All page: shows the controls again, turns reader handling back on, and flips to
                // child 1 only when the last size passed to useViewFlipper was positive.
                if (position == 0) {
                    selectAllSCB.setVisibility(View.VISIBLE);
                    tvSelectAll.setVisibility(View.VISIBLE);
                    editTextFilter.setVisibility(View.VISIBLE);
                    edit_text_filter_background.setVisibility(View.VISIBLE);
                    if (viewFlipperSlider.getDisplayedChild() == 0 && count > 0) {
                        viewFlipperSlider.showNext();
                    }
                    IceAdvance.getInstance().setMissingTabVisibility(true,MissingTabsActivity.this);
                    mModel.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Forwards the new state to the registered receiver, then shows child 1 when checked and
        // child 0 when unchecked. Each flip happens only when the flipper is not already on that
        // child, since showNext moves on from whatever is shown.
        selectAllSCB.setOnCheckedChangeListener((checkBox, isChecked) -> {
            selectAllData.selectAllStatus(isChecked);
            if (viewFlipperSlider.getDisplayedChild() == 0 && isChecked) {
                viewFlipperSlider.showNext();
            }
            if (!isChecked && viewFlipperSlider.getDisplayedChild() == 1) {
                viewFlipperSlider.showNext();
            }
        });

        // Opens the comparison screen only when backup is on in the preferences and the missing
        // count from the last footer load is small enough.
        compare_btn.setOnClickListener(view -> {
            if (PrefUtils.getBackupStatus(this)) {
                // Example: with 501 missing rows a toast is shown; with 500 the comparison screen
                // opens and receives the current LOCATION_SPINNER.
                if (missingcount > 500) {
                    Toast.makeText(this, getResources().getString(R.string.s_missing_large), Toast.LENGTH_SHORT).show();
                } else {
                    Intent compareIntent = new Intent(MissingTabsActivity.this, MissingComparisonActivity.class);
                    compareIntent.putExtra("LOCATION_SPINNER", LOCATION_SPINNER);
                    startActivity(compareIntent);
                }
            } else {
                // With backup off, the reports are disabled and only the long toast is shown.
                Toast.makeText(this, R.string.reports_disabled_mismatch, Toast.LENGTH_LONG).show();
            }
        });

        // Splits the client key on commas, keeps each prefix once and sorts them longest first.
        // Example: "AB,ABC,AB" gives [ABC, AB] with isMultiple true, so "ABC123" is matched by ABC
        // and yields item code 123 instead of C123. A key without a comma gives a one-entry list
        // and isMultiple false.
        startPrefix = prefUtils.getClientKey(this);
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            for (String s : startPrefix.split(",")) {
                if (!startPrefixList.contains(s)) {
                    startPrefixList.add(s);
                }
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }

        // Sorted by descending length; prefixes of equal length keep their order from the key
        // because the sort is stable.
        Collections.sort(startPrefixList, (s1, s2) -> s2.length() - s1.length());
        isMultiple = startPrefixList.size() > 1;
        startPrefix = startPrefixList.get(0);

        // Creates the shared commander only when the application holds none. A failure here is
        // ignored, and the calls below use whatever getCommander returns.
        if (getCommander()==null) {
            try {
                IceAdvance.getInstance().setCommander(new AsciiCommander(this));
            } catch (Exception ignored) {
            }
        }

        Debug.e("global", StockCheckFragmentNew.found_tags.size());

        // The prefix list is built a second time from the same key. startPrefixList and isMultiple
        // come out as in the first pass, but startPrefix ends as the first listed prefix when the
        // key has commas and as the whole key otherwise, because no assignment follows the sort
        // below.
        startPrefix = prefUtils.getClientKey(this);
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            for (String s : startPrefix.split(",")) {
                if (!startPrefixList.contains(s)) {
                    startPrefixList.add(s);
                }
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }

        Collections.sort(startPrefixList, (s1, s2) -> s2.length() - s1.length());
        isMultiple = startPrefixList.size() > 1;

        // Adds the synchronous responder to the shared commander and builds the reader model on
        // that commander.
        getCommander().addSynchronousResponder();
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        // Notifications from the model come back through mGenericModelHandler, which passes each
        // tag text to readTags.
        mModel.setHandler(mGenericModelHandler);

        // The model gets the session saved in the preferences before updateConfiguration is
        // called; the handler calls updateConfiguration again after each handled tag.
        mModel.setSessionValue(prefUtils.getSession(this));
        mModel.updateConfiguration();
        mModel.setMenuName("");

        // Example: a count of 100 still sends the zone request and 101 skips it; with no extras
        // the count is 0, so the request is sent.
        if (intentCount <= 100) {
            getLastZoneForMissingAPI();
        }

        ArrayList<String> categoryList = ValueDAO.getInstance().getCateogryList();
        ArrayList<String> locationList = ValueDAO.getInstance().getLocationList();

        // With the ERP flag on, the location-all flag decides whether "All" is removed or kept at
        // index 0. Without the ERP flag the location list is used as the database returns it.
        if(prefUtils.getERPFlag(MissingTabsActivity.this)){
            if( prefUtils.getLocationAllFlag(MissingTabsActivity.this)){
                locationList.remove("All");
            }else {
                if(!locationList.contains("All"))
                    locationList.add(0, "All");
            }
        }
        // The category list always gets "All" at index 0, so the saved category index counts from
        // that entry.
        categoryList.add(0, "All");
        // The saved stock-location index picks from the list as adjusted above, so it has to match
        // that order. "All" becomes "", meaning every location.
        loc = locationList.get(PrefUtils.getStockLocation(MissingTabsActivity.this));
        loc = loc.equalsIgnoreCase("All") ? "" : loc;


        // Each tap toggles the reader between scan and stop and then runs processData. The
        // location is the one fixed in onCreate; the category is read from the saved index at tap
        // time, with "All" mapped to "".
        fabCounter.setOnClickListener(view -> {
            toggleText(tps_text);
            String category = categoryList.get(PrefUtils.getCategoryLocation(MissingTabsActivity.this));
            String cat_name = category.equalsIgnoreCase("All") ? "" : category;
            processData(loc, cat_name);
        });

    }
    /**
     * Shared commander held by the IceAdvance singleton; it can be null until onCreate creates
     * one.
     */
    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * Stores one tag in the static scan maps of StockCheckFragmentNew, skipping repeats, stamped
     * with the current scan date, location and an increasing index. The counter and beep are
     * updated on the UI thread. With filterWhileScanning the tag is already decoded and is kept
     * only when it matches a prefix; without it the raw tag is kept as is and decoded later in
     * processData.
     */
    private void readTags(String msg) {

        // Every tag stored by this call gets the location fixed in onCreate; "" means the scan has
        // no location, which processData treats as matching any expected location.
        String stockloc = loc;
        // Several prefixes with decoding on: tries each prefix in startPrefixList, longest first,
        // and stops at the first one that accepts the tag.
        if (isMultiple) {
            if (filterWhileScanning) {
                for (String key : startPrefixList) {
                    // In M2 mode every tag enters this branch; otherwise the tag has to begin with
                    // the prefix. A tag that begins with the prefix followed by ZONE is never
                    // stored here.
                    if (msg.startsWith(key) || clientuidM2) {
                        if (!msg.startsWith(key+"ZONE")) {
                            if (StockCheckFragmentNew.startScanTime == 0) {
                                /** store time of first scan */
                                StockCheckFragmentNew.startScanTime = Calendar.getInstance().getTimeInMillis();
                            }
                            // stockdate records that the start time strtstdt has been taken; it is
                            // set once and not cleared in this class.
                            if (!StockCheckFragmentNew.stockdate) {
                                StockCheckFragmentNew.strtstdt = System.currentTimeMillis();
                                StockCheckFragmentNew.stockdate = true;
                            }
                            if (clientuidM2) {
                                // M2: the prefix has to appear inside the tag but not at its
                                // start, and is replaced by "?". Example: prefix AB and tag
                                // 123AB45 give key 123?45, from which processData takes item code
                                // 123. A tag that starts with the prefix is not stored.
                                if (msg.contains(key) && !msg.startsWith(key)) {
                                    msg = msg.replace(key, "?");
                                    // A key already in scan_tags is a repeated read of the same
                                    // tag and is dropped, so each key is counted once per session.
                                    if (StockCheckFragmentNew.scan_tags.containsKey(msg)) {
                                        return;
                                    }
                                    // StockHolder keeps the scan date, the location, an empty zone
                                    // and the running index. The index grows by one per stored
                                    // tag, and processData keeps the highest index for each item
                                    // code.
                                    StockCheckFragmentNew.scan_tags.put(msg, new StockHolder(StockCheckFragmentNew.sqlitedate, stockloc, "", StockCheckFragmentNew.index));
                                    StockCheckFragmentNew.index++;
                                    // temp_scan_tags lists the tags added since the last
                                    // processData run, which clears it.
                                    StockCheckFragmentNew.temp_scan_tags.add(msg);
                                    // The counter text and the beep are posted to the UI thread,
                                    // since view changes have to run there and readTags may be
                                    // called from another thread.
                                    runOnUiThread(() ->
                                    {
                                        fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());
                                        if (PrefUtils.getBeepStatus(this))
                                            playTone();
                                    });

                                }
                                // Ends the prefix loop in M2 mode even when nothing was stored, so
                                // a later prefix never gets the same tag.
                                break;
                            } else {
                                // Outside M2 mode the tag is stored with its prefix still on;
                                // processData strips the prefix when it derives the item code.
                                if (StockCheckFragmentNew.scan_tags.containsKey(msg)) {
                                    return;
                                }
                                StockCheckFragmentNew.scan_tags.put(msg, new StockHolder(StockCheckFragmentNew.sqlitedate, stockloc, "", StockCheckFragmentNew.index));
                                StockCheckFragmentNew.index++;
                                StockCheckFragmentNew.temp_scan_tags.add(msg);
                                runOnUiThread(() ->
                                {
                                    fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());
                                    if (PrefUtils.getBeepStatus(this))
                                        playTone();
                                });
                                break;
                            }

                        }
                    }
                }

            } else {
                // Without decoding while scanning, the raw tag is the key. hexNdecodeMapStockCheck
                // records each raw key seen, which both skips repeats here and tells
                // onProcessStockCheckDecoding which keys to decode.
                if (!StockCheckFragmentNew.hexNdecodeMapStockCheck.containsKey(msg)) {

                    if (StockCheckFragmentNew.startScanTime == 0) {
                        /** store time of first scan */
                        StockCheckFragmentNew.startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (!StockCheckFragmentNew.stockdate) {
                        StockCheckFragmentNew.strtstdt = System.currentTimeMillis();
                        StockCheckFragmentNew.stockdate = true;
                    }


                    StockCheckFragmentNew.scan_tags.put(msg, new StockHolder(StockCheckFragmentNew.sqlitedate, stockloc, "", StockCheckFragmentNew.index));
                    StockCheckFragmentNew.index++;
                    StockCheckFragmentNew.temp_scan_tags.add(msg);
                    runOnUiThread(() ->
                    {
                        fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());
                        if (PrefUtils.getBeepStatus(this))
                            playTone();
                    });


                    // Only the key of this map is checked in this class.
                    StockCheckFragmentNew.hexNdecodeMapStockCheck.put(msg, "");

                }

            }

        } else {
            // Single prefix: the same rules as the loop above, applied with startPrefix and no
            // loop.
            if (filterWhileScanning) {
                if ((msg.startsWith(startPrefix) || clientuidM2)) {
                    if (!msg.startsWith(startPrefix+"ZONE")) {
                        if (StockCheckFragmentNew.startScanTime == 0) {
                            /** store time of first scan */
                            StockCheckFragmentNew.startScanTime = Calendar.getInstance().getTimeInMillis();
                        }
                        if (!StockCheckFragmentNew.stockdate) {
                            StockCheckFragmentNew.strtstdt = System.currentTimeMillis();
                            StockCheckFragmentNew.stockdate = true;
                        }
                        // M2 with one prefix: the same replacement by "?" as in the loop, for
                        // example 123AB45 with prefix AB becoming 123?45.
                        if (clientuidM2) {
                            if (msg.contains(startPrefix) && !msg.startsWith(startPrefix)) {
                                msg = msg.replace(startPrefix, "?");
                                if (StockCheckFragmentNew.scan_tags.containsKey(msg)) {
                                    return;
                                }
                                StockCheckFragmentNew.scan_tags.put(msg, new StockHolder(StockCheckFragmentNew.sqlitedate, stockloc, "", StockCheckFragmentNew.index));
                                StockCheckFragmentNew.index++;
                                StockCheckFragmentNew.temp_scan_tags.add(msg);
                                runOnUiThread(() ->
                                {
                                    fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());
                                    if (PrefUtils.getBeepStatus(this))
                                        playTone();
                                });
                            }

                        } else {
                            // Outside M2 mode a repeated key is dropped, and a new one gets the
                            // next index and is listed in temp_scan_tags.
                            if (StockCheckFragmentNew.scan_tags.containsKey(msg)) {
                                return;
                            }
                            StockCheckFragmentNew.scan_tags.put(msg, new StockHolder(StockCheckFragmentNew.sqlitedate, stockloc, "", StockCheckFragmentNew.index));
                            StockCheckFragmentNew.index++;
                            StockCheckFragmentNew.temp_scan_tags.add(msg);
                            Debug.e(StockCheckFragmentNew.temp_scan_tags.size() + " ///// ");
                            Debug.e("scan msg3=" + msg + " index=" + StockCheckFragmentNew.index + " zone=");
                            runOnUiThread(() ->
                            {
                                fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());
                                if (PrefUtils.getBeepStatus(this))
                                    playTone();
                            });
                        }
                    }
                }
            } else {
                Debug.e("tag2", msg);
                // Without decoding, the raw tag is stored and recorded exactly as in the
                // several-prefix case.
                if (!StockCheckFragmentNew.hexNdecodeMapStockCheck.containsKey(msg)) {

                    if (StockCheckFragmentNew.startScanTime == 0) {
                        /** store time of first scan */
                        StockCheckFragmentNew.startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (!StockCheckFragmentNew.stockdate) {
                        StockCheckFragmentNew.strtstdt = System.currentTimeMillis();
                        StockCheckFragmentNew.stockdate = true;
                    }


                    StockCheckFragmentNew.scan_tags.put(msg, new StockHolder(StockCheckFragmentNew.sqlitedate, stockloc, "", StockCheckFragmentNew.index));
                    StockCheckFragmentNew.index++;
                    StockCheckFragmentNew.temp_scan_tags.add(msg);
                    Debug.e("scan msg4=" + msg + " index=" + StockCheckFragmentNew.index + " zone=" + " " + " stockLoc:" + stockloc);
                    StockCheckFragmentNew.hexNdecodeMapStockCheck.put(msg, "");
                    runOnUiThread(() ->
                    {
                        fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());
                        if (PrefUtils.getBeepStatus(this))
                            playTone();
                    });


                }
            }
        }


    }
    /**
     * Plays one short beep, lasting 200 ms. Exceptions from the tone system are printed and the
     * beep is skipped.
     */
    public void playTone() {
        try {
            if (generator == null)
                generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            // A call that finds the generator null, after an earlier beep released it, first
            // builds a new one on the notification stream.
            generator.startTone(93, 200);
            Handler handler = new Handler(Looper.getMainLooper());
            // After the same 200 ms the generator is released and set to null on the main looper,
            // which frees the native player between beeps; a call made within that time reuses the
            // open generator.
            handler.postDelayed(() -> {
                if (generator != null) {
                    generator.release();
                    generator = null;
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the unfiltered missing totals and missing row count on a worker thread, then fills the
     * three footer cells on the UI thread. Each cell follows its preference: empty shows the
     * default label and the raw total, "None" shows "-" with no label, and any other value becomes
     * the label and picks the total through UserUtils.compareAndgetTotalValue.
     */
    public void setFooter() {
        new Thread() {
            public void run() {
                tagList.clear();
                databaseTotalColumn = ValueDAO.getInstance().getMissingTotalQTWTPZ();
                missingcount = ValueDAO.getInstance().getMissingCompListCount();

                runOnUiThread(() -> {
                    Activity that = MissingTabsActivity.this;
                    // Quantity cell: the preference value both names the column and tells
                    // compareAndgetTotalValue which total to return.
                    if (UserUtils.isEmpty(preferences.getQuantityNumber(that))) {
                        total_qty_textview.setText("" + databaseTotalColumn.getQty());
                        bottomFieldOne.setText(getResources().getString(R.string.qty));
                    } else if (preferences.getQuantityNumber(that).equalsIgnoreCase("None")) {
                        total_qty_textview.setText("-");
                        bottomFieldOne.setText("");
                    } else {
                        bottomFieldOne.setText(preferences.getQuantityNumber(that));
                        // A named preference chooses the total from databaseTotalColumn through
                        // UserUtils, so the same footer cell can show any column the user picked.
                        total_qty_textview.setText(UserUtils.compareAndgetTotalValue(that, databaseTotalColumn, preferences.getQuantityNumber(that)));
                    }

                    if (UserUtils.isEmpty(preferences.getPriceNumber(that))) {
                        bottomFieldTwo.setText(getString(R.string.price));
                        total_price_textview.setText("" + databaseTotalColumn.getPrice());

                    } else if (preferences.getPriceNumber(that).equalsIgnoreCase("None")) {
                        total_price_textview.setText("-");
                        bottomFieldTwo.setText("");
                    } else {
                        bottomFieldTwo.setText(preferences.getPriceNumber(that));
                        total_price_textview.setText(UserUtils.compareAndgetTotalValue(that, databaseTotalColumn, preferences.getPriceNumber(that)));
                    }

                    if (UserUtils.isEmpty(preferences.getWeightNumber(that))) {
                        bottomFieldThree.setText(getString(R.string.w_weight));
                        // Weight is rounded to two decimals: 12.345 becomes Math.round(1234.5) =
                        // 1235, then 12.35.
                        total_weight_textview.setText("" + (Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0));

                    } else if (preferences.getWeightNumber(that).equalsIgnoreCase("None")) {
                        total_weight_textview.setText("-");
                        bottomFieldThree.setText("");
                    } else {
                        bottomFieldThree.setText(preferences.getWeightNumber(that));
                        total_weight_textview.setText(UserUtils.compareAndgetTotalValue(that, databaseTotalColumn, preferences.getWeightNumber(that)));
                    }


                    // Reset after an unfiltered load, so the comparison screen uses all locations
                    // until setFooterByLocation picks one again.
                    if (LOCATION_SPINNER != null) {
                        LOCATION_SPINNER = "All";
                    }
                });
            }
        }.start();
    }

    /**
     * Same footer fill as setFooter, with totals and count limited to the given location. The
     * location is also stored in LOCATION_SPINNER for the comparison screen, and unlike setFooter
     * this method keeps that value.
     */
    public void setFooterByLocation(String LOCATION_SPINNER) {
        new Thread() {
            public void run() {
                tagList.clear();
                // The field is set on the worker thread before the loads; the compare button reads
                // it later on the UI thread.
                MissingTabsActivity.this.LOCATION_SPINNER = LOCATION_SPINNER;
                databaseTotalColumn = ValueDAO.getInstance().getMissingTotalQTWTPZByLocation(LOCATION_SPINNER);
                missingcount = ValueDAO.getInstance().getMissingCompListCountByLocation(LOCATION_SPINNER);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Activity that = MissingTabsActivity.this;
                        if (UserUtils.isEmpty(preferences.getQuantityNumber(that))) {
                            total_qty_textview.setText("" + databaseTotalColumn.getQty());
                            bottomFieldOne.setText(getString(R.string.qty));
                        } else if (preferences.getQuantityNumber(that).equalsIgnoreCase("None")) {
                            total_qty_textview.setText("-");
                            bottomFieldOne.setText("");
                        } else {
                            bottomFieldOne.setText(preferences.getQuantityNumber(that));
                            total_qty_textview.setText(UserUtils.compareAndgetTotalValue(that, databaseTotalColumn, preferences.getQuantityNumber(that)));
                        }

                        if (UserUtils.isEmpty(preferences.getPriceNumber(that))) {
                            bottomFieldTwo.setText(getString(R.string.price));
                            total_price_textview.setText("" + databaseTotalColumn.getPrice());

                        } else if (preferences.getPriceNumber(that).equalsIgnoreCase("None")) {
                            total_price_textview.setText("-");
                            bottomFieldTwo.setText("");
                        } else {
                            bottomFieldTwo.setText(preferences.getPriceNumber(that));
                            total_price_textview.setText(UserUtils.compareAndgetTotalValue(that, databaseTotalColumn, preferences.getPriceNumber(that)));
                        }

                        if (UserUtils.isEmpty(preferences.getWeightNumber(that))) {
                            bottomFieldThree.setText(getString(R.string.w_weight));
                            total_weight_textview.setText("" + (Math.round(databaseTotalColumn.getWeight() * 100.0) / 100.0));

                        } else if (preferences.getWeightNumber(that).equalsIgnoreCase("None")) {
                            total_weight_textview.setText("-");
                            bottomFieldThree.setText("");
                        } else {
                            bottomFieldThree.setText(preferences.getWeightNumber(that));
                            total_weight_textview.setText(UserUtils.compareAndgetTotalValue(that, databaseTotalColumn, preferences.getWeightNumber(that)));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Each time the activity becomes visible: sets the missing tab flag, reloads the footer and
     * turns reader handling on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        IceAdvance.getInstance().setMissingTabVisibility(true,this);
        setFooter();
        mModel.setEnabled(true);
    }

    /**
     * Turns the tab flag and reader handling off while another screen is in front, so tags are not
     * handled in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IceAdvance.getInstance().setMissingTabVisibility(false,this);
        mModel.setEnabled(false);
    }

    /**
     * Turns both back on only when the All page is current; on the Category page they stay as
     * onPause left them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager.getCurrentItem() == 0) {
            IceAdvance.getInstance().setMissingTabVisibility(true,this);
            mModel.setEnabled(true);
        }
    }


    /**
     * Clears the keep-screen-on flag set in onCreate and releases the beep generator if a beep has
     * not already released it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (generator != null) {
            generator.release();
            generator = null;
        }
    }

    /**
     * Sets the action bar title; onCreate calls it with the missing heading string.
     */
    public void setHeadingText(String headingtext) {
        actionbar_heading_Text.setText(headingtext);
    }

    /**
     * Records the size for onPageSelected and shows flipper child 1 for a non-empty size and child
     * 0 for zero. Example: size 3 with child 0 shown flips once; size 0 with child 1 shown flips
     * back; in every other case nothing changes.
     */
    public void useViewFlipper(int size) {
        count = size;
        if (size > 0 && viewFlipperSlider.getDisplayedChild() == 0) {
            viewFlipperSlider.showNext();
        } else if (size == 0 && viewFlipperSlider.getDisplayedChild() == 1) {
            viewFlipperSlider.showNext();
        }
    }

    /**
     * Registers the receiver that the select-all checkbox forwards its state to. A later call
     * replaces the earlier receiver.
     */
    public void setSelectAllListener(SelectAllData listener) {
        selectAllData = listener;
    }

    /**
     * Required by MissingCount; the count passed in is ignored here.
     */
    @Override
    public void selectedTagsCount(int count) {
    }

    /**
     * Hides the select-all box and the filter field when the count is 0 and shows them otherwise,
     * since an empty list has nothing to select or filter.
     */
    public void updateSelectAll(int countIndex) {
        if (countIndex == 0) {
            tvSelectAll.setVisibility(View.GONE);
            selectAllSCB.setVisibility(View.GONE);
            editTextFilter.setVisibility(View.GONE);
            edit_text_filter_background.setVisibility(View.GONE);

        } else {
            tvSelectAll.setVisibility(View.VISIBLE);
            selectAllSCB.setVisibility(View.VISIBLE);
            editTextFilter.setVisibility(View.VISIBLE);
            edit_text_filter_background.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends the user name and every missing item code in the database to the found-zone request,
     * asynchronously. On a successful response with a body, each item code is mapped to its zone
     * and the map is merged into UserUtils.mapZone. An empty body, an error status or a failure
     * leaves both maps as they were.
     */
    public void getLastZoneForMissingAPI() {
        missingListItemcode.clear();
        missingListItemcode.addAll(ValueDAO.getInstance().getAllMissingItemCodes());
        // The request is built with the list as it stands at this moment, right after the list is
        // refilled from the database.
        Call<List<ZoneMissingHolder>> call1 = apiCall.getFoundZoneDetails(prefUtils.getUserName(MissingTabsActivity.this), missingListItemcode);
        call1.enqueue(new Callback<List<ZoneMissingHolder>>() {
            @Override
            public void onResponse(Call<List<ZoneMissingHolder>> call, Response<List<ZoneMissingHolder>> response) {
                Debug.e("url", call.request().url().toString());

                Debug.e(gson.toJson(response.body()));
                // Only a successful status with a non-null body changes the maps.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        for (ZoneMissingHolder data : response.body()) {
                            // A later entry with the same item code overwrites the zone of an
                            // earlier one.
                            mapZone.put(data.getItemCode(), data.getZone());
                        }
                        UserUtils.mapZone.putAll(mapZone);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ZoneMissingHolder>> call, Throwable t) {

            }
        });
    }

    /**
     * Entry point for readers that deliver TagData. When filterWhileScanning is on, the tag ID is
     * decoded first, with the peak RSSI passed along; any non-null result goes to readTags.
     */
    public void missingScanning(TagData tagResponse) {
        String tagId = tagResponse.getTagID();

        if (filterWhileScanning) {
            tagId = decodeInventory(tagResponse.getTagID(), tagResponse.getPeakRSSI());
        }
        Debug.e("mes", tagId);

        // A decoder that returns null drops the tag before it reaches readTags.
        if (tagId != null) {
            readTags(tagId);
        }
    }

    /**
     * Matches every scanned tag against the expected cloud stock for the given location and
     * category ("" means all) and rebuilds all results: found, missing, mismatch and extra maps
     * and lists, moved-tag maps, static totals, database tables and preference counts. Timing and
     * the scan date run on the calling thread; the matching runs on a new thread behind the
     * progress dialog, and the UI is refreshed at the end.
     */
    public void processData(String loc, String cat_name) {
        StockCheckFragmentNew.temp_scan_tags.clear();
        // Adds this session's scan time to the stored total and resets the start and end times.
        // Example: start 1,000 ms, end 61,000 ms and a stored 30,000 give 90,000 saved. With no
        // scan since the last run the start time is 0 and nothing is added.
        if (StockCheckFragmentNew.startScanTime != 0) {
            StockCheckFragmentNew.endScanTime = Calendar.getInstance().getTimeInMillis();
            Debug.e("diff", "end time " + StockCheckFragmentNew.endScanTime + " start " + StockCheckFragmentNew.startScanTime);
            Debug.e("rrr", loc);
            StockCheckFragmentNew.diffScanTime = StockCheckFragmentNew.endScanTime - StockCheckFragmentNew.startScanTime;
            StockCheckFragmentNew.diffScanTime += PrefUtils.getTimeDiff(MissingTabsActivity.this);
            prefUtils.saveTimeDiff(MissingTabsActivity.this, StockCheckFragmentNew.diffScanTime);
            StockCheckFragmentNew.startScanTime = 0;
            StockCheckFragmentNew.endScanTime = 0;
        }
        // Scans stored after this point carry the current time formatted by sqlitesortformat.
        StockCheckFragmentNew.sqlitedate = StockCheckFragmentNew.sqlitesortformat.format(new java.util.Date());
        try {
            // The dialog is shown before the worker starts, and every path of the worker dismisses
            // it again.
            spotAlertDialogProcessDataFromCloud.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        Debug.e("cat", cat_name);
                        // Results of an earlier run are cleared here. remark_scan_tags is not
                        // cleared in this class, so the zone remarks of earlier runs stay in it.
                        StockCheckFragmentNew.found_size = 0;
                        StockCheckFragmentNew.missmatch_size = 0;
                        StockCheckFragmentNew.found_tags.clear();
                        StockCheckFragmentNew.found_tags_map.clear();
                        StockCheckFragmentNew.extra_tags_map.clear();
                        StockCheckFragmentNew.missmatch_tags.clear();
                        StockCheckFragmentNew.missmatch_tags_map.clear();
                        StockCheckFragmentNew.extra_tags_map_copy.clear();
                        StockCheckFragmentNew.dateMap.clear();
                        StockCheckFragmentNew.locMap.clear();
                        StockCheckFragmentNew.indexMap.clear();
                        // Raw keys stored without decoding are decoded now, so the matching below
                        // always works on decoded tags.
                        if (!filterWhileScanning){
                            onProcessStockCheckDecoding();
                        }

                        // With no scans in memory, the saved scan list is loaded from the
                        // database, so a run without new scans still rebuilds the results from the
                        // stored ones.
                        if (StockCheckFragmentNew.scan_tags.size() < 1){
                            StockCheckFragmentNew.scan_tags = ValueDAO.getInstance().getScanList();
                            for (String key : StockCheckFragmentNew.scan_tags.keySet()){
                                Debug.e("zone3", StockCheckFragmentNew.scan_tags.get(key).getZone());
                            }
                        }

                        // A zero index is not saved, which leaves the stored index count as it was
                        // when nothing was scanned.
                        if (StockCheckFragmentNew.index != 0)
                            prefUtils.putIndexCount(MissingTabsActivity.this,StockCheckFragmentNew.index);
                        // First pass over the scans: turns each key into an item code and, per
                        // item code, records the scan date and location, the highest scan index,
                        // the zone remarks and the number of scans.
                        for (String key : StockCheckFragmentNew.scan_tags.keySet()) {
                            StockCheckFragmentNew.sc = key;
                            for (String key2 : startPrefixList) {
                                // M2 keys already had their prefix replaced by "?", so the item
                                // code is the text before "?", or the whole key when there is
                                // none; the prefix loop ends at its first entry.
                                if(clientuidM2) {
                                    if(StockCheckFragmentNew.sc.contains("?")){
                                        StockCheckFragmentNew.sca_msg = StockCheckFragmentNew.sc.substring(0, StockCheckFragmentNew.sc.indexOf("?"));
                                    }else {
                                        StockCheckFragmentNew.sca_msg =StockCheckFragmentNew.sc;
                                    }
                                    Debug.e("scan2", StockCheckFragmentNew.sc + "  " + StockCheckFragmentNew.sca_msg);

                                    StockCheckFragmentNew.dateMap.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getDate());
                                    StockCheckFragmentNew.locMap.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation());
                                    break;
                                }else{
                                    // Otherwise the first prefix the key starts with is cut off,
                                    // then everything from "?" on. Example: key AB1234?2 with
                                    // prefix AB gives 1234.
                                    if (StockCheckFragmentNew.sc.startsWith(key2)) {
                                        StockCheckFragmentNew.sca_msg = StockCheckFragmentNew.sc.substring(key2.length());
                                        if(StockCheckFragmentNew.sca_msg.contains("?")){
                                            StockCheckFragmentNew.sca_msg=StockCheckFragmentNew.sca_msg.substring(0, StockCheckFragmentNew.sca_msg.indexOf("?"));
                                        }

                                        StockCheckFragmentNew.dateMap.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getDate());
                                        StockCheckFragmentNew.locMap.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation());
                                        break;
                                    }
                                }
                            }

                            // Keeps the highest scan index per item code. Example: indexes 5 and 9
                            // for the same code leave 9.
                            if(StockCheckFragmentNew.indexMap.containsKey(StockCheckFragmentNew.sca_msg)){
                                if(StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getIndex()>StockCheckFragmentNew.indexMap.get(StockCheckFragmentNew.sca_msg)){
                                    StockCheckFragmentNew.indexMap.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getIndex());

                                }

                            }else{
                                StockCheckFragmentNew.indexMap.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getIndex());

                            }
                            // Zone remarks join distinct non-empty zones with " ; ". Example:
                            // zones Z1 then Z2 give "Z1 ; Z2"; Z1 again adds nothing because the
                            // text already contains it.
                            if (StockCheckFragmentNew.remark_scan_tags.containsKey(StockCheckFragmentNew.sca_msg)) {
                                if (StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getZone() != null && StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getZone().length() > 0 && !StockCheckFragmentNew.remark_scan_tags.get(StockCheckFragmentNew.sca_msg).contains(StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getZone())) {
                                    StockCheckFragmentNew.remark_scan_tags.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.remark_scan_tags.get(StockCheckFragmentNew.sca_msg) + " ; " + StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getZone());
                                }
                            } else {
                                StockCheckFragmentNew.remark_scan_tags.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getZone());
                            }


                            // Counts scans per item code in both maps. The copy keeps the raw
                            // count, while extra_tags_map is reduced later. Example: keys AB1234?1
                            // and AB1234?2 both count toward 1234, giving 2.
                            if (StockCheckFragmentNew.extra_tags_map.containsKey(StockCheckFragmentNew.sca_msg)) {
                                StockCheckFragmentNew.extra_tags_map.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.extra_tags_map.get(StockCheckFragmentNew.sca_msg) + 1);
                                StockCheckFragmentNew.extra_tags_map_copy.put(StockCheckFragmentNew.sca_msg, StockCheckFragmentNew.extra_tags_map_copy.get(StockCheckFragmentNew.sca_msg) + 1);
                            } else {

                                StockCheckFragmentNew.extra_tags_map.put(StockCheckFragmentNew.sca_msg, 1);
                                StockCheckFragmentNew.extra_tags_map_copy.put(StockCheckFragmentNew.sca_msg, 1);
                            }


                        }
                        // Expected stock is loaded from the database only when memory holds none,
                        // both as a list of rows and as a map by item code.
                        if (StockCheckFragmentNew.cloud_data.size() < 1)
                            StockCheckFragmentNew.cloud_data = ValueDAO.getInstance().getCloudList();

                        if (StockCheckFragmentNew.cloud_data_map.size() < 1)
                            StockCheckFragmentNew.cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                        Debug.e("Cloud data: " + StockCheckFragmentNew.cloud_data.size(), "Cloud data map : " + StockCheckFragmentNew.cloud_data_map.size());
                        // The number of cloud rows is saved as the cloud count first;
                        // cloud_total_size is then rebuilt below as a sum of quantities.
                        if (StockCheckFragmentNew.cloud_data.size() > 0) {

                            StockCheckFragmentNew.cloud_total_size = StockCheckFragmentNew.cloud_data.size();
                            prefUtils.putCloudCount(MissingTabsActivity.this, StockCheckFragmentNew.cloud_total_size);
                        }

                        // process_cloud_data_map holds the expected stock inside the filter, keyed
                        // by item code with its quantity and location, and cloud_total_size sums
                        // those quantities. Example: location L1 with no category and rows of
                        // quantity 2 and 3 at L1 give 5.
                        StockCheckFragmentNew.process_cloud_data_map.clear();
                        StockCheckFragmentNew.cloud_total_size = 0;
                        // With a location, rows have to match it, and the category too when one is
                        // given; without a location only the category is tested.
                        if (!loc.equals("")) {
                            if (!cat_name.equals("")) {
                                for (CloudHolder h : StockCheckFragmentNew.cloud_data) {
                                    if (loc.equals(h.getLocation_Name()) && cat_name.equals(h.getCategory())) {
                                        LocationQtyHolder item = new LocationQtyHolder();
                                        item.setQty(h.getQty());
                                        item.setLocation(h.getLocation_Name());
                                        StockCheckFragmentNew.process_cloud_data_map.put(h.getItem_Code(), item);
                                        StockCheckFragmentNew.cloud_total_size += item.getQty();
                                    }
                                }
                            } else {
                                for (CloudHolder h : StockCheckFragmentNew.cloud_data) {
                                    if (loc.equals(h.getLocation_Name())) {
                                        LocationQtyHolder item = new LocationQtyHolder();
                                        item.setQty(h.getQty());
                                        item.setLocation(h.getLocation_Name());
                                        StockCheckFragmentNew.process_cloud_data_map.put(h.getItem_Code(), item);
                                        StockCheckFragmentNew.cloud_total_size += item.getQty();
                                    }
                                }
                            }

                        } else {
                            if (!cat_name.equals("")) {
                                for (CloudHolder h : StockCheckFragmentNew.cloud_data) {
                                    if (cat_name.equals(h.getCategory())) {
                                        LocationQtyHolder item = new LocationQtyHolder();
                                        item.setQty(h.getQty());
                                        item.setLocation(h.getLocation_Name());
                                        StockCheckFragmentNew.process_cloud_data_map.put(h.getItem_Code(), item);
                                        StockCheckFragmentNew.cloud_total_size += item.getQty();
                                    }
                                }
                            } else {
                                // With no location and no category, the whole cloud_data_map is
                                // copied and its quantities summed.
                                StockCheckFragmentNew.process_cloud_data_map.putAll(StockCheckFragmentNew.cloud_data_map);
                                for (String key : StockCheckFragmentNew.process_cloud_data_map.keySet()) {
                                    StockCheckFragmentNew.cloud_total_size += StockCheckFragmentNew.process_cloud_data_map.get(key).getQty();
                                }
                            }

                        }

                        // Missing starts as all expected stock inside the filter; the found and
                        // mismatch counts are subtracted after the second pass.
                        StockCheckFragmentNew.missing_tags_map.clear();
                        StockCheckFragmentNew.missing_tags_map.putAll(StockCheckFragmentNew.process_cloud_data_map);
                        // Second pass over the scans: a tag whose item code is in the filtered
                        // stock counts as found when it was scanned at the expected place, or as a
                        // mismatch when it was scanned at another non-empty location. Both counts
                        // stop at the expected quantity.
                        for (String key1 : StockCheckFragmentNew.scan_tags.keySet()) {
                            for (String key2 : startPrefixList) {
                                StockCheckFragmentNew.sc = key1;
                                // Only the first prefix that applies is used, as the break at the
                                // end of this block states. In M2 mode that is always the first
                                // prefix, and the key is not cut.
                                if (StockCheckFragmentNew.sc.startsWith(key2) || clientuidM2) {
                                    String tag = key1;
                                    if (!clientuidM2){
                                        tag = key1.substring(key2.length());
                                    }
                                    // The suffix from "?" on is dropped, leaving the item code.
                                    if(tag.contains("?")){
                                        scan_index=tag.indexOf("?");
                                        tag=tag.substring(0,scan_index);
                                    }
                                    // Tags whose item code is not in the filtered stock get no
                                    // found or mismatch count here; they can still show up as
                                    // extras from their scan count.
                                    if (StockCheckFragmentNew.process_cloud_data_map.containsKey(tag)) {

                                        // No location filter: a scan with no location, or one at
                                        // the expected location of the item, counts as found.
                                        if (loc.equals("")) {
                                            Debug.e("locmap " + tag, StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation());
                                            Debug.e("locmap 2.0 " + StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation(), loc);
                                            if (StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("") || StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation())) {
                                                Debug.e("in if");
                                                if (!StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation()) && !StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("")) {
                                                    Debug.e("301.3", "in else");
                                                    if (StockCheckFragmentNew.missmatch_tags_map.containsKey(tag)) {
                                                        if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            LocationQtyHolder item = new LocationQtyHolder();
                                                            item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() + 1);
                                                            item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                            StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                            StockCheckFragmentNew.missmatch_size++;

                                                        } else if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            LocationQtyHolder item = new LocationQtyHolder();
                                                            item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty());
                                                            item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                            StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                        }
                                                    } else {
                                                        LocationQtyHolder item = new LocationQtyHolder();
                                                        item.setQty(1);
                                                        item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                        StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                        StockCheckFragmentNew.missmatch_size++;

                                                    }
                                                } else {
                                                    Debug.e("true1", loc);
                                                    // A found count rises by one per scan up to the
                                                    // expected quantity and then stays. Example:
                                                    // expected 2 and three scans give 2, with found_size
                                                    // raised twice.
                                                    if (StockCheckFragmentNew.found_tags_map.containsKey(tag)) {
                                                        if (StockCheckFragmentNew.found_tags_map.get(tag) < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            StockCheckFragmentNew.found_tags_map.put(tag, StockCheckFragmentNew.found_tags_map.get(tag) + 1);
                                                            StockCheckFragmentNew.found_size++;
                                                        } else if (StockCheckFragmentNew.found_tags_map.get(tag) == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            StockCheckFragmentNew.found_tags_map.put(tag, StockCheckFragmentNew.found_tags_map.get(tag));
                                                        }

                                                    } else {
                                                        if (!StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("") && !(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation()))) {
                                                            Debug.e("301.2", "in else");
                                                            if (StockCheckFragmentNew.missmatch_tags_map.containsKey(tag)) {
                                                                if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                                    LocationQtyHolder item = new LocationQtyHolder();
                                                                    item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() + 1);
                                                                    item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                    StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                                    StockCheckFragmentNew.missmatch_size++;

                                                                } else if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                                    LocationQtyHolder item = new LocationQtyHolder();
                                                                    item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty());
                                                                    item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                    StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                                }
                                                            } else {
                                                                LocationQtyHolder item = new LocationQtyHolder();
                                                                item.setQty(1);
                                                                item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                                StockCheckFragmentNew.missmatch_size++;

                                                            }
                                                        } else {
                                                            Debug.e("301", "in if");
                                                            // The first qualifying scan of an item starts its
                                                            // found count at 1.
                                                            StockCheckFragmentNew.found_tags_map.put(tag, 1);
                                                            Debug.e("301", "in if " + StockCheckFragmentNew.found_tags_map.size());
                                                            StockCheckFragmentNew.found_size++;
                                                        }


                                                    }


                                                }
                                            }
                                        } else {
                                            // With a location filter the test reads as: empty scan
                                            // location, or both the expected location and the scan
                                            // location equal the filter, since && binds before ||.
                                            // Such scans count as found up to the expected
                                            // quantity.
                                            if (StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("") || StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(loc) && StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals(loc)) {
                                                if (StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals(loc) || StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("")) {

                                                    if (StockCheckFragmentNew.found_tags_map.containsKey(tag)) {
                                                        if (StockCheckFragmentNew.found_tags_map.get(tag) < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            StockCheckFragmentNew.found_tags_map.put(tag, StockCheckFragmentNew.found_tags_map.get(tag) + 1);
                                                            StockCheckFragmentNew.found_size++;
                                                        } else if (StockCheckFragmentNew.found_tags_map.get(tag) == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            StockCheckFragmentNew.found_tags_map.put(tag, StockCheckFragmentNew.found_tags_map.get(tag));
                                                        }

                                                    } else {
                                                        StockCheckFragmentNew.found_tags_map.put(tag, 1);
                                                        StockCheckFragmentNew.found_size++;
                                                    }


                                                } else {

                                                    if (StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("") || !(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(loc) && StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals(loc))) {

                                                        if (StockCheckFragmentNew.missmatch_tags_map.containsKey(tag)) {
                                                            if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                                LocationQtyHolder item = new LocationQtyHolder();
                                                                item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() + 1);
                                                                item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                                StockCheckFragmentNew.missmatch_size++;

                                                            } else if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                                LocationQtyHolder item = new LocationQtyHolder();
                                                                item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty());
                                                                item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                            }
                                                        } else {
                                                            LocationQtyHolder item = new LocationQtyHolder();
                                                            item.setQty(1);

                                                            item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                            StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                            StockCheckFragmentNew.missmatch_size++;

                                                        }
                                                    }
                                                }

                                            }


                                        }

                                        // Mismatch check after the found check. With a filter, a
                                        // scan at a non-empty location where either the expected
                                        // or the scanned location differs from the filter adds one
                                        // to the mismatch count, up to the expected quantity, and
                                        // keeps the expected location.
                                        if (!loc.equals("")) {
                                            if (!StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("") && (!StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(loc) || !StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals(loc))) {
                                                if (StockCheckFragmentNew.missmatch_tags_map.containsKey(tag)) {
                                                    if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                        LocationQtyHolder item = new LocationQtyHolder();
                                                        item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() + 1);
                                                        item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                        StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                        StockCheckFragmentNew.missmatch_size++;

                                                    } else if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                        LocationQtyHolder item = new LocationQtyHolder();
                                                        item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty());
                                                        item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                        StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                    }

                                                } else {
                                                    LocationQtyHolder item = new LocationQtyHolder();
                                                    item.setQty(1);
                                                    item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                    // A new entry starts at 1 without raising
                                                    // missmatch_size. missmatch_size is recounted from
                                                    // the mismatch rows near the end of the run, so the
                                                    // running value here is only an interim count.
                                                    StockCheckFragmentNew.missmatch_tags_map.put(tag, item);

                                                }
                                            }
                                        } else {
                                            // No filter: a scan at a non-empty location other than
                                            // the expected one adds to the mismatch count up to
                                            // the expected quantity. Example: an item expected at
                                            // L1 and scanned at L2 gives a mismatch of 1, stored
                                            // with location L1.
                                            if (!StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("") && !StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation())) {
                                                if (StockCheckFragmentNew.missmatch_tags_map.containsKey(tag)) {
                                                    if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                        LocationQtyHolder item = new LocationQtyHolder();
                                                        item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() + 1);
                                                        item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                        StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                        StockCheckFragmentNew.missmatch_size++;

                                                    } else if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                        LocationQtyHolder item = new LocationQtyHolder();
                                                        item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty());
                                                        item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                        StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                    }

                                                } else {
                                                    if (StockCheckFragmentNew.found_tags_map.containsKey(tag) && (StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation()) || StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals(""))) {
                                                        if (StockCheckFragmentNew.found_tags_map.get(tag) < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            StockCheckFragmentNew.found_tags_map.put(tag, StockCheckFragmentNew.found_tags_map.get(tag) + 1);
                                                            StockCheckFragmentNew.found_size++;
                                                        } else if (StockCheckFragmentNew.found_tags_map.get(tag) == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                            StockCheckFragmentNew.found_tags_map.put(tag, StockCheckFragmentNew.found_tags_map.get(tag));
                                                        }
                                                    } else {
                                                        if (!StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation().equals(StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation()) && !StockCheckFragmentNew.scan_tags.get(StockCheckFragmentNew.sc).getLocation().equals("")) {
                                                            if (StockCheckFragmentNew.missmatch_tags_map.containsKey(tag)) {
                                                                if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() < StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                                    LocationQtyHolder item = new LocationQtyHolder();
                                                                    item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() + 1);
                                                                    item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                    StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                                    StockCheckFragmentNew.missmatch_size++;

                                                                } else if (StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty() == StockCheckFragmentNew.process_cloud_data_map.get(tag).getQty()) {
                                                                    LocationQtyHolder item = new LocationQtyHolder();
                                                                    item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(tag).getQty());
                                                                    item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                    StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                                }

                                                            } else {
                                                                // The first mismatch of an item starts at 1 and
                                                                // raises missmatch_size.
                                                                LocationQtyHolder item = new LocationQtyHolder();
                                                                item.setQty(1);
                                                                item.setLocation(StockCheckFragmentNew.process_cloud_data_map.get(tag).getLocation());
                                                                StockCheckFragmentNew.missmatch_tags_map.put(tag, item);
                                                                StockCheckFragmentNew.missmatch_size++;

                                                            }


                                                        } else {
                                                            StockCheckFragmentNew.found_tags_map.put(tag, 1);
                                                            StockCheckFragmentNew.found_size++;
                                                        }


                                                    }

                                                }

                                            }


                                        }

                                    }
                                    // only the first matching prefix is processed
                                    break;

                                }
                            }
                        }

                        // Missing equals expected minus found minus mismatch per item, and items
                        // that reach 0 are removed. Example: expected 3, found 1 and mismatch 1
                        // leave 1 missing.
                        for (Map.Entry entry : StockCheckFragmentNew.found_tags_map.entrySet()) {
                            if (StockCheckFragmentNew.missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder item = new LocationQtyHolder();
                                item.setLocation(StockCheckFragmentNew.missing_tags_map.get(entry.getKey()).getLocation());
                                item.setQty(StockCheckFragmentNew.missing_tags_map.get(entry.getKey()).getQty() - ((Integer) entry.getValue()).intValue());
                                StockCheckFragmentNew.missing_tags_map.put((String) entry.getKey(), item);
                                if (StockCheckFragmentNew.missing_tags_map.get(entry.getKey()).getQty() < 1) {
                                    StockCheckFragmentNew.missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }
                        // Mismatch values are LocationQtyHolder objects, while found values are
                        // plain counts, hence the two different casts.
                        for (Map.Entry entry : StockCheckFragmentNew.missmatch_tags_map.entrySet()) {
                            if (StockCheckFragmentNew.missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder item = new LocationQtyHolder();
                                item.setLocation(StockCheckFragmentNew.missing_tags_map.get(entry.getKey()).getLocation());
                                item.setQty(StockCheckFragmentNew.missing_tags_map.get(entry.getKey()).getQty() - ((LocationQtyHolder) entry.getValue()).getQty());
                                StockCheckFragmentNew.missing_tags_map.put((String) entry.getKey(), item);
                                if (StockCheckFragmentNew.missing_tags_map.get(entry.getKey()).getQty() < 1) {
                                    StockCheckFragmentNew.missing_tags_map.remove(entry.getKey());
                                }

                            }

                        }
                        // The lists are rebuilt from the maps below. missing_size restarts at 0
                        // and is summed again from the missing rows.
                        StockCheckFragmentNew.missing_tags.clear();
                        StockCheckFragmentNew.found_tags.clear();
                        StockCheckFragmentNew.missmatch_tags.clear();
                        StockCheckFragmentNew.missing_size = 0;


                        // Works on copies of the cloud rows, so the quantities set below do not
                        // change cloud_data. A row whose copy fails is logged and left out of
                        // every list built from the copies.
                        StockCheckFragmentNew.temp_cloud_data.clear();
                        for (CloudHolder h : StockCheckFragmentNew.cloud_data) {
                            try {
                                StockCheckFragmentNew.temp_cloud_data.add(h.clone());
                            } catch (CloneNotSupportedException e) {
                                Debug.e("catch1" , e.getMessage());
                            }
                        }
                        // i counts the found rows added and z the missing rows added, so get(i)
                        // and get(z) always point at the row just added.
                        int i = 0, z = 0;


                        // With mismatch reporting on, every cloud row whose item was found becomes
                        // a found row, and scanned items that were not found are turned into
                        // mismatch entries.
                        if (PrefUtils.getMismatchStatus(MissingTabsActivity.this)) {
                            for (Iterator iterator = StockCheckFragmentNew.temp_cloud_data.iterator(); iterator.hasNext(); ) {
                                CloudHolder holder = (CloudHolder) iterator.next();
                                CloudHolder myclone = StockCheckFragmentNew.cloner.deepClone(holder);
                                if (StockCheckFragmentNew.found_tags_map.containsKey(holder.getItem_Code())) {
                                  if (PrefUtils.getMismatchStatus(MissingTabsActivity.this)) {
                                      StockCheckFragmentNew.found_tags.add(myclone);
                                      // found_tags.get(i) is the clone just added. It gets the
                                      // found quantity, the first-pass scan date, the zone remark
                                      // and the highest scan index.
                                      StockCheckFragmentNew.found_tags.get(i).setQty(StockCheckFragmentNew.found_tags_map.get(holder.getItem_Code()));
                                      StockCheckFragmentNew.found_tags.get(i).setScan_date(StockCheckFragmentNew.dateMap.get(holder.getItem_Code()));
                                      if (StockCheckFragmentNew.remark_scan_tags.containsKey(holder.getItem_Code())) {
                                          StockCheckFragmentNew.found_tags.get(i).setZone(StockCheckFragmentNew.remark_scan_tags.get(holder.getItem_Code()));
                                      }
                                      if (StockCheckFragmentNew.indexMap.get(holder.getItem_Code()) != null) {
                                          StockCheckFragmentNew.found_tags.get(i).setIndex(StockCheckFragmentNew.indexMap.get(holder.getItem_Code()));
                                      }
                                      i++;
                                  } else {
                                      // Rows are added only when their location name equals the
                                      // location filter.
                                      if (loc.equals(holder.getLocation_Name())) {
                                          StockCheckFragmentNew.found_tags.add(myclone);
                                          StockCheckFragmentNew.found_tags.get(i).setQty(StockCheckFragmentNew.found_tags_map.get(holder.getItem_Code()));
                                          StockCheckFragmentNew.found_tags.get(i).setScan_date(StockCheckFragmentNew.dateMap.get(holder.getItem_Code()));
                                          if (StockCheckFragmentNew.remark_scan_tags.containsKey(holder.getItem_Code())) {

                                              StockCheckFragmentNew.found_tags.get(i).setZone(StockCheckFragmentNew.remark_scan_tags.get(holder.getItem_Code()));
                                          }
                                          if (StockCheckFragmentNew.indexMap.get(holder.getItem_Code()) != null) {
                                              StockCheckFragmentNew.found_tags.get(i).setIndex(StockCheckFragmentNew.indexMap.get(holder.getItem_Code()));
                                          }
                                          i++;
                                      }
                                  }
                                }

                                // An item that was scanned and has a cloud row but was not counted
                                // as found is handled as a mismatch. The quantities come from the
                                // full cloud_data_map rather than the filtered map.
                                if (StockCheckFragmentNew.extra_tags_map.containsKey(holder.getItem_Code()) && !StockCheckFragmentNew.found_tags_map.containsKey(holder.getItem_Code())) {
                                    if (StockCheckFragmentNew.missmatch_tags_map.containsKey(holder.getItem_Code())) {

                                        // An existing entry below the full expected quantity gains
                                        // one only while its count is above the scan count; an
                                        // entry equal to that quantity is kept; any other entry is
                                        // reset to 1.
                                        if (StockCheckFragmentNew.missmatch_tags_map.get(holder.getItem_Code()).getQty() < StockCheckFragmentNew.cloud_data_map.get(holder.getItem_Code()).getQty()) {
                                            if (StockCheckFragmentNew.missmatch_tags_map.get(holder.getItem_Code()).getQty() > StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code())) {
                                                LocationQtyHolder item = new LocationQtyHolder();
                                                item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(holder.getItem_Code()).getQty() + 1);
                                                item.setLocation(StockCheckFragmentNew.cloud_data_map.get(holder.getItem_Code()).getLocation());
                                                StockCheckFragmentNew.missmatch_tags_map.put(holder.getItem_Code(), item);
                                                StockCheckFragmentNew.missmatch_size++;

                                            }

                                        } else if (StockCheckFragmentNew.missmatch_tags_map.get(holder.getItem_Code()).getQty() == StockCheckFragmentNew.cloud_data_map.get(holder.getItem_Code()).getQty()) {
                                            LocationQtyHolder item = new LocationQtyHolder();
                                            item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(holder.getItem_Code()).getQty());
                                            item.setLocation(StockCheckFragmentNew.cloud_data_map.get(holder.getItem_Code()).getLocation());
                                            StockCheckFragmentNew.missmatch_tags_map.put(holder.getItem_Code(), item);
                                        } else {
                                            LocationQtyHolder item = new LocationQtyHolder();
                                            item.setQty(1);
                                            item.setLocation(StockCheckFragmentNew.cloud_data_map.get(holder.getItem_Code()).getLocation());
                                            StockCheckFragmentNew.missmatch_tags_map.put(holder.getItem_Code(), item);
                                            StockCheckFragmentNew.missmatch_size++;

                                        }
                                    } else {


                                        // A new entry takes its quantity from the scan count: at
                                        // most 1 gives 1, up to the row quantity gives the scan
                                        // count, and more gives the row quantity while
                                        // missmatch_size grows by the excess. Example: 5 scans of
                                        // a row with quantity 2 give quantity 2 and add 3 to
                                        // missmatch_size.
                                        LocationQtyHolder item = new LocationQtyHolder();
                                        if (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) <= 1) {
                                            item.setQty(1);
                                            StockCheckFragmentNew.missmatch_size++;
                                            if (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) < 0) {
                                                item.setQty(0);
                                                StockCheckFragmentNew.missmatch_size--;
                                            }
                                        } else if (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) <= holder.getQty()) {
                                            item.setQty(StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()));
                                            StockCheckFragmentNew.missmatch_size += StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code());
                                            if (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) < 0) {
                                                item.setQty(0);
                                            }
                                        } else {
                                            // More scans than the row quantity: the entry is
                                            // capped at the row quantity.
                                            item.setQty(holder.getQty());
                                            StockCheckFragmentNew.missmatch_size += (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) - holder.getQty());
                                            if ((StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) - holder.getQty()) < 0) {
                                                StockCheckFragmentNew.missmatch_size -= (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) - holder.getQty());
                                            }
                                        }
                                        item.setLocation(StockCheckFragmentNew.cloud_data_map.get(holder.getItem_Code()).getLocation());
                                        StockCheckFragmentNew.missmatch_tags_map.put(holder.getItem_Code(), item);

                                    }
                                    // The scan count is then reduced by the row quantity, floored
                                    // at 0, and a count of 1 or less removes the item from both
                                    // extra maps. Example: 5 scans and a row quantity of 2 leave
                                    // 3.
                                    if (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) <= 1) {
                                        StockCheckFragmentNew.extra_tags_map.remove(holder.getItem_Code());
                                        StockCheckFragmentNew.extra_tags_map_copy.remove(holder.getItem_Code());
                                    } else if (StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) > 0) {
                                        int remain_extra_size = StockCheckFragmentNew.extra_tags_map.get(holder.getItem_Code()) - holder.getQty();
                                        if (remain_extra_size < 0) {
                                            remain_extra_size = 0;
                                        }
                                        StockCheckFragmentNew.extra_tags_map.put(holder.getItem_Code(), remain_extra_size);
                                    }

                                }

                            }
                        } else {

                            // With mismatch reporting off, only found items whose cloud row
                            // location equals the location filter become found rows, and no
                            // mismatch entries are made here.
                            for (Iterator iterator = StockCheckFragmentNew.temp_cloud_data.iterator(); iterator.hasNext(); ) {
                                CloudHolder holder = (CloudHolder) iterator.next();
                                CloudHolder myclone = StockCheckFragmentNew.cloner.deepClone(holder);
                                if (StockCheckFragmentNew.found_tags_map.containsKey(holder.getItem_Code())) {

                                    if (loc.equals(holder.getLocation_Name())) {
                                        StockCheckFragmentNew.found_tags.add(myclone);
                                        StockCheckFragmentNew.found_tags.get(i).setQty(StockCheckFragmentNew.found_tags_map.get(holder.getItem_Code()));
                                        StockCheckFragmentNew.found_tags.get(i).setScan_date(StockCheckFragmentNew.dateMap.get(holder.getItem_Code()));
                                        if (StockCheckFragmentNew.remark_scan_tags.containsKey(holder.getItem_Code())) {
                                            StockCheckFragmentNew.found_tags.get(i).setZone(StockCheckFragmentNew.remark_scan_tags.get(holder.getItem_Code()));
                                        }
                                        if (StockCheckFragmentNew.indexMap.get(holder.getItem_Code()) != null) {
                                            StockCheckFragmentNew.found_tags.get(i).setIndex(StockCheckFragmentNew.indexMap.get(holder.getItem_Code()));
                                        }
                                        i++;
                                    }
                                }
                            }
                        }


                        // Missing rows: each cloud row whose item is still missing at that row's
                        // location is added with its missing quantity. The totals add each field
                        // times that quantity, since the row added is the same object whose
                        // quantity was just set. Example: a gross weight of 10 with 2 missing adds
                        // 20.
                        TMGross_Wt = 0;
                        TMNet_Wt = 0;
                        TMDia_Wt = 0;
                        TMSt_Wt = 0;
                        TMGold_Oth_Wt = 0;
                        TMTag_Price = 0;
                        TMCarat = 0;
                        TMDia_pcs = 0;
                        TMOt_st_Wt = 0;
                        TMSilver_Wt = 0;
                        TMPearl_wt_pcs = 0;
                        TMPrice_2 = 0;
                        for (Iterator iterator2 = StockCheckFragmentNew.temp_cloud_data.iterator(); iterator2.hasNext(); ) {
                            CloudHolder holder = (CloudHolder) iterator2.next();
                            // When an item has rows at several locations, only the row at the
                            // location stored in the missing entry is listed.
                            if (StockCheckFragmentNew.missing_tags_map.containsKey(holder.getItem_Code()) && (StockCheckFragmentNew.missing_tags_map.get(holder.getItem_Code()).getLocation().equals(holder.getLocation_Name()))) {
                                StockCheckFragmentNew.missing_tags.add(z, holder);
                                StockCheckFragmentNew.missing_tags.get(z).setQty(StockCheckFragmentNew.missing_tags_map.get(holder.getItem_Code()).getQty());
                                StockCheckFragmentNew.missing_size += StockCheckFragmentNew.missing_tags.get(z).getQty();
                                z++;

                                TMGross_Wt += holder.getGross_Wt() * holder.getQty();
                                TMNet_Wt += holder.getNet_Wt() * holder.getQty();
                                TMDia_Wt += holder.getDia_Wt() * holder.getQty();
                                TMSt_Wt += holder.getSt_Wt() * holder.getQty();
                                TMGold_Oth_Wt += holder.getGold_Oth_Wt() * holder.getQty();
                                TMTag_Price += holder.getTag_Price() * holder.getQty();
                                TMCarat += holder.getCarat() * holder.getQty();
                                TMDia_pcs += holder.getDia_pcs() * holder.getQty();
                                TMOt_st_Wt += holder.getOt_st_Wt() * holder.getQty();
                                TMSilver_Wt += holder.getSilver_Wt() * holder.getQty();
                                TMPearl_wt_pcs += holder.getPearl_wt() * holder.getQty();
                                TMPrice_2 += holder.getPrice_2() * holder.getQty();

                            }
                        }
                        // The extra list and extra_size are rebuilt below from extra_tags_map.
                        StockCheckFragmentNew.extra_tags.clear();
                        StockCheckFragmentNew.extra_size = 0;

                        // With mismatch reporting on, the filtered expected total is recounted,
                        // and mismatched items are settled against the found counts and the
                        // first-pass scan locations in locMap.
                        if (PrefUtils.getMismatchStatus(MissingTabsActivity.this)) {
                            StockCheckFragmentNew.cloud_total_size = 0;
                            for (String key : StockCheckFragmentNew.process_cloud_data_map.keySet()) {

                                // The location is tested with contains, so "" matches every
                                // location.
                                if (StockCheckFragmentNew.process_cloud_data_map.get(key).getLocation().contains(loc)) {
                                    StockCheckFragmentNew.cloud_total_size += StockCheckFragmentNew.process_cloud_data_map.get(key).getQty();
                                    if (StockCheckFragmentNew.missmatch_tags_map.containsKey(key)) {
                                        if (StockCheckFragmentNew.found_tags_map.containsKey(key)) {
                                            // A mismatch of at most 1 that equals the expected
                                            // quantity is dropped when the item was also found.
                                            if (StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() <= 1 && StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() == StockCheckFragmentNew.process_cloud_data_map.get(key).getQty()) {
                                                StockCheckFragmentNew.missmatch_tags_map.remove(key);
                                            }
                                            if (StockCheckFragmentNew.missmatch_tags_map.containsValue(key) && StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() > 1) {

                                                int remain_missmatch_size = StockCheckFragmentNew.process_cloud_data_map.get(key).getQty() - StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() - StockCheckFragmentNew.missing_tags_map.get(key).getQty();
                                                LocationQtyHolder item = new LocationQtyHolder();
                                                item.setLocation(StockCheckFragmentNew.missmatch_tags_map.get(key).getLocation());
                                                item.setQty(remain_missmatch_size);
                                                StockCheckFragmentNew.missmatch_tags_map.put(key, item);
                                            }

                                            if (StockCheckFragmentNew.found_tags_map.get(key) < StockCheckFragmentNew.process_cloud_data_map.get(key).getQty()) {
                                                StockCheckFragmentNew.found_tags_map.put(key, StockCheckFragmentNew.found_tags_map.get(key));

                                            } else if (StockCheckFragmentNew.found_tags_map.get(key) == StockCheckFragmentNew.process_cloud_data_map.get(key).getQty()) {
                                                StockCheckFragmentNew.found_tags_map.put(key, StockCheckFragmentNew.found_tags_map.get(key));

                                            }


                                        } else {
                                            // Mismatched but not found: a scan location that is
                                            // non-empty and differs from the expected one keeps
                                            // the mismatch rules; otherwise the item is counted as
                                            // found once.
                                            if (!StockCheckFragmentNew.process_cloud_data_map.get(key).getLocation().equals(StockCheckFragmentNew.locMap.get(key)) && !StockCheckFragmentNew.locMap.get(key).equals("")) {
                                                if (StockCheckFragmentNew.missmatch_tags_map.containsKey(key)) {
                                                    if (StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() < StockCheckFragmentNew.cloud_data_map.get(key).getQty()) {
                                                        if (StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() > StockCheckFragmentNew.process_cloud_data_map.get(key).getQty()) {
                                                            LocationQtyHolder item = new LocationQtyHolder();
                                                            item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() + 1);
                                                            item.setLocation(StockCheckFragmentNew.cloud_data_map.get(key).getLocation());
                                                            StockCheckFragmentNew.missmatch_tags_map.put(key, item);
                                                            StockCheckFragmentNew.missmatch_size++;

                                                        }

                                                    } else if (StockCheckFragmentNew.missmatch_tags_map.get(key).getQty() == StockCheckFragmentNew.cloud_data_map.get(key).getQty()) {
                                                        LocationQtyHolder item = new LocationQtyHolder();
                                                        item.setQty(StockCheckFragmentNew.missmatch_tags_map.get(key).getQty());
                                                        item.setLocation((StockCheckFragmentNew.cloud_data_map.get(key).getLocation()));
                                                        StockCheckFragmentNew.missmatch_tags_map.put(key, item);
                                                    }
                                                } else {
                                                    LocationQtyHolder item = new LocationQtyHolder();
                                                    item.setQty(1);
                                                    item.setLocation(StockCheckFragmentNew.cloud_data_map.get(key).getLocation());
                                                    StockCheckFragmentNew.missmatch_tags_map.put(key, item);
                                                    StockCheckFragmentNew.missmatch_size++;

                                                }

                                            } else {
                                                // This found count of 1 is also added to found_size,
                                                // which is not recounted later.
                                                StockCheckFragmentNew.found_tags_map.put(key, 1);
                                                StockCheckFragmentNew.found_size++;


                                            }
                                        }


                                    }
                                }
                                // Extra equals scans minus mismatch, missing and found, floored at
                                // 0 and removed below 1. Example: 4 scans, 1 found, 1 mismatch and
                                // 0 missing leave 2 extra.
                                if (StockCheckFragmentNew.extra_tags_map.containsKey(key)) {
                                    int cal_size = 0;
                                    if (StockCheckFragmentNew.missmatch_tags_map.containsKey(key))
                                        cal_size += StockCheckFragmentNew.missmatch_tags_map.get(key).getQty();
                                    if (StockCheckFragmentNew.missing_tags_map.containsKey(key))
                                        cal_size += StockCheckFragmentNew.missing_tags_map.get(key).getQty();
                                    if (StockCheckFragmentNew.found_tags_map.containsKey(key))
                                        cal_size += StockCheckFragmentNew.found_tags_map.get(key);
                                    int remain_extra_size = StockCheckFragmentNew.extra_tags_map_copy.get(key) - cal_size;
                                    if (remain_extra_size < 0) {
                                        remain_extra_size = 0;
                                    }
                                    StockCheckFragmentNew.extra_tags_map.put(key, remain_extra_size);

                                    if (StockCheckFragmentNew.extra_tags_map.get(key) < 1) {
                                        StockCheckFragmentNew.extra_tags_map.remove(key);
                                    }
                                }


                            }
                        }

                        // Saves the sum of expected quantities within the filter, which was
                        // recounted just above when mismatch reporting is on.
                        prefUtils.putCloudCount(MissingTabsActivity.this, StockCheckFragmentNew.cloud_total_size);

                        for (String key : StockCheckFragmentNew.missmatch_tags_map.keySet()) {
                            Debug.e("mismatc key=" + key + "val=" + gson.toJson(StockCheckFragmentNew.missmatch_tags_map.get(key)));
                        }

                        // With mismatch reporting off, extras are the scans minus the found count
                        // only. Example: 3 scans and 2 found leave 1 extra.
                        if (!PrefUtils.getMismatchStatus(MissingTabsActivity.this)) {
                            for (String key : StockCheckFragmentNew.extra_tags_map.keySet()) {
                                if (StockCheckFragmentNew.found_tags_map.containsKey(key)) {
                                    int remaining_extra = StockCheckFragmentNew.extra_tags_map.get(key) - StockCheckFragmentNew.found_tags_map.get(key);
                                    StockCheckFragmentNew.extra_tags_map.put(key, remaining_extra);
                                    if (StockCheckFragmentNew.extra_tags_map.get(key) < 1) {
                                        StockCheckFragmentNew.extra_tags_map.remove(key);
                                    }
                                }
                            }

                        }


                        // Builds the extra rows for items with a positive count. Items known to
                        // cloud_data_map get their description, gross weight, category, price and
                        // image; others get blanks and zeros. extra_size sums the counts.
                        for (String key : StockCheckFragmentNew.extra_tags_map.keySet()) {
                            if (StockCheckFragmentNew.extra_tags_map.get(key) > 0) {
                                if (StockCheckFragmentNew.cloud_data_map.containsKey(key)) {
                                    ExtraHolder data = new ExtraHolder();
                                    data.setItemCode(key);
                                    data.setQty(StockCheckFragmentNew.extra_tags_map.get(key));
                                    data.setIndex(StockCheckFragmentNew.indexMap.get(key));
                                    data.setItem_Description(StockCheckFragmentNew.cloud_data_map.get(key).getItem_Description());
                                    data.setGross_Wt(StockCheckFragmentNew.cloud_data_map.get(key).getGross_Weight());
                                    data.setCategory(StockCheckFragmentNew.cloud_data_map.get(key).getCategory());
                                    data.setTag_Price(StockCheckFragmentNew.cloud_data_map.get(key).getTag_Price());
                                    data.setImg_url(StockCheckFragmentNew.cloud_data_map.get(key).getImg_url());
                                    // The zone remark of the item fills both the remarks and the
                                    // zone of the extra row.
                                    if (StockCheckFragmentNew.remark_scan_tags.containsKey(data.getItemCode())) {
                                        data.setRemarks(StockCheckFragmentNew.remark_scan_tags.get(data.getItemCode()));
                                    }
                                    if (StockCheckFragmentNew.remark_scan_tags.containsKey(data.getItemCode())) {
                                        data.setZone(StockCheckFragmentNew.remark_scan_tags.get(data.getItemCode()));
                                    }
                                    StockCheckFragmentNew.extra_tags.add(data);
                                } else {

                                    ExtraHolder data = new ExtraHolder();
                                    data.setItemCode(key);
                                    data.setQty(StockCheckFragmentNew.extra_tags_map.get(key));
                                    data.setIndex(StockCheckFragmentNew.indexMap.get(key));
                                    data.setItem_Description("");
                                    data.setGross_Wt(0);
                                    data.setCategory("");
                                    data.setTag_Price(0);
                                    data.setImg_url("");
                                    if (StockCheckFragmentNew.remark_scan_tags.containsKey(data.getItemCode())) {
                                        data.setRemarks(StockCheckFragmentNew.remark_scan_tags.get(data.getItemCode()));
                                    }
                                    if (StockCheckFragmentNew.remark_scan_tags.containsKey(data.getItemCode())) {
                                        data.setZone(StockCheckFragmentNew.remark_scan_tags.get(data.getItemCode()));
                                    }
                                    StockCheckFragmentNew.extra_tags.add(data);
                                }
                                StockCheckFragmentNew.extra_size += StockCheckFragmentNew.extra_tags_map.get(key);

                            }

                        }
                        // Mismatch rows: each cloud row with a mismatch entry is deep-copied with
                        // the mismatch quantity, zone remark and index, and missmatch_size is
                        // summed afresh from these rows.
                        StockCheckFragmentNew.missmatch_size = 0;
                        TMiGross_Wt = 0;
                        TMiNet_Wt = 0;
                        TMiDia_Wt = 0;
                        TMiSt_Wt = 0;
                        TMiGold_Oth_Wt = 0;
                        TMiTag_Price = 0;
                        TMiCarat = 0;
                        TMiDia_pcs = 0;
                        TMiOt_st_Wt = 0;
                        TMiSilver_Wt = 0;
                        TMiPearl_wt_pcs = 0;
                        TMiPrice_2 = 0;

                        int j = 0;
                        for (Iterator iterator3 = StockCheckFragmentNew.temp_cloud_data.iterator(); iterator3.hasNext(); ) {
                            CloudHolder holder = (CloudHolder) iterator3.next();
                            if (StockCheckFragmentNew.missmatch_tags_map.containsKey(holder.getItem_Code())) {
                                CloudHolder myclone = StockCheckFragmentNew.cloner.deepClone(holder);
                                StockCheckFragmentNew.missmatch_tags.add(myclone);
                                StockCheckFragmentNew.missmatch_tags.get(j).setQty(StockCheckFragmentNew.missmatch_tags_map.get(myclone.getItem_Code()).getQty());
                                StockCheckFragmentNew.missmatch_size += StockCheckFragmentNew.missmatch_tags.get(j).getQty();
                                if (StockCheckFragmentNew.remark_scan_tags.containsKey(holder.getItem_Code())) {
                                    StockCheckFragmentNew.missmatch_tags.get(j).setZone(StockCheckFragmentNew.remark_scan_tags.get(holder.getItem_Code()));
                                }
                                if (StockCheckFragmentNew.indexMap.get(holder.getItem_Code()) != null) {
                                    StockCheckFragmentNew.missmatch_tags.get(j).setIndex(StockCheckFragmentNew.indexMap.get(holder.getItem_Code()));
                                }
                                j++;

                                // The totals multiply by the quantity of holder, not of the copy:
                                // that is the cloud row's own quantity, or the missing quantity
                                // when the missing step already set it on the same row.
                                TMiGross_Wt += holder.getGross_Wt() * holder.getQty();
                                TMiNet_Wt += holder.getNet_Wt() * holder.getQty();
                                TMiDia_Wt += holder.getDia_Wt() * holder.getQty();
                                TMiSt_Wt += holder.getSt_Wt() * holder.getQty();
                                TMiGold_Oth_Wt += holder.getGold_Oth_Wt() * holder.getQty();
                                TMiTag_Price += holder.getTag_Price() * holder.getQty();
                                TMiCarat += holder.getCarat() * holder.getQty();
                                TMiDia_pcs += holder.getDia_pcs() * holder.getQty();
                                TMiOt_st_Wt += holder.getOt_st_Wt() * holder.getQty();
                                TMiSilver_Wt += holder.getSilver_Wt() * holder.getQty();
                                TMiPearl_wt_pcs += holder.getPearl_wt() * holder.getQty();
                                TMiPrice_2 += holder.getPrice_2() * holder.getQty();


                            }
                        }
                        // Moved tags from the database are split into found-moved and
                        // mismatch-moved maps with the same location rules as the second pass.
                        // Each moved key counts one, and the latest reason read is kept. Any
                        // exception here is reported, and the rest of processData continues.
                        StockCheckFragmentNew.found_moved_tgs.clear();
                        StockCheckFragmentNew.mismatch_moved_tgs.clear();
                        try {
                            if (StockCheckFragmentNew.cloud_data_map.size() > 0) {
                                HashMap<String, ManualMoveHolder> movemap = new HashMap<>();
                                movemap.putAll(ValueDAO.getInstance().getMovedList());
                                for (String scan : movemap.keySet()) {
                                    ManualMoveHolder data = new ManualMoveHolder();
                                    String scan_model;
                                    // Item codes are derived exactly as in the second pass, and
                                    // only the first prefix that applies is used.
                                    for (String key2 : startPrefixList) {
                                        if (scan.startsWith(key2) || clientuidM2) {
                                            if(!clientuidM2) {
                                                scan_model = scan.substring(key2.length());
                                            }else{
                                                scan_model=scan;
                                            }
                                            if(scan_model.contains("?")){
                                                scan_model= scan_model.substring(0, scan_model.indexOf("?"));
                                            }

                                            if (loc.equals("")) {
                                                // No filter: a moved tag with a location other than
                                                // the expected one is a mismatch move; one with no
                                                // location, or at the expected location, is a found
                                                // move.
                                                if (!movemap.get(scan).getLocation().equals("") && !(StockCheckFragmentNew.cloud_data_map.get(scan_model).getLocation().equals(movemap.get(scan).getLocation()))) {
                                                    if (StockCheckFragmentNew.mismatch_moved_tgs.containsKey(scan_model)) {
                                                        data.setQty(StockCheckFragmentNew.mismatch_moved_tgs.get(scan_model).getQty() + 1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        StockCheckFragmentNew.mismatch_moved_tgs.put(scan_model, data);
                                                    } else {
                                                        data.setQty(1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        StockCheckFragmentNew.mismatch_moved_tgs.put(scan_model, data);
                                                    }
                                                } else {
                                                    if (StockCheckFragmentNew.found_moved_tgs.containsKey(scan_model)) {
                                                        data.setQty(StockCheckFragmentNew.found_moved_tgs.get(scan_model).getQty() + 1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        StockCheckFragmentNew.found_moved_tgs.put(scan_model, data);
                                                    } else {
                                                        data.setQty(1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        StockCheckFragmentNew.found_moved_tgs.put(scan_model, data);
                                                    }
                                                }

                                            } else {
                                                Debug.e("cloud " + scan_model, gson.toJson(StockCheckFragmentNew.cloud_data_map));
                                                // With a filter: a moved location that is non-empty,
                                                // where either the expected or the moved location
                                                // differs from the filter, makes a mismatch move.
                                                if (!movemap.get(scan).getLocation().equals("") && (!(StockCheckFragmentNew.cloud_data_map.get(scan_model).getLocation().equals(loc)) || !movemap.get(scan).getLocation().equals(loc))) {
                                                    Debug.e("in else ");
                                                    if (StockCheckFragmentNew.mismatch_moved_tgs.containsKey(scan_model)) {
                                                        data.setQty(StockCheckFragmentNew.mismatch_moved_tgs.get(scan_model).getQty() + 1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        StockCheckFragmentNew.mismatch_moved_tgs.put(scan_model, data);
                                                    } else {
                                                        data.setQty(1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        StockCheckFragmentNew.mismatch_moved_tgs.put(scan_model, data);


                                                    }
                                                } else {
                                                    Debug.e("in if");
                                                    if (StockCheckFragmentNew.found_moved_tgs.containsKey(scan_model)) {
                                                        data.setQty(StockCheckFragmentNew.found_moved_tgs.get(scan_model).getQty() + 1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        StockCheckFragmentNew.found_moved_tgs.put(scan_model, data);
                                                    } else {
                                                        data.setQty(1);
                                                        data.setReason(movemap.get(scan).getReason());
                                                        Debug.e("else ", gson.toJson(data));
                                                        StockCheckFragmentNew.found_moved_tgs.put(scan_model, data);
                                                    }
                                                }


                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Debug.e("Exception" + e);
                            new UnCaughtException(MissingTabsActivity.this).uncaughtException(null, e);

                        }
                        // Found totals use each found row's quantity, which is the found count set
                        // earlier in this run.
                        TFGross_Wt = 0;
                        TFNet_Wt = 0;
                        TFDia_Wt = 0;
                        TFSt_Wt = 0;
                        TFGold_Oth_Wt = 0;
                        TFTag_Price = 0;
                        TFCarat = 0;
                        TFDia_pcs = 0;
                        TFOt_st_Wt = 0;
                        TFSilver_Wt = 0;
                        TFPearl_wt_pcs = 0;
                        TFPrice_2 = 0;

                        for (Iterator iterator4 = StockCheckFragmentNew.found_tags.iterator(); iterator4.hasNext(); ) {
                            CloudHolder h = (CloudHolder) iterator4.next();

                            TFGross_Wt += h.getGross_Wt() * h.getQty();
                            TFNet_Wt += h.getNet_Wt() * h.getQty();
                            TFDia_Wt += h.getDia_Wt() * h.getQty();
                            TFSt_Wt += h.getSt_Wt() * h.getQty();
                            TFGold_Oth_Wt += h.getGold_Oth_Wt() * h.getQty();
                            TFTag_Price += h.getTag_Price() * h.getQty();
                            TFCarat += h.getCarat() * h.getQty();
                            TFDia_pcs += h.getDia_pcs() * h.getQty();
                            TFOt_st_Wt += h.getOt_st_Wt() * h.getQty();
                            TFSilver_Wt += h.getSilver_Wt() * h.getQty();
                            TFPearl_wt_pcs += h.getPearl_wt() * h.getQty();
                            TFPrice_2 += h.getPrice_2() * h.getQty();


                        }
                        // Each table is emptied and refilled from memory. The mismatch table is
                        // refilled only when mismatch reporting is on and otherwise stays empty.
                        ValueDAO.getInstance().deleteAllScanRows();
                        ValueDAO.getInstance().insertScanList(StockCheckFragmentNew.scan_tags);
                        ValueDAO.getInstance().deleteAllFoundRows();
                        ValueDAO.getInstance().insertFoundList(StockCheckFragmentNew.found_tags);
                        ValueDAO.getInstance().deleteAllMissingRows();
                        ValueDAO.getInstance().insertMissingList(StockCheckFragmentNew.missing_tags);
                        ValueDAO.getInstance().deleteAllMissmatchRows();
                        if (PrefUtils.getMismatchStatus(MissingTabsActivity.this)) {
                            ValueDAO.getInstance().insertMissmatchList(StockCheckFragmentNew.missmatch_tags);
                        } else {
                            for (String key : StockCheckFragmentNew.extra_tags_map.keySet()) {
                                Debug.e(key + " " + String.valueOf(StockCheckFragmentNew.extra_tags_map.get(key)));
                            }
                            for (String key : StockCheckFragmentNew.missmatch_tags_map.keySet()) {
                                Debug.e("missmatch", key + " " + StockCheckFragmentNew.missmatch_tags_map.get(key).getQty());
                            }
                        }
                        ValueDAO.getInstance().deleteAllExtraRows();
                        ValueDAO.getInstance().insertExtraList(StockCheckFragmentNew.extra_tags);

                        // Saved counts: scan keys, summed quantities and list sizes.
                        prefUtils.putScanCount(MissingTabsActivity.this, StockCheckFragmentNew.scan_tags.size());
                        prefUtils.putFoundCount(MissingTabsActivity.this, StockCheckFragmentNew.found_size);
                        prefUtils.putMissingCount(MissingTabsActivity.this, StockCheckFragmentNew.missing_size);
                        prefUtils.putExtraCount(MissingTabsActivity.this, StockCheckFragmentNew.extra_size);
                        prefUtils.putFoundListCount(MissingTabsActivity.this, StockCheckFragmentNew.found_tags.size());
                        prefUtils.putMissingListCount(MissingTabsActivity.this, StockCheckFragmentNew.missing_tags.size());
                        prefUtils.putExtraListCount(MissingTabsActivity.this, StockCheckFragmentNew.extra_tags.size());
                        // The mismatch count is saved as 0 unless mismatch reporting is on.
                        prefUtils.putMissmatchCount(MissingTabsActivity.this, 0);
                        if (PrefUtils.getMismatchStatus(MissingTabsActivity.this))
                            prefUtils.putMissmatchCount(MissingTabsActivity.this, StockCheckFragmentNew.missmatch_size);
                        prefUtils.putMissmatchListCount(MissingTabsActivity.this, StockCheckFragmentNew.missmatch_tags.size());
                        // Back on the UI thread: updates the counter, then restarts the All page
                        // and reloads the footer only when that page is the one shown, and closes
                        // the dialog.
                        runOnUiThread(() ->
                        {
                            fabCounter.setText("" + StockCheckFragmentNew.scan_tags.size());
                            Debug.e(StockCheckFragmentNew.missmatch_size + " dddd");
                            MissingAllFragment stockCheckFinishScanList = visibleAllPage();
                            if (stockCheckFinishScanList != null) {
                                stockCheckFinishScanList.onStart();
                                setFooter();
                            }
                            spotAlertDialogProcessDataFromCloud.dismiss();
                        });
                    } catch (Exception e) {
                        // A failure during the run closes the dialog and is passed to
                        // UnCaughtException, so the results may be only partly rebuilt.
                        spotAlertDialogProcessDataFromCloud.dismiss();
                        new UnCaughtException(MissingTabsActivity.this).uncaughtException(null, e);
                        e.printStackTrace();
                    }

                }
            }.start();
        } catch (Exception e) {
            // Covers failures in showing the dialog or starting the worker thread.
            spotAlertDialogProcessDataFromCloud.dismiss();
            new UnCaughtException(this).uncaughtException(null, e);
            Debug.e("exc2" + e);
        }
    }

    /**
     * Rebuilds scan_tags with decoded keys. Raw keys recorded in hexNdecodeMapStockCheck are
     * decoded and kept only when the result matches a prefix, under the same rules as readTags;
     * other keys are kept as they are. The record of raw keys is then written to the database,
     * replacing that table.
     */
    private void onProcessStockCheckDecoding() {
        // Works from a copy, since scan_tags is cleared and refilled inside the same loop.
        HashMap<String, StockHolder> temp_scan_tags = new HashMap<>(StockCheckFragmentNew.scan_tags);
        StockCheckFragmentNew.scan_tags.clear();
        Debug.e("onProcessStockCheckDecoding");
        for (String key : temp_scan_tags.keySet()) {
            String test;
            // A decoded key keeps the StockHolder of its raw key, so the date, location and index
            // survive decoding.
            if (StockCheckFragmentNew.hexNdecodeMapStockCheck.containsKey(key)) {
                test = decodeInventory(key, 0);
            } else {
                StockCheckFragmentNew.scan_tags.put(key, temp_scan_tags.get(key));
                test = key;
            }
            // A key that decodes to null is dropped.
            if (test != null) {
                for (int k = 0; k < startPrefixList.size(); k++) {
                    // M2: the prefix has to sit inside the text, not at its start, and is replaced
                    // by "?". test is reassigned, so later prefixes in the loop see the replaced
                    // text.
                    if(clientuidM2){
                        if(!test.startsWith(startPrefixList.get(k)+"ZONE")){
                            if(test.contains(startPrefixList.get(k))&&!test.startsWith(startPrefixList.get(k))){
                                test = test.replace(startPrefixList.get(k), "?");
                                StockCheckFragmentNew.scan_tags.put(test, temp_scan_tags.get(key));
                            }
                        }
                    }else {
                        // A decoded tag that matches no prefix, or starts with a prefix followed
                        // by ZONE, is dropped.
                        if (test.startsWith(startPrefixList.get(k)) && !test.startsWith(startPrefixList.get(k)+"ZONE")) {
                            StockCheckFragmentNew.scan_tags.put(test, temp_scan_tags.get(key));
                        }
                    }
                }

            }
        }

        // The table is written only when raw keys were recorded.
        if (StockCheckFragmentNew.hexNdecodeMapStockCheck.size() > 0) {
            ValueDAO.getInstance().deleteAllHexNdecodeTable();
            ValueDAO.getInstance().insertHexNdecodeHashMap(StockCheckFragmentNew.hexNdecodeMapStockCheck);
        }
    }

    /**
     * Chooses the decoder from the client uid, but only when the client key is empty: HEXSCAN
     * keeps the tag as read, OLD uses tEncrypt and MAISON uses maisonEncrypt, tested in that
     * order. Any other uid, or a non-empty client key, uses tagitEncrypt. The rssi argument does
     * not affect the choice.
     */
    private String decodeInventory(String msg, int rssi) {
        String tag = "";
        if (prefUtils.getClientUid(MissingTabsActivity.this).contains("HEXSCAN") && prefUtils.getClientKey(MissingTabsActivity.this).equals("")) {
            tag = msg;
        } else {
            if (prefUtils.getClientUid(MissingTabsActivity.this).contains("OLD") && prefUtils.getClientKey(MissingTabsActivity.this).equals("")) {
                tag = StockCheckFragmentNew.tEncrypt.convertToKey(msg);
            } else if (prefUtils.getClientUid(MissingTabsActivity.this).contains("MAISON") && prefUtils.getClientKey(MissingTabsActivity.this).equals("")) {
                tag = StockCheckFragmentNew.maisonEncrypt.convertToKey(msg);
            } else {
                tag = StockCheckFragmentNew.tagitEncrypt.PerformDecodeOperation(msg);
            }
        }
        return tag;

    }

    /**
     * Saved zones of the location followed by its scanned zones, each in set iteration order; a
     * zone in both maps appears twice. A location with no saved zones gives an empty list, even if
     * zones were scanned there.
     */
    public ArrayList<String> getZoneList(String location) {

        ArrayList<String> zoneList = new ArrayList<>();

        if(savedLocationZoneMap.containsKey(location)){
            zoneList.addAll(new ArrayList(savedLocationZoneMap.get(location)));
            if(scannedLocZoneHashMap.containsKey(location)){
                zoneList.addAll(new ArrayList(scannedLocZoneHashMap.get(location)));
            }
        }
        return zoneList;
    }

    /**
     * Replaces a null map with an empty one, so callers never receive null.
     */
    public HashMap<String, HashSet<String>> getSavedLocationZoneMap() {
        if (savedLocationZoneMap == null)
            savedLocationZoneMap = new HashMap<>();
        return savedLocationZoneMap;
    }

    /**
     * Stores the given map as it is; a null map is turned into an empty one on the next get.
     */
    public void setSavedLocationZoneMap(HashMap<String, HashSet<String>> savedLocationZoneMap) {
        this.savedLocationZoneMap = savedLocationZoneMap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes 139, 280 and 293 toggle the reader only on the first press, and every press of
        // them, including held repeats, is consumed; other keys go to the default handling.
        if (keyCode == 139 || keyCode == 280 || keyCode == 293) {
            if (event.getRepeatCount() == 0) {
                toggleText(tps_text);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same as the TagData entry point for a plain tag string; when filterWhileScanning is on, the
     * tag is decoded with an RSSI of 0.
     */
    public void missingScanning(String tagId) {
        if (filterWhileScanning) {
            tagId = decodeInventory(tagId, 0);
        }

        if (tagId != null) {
            readTags(tagId);
        }
    }

    /**
     * Reader state used by toggleText: "scan" means the next toggle starts reading, "stop" means
     * it stops.
     */
    String tps_text = "scan";

    /**
     * Flips tps_text and starts or stops inventory on the TPS reader when it is connected, else on
     * the UHF reader when that one is connected. The text flips even when neither reader is
     * connected, so the next toggle then asks to stop.
     */
    private void toggleText(String getText) {
        if (getText.equalsIgnoreCase("scan")) {
            tps_text = "stop";
            // The TPS reader is preferred; the UHF reader is used only when the TPS one is absent
            // or not connected.
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                IceAdvance.getInstance().sendCmdInventory();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                IceAdvance.getInstance().startInventoryUHF();
            }
        } else if (getText.equalsIgnoreCase("stop")) {
            // Stopping tests the readers in the same order as starting.
            tps_text = "scan";
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                IceAdvance.getInstance().sendCmdStop();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
    }

    /**
     * Receives messages from mModel. Only MESSAGE_NOTIFICATION is handled, with the tag text in
     * obj. Text containing "No tran" is skipped, and each handled tag is followed by
     * updateConfiguration. Exceptions are logged so later messages are still handled.
     */
    private final WeakHandler<MissingTabsActivity> mGenericModelHandler = new WeakHandler<MissingTabsActivity>(this) {
        @Override
        public void handleMessage(Message msg, MissingTabsActivity target) {
            try {
                Debug.e("fs", gson.toJson(msg));
                switch (msg.what) {
                    case ModelBase.MESSAGE_NOTIFICATION:
                        String txt = (String) msg.obj;
                        if (txt != null) {
                            if (!txt.contains("No tran")) {
                                readTags(txt);
                                mModel.updateConfiguration();
                            }
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Debug.e("catch Quoat Failed", ex.getMessage());
            }
        }
    };

    /**
     * The All page when it is the page shown, else null (the Category page holds another
     * fragment).
     */
    private MissingAllFragment visibleAllPage() {
        Object currentPage = viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        if (currentPage instanceof MissingAllFragment && ((MissingAllFragment) currentPage).isVisible()) {
            return (MissingAllFragment) currentPage;
        }
        return null;
    }
}

/*
 * Robolectric tests that drive the main screen's Stock tab from start to finish. Each test seeds
 * the shared database with a small stock list and opens the tab through the built-in reader or a
 * Zebra reader. It then queues encoded tags, presses Process or Clear, and reads the tiles, the
 * counter and the text the percentage ring draws. Result screens are reached by clicking a tile or
 * row, taking the intent Robolectric recorded and building that activity from it, so each screen
 * runs in its own controller. The helpers that read the tab need the tab field, which only
 * showStockTab sets, so every test shows the tab before it reads, taps or processes. The
 * awaitCounted, awaitText and assertRows waits retry through TestSupport.await; if the wait fails,
 * they repeat the check as a plain assertEquals so the report shows expected and actual values.
 */
package com.solravia.iceadvance.ui;

import static com.solravia.iceadvance.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.ExtraCategoyDetailActivity;
import com.solravia.iceadvance.ui.activity.ExtraTabsActivity;
import com.solravia.iceadvance.ui.activity.ExtraTabsZoneActivity;
import com.solravia.iceadvance.ui.activity.FoundCategoyDetailActivity;
import com.solravia.iceadvance.ui.activity.FoundTabsActivity;
import com.solravia.iceadvance.ui.activity.FoundZoneTabsActivity;
import com.solravia.iceadvance.ui.activity.MismatchActivity;
import com.solravia.iceadvance.ui.activity.MismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.activity.MissingBrandSubBrandTabsActivity;
import com.solravia.iceadvance.ui.activity.MissingCategoryBrandTypeTabsActivity;
import com.solravia.iceadvance.ui.activity.MissingCategoyDetailActivity;
import com.solravia.iceadvance.ui.activity.MissingTabsActivity;
import com.solravia.iceadvance.ui.activity.SettingsActivity;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;
import com.solravia.iceadvance.util.THSEncoder;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Counting stock on the Stock tab (tags from a reader, Process, Clear) and seeing the results: the
 * found, missing, mismatch and extra screens opened from its tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCountTest {
    /**
     * Turns each item or zone code into the tag value given to the reader, both the built-in
     * reader's queue and the Zebra reader's readTag.
     */
    private final THSEncoder encoder = new THSEncoder();
    /**
     * Started in setUp with one signup account whose Main Store lists zones Z1 and Z2. The ERP
     * test replaces it with a stock payload, and tearDown stops whichever server is current.
     */
    private ReplacementServer server;
    /**
     * Set by openStockTab, or directly in the Zebra test; open() and the pause and resume steps
     * act on it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Root view of the Stock fragment, set by showStockTab. text(), process(), clear(), read() and
     * percentage() all look up views in it, so calling them before a tab is shown fails with a
     * NullPointerException.
     */
    private View tab;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStockTab();
        // the database outlives the test's application: leave no count of an earlier test in it
        ValueDAO dao = ValueDAO.getInstance();
        dao.deleteAllScanRows();
        dao.deleteAllHexNdecodeTable();
        dao.deleteAllMovedRows();
        dao.deleteAllScanRemarkRows();
        dao.deleteAllFoundRows();
        dao.deleteAllMissingRows();
        dao.deleteAllExtraRows();
        dao.deleteAllMissmatchRows();
        // Z1 and Z2 are the zones named by the ZONEZ1 and ZONEZ2 tags that the tests read.
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", "
                + "\"Created_By\": \"SIGNUP\", \"Zones\": {\"Main Store\": [\"Z1\", \"Z2\"]}}]}");
        // Item tags such as AB1001 start with the same AB as the second argument; ZZ5555 in
        // countMainStore does not, and the counter leaves it out.
        TestSupport.signIn("owner", "AB", "FILTERSCAN");
        // Main Store holds 1001, 1002, 1003 (qty 2) and 1004, five units in all. 2001 is at
        // Branch, so reading it in Main Store makes a mismatch. Only 1003 and 1004 carry a main
        // brand and a type, which the missing-category test relies on.
        loadStock(
                item("1001", "Main Store", "RING", 1, 2.5f, 100),
                item("1002", "Main Store", "RING", 1, 3.0f, 200),
                item("1003", "Main Store", "CHAIN", 2, 5.0f, 300, "GOLDLINE", "ROPE"),
                item("1004", "Main Store", "CHAIN", 1, 1.0f, 50, "GOLDLINE", "BOX"),
                item("2001", "Branch", "RING", 1, 4.0f, 400));
    }

    @After
    public void tearDown() {
        // Stops any scan a test left running on the built-in reader before the server goes down.
        IceAdvance.getInstance().stopInventoryUHF();
        // The null check covers a setUp that failed before the server started.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Job: count Main Store from the Stock tab; the counts, the stock total and the found
     * percentage are computed from the reads.
     */
    @Test
    public void countFromTheStockTab() {
        countMainStore();

        // Trace of the reads against Main Store: found 3 is one unit each of 1001, 1002 and 1003.
        // Missing 2 is 1003's second unit plus 1004. Mismatch 1 is 2001 from Branch, and extra 1
        // is the second read of 1001.
        assertEquals("3", text(R.id.frag_stock_new_tv_found));
        assertEquals("2", text(R.id.frag_stock_new_tv_missing));
        assertEquals("1", text(R.id.frag_stock_new_tv_mismatch));
        assertEquals("1", text(R.id.frag_stock_new_tv_extra));
        // Main Store's units add up to 1+1+2+1 = 5; 2001 at Branch is not part of this total.
        assertEquals(tab.getContext().getString(R.string.total_stock_count) + " 5", text(R.id.frag_stock_new_tv_stock_count));
        // 3 found out of 5 in stock gives 60%.
        assertEquals("60%", percentage());
    }

    /** Job: after a count, each tile opens its screen with the rows the count computed. */
    @Test
    public void resultTilesOpenTheirScreens() {
        countMainStore();
        Activity found = open(R.id.frag_stock_new_ll_found, FoundTabsActivity.class);
        assertRows(found, R.id.tabs_list_one_listView, "1001 x1", "1002 x1", "1003 x1");
        // The totals sum one unit of each found item: qty 3, price 100+200+300 = 600.0 and weight
        // 2.5+3.0+5.0 = 10.5.
        awaitText(found, R.id.total_found_qty, "3");
        awaitText(found, R.id.total_found_price, "600.0");
        awaitText(found, R.id.total_found_wt, "10.5");
        Activity missing = open(R.id.frag_stock_new_ll_missing, MissingTabsActivity.class);
        // The two rows give the same split as the missing tile's 2: 1003's second unit and 1004.
        assertRows(missing, R.id.missing_listview, "1003 x1", "1004 x1");
        awaitText(missing, R.id.total_missing_qty, "2");
        Activity mismatch = open(R.id.frag_stock_new_ll_mismatch, MismatchActivity.class);
        assertRows(mismatch, R.id.tabs_list_one_listView, "2001 x1");
        Activity extra = open(R.id.frag_stock_new_ll_extra, ExtraTabsActivity.class);
        assertRows(extra, R.id.tabs_list_one_listView, "1001 x1");
    }

    /** With the mismatch setting off, extra and mismatch show "-" and their tiles open nothing. */
    @Test
    public void mismatchSettingOffHidesExtraAndMismatch() {
        // The switch is clicked before countMainStore builds the main screen; one click is
        // expected to leave the mismatch setting off.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.mismatch_switch).performClick();
        countMainStore();
        assertEquals("3", text(R.id.frag_stock_new_tv_found));
        assertEquals("-", text(R.id.frag_stock_new_tv_extra));
        assertEquals("-", text(R.id.frag_stock_new_tv_mismatch));
        tab.findViewById(R.id.frag_stock_new_ll_extra).performClick();
        tab.findViewById(R.id.frag_stock_new_ll_mismatch).performClick();
        // Takes the main screen's next started intent; null means neither tile click started any
        // activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** A chosen category narrows the stock counted; a read of another category is a mismatch. */
    @Test
    public void categoryNarrowsTheCount() {
        openStockTab("Main Store");
        // The category is chosen after the location and before any read.
        choose(tab.findViewById(R.id.frag_stock_new_spinner_category), "RING");
        // The counted stock is now the RING items at Main Store, 1001 and 1002. The read of 1001
        // is found; 1003 is a CHAIN, so it becomes the mismatch. That makes 2 counted.
        read(2, "ABZONEZ1", "AB1001", "AB1003");
        process();
        assertEquals("1", text(R.id.frag_stock_new_tv_found));
        assertEquals("1", text(R.id.frag_stock_new_tv_missing));
        assertEquals("1", text(R.id.frag_stock_new_tv_mismatch));
        // 1 found out of 2 in stock is the 50% below; 1002 is the one missing.
        assertEquals(tab.getContext().getString(R.string.total_stock_count) + " 2", text(R.id.frag_stock_new_tv_stock_count));
        assertEquals("50%", percentage());
    }

    /**
     * With zone tags on, reads wait for a zone tag; Clear then takes away the reads since the last
     * Process, one zone's reads, or everything.
     */
    @Test
    public void clearUnprocessedOneZoneOrAll() {
        openStockTab("Main Store");
        // AB1004 is read before any zone tag and is not counted. The counter therefore expects 2:
        // 1001 and 1002 under Z1.
        read(2, "AB1004", "ABZONEZ1", "AB1001", "AB1002");
        process();
        assertEquals("2", text(R.id.frag_stock_new_tv_found));
        // Z2 adds 1003 and 1004, bringing the counter to 4; none of these are processed yet.
        read(4, "ABZONEZ2", "AB1003", "AB1004");

        // The unprocessed choice drops the Z2 reads made since the last Process, so the counter
        // goes back to 2.
        clear(R.id.radioButton_unprocessed, null);
        awaitCounted(2);
        read(4, "ABZONEZ2", "AB1003", "AB1004");
        // The same Z2 reads are made again; clearing zone Z1 then drops the processed Z1 reads and
        // leaves the two Z2 reads.
        clear(R.id.radioButton_zone, "Z1");
        awaitCounted(2);
        process();
        // Only Z2's 1003 and 1004 remain, so found is 2. Missing 3 is 1001, 1002 and 1003's second
        // unit.
        assertEquals("2", text(R.id.frag_stock_new_tv_found));
        assertEquals("3", text(R.id.frag_stock_new_tv_missing));

        // The all choice empties the counter and sets the found, extra and mismatch tiles to 0.
        clear(R.id.radioButton_all, null);
        awaitCounted(0);
        assertEquals("0", text(R.id.frag_stock_new_tv_found));
        assertEquals("6", text(R.id.frag_stock_new_tv_missing));
        assertEquals("0", text(R.id.frag_stock_new_tv_extra));
        assertEquals("0", text(R.id.frag_stock_new_tv_mismatch));
    }

    /**
     * A Zebra reader's tags reach the Stock tab; one read before the main screen exists (no tab
     * registered yet) is left alone. Without filtering while scanning, the raw reads are decoded
     * at Process.
     */
    @Test
    public void zebraReadsCountOnTheStockTab() throws Exception {
        // With this flag off, reads are kept raw and decoded at Process, which is the path this
        // test covers.
        new PrefUtils().putFilterWhileScanning(TestSupport.app(), false);
        int[] powerLevels = new int[30];
        ReaderDevice device = new ReaderDevice("RFD8500-1", powerLevels);
        RFIDReader reader = device.getRFIDReader();
        // The device is registered with the app and its reader connected before configureReader
        // runs.
        IceAdvance.getInstance().setReaderDevice(device);
        reader.connect();
        IceAdvance.getInstance().configureReader();
        // This tag is read before MainActivity is built. If it were counted, 1002 would be found
        // and missing would drop from 2 to 1.
        reader.readTag(encoder.EncodeTheTag("AB1002"), -50);
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        showStockTab("Main Store");
        // The zone tag, then 1001 and two reads of 1003, which the counter shows as 3.
        for (String code : new String[]{"ABZONEZ1", "AB1001", "AB1003", "AB1003"}) {
            reader.readTag(encoder.EncodeTheTag(code), -50);
        }
        idle(0);
        assertEquals("3", text(R.id.frag_stock_new_et_counter));
        process();
        // Found 3 is 1001 plus both units of 1003. Missing 2 is 1002 and 1004, which shows the
        // early read of 1002 was not kept.
        assertEquals("3", text(R.id.frag_stock_new_tv_found));
        assertEquals("2", text(R.id.frag_stock_new_tv_missing));
    }

    /** With no stock loaded a count still processes, and the found screen shows its totals. */
    @Test
    public void foundScreenOpensOnAnEmptyStock() {
        // Called with no items, so each insert call gets an empty list or map.
        loadStock();
        openStockTab("All");
        // One read of 1001 under Z1, counted as 1.
        read(1, "ABZONEZ1", "AB1001");
        process();
        assertEquals("1", text(R.id.frag_stock_new_tv_extra));
        Activity found = open(R.id.frag_stock_new_ll_found, FoundTabsActivity.class);
        awaitText(found, R.id.total_found_qty, "0");
    }

    /**
     * The found and mismatch screens group their rows by category and by zone, and each group
     * opens its own rows; select all moves every found code to the search.
     */
    @Test
    public void foundAndMismatchGroupsOpenTheirRows() {
        openStockTab("Main Store");
        // Z1 reads 1001, 1003 and 2001, counted as 3.
        read(3, "ABZONEZ1", "AB1001", "AB1003", "AB2001");
        process();
        // Z2 adds 1002. The counter expects 4 because the Z1 reads stay counted after Process.
        read(4, "ABZONEZ2", "AB1002");
        process();

        Activity found = open(R.id.frag_stock_new_ll_found, FoundTabsActivity.class);
        tab(found, 1);
        // The category rows are CHAIN x1 (1003) and RING x2 (1001 and 1002); row 0 is CHAIN, so
        // its detail lists only 1003.
        assertRows(found, R.id.tabs_list_two_listView, "CHAIN x1", "RING x2");
        assertRows(openRow(found, R.id.tabs_list_two_listView, 0, FoundCategoyDetailActivity.class),
                R.id.found_category_activity_listview, "1003 x1");
        tab(found, 2);
        // The zone rows are Z1 x2 (1001 and 1003) and Z2 x1 (1002); row 1 is Z2.
        assertRows(found, R.id.tabs_list_three_listView, "Z1 x2", "Z2 x1");
        assertRows(openRow(found, R.id.tabs_list_three_listView, 1, FoundZoneTabsActivity.class),
                R.id.tabs_list_one_listView, "1002 x1");
        tab(found, 0);
        ((SmoothCheckBox) found.findViewById(R.id.found_scb_move_to_search)).setChecked(true);
        // The check box is set before the add-to-search click. The found codes reach the search
        // joined by commas, in the order 1001, 1002, 1003.
        found.findViewById(R.id.found_add_to_search).performClick();
        assertEquals("1001,1002,1003", new PrefUtils().getSearchText(found));

        Activity mismatch = open(R.id.frag_stock_new_ll_mismatch, MismatchActivity.class);
        tab(mismatch, 2);
        // 2001, read under Z1, is the only mismatch.
        assertRows(mismatch, R.id.tabs_list_three_listView, "Z1 x1");
        assertRows(openRow(mismatch, R.id.tabs_list_three_listView, 0, MismatchZoneTabsActivity.class),
                R.id.tabs_list_one_listView, "2001 x1");
    }

    /** A mismatch category's select all moves to the search only the codes at its own location. */
    @Test
    public void mismatchCategorySelectAllMovesOnlyItsLocation() {
        // Three RING items, each at a different location.
        loadStock(item("1001", "Main Store", "RING", 1, 2.5f, 100), item("2001", "Branch", "RING", 1, 4.0f, 400),
                item("3001", "Vault", "RING", 1, 4.0f, 400));
        openStockTab("Main Store");
        // 2001 and 3001 are read in Main Store; both are mismatches, counted as 2.
        read(2, "ABZONEZ1", "AB2001", "AB3001");
        process();

        Activity mismatch = open(R.id.frag_stock_new_ll_mismatch, MismatchActivity.class);
        tab(mismatch, 1);
        // The test expects two RING rows, one for each location the mismatched items belong to;
        // row 0 is expected to be Branch's.
        assertRows(mismatch, R.id.tabs_list_two_listView, "RING x1", "RING x1");
        Activity branch = openRow(mismatch, R.id.tabs_list_two_listView, 0, FoundCategoyDetailActivity.class);
        assertRows(branch, R.id.found_category_activity_listview, "2001 x1");
        ((SmoothCheckBox) branch.findViewById(R.id.found_scb_move_to_search)).setChecked(true);
        branch.findViewById(R.id.found_add_to_search).performClick();
        // Only 2001 reaches the search, not 3001 from Vault.
        assertEquals("2001", new PrefUtils().getSearchText(branch));
    }

    /** A category's and a zone's extra screens total their own rows, not every extra. */
    @Test
    public void extraCategoryAndZoneScreensTotalTheirOwnRows() {
        openStockTab("Main Store");
        // 1001 is read twice in Z1 and 1004 twice in Z2. Each is in stock once, so each adds one
        // extra, and the tile expects 2.
        read(2, "ABZONEZ1", "AB1001", "AB1001");
        process();
        read(4, "ABZONEZ2", "AB1004", "AB1004");
        process();
        assertEquals("2", text(R.id.frag_stock_new_tv_extra));

        Activity extra = open(R.id.frag_stock_new_ll_extra, ExtraTabsActivity.class);
        awaitText(extra, R.id.total_found_qty, "2");
        tab(extra, 1);
        // The category rows are CHAIN x1 (1004) and RING x1 (1001); row 1 is RING.
        assertRows(extra, R.id.tabs_list_two_listView, "CHAIN x1", "RING x1");
        Activity ring = openRow(extra, R.id.tabs_list_two_listView, 1, ExtraCategoyDetailActivity.class);
        assertRows(ring, R.id.found_category_activity_listview, "1001 x1");
        // The RING screen's total is its own single row, not the 2 shown on the all tab.
        awaitText(ring, R.id.total_found_qty, "1");
        tab(extra, 2);
        // The zone rows are Z1 x1 (1001) and Z2 x1 (1004); row 1 is Z2.
        assertRows(extra, R.id.tabs_list_three_listView, "Z1 x1", "Z2 x1");
        Activity zone = openRow(extra, R.id.tabs_list_three_listView, 1, ExtraTabsZoneActivity.class);
        assertRows(zone, R.id.tabs_list_one_listView, "1004 x1");
        awaitText(zone, R.id.total_found_qty, "1");
    }

    /**
     * The missing screen keeps reading and processes again; a row takes a remark, and rows moved
     * to found count as found at the next Process on the Stock tab.
     */
    @Test
    public void missingScreenRescansTakesRemarksAndMovesToFound() {
        countMainStore();
        // The main screen stays paused while the missing screen scans, and is resumed before the
        // last Process.
        controller.pause();
        Activity missing = open(R.id.frag_stock_new_ll_missing, MissingTabsActivity.class);
        assertRows(missing, R.id.missing_listview, "1003 x1", "1004 x1");
        // One more tag of 1004, queued for the missing screen's own scan.
        RFIDWithUHFUART.getInstance().queueTag(encoder.EncodeTheTag("AB1004"), "-60.5");
        TextView counter = missing.findViewById(R.id.fab_scan_count);
        // The first click starts the scan. The wait needs the counter at 6, the 5 earlier reads
        // plus this one, and the processing dialog closed; the second click stops the scan.
        counter.performClick();
        Dialog processing = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> counter.getText().toString().equals("6") && !processing.isShowing());
        counter.performClick();
        // Now that 1004 is read, only 1003 is still missing.
        assertRows(missing, R.id.missing_listview, "1003 x1");

        ListView list = missing.findViewById(R.id.missing_listview);
        // Tapping row 0 (1003) opens the dialog that remark() fills.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        remark("not on the tray");
        // Remarks are kept as a JSON object keyed by item code.
        assertEquals("{\"1003\":\"not on the tray\"}", new PrefUtils().getMissingRemarks(missing));

        ((SmoothCheckBox) missing.findViewById(R.id.missing_scb_move_to_search)).setChecked(true);
        // Moving all rows to found asks for a reason; answering Yes empties the list.
        missing.findViewById(R.id.add_allto_found).performClick();
        AlertDialog move = dialog();
        ((TextView) move.findViewById(R.id.editText_reason)).setText("Found in the safe");
        move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertRows(missing, R.id.missing_listview);

        controller.resume();
        process();
        // Found 5 is all of Main Store: the 3 from before, 1004 from the missing screen and 1003's
        // second unit moved to found.
        assertEquals("5", text(R.id.frag_stock_new_tv_found));
        assertEquals("0", text(R.id.frag_stock_new_tv_missing));
    }

    /**
     * A long press on a missing category opens it by main brand and by type: a main brand opens
     * its rows, a type the category's rows.
     */
    @Test
    public void missingCategoryOpensByMainBrandAndType() {
        countMainStore();
        Activity missing = open(R.id.frag_stock_new_ll_missing, MissingTabsActivity.class);
        tab(missing, 1);
        // CHAIN x2 is 1003's missing unit plus 1004.
        assertRows(missing, R.id.tabs_list_two_listView, "CHAIN x2");
        ListView categories = missing.findViewById(R.id.tabs_list_two_listView);
        // The long press goes straight to the listener with row 0's view, position 0 and id 0.
        categories.getOnItemLongClickListener().onItemLongClick(categories, categories.getAdapter().getView(0, null, categories), 0, 0);
        Intent next = shadowOf(missing).getNextStartedActivity();
        assertEquals(MissingCategoryBrandTypeTabsActivity.class.getName(), next.getComponent().getClassName());
        Activity chain = Robolectric.buildActivity(MissingCategoryBrandTypeTabsActivity.class, next).setup().get();

        // Both missing items carry GOLDLINE, so there is a single main-brand row of 2.
        assertRows(chain, R.id.tabs_list_one_listView, "GOLDLINE x2");
        assertRows(openRow(chain, R.id.tabs_list_one_listView, 0, MissingBrandSubBrandTabsActivity.class),
                R.id.missing_listview, "1003 x1", "1004 x1");
        tab(chain, 1);
        // The type rows are BOX x1 (1004) and ROPE x1 (1003); row 1 is ROPE, and its screen lists
        // both CHAIN rows.
        assertRows(chain, R.id.tabs_list_two_listView, "BOX x1", "ROPE x1");
        Activity rope = openRow(chain, R.id.tabs_list_two_listView, 1, MissingCategoyDetailActivity.class);
        assertRows(rope, R.id.found_category_activity_listview, "1003 x1", "1004 x1");

        // a remark entered here keeps the one saved on the missing screen
        ListView missingRows = missing.findViewById(R.id.missing_listview);
        missingRows.performItemClick(missingRows.getAdapter().getView(0, null, missingRows), 0, 0);
        remark("not on the tray");
        ListView ropeRows = rope.findViewById(R.id.found_category_activity_listview);
        // Row 1 of the ROPE screen is 1004.
        ropeRows.performItemClick(ropeRows.getAdapter().getView(1, null, ropeRows), 1, 1);
        remark("sent for repair");
        // The saved remarks are parsed into a HashMap to check that the second save kept the first
        // code's remark.
        HashMap<?, ?> saved = new Gson().fromJson(new PrefUtils().getMissingRemarks(rope), HashMap.class);
        assertEquals("not on the tray", saved.get("1003"));
        assertEquals("sent for repair", saved.get("1004"));
    }

    /** With the mismatch setting off and every location counted, the stock total is the whole stock. */
    @Test
    public void wholeStockIsTheTotalWithMismatchOff() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Same switch click as in the test that hides extra and mismatch.
        settings.findViewById(R.id.mismatch_switch).performClick();
        // The location names are empty; the total of 1+1+2 = 4 covers every item.
        loadStock(item("1001", "", "RING", 1, 2.5f, 100), item("1002", "", "RING", 1, 3.0f, 200),
                item("1003", "", "CHAIN", 2, 5.0f, 300));
        openStockTab("All");
        read(2, "ABZONEZ1", "AB1001", "AB1002");
        process();
        // 2 found out of 4 gives the 50% below.
        assertEquals("2", text(R.id.frag_stock_new_tv_found));
        assertEquals(tab.getContext().getString(R.string.total_stock_count) + " 4", text(R.id.frag_stock_new_tv_stock_count));
        assertEquals("50%", percentage());
    }

    /** The missing screen's counter also counts again while its Category tab is shown. */
    @Test
    public void missingScreenCountsAgainOnTheCategoryTab() {
        countMainStore();
        controller.pause();
        Activity missing = open(R.id.frag_stock_new_ll_missing, MissingTabsActivity.class);
        // The counter is pressed while the Category tab is shown. No tag is queued, so the wait
        // only needs the processing dialog closed.
        tab(missing, 1);
        TextView counter = missing.findViewById(R.id.fab_scan_count);
        counter.performClick();
        Dialog processing = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> !processing.isShowing());
        counter.performClick();
        tab(missing, 0);
        // Back on the All tab the rows are unchanged, since no new tag was read.
        assertRows(missing, R.id.missing_listview, "1003 x1", "1004 x1");
    }

    /**
     * With the ERP and all-locations flags on, Process asks the ERP for the surplus items: an item
     * in stock once and read twice is among them, and the app keeps the ERP's answer.
     */
    @Test
    public void webProcessingAsksTheErpForAnItemReadMoreThanExpected() throws Exception {
        // The signup server is replaced; the sign-in done in setUp is not repeated.
        server.stop();
        // The ERP stock lists 1001 once at Main Store.
        server = TestSupport.startServer("{\"stock\": [{\"Item_Code\": \"1001\", \"Location_Name\": \"Main Store\", "
                + "\"Qty\": 1}]}");
        new PrefUtils().putERPFlag(TestSupport.app(), true);
        new PrefUtils().putLocationAllFlag(TestSupport.app(), true);
        openStockTab("Main Store");
        // 1001 is read twice, one more than its stock qty of 1.
        read(2, "ABZONEZ1", "AB1001", "AB1001");
        process();
        // The ERP answer is kept as JSON in the preferences and parsed as an array of CloudHolder;
        // it should hold exactly one entry, 1001.
        String stored = new PrefUtils().getMismatchDataWS(tab.getContext());
        CloudHolder[] answer = new Gson().fromJson(stored, CloudHolder[].class);
        assertEquals(1, answer.length);
        assertEquals("1001", answer[0].getItem_Code());
    }

    /** Leaving the main screen stops the Stock tab's scan timer, which reposts itself every second. */
    @Test
    public void leavingTheMainScreenStopsTheScanTimer() {
        openStockTab("Main Store");
        controller.pause().stop().destroy();
        // handlerTimer is static, so it can still be checked after destroy; no pending message
        // with what 0 means the repost loop ended.
        assertFalse(StockCheckFragmentNew.handlerTimer.hasMessages(0));
    }

    // ---------------------------------------------------------------------------------------------

    private void process() {
        // Process counts as done once the progress bar is gone and the ring is visible.
        tab.findViewById(R.id.ll_fab_process).performClick();
        awaitProcessed();
    }

    /** Clear, with one of its choices (and the zone, for one zone), then Yes. */
    private void clear(int choice, String zone) {
        // The test idles, then takes the latest alert dialog as the Clear dialog.
        tab.findViewById(R.id.ll_fab_clear).performClick();
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(choice)).setChecked(true);
        if (zone != null) {
            // The zone spinner lives inside the dialog, not on the tab.
            choose(dialog.findViewById(R.id.zone_spinner), zone);
        }
        // Yes confirms the choice; callers then wait on the counter.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void awaitCounted(int counted) {
        try {
            // The counter text is compared as a String, so counted 0 expects "0".
            TestSupport.await(() -> text(R.id.frag_stock_new_et_counter).equals(String.valueOf(counted)));
        } catch (AssertionError e) {
            // Turns a timeout into an assertion labelled "tags counted" that shows the expected
            // and actual counter.
            assertEquals("tags counted", String.valueOf(counted), text(R.id.frag_stock_new_et_counter));
        }
    }

    /**
     * Main Store is counted: a zone tag, then two tags of 1001, one each of 1002, 1003 and of 2001
     * (in stock at Branch), and a tag of another client.
     */
    private void countMainStore() {
        openStockTab("Main Store");
        // Seven codes, but 5 are counted: the zone tag and ZZ5555 are left out.
        read(5, "ABZONEZ1", "AB1001", "AB1001", "AB1002", "AB1003", "AB2001", "ZZ5555");
        process();
    }

    /** Taps a tile of the Stock tab and starts the screen it opens. */
    private Activity open(int tile, Class<? extends Activity> screen) {
        tab.findViewById(tile).performClick();
        // Robolectric records the intent instead of starting the activity. getNextStartedActivity
        // also removes it, so each call sees only the intent from the latest click.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the recorded intent so that its extras reach it, then set up
        // through the usual lifecycle.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Shows a tab (0 All, 1 Category, 2 Zone) of a result screen. */
    private static void tab(Activity screen, int page) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(page);
        idle(0);
    }

    /** Taps a row of a list and starts the screen it opens. */
    private static Activity openRow(Activity screen, int listId, int row, Class<? extends Activity> next) {
        ListView list = screen.findViewById(listId);
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The intent is read from the screen's own shadow, not from the main screen.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static void remark(String text) {
        // The latest alert dialog is taken to be the remark dialog opened by the previous click.
        AlertDialog remark = dialog();
        ((TextView) remark.findViewById(R.id.remarkET)).setText(text);
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog dialog() {
        idle(0);
        // Idles first, so a dialog posted by the previous click exists before the latest one is
        // taken.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void awaitText(Activity screen, int id, String expected) {
        try {
            TestSupport.await(() -> ((TextView) screen.findViewById(id)).getText().toString().equals(expected));
        } catch (AssertionError e) {
            // Repeats the check so a timeout reports the expected and actual text of the view.
            assertEquals(expected, ((TextView) screen.findViewById(id)).getText().toString());
        }
    }

    /** The rows a list shows, as "code xqty". */
    private static List<String> rows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // A missing list or adapter ends the loop at once with an empty list. assertRows with no
        // expected values then passes, which the move-to-found step relies on.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convertView, so no recycled view affects the
            // text.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            // Only the tag ids present in this row's layout are appended; a layout holding two of
            // them would join both texts.
            for (int id : new int[]{R.id.all_found_tag_id, R.id.all_missing_tag_id, R.id.found_category_tag,
                    R.id.missing_category_tag, R.id.found_zone_tag}) {
                if (row.findViewById(id) != null) {
                    text.append(((TextView) row.findViewById(id)).getText());
                }
            }
            // The quantity follows " x": tag "1001" and quantity "1" give "1001 x1". A row with no
            // quantity view gets no " x" part.
            for (int id : new int[]{R.id.all_found_quantity, R.id.all_missing_quantity, R.id.found_category_qty,
                    R.id.missing_category_qty, R.id.found_zone_qty}) {
                if (row.findViewById(id) != null) {
                    text.append(" x").append(((TextView) row.findViewById(id)).getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static void assertRows(Activity screen, int listId, String... expected) {
        try {
            // The comparison is by order, so the rows must appear in the listed order.
            TestSupport.await(() -> rows(screen, listId).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows(screen, listId));
        }
    }

    private static CloudHolder item(String code, String location, String category, int qty, float weight, float price,
                                    String mainBrand, String type) {
        // Builds the six-argument item, then adds the main brand and type.
        CloudHolder holder = item(code, location, category, qty, weight, price);
        holder.setMainBrand(mainBrand);
        holder.setType(type);
        return holder;
    }

    private static CloudHolder item(String code, String location, String category, int qty, float weight, float price) {
        CloudHolder holder = new CloudHolder();
        holder.setItem_Code(code);
        holder.setLocation_Name(location);
        holder.setCategory(category);
        holder.setQty(qty);
        holder.setGross_Wt(weight);
        holder.setTag_Price(price);
        // For example, "RING 1001".
        holder.setItem_Description(category + " " + code);
        return holder;
    }

    /** Fills the stock tables as BaseActivity.initialStock does. */
    private static void loadStock(CloudHolder... items) {
        List<CloudHolder> stock = Arrays.asList(items);
        // Keyed by item code, so a repeated code keeps only its last quantity holder while stock
        // keeps both entries. The linked map keeps the insertion order.
        LinkedHashMap<String, LocationQtyHolder> qty = new LinkedHashMap<>();
        ArrayList<String> locations = new ArrayList<>();
        ArrayList<String> categories = new ArrayList<>();
        for (CloudHolder holder : stock) {
            LocationQtyHolder qtyHolder = new LocationQtyHolder(holder.getLocation_Name(), holder.getQty());
            qtyHolder.setCategory(holder.getCategory());
            qtyHolder.setGross_Weight(holder.getGross_Wt());
            qtyHolder.setTag_Price(holder.getTag_Price());
            qtyHolder.setItem_Description(holder.getItem_Description());
            qty.put(holder.getItem_Code(), qtyHolder);
            // Each location and category is kept once, in first-seen order; setUp's items give
            // Main Store, Branch and RING, CHAIN.
            if (!locations.contains(holder.getLocation_Name())) {
                locations.add(holder.getLocation_Name());
            }
            if (!categories.contains(holder.getCategory())) {
                categories.add(holder.getCategory());
            }
        }
        ValueDAO.getInstance().insertCloudList(stock);
        ValueDAO.getInstance().insertCloudQtyMapList(qty);
        ValueDAO.getInstance().insertLocationList(locations);
        ValueDAO.getInstance().insertCategoryList(categories);
    }

    /** Connects the built-in reader, opens the Stock tab and chooses the location. */
    private void openStockTab(String location) {
        RFIDWithUHFUART reader = TestSupport.openBuiltInReader();
        // the module outlives the test's application: drop reads an earlier test left in it
        reader.startInventoryTag();
        while (reader.readTagFromBuffer() != null) {
        }
        reader.stopInventory();
        // the device's own battery, which the toolbar shows for the built-in reader
        IceAdvance.getInstance().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The battery broadcast is sent before the main screen is built, so a receiver registered
        // during setup gets the sticky level of 80 out of 100 at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        showStockTab(location);
    }

    /** Shows the Stock tab of the main screen and chooses the location. */
    private void showStockTab(String location) {
        MainActivity main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        // The Stock fragment is looked up by its tag "3" after the home item is selected.
        tab = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        // the tab loads the stock half a second after it is made
        idle(1500);
        // The location is chosen after the wait, once the tab has loaded its stock.
        choose(tab.findViewById(R.id.frag_stock_new_spinner_location), location);
    }

    private static void choose(Spinner spinner, String value) {
        // Each matching item is selected in turn, so the last match wins. When nothing matches,
        // the selection stays as it was and the method does not fail.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
            }
        }
        idle(0);
    }

    /**
     * The reader reads a tag for each code, in this order, while the scan button is on; returns
     * once the tab counts the given number of tags.
     */
    private void read(int counted, String... codes) {
        RFIDWithUHFUART reader = RFIDWithUHFUART.getInstance();
        for (String code : codes) {
            reader.queueTag(encoder.EncodeTheTag(code), "-60.5");
        }
        // The button is clicked only when it reads "scan"; otherwise the scan is taken to be on
        // already and is left running.
        if (text(R.id.scan_tps_text).equalsIgnoreCase("scan")) {
            tab.findViewById(R.id.scan_tps).performClick();
        }
        awaitCounted(counted);
    }

    private void awaitProcessed() {
        TestSupport.await(() -> tab.findViewById(R.id.stock_check_pb).getVisibility() == View.GONE
                && tab.findViewById(R.id.stock_percentage).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        // The cast assumes the id names a TextView.
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private String percentage() {
        View ring = tab.findViewById(R.id.stock_percentage);
        // The ring is drawn onto a 100 by 100 bitmap, after layout gives it that size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        ring.layout(0, 0, 100, 100);
        ring.draw(canvas);
        // Robolectric's shadow canvas records drawText calls; event 0 is the first text drawn, the
        // percentage.
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }
}

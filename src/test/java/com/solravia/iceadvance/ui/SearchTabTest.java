/*
 * Drives the search tab of MainActivity under Robolectric against a replacement server. One test
 * uses a scripted built-in UHF reader and the other a scripted TSL commander. Codes enter the list
 * by typing, from an Excel sheet or from the stored search text. Queued or received tag reads are
 * then expected to tick rows, raise counts, move found rows to the top and start beep sounds. The
 * rows helper turns each adapter row into a string of code, count, tick and signal level, and the
 * list assertions compare those strings. Reader singletons are reset in setUp and tearDown because
 * they are process-wide statics.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.THSEncoder;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Search tab: codes typed or loaded from a list, reader tags tick their rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {
    /**
     * Key code that MainActivity.onKeyDown treats as the reader trigger; each press on the search
     * tab toggles the scan, as the label flipping between scan and stop shows.
     */
    private static final int TRIGGER_KEY = 139;
    /**
     * Shadows of every MediaPlayer created during the test, filled by the create listener in
     * setUp, so started can tell which beep sound was actually playing.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ReplacementServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // One account, owner, with Created_By SIGNUP and a Main Store zone; the JSON is the
        // account data the replacement server answers with.
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", "
                + "\"Created_By\": \"SIGNUP\", \"Zones\": {\"Main Store\": [\"Z1\"]}}]}");
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // URI prefix for raw resources; the resource id is appended, the same form that started
        // rebuilds when it looks for a player.
        String raw = "android.resource://" + TestSupport.app().getPackageName() + "/";
        for (int beep : new int[]{R.raw.beep, R.raw.beep_22}) {
            // ShadowMediaPlayer only prepares data sources it has media info for, so both beep
            // resources are registered, here as 100 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + beep), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // Registered before any activity exists, so players made while MainActivity sets up are
        // captured too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Reader statics outlive a test: a fresh TSL commander, no TPS, the built-in module closed.
        IceAdvance.getInstance().setCommander(new AsciiCommander(TestSupport.app()));
        IceAdvance.setTpsConnected(false);
        RFIDWithUHFUART.getInstance().free();
    }

    @After
    public void tearDown() {
        // Stops any inventory the trigger started and closes the built-in module again, so a run
        // left scanning does not feed reads into the next test.
        IceAdvance.getInstance().stopInventoryUHF();
        RFIDWithUHFUART.getInstance().free();
        server.stop();
    }

    @Test
    public void typedAndListedCodesAreTickedByTheirTags() throws Exception {
        // Signs in with AB and the SEARCH permission; the tag reads below that count all start
        // with AB.
        TestSupport.signIn("owner", "AB", "SEARCH");
        // Reads queued on the scripted built-in reader are delivered once the trigger starts an
        // inventory.
        RFIDWithUHFUART reader = TestSupport.openBuiltInReader();
        // A sticky battery broadcast, 80 of 100, is in place before the activity is built, so a
        // battery read during setup finds a level.
        TestSupport.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView scanLabel = main.findViewById(R.id.search_scan_tps_text);

        // The trigger on another tab does not start the search.
        main.onKeyDown(TRIGGER_KEY, new KeyEvent(KeyEvent.ACTION_DOWN, TRIGGER_KEY));
        assertEquals("scan", scanLabel.getText().toString());

        openSearchTab();
        clearList();
        // Traced: the empty entry between the commas is dropped, abc is upper-cased and then
        // merges with ABC, leaving two rows with count 0.
        search("123,abc,,ABC");
        assertEquals(Arrays.asList("123 0", "ABC 0"), rows());

        // The sheet has a header row, a numeric cell and a text cell; the expected rows show the
        // header skipped, 777 listed without a decimal part, and both appended after the typed
        // codes.
        File list = new File(main.getCacheDir(), "search.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(list)) {
            XSSFSheet sheet = book.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("Item Code");
            sheet.createRow(1).createCell(0).setCellValue(777);
            sheet.createRow(2).createCell(0).setCellValue("XYZ9");
            book.write(out);
        }
        main.findViewById(R.id.loadexcel).performClick();
        // Load Excel starts an activity for a result; the test hands the file's URI back as if
        // that file were chosen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(list)));
        // The rows appear only after the result is handled, so the test waits for all four.
        TestSupport.await(() -> rows().size() == 4);
        assertEquals(Arrays.asList("123 0", "ABC 0", "777 0", "XYZ9 0"), rows());

        // Reads in queue order: CD123 carries another prefix, first123 is read twice, AB555 is not
        // in the list, and AB123 is encoded again; the expected count of 2 for 123 relies on that
        // second encoding differing from first123.
        THSEncoder encoder = new THSEncoder();
        String first123 = encoder.EncodeTheTag("AB123");
        reader.queueTag(encoder.EncodeTheTag("CD123"), "-40.0");
        reader.queueTag(first123, "-55.4");
        reader.queueTag(first123, "-57.0");
        reader.queueTag(encoder.EncodeTheTag("AB777"), "-60.0");
        reader.queueTag(encoder.EncodeTheTag("AB555"), "-41.0");
        reader.queueTag(encoder.EncodeTheTag("AB123"), "-50.2");
        // The trigger now lands on the search tab, starts the inventory and turns the label to
        // stop.
        main.onKeyDown(TRIGGER_KEY, new KeyEvent(KeyEvent.ACTION_DOWN, TRIGGER_KEY));
        assertEquals("stop", scanLabel.getText().toString());
        // Ticked rows are listed first, 123 ahead of 777, then the unticked ones in their earlier
        // order.
        TestSupport.await(() -> rows().get(0).startsWith("123") && rows().get(1).startsWith("777"));
        // Two distinct tags of 123 (the repeat counts once), the last read's signal shown.
        assertEquals(Arrays.asList("123 2 found 26", "777 1 found 16", "ABC 0", "XYZ9 0"), rows());
        // Two different beep sounds are expected, and started checks that each was playing, not
        // only created.
        assertTrue(started(R.raw.beep));
        assertTrue(started(R.raw.beep_22));

        // Three seconds of wall time and then three seconds of looper time pass, so a clear-down
        // on either clock has run; afterwards the ticks and signal bars are gone while the counts
        // stay.
        Thread.sleep(3000);
        TestSupport.idle(3000);
        assertEquals(Arrays.asList("123 2", "777 1", "ABC 0", "XYZ9 0"), rows());

        // A second press stops the inventory and puts the label back to scan.
        main.onKeyDown(TRIGGER_KEY, new KeyEvent(KeyEvent.ACTION_DOWN, TRIGGER_KEY));
        assertEquals("scan", scanLabel.getText().toString());
    }

    @Test
    public void tslReadsFollowThePermissionPowerAndPrefixRules() throws Exception {
        // Signs in with only DAILY REPORTS, not SEARCH, so opening the tab raises the permission
        // warning.
        TestSupport.signIn("owner", "K", "DAILY REPORTS");
        PrefUtils prefUtils = new PrefUtils();
        // Client uid K selects the rule where the code follows the K prefix.
        prefUtils.putClinetUid(TestSupport.app(), "K");
        AsciiCommander commander = IceAdvance.getInstance().getCommander();
        // The slider maximum of 30 asserted below comes from these device properties.
        commander.setDeviceProperties(new DeviceProperties(10, 30));
        commander.setConnectResult(true);
        // Canned replies to the .bl command are queued before connecting, each giving 80 percent.
        commander.replyTo(".bl", "BP: 80%");
        commander.replyTo(".bl", "BP: 80%");
        // The scripted commander succeeds as set above; idling the main looper lets the connection
        // callbacks run before MainActivity is built.
        commander.connect(null);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);

        // Without the SEARCH permission the warning leads back to the dashboard.
        openSearchTab();
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.w_permission), warning.getTitleText());
        TestSupport.confirm(warning);
        assertEquals(R.id.navigation_dashboard, nav.getSelectedItemId());
        // Stores SEARCH as the only permission; on reopening no second SweetAlertDialog appears,
        // so the shown count stays at the first warning.
        prefUtils.savePermission(TestSupport.app(), new JSONArray(Arrays.asList("SEARCH")));
        openSearchTab();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog).count());
        clearList();

        // The slider sets the reader's output power.
        DiscreteSeekBar power = main.findViewById(R.id.search_seekbar_progress);
        assertEquals(30, power.getMax());
        // A touch down and up at the middle of the slider's width picks half of 30, which is 15.
        float x = power.getWidth() / 2f;
        power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        power.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals(15, power.getProgress());
        // The last two commander lines are the power command carrying -o15 and the .al line that
        // follows it.
        List<String> sent = commander.getSentLines();
        assertTrue(sent.get(sent.size() - 2).endsWith(" -o15 -n"));
        assertEquals(".al", sent.get(sent.size() - 1));

        // K clients: the eight characters after the prefix are the code.
        THSEncoder encoder = new THSEncoder();
        search("10012345");
        // Feeds the lines the commander parses for one inventory: the command echo, an EP line
        // with the encoded tag, its RI signal line and the OK terminator.
        commander.receive("CS: .iv", "EP: " + encoder.EncodeTheTag("K10012345XY"), "RI: -52", "OK:");
        // K10012345XY: K is the prefix, the next eight characters 10012345 are the code, and XY is
        // ignored.
        TestSupport.await(() -> rows().get(0).startsWith("10012345 1 found"));
        assertEquals(Arrays.asList("10012345 1 found 24"), rows());
        clearList();
        // Destroys the first activity so the next build starts with the M2 client settings.
        controller.pause().stop().destroy();

        // M2 clients: the prefix stands inside the tag and the text before it is the code. The
        // codes come as "Move to search" leaves them, in the stored search text.
        prefUtils.putClientKey(TestSupport.app(), "AB");
        prefUtils.putClinetUid(TestSupport.app(), "M2");
        prefUtils.putSearchText(TestSupport.app(), "1234");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSearchTab();
        // Add with the edit box left empty puts the stored search text in the list as one row.
        main.findViewById(R.id.frag_search_dummy_add).performClick();
        assertEquals(Arrays.asList("1234 0"), rows());
        // Two reads, 1234AB99 and 1234AB55: both hold 1234 before AB, so they are two distinct
        // tags of 1234 and the row counts 2.
        commander.receive("CS: .iv", "EP: " + encoder.EncodeTheTag("1234AB99"), "RI: -47",
                "EP: " + encoder.EncodeTheTag("1234AB55"), "RI: -52", "OK:");
        TestSupport.await(() -> rows().get(0).startsWith("1234 2"));
        assertEquals(Arrays.asList("1234 2 found 24"), rows());
    }

    /**
     * Selects the search item in the bottom navigation and lets pending work run before callers
     * look at the tab.
     */
    private void openSearchTab() {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_search);
        TestSupport.await(() -> true);
    }

    /** The search list outlives its screen (and a test): Clear, confirmed. */
    private void clearList() {
        // Clear only asks; the list empties once the positive button of the confirmation is
        // pressed.
        main.findViewById(R.id.frag_search_dummy_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);
    }

    /** Types the codes, taps Add and lets the list draw its rows. */
    private void search(String codes) {
        ((EditText) main.findViewById(R.id.find_materialEditText)).setText(codes);
        main.findViewById(R.id.frag_search_dummy_add).performClick();
        rows();
    }

    /** Each row as the list draws it: code, count, "found" when ticked, signal bar level. */
    private List<String> rows() {
        ListView list = main.findViewById(R.id.searchList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter with no recycled view, so it shows the
            // current data without a layout pass.
            View row = list.getAdapter().getView(i, null, list);
            String text = ((TextView) row.findViewById(R.id.search_id_tag)).getText() + " "
                    + ((TextView) row.findViewById(R.id.search_holder_tv_qty)).getText();
            ImageView tick = row.findViewById(R.id.tick_image);
            // A row counts as ticked only when its tick image's background was created from the
            // tick drawable.
            if (shadowOf(tick.getBackground()).getCreatedFromResId() == R.drawable.tick) {
                text += " found";
            }
            int level = ((NumberProgressBar) row.findViewById(R.id.stock_found_arc_progress)).getProgress();
            // A level of 0 is left off, so a row whose bar has cleared reads like 123 2.
            rows.add(level == 0 ? text : text + " " + level);
        }
        return rows;
    }

    /**
     * True when some recorded player has the beep's resource URI as its data source and is in the
     * STARTED state; a player that was created but not started does not count.
     */
    private boolean started(int beep) {
        DataSource source = DataSource.toDataSource("android.resource://" + TestSupport.app().getPackageName() + "/" + beep);
        return players.stream().anyMatch(p -> source.equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED);
    }
}

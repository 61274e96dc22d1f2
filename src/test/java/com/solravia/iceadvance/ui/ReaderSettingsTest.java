/*
 * Drives the settings screen under Robolectric against three kinds of reader set on the app-wide
 * IceAdvance instance: a TSL commander, a Zebra ReaderDevice and a TPS R900Manager. Each test
 * changes controls on SettingsActivity and checks both the value PrefUtils reads back and what
 * reached the reader: command lines the commander recorded, the Zebra antenna and singulation
 * config, or the power bar's range. noReader and stop clear the commander and the TPS flag around
 * every test, so one test's reader never drives the next. stop halts the replacement server only
 * when a test started one. drag turns a target value into a touch position, so every power change
 * goes through the seek bar's own touch handling.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.libr900.R900Manager;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.SettingsActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.SESSION;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Options → Settings: the reader's power, sounds, session and unique-tag report, and the feature switches. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {
    /**
     * Only the first test starts a server; in the others this stays null, which is why stop checks
     * it before stopping.
     */
    private ReplacementServer server;

    @Before
    public void noReader() {
        // The commander and TPS flag live on the app-wide instance, so they are cleared before
        // each test; the tests that want a reader install their own afterwards.
        IceAdvance.getInstance().setCommander(null);
        IceAdvance.setTpsConnected(false);
        TestSupport.signIn("owner", "AB");
    }

    @After
    public void stop() {
        // Cleared again after the test so the reader it connected is not left on the shared
        // instance.
        IceAdvance.getInstance().setCommander(null);
        IceAdvance.setTpsConnected(false);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void settingsAreStoredAndSentToTheTslReader() throws Exception {
        // The server holds one account, the one the main screen runs under.
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\"}]}");
        AsciiCommander reader = TestSupport.connectTsl();

        // Granted on the application before the main screen is built, so the screen starts with
        // the storage permission already held.
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_options);
        // An always-true condition: the wait only lets the tab switch's queued work run before the
        // Settings row is clicked.
        TestSupport.await(() -> true);
        main.findViewById(R.id.frag_option_setting).performClick();
        // Robolectric records the intent the click started instead of launching it, so the test
        // builds SettingsActivity from that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        Context app = TestSupport.app();

        DiscreteSeekBar power = settings.findViewById(R.id.seekbar_progress);
        // A TSL bar runs 0..29, thirty power steps.
        assertEquals(29, power.getMax());
        drag(power, 20);
        List<String> sent = reader.getSentLines();
        // Battery polls can arrive between any two commands; dropping them leaves the power and
        // alert commands as the last lines.
        sent.removeIf(line -> line.startsWith(".bl")); // the battery poll
        // A power change sends an .iv line carrying -o20, followed by a bare .al as the very last
        // line.
        assertTrue(sent.get(sent.size() - 2), sent.get(sent.size() - 2).startsWith(".iv") && sent.get(sent.size() - 2).contains(" -o20"));
        assertEquals(".al", sent.get(sent.size() - 1));
        assertEquals(20, new PrefUtils().getPowerLevel(app));
        assertTrue(((TextView) settings.findViewById(R.id.carrier_power_txt)).getText().toString().contains("20"));

        settings.findViewById(R.id.scanner_sound).performClick();
        assertFalse(new PrefUtils().getSoundSetting(app));
        sent = reader.getSentLines();
        sent.removeIf(line -> line.startsWith(".bl"));
        // Turning the scanner sound off ends the sent lines with .al -boff.
        assertEquals(".al -boff", sent.get(sent.size() - 1));

        settings.findViewById(R.id.radio_s2).performClick();
        // Choosing S2 stores false as the session status.
        assertFalse(PrefUtils.getSessionStatus(app));

        // The two arrays are parallel: switches[i] is checked against stored[i], so any entry
        // added to one needs its reader added at the same index of the other.
        int[] switches = {R.id.phone_sound, R.id.online_offline, R.id.mismatch_switch, R.id.move_switch,
                R.id.backup_switch, R.id.save_zone_switch, R.id.backup_erp, R.id.onlymissing_switch,
                R.id.zone_tag_switch, R.id.save_reduce_quotation, R.id.edit_filename_switch};
        PrefUtils prefs = new PrefUtils();
        BooleanSupplier[] stored = {() -> PrefUtils.getBeepStatus(app), () -> prefs.getOnlineOffline(app),
                () -> PrefUtils.getMismatchStatus(app), () -> PrefUtils.getMoveSwitchStatus(app),
                () -> PrefUtils.getBackupStatus(app), () -> PrefUtils.getSaveZoneForMissing(app),
                () -> PrefUtils.getErpBackUp(app), () -> prefs.getShowOnlyMissingImage(app),
                () -> PrefUtils.getzoneTagSwitchStatus(app), () -> prefs.getReduceQuotStock(app),
                () -> PrefUtils.getEditFilename(app)};
        for (int i = 0; i < switches.length; i++) {
            CompoundButton view = settings.findViewById(switches[i]);
            // The value is read before the click so the test does not depend on each switch's
            // default.
            boolean before = stored[i].getAsBoolean();
            view.performClick();
            // The resource entry name is the failure message, so a broken switch is named; each
            // click must invert the stored value.
            assertEquals(settings.getResources().getResourceEntryName(switches[i]), !before, stored[i].getAsBoolean());
            // The switch's checked state must agree with what was stored.
            assertEquals(view.isChecked(), stored[i].getAsBoolean());
        }
    }

    /** With only a Zebra reader (no TSL commander yet) the screen opens and drives the Zebra reader. */
    @Test
    public void zebraReaderGetsPowerSessionAndUniqueTagReport() throws Exception {
        // A table whose index equals its value, 0..29, so a bar value and a power index are the
        // same number.
        int[] powerLevels = new int[30];
        for (int i = 0; i < powerLevels.length; i++) {
            powerLevels[i] = i;
        }
        ReaderDevice device = new ReaderDevice("RFD8500-1", powerLevels);
        RFIDReader reader = device.getRFIDReader();
        IceAdvance.getInstance().setReaderDevice(device);
        reader.connect();
        // what configureReader sets for this table (its read handler needs the stock tab)
        IceAdvance.POWER_MAX = powerLevels.length - 1;
        // 10, the entry at index 10.
        IceAdvance.POWER_MIN = powerLevels[10];
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Dragging to 15 lands on index 15, which is also the stored level because index and value
        // coincide.
        drag(settings.findViewById(R.id.seekbar_progress), 15);
        assertEquals(15, reader.Config.Antennas.getAntennaRfConfig(1).getTransmitPowerIndex());
        assertEquals(15, new PrefUtils().getPowerLevel(TestSupport.app()));

        settings.findViewById(R.id.radio_s2).performClick();
        // The S2 radio reaches the reader's singulation control on antenna 1.
        assertEquals(SESSION.SESSION_S2, reader.Config.Antennas.getSingulationControl(1).getSession());

        // Turning the unique-tag report on stores it, sets the session status back to true and
        // moves the reader from S2 to S1.
        settings.findViewById(R.id.read_unique_tags_switch).performClick();
        assertTrue(PrefUtils.getUniqueTagStatus(TestSupport.app()));
        assertTrue(PrefUtils.getSessionStatus(TestSupport.app()));
        assertEquals(SESSION.SESSION_S1, reader.Config.Antennas.getSingulationControl(1).getSession());
        // With the unique-tag report on, the zone-tag switch is disabled.
        assertFalse(settings.findViewById(R.id.zone_tag_switch).isEnabled());
        // The same EPC read twice with different signal strengths yields one tag in the reader's
        // list.
        reader.readTag("3000E2000017221101441890AB", -50);
        reader.readTag("3000E2000017221101441890AB", -48);
        assertEquals(1, reader.Actions.getReadTags(10).length);
    }

    /** A stored level past the TPS table (29, the default) shows as its last entry, "Max". */
    @Test
    public void tpsPowerBarRunsOverItsTable() {
        // A TPS reader on a handler for the main looper, installed before the screen is built so
        // it shapes the power bar.
        IceAdvance.getInstance().setTpsReader(new R900Manager(new Handler(Looper.getMainLooper())), true);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        DiscreteSeekBar power = settings.findViewById(R.id.seekbar_progress);
        // The TPS bar runs 0..9 and the stored level of 29 lands on its last step, 9.
        assertEquals(0, power.getMin());
        assertEquals(9, power.getMax());
        assertEquals(9, power.getProgress());
        assertTrue(((TextView) settings.findViewById(R.id.carrier_power_txt)).getText().toString().endsWith("Max"));
    }

    /** Drags the bar's thumb to the given value and lets go. */
    private static void drag(DiscreteSeekBar bar, int value) {
        // A 1000 px wide, 40 px high layout gives the bar a size to map touches to; the track is
        // taken to start at x=10 and span 980 px.
        bar.layout(0, 0, 1000, 40);
        float left = 10, width = 980;
        // For a TSL bar (0..29) and value 20: x = 10 + 980 × 20 / 29 ≈ 685.9.
        float x = left + width * (value - bar.getMin()) / (bar.getMax() - bar.getMin());
        // Both events share this down time, so the bar sees them as one press and release at the
        // same point, at height 20, the middle of the layout.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 20, 0);
            bar.dispatchTouchEvent(event);
            // Each event goes back to the pool once the bar has handled it.
            event.recycle();
        }
        // Lets the work the bar's change listener queued run before the caller checks the reader
        // and preferences.
        TestSupport.await(() -> true);
    }
}

/*
 * Robolectric tests for the zone allocation screen. Before each test the hook clears the TSL
 * commander, starts a server with DATA, signs in with the define-zone permission and seeds two
 * saved locations. The read test connects a fake TSL commander and feeds it inventory lines. It
 * then saves and swipe-deletes a zone and reopens the screen to see what persisted. open() waits
 * out the progress bar, and zones() collects row names into a sorted set, so tests compare
 * contents and not row order.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.ZoneAllocationActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.THSEncoder;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TreeSet;

/** Options → Define zone: zone tags read by the reader are saved to a location and deleted again. */
@RunWith(RobolectricTestRunner.class)
public class DefineZoneTest {
    /**
     * One account whose zones are Z1 at Main Store and V1, V2 at Vault Room; the EFFISION test
     * lists these two locations.
     */
    private static final String DATA = "{\"accounts\": [{\"User_Name\": \"owner\", \"Created_By\": \"SIGNUP\", "
            + "\"Zones\": {\"Main Store\": [\"Z1\"], \"Vault Room\": [\"V1\", \"V2\"]}}]}";

    private ReplacementServer server;

    @Before
    public void signIn() throws Exception {
        // Cleared so a commander connected in an earlier test cannot feed reads into this one.
        IceAdvance.getInstance().setCommander(null);
        server = TestSupport.startServer(DATA);
        TestSupport.signIn("owner", "AB", "DEFINE ZONE");
        // Main Store is seeded so tests can select it in the location spinner.
        ValueDAO.getInstance().insertLocationList(List.of("All", "Main Store"));
    }

    @After
    public void stop() {
        IceAdvance.getInstance().setCommander(null);
        server.stop();
    }

    @Test
    public void zoneTagsReadAreSavedToTheLocationAndDeletedBySwipe() {
        AsciiCommander reader = TestSupport.connectTsl();
        ZoneAllocationActivity screen = open();
        Spinner location = screen.findViewById(R.id.act_alloc_spinner_location);
        // The await on a constant true only gives queued work a turn before the list is read.
        location.setSelection(TestSupport.entries(location).indexOf("Main Store"));
        TestSupport.await(() -> true);
        RecyclerView list = screen.findViewById(R.id.act_alloc_rv_zone);
        // Z1 comes from the server's zones for Main Store.
        assertEquals("[Z1]", zones(list).toString());

        THSEncoder encoder = new THSEncoder();
        // Inventory response lines: the ABZONE7 zone tag twice and the AB1001 item tag once. Only
        // one new zone is listed, shown as "7", so the repeat and the item tag are both left out.
        reader.receive("CS: .iv", "EP: " + encoder.EncodeTheTag("ABZONE7"), "EP: " + encoder.EncodeTheTag("AB1001"),
                "EP: " + encoder.EncodeTheTag("ABZONE7"), "OK:");
        TestSupport.await(() -> zones(list).size() == 2);
        assertEquals("[7, Z1]", zones(list).toString());
        // The scan count is 2: the new zone plus Z1.
        assertEquals("2", ((TextView) screen.findViewById(R.id.act_zone_alloc_fab_scan_count)).getText().toString());
        screen.findViewById(R.id.act_alloc_save).performClick();
        TestSupport.await(() -> screen.getString(R.string.s_zone_successful).equals(ShadowToast.getTextOfLatestToast()));

        // The name of the row actually deleted is kept, because the sorted set does not show which
        // row came first.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.row_loc_name)).getText().toString();
        TestSupport.swipeOpenAndTapDelete(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> zones(list).size() == 1);

        // A fresh screen shows whether the delete was stored, not just removed from the list.
        ZoneAllocationActivity again = open();
        Spinner location2 = again.findViewById(R.id.act_alloc_spinner_location);
        location2.setSelection(TestSupport.entries(location2).indexOf("Main Store"));
        TestSupport.await(() -> true);
        // Expected survivors are both zones minus the one deleted.
        TreeSet<String> left = new TreeSet<>(List.of("7", "Z1"));
        left.remove(first);
        assertEquals(left, zones(again.findViewById(R.id.act_alloc_rv_zone)));
    }

    /** EFFISION, Malabar and an unknown ERP take the same branch (ZoneAllocationActivity.loadLocationFromERP). */
    @Test
    public void erpsWithoutALocationEndpointShowTheSavedLocationsAndLeaveTheScreenTouchable() {
        // Selecting this ERP makes locations come from the server's zones: Main Store and Vault
        // Room, with no "All".
        new PrefUtils().putTestConnSpinner(TestSupport.app(), "EFFISION");
        ZoneAllocationActivity screen = open();
        // A zero result means FLAG_NOT_TOUCHABLE is not left set on the window after loading.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Spinner location = screen.findViewById(R.id.act_alloc_spinner_location);
        assertEquals(List.of("Main Store", "Vault Room"), TestSupport.entries(location));
        assertEquals(screen.getString(R.string.t_define_zones),
                ((Toolbar) screen.findViewById(R.id.my_toolbar)).getTitle().toString());
    }

    @Test
    public void withNoLocationYetSavingAsksForOne() throws Exception {
        // Replaced by a server whose account has no zones, and the saved locations are emptied, so
        // the screen has no location for Save to use.
        server.stop();
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\"}]}");
        ValueDAO.getInstance().insertLocationList(List.of());
        ZoneAllocationActivity screen = open();
        screen.findViewById(R.id.act_alloc_save).performClick();
        assertEquals(screen.getString(R.string.s_no_location_found),
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    private static ZoneAllocationActivity open() {
        ZoneAllocationActivity screen = Robolectric.buildActivity(ZoneAllocationActivity.class).setup().get();
        // Returns only once the progress bar is no longer visible, so tests read a loaded screen.
        TestSupport.await(() -> screen.findViewById(R.id.act_zone_alloc_pb).getVisibility() != View.VISIBLE);
        return screen;
    }

    /** The zones the list shows, after the next frame has laid it out. */
    private static TreeSet<String> zones(RecyclerView list) {
        TestSupport.idle(20);
        // Only laid-out children are read, and the set both dedups and sorts, so "7" comes before
        // "Z1".
        TreeSet<String> out = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.row_loc_name)).getText().toString());
        }
        return out;
    }
}

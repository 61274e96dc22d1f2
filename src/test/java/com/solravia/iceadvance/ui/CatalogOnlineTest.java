/*
 * Robolectric tests for the online catalogue. Each test calls mainOnOptions, which starts a
 * ReplacementServer serving a stock JSON, turns the online setting on and opens the main screen on
 * its Options tab. The test then follows the intent started by the catalogue option into
 * QuotationCatalogOnlineActivity. pickOnline taps pick boxes in the grid and adds the picks to the
 * quotation, and the tests check the result in ValueDAO or in the QuotationActivity list. The
 * server field ties mainOnOptions to the @After hook that stops it.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.ui.activity.QuotationCatalogOnlineActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Options → Catalog with the online setting: pages and filter values from the ERP. */
@RunWith(RobolectricTestRunner.class)
public class CatalogOnlineTest {
    /**
     * Three stock entries, O1 at qty 2 and 300, O2 at qty 3 and 400, O3 at qty 1 and 500.
     * mainOnOptions wraps them in a stock array, and pickOnline waits for exactly these three
     * cells.
     */
    private static final String O1_TO_O3 = "{\"Item_Code\": \"O1\", \"Qty\": 2, \"Tag_Price\": 300}, {\"Item_Code\": \"O2\", \"Qty\": 3, \"Tag_Price\": 400},"
            + " {\"Item_Code\": \"O3\", \"Qty\": 1, \"Tag_Price\": 500}";
    /**
     * Set by mainOnOptions and stopped after each test; it stays null if a test fails before the
     * server is started.
     */
    private ReplacementServer server;

    @After
    public void stopServer() {
        // Guards the case where no server was started, so the hook does not throw over the test's
        // own failure.
        if (server != null) {
            server.stop();
        }
    }

    /** The main screen, its Options tab open, with the online setting and the ERP serving this stock. */
    private MainActivity mainOnOptions(String stock) throws Exception {
        // With O1_TO_O3 the body served is {"stock": [ ... ]} holding the three items.
        server = TestSupport.startServer("{\"stock\": [" + stock + "]}");
        // Stored before the main screen is built, so the screens opened from it run with the
        // online setting already in place.
        new PrefUtils().putOnlineOffline(TestSupport.app(), true);
        // Grants the storage permission through the application's shadow before any activity
        // starts.
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_options);
        // Waits until the Options fragment's views exist, because callers click
        // frag_option_catalog right after this returns.
        TestSupport.await(() -> main.findViewById(R.id.frag_option_catalog) != null);
        return main;
    }

    /**
     * Opens the online catalogue from the Options tab, taps the pick boxes of these grid cells in
     * order and adds the picks to the quotation.
     */
    private static void pickOnline(MainActivity main, int... cells) {
        // Builds the catalogue from the intent the Options click started, so it gets whatever
        // extras the main screen put on it.
        QuotationCatalogOnlineActivity catalog = Robolectric.buildActivity(QuotationCatalogOnlineActivity.class,
                open(main, R.id.frag_option_catalog, QuotationCatalogOnlineActivity.class)).setup().get();
        GridView grid = catalog.findViewById(R.id.quotation_catalog_grid);
        // Waits for the three items from the server to arrive, so this helper only suits the
        // three-item stock.
        TestSupport.await(() -> grid.getAdapter().getCount() == 3);
        // Lays the grid out 2000 pixels tall so all three cells have child views; getChildAt
        // indexes laid-out children, which match adapter positions only while the grid is
        // unscrolled.
        TestSupport.layOut(grid, 2000);
        // Cells may repeat: a second tap on the same box unpicks it, which
        // aPickAfterAnUnpickGetsItsOwnNumber relies on.
        for (int cell : cells) {
            grid.getChildAt(cell).findViewById(R.id.mismatch_scb_move_to_search).performClick();
        }
        // Adds the picks, not a reload of stock, to the quotation.
        catalog.findViewById(R.id.extra_add_to_quotation).performClick();
    }

    /**
     * Clicks the option, takes the start intent that the click recorded on the main screen's
     * shadow, checks that it targets the expected screen class and returns it for building that
     * screen.
     */
    private static Intent open(MainActivity main, int option, Class<?> screen) {
        main.findViewById(option).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void onlinePicksBecomeQuotationRowsWithoutALoad() throws Exception {
        // The quotation's downloaded stock holds other items (C1..C4) only.
        CatalogTest.catalogOfFourItems();
        // The server serves O1..O3 while the local catalogue only holds C1..C4, so any O row in
        // the quotation must come from the online picks.
        MainActivity main = mainOnOptions(O1_TO_O3);
        // Cells 0 and 1 are O1 and O2 in server order.
        pickOnline(main, 0, 1);

        QuotationActivity quotation = Robolectric.buildActivity(QuotationActivity.class,
                open(main, R.id.frag_option_quotation, QuotationActivity.class)).setup().get();
        ListView rows = quotation.findViewById(R.id.act_quotation_list);
        String qty = quotation.getString(R.string.qty);
        // Only the two picks become rows; none of the local C items do.
        assertEquals(2, rows.getAdapter().getCount());
        // Row text is the code, three spaces, the qty label and the quantity from the server: O1
        // has Qty 2, O2 has Qty 3.
        assertEquals("O1   " + qty + " 2", rows.getAdapter().getItem(0));
        assertEquals("O2   " + qty + " 3", rows.getAdapter().getItem(1));
        // A delta of 0 means O2's Tag_Price of 400 must reach the stored row exactly.
        assertEquals(400, ValueDAO.getInstance().getQuotationList().get(1).getTag_Price(), 0);
    }

    @Test
    public void aPickAfterAnUnpickGetsItsOwnNumber() throws Exception {
        CatalogTest.catalogOfFourItems();
        // pick O1 and O2, unpick O1, pick O3
        pickOnline(mainOnOptions(O1_TO_O3), 0, 1, 0, 2);
        List<CloudHolder> rows = ValueDAO.getInstance().getQuotationList();
        assertEquals(2, rows.size());
        // The pick made after the unpick must not reuse the index another row already holds.
        assertNotEquals(rows.get(0).getIndex(), rows.get(1).getIndex());
    }

    @Test
    public void pagesAndFilterValuesComeFromTheErp() throws Exception {
        // Builds I1..I25. Items whose number divides by 3 are CHAIN (I3, I6 … I24, eight of them)
        // and the rest RING, with Tag_Price i*100 (100..2500) and Gross_Wt i (1..25).
        StringBuilder stock = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            stock.append(i == 1 ? "" : ",").append("{\"Item_Code\": \"I").append(i).append("\", \"Qty\": 1, \"Category\": \"")
                    .append(i % 3 == 0 ? "CHAIN" : "RING").append("\", \"ItemType_Name\": \"Jewel\", \"Type\": \"Gold\", \"Tag_Price\": ")
                    .append(i * 100).append(", \"Gross_Wt\": ").append(i).append(", \"Dia_Wt\": 0.5, \"Img_url\": \"img/I").append(i).append("\"}");
        }
        TestSupport.signIn("owner", "AB");
        Intent next = open(mainOnOptions(stock.toString()), R.id.frag_option_catalog, QuotationCatalogOnlineActivity.class);
        QuotationCatalogOnlineActivity catalog = Robolectric.buildActivity(QuotationCatalogOnlineActivity.class, next).setup().get();
        GridView grid = catalog.findViewById(R.id.quotation_catalog_grid);
        // The first page holds 20 of the 25 items.
        TestSupport.await(() -> grid.getAdapter().getCount() == 20);
        // Scrolled to its end, the grid asks for the second page.
        TestSupport.layOut(grid, 20000);
        // The second page brings the remaining 5.
        TestSupport.await(() -> grid.getAdapter().getCount() == 25);

        catalog.findViewById(R.id.filter_button).performClick();
        TestSupport.await(() -> catalog.findViewById(R.id.apply) != null);
        // The sheet's bounds come from the loaded stock: 2500 is I25's price (25*100) and 25 its
        // Gross_Wt.
        assertEquals("2500", ((TextView) catalog.findViewById(R.id.maxval)).getText().toString());
        assertEquals("25", ((TextView) catalog.findViewById(R.id.maxGoldWt)).getText().toString());
        TestSupport.pick(catalog.findViewById(R.id.category_spinner), "CHAIN");
        TestSupport.pick(catalog.findViewById(R.id.category_item_type_spinner), "All");
        TestSupport.pick(catalog.findViewById(R.id.category_type_spinner), "All");
        ((com.google.android.material.textfield.TextInputLayout) catalog.findViewById(R.id.et_price_max)).getEditText().setText("1500");
        catalog.findViewById(R.id.apply).performClick();
        // Read straight after Apply with no wait, so the grid must already hold the filtered items
        // when the click returns.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shown.add(((CloudHolder) grid.getAdapter().getItem(i)).getItem_Code());
        }
        // Chains up to 1500 are I3 (300), I6, I9, I12 and I15 (1500); I15 is shown, so the upper
        // bound is inclusive.
        assertEquals(List.of("I3", "I6", "I9", "I12", "I15"), shown);
    }
}

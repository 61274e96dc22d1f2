/*
 * Robolectric tests of what MainActivity does with the ERP stock when it starts. Each test starts
 * a ReplacementServer with a stock body, signs in, and sets the last-used day with lastUsed, all
 * before building the activity, because the start reads that day to decide whether to load. setUp
 * resets the static cloud_data_map and the two static IceAdvance flags, which would otherwise
 * carry over between tests, and stopServer shuts the server down after each test. stockFile names
 * the file the load writes, which the tests check or seed.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The daily clear-and-load: the stock comes from the ERP on the first start of a day. */
@RunWith(RobolectricTestRunner.class)
public class StockLoadTest {
    /**
     * Three rows over two locations and two categories; the quantities 2 + 1 + 4 give the 7 that
     * the first test expects as both the total and the missing count.
     */
    private static final String STOCK = "{\"stock\": ["
            + "{\"Item_Code\": \"R1\", \"Qty\": 2, \"Location_Name\": \"Main Store\", \"Category\": \"Ring\"},"
            + "{\"Item_Code\": \"C1\", \"Qty\": 1, \"Location_Name\": \"Main Store\", \"Category\": \"Chain\"},"
            + "{\"Item_Code\": \"R2\", \"Qty\": 4, \"Location_Name\": \"Branch\", \"Category\": \"Ring\"}]}";

    private final PrefUtils prefUtils = new PrefUtils();
    private ReplacementServer server;

    @Before
    public void setUp() {
        // The map is static, so rows from an earlier test would otherwise stay in it and change
        // the counts.
        StockCheckFragmentNew.cloud_data_map.clear();
        IceAdvance.autoClear = false;
        IceAdvance.enableClearLoad = false;
        // Granted on the app's shadow before each test, as the stock file lives under the app's
        // external files folder.
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartOfTheDayLoadsTheErpStockIntoTheStockTab() throws Exception {
        server = TestSupport.startServer(STOCK);
        TestSupport.signIn("owner", "AB");
        // With yesterday as the last use, this start is the first of a new day.
        lastUsed(-1);
        // yesterday's count, which the clear-and-load clears
        prefUtils.putFoundCount(TestSupport.app(), 5);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test polls for the loaded-at stamp rather than reading it once, as the load may
        // still be running when setup returns.
        TestSupport.await(() -> !PrefUtils.getStockFileLoadedAt(main).isEmpty());
        assertTrue(stockFile().length() > 0);

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        TestSupport.idle(1000);
        TextView total = main.findViewById(R.id.frag_stock_new_tv_stock_count);
        TextView missing = main.findViewById(R.id.frag_stock_new_tv_missing);
        // The total label carries text before the number, so it is matched with endsWith and a
        // leading space, which keeps a count such as 17 from passing; the missing label holds the
        // number alone.
        TestSupport.await(() -> total.getText().toString().endsWith(" 7") && "7".contentEquals(missing.getText()));
        // Found is 0 even though 5 was stored before the start, which shows the clear step ran.
        assertEquals("0", ((TextView) main.findViewById(R.id.frag_stock_new_tv_found)).getText().toString());
        // Locations come in the order first seen in the stock, with no All entry, while the
        // category list starts with All.
        assertEquals(Arrays.asList("Main Store", "Branch"), TestSupport.entries(main.findViewById(R.id.frag_stock_new_spinner_location)));
        assertEquals(Arrays.asList("All", "Ring", "Chain"), TestSupport.entries(main.findViewById(R.id.frag_stock_new_spinner_category)));
        assertEquals("ERP", PrefUtils.getStockLoadLocation(TestSupport.app()));
    }

    @Test
    public void noLoadOnTheSameDayOrWithoutAnErpUrl() throws Exception {
        server = TestSupport.startServer(STOCK);
        TestSupport.signIn("owner", "AB");
        lastUsed(0);
        // Set by hand so that the wait below can see the same-day start turn it off.
        IceAdvance.autoClear = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> !IceAdvance.autoClear);

        // a new day, with no ERP URL set up
        prefUtils.putConnectionString(TestSupport.app(), "http://");
        // Yesterday again, so the next start is a new day; with the scheme-only URL above, the
        // test expects autoClear back on but no load.
        lastUsed(-1);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> IceAdvance.autoClear);
        // time for a load, had one started
        Thread.sleep(500);
        TestSupport.await(() -> true);
        // An empty stamp and no stock file together show that no load ran.
        assertEquals("", PrefUtils.getStockFileLoadedAt(TestSupport.app()));
        assertFalse(stockFile().exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEmptyErpStockIsReportedAndKeepsTheStockLoadedBefore() throws Exception {
        server = TestSupport.startServer("{\"stock\": []}");
        TestSupport.signIn("owner", "AB");
        lastUsed(-1);
        // R9 with quantity 3 goes into both the database and the stock file, standing for an
        // earlier load that the empty answer must leave in place.
        CloudHolder before = new CloudHolder();
        before.setItem_Code("R9");
        before.setQty(3);
        ValueDAO.getInstance().insertCloudList(Collections.singletonList(before));
        // The folder may not exist yet, and FileOutputStream does not create missing folders.
        stockFile().getParentFile().mkdirs();
        // writeObject needs CloudHolder to be Serializable, or it throws NotSerializableException.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(stockFile()))) {
            out.writeObject(new ArrayList<>(Collections.singletonList(before)));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(main.getString(R.string.t_no_stock), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // 3 is R9's quantity, so the database was not cleared.
        assertEquals(3, ValueDAO.getInstance().getCloudQty());
        assertEquals("", PrefUtils.getStockFileLoadedAt(main));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(stockFile()))) {
            assertEquals("R9", ((List<CloudHolder>) in.readObject()).get(0).getItem_Code());
        }
    }

    /** The day the app was last used, relative to today. */
    private void lastUsed(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        // Stored as dd/MM/yyyy in Locale.US. Calendar.add rolls over month and year ends, so on
        // the first day of a year, -1 gives the last day of the year before.
        prefUtils.putCurrentLogin(TestSupport.app(), new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime()));
    }

    private static File stockFile() {
        return new File(TestSupport.app().getExternalFilesDir(Constants.FOLDER_NAME), "Stock_File.txt");
    }
}

/*
 * Fills a ReplacementServer with locations, stock, sold and transfer rows dated today, saves stock
 * checks through the app's own Retrofit API, then drives the Dashboard and Reports screens and the
 * activities they open under Robolectric. Each test checks what the screens show (list counts, pie
 * slice values, totals, spinner items) against numbers worked out from DATA and the saved checks;
 * several also check the request URLs the server recorded or read an exported .xls back with
 * Apache POI. setUp and tearDown reset the static state the screens share (UserUtils' list and
 * flag, IceAdvance.isExtraMismatch, FileProvider's cached roots) and start and stop the server
 * around each test. Screens open one another through intents: open takes the intent the last click
 * started, and show builds and lays that screen out before it resumes.
 */
package com.solravia.iceadvance.ui;

import static com.solravia.iceadvance.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.MissingComparisonHolder;
import com.solravia.iceadvance.holders.PendingLocationHolder;
import com.solravia.iceadvance.holders.StockCheckDetails;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.ExtraReportActivity;
import com.solravia.iceadvance.ui.activity.MismatchReportActivity;
import com.solravia.iceadvance.ui.activity.MissingComparisonActivity;
import com.solravia.iceadvance.ui.activity.MissingReportActivity;
import com.solravia.iceadvance.ui.activity.ReceiveddFragmentActivity;
import com.solravia.iceadvance.ui.activity.ReportCategoryDetailActivity;
import com.solravia.iceadvance.ui.activity.ReportMismatchZoneDetailActivity;
import com.solravia.iceadvance.ui.activity.ReportMismatchZoneTabsActivity;
import com.solravia.iceadvance.ui.activity.SoldItemsReportActivity;
import com.solravia.iceadvance.ui.activity.StockReportActivity;
import com.solravia.iceadvance.ui.activity.TransferReportActivity;
import com.solravia.iceadvance.ui.activity.TransferredFragmentActivity;
import com.solravia.iceadvance.ui.adapter.PendingLocationAdapter;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/**
 * The Dashboard and Reports tabs over the stock checks the server holds, saved as the Stock tab's Save
 * does: the dashboard and pending locations, the stock-check reports with their summary, missing, extra
 * and mismatch reports, exports, consolidated Excel and missing comparison, the transfer report and the
 * sold items report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {
    /**
     * Every %1$s is today's date once setUp formats this text. Mall holds B1, B2 and T1, Main
     * Store S1 and S2, and Vault T2; Vault is not among the locations, so location lists name only
     * Main Store and Mall.
     */
    private static final String DATA = """
            {"erpType": "Suntech",
             "accounts": [{"User_Name": "owner", "Password": "pw", "Created_By": "SIGNUP"}],
             "locations": [{"id": "1", "name": "Main Store", "region": "North", "manager": "Asha"},
                           {"id": "2", "name": "Mall", "region": "South", "manager": "Ravi"}],
             "stock": [{"Item_Code": "B1", "Location_Name": "Mall", "Qty": 1, "Gross_Wt": 4.0, "Net_Wt": 3.5, "Tag_Price": 300},
                       {"Item_Code": "B2", "Location_Name": "Mall", "Qty": 1, "Gross_Wt": 1.0, "Net_Wt": 0.5, "Tag_Price": 40},
                       {"Item_Code": "T1", "Location_Name": "Mall", "Qty": 1, "Gross_Wt": 2.5, "Net_Wt": 2.0, "Tag_Price": 100},
                       {"Item_Code": "T2", "Location_Name": "Vault", "Qty": 1, "Gross_Wt": 1.5, "Net_Wt": 1.0, "Tag_Price": 50},
                       {"Item_Code": "S1", "Location_Name": "Main Store", "Qty": 1, "Gross_Wt": 3.0, "Net_Wt": 2.5, "Tag_Price": 120},
                       {"Item_Code": "S2", "Location_Name": "Main Store", "Qty": 1, "Gross_Wt": 0.5, "Net_Wt": 0.25, "Tag_Price": 900}],
             "sold": [{"Item_Code": "S1", "Location_Name": "Main Store", "Date": "%1$s", "division": "Gold", "sold_amt": 150},
                      {"Item_Code": "S2", "Location_Name": "Main Store", "Date": "%1$s", "division": "Diamond", "sold_amt": 1000},
                      {"Item_Code": "B2", "Location_Name": "Mall", "Date": "%1$s", "division": "Gold", "sold_amt": 60}],
             "transfers": [{"Item_Code": "T1", "From": "Main Store", "To": "Mall", "Date": "%1$s"},
                           {"Item_Code": "T2", "From": "Main Store", "To": "Vault", "Date": "%1$s"},
                           {"Item_Code": "B1", "From": "Mall", "To": "Main Store", "Date": "%1$s"}]}""";

    /**
     * Today in the dd-MMM-yyyy form that the dashboard's date column and the transfer date field
     * show.
     */
    private final Context app = TestSupport.app();
    private final String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // These statics keep their values from earlier tests, so each test starts with an empty
        // sold list and the extra report off.
        UserUtils.tempsoldList = new ArrayList<>();
        UserUtils.ExtraReport = false;
        // the shared files' roots, kept from an earlier test's storage
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Nothing in the app turns the extra and mismatch reports on; the report tests do.
        IceAdvance.isExtraMismatch = false;
        // String.format fills every %1$s with today, so sold and transfer rows all fall on the day
        // the tests query.
        server = TestSupport.startServer(String.format(DATA, today));
    }

    @After
    public void tearDown() {
        // Turned off again so a report test that set it leaves nothing on for the next test.
        IceAdvance.isExtraMismatch = false;
        server.stop();
    }

    @Test
    public void dashboardShowsEachCheckAndItsMissingByCategory() throws Exception {
        TestSupport.signIn("owner", "AB", "DAILY REPORTS");
        new PrefUtils().putConnectionEstablished(app, true);
        new PrefUtils().putTestConnSpinner(app, "SUNTECH");
        // Seven categories, one missing line each, with Ring at quantity 2: 2 + 6 × 1 = 8 missing
        // in today's Main Store check.
        String[] cats = {"Ring", "Chain", "Bangle", "Pendant", "Earring", "Necklace", "Anklet"};
        List<MismatchTags> missing = new ArrayList<>();
        for (String cat : cats) {
            missing.add(line("A-" + cat, cat, 10, 1, cat.equals("Ring") ? 2 : 1, "Main Store", ""));
        }
        // Today's Main Store check: found 3, missing 8, mismatch 1 (M1), extra 1 (X9), hence the
        // pie 3, 8, 1, 1 below.
        save("Main Store", 0, 3, missing, Arrays.asList(line("M1", "Bangle", 200, 4, 1, "Mall", "Z1")), extra("X9"));
        // Two checks 40 days back, outside the filter's 30-day window, so filtering later drops
        // them.
        save("Mall", -40, 5, Arrays.asList(line("B1", "Ring", 300, 4, 2, "Mall", "")), List.of(), new HashSet<>());
        save("Main Store", -40, 4, Arrays.asList(line("A-Ring", "Ring", 10, 1, 1, "Main Store", "")), List.of(), new HashSet<>());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView checks = main.findViewById(R.id.recylcerStock);
        RecyclerView byCategory = main.findViewById(R.id.cat_recylcer);
        RecyclerView legend = main.findViewById(R.id.category_legend_layout);
        View busy = main.findViewById(R.id.dashboard_pb);
        // the filter's locations come last
        TestSupport.await(() -> byCategory.getAdapter() != null && busy.getVisibility() == View.GONE);
        // Before any filter all three checks are listed, whatever their date.
        assertEquals(3, checks.getAdapter().getItemCount());

        // one pie per check, whatever its date: found, missing, extra, mismatch
        View first = row(checks, 0);
        assertEquals("Main Store", ((TextView) first.findViewById(R.id.txtlocation)).getText().toString());
        assertEquals(today, ((TextView) first.findViewById(R.id.txtdate)).getText().toString());
        assertEquals(Arrays.asList(3f, 8f, 1f, 1f), values(first));
        // missing by category: the first five categories of the check, coloured as the legend's 7 rows
        assertEquals(3, byCategory.getAdapter().getItemCount());
        View pie = row(byCategory, 0);
        assertEquals(Arrays.asList(2f, 1f, 1f, 1f, 1f), values(pie));
        assertEquals(7, legend.getAdapter().getItemCount());
        // Ring is the legend's seventh row, and its square's colour is the first slice's colour in
        // the pie.
        View ring = row(legend, 6);
        assertEquals("Ring", ((TextView) ring.findViewById(R.id.txtlegends)).getText().toString());
        int ringColour = ((ColorDrawable) ring.findViewById(R.id.squareView).getBackground()).getColor();
        assertEquals(ContextCompat.getColor(app, R.color.green_500), ringColour);
        assertEquals(ringColour, ((PieChart) pie.findViewById(R.id.piechart)).getData().getDataSet().getColor(0));

        // the filter: one location over the last 30 days
        main.findViewById(R.id.frag_dashboard_filter).performClick();
        TestSupport.await(() -> true);
        DialogFragment filter = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DashBoardBottomSheet");
        Spinner locations = filter.getView().findViewById(R.id.location_spinner);
        assertEquals("Main Store", locations.getItemAtPosition(1));
        // Picks Main Store without animating the spinner.
        locations.setSelection(1, false);
        TestSupport.await(() -> true);
        filter.getView().findViewById(R.id.apply).performClick();
        // Over the last 30 days only today's Main Store check is left, so both lists shrink to one
        // row.
        TestSupport.await(() -> checks.getAdapter().getItemCount() == 1 && byCategory.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(3f, 8f, 1f, 1f), values(row(checks, 0)));
        // "All" as the reports send it, and a location with a space encoded once
        List<String> asked = server.requests().stream().filter(u -> u.contains("GetStockCheckTransaction_AdvancedIce")
                || u.contains("GetCategorywiseMissing_AdvancedIce")).collect(Collectors.toList());
        assertTrue(asked.stream().anyMatch(u -> u.contains("GetStockCheckTransaction_AdvancedIce?location=All&")));
        assertTrue(asked.stream().anyMatch(u -> u.contains("GetStockCheckTransaction_AdvancedIce?location=Main%20Store&")));
        // No %25 anywhere: the %20 for the space in Main Store was not encoded a second time.
        assertFalse(asked.stream().anyMatch(u -> u.contains("%25")));

        // coming back to the tab reloads the chosen location over all dates
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_search);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        // Back on the tab, Main Store over all dates gives its two checks, today's and the one 40
        // days back.
        TestSupport.await(() -> checks.getAdapter().getItemCount() == 2);

        // page 2: the locations without a check today, with their stock
        PendingLocationAdapter pending = (PendingLocationAdapter)
                ((RecyclerView) main.findViewById(R.id.recycler_view_pending_location)).getAdapter();
        // Main Store has a check today, so only Mall is pending; its stock count of 3 is B1, B2
        // and T1.
        List<PendingLocationHolder> rows = pending.getLstData();
        assertEquals(1, rows.size());
        assertEquals("Mall", rows.get(0).getLocation());
        assertEquals(3, rows.get(0).getStockCount());

        // a from-date after the to-date applied before is refused, though the to-date is not picked again
        String ended = filterDates(main, R.id.date_time_to, -20);
        TestSupport.await(() -> server.requests().stream().anyMatch(u -> u.contains("ToDate=" + ended)));
        // A from-date 10 days back falls after that to-date, so the filter shows the date error
        // instead of sending anything.
        String started = filterDates(main, R.id.date_time, -10);
        assertEquals(main.getString(R.string.s_date_selection_is_not_correct), ShadowToast.getTextOfLatestToast());
        TestSupport.idle(20);
        // After the idle spell no request has carried the refused FromDate.
        assertFalse(server.requests().stream().anyMatch(u -> u.contains("FromDate=" + started)));
    }

    /** Answers that come after the main screen is gone (e.g. rotated) are dropped: the checks', then the locations'. */
    @Test
    public void dashboardAnswersAfterLeavingAreDropped() throws Exception {
        TestSupport.signIn("owner", "AB", "DAILY REPORTS");
        new PrefUtils().putConnectionEstablished(app, true);
        new PrefUtils().putTestConnSpinner(app, "SUNTECH");
        save("Main Store", 0, 3, Arrays.asList(line("A-Ring", "Ring", 10, 1, 1, "Main Store", "")), List.of(), new HashSet<>());

        // A controller is kept so the screen can be destroyed while its request is still
        // unanswered.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView checks = first.get().findViewById(R.id.recylcerStock);
        View busy = first.get().findViewById(R.id.dashboard_pb);
        TestSupport.await(() -> checks.getAdapter() != null && busy.getVisibility() == View.GONE);
        first.get().findViewById(R.id.frag_dashboard_filter).performClick();
        TestSupport.await(() -> true);
        // The adapter shown before Apply; if the late answer were handled, the list would get a
        // new one.
        RecyclerView.Adapter<?> shown = checks.getAdapter();
        // Requests so far, so the wait below can tell when Apply's request has reached the server.
        long checksAsked = count("GetStockCheckTransaction_AdvancedIce");
        ((DialogFragment) first.get().getSupportFragmentManager().findFragmentByTag("DashBoardBottomSheet"))
                .getView().findViewById(R.id.apply).performClick();
        // Destroyed right after Apply and before the answer comes back.
        first.destroy();
        TestSupport.settle(() -> count("GetStockCheckTransaction_AdvancedIce") > checksAsked);
        // The same adapter means the answer that came after destroy was dropped.
        assertSame(shown, checks.getAdapter());

        // Counted before the second screen is built, so its own locations request is the one
        // awaited.
        long locationsAsked = count("TagitIce/GetLocation");
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView byCategory = second.get().findViewById(R.id.cat_recylcer);
        TestSupport.await(() -> byCategory.getAdapter() != null);
        second.destroy();
        // No assertion follows: the locations answer reaching a destroyed screen must simply be
        // handled without failing the run.
        TestSupport.settle(() -> count("TagitIce/GetLocation") > locationsAsked);
    }

    private long count(String path) {
        // Counts the recorded request URLs containing path; tests compare counts before and after
        // an action to detect a new request.
        return server.requests().stream().filter(u -> u.contains(path)).count();
    }

    /** Opens the dashboard filter, picks one date the given days back and taps Apply; returns the date shown. */
    private static String filterDates(MainActivity main, int field, int days) {
        main.findViewById(R.id.frag_dashboard_filter).performClick();
        TestSupport.await(() -> true);
        View sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DashBoardBottomSheet")).getView();
        // TestSupport.pickDate sets the field the given days from today.
        TestSupport.pickDate(sheet.findViewById(field), days);
        sheet.findViewById(R.id.apply).performClick();
        TestSupport.await(() -> true);
        // The field's text is returned so callers can look for the very same text in request URLs.
        return ((TextView) sheet.findViewById(field)).getText().toString();
    }

    @Test
    public void stockCheckReportOpensSummaryMissingExtraMismatchAndExport() throws Exception {
        // Turns on the extra and mismatch reports this test opens.
        IceAdvance.isExtraMismatch = true;
        MainActivity main = reportsTab();
        ListView list = main.findViewById(R.id.stock_listview);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        // Row 1 is today's check; the summary it opens shows found 3, missing 2 (A1, A2), extra 1
        // (X9) and mismatch 3 (M1 at 1 plus M2 at 2).
        assertEquals("5", ((TextView) item(list, 1).findViewById(R.id.total_stock)).getText().toString());

        list.performItemClick(item(list, 1), 1, 1);
        Activity summary = open(main, StockReportActivity.class);
        assertEquals("3", text(summary, R.id.act_stock_tv_found));
        assertEquals("2", text(summary, R.id.act_stock_tv_missing));
        assertEquals("1", text(summary, R.id.act_stock_tv_extra));
        assertEquals("3", text(summary, R.id.act_stock_tv_mismatch));

        // missing: all, one location, one category
        summary.findViewById(R.id.act_stock_ll_missing).performClick();
        Activity missing = open(summary, MissingReportActivity.class);
        // Missing across locations: 2 items, price 100 + 50 = 150, weight 2.5 + 1.5 = 4.
        TestSupport.await(() -> text(missing, R.id.total_sold_qty).equals("2"));
        assertEquals("150.0", text(missing, R.id.total_sold_price));
        assertEquals("4.0", text(missing, R.id.total_sold_wt));
        Spinner at = missing.findViewById(R.id.location_spinner);
        // Position 2 holds Vault, where only A2 (price 50) is missing.
        at.setSelection(2, false);
        assertEquals("Vault", at.getSelectedItem());
        missing.findViewById(R.id.search_btn).performClick();
        assertEquals("1", text(missing, R.id.total_sold_qty));
        assertEquals("50.0", text(missing, R.id.total_sold_price));
        ListView categories = missing.findViewById(R.id.tabs_list_two_listView);
        // The category order is not fixed, so the Ring row is found by name; Ring holds only A1,
        // hence quantity 1 and price 100.
        int ringRow = ((CategoryHolder) categories.getAdapter().getItem(0)).getCategory().equals("Ring") ? 0 : 1;
        categories.performItemClick(item(categories, ringRow), ringRow, ringRow);
        Activity ring = open(missing, ReportCategoryDetailActivity.class);
        assertEquals("1", text(ring, R.id.total_sold_qty));
        assertEquals("100", text(ring, R.id.total_sold_price));

        // extra and mismatch
        summary.findViewById(R.id.act_stock_ll_extra).performClick();
        Activity extra = open(summary, ExtraReportActivity.class);
        // The one extra item, X9, priced 70.
        TestSupport.await(() -> text(extra, R.id.total_sold_qty).equals("1"));
        assertEquals("70", text(extra, R.id.total_sold_price));
        summary.findViewById(R.id.act_stock_ll_mismatch).performClick();
        Activity mismatch = open(summary, MismatchReportActivity.class);
        // Mismatch: quantity 1 + 2 = 3, price 200 + 30 = 230, weight 4 + 1 = 5.
        TestSupport.await(() -> text(mismatch, R.id.total_sold_qty).equals("3"));
        assertEquals("230", text(mismatch, R.id.total_sold_price));
        assertEquals("5", text(mismatch, R.id.total_sold_wt));

        // the sheet of the check, shared (no mail method is set)
        summary.findViewById(R.id.send_mail).performClick();
        // The save dialog is built asynchronously, so the wait also requires the file-name field
        // to exist in it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.file_name_materialEditText) != null);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.file_name_materialEditText)).setText("check");
        // Confirming writes the workbook and starts a share intent.
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] share = new Intent[1];
        // A one-slot array lets the lambda store the intent it found, since a lambda can only use
        // effectively final locals.
        TestSupport.await(() -> (share[0] = shadowOf(summary).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share[0].getAction());
        // The file name starts with the typed name and an underscore; exactly one such file must
        // exist.
        HSSFSheet sheet = sheet(new File(summary.getExternalFilesDir("Tagit Ice Advance"), "Stock Check"), "check_");
        assertEquals("3", sheet.getRow(7).getCell(7).getStringCellValue());
        List<String> lines = new ArrayList<>();
        // Item lines begin at row 12 and end at the first row whose second cell is empty; each
        // becomes status plus item code.
        for (int r = 12; sheet.getRow(r).getCell(1) != null; r++) {
            lines.add(sheet.getRow(r).getCell(0).getStringCellValue() + " " + sheet.getRow(r).getCell(1).getStringCellValue());
        }
        // One line per item, whatever its quantity: M2 at quantity 2 still appears once.
        assertEquals(Arrays.asList("Missing A1", "Missing A2", "Extra X9", "Mismatch M1", "Mismatch M2"), lines);
    }

    @Test
    public void consolidatedExcelTakesTheRegionsClusterManager() throws Exception {
        MainActivity main = reportsTab();
        ListView list = main.findViewById(R.id.stock_listview);
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        main.findViewById(R.id.fab_consolidated_report).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.region_spinner) != null);
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner region = filter.findViewById(R.id.region_spinner);
        Spinner cluster = filter.findViewById(R.id.cluster_spinner);
        // Position 1 is North; choosing it reloads the cluster spinner, so the test waits for its
        // two entries.
        region.setSelection(1, false);
        TestSupport.await(() -> cluster.getCount() == 2);
        assertEquals("North", region.getSelectedItem());
        cluster.setSelection(1, false);
        // Asha manages Main Store, the North location.
        assertEquals("Asha", cluster.getSelectedItem().toString());
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] share = new Intent[1];
        TestSupport.await(() -> (share[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The chosen region and cluster manager go to the server as Zone and clusterMngr.
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("Zone=North&clusterMngr=Asha")));

        // the days side by side, eight columns each; today is the last day of the range
        HSSFSheet sheet = sheet(new File(main.getExternalFilesDir("Tagit Ice Advance"), "Stock Check"), "Consolidated Report_");
        Row shop = null;
        // Keeps the last row whose second cell is Main Store.
        for (Row r : sheet) {
            if (r.getCell(1) != null && r.getCell(1).getStringCellValue().equals("Main Store")) {
                shop = r;
            }
        }
        assertNotNull(shop);
        assertEquals("Asha", shop.getCell(0).getStringCellValue());
        // Today is the fourth day block: 3 × 8 + 2 = 26, the 2 being the manager and shop columns
        // before the first block.
        int todayColumn = 3 * 8 + 2;
        // Today's Main Store check: 5 then 3, and 3 of 5 gives the 60.0% four columns on.
        assertEquals(5.0, shop.getCell(todayColumn).getNumericCellValue(), 0);
        assertEquals(3.0, shop.getCell(todayColumn + 1).getNumericCellValue(), 0);
        assertEquals("60.0%", shop.getCell(todayColumn + 4).getStringCellValue());
    }

    @Test
    public void missingComparisonShowsTheItemsLastChecks() throws Exception {
        TestSupport.signIn("owner", "AB", "DAILY REPORTS");
        // Turns the backup setting on before the checks are saved.
        new PrefUtils().setBackupStatus(app, true);
        String[] dates = saveChecks();
        Intent open = new Intent(app, MissingReportActivity.class)
                .putExtra("tid", "2").putExtra("date", dates[1]).putExtra("location", "Main Store");
        Activity missing = show(MissingReportActivity.class, open);
        TestSupport.await(() -> text(missing, R.id.total_sold_qty).equals("2"));
        missing.findViewById(R.id.compare_btn).performClick();
        Activity compare = open(missing, MissingComparisonActivity.class);
        ListView rows = compare.findViewById(R.id.missincomp_listview);
        TestSupport.await(() -> rows.getAdapter().getCount() == 2);
        // Columns run from newest back: today, yesterday, and "-" where no third check exists.
        assertEquals(dates[1], text(compare, R.id.date1));
        assertEquals(dates[0], text(compare, R.id.date2));
        assertEquals("-", text(compare, R.id.date3));
        MissingComparisonHolder a1 = (MissingComparisonHolder) rows.getAdapter().getItem(0);
        MissingComparisonHolder a2 = (MissingComparisonHolder) rows.getAdapter().getItem(1);
        assertEquals("A1", a1.getIc());
        // A1 is missing in both checks.
        assertEquals("Missing", a1.getDetails().get(0).getStatus());
        assertEquals("Missing", a1.getDetails().get(1).getStatus());
        assertEquals("A2", a2.getIc());
        assertEquals("Missing", a2.getDetails().get(0).getStatus());
        // A2 is missing today only, so its entry for yesterday's check has an empty status.
        assertEquals("", a2.getDetails().get(1).getStatus());
    }

    @Test
    public void mismatchZoneTabsShowTheAnswersRows() throws Exception {
        TestSupport.signIn("owner", "AB", "DAILY REPORTS");
        saveChecks();
        // the zone tab exists before the report's answer arrives
        ActivityController<MismatchReportActivity> controller = Robolectric.buildActivity(MismatchReportActivity.class,
                new Intent(app, MismatchReportActivity.class).putExtra("tid", "2")).create().start().visible();
        ((ViewPager) controller.get().findViewById(R.id.viewpager_missing_vp)).setCurrentItem(1);
        ListView zones = controller.get().findViewById(R.id.tabs_list_three_listView);
        assertNotNull(zones);
        // Resuming sends the request; the zone list was looked up before the answer arrived.
        controller.resume();
        TestSupport.await(() -> zones.getAdapter() != null && zones.getAdapter().getCount() == 2);
        int z1 = ((CategoryHolder) zones.getAdapter().getItem(0)).getZone().equals("Z1") ? 0 : 1;
        // Two zones, Z1 and Z2, in no fixed order; Z2 holds only M2 at quantity 2.
        assertEquals(2, ((CategoryHolder) zones.getAdapter().getItem(1 - z1)).getQty());

        // a large report: the zone screen is still gathering its rows when its tabs are made
        CountDownLatch gathering = new CountDownLatch(1);
        // Copies whatever the report left in UserUtils.tempsoldList into a list whose iteration
        // blocks on any thread but the main one until the latch opens, holding back the zone
        // screen's gathering.
        UserUtils.tempsoldList = new ArrayList<MismatchTags>(UserUtils.tempsoldList) {
            @Override
            public Iterator<MismatchTags> iterator() {
                try {
                    // The main thread never waits, so UI work that iterates the list cannot
                    // deadlock the test.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        gathering.await();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the test as a failure rather than letting the wait pass
                    // silently.
                    throw new AssertionError(e);
                }
                return super.iterator();
            }
        };
        zones.performItemClick(item(zones, z1), z1, z1);
        Activity zone = open(controller.get(), ReportMismatchZoneTabsActivity.class);
        ListView all = zone.findViewById(R.id.tabs_list_one_listView);
        ListView categories = zone.findViewById(R.id.tabs_list_two_listView);
        // While gathering is held back, the zone screen's tabs exist but show no rows.
        assertEquals(0, all.getCount());
        gathering.countDown();
        // Once released, Z1 shows M1 alone under one category.
        TestSupport.await(() -> all.getCount() == 1 && categories.getCount() == 1);
        assertEquals("M1", ((MismatchTags) all.getItemAtPosition(0)).getIc());
        categories.performItemClick(item(categories, 0), 0, 0);
        Activity detail = open(zone, ReportMismatchZoneDetailActivity.class);
        ListView tags = detail.findViewById(R.id.found_category_activity_listview);
        TestSupport.await(() -> tags.getCount() == 1);
        assertEquals("1", text(detail, R.id.total_found_qty));
        // M1 alone: quantity 1, weight 4.
        assertEquals("4.0", text(detail, R.id.total_found_wt));
        // The report screen was built by hand, so it is taken down by hand.
        controller.pause().stop().destroy();
    }

    @Test
    public void reportsTabAsksForItsPermissionEachTimeAndForAConnection() throws Exception {
        TestSupport.signIn("owner", "AB");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // The Reports tab raises its permission warning each time it is chosen, not just the first
        // time.
        for (int shown = 0; shown < 2; shown++) {
            nav.setSelectedItemId(R.id.navigation_notifications);
            TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()
                    && main.getString(R.string.w_permission).equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
            SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            if (shown == 0) {
                // Confirming the first warning puts the bottom bar back on the dashboard.
                TestSupport.confirm(warning);
                assertEquals(R.id.navigation_dashboard, nav.getSelectedItemId());
            } else {
                warning.dismiss();
            }
        }
        Spinner locations = main.findViewById(R.id.location_spinner);
        View busy = main.findViewById(R.id.frag_stock_report_pb);
        // Three location entries, with the busy spinner hidden once they are loaded.
        TestSupport.await(() -> locations.getCount() == 3 && busy.getVisibility() == View.GONE);
        // No active network, so viewing the report fails before any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.viewreport).performClick();
        assertEquals(main.getString(R.string.s_internet_error), ShadowToast.getTextOfLatestToast());
        // The window is not left untouchable after the refusal, and the busy spinner stays hidden.
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.GONE, busy.getVisibility());
    }

    @Test
    public void transferReportShowsOutAndInThenTheItemsAndTheirSheet() throws Exception {
        MainActivity main = reportsTab();
        ((ViewPager) main.findViewById(R.id.frag_tab_viewPager)).setCurrentItem(1);
        Spinner at = main.findViewById(R.id.location_spinner_transfer);
        TestSupport.await(() -> at.getCount() == 3);
        // Position 1 is Main Store.
        at.setSelection(1, false);
        main.findViewById(R.id.date_time_tr).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);
        assertEquals(today, text(main, R.id.date_time_tr));
        main.findViewById(R.id.gosold_tr).performClick();
        // Out of Main Store: T1 and T2, gross 2.5 + 1.5 = 4, price 100 + 50 = 150. In: B1 at 300.
        TestSupport.await(() -> text(main, R.id.outCount).equals("2"));
        assertEquals("4.0", text(main, R.id.out_mn_grwt));
        assertEquals("150.0", text(main, R.id.out_mn_price));
        assertEquals("1", text(main, R.id.inCount));
        assertEquals("300.0", text(main, R.id.mn_inprice));

        main.findViewById(R.id.locOutCardView1).performClick();
        // The out card opens ReceiveddFragmentActivity, whose single row is Mall, where B1 came
        // from.
        Activity received = open(main, ReceiveddFragmentActivity.class);
        ListView from = received.findViewById(R.id.transfer_listviews);
        TestSupport.await(() -> from.getAdapter().getCount() == 1);
        assertEquals("Mall", ((TextView) item(from, 0).findViewById(R.id.tr_loc)).getText().toString());

        main.findViewById(R.id.locCardView1).performClick();
        Activity transferred = open(main, TransferredFragmentActivity.class);
        ListView to = transferred.findViewById(R.id.transfer_listviews);
        // Two destinations, Mall and Vault, in no fixed order, so the Mall row is found by its
        // text.
        TestSupport.await(() -> to.getAdapter().getCount() == 2);
        int mall = ((TextView) item(to, 0).findViewById(R.id.tr_loc)).getText().toString().equals("Mall") ? 0 : 1;
        to.performItemClick(item(to, mall), mall, mall);
        Activity report = open(transferred, TransferReportActivity.class);
        assertEquals("Main Store >> Mall", text(report, R.id.frm_to_loc));
        // T1 alone: price 100, gross 2.5, net 2.0.
        TestSupport.await(() -> text(report, R.id.total_sold_cpr).equals("100.0"));
        assertEquals("2.5", text(report, R.id.total_sold_grwt));
        assertEquals("2.0", text(report, R.id.total_sold_prwt));

        report.findViewById(R.id.send_mail).performClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.file_name_materialEditText)).setText("out");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> true);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(report).getNextStartedActivity().getAction());
        // This sheet goes under external storage in Tagit Ice/Transferred, not under the app's own
        // files directory.
        HSSFSheet sheet = sheet(new File(android.os.Environment.getExternalStorageDirectory(), "Tagit Ice/Transferred"), "out_");
        assertEquals("T1", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("Main Store", sheet.getRow(2).getCell(1).getStringCellValue());
        assertEquals("Mall", sheet.getRow(2).getCell(2).getStringCellValue());
        assertEquals(100.0, sheet.getRow(2).getCell(5).getNumericCellValue(), 0);
        // Row 2 is T1's line and nothing follows it.
        assertNull(sheet.getRow(3));
    }

    @Test
    public void soldItemsReportOpensFromTheTransferredListWithItsTotals() throws Exception {
        TestSupport.signIn("owner", "AB", "DAILY REPORTS");
        Activity transferred = show(TransferredFragmentActivity.class,
                new Intent(app, TransferredFragmentActivity.class).putExtra("fromloc", "Main Store")
                        .putExtra("isReceived", false).putExtra("o_date", today));
        transferred.findViewById(R.id.gosold).performClick();
        Activity sold = open(transferred, SoldItemsReportActivity.class);
        ListView rows = sold.findViewById(R.id.sold_listview);
        TestSupport.await(() -> rows.getAdapter().getCount() == 2);
        // Main Store sold S1 and S2: gross 3.0 + 0.5 = 3.5, net 2.5 + 0.25 = 2.75, tag prices 120
        // + 900 = 1020.
        assertEquals("Main Store", text(sold, R.id.frm_to_loc));
        assertEquals("3.5", text(sold, R.id.total_sold_grwt));
        assertEquals("2.75", text(sold, R.id.total_sold_prwt));
        assertEquals("1020.0", text(sold, R.id.total_sold_cpr));
        Spinner division = sold.findViewById(R.id.division_spinner);
        // The division at position 2 leaves only S1, the Gold sale.
        division.setSelection(2, false);
        TestSupport.await(() -> true);
        sold.findViewById(R.id.gosold).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("S1", ((TextView) item(rows, 0).findViewById(R.id.sld_tag_id)).getText().toString());
        // S1's profit is its sold amount less its tag price: 150 − 120 = 30.
        assertEquals("30.0", ((TextView) item(rows, 0).findViewById(R.id.sold_profit)).getText().toString());
    }

    /** Two checks of Main Store, yesterday and today; their transaction ids are "1" and "2". Returns their dates. */
    private String[] saveChecks() throws Exception {
        // Yesterday's check: found 6 with A1 missing; it is saved first, so it gets id 1.
        save("Main Store", -1, 6, Arrays.asList(line("A1", "Ring", 100, 2.5f, 1, "Main Store", "")), List.of(), new HashSet<>());
        // Today's check: found 3, A1 and A2 missing, M1 and M2 mismatched, X9 extra.
        save("Main Store", 0, 3, Arrays.asList(line("A1", "Ring", 100, 2.5f, 1, "Main Store", ""),
                        line("A2", "Chain", 50, 1.5f, 1, "Vault", "")),
                Arrays.asList(line("M1", "Bangle", 200, 4, 1, "Mall", "Z1"), line("M2", "Bangle", 30, 1, 2, "Mall", "Z2")),
                extra("X9"));
        // Both dates at 00:05:00, the time date() sets.
        return new String[]{date(-1, "dd/MM/yyyy HH:mm:ss"), date(0, "dd/MM/yyyy HH:mm:ss")};
    }

    /** The main screen on its Reports tab, with the two checks saved. */
    private MainActivity reportsTab() throws Exception {
        // Signs in and saves the two checks before the main screen is built, so the Reports tab
        // loads them on its first request.
        TestSupport.signIn("owner", "AB", "DAILY REPORTS");
        saveChecks();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        // Lets the tab switch's queued work run before the caller reads the screen.
        TestSupport.await(() -> true);
        return main;
    }

    /** Saves a check through the app's API as the Stock tab's Save does, dated days from today at noon. */
    private void save(String location, int days, int found, List<MismatchTags> missing, List<MismatchTags> mismatch,
                      Set<ExtraHolder> extra) throws Exception {
        StockCheckDetails details = new StockCheckDetails();
        details.setUsername("owner");
        details.setLocation(location);
        details.setStock_load_location(location);
        // The time is 00:05:00 on that day, as date() sets it.
        details.setDate(date(days, "dd MMM yyyy HH:mm:ss"));
        details.setFound(found);
        // Missing and mismatch totals are the sums of the lines' quantities; extra is the number
        // of distinct extra holders.
        details.setMissing(missing.stream().mapToInt(MismatchTags::getQty).sum());
        details.setMismatch(mismatch.stream().mapToInt(MismatchTags::getQty).sum());
        details.setExtra(extra.size());
        details.setFoundItems(new ArrayList<>());
        details.setMissingItems(missing);
        details.setMismatchItems(mismatch);
        details.setExtraItems(extra);
        APICall api = RetrofitConfig.getClient(app).create(APICall.class);
        // Spaces in the location are passed as %20; the server must answer "success".
        assertEquals("success", api.stockCheckReport(location.replaceAll(" ", "%20"), details).execute().body());
    }

    private static String date(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        // Hour, minute and second are fixed, so two calls for the same day give the same text
        // within the test.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 5);
        day.set(Calendar.SECOND, 0);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    private static MismatchTags line(String code, String cat, float price, float wt, int qty, String at, String zone) {
        MismatchTags tag = new MismatchTags();
        tag.setIc(code);
        // The description is the category, a space and the code, e.g. "Ring A1"; remarks are left
        // empty.
        tag.setDsc(cat + " " + code);
        tag.setCat(cat);
        tag.setPrc(price);
        tag.setWt(wt);
        tag.setQty(qty);
        tag.setAl(at);
        tag.setZone(zone);
        tag.setRms("");
        return tag;
    }

    private static Set<ExtraHolder> extra(String code) {
        // One extra Ring priced 70, gross 3, in zone Z1, the single member of the set.
        ExtraHolder holder = new ExtraHolder(code, 1, 0);
        holder.setCategory("Ring");
        holder.setItem_Description("Ring " + code);
        holder.setTag_Price(70);
        holder.setGross_Wt(3);
        holder.setZone("Z1");
        return new HashSet<>(List.of(holder));
    }

    /** The activity the last click started, shown. */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Fails unless the last click started exactly the expected screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return show(screen, next);
    }

    /**
     * Starts a screen with its window laid out before it resumes: on a device the first layout holds
     * back the main looper's messages, so the screen's pages exist before any answer is handled.
     */
    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        // postCreate and visible come before resume, so the window is attached and laid out before
        // the screen resumes.
        T shown = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).visible().resume().get();
        TestSupport.await(() -> true);
        return shown;
    }

    private static View item(ListView list, int position) {
        // Builds the row view straight from the adapter, with no recycled view, so the list need
        // not be laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder directly, so a row can be read whether or not the list has
        // laid it out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<Float> values(View row) {
        PieDataSet set = ((PieChart) row.findViewById(R.id.piechart)).getData().getDataSet();
        List<Float> out = new ArrayList<>();
        for (PieEntry entry : set.getEntries()) {
            // Slice values in the order the data set holds them.
            out.add(entry.getY());
        }
        return out;
    }

    /** The first sheet of the workbook in dir whose name starts with prefix. */
    private static HSSFSheet sheet(File dir, String prefix) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".xls"));
        // Exactly one matching .xls is expected.
        assertEquals(1, files.length);
        try (FileInputStream in = new FileInputStream(files[0])) {
            // HSSFWorkbook reads the whole stream when built, so the sheet is still usable after
            // the stream closes.
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }
}

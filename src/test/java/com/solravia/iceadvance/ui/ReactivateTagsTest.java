package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.ReactivationTagsActivity;
import com.solravia.iceadvance.util.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Options → Reactivate tags: items sold at a location between two dates, and reactivating the chosen ones. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ReactivateTagsTest {
    private ReplacementServer server;
    private ReactivationTagsActivity screen;

    @Before
    public void open() throws Exception {
        Calendar day = Calendar.getInstance();
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
        day.add(Calendar.DAY_OF_YEAR, -3);
        String earlier = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime());
        server = TestSupport.startServer("{\"erpType\": \"Suntech\", \"locations\": [{\"id\": \"1\", \"name\": \"Main Store\"}, "
                + "{\"id\": \"2\", \"name\": \"Annex\"}], \"accounts\": [{\"User_Name\": \"owner\", \"Created_By\": \"SIGNUP\"}], "
                + "\"stock\": [" + item("1001", "RING", 3.5, 120) + ", " + item("1002", "CHAIN", 2, 80) + ", "
                + item("1003", "RING", 1, 40) + ", " + item("1004", "BANGLE", 9, 300) + "], "
                + "\"sold\": [" + sold("1001", "Main Store", today) + ", " + sold("1002", "Main Store", today) + ", "
                + sold("1003", "Annex", today) + ", " + sold("1004", "Main Store", earlier) + "]}");
        TestSupport.signIn("owner", "AB", "REACTIVATE TAGS");
        new PrefUtils().putConnectionEstablished(TestSupport.app(), true);
        screen = Robolectric.buildActivity(ReactivationTagsActivity.class).setup().get();
        Spinner location = screen.findViewById(R.id.location_spinner);
        TestSupport.await(() -> location.getAdapter().getCount() == 3);
        location.setSelection(1);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void itemsSoldAtTheLocationTodayAreListedAndTheChosenOneReactivated() {
        pickDate(R.id.from_date_time, 0);
        pickDate(R.id.to_date_time, 0);
        screen.findViewById(R.id.gosold).performClick();
        ListView list = screen.findViewById(R.id.sold_listview);
        assertEquals(List.of("1001 3.5 120.0", "1002 2.0 80.0"), rows(list, 2));
        assertEquals("2", text(R.id.t_sold_qty));
        assertEquals("5.5", text(R.id.total_gr_wt));
        assertEquals("200.0", text(R.id.total_price));

        list.getChildAt(0).findViewById(R.id.scb_move_to_search).performClick();
        screen.findViewById(R.id.reactiviate).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        TestSupport.confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(List.of("1002 2.0 80.0"), rows(list, 1));
        assertEquals("1", text(R.id.t_sold_qty));
    }

    @Test
    public void aSearchNeedsBothDatesInOrder() {
        pickDate(R.id.from_date_time, 0);
        screen.findViewById(R.id.gosold).performClick();
        assertEquals("Field can't be empty", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        pickDate(R.id.to_date_time, -1);
        screen.findViewById(R.id.gosold).performClick();
        assertEquals("date selection is not correct", ShadowToast.getTextOfLatestToast());
    }

    private void pickDate(int field, int days) {
        TestSupport.pickDate(screen.findViewById(field), days);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The list's rows once it holds n, after the next frame has laid them out. */
    private static List<String> rows(ListView list, int n) {
        TestSupport.await(() -> list.getAdapter().getCount() == n);
        TestSupport.idle(100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.all_missing_tag_id)).getText() + " "
                    + ((TextView) row.findViewById(R.id.all_missing_weight)).getText() + " "
                    + ((TextView) row.findViewById(R.id.all_missing_price)).getText());
        }
        return out;
    }

    private static String item(String code, String category, double grossWt, double price) {
        return "{\"Item_Code\": \"" + code + "\", \"Category\": \"" + category + "\", \"Item_Description\": \"" + category
                + " " + code + "\", \"Gross_Wt\": " + grossWt + ", \"Tag_Price\": " + price + ", \"Qty\": 1}";
    }

    private static String sold(String code, String location, String date) {
        return "{\"Item_Code\": \"" + code + "\", \"Location_Name\": \"" + location + "\", \"Date\": \"" + date + "\"}";
    }
}

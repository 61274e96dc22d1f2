/*
 * Robolectric tests for the consignment screen, fed by the built-in UHF reader whose tag reads are
 * queued through the RFIDWithUHFUART singleton. The first test follows scanned tags into the list
 * screen and then the save. With no report columns yet, the first save goes to the column mapping
 * screen. The second save writes a CSV and posts the upload to the ReplacementServer. The second
 * test seeds 205 rows in ValueDAO and checks that the list loads them in pages. The @After hook
 * hands both the reader and the server, which the second test leaves null, to TestSupport to stop.
 */
package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.squareup.picasso.PicassoProvider;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.ConsignmentActivity;
import com.solravia.iceadvance.ui.activity.ConsignmentListActivity;
import com.solravia.iceadvance.ui.activity.MappingConsignmentActivity;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.THSEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Options → Consignment: tags read, the list, the report columns, the CSV and the upload. */
@RunWith(RobolectricTestRunner.class)
public class ConsignmentTest {
    private ReplacementServer server;
    /**
     * The same singleton the screen reads from, so tags queued here are what the scan sees.
     */
    private final RFIDWithUHFUART reader = RFIDWithUHFUART.getInstance();

    @After
    public void stop() {
        TestSupport.stopReaderAndServer(reader, server);
    }

    @Test
    public void tagsReadAreListedSavedInTheMappedColumnsAndUploaded() throws Exception {
        server = TestSupport.startServer("{}");
        // Signs in with the consignment permission the screen needs.
        TestSupport.signIn("owner", "AB", "CONSIGNMENT");
        // Empty maps clear any consignment left by an earlier test, so the count starts from zero.
        ValueDAO.getInstance().insertConsignmentList(new LinkedHashMap<>(), new LinkedHashMap<>(), "");
        // The manifest's PicassoProvider (the list's placeholder images), which Robolectric does not install.
        Robolectric.setupContentProvider(PicassoProvider.class);
        TestSupport.openBuiltInReader();
        ConsignmentActivity screen = Robolectric.buildActivity(ConsignmentActivity.class).setup().get();

        THSEncoder encoder = new THSEncoder();
        // Kept so the very same EPC can be queued twice; a second, separate encoding of AB2001
        // comes last.
        String first = encoder.EncodeTheTag("AB2001");
        // Another client's tag first: the queue is empty when the last tag counts.
        for (String epc : new String[]{encoder.EncodeTheTag("XY2003"), first, encoder.EncodeTheTag("AB2002"), first,
                encoder.EncodeTheTag("AB2001")}) {
            reader.queueTag(epc, "-48");
        }
        // The first tap starts scanning and the second, after the count reaches 3, stops it.
        screen.findViewById(R.id.act_consignment_scan).performClick();
        TextView count = screen.findViewById(R.id.act_consignment_count);
        TestSupport.await(() -> count.getText().toString().equals("3"));
        screen.findViewById(R.id.act_consignment_scan).performClick();

        screen.findViewById(R.id.act_consignment_view).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsignmentListActivity.class.getName(), list.getComponent().getClassName());
        ConsignmentListActivity listed = Robolectric.buildActivity(ConsignmentListActivity.class, list).setup().get();
        ListView rows = listed.findViewById(R.id.consignment_listview);
        // Rows group tags by code: two codes from three counted tags.
        TestSupport.await(() -> rows.getAdapter().getCount() == 2);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView code = rows.getAdapter().getView(i, null, rows).findViewById(R.id.consignment_id_tag);
            TextView qty = rows.getAdapter().getView(i, null, rows).findViewById(R.id.consignment_qty);
            shown.add(code.getText() + " " + qty.getText());
        }
        // The list shows codes without the client prefix, with per-code quantities.
        assertEquals(List.of("2001 2", "2002 1"), shown);

        // No report columns yet: Save opens their screen first.
        screen.findViewById(R.id.act_consignment_save).performClick();
        Intent mapping = shadowOf(screen).getNextStartedActivity();
        assertEquals(MappingConsignmentActivity.class.getName(), mapping.getComponent().getClassName());
        MappingConsignmentActivity columns = Robolectric.buildActivity(MappingConsignmentActivity.class, mapping).setup().get();
        ((EditText) columns.findViewById(R.id.map_consignment_qty)).setText("Pieces");
        columns.findViewById(R.id.map_consignment_savemap).performClick();
        // Confirms the dialog that saving the columns raises; the mapping screen finishes only
        // after that.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(columns::isFinishing);

        // Now that columns exist, Save uploads and writes the file instead of opening the mapping
        // screen.
        screen.findViewById(R.id.act_consignment_save).performClick();
        TestSupport.await(() -> server.consignments().size() == 1);
        JsonObject upload = server.consignments().get(0);
        assertEquals("owner", upload.get("User_Name").getAsString());
        // TotalScanned matches the screen's count of 3.
        assertEquals(3, upload.get("TotalScanned").getAsInt());
        File[] csv = new File(screen.getExternalFilesDir(Constants.FOLDER_NAME), "Consignment").listFiles();
        assertEquals(1, csv.length);
        // The header is the serial-number label and the mapped "Pieces" column, followed by one
        // code,quantity line per row.
        assertEquals(List.of(screen.getString(R.string.serialno) + ",Pieces", "2001,2", "2002,1"), Files.readAllLines(csv[0].toPath()));
    }

    @Test
    public void listPagesOnUpToTheCountTheConsignmentScreenKeeps() {
        TestSupport.signIn("owner", "AB", "CONSIGNMENT");
        Robolectric.setupContentProvider(PicassoProvider.class);
        LinkedHashMap<String, String> tags = new LinkedHashMap<>();
        LinkedHashMap<String, Integer> qty = new LinkedHashMap<>();
        // 205 unique tag keys, one per i, each with quantity 1, which is five more than the first
        // page of 200.
        for (int i = 1; i <= 205; i++) {
            tags.put("AB" + (3000 + i) + "?" + i, "2024-01-01 10:00:00");
            qty.put(String.valueOf(3000 + i), 1);
        }
        ValueDAO.getInstance().insertConsignmentList(tags, qty, "2024-01-01 10:00:00");
        ConsignmentActivity screen = Robolectric.buildActivity(ConsignmentActivity.class).setup().get();
        screen.findViewById(R.id.act_consignment_view).performClick();
        ConsignmentListActivity listed = Robolectric.buildActivity(ConsignmentListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = listed.findViewById(R.id.consignment_listview);
        View loading = listed.findViewById(R.id.act_consignment_list_pb);
        // The first page is 200 rows, and the progress bar is gone before that count is checked.
        TestSupport.await(() -> loading.getVisibility() == View.GONE && rows.getAdapter().getCount() == 200);
        // Selecting row 199, the last of the first page, makes the list fetch the remaining 5.
        rows.setSelection(199);
        TestSupport.await(() -> rows.getAdapter().getCount() == 205);
    }
}

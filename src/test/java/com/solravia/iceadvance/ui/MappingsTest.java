package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.CustomizeItemViewActivity;
import com.solravia.iceadvance.ui.activity.MappingActivity;
import com.solravia.iceadvance.ui.activity.StockFileMappingActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.SmoothCheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The server's stock-file mapping: viewed and cleared (StockFileMappingActivity), taken as the
 * stock report's columns (MappingActivity), and offered for the item view (CustomizeItemViewActivity),
 * whose choice is saved on the server and loaded back when the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MappingsTest {
    /**
     * Maps each app column to a stock-file column name, with "Select" marking a column that is not
     * mapped. Eleven entries have real names, which is why the list screen later shows 11 rows.
     */
    private static final String MAPPING = "{\"Item_Code\": \"ItemNo\", \"Item_Description\": \"Descr\", \"Category\": \"Group\", \"Qty\": \"Pcs\","
            + " \"Tag_Price\": \"MRP\", \"Gross_Wt\": \"GrWt\", \"Net_Wt\": \"NtWt\", \"Dia_Wt\": \"DiaWt\", \"St_Wt\": \"Select\","
            + " \"Gold_Oth_Wt\": \"Select\", \"ItemType_Name\": \"Design\", \"Location_Name\": \"Branch\", \"Img_url\": \"Photo\","
            + " \"Carat\": \"Select\", \"Dia_pcs\": \"Select\", \"Ot_st_Wt\": \"Select\", \"Design_code\": \"Select\", \"Dia_color\": \"Select\","
            + " \"Tray_no\": \"Select\", \"Dia_desc\": \"Select\", \"St_desc\": \"Select\", \"Doc_No\": \"Select\", \"Price_2\": \"Select\","
            + " \"Date\": \"Select\", \"Silver_Wt\": \"Select\", \"Pearl_wt_pcs\": \"Select\", \"Season\": \"Select\", \"Sieve\": \"Select\","
            + " \"Purity\": \"Select\", \"Time\": \"Select\", \"Size\": \"Select\", \"Shape\": \"Select\", \"Cert\": \"Select\"}";

    private ReplacementServer server;

    @After
    public void stopServer() {
        // startServer may throw before the field is assigned, so the field can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void mappingIsShownTakenAsReportColumnsOfferedToTheItemViewAndCleared() throws Exception {
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", \"Mapping\": " + MAPPING + "}]}");
        // "STOCK FILE MAPPING" is the permission that these mapping screens are opened under.
        TestSupport.signIn("owner", "AB", "STOCK FILE MAPPING");
        PrefUtils prefs = new PrefUtils();

        // The stock report's columns start from the mapping.
        MappingActivity columns = Robolectric.buildActivity(MappingActivity.class).setup().get();
        // The fields fill in only after the mapping arrives from the server, so this waits until
        // Qty shows the mapped name "Pcs".
        TestSupport.await(() -> ((EditText) columns.findViewById(R.id.qty)).getText().toString().equals("Pcs"));
        assertEquals("Descr", ((EditText) columns.findViewById(R.id.description)).getText().toString());
        // Carat is mapped to "Select", so its row is hidden.
        assertEquals(View.GONE, columns.findViewById(R.id.layout_carat).getVisibility());
        ((SmoothCheckBox) columns.findViewById(R.id.scbprice)).setChecked(false);
        columns.findViewById(R.id.savemap).performClick();
        // Saving asks for confirmation first. The screen finishes only after the positive button
        // is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(columns::isFinishing);
        assertEquals("Pcs", prefs.getEditQuantity(columns));
        assertFalse(prefs.getpriceCheck(columns));
        // The quantity name and the cleared price check are both kept, and the mapping is marked
        // as saved.
        assertTrue(prefs.getisMapSaved(columns));

        // The item view: heading from the description, field one from the branch, number one from the diamond weight.
        CustomizeItemViewActivity view = Robolectric.buildActivity(CustomizeItemViewActivity.class).setup().get();
        // The spinner is filled only after the mapping loads, so the wait is for a count above
        // one.
        TestSupport.await(() -> view.findViewById(R.id.heading_name) != null
                && ((Spinner) view.findViewById(R.id.heading_name)).getAdapter().getCount() > 1);
        TestSupport.pick(view.findViewById(R.id.heading_name), "Descr");
        TestSupport.pick(view.findViewById(R.id.field_one), "Branch");
        TestSupport.pick(view.findViewById(R.id.number_spinner_one), "DiaWt");
        assertEquals("Descr", ((TextView) view.findViewById(R.id.all_found_category)).getText().toString());
        view.findViewById(R.id.permanent_save).performClick();
        // Waits until a SweetAlertDialog of the success type is the latest dialog, which means the
        // server accepted the save.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        // Reads back what the server stored for "owner", so the check does not rely on local
        // state.
        JsonObject saved = TestSupport.serverAnswer(server, "GetCustomViewConfig?User_Name=owner").getAsJsonObject();
        assertEquals("Descr", saved.get("HEADING_NAME").getAsString());
        assertEquals("Branch", saved.get("FIELD_ONE").getAsString());
        assertEquals("DiaWt", saved.get("NUM_ONE").getAsString());

        // At start the app takes the saved choice back from the server.
        prefs.putHeadingName(view, "");
        prefs.putFieldOne(view, "");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.await(() -> "Descr".equals(prefs.getHeadingName(view)));
        assertEquals("Branch", prefs.getFieldOne(view));

        // The mapping as the server holds it, sorted by column; then cleared.
        StockFileMappingActivity mapping = Robolectric.buildActivity(StockFileMappingActivity.class).setup().get();
        RecyclerView rows = mapping.findViewById(R.id.mapping_recycler_view);
        // Waits for all 11 mapped pairs; the "Select" entries are not listed.
        TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 11);
        // Gives the list enough height for every row to be laid out.
        // findViewHolderForAdapterPosition returns null for a row that has no laid-out view.
        TestSupport.layOut(rows, 2000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.txt_1)).getText() + "=" + ((TextView) row.findViewById(R.id.txt_2)).getText());
        }
        // The order matches a case-insensitive sort by column name. Item_Description comes before
        // ItemType_Name because "_" sorts below "t", whereas a case-sensitive comparison would put
        // "T" first.
        assertEquals(List.of("Category=Group", "Dia_Wt=DiaWt", "Gross_Wt=GrWt", "Img_url=Photo", "Item_Code=ItemNo",
                "Item_Description=Descr", "ItemType_Name=Design", "Location_Name=Branch", "Net_Wt=NtWt", "Qty=Pcs", "Tag_Price=MRP"), shown);
        mapping.findViewById(R.id.clear_button).performClick();
        // Clearing asks for confirmation, and the confirmation is given here.
        TestSupport.confirm((SweetAlertDialog) ShadowDialog.getLatestDialog());
        // After clearing, the screen shows the "no saved map" title, and the list adapter is
        // empty.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && mapping.getString(R.string.t_no_saved_map).equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}

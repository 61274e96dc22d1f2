package com.solravia.iceadvance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.THSEncoder;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Options → Quotation: the stock download, tags read into quotation rows, the .xls/CSV save that reduces the stock. */
@RunWith(RobolectricTestRunner.class)
public class QuotationScanTest {
    /**
     * Item 1001 has three pieces in stock and 1002 has one. Price and gross weight are given so
     * that they can be checked in the spreadsheet.
     */
    private static final String DATA = "{\"stock\": ["
            + "{\"Item_Code\": \"1001\", \"Qty\": 3, \"Category\": \"RING\", \"ItemType_Name\": \"Band\", \"Item_Description\": \"Gold band\","
            + " \"Tag_Price\": 100.5, \"Gross_Wt\": 5.25, \"Net_Wt\": 4.5, \"Location_Name\": \"Main\"},"
            + "{\"Item_Code\": \"1002\", \"Qty\": 1, \"Category\": \"CHAIN\", \"ItemType_Name\": \"Rope\", \"Item_Description\": \"Rope chain\","
            + " \"Tag_Price\": 250, \"Gross_Wt\": 8, \"Net_Wt\": 7, \"Location_Name\": \"Main\"}]}";

    private ReplacementServer server;
    /**
     * The reader's singleton instance. Tags queued on it are returned when the screen scans.
     */
    private final RFIDWithUHFUART reader = RFIDWithUHFUART.getInstance();

    @Before
    public void emptyTables() {
        ValueDAO dao = ValueDAO.getInstance();
        // Empties the stock, the editable quotation list and the three quotation tables, so the
        // counts below start from zero.
        dao.insertCloudList(new ArrayList<>());
        dao.insertEditQuotationList(new ArrayList<>());
        dao.deleteAllQuotationRows();
        dao.deleteAllQuotationQtyRows();
        dao.deleteAllQuotationStringRows();
    }

    @After
    public void stop() {
        TestSupport.stopReaderAndServer(reader, server);
    }

    @Test
    public void tagsReadBecomeRowsSavedAsXlsAndCsvThatReduceTheStock() throws Exception {
        server = TestSupport.startServer(DATA);
        TestSupport.signIn("owner", "AB");
        // Without this setting, saving would not reduce the stock.
        new PrefUtils().putReduceQuotStock(TestSupport.app(), true);
        TestSupport.openBuiltInReader();
        QuotationActivity screen = Robolectric.buildActivity(QuotationActivity.class).setup().get();

        screen.findViewById(R.id.act_quotation_load).performClick();
        // The download is complete once both stock items are in the editable list.
        TestSupport.await(() -> ValueDAO.getInstance().getEditQuotationList().size() == 2);

        THSEncoder encoder = new THSEncoder();
        String first = encoder.EncodeTheTag("AB1001");
        // Tags of another client and of items not in stock first: the queue is empty when the last row shows.
        for (String epc : new String[]{encoder.EncodeTheTag("XY1002"), encoder.EncodeTheTag("AB9999"), first, first,
                encoder.EncodeTheTag("AB1001"), encoder.EncodeTheTag("AB1002")}) {
            reader.queueTag(epc, "-50");
        }
        screen.findViewById(R.id.act_quotation_scan).performClick();
        TextView count = screen.findViewById(R.id.act_quotation_count);
        // Waits for two distinct items, with the first row's quantity at 2. The second click then
        // stops the scan.
        TestSupport.await(() -> count.getText().toString().equals("2") && rowsShown(screen).get(0).endsWith(" 2"));
        screen.findViewById(R.id.act_quotation_scan).performClick();
        String qty = screen.getString(R.string.qty);
        // Each row reads as the code, three spaces, the quantity label and the quantity.
        assertEquals(List.of("1001   " + qty + " 2", "1002   " + qty + " 1"), rowsShown(screen));

        screen.findViewById(R.id.act_quotation_save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.file_name_materialEditText)).setText("Q1");
        // Saving with the name "Q1" empties the quotation, so the count drops back to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> count.getText().toString().equals("0"));

        File dir = new File(screen.getExternalFilesDir(Constants.FOLDER_NAME), "Quotation");
        // The saved file names start with the given name, followed by "_".
        File[] xls = dir.listFiles((d, name) -> name.startsWith("Q1_") && name.endsWith(".xls"));
        File[] csv = dir.listFiles((d, name) -> name.startsWith("Q1_") && name.endsWith(".csv"));
        assertEquals(1, xls.length);
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls[0]))) {
            // Row 0 holds the headers. Columns 0, 4, 5 and 6 hold the code, quantity, price and
            // gross weight.
            HSSFRow row = book.getSheetAt(0).getRow(1);
            assertEquals("1001", row.getCell(0).getStringCellValue());
            assertEquals(2, row.getCell(4).getNumericCellValue(), 0);
            assertEquals(100.5, row.getCell(5).getNumericCellValue(), 0);
            assertEquals(5.25, row.getCell(6).getNumericCellValue(), 0);
            assertEquals("1002", book.getSheetAt(0).getRow(2).getCell(0).getStringCellValue());
            // Three rows: the header and one row per quoted item.
            assertEquals(3, book.getSheetAt(0).getPhysicalNumberOfRows());
        }
        assertEquals(List.of("Item_Code,Qty", "1001,2", "1002,1"), Files.readAllLines(csv[0].toPath()));

        // The quoted pieces left the stock: one of three 1001s stays, 1002 is gone.
        Map<String, Integer> stock = new HashMap<>();
        for (CloudHolder item : ValueDAO.getInstance().getCloudList()) {
            stock.put(item.getItem_Code(), item.getQty());
        }
        // 1001 keeps 3−2=1 piece. 1002 drops to 0 and is removed from the stock.
        assertEquals(Map.of("1001", 1), stock);
        assertTrue(ValueDAO.getInstance().getQuotationList().isEmpty());
    }

    /**
     * The list's adapter holds each row as its display string.
     */
    private static List<String> rowsShown(QuotationActivity screen) {
        ListView list = screen.findViewById(R.id.act_quotation_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }
}

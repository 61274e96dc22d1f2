/*
 * Robolectric tests that drive the Stock tab of MainActivity end to end: each test starts a local
 * ReplacementServer with a JSON list of accounts, signs in, opens the tab, queues encoded tags on
 * the UHF reader and clicks the tab's buttons, waiting on the counter and found texts between
 * steps. The checks then read what came out: server answers and recorded requests, the CSV, XLS,
 * PDF and text files under the Stock Check folder, messages held by GreenMail, and intents the
 * activity started. The fields main and tab are set by openStockTab, and read, process, text and
 * saveUnderPromptedName all use tab, so the tab must be opened first. setUp and tearDown both
 * clear the database tables and FileProvider's cache, and tearDown stops every server a test
 * started.
 */
package com.solravia.iceadvance.ui;

import static com.solravia.iceadvance.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.TestSupport;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.server.ReplacementServer;
import com.solravia.iceadvance.ui.activity.MappingActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.THSEncoder;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Saving a count (server, CSV, XLS), mailing it, and sharing it between devices. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareCountTest {
    /**
     * Turns item codes such as "AB101" or "ABZONEZ1" into the tag data that read queues on the
     * reader.
     */
    private final THSEncoder encoder = new THSEncoder();
    private final PrefUtils prefs = new PrefUtils();
    /**
     * Every GreenMail that mailServer starts is added here, so tearDown stops it even when an
     * assertion fails partway through a test.
     */
    private final List<GreenMail> mailServers = new ArrayList<>();
    /**
     * Only some tests start a server, so tearDown stops it only when it is non-null.
     */
    private ReplacementServer server;
    private MainActivity main;
    private View tab;

    /** A picked folder (ACTION_OPEN_DOCUMENT_TREE) as DocumentFile lists it: one tree "root" over a directory. */
    public static class PickedFolder extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test sets this
         * before the folder is picked, and query lists it, so it must be non-null by then.
         */
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns. Each row puts "text/plain" in the MIME
            // type column and the name in every other column, so the document id and display name
            // of, say, SRD.txt are both "SRD.txt".
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI ending in "children" lists the directory. Any other URI (the tree root or a
            // single document) gives one row named by the document id taken from the URI.
            String[] names = uri.getLastPathSegment().equals("children") ? dir.list()
                    : new String[]{DocumentsContract.getDocumentId(uri)};
            for (String name : names) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = projection[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE) ? "text/plain" : name;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: insert returns no URI, and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Clearing before the test as well as after means each test starts from empty scan, moved
        // and decode tables, whatever ran earlier.
        resetCarriedState();
        TestSupport.resetStockTab();
        // Granted on the application's shadow, so every permission check in the app's file and
        // location code sees them as granted.
        shadowOf(IceAdvance.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Three items, 101, 102 and 103, each with quantity 1 at Main Store. A count that reads
        // 101 and 102 leaves 103 missing, which is the "2 found, 1 missing" the tests expect.
        loadStock("101", "102", "103");
    }

    @After
    public void tearDown() {
        // Stops the reader's inventory in case a test ended with scanning still on.
        IceAdvance.getInstance().stopInventoryUHF();
        mailServers.forEach(GreenMail::stop);
        if (server != null) {
            server.stop();
        }
        resetCarriedState();
    }

    /**
     * What outlives a test's application: the count in the database, and the folders FileProvider
     * keeps per authority (each test has folders of its own).
     */
    private static void resetCarriedState() {
        // The database rows outlive each test's Application. The FileProvider cache on the next
        // line is a private static field reached by its name, so if that field is renamed the
        // reflection call throws.
        ValueDAO.getInstance().deleteAllScanRows();
        ValueDAO.getInstance().deleteAllMovedRows();
        ValueDAO.getInstance().deleteAllHexNdecodeTable();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void saveSendsTheReportAndWritesCsvAndXls() throws Exception {
        // The owner already has zone Z2 saved for Main Store. The count below scans Z1 instead, so
        // the save meets both zone cases: a saved zone not scanned, and a scanned zone not saved.
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", "
                + "\"Created_By\": \"SIGNUP\", \"Zones\": {\"Main Store\": [\"Z2\"]}}]}");
        TestSupport.signIn("owner", "AB", "DEFINE ZONE");
        // Stock loaded from ERP, with ERP backup on: these two settings lead to the upload that
        // server.erpUploads() checks further down.
        prefs.putStockLoadLocation(TestSupport.app(), "ERP");
        prefs.putErpBackUp(TestSupport.app(), true);
        File logo = new File(TestSupport.app().getExternalFilesDir("Tagit Ice Advance"), "Tagit Ice Advance/logo.jpg");
        logo.getParentFile().mkdirs();
        // A 4 by 4 JPEG used as the report logo. The last assertion expects the workbook's first
        // picture to be JPEG, which this file supplies.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", logo);
        openStockTab();
        // Three tags but a count of 2: the zone tag sets the zone and is not counted as an item.
        read(2, "ABZONEZ1", "AB101", "AB102");
        process("2");

        // No column mapping is saved yet, so the first save click starts MappingActivity. It is
        // built from the intent that main started.
        tab.findViewById(R.id.frag_stock_new_fab_share_save).performClick();
        Activity mapping = Robolectric.buildActivity(MappingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> true);
        mapping.findViewById(R.id.savemap).performClick();
        // Confirms the mapping save, after which the mapping activity finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(mapping.isFinishing());

        idle(3000);
        tab.findViewById(R.id.frag_stock_new_fab_share_save).performClick();
        TestSupport.await(() -> true);
        // saved zone Z2 was not scanned: proceed; scanned zone Z1 is not saved: save it
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_zone_btn_proceed).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_zone_btn_continue).performClick();
        saveUnderPromptedName();

        // The first stock-check report from the server. Its location, found and missing fields
        // joined give "Main Store 2 1": 101 and 102 found, 103 missing.
        JsonElement report = TestSupport.serverAnswer(server, "GetStockCheckTransaction_AdvancedIce?User_Name=owner&location=All&IgnoreDate=true")
                .getAsJsonArray().get(0);
        assertEquals("Main Store 2 1", report.getAsJsonObject().get("Location").getAsString() + " "
                + report.getAsJsonObject().get("Found").getAsString() + " " + report.getAsJsonObject().get("Missing").getAsString());
        assertEquals("[103]", codes(TestSupport.serverAnswer(server, "GetStockCheckTransactionDetails?User_Name=owner&TID=1&Status=Missing")).toString());
        // The zone list now holds Z1, added by this save, as well as Z2, which was already there.
        // The TreeSet sorts them, so the server's order is not checked.
        assertEquals("[Z1, Z2]", new TreeSet<>(codes(TestSupport.serverAnswer(server, "GetZoneDetails?User_Name=owner").getAsJsonArray().get(0)
                .getAsJsonObject().get("zoneName"))).toString());
        assertEquals("[101, 102]", new TreeSet<>(server.erpUploads().get(0)).toString());
        List<String> calls = new ArrayList<>();
        for (String request : server.requests()) {
            // Strips the query and then everything up to the last slash, e.g.
            // "…/SaveStockReport?User_Name=owner" becomes "SaveStockReport".
            String op = request.replaceAll("\\?.*", "").replaceAll(".*/", "");
            if (op.matches("StockCheckReport_AdvancedIce|GetStockCheckCount|SaveStockReport")) {
                calls.add(op);
            }
        }
        // The three report calls must each be made exactly once and in this order.
        assertEquals(Arrays.asList("StockCheckReport_AdvancedIce", "GetStockCheckCount", "SaveStockReport"), calls);

        List<String> csv = Files.readAllLines(report("csv").toPath());
        // The CSV's first line is the header. Rows 1 to 3, cut to two cells, are found 102, then
        // found 101, then missing 103, so the order is checked here.
        assertEquals(Arrays.asList("found,102", "found,101", "missing,103"),
                Arrays.asList(cells(csv.get(1), 2), cells(csv.get(2), 2), cells(csv.get(3), 2)));
        // Splitting with limit -1 keeps trailing empty cells, so a data row with blank last
        // columns still counts as many columns as the header.
        assertEquals(csv.get(0).split(",", -1).length, csv.get(1).split(",", -1).length);
        try (HSSFWorkbook xls = new HSSFWorkbook(new FileInputStream(report("xls")))) {
            Set<String> rows = new TreeSet<>();
            for (Row row : xls.getSheetAt(0)) {
                // Only rows whose first cell reads found or missing and which have a second cell
                // are kept, which skips header and logo rows. The TreeSet drops the row order that
                // the CSV check does test.
                if (row.getCell(1) != null && row.getCell(0).toString().matches("found|missing")) {
                    rows.add(row.getCell(0) + "," + row.getCell(1));
                }
            }
            assertEquals("[found,101, found,102, missing,103]", rows.toString());
            assertEquals(Workbook.PICTURE_TYPE_JPEG, xls.getAllPictures().get(0).getFormat());
        }
    }

    @Test
    public void reportIsMailedThroughTheConfiguredSmtpServerAndMissingPdfShared() throws Exception {
        // An SMTP server on a free local port, with the sender's account set up by mailServer.
        GreenMail smtp = mailServer();
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", \"Created_By\": \"SIGNUP\"}]}");
        TestSupport.signIn("owner", "AB");
        setUpMail(smtp);
        openStockTab();
        countAndSave();

        // The share button opens the share options, and the mail button among them sends the
        // report.
        tab.findViewById(R.id.frag_stock_new_fab_share).performClick();
        tab.findViewById(R.id.frag_stock_new_fab_send_mail).performClick();
        TestSupport.await(() -> smtp.getReceivedMessages().length == 1);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("owner@example.com", mail.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) mail.getContent();
        // Body parts 1 and 2 are the attachments, the CSV then the XLS, and they carry the names
        // of the files the save wrote.
        assertEquals(report("csv").getName() + " " + report("xls").getName(),
                parts.getBodyPart(1).getFileName() + " " + parts.getBodyPart(2).getFileName());
        assertTrue(new String(parts.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("found,101,"));
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Success", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        tab.findViewById(R.id.frag_pdf_mail).performClick();
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        Uri pdf = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // Reads the text of page 1 of the saved PDF: it must list 103 as Ring 103 and must not
        // mention 101, which was found.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(report("pdf").getPath()), 1);
        assertTrue(pdf.getPath().endsWith(report("pdf").getName()));
        assertTrue(text, text.contains("1 103 Ring 103") && !text.contains("101"));
    }

    @Test
    public void mailGoesWhereTheSettingsSayAtEachSend() throws Exception {
        // Two servers, so the test can see which one each send reaches after the port setting
        // changes.
        GreenMail first = mailServer();
        GreenMail second = mailServer();
        // a sub-user, whose mail set-up its superuser keeps on the server: none
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\"}, "
                + "{\"User_Name\": \"clerk\", \"Password\": \"pw\", \"Created_By\": \"owner\", "
                + "\"Mail\": {\"User\": \"clerk\", \"Type\": \"None\"}}]}");
        TestSupport.signIn("clerk", "AB");
        // Marks the signed-in clerk as a sub-user of owner. The clerk's mail set-up is then taken
        // from the server account, which says None.
        prefs.putCreatedBy(TestSupport.app(), "owner");
        setUpMail(first);
        openStockTab();
        countAndSave();

        // the account's mail set-up on the server says none: the report goes to the share sheet
        tab.findViewById(R.id.frag_stock_new_fab_send_mail).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Without mail, the report files go out as a multi-file share with two streams.
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // With the mail settings written again, the next send is mailed to the first server.
        setUpMail(first);
        tab.findViewById(R.id.frag_stock_new_fab_send_mail).performClick();
        TestSupport.await(() -> first.getReceivedMessages().length == 1);
        // Changing only the port between sends moves the next message to the second server. The
        // first still has one message, so the settings are read again at each send.
        prefs.putEmailPort(main, String.valueOf(second.getSmtp().getPort()));
        tab.findViewById(R.id.frag_stock_new_fab_send_mail).performClick();
        TestSupport.await(() -> second.getReceivedMessages().length == 1);
        assertEquals(1, first.getReceivedMessages().length);

        // no host: the "Sending Mail" dialog does not stay up
        prefs.putEmailHost(main, null);
        tab.findViewById(R.id.frag_stock_new_fab_send_mail).performClick();
        // With no host, the latest dialog is still the SpotsDialog, but it has been dismissed.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SpotsDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countSharedByBluetoothAndCloudIsImportedIntoAnotherCount() throws Exception {
        server = TestSupport.startServer("{\"accounts\": [{\"User_Name\": \"owner\", \"Password\": \"pw\", \"Created_By\": \"SIGNUP\"}]}");
        TestSupport.signIn("owner", "AB");
        openStockTab();
        // One zone tag and one item, so the counter reaches 1.
        read(1, "ABZONEZ1", "AB101");

        tab.findViewById(R.id.frag_stock_new_fab_share).performClick();
        tab.findViewById(R.id.frag_stock_new_fab_bluetooth).performClick();
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started activity is a chooser that wraps the Bluetooth intent in EXTRA_INTENT. That
        // intent targets the Bluetooth package and carries 4 streams.
        Intent bluetooth = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.bluetooth 4", bluetooth.getPackage() + " "
                + bluetooth.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        File sent = new File(TestSupport.app().getExternalFilesDir("Tagit Ice Advance"), "Stock Check");
        assertEquals("[HRD.txt, MMD.txt, MRD.txt, SRD.txt, UND.txt]", new TreeSet<>(Arrays.asList(sent.list())).toString());
        // SRD.txt is a JSON object. Its first key, decrypted with TagitEncrypt, must start with
        // the scanned code followed by "?".
        String srd = JsonParser.parseString(new String(Files.readAllBytes(new File(sent, "SRD.txt").toPath())))
                .getAsJsonObject().keySet().iterator().next();
        assertTrue(new TagitEncrypt().PerformDecodeOperation(srd).startsWith("AB101?"));
        assertTrue(new String(Files.readAllBytes(new File(sent, "UND.txt").toPath())).contains("\"owner\""));

        tab.findViewById(R.id.frag_stock_new_fab_upload).performClick();
        // The upload is done once the progress bar is gone and the server lists one user-data
        // entry for owner.
        TestSupport.await(() -> tab.findViewById(R.id.stock_check_pb).getVisibility() == View.GONE
                && TestSupport.serverAnswer(server, "GetUser_Data?username=owner").getAsJsonArray().size() == 1);

        // another count on this device: Z2 / 102, then the shared copy is brought back and imported
        tab.findViewById(R.id.ll_fab_clear).performClick();
        idle(0);
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        // Clears all of the current count and waits for the counter to return to 0 before the
        // second count is read.
        clear.findViewById(R.id.radioButton_all).performClick();
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> text(R.id.frag_stock_new_et_counter).equals("0"));
        read(1, "ABZONEZ2", "AB102");

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        idle(0);
        ((ViewPager) main.findViewById(R.id.frag_tab_viewPager)).setCurrentItem(2);
        RecyclerView saved = main.findViewById(R.id.frag_saved_data_rv);
        TestSupport.await(() -> saved.getChildCount() == 1);
        assertEquals("owner", ((TextView) saved.getChildAt(0).findViewById(R.id.row_stock_user)).getText().toString());
        saved.getChildAt(0).findViewById(R.id.row_stock_iv_download).performClick();

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        idle(0);
        // The picked folder is the public Downloads directory.
        PickedFolder.dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Robolectric.buildContentProvider(PickedFolder.class).create("test.documents");
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.documents", "root");
        // the picked files, as the content resolver opens them
        for (File file : PickedFolder.dir.listFiles()) {
            shadowOf(main.getContentResolver()).registerInputStreamSupplier(
                    DocumentsContract.buildDocumentUriUsingTree(tree, file.getName()), () -> open(file));
        }
        tab.findViewById(R.id.frag_stock_new_fab_share_srd).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // Hands the tree URI back as if the user had picked the folder, which starts the import.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        // After the import: 101 from the shared count plus 102 from this one gives found 2 and
        // counter 2, and 103 is still missing.
        TestSupport.await(() -> text(R.id.frag_stock_new_tv_found).equals("2"));
        assertEquals("1", text(R.id.frag_stock_new_tv_missing));
        assertEquals("2", text(R.id.frag_stock_new_et_counter));
    }

    // ---------------------------------------------------------------------------------------------

    /** Fills the stock tables as BaseActivity.initialStock does: rings at Main Store. */
    private static void loadStock(String... codes) {
        // Each code gets one CloudHolder with quantity 1 and weight 2.5, plus one quantity entry
        // at Main Store. The LinkedHashMap keeps codes in argument order, and a repeated code
        // would leave one map entry but two holders.
        List<CloudHolder> stock = new ArrayList<>();
        LinkedHashMap<String, LocationQtyHolder> qty = new LinkedHashMap<>();
        for (String code : codes) {
            CloudHolder holder = new CloudHolder();
            holder.setItem_Code(code);
            holder.setLocation_Name("Main Store");
            holder.setCategory("Ring");
            holder.setItem_Description("Ring " + code);
            holder.setQty(1);
            holder.setGross_Wt(2.5f);
            stock.add(holder);
            qty.put(code, new LocationQtyHolder("Main Store", 1));
        }
        ValueDAO.getInstance().insertCloudList(stock);
        ValueDAO.getInstance().insertCloudQtyMapList(qty);
        ValueDAO.getInstance().insertLocationList(Arrays.asList("Main Store"));
        ValueDAO.getInstance().insertCategoryList(Arrays.asList("Ring"));
    }

    /** Connects the built-in reader and opens the Stock tab (its one location is selected). */
    private void openStockTab() {
        TestSupport.openBuiltInReader();
        // the device's own battery, which the toolbar shows for the built-in reader
        IceAdvance.getInstance().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        // The fragment tagged "3" is the one whose view holds the Stock tab's buttons and
        // counters.
        tab = main.getSupportFragmentManager().findFragmentByTag("3").getView();
        idle(1500);
    }

    /** The reader reads a tag for each code while the scan button is on, until the tab counts the given number. */
    private void read(int counted, String... codes) {
        // Every tag is queued before the scan is switched on. Each is read with the same signal
        // strength, "-60.5".
        for (String code : codes) {
            RFIDWithUHFUART.getInstance().queueTag(encoder.EncodeTheTag(code), "-60.5");
        }
        tab.findViewById(R.id.scan_tps).performClick();
        // Waits for the counter to reach the given number, then the second click switches the scan
        // off.
        TestSupport.await(() -> text(R.id.frag_stock_new_et_counter).equals(String.valueOf(counted)));
        tab.findViewById(R.id.scan_tps).performClick();
    }

    private void process(String found) {
        tab.findViewById(R.id.ll_fab_process).performClick();
        TestSupport.await(() -> text(R.id.frag_stock_new_tv_found).equals(found));
    }

    /** Counts 101 and 102 without zone tags and saves the count, its column mapping already saved. */
    private void countAndSave() throws Exception {
        // Zone tags are off, so items count without a zone. Serial-number checking is on, keyed on
        // the "Code" column. Marking the mapping as saved lets the save skip MappingActivity and
        // go straight to the name prompt.
        prefs.setzoneTagSwitchStatus(main, false);
        prefs.putSerialNoCheck(main, true);
        prefs.putSerialNo(main, "Code");
        prefs.putisMapSaved(main, true);
        read(2, "AB101", "AB102");
        process("2");
        tab.findViewById(R.id.frag_stock_new_fab_share_save).performClick();
        saveUnderPromptedName();
    }

    /** Accepts the file name the prompt offers and waits for the report files. */
    private void saveUnderPromptedName() {
        // The save is asynchronous, so this waits until the prompt's file-name field exists.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.file_name_materialEditText) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The report files are complete once the progress bar is gone.
        TestSupport.await(() -> tab.findViewById(R.id.stock_check_pb).getVisibility() == View.GONE);
    }

    /** Mail settings as Set up stores them for the "email" method, pointing at the given server. */
    private void setUpMail(GreenMail smtp) {
        prefs.putMailMethod(TestSupport.app(), "email");
        prefs.putEmailHost(TestSupport.app(), "127.0.0.1");
        prefs.putEmailPort(TestSupport.app(), String.valueOf(smtp.getSmtp().getPort()));
        prefs.putEmailFrom(TestSupport.app(), "shop@example.com");
        prefs.putEmailPassword(TestSupport.app(), "secret");
        prefs.putEmailTo(TestSupport.app(), "owner@example.com");
    }

    private GreenMail mailServer() {
        // Port 0 with dynamicPort takes any free port, which tests read back through
        // getSmtp().getPort().
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        smtp.start();
        // The login and password match what setUpMail stores, so the app's SMTP login succeeds.
        smtp.setUser("shop@example.com", "shop@example.com", "secret");
        mailServers.add(smtp);
        return smtp;
    }

    /** The report file of this kind the save wrote. */
    private static File report(String kind) {
        // Takes the first file in the folder ending in ".kind", e.g. ".csv". It assumes a single
        // save: with no such file, indexing [0] throws.
        File dir = new File(TestSupport.app().getExternalFilesDir("Tagit Ice Advance"), "Stock Check");
        return dir.listFiles((d, name) -> name.endsWith("." + kind))[0];
    }

    private static List<String> codes(JsonElement lines) {
        List<String> codes = new ArrayList<>();
        for (JsonElement line : (JsonArray) lines) {
            // Lines are either objects, whose item code is under "ic", or plain strings, as zone
            // names are.
            codes.add(line.isJsonObject() ? line.getAsJsonObject().get("ic").getAsString() : line.getAsString());
        }
        return codes;
    }

    private static String cells(String line, int n) {
        // Keeps the first n comma-separated cells, e.g. "found,102,Ring 102" with n 2 gives
        // "found,102". A line with fewer cells is padded with nulls, which join as "null".
        return String.join(",", Arrays.copyOf(line.split(","), n));
    }

    private static FileInputStream open(File file) {
        try {
            // Wraps the checked exception so this can run inside the stream supplier lambda. A
            // missing file fails the test with an AssertionError.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        // Reads the current text of a TextView in the Stock tab, e.g. the counter or the found
        // total.
        return ((TextView) tab.findViewById(id)).getText().toString();
    }
}

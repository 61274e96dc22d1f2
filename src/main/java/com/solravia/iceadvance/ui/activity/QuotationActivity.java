package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.CloudQuotationCsvHolder;
import com.solravia.iceadvance.holders.QuotationHolder;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.TagData;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Options → Quotation: tags read by the reader become quotation rows (Quotation_Holder), one per
 * item code of the loaded stock, its quantity the number of different tags read for the code. The
 * catalog's "Add/Update quotation" is taken in here too. From this screen the stock is downloaded
 * for the quotation (QuotationStockCallback), the quotation is viewed (QuotationMainActivity),
 * saved as .xls, plus a CSV that takes the quoted items off the stock when the reduce-quotation-
 * stock setting is on (QuotationSaveThread), or cleared.
 */
public class QuotationActivity extends BaseActivity {

    public static MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    public static TagitEncrypt tagitEncrypt = new TagitEncrypt();
    public static TEncrypt tEncrypt = new TEncrypt();

    Context context;
    /**
     * Stream of Stock_File.txt while QuotationStockCallback writes the downloaded stock.
     */
    FileOutputStream fileOut;
    ObjectOutputStream objectOut;
    SpotsDialog spotAlertDialogSavingDataFromCloud;

    private InventoryModel mModel;
    private List<String> startPrefixList;
    private boolean clientuidM2, clientuidK;
    /**
     * The quotation rows by item code, in quotation order.
     */
    private LinkedHashMap<String, CloudHolder> quotation = new LinkedHashMap<>();
    /**
     * Tags read while the screen is open, and how many of them each item code has.
     */
    private HashSet<String> readTags = new HashSet<>();
    private HashMap<String, Integer> readCount = new HashMap<>();
    private ArrayList<String> quotationLines = new ArrayList<>();
    private ArrayAdapter<String> quotationAdapter;
    /**
     * Appended to the typed file name; fixed when the save dialog opens.
     */
    private String systemExcelDatefilename = "";
    private SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * "scan" means the scan button starts the TPS/UHF inventory; "stop" means it stops it.
     */
    String tps_text = "scan";
    private boolean alertDialogShown = false;
    private ScheduledExecutorService scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);

    Toolbar myToolbar;
    TextView connectBt;
    ImageView cpBattery;
    TextView tvCount;
    Button scanBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        context = this;
        spotAlertDialogSavingDataFromCloud = new SpotsDialog(this, getString(R.string.w_saving_data), R.style.SpotsDialogDefault);
        myToolbar = findViewById(R.id.my_toolbar);
        connectBt = findViewById(R.id.toolbar_bt_connect);
        cpBattery = findViewById(R.id.battery_percentage);
        tvCount = findViewById(R.id.act_quotation_count);
        scanBtn = findViewById(R.id.act_quotation_scan);
        ListView lvQuotation = findViewById(R.id.act_quotation_list);
        quotationAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, quotationLines);
        lvQuotation.setAdapter(quotationAdapter);

        // Longest prefix first, as the stock tab matches them.
        startPrefixList = UserUtils.getStartPrefixList(this);
        clientuidM2 = prefUtils.getClientUid(this).contains("M2");
        clientuidK = prefUtils.getClientUid(this).contains("K");

        try {
            if (getCommander() == null) {
                IceAdvance.getInstance().setCommander(new AsciiCommander(QuotationActivity.this));
            }
        } catch (Exception er) {

        }
        getCommander().addSynchronousResponder();
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        mModel.setHandler(mGenericModelHandler);
        if (prefUtils.getSessionStatus(this)) {
            mModel.setSessionValue(prefUtils.getSession(this));
        } else {
            mModel.setSessionValue("s2");
        }
        mModel.updateConfiguration();
        mModel.setMenuName("");

        myToolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        myToolbar.setTitle(getString(R.string.w_quotation));

        cpBattery.setOnClickListener(v -> disconnectDialog());
        connectBt.setOnClickListener(v -> startActivity(new Intent(QuotationActivity.this, BlueetoothScanActivity.class)));
        scanBtn.setOnClickListener(v -> toggleText(tps_text));
        findViewById(R.id.act_quotation_load).setOnClickListener(v -> loadStock());
        findViewById(R.id.act_quotation_view).setOnClickListener(v -> {
            prefUtils.putQuotationListCount(this, quotation.size());
            startActivity(new Intent(QuotationActivity.this, QuotationMainActivity.class));
        });
        findViewById(R.id.act_quotation_save).setOnClickListener(v -> {
            if (quotation.isEmpty()) {
                Toast.makeText(this, getString(R.string.s_no_tags_found), Toast.LENGTH_SHORT).show();
            } else {
                displayAlertDialog();
            }
        });
        findViewById(R.id.act_quotation_clear).setOnClickListener(v -> {
            QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
            qustomDialogBuilder.setTitle(getString(R.string.w_quotation));
            qustomDialogBuilder.setMessage(getString(R.string.w_confirm_clear));
            qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
            qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
            qustomDialogBuilder.setCancelable(true);
            qustomDialogBuilder.setNegativeButton(getString(R.string.w_no), (dialog, id) -> dialog.dismiss());
            qustomDialogBuilder.setPositiveButton(getString(R.string.w_yes), (dialog, id) -> {
                clearQuotation();
                loadQuotation();
            });
            qustomDialogBuilder.show();
        });
    }

    @Override
    protected void onResume() {
        // The catalog's "Add/Update quotation" left its selection in Quotation_Qty_Holder.
        if (prefUtils.getMovedToQuotation(this)) {
            takeCatalogSelection();
        }
        // Edits made in the quotation screens are in the table, so the rows are read again.
        loadQuotation();

        if (isReaderConnected()) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else {
            connectBt.setVisibility(View.VISIBLE);
            connectBt.setText(getResources().getString(R.string.w_connect_scanner));
            cpBattery.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
        }

        IceAdvance.getInstance().setQuotationVisibility(true, this);
        mModel.setEnabled(true);
        super.onResume();
        setRfidBattery();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tps_text.equals("stop")) {
            toggleText(tps_text);
        }
        mModel.setEnabled(false);
        IceAdvance.getInstance().setQuotationVisibility(false, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The handheld's trigger keys toggle the TPS/UHF inventory; key repeats are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 139 || keyCode == 280 || keyCode == 293) {
            if (event.getRepeatCount() == 0) {
                toggleText(tps_text);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * A raw tag from the TPS or UHF reader; may arrive off the main thread.
     */
    public void readTPSTags(String readTagFromBuffer) {
        String data = decodeInventory(readTagFromBuffer);
        if (data != null) {
            runOnUiThread(() -> readTags(data));
        }
    }

    /**
     * A Zebra read, delivered on the reader's event thread.
     */
    public void quotationScanning(TagData tagData) {
        readTPSTags(tagData.getTagID());
    }

    public void setZebraBattery(int bat) {
        runOnUiThread(() -> setBattery(bat));
    }

    /**
     * A decoded tag: the first read of a tag of a stock item adds the item to the quotation, or
     * raises its quantity to the number of its tags read here (a row already quoted keeps a higher
     * quantity, so reading its tags again does not count them twice).
     */
    private void readTags(String data) {
        String code = toItemCode(data);
        if (code == null || readTags.contains(data)) {
            return;
        }
        CloudHolder item = ValueDAO.getInstance().getCloudHolder(code);
        if (item == null) {
            Debug.e("not in stock", code);
            return;
        }
        readTags.add(data);
        Integer count = readCount.get(code);
        count = count == null ? 1 : count + 1;
        readCount.put(code, count);

        CloudHolder row = quotation.get(code);
        if (row == null) {
            int index = PrefUtils.getQuotationIndex(this) + 1;
            prefUtils.putQuotationIndex(this, index);
            item.setQty(count);
            item.setIndex(index);
            item.setScan_date(sqlitesortformat.format(new Date()));
            ValueDAO.getInstance().insertquotationHolder(item);
            // The catalog shows the item as quoted; the map's quantity comes from the row.
            LinkedHashMap<String, Integer> selection = new LinkedHashMap<>();
            selection.put(code, index);
            ValueDAO.getInstance().insertquotationMap(selection);
            quotation.put(code, item);
        } else if (count > row.getQty()) {
            row.setQty(count);
            ValueDAO.getInstance().updateQuotationQty(code, count);
        } else {
            return;
        }
        showQuotation();
        resetDisconnectTimer();
    }

    /**
     * Rows the catalog de-selected leave the quotation; items it selected join it with the
     * catalog's quantity and index.
     */
    private void takeCatalogSelection() {
        LinkedHashMap<String, QuotationHolder> selected = ValueDAO.getInstance().getQuotationQtyList();
        HashSet<String> quoted = new HashSet<>();
        for (CloudHolder row : ValueDAO.getInstance().getQuotationList()) {
            if (selected.containsKey(row.getItem_Code())) {
                quoted.add(row.getItem_Code());
            } else {
                ValueDAO.getInstance().deleteQuotationRow(row);
            }
        }
        for (CloudHolder item : ValueDAO.getInstance().getEditQuotationList()) {
            QuotationHolder pick = selected.get(item.getItem_Code());
            if (pick != null && quoted.add(item.getItem_Code())) {
                item.setQty(pick.getQty());
                item.setIndex(pick.getIndex());
                item.setScan_date(sqlitesortformat.format(new Date()));
                ValueDAO.getInstance().insertquotationHolder(item);
            }
        }
        prefUtils.putMovedToQuotation(this, false);
    }

    private void loadQuotation() {
        quotation.clear();
        for (CloudHolder row : ValueDAO.getInstance().getQuotationList()) {
            quotation.put(row.getItem_Code(), row);
        }
        showQuotation();
    }

    private void showQuotation() {
        quotationLines.clear();
        for (CloudHolder row : quotation.values()) {
            quotationLines.add(row.getItem_Code() + "   " + getString(R.string.qty) + " " + row.getQty());
        }
        quotationAdapter.notifyDataSetChanged();
        tvCount.setText("" + quotation.size());
        // QuotationMainAllFragment pages up to this many rows.
        prefUtils.putQuotationListCount(this, quotation.size());
    }

    private void clearQuotation() {
        ValueDAO.getInstance().deleteAllQuotationRows();
        ValueDAO.getInstance().deleteAllQuotationQtyRows();
        ValueDAO.getInstance().deleteAllQuotationStringRows();
        prefUtils.putQuotationIndex(this, 0);
        prefUtils.putQuotationCount(this, 0);
        readTags.clear();
        readCount.clear();
    }

    /**
     * Downloads the stock; QuotationStockCallback writes it to Stock_File.txt (the file
     * BaseActivity loads) and calls readJsonERPFile.
     */
    private void loadStock() {
        try {
            fileOut = new FileOutputStream(new File(getExternalFilesDir(Constants.FOLDER_NAME), "Stock_File.txt"));
            objectOut = new ObjectOutputStream(fileOut);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        spotAlertDialogDataFromCloud.show();
        apiCall.loadStock(PrefUtils.getConnectionString(this) + "/api/TagitIce/GetStock").enqueue(new QuotationStockCallback(this));
    }

    /**
     * Loads the written stock into the stock tables and, as the quotation catalog, into
     * Quotation_Edit_Holder.
     */
    void readJsonERPFile() throws Exception {
        objectOut.flush();
        initialStock(this);
        ValueDAO.getInstance().insertEditQuotationList(ValueDAO.getInstance().getCloudList());
    }

    private void displayAlertDialog() {
        systemExcelDatefilename = "_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US).format(new Date());
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
        View view = getLayoutInflater().inflate(R.layout.save_custom_dialog, null);
        qustomDialogBuilder.setCustomView(view, this);
        qustomDialogBuilder.setTitle(getString(R.string.w_quotation));
        EditText filename = view.findViewById(R.id.file_name_materialEditText);
        TextView fileNameTimButton = view.findViewById(R.id.time_stamp_name);
        fileNameTimButton.setText(systemExcelDatefilename + ".xls");
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) -> {
        });
        qustomDialogBuilder.setPositiveButton(getString(R.string.save), (dialog, which) -> {
            if (filename.getText().toString().length() != 0) {
                spotAlertDialogSavingDataFromCloud.show();
                new QuotationSaveThread(this, filename).start();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.s_no_filename))
                        .setContentText(getString(R.string.s_please_enter_filename))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        });
        qustomDialogBuilder.show();
    }

    /**
     * Files go to the app's "Tagit Ice Advance/Quotation" folder.
     */
    private File quotationDirectory() {
        File dir = new File(getExternalFilesDir(Constants.FOLDER_NAME), "Quotation");
        dir.mkdirs();
        return dir;
    }

    /**
     * The quotation as an .xls sheet: a header of the column titles, then one line per row.
     * Runs on QuotationSaveThread.
     */
    void saveToQuotationHSSFReport(String fileName) {
        String[] header = {getString(R.string.serialno), title(prefUtils.getEditName(this), R.string.itemname),
                title(prefUtils.getEdiDescription(this), R.string.description), title(prefUtils.getEditCategory(this), R.string.category),
                prefUtils.getEditQuantity(this), prefUtils.getEditPrice(this), prefUtils.getEditGrossWeight(this),
                prefUtils.getEditNetWeight(this), prefUtils.getEditDiaWeight(this), prefUtils.getEditStWeight(this),
                prefUtils.getEditGoldWeight(this)};
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet(getString(R.string.w_quotation));
        HSSFRow rowHeader = sheet.createRow(0);
        for (int i = 0; i < header.length; i++) {
            rowHeader.createCell(i).setCellValue(header[i]);
        }
        ArrayList<CloudHolder> rows = ValueDAO.getInstance().getQuotationList();
        for (int r = 0; r < rows.size(); r++) {
            CloudHolder row = rows.get(r);
            HSSFRow rowExcel = sheet.createRow(r + 1);
            rowExcel.createCell(0).setCellValue(row.getItem_Code());
            rowExcel.createCell(1).setCellValue(row.getItemType_Name());
            rowExcel.createCell(2).setCellValue(row.getItem_Description());
            rowExcel.createCell(3).setCellValue(row.getCategory());
            rowExcel.createCell(4).setCellValue(row.getQty());
            rowExcel.createCell(5).setCellValue(cell(row.getTag_Price()));
            rowExcel.createCell(6).setCellValue(cell(row.getGross_Wt()));
            rowExcel.createCell(7).setCellValue(cell(row.getNet_Wt()));
            rowExcel.createCell(8).setCellValue(cell(row.getDia_Wt()));
            rowExcel.createCell(9).setCellValue(cell(row.getSt_Wt()));
            rowExcel.createCell(10).setCellValue(cell(row.getGold_Oth_Wt()));
        }
        try (FileOutputStream fos = new FileOutputStream(new File(quotationDirectory(), fileName + systemExcelDatefilename + ".xls"))) {
            workbook.write(fos);
            runOnUiThread(() -> Toast.makeText(this, getString(R.string.s_files_successfully_saved), Toast.LENGTH_SHORT).show());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Item code and quantity of each quoted item, for taking them off the stock in the ERP.
     */
    void saveToCSVQuotationReport(String fileName) {
        ArrayList<CloudQuotationCsvHolder> rows = new ArrayList<>();
        for (CloudHolder row : ValueDAO.getInstance().getQuotationList()) {
            rows.add(new CloudQuotationCsvHolder(row.getItem_Code(), row.getQty()));
        }
        try (FileWriter fileWriter = new FileWriter(new File(quotationDirectory(), fileName + systemExcelDatefilename + ".csv"), false)) {
            fileWriter.append("Item_Code,Qty\n");
            for (CloudQuotationCsvHolder row : rows) {
                fileWriter.append(row.getItem_Code()).append(",").append(String.valueOf(row.getQty())).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The quoted quantities leave the stock, and the quotation is cleared. Runs on
     * QuotationSaveThread.
     */
    void triggerDeleteData() {
        LinkedHashMap<String, Integer> quoted = new LinkedHashMap<>();
        for (CloudHolder row : ValueDAO.getInstance().getQuotationList()) {
            quoted.put(row.getItem_Code(), row.getQty());
        }
        ValueDAO.getInstance().reduceStock(quoted);
        // The stock tab reloads its lists when it is shown next.
        prefUtils.setStockUpdated(this, true);
        clearQuotation();
        runOnUiThread(this::loadQuotation);
    }

    private String title(String label, int fallback) {
        return UserUtils.isEmpty(label) ? getString(fallback) : label;
    }

    /**
     * A float as the decimal it prints as (12.3f gives 12.3, not 12.300000190734863).
     */
    private static double cell(float value) {
        return Double.parseDouble(String.valueOf(value));
    }

    /**
     * The stock tab's decoder choice: HEXSCAN, OLD and MAISON apply only with no client key.
     */
    private String decodeInventory(String data) {
        if (prefUtils.getClientUid(this).contains("HEXSCAN") && prefUtils.getClientKey(this).equals("")) {
            return data;
        } else if (prefUtils.getClientUid(this).contains("OLD") && prefUtils.getClientKey(this).equals("")) {
            return tEncrypt.convertToKey(data);
        } else if (prefUtils.getClientUid(this).contains("MAISON") && prefUtils.getClientKey(this).equals("")) {
            return maisonEncrypt.convertToKey(data);
        }
        return tagitEncrypt.PerformDecodeOperation(data);
    }

    /**
     * The item code in a decoded tag, as the stock tab's processing cuts it: M2 clients carry the
     * prefix after the code, the others start with it (zone tags are skipped; K clients keep the
     * prefix plus 8 characters); anything from "?" on is dropped. Null when no prefix fits.
     */
    private String toItemCode(String data) {
        if (data == null) {
            return null;
        }
        for (String startPrefix : startPrefixList) {
            if (clientuidM2) {
                if (data.contains(startPrefix) && !data.startsWith(startPrefix)) {
                    return data.substring(0, data.indexOf(startPrefix));
                }
                continue;
            }
            if (!data.startsWith(startPrefix) || data.startsWith(startPrefix + "ZONE")) {
                continue;
            }
            if (clientuidK) {
                data = data.substring(0, startPrefix.length() + 8);
            }
            String code = data.substring(startPrefix.length());
            return code.contains("?") ? code.substring(0, code.indexOf("?")) : code;
        }
        return null;
    }

    private boolean isReaderConnected() {
        return (getCommander() != null && getCommander().isConnected())
                || (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected())
                || (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected())
                || (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED);
    }

    /**
     * TSL and Zebra readers scan with their trigger; this starts and stops the TPS reader, or else
     * the UHF reader.
     */
    private void toggleText(String getText) {
        boolean start = getText.equalsIgnoreCase("scan");
        tps_text = start ? "stop" : "scan";
        scanBtn.setText(start ? R.string.stop : R.string.w_scan);
        if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            if (start) {
                IceAdvance.getInstance().sendCmdInventory();
            } else {
                IceAdvance.getInstance().sendCmdStop();
            }
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            if (start) {
                IceAdvance.getInstance().startInventoryUHF();
            } else {
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
    }

    /**
     * Disconnects the first connected reader in the order TSL commander, Zebra, UHF, then opens
     * the scanner screen.
     */
    private void disconnectDialog() {
        if (getCommander() != null && getCommander().isConnected()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.s_disconnect_scanner))
                    .setMessage(getString(R.string.s_connected_with) + getCommander().getConnectedDeviceName() + getString(R.string.s_connect_another_scanner))
                    .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                        getCommander().disconnect();
                        startActivity(new Intent(QuotationActivity.this, BlueetoothScanActivity.class));
                    })
                    .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.s_disconnect_scanner))
                    .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getReader().getHostName() + getString(R.string.s_connect_another_scanner))
                    .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                        try {
                            IceAdvance.getInstance().getReader().disconnect();
                            startActivity(new Intent(QuotationActivity.this, BlueetoothScanActivity.class));
                        } catch (InvalidUsageException | OperationFailureException e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.s_disconnect_scanner)
                    .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(this) + getString(R.string.s_connect_another_scanner))
                    .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                        IceAdvance.getInstance().getReaderUHF().free();
                        startActivity(new Intent(QuotationActivity.this, BlueetoothScanActivity.class));
                    })
                    .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * A level of 0 means no reading: the last saved level shows. The low-battery alert shows once
     * per drop below 15.
     */
    public void setBattery(int bat) {
        if (bat >= 15) {
            alertDialogShown = false;
        }
        runOnUiThread(() -> {
            cpBattery.setVisibility(View.VISIBLE);
            if (bat != 0) {
                prefUtils.saveBatteryLevel(this, bat);
                cpBattery.setImageLevel(bat);
            } else {
                cpBattery.setImageLevel(PrefUtils.getBatteryLevel(this));
            }
            if (bat < 15 && bat != 0 && !alertDialogShown) {
                alertDialogShown = true;
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.s_rfid_battery_low))
                        .setContentText(getString(R.string.s_save_work))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        });
    }

    private void setRfidBattery() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
                new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        if (getCommander() != null && getCommander().isConnected()) {
            // Polls the TSL reader's battery now and then every five minutes.
            scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(command);
                setBattery(command.getBatteryLevel());
            }, 0, 5, TimeUnit.MINUTES);
        }
        // The TPS, UHF and Zebra readers show IceAdvance.BatteryTPS.
        if ((IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected())
                || (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED)
                || (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected())) {
            setBattery(IceAdvance.BatteryTPS);
        }
    }

    /**
     * TSL reads: decoded already by the model when filtering while scanning is on.
     */
    private final WeakHandler<QuotationActivity> mGenericModelHandler = new WeakHandler<QuotationActivity>(this) {
        @Override
        public void handleMessage(Message val, QuotationActivity act) {
            try {
                if (val.what == 2) {
                    String data = (String) val.obj;
                    if (data != null && !data.contains("No tran")) {
                        if (!filterWhileScanning) {
                            data = decodeInventory(data);
                        }
                        if (data != null) {
                            readTags(data);
                        }
                        mModel.updateConfiguration();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Debug.e("catch Quoat Failed", e.getMessage());
            }
        }
    };

    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());
            if (getCommander().isConnected()) {
                mModel.resetDevice();
                mModel.updateConfiguration();
            }
        }
    };
}

package com.solravia.iceadvance.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.CloudQuotationCsvHolder;
import com.solravia.iceadvance.holders.QuotationHolder;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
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
import java.util.Locale;

/**
 * Options → Quotation: tags read by the reader become quotation rows (Quotation_Holder), one per
 * item code of the loaded stock, its quantity the number of different tags read for the code. The
 * catalog's "Add/Update quotation" is taken in here too. From this screen the stock is downloaded
 * for the quotation (QuotationStockCallback), the quotation is viewed (QuotationMainActivity),
 * saved as .xls, plus a CSV that takes the quoted items off the stock when the reduce-quotation-
 * stock setting is on (QuotationSaveThread), or cleared.
 */
public class QuotationActivity extends BaseActivity {

    Context context;
    /**
     * Stream of Stock_File.txt while QuotationStockCallback writes the downloaded stock.
     */
    FileOutputStream fileOut;
    ObjectOutputStream objectOut;
    SpotsDialog spotAlertDialogSavingDataFromCloud;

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
    /**
     * Set when the .xls or CSV file of the current save could not be written.
     */
    private volatile boolean saveFailed;
    private SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        context = this;
        spotAlertDialogSavingDataFromCloud = new SpotsDialog(this, getString(R.string.w_saving_data), R.style.SpotsDialogDefault);
        tvCount = findViewById(R.id.act_quotation_count);
        ListView lvQuotation = findViewById(R.id.act_quotation_list);
        quotationAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, quotationLines);
        lvQuotation.setAdapter(quotationAdapter);

        readClientPrefixes();
        setUpReader(this::readTags, "catch Quoat Failed");
        setUpReaderBar(R.string.w_quotation, R.id.act_quotation_scan);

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
        findViewById(R.id.act_quotation_clear).setOnClickListener(v -> confirmClear(R.string.w_quotation, () -> {
            clearQuotation();
            loadQuotation();
        }));
    }

    @Override
    protected void onResume() {
        // The catalog's "Add/Update quotation" left its selection in Quotation_Qty_Holder.
        if (prefUtils.getMovedToQuotation(this)) {
            takeCatalogSelection();
        }
        // Edits made in the quotation screens are in the table, so the rows are read again.
        loadQuotation();

        showReaderState();
        IceAdvance.getInstance().setQuotationVisibility(true, this);
        mModel.setEnabled(true);
        super.onResume();
        startReaderUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
        mModel.setEnabled(false);
        IceAdvance.getInstance().setQuotationVisibility(false, this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return triggerKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * A Zebra read, delivered on the reader's event thread.
     */
    public void quotationScanning(TagData tagData) {
        readTPSTags(tagData.getTagID());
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
                insertPick(item, pick);
            }
        }
        prefUtils.putMovedToQuotation(this, false);
    }

    /**
     * The item joins the quotation with the catalog pick's quantity and index, dated now.
     */
    static void insertPick(CloudHolder item, QuotationHolder pick) {
        item.setQty(pick.getQty());
        item.setIndex(pick.getIndex());
        item.setScan_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        ValueDAO.getInstance().insertquotationHolder(item);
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
        spotAlertDialogDataFromCloud.show();
        apiCall.loadStock(PrefUtils.getConnectionString(this) + "/api/TagitIce/GetStock").enqueue(new QuotationStockCallback(this));
    }

    /**
     * Loads the written stock into the stock tables and, as the quotation catalog, into
     * Quotation_Edit_Holder.
     */
    void readJsonERPFile() throws Exception {
        objectOut.flush();
        ValueDAO.getInstance().insertEditQuotationList(initialStock(this));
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
                saveFailed = false;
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
            saveFailed = true;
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
            saveFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * The quoted quantities leave the stock, and the quotation is cleared. Runs on
     * QuotationSaveThread.
     */
    void triggerDeleteData() {
        if (saveFailed) {
            return;
        }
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
}

/*
 * Shows the summary of one stock check passed in through intent extras and turns it into a
 * spreadsheet report that can be mailed or shared. Tapping the send button starts a chain of three
 * server calls for the transaction id: missing, then extra, then mismatch items. Each call stores
 * its list in a field and starts the next only on a non-null body, and the last one opens a
 * file-name dialog. Saving runs saveSTCHCKReport on a SaveReportThread, which writes an .xls file
 * with Apache POI from the three lists and the extras, then hands the path back on the UI thread
 * to stockConfigureMail. That method sends the file with one of three mail services on a
 * background thread when a mail method is stored, and otherwise falls back to stockSendMail, which
 * opens a share intent. While a call or save is running, the progress bar is shown and the window
 * ignores touches.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.configuremail.AlertMailService;
import com.solravia.iceadvance.configuremail.EmailMailService;
import com.solravia.iceadvance.configuremail.GmailMailService;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockReportActivity extends BaseActivity
{
    /**
     * Filled by the three server calls in order (missing, extra, mismatch) and read only by
     * saveSTCHCKReport; the save dialog opens only after all three calls returned a non-null body,
     * so all three lists are set whenever a save starts.
     */
    private List<MismatchTags> missingList, mismatchList, extraList;
    private TextView stock_found_count, stock_missing_count, stock_extra_count, stock_missmatch_count, stock_tag_count, tvTotalTime, tvScanTime, tvScannedZoneCount, tvDefinedZoneCount, tvExtraZoneCount;
    /**
     * Zone counts from int extras; Bundle.getInt gives 0 when a key is absent, so a missing count
     * shows and saves as 0.
     */
    private int scanCount, defineCount, extraCount;
    TextView tv_gps, tv_username, tv_stock_loc;
    /**
     * Report values copied from string extras in onCreate and reused unchanged for the screen, the
     * sheet and both mail bodies; an absent key leaves the field null, replacing the empty
     * default.
     */
    private String tid = "", tstock = "", found = "", missing = "", extra = "", mismatch = "", date = "", locationstock = "", username = "", gpsLocation = "", stockloc = "", timeTaken = "", totalTime = "";
    /**
     * Package-private so SaveReportThread can hide it after the save returns.
     */
    ProgressBar pbLoading;

    private FloatingActionButton floatingActionButton;
    private LinearLayout missinglayout, extraLayout, missmatchlayout;

    private PrefUtils prefUtils = new PrefUtils();
    TextView toolbarTitle;
    Toolbar myToolbar;

    /**
     * Filled in onCreate from the permission JSON array stored in preferences.
     */
    private ArrayList<String> permissionList = new ArrayList<>();
    /**
     * An underscore plus a timestamp, set each time the file-name dialog opens and appended to the
     * typed name in saveSTCHCKReport, so the saved file matches the name the dialog showed.
     */
    String systemExcelDatefilename = "";
    /**
     * Attachment list reused by stockConfigureMail; it is cleared before each use so it holds only
     * the latest report.
     */
    private ArrayList<Uri> multiple_files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_reports);
        myToolbar = findViewById(R.id.my_toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tints the back arrow white; this needs the navigation icon that
        // setDisplayHomeAsUpEnabled above puts on the toolbar.
        myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbarTitle.setText(getResources().getString(R.string.t_stock_check_report));
        pbLoading = findViewById(R.id.act_stock_report_pb);

        // Every value this screen shows comes from the launching intent's extras; nothing is
        // fetched from the server until the send button is pressed.
        Bundle bundle = getIntent().getExtras();
        tid = bundle.getString("tid");
        tstock = bundle.getString("tstock");
        found = bundle.getString("found");
        missing = bundle.getString("missing");
        extra = bundle.getString("extra");
        mismatch = bundle.getString("mismatch");
        date = bundle.getString("date");
        locationstock = bundle.getString("location");
        username = bundle.getString("username");
        gpsLocation = bundle.getString("gps");
        stockloc = bundle.getString("stockloc");
        timeTaken = bundle.getString("timeTaken");
        totalTime = bundle.getString("totalTime");
        scanCount = bundle.getInt("scannedZones");
        defineCount = bundle.getInt("definedZones");
        extraCount = bundle.getInt("extraZoneCount");

        stock_found_count = (TextView) findViewById(R.id.act_stock_tv_found);
        stock_missing_count = (TextView) findViewById(R.id.act_stock_tv_missing);
        stock_missmatch_count = (TextView) findViewById(R.id.act_stock_tv_mismatch);
        stock_extra_count = (TextView) findViewById(R.id.act_stock_tv_extra);
        stock_tag_count = (TextView) findViewById(R.id.act_stock_tv_stock_count);
        missinglayout = (LinearLayout) findViewById(R.id.act_stock_ll_missing);
        extraLayout = (LinearLayout) findViewById(R.id.act_stock_ll_extra);
        missmatchlayout = (LinearLayout) findViewById(R.id.act_stock_ll_mismatch);
        tv_username = (TextView) findViewById(R.id.username);
        tv_gps = (TextView) findViewById(R.id.gpsLocation);
        tv_stock_loc = (TextView) findViewById(R.id.stockloadloc);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.send_mail);
        tvTotalTime = findViewById(R.id.total_time);
        tvScanTime = findViewById(R.id.scan_time);
        tvScannedZoneCount = findViewById(R.id.scan_zone_count);
        tvDefinedZoneCount = findViewById(R.id.define_zone_count);
        tvExtraZoneCount = findViewById(R.id.extra_zone_count);

        // The list is cleared before parsing so it holds only the current array; a malformed value
        // is logged and leaves the list with whatever entries were added before the error.
        if (PrefUtils.getPermission(StockReportActivity.this) != null)
        {
            try
            {
                permissionList.clear();
                JSONArray jsonArray = new JSONArray(PrefUtils.getPermission(StockReportActivity.this));
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    permissionList.add(jsonArray.getString(i));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        tv_gps.setText(gpsLocation);
        tv_username.setText(username);
        // The stock location view keeps its layout text unless a non-empty value was passed.
        if (stockloc != null && stockloc.length() > 0)
            tv_stock_loc.setText(stockloc);

        stock_found_count.setText(found);
        stock_missing_count.setText(missing);
        stock_extra_count.setText(extra);
        stock_missmatch_count.setText(mismatch);
        // The count is appended to the label as text, e.g. the label followed by "250".
        stock_tag_count.setText(getString(R.string.s_total_stock_count) + tstock);
        tvScanTime.setText(timeTaken);
        tvTotalTime.setText(totalTime);
        // Concatenating with an empty string turns the int into text; passing the bare int to
        // setText would be taken as a string resource id.
        tvScannedZoneCount.setText(scanCount + "");
        tvDefinedZoneCount.setText(defineCount + "");
        tvExtraZoneCount.setText(extraCount + "");

        // Extra details open only when the extra/mismatch feature flag is on; otherwise the tap
        // does nothing, matching the dash shown for its count.
        extraLayout.setOnClickListener(view ->
        {
            if (IceAdvance.isExtraMismatch)
            {
                Intent intent = new Intent(StockReportActivity.this, ExtraReportActivity.class);
                Bundle args = new Bundle();
                args.putString("tid", tid);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        // Missing details always open and also get the date and location of the check.
        missinglayout.setOnClickListener(view ->
        {
            Intent intent = new Intent(StockReportActivity.this, MissingReportActivity.class);
            Bundle args = new Bundle();
            args.putString("tid", tid);
            args.putString("date", date);
            args.putString("location", locationstock);
            intent.putExtras(args);
            startActivity(intent);
        });

        // Same flag rule as the extra row: with the feature off the mismatch row ignores taps.
        missmatchlayout.setOnClickListener(view ->
        {
            if (IceAdvance.isExtraMismatch)
            {
                Intent intent = new Intent(StockReportActivity.this, MismatchReportActivity.class);
                Bundle args = new Bundle();
                args.putString("tid", tid);
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        floatingActionButton.setOnClickListener(view ->
        {
            // Fetches missing, extra and mismatch items, then offers to save the report sheet
            getMissingStockItems();
        });

        // With the feature off, the extra and mismatch counts set above are replaced by dashes;
        // the sheet and both mail bodies use the same dashes.
        if (!IceAdvance.isExtraMismatch)
        {
            stock_extra_count.setText("-");
            stock_missmatch_count.setText("-");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * First step of the report chain: fetches this transaction's missing items for the current
     * user. The progress bar shows and the window ignores touches until the callback, which
     * Retrofit delivers on the main thread.
     */
    public void getMissingStockItems()
    {
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        APICall apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        // The second argument selects which item set the server returns; the other two steps pass
        // "Extra" and "Mismatch" to the same endpoint.
        apiCall.getStockCheckTransactionDetails(tid, "Missing", prefUtils.getUserName(StockReportActivity.this)).enqueue(new Callback<List<MismatchTags>>()
        {
            @Override
            public void onResponse(Call<List<MismatchTags>> call, Response<List<MismatchTags>> response)
            {
                // Input is unblocked before deciding what happens next; on success the next step
                // blocks it again at once.
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A null body, which Retrofit gives for a non-success HTTP status, stops the chain
                // with a connection error; an empty list is non-null and continues, adding no rows
                // to the sheet.
                if (response.body() != null)
                {
                    missingList = response.body();
                    getExtraStockItems();
                }
                else
                {
                    new SweetAlertDialog(StockReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.t_conn_failed))
                            .setContentText(getString(R.string.e_fail_connect) + "\n" +
                                    getResources().getString(R.string.e_try_different_url))
                            .show();
                }
            }

            // A network or parsing failure ends the chain with the same error dialog, so the save
            // dialog never appears.
            @Override
            public void onFailure(Call<List<MismatchTags>> call, Throwable t)
            {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(StockReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_conn_failed))
                        .setContentText(getString(R.string.e_fail_connect) + "\n" +
                                getResources().getString(R.string.e_try_different_url))
                        .show();
            }
        });
    }

    /**
     * Second step, started only after a successful missing call. The extra list is fetched even
     * with the feature off; saveSTCHCKReport then leaves it out of the sheet.
     */
    public void getExtraStockItems()
    {
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        APICall apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        apiCall.getStockCheckTransactionDetails(tid, "Extra", prefUtils.getUserName(StockReportActivity.this)).enqueue(new Callback<List<MismatchTags>>()
        {
            @Override
            public void onResponse(Call<List<MismatchTags>> call, Response<List<MismatchTags>> response)
            {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.body() != null)
                {
                    extraList = response.body();
                    // The mismatch fetch starts only once extraList is set, keeping the three
                    // lists filled in order.
                    getMismatchStockItems();
                }
                else
                {
                    new SweetAlertDialog(StockReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.t_conn_failed))
                            .setContentText(getString(R.string.e_fail_connect) + "\n" +
                                    getResources().getString(R.string.e_try_different_url))
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<MismatchTags>> call, Throwable t)
            {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(StockReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_conn_failed))
                        .setContentText(getString(R.string.e_fail_connect) + "\n" +
                                getResources().getString(R.string.e_try_different_url))
                        .show();
            }
        });
    }

    /**
     * Last step of the chain; on success it opens the file-name dialog, so all three lists are set
     * before any save can begin.
     */
    public void getMismatchStockItems()
    {
        pbLoading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        APICall apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        apiCall.getStockCheckTransactionDetails(tid, "Mismatch", prefUtils.getUserName(StockReportActivity.this)).enqueue(new Callback<List<MismatchTags>>()
        {
            @Override
            public void onResponse(Call<List<MismatchTags>> call, Response<List<MismatchTags>> response)
            {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.body() != null)
                {
                    mismatchList = response.body();

                    // displayAlertDialog also creates the timestamp suffix the save will use.
                    displayAlertDialog();
                }
                else
                {
                    new SweetAlertDialog(StockReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.t_conn_failed))
                            .setContentText(getString(R.string.e_fail_connect) + "\n" +
                                    getResources().getString(R.string.e_try_different_url))
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<MismatchTags>> call, Throwable t)
            {
                pbLoading.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(StockReportActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_conn_failed))
                        .setContentText(getString(R.string.e_fail_connect) + "\n" +
                                getResources().getString(R.string.e_try_different_url))
                        .show();
            }
        });
    }

    /**
     * Builds the .xls workbook and writes it to a Stock Check folder under the app's external
     * files directory, then mails or shares it. It runs on SaveReportThread, so all UI work goes
     * through runOnUiThread. Layout: title in row 0, label/value pairs in rows 2 to 6, the count
     * summary across row 7, time taken in row 8, the item table header in row 11, item rows from
     * row 12, and a footer after the last item.
     */
    public void saveSTCHCKReport(String fileName)
    {
        String mediaStorageDir = StockReportActivity.this.getExternalFilesDir("Tagit Ice Advance").getAbsolutePath();
        // The typed text plus the dialog's suffix, e.g. "Store1" becomes "Store1_<timestamp>.xls".
        String timeStamp = fileName + systemExcelDatefilename + ".xls";

        File dir = new File(mediaStorageDir + File.separator + "Stock Check" + File.separator);
        // mkdirs returns false when the folder already exists; its result is not checked, and a
        // folder that cannot be made surfaces as an exception when the stream opens.
        dir.mkdirs();

        FileOutputStream fos = null;
        try
        {
            // The stream opens before any sheet work, so an unwritable path fails at once and ends
            // in the catch below.
            fos = new FileOutputStream(dir + File.separator + timeStamp);
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet("Stock Check");

            CellStyle cellStyle = workbook.createCellStyle();
            Font font = workbook.createFont();
            Font font1 = workbook.createFont();
            font.setBoldweight(Font.BOLDWEIGHT_BOLD);
            cellStyle.setFont(font);

            //Todo Creating Static Headers--------------------------------------------
            List<String> permissionListHeader = new ArrayList<>();
            // The nine table headings fill columns 1 to 9 of the item table, while column 0 holds
            // each row's type; their count also sets the width of the merged title and of the logo
            // anchor.
            permissionListHeader.add("Serial No.");
            permissionListHeader.add("Description");
            permissionListHeader.add("Category");
            permissionListHeader.add("Quantity");
            permissionListHeader.add("Price");
            permissionListHeader.add("Gross Weight");
            permissionListHeader.add("Location");
            permissionListHeader.add("Zone");
            permissionListHeader.add("Remarks");

            //   for Headings
            CellStyle cellStyle_1 = workbook.createCellStyle();
            // Title style: centered bold 11-point Arial on a solid pale blue fill.
            cellStyle_1.setAlignment(CellStyle.ALIGN_CENTER);
            font1.setFontName("Arial");
            font1.setFontHeightInPoints((short) 11);
            font1.setBoldweight(Font.BOLDWEIGHT_BOLD);
            cellStyle_1.setFont(font1);
            cellStyle_1.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            cellStyle_1.setFillPattern(CellStyle.SOLID_FOREGROUND);

            //   for headers
            CellStyle cellStyle_header = workbook.createCellStyle();

            // Label cells reuse font1, so any change to it also changes the title font.
            font1.setFontName("Arial");
            font1.setFontHeightInPoints((short) 11);
            font1.setBoldweight(Font.BOLDWEIGHT_BOLD);
            cellStyle_header.setFont(font1);
            cellStyle_header.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            cellStyle_header.setFillPattern(CellStyle.SOLID_FOREGROUND);

            DataFormat df = workbook.createDataFormat();
            CellStyle cs = workbook.createCellStyle();
            // Format for columns 5 to 9 of item rows: numeric values show one to four decimals,
            // e.g. 3 as 3.0 and 1.23456 as 1.2346; text values are shown as they are.
            cs.setDataFormat(df.getFormat("0.0###"));

            HSSFRow rowHeading = sheet.createRow(0);
            // Merges row 0 from column 0 through column 9 (the size, 9), so the title spans the
            // type column plus the nine heading columns.
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, permissionListHeader.size()));
            rowHeading.createCell(0).setCellValue(getString(R.string.stock_check_report));
            rowHeading.getCell(0).setCellStyle(cellStyle_1);
            // POI widths are in 1/256ths of a character, so 3000 is about 11.7 characters.
            sheet.setColumnWidth(0, 3000);

            // Anchor for the logo area; no picture is inserted
            String logoImgPath = StockReportActivity.this.getExternalFilesDir("Tagit Ice Advance").getAbsolutePath() + File.separator + "Tagit Ice Advance" + File.separator + "logo.jpg";
            File imgFile = new File(logoImgPath);
            // The anchor covers columns 9 to 11 and rows 0 to 6, right of the merged title, and is
            // made only when a logo file exists in the app folder.
            if (imgFile.exists())
            {
                ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
                anchor.setCol1(permissionListHeader.size());
                anchor.setRow1(0);
                anchor.setCol2((permissionListHeader.size() + 2));
                anchor.setRow2(6);

            }

            // Column 3 of row 0 lies inside the merged title, so this empty value does not show.
            rowHeading.createCell(3).setCellValue("");

            //Todo Adding Date
            HSSFRow rowDate = sheet.createRow(2);
            // Row 1 is never created, leaving a blank line under the title; rows 2 to 6 each hold
            // a styled label in column 0 and its value in column 1.
            sheet.setColumnWidth(0, 3000);
            rowDate.createCell(0).setCellValue(getString(R.string.w_date));
            rowDate.getCell(0).setCellStyle(cellStyle_header);
            rowDate.createCell(1).setCellValue(date);
            sheet.setColumnWidth(1, 3000);

            //Todo Adding User Name
            HSSFRow rowUserName = sheet.createRow(3);
            sheet.setColumnWidth(0, 3000);
            rowUserName.createCell(0).setCellValue(getString(R.string.done_by));
            rowUserName.getCell(0).setCellStyle(cellStyle_header);
            rowUserName.createCell(1).setCellValue(username);
            sheet.setColumnWidth(1, 3000);

            //Todo Adding Stock Load Location
            HSSFRow rowStockLoad = sheet.createRow(4);
            sheet.setColumnWidth(0, 3000);
            // This label is fixed English text, unlike its neighbours, which come from string
            // resources.
            rowStockLoad.createCell(0).setCellValue("Stock Loaded From");
            rowStockLoad.getCell(0).setCellStyle(cellStyle_header);
            rowStockLoad.createCell(1).setCellValue(stockloc);
            sheet.setColumnWidth(1, 3000);

            //Todo Adding Location
            HSSFRow rowLocation = sheet.createRow(5);
            sheet.setColumnWidth(0, 3000);
            rowLocation.createCell(0).setCellValue(getString(R.string.location));
            rowLocation.getCell(0).setCellStyle(cellStyle_header);
            rowLocation.createCell(1).setCellValue(gpsLocation);
            sheet.setColumnWidth(1, 3000);

            //Todo Adding Total Stock
            HSSFRow rowTStock = sheet.createRow(6);
            sheet.setColumnWidth(0, 3000);
            rowTStock.createCell(0).setCellValue(getString(R.string.total_stock));
            rowTStock.getCell(0).setCellStyle(cellStyle_header);
            // Total stock is written as the text from the extra, not as a number.
            rowTStock.createCell(1).setCellValue(tstock);
            sheet.setColumnWidth(1, 3000);

            // Row 7 packs the summary into label/value pairs across columns 0 to 13: found,
            // missing, extra, mismatch and the three zone counts.
            HSSFRow rowExcel = sheet.createRow(7);
            sheet.setColumnWidth(0, 3000);
            rowExcel.createCell(0).setCellValue(getString(R.string.found));
            rowExcel.getCell(0).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(1, 3000);
            rowExcel.createCell(1).setCellValue(found);

            //Todo Adding Missing Stock Count
            sheet.setColumnWidth(2, 3000);
            rowExcel.createCell(2).setCellValue(getString(R.string.missing));
            rowExcel.getCell(2).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(3, 3000);
            rowExcel.createCell(3).setCellValue(missing);

            //Todo Adding Extra Stock Count
            sheet.setColumnWidth(4, 3000);
            rowExcel.createCell(4).setCellValue(getString(R.string.extra));
            rowExcel.getCell(4).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(5, 3000);

            // With the feature off the extra value is a dash, as on screen.
            if (!IceAdvance.isExtraMismatch)
            {
                rowExcel.createCell(5).setCellValue("-");
            }
            else
            {
                rowExcel.createCell(5).setCellValue(extra);
            }

            //Todo Adding Mismatch Stock Count
            sheet.setColumnWidth(6, 3000);
            rowExcel.createCell(6).setCellValue(getString(R.string.mismatch));
            rowExcel.getCell(6).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(7, 3000);
            if (!IceAdvance.isExtraMismatch)
            {
                rowExcel.createCell(7).setCellValue("-");
            }
            else
            {
                // When extra/mismatch is enabled but the mismatch status preference is false,
                // column 7 stays empty. The count is this report's, as shown on screen.
                if (PrefUtils.getMismatchStatus(this))
                {
                    rowExcel.createCell(7).setCellValue(mismatch);
                }
            }

            //Todo Adding Scanned Zones
            sheet.setColumnWidth(8, 3000);
            rowExcel.createCell(8).setCellValue(getString(R.string.w_scanned_zone));
            rowExcel.getCell(8).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(9, 3000);
            // Zone counts are ints, so these value cells are numeric, unlike the string counts
            // before them.
            rowExcel.createCell(9).setCellValue(scanCount);

            //Todo Adding Defined Zones
            sheet.setColumnWidth(10, 3000);
            rowExcel.createCell(10).setCellValue(getString(R.string.t_define_zones));
            rowExcel.getCell(10).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(11, 3000);
            rowExcel.createCell(11).setCellValue(defineCount);

            //Todo Adding Extra Zones
            sheet.setColumnWidth(12, 3000);
            rowExcel.createCell(12).setCellValue(getString(R.string.extra_scanned_zones));
            rowExcel.getCell(12).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(13, 3000);
            rowExcel.createCell(13).setCellValue(extraCount);

            //Todo Scanning Time
            HSSFRow rowScanTime = sheet.createRow(8);
            // Row 8 holds the scan time; row 9 is created empty and row 10 is never created,
            // giving two blank lines before the table.
            rowScanTime.createCell(0).setCellValue("Total time taken");
            rowScanTime.getCell(0).setCellStyle(cellStyle_header);
            rowScanTime.createCell(1).setCellValue(timeTaken);

            sheet.createRow(9);

            HSSFRow row = null;
            HSSFCell cell = null;
            // The table header goes in row 11; after each write, row_count points at the next free
            // row.
            int row_count = 11;

            HSSFRow row_stock = null;
            row_stock = sheet.createRow(row_count);
            row_stock.createCell(0).setCellValue(getString(R.string.stock_menu));
            row_stock.getCell(0).setCellStyle(cellStyle_header);
            sheet.setColumnWidth(0, 3000);
            row_count++;

            // Headings go one column right of their list index, e.g. index 0 ("Serial No.") lands
            // in column 1, leaving column 0 for the type label.
            for (int i = 1; i <= permissionListHeader.size(); i++)
            {
                row_stock.createCell(i).setCellValue(permissionListHeader.get(i - 1));
                row_stock.getCell(i).setCellStyle(cellStyle_header);
                sheet.setColumnWidth(i, 3000);
            }

            // Missing items are written for every report. Each row holds the type label, then
            // serial, description, category, quantity, price, gross weight, location, zone and
            // remarks. E.g. with 3 missing, 2 extra and 1 mismatch items and the feature on, item
            // rows are 12 to 17 and the footer lands in row 18.
            for (MismatchTags items : missingList)
            {
                row = sheet.createRow(row_count);

                cell = row.createCell(0);
                // Column 0 tells which list a row came from, since all three lists share one
                // table.
                cell.setCellValue("Missing");

                cell = row.createCell(1);
                cell.setCellValue(items.getIc());

                cell = row.createCell(2);
                cell.setCellValue(items.getDsc());

                cell = row.createCell(3);
                cell.setCellValue(items.getCat());

                cell = row.createCell(4);
                cell.setCellValue(items.getQty());

                cell = row.createCell(5);
                // Columns 5 to 9 carry the decimal format defined above.
                cell.setCellStyle(cs);
                cell.setCellValue(items.getPrc());

                cell = row.createCell(6);
                cell.setCellStyle(cs);
                cell.setCellValue(items.getWt());

                cell = row.createCell(7);
                cell.setCellStyle(cs);
                cell.setCellValue(items.getAl());

                cell = row.createCell(8);
                cell.setCellStyle(cs);
                cell.setCellValue(items.getZone());

                cell = row.createCell(9);
                cell.setCellStyle(cs);
                cell.setCellValue(items.getRms());

                row_count++;
            }

            HSSFRow rowExtra;
            HSSFCell cellExtra;
            // Extra and mismatch rows are written only with the feature on; otherwise the table
            // ends after the missing rows, even though both lists were fetched.
            if (IceAdvance.isExtraMismatch)
            {
                for (MismatchTags items : extraList)
                {
                    rowExtra = sheet.createRow(row_count);

                    cellExtra = rowExtra.createCell(0);
                    cellExtra.setCellValue("Extra");

                    cellExtra = rowExtra.createCell(1);
                    cellExtra.setCellValue(items.getIc());

                    cellExtra = rowExtra.createCell(2);
                    cellExtra.setCellValue(items.getDsc());

                    cellExtra = rowExtra.createCell(3);
                    cellExtra.setCellValue(items.getCat());

                    cellExtra = rowExtra.createCell(4);
                    cellExtra.setCellValue(items.getQty());

                    cellExtra = rowExtra.createCell(5);
                    cellExtra.setCellStyle(cs);
                    cellExtra.setCellValue(items.getPrc());

                    cellExtra = rowExtra.createCell(6);
                    cellExtra.setCellStyle(cs);
                    cellExtra.setCellValue(items.getWt());

                    cellExtra = rowExtra.createCell(7);
                    cellExtra.setCellStyle(cs);
                    cellExtra.setCellValue(items.getAl());

                    cellExtra = rowExtra.createCell(8);
                    cellExtra.setCellStyle(cs);
                    cellExtra.setCellValue(items.getZone());

                    cellExtra = rowExtra.createCell(9);
                    cellExtra.setCellStyle(cs);
                    cellExtra.setCellValue(items.getRms());

                    row_count++;
                }

                // Mismatch rows follow the extra rows and use the same column order.
                for (MismatchTags items : mismatchList)
                {
                    rowExtra = sheet.createRow(row_count);

                    cell = rowExtra.createCell(0);
                    cell.setCellValue("Mismatch");

                    cell = rowExtra.createCell(1);
                    cell.setCellValue(items.getIc());

                    cell = rowExtra.createCell(2);
                    cell.setCellValue(items.getDsc());

                    cell = rowExtra.createCell(3);
                    cell.setCellValue(items.getCat());

                    cell = rowExtra.createCell(4);
                    cell.setCellValue(items.getQty());

                    cell = rowExtra.createCell(5);
                    cell.setCellStyle(cs);
                    cell.setCellValue(items.getPrc());

                    cell = rowExtra.createCell(6);
                    cell.setCellStyle(cs);
                    cell.setCellValue(items.getWt());

                    cell = rowExtra.createCell(7);
                    cell.setCellStyle(cs);
                    cell.setCellValue(items.getAl());

                    cell = rowExtra.createCell(8);
                    cell.setCellStyle(cs);
                    cell.setCellValue(items.getZone());

                    cell = rowExtra.createCell(9);
                    cell.setCellStyle(cs);
                    cell.setCellValue(items.getRms());

                    row_count++;
                }
            }

            // The footer goes right after the last item row, or in row 12 when all written lists
            // are empty.
            HSSFRow rowFooter = sheet.createRow(row_count);
            rowFooter.createCell(0).setCellValue(getString(R.string.report_generated_by));

            // The whole workbook is built in memory and reaches the file only in this one write.
            workbook.write(fos);
        }
        catch (Exception e)
        {
            // Any failure is logged and reported with a toast posted to the UI thread, since this
            // runs on a background thread. The return skips the scan and mail steps, while the
            // finally block still closes the stream.
            e.printStackTrace();
            System.out.println("@@@exception1=" + e.getMessage());
            System.out.println("@@@exception2=" + e.getLocalizedMessage());
            System.out.println("@@@exception3=" + e.getCause());
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Report could not be saved", Toast.LENGTH_SHORT).show());
            return;
        }
        finally
        {
            // Runs after success and failure alike; a stream that never opened is null and is
            // skipped.
            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    System.out.println("@@@exception1=" + e.getMessage());
                    System.out.println("@@@exception2=" + e.getLocalizedMessage());
                    System.out.println("@@@exception3=" + e.getCause());
                }
            }
        }

        // The same path the stream wrote to, passed to SingleMediaScanner and then to the mail
        // step.
        String path = dir + File.separator + timeStamp;
        new SingleMediaScanner(this, new File(path));

        // This method runs on SaveReportThread, so the toast and mail steps go back to the UI
        // thread. They run only when writing succeeded; a failed write shows a message and returns above.
        runOnUiThread(() ->
        {
            Toast.makeText(getApplicationContext(), "Saved in " + path, Toast.LENGTH_SHORT).show();
            stockConfigureMail(path);
        });
    }

    /**
     * Sends the saved report by the mail method stored in preferences, or falls back to
     * stockSendMail when none is stored. The path from saveSTCHCKReport is always non-null; a null
     * path only shows a prompt to save first.
     */
    public void stockConfigureMail(String path)
    {
        if (PrefUtils.getMailMethod(this) != null)
        {
            if (path != null)
            {
                multiple_files.clear();
                // The report is added as a file URI; send_files below carries its string form to
                // the mail service.
                multiple_files.add(Uri.parse("file:///" + path));
                String subject = getString(R.string.stock_check_report);
                String body = getString(R.string.hi) + "\n";
                // With the feature off, Extra and Mismatch read as dashes, matching the screen and
                // the sheet; the rest of the body is the same in both branches.
                body = IceAdvance.isExtraMismatch ?
                        body.concat(getString(R.string.s_please_find_stock_check_sreport) + "\n") +
                                "Date: " + date + "\n" +
                                "Done By: " + username + "\n" +
                                "Location: " + gpsLocation + "\n" +
                                "Total Stock: " + tstock + "\n" +
                                "Found: " + found + "\n" +
                                "Missing: " + missing + "\n" +
                                "Extra: " + extra + "\n" +
                                "Mismatch: " + mismatch + "\n" +
                                "Total time taken: " + timeTaken + "\n\n\n\n" +
                                getString(R.string.report_generated_by) :
                        body.concat(getString(R.string.s_please_find_stock_check_sreport) + "\n") +
                                "Date: " + date + "\n" +
                                "Done By: " + username + "\n" +
                                "Location: " + gpsLocation + "\n" +
                                "Total Stock: " + tstock + "\n" +
                                "Found: " + found + "\n" +
                                "Missing: " + missing + "\n" +
                                "Extra: " + "-" + "\n" +
                                "Mismatch: " + "-" + "\n" +
                                "Total time taken: " + timeTaken + "\n\n\n\n" +
                                getString(R.string.report_generated_by);
                // body is reassigned above and so cannot be captured directly; the anonymous
                // threads below need this final copy.
                final String finalBody = body;

                ArrayList<String> send_files = new ArrayList<>();

                for (Uri uri : multiple_files)
                {
                    send_files.add(uri.toString());
                }

                // The stored method picks the sender: "alert" and "gmail" choose those services,
                // and any other non-null value uses EmailMailService, which also takes host and
                // port from preferences.
                if (PrefUtils.getMailMethod(this).equals("alert"))
                {
                    // Sending runs on a new thread because network I/O on the main thread throws
                    // NetworkOnMainThreadException. Errors are logged here; the sender shows the
                    // user an error dialog.
                    Thread sendMailThread = new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                Debug.e("Tagit Host:");
                                AlertMailService sender = new AlertMailService(StockReportActivity.this,
                                        PrefUtils.getEmailTo(StockReportActivity.this),
                                        PrefUtils.getEmailCc(StockReportActivity.this),
                                        subject, finalBody, send_files);
                                // The inner catch covers the send itself; the outer one covers
                                // building the sender.
                                try
                                {
                                    sender.sendAuthenticated();
                                }
                                catch (Exception e)
                                {
                                    Log.e("asdf", "Failed sending email.", e);
                                }
                            }
                            catch (Exception e)
                            {
                                Log.e("SendMail", e.getMessage(), e);
                            }
                        }
                    };
                    sendMailThread.start();
                }
                else if (PrefUtils.getMailMethod(this).equals("gmail"))
                {
                    // Same thread pattern as the alert branch, but this sender also takes the
                    // stored sender address and password.
                    Thread sendMailThread = new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                Debug.e("Gmail Host:");
                                GmailMailService sender = new GmailMailService(StockReportActivity.this,
                                        PrefUtils.getEmailFrom(StockReportActivity.this),
                                        PrefUtils.getEmailPassword(StockReportActivity.this),
                                        PrefUtils.getEmailTo(StockReportActivity.this),
                                        PrefUtils.getEmailCc(StockReportActivity.this),
                                        subject, finalBody, send_files);
                                try
                                {
                                    sender.sendAuthenticated();
                                }
                                catch (Exception e)
                                {
                                    Log.e("asdf", "Failed sending email.", e);
                                }
                            }
                            catch (Exception e)
                            {
                                Log.e("SendMail", e.getMessage(), e);
                            }
                        }
                    };
                    sendMailThread.start();
                }
                else
                {
                    // Any other method value lands here; this sender needs the host and port as
                    // well as the credentials.
                    Thread sendMailThread = new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                Debug.e("Email Host:");
                                EmailMailService sender = new EmailMailService(StockReportActivity.this,
                                        PrefUtils.getEmailHost(StockReportActivity.this),
                                        PrefUtils.getEmailFrom(StockReportActivity.this),
                                        PrefUtils.getEmailPassword(StockReportActivity.this),
                                        PrefUtils.getEmailPort(StockReportActivity.this),
                                        PrefUtils.getEmailTo(StockReportActivity.this),
                                        PrefUtils.getEmailCc(StockReportActivity.this),
                                        subject, finalBody, send_files);
                                try
                                {
                                    sender.sendAuthenticated();
                                }
                                catch (Exception e)
                                {
                                    Log.e("asdf", "Failed sending email.", e);
                                }
                            }
                            catch (Exception e)
                            {
                                Log.e("SendMail", e.getMessage(), e);
                            }
                        }
                    };
                    sendMailThread.start();
                }
            }
            else
            {
                Toast.makeText(this, getString(R.string.s_please_save_stock_check_toshare), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // With no stored mail method, the file is handed to another app through a send intent
            // instead.
            stockSendMail(path);
        }
    }

    /**
     * Opens the file-name dialog that starts the save. The timestamp suffix is made first and
     * stored, so the name shown here and the saved file's name agree.
     */
    public void displayAlertDialog()
    {
        // Locale.US keeps the digits ASCII whatever the device language, and the time uses hyphens
        // rather than colons so the text is usable in a file name.
        systemExcelDatefilename = "_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US).format(new Date());
        final QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(StockReportActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.save_custom_dialog, null);
        qustomDialogBuilder.setCustomView(view, this);
        qustomDialogBuilder.setTitle(getString(R.string.t_stock_check_report));

        final EditText filename = view.findViewById(R.id.file_name_materialEditText);
        final TextView fileNameTimButton = view.findViewById(R.id.time_stamp_name);
        // Shows the fixed tail of the name after the input field, i.e. the suffix plus ".xls".
        fileNameTimButton.setText(systemExcelDatefilename + ".xls");
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        // Focus on the name field plus SOFT_INPUT_STATE_VISIBLE below opens the keyboard together
        // with the dialog.
        filename.requestFocus();

        // Cancel runs no action, so nothing is saved or sent.
        qustomDialogBuilder.setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) ->
        {
        });

        qustomDialogBuilder.setPositiveButton(getString(R.string.save), (dialog, which) ->
        {
            // An empty name shows a warning and saves nothing; any non-empty text is accepted as
            // typed.
            if (filename.getText().toString().length() != 0)
            {
                // Touches stay blocked until SaveReportThread clears the flag after the save
                // returns.
                pbLoading.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The workbook build and file write run off the UI thread; the thread reads the
                // field's text when it runs.
                Thread sendMailThread = new SaveReportThread(StockReportActivity.this, filename);
                sendMailThread.start();
            }
            else
            {
                new SweetAlertDialog(StockReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.s_no_filename))
                        .setContentText(getString(R.string.s_please_enter_filename))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        });

        final AlertDialog builder = qustomDialogBuilder.create();
        final Window dialogWindow = builder.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        builder.show();
    }

    /**
     * Share fallback when no mail method is stored: opens an email-type send intent with the
     * report attached through the app's FileProvider.
     */
    public void stockSendMail(String filepath)
    {
        if (filepath != null)
        {

            // This local list hides the field of the same name, so the field is left untouched
            // here.
            ArrayList<Uri> multiple_files = new ArrayList<>();

            multiple_files.clear();
            multiple_files.add(Uri.parse("file:///" + filepath));

            ArrayList<Uri> uris = new ArrayList<>();
            for (int i = 0; i < multiple_files.size(); i++)
            {
                Uri uri = FileProvider.getUriForFile(StockReportActivity.this, "com.solravia.iceadvance.provider", new File(multiple_files.get(i).getPath()));
                uris.add(uri);
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // message/rfc822 limits the choice to apps that handle email.
            intent.setType("message/rfc822");
            // EXTRA_STREAM takes a list here because the action is ACTION_SEND_MULTIPLE.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.stock_check_report));
            String text = getString(R.string.hi) + "\n";

            // The same body as in stockConfigureMail, with dashes for Extra and Mismatch when the
            // feature is off.
            text = IceAdvance.isExtraMismatch ?
                    text.concat(getString(R.string.s_please_find_stock_check_sreport) + "\n") +
                            "Date: " + date + "\n" +
                            "Done By: " + username + "\n" +
                            "Location: " + gpsLocation + "\n" +
                            "Total Stock: " + tstock + "\n" +
                            "Found: " + found + "\n" +
                            "Missing: " + missing + "\n" +
                            "Extra: " + extra + "\n" +
                            "Mismatch: " + mismatch + "\n" +
                            "Total time taken: " + timeTaken + "\n\n\n\n" +
                            getString(R.string.report_generated_by) :
                    text.concat(getString(R.string.s_please_find_stock_check_sreport) + "\n") +
                            "Date: " + date + "\n" +
                            "Done By: " + username + "\n" +
                            "Location: " + gpsLocation + "\n" +
                            "Total Stock: " + tstock + "\n" +
                            "Found: " + found + "\n" +
                            "Missing: " + missing + "\n" +
                            "Extra: " + "-" + "\n" +
                            "Mismatch: " + "-" + "\n" +
                            "Total time taken: " + timeTaken + "\n\n\n\n" +
                            getString(R.string.report_generated_by);

            intent.putExtra(Intent.EXTRA_TEXT, text);

            startActivity(intent);
        }
        else
        {
            // A null path only prompts the user to save the report first.
            Toast.makeText(this, R.string.s_please_save_stock_check_toshare, Toast.LENGTH_SHORT).show();
        }
    }
}

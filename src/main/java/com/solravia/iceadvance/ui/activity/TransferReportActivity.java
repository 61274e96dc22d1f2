/*
 * Shows the items moved between two locations on a given date, and saves them as an .xls report
 * that can be shared by email. Loading is a chain of three Retrofit calls started from onCreate.
 * getSavedMappings fetches a client mapping, getItemCodes then fetches the item codes for the
 * transfer, and getTransferedList posts both to get item details, which fill tempsoldList and the
 * three running totals. Saving starts from the floating button: displayAlertDialog stamps a time
 * suffix and asks for a name, saveTransferReport writes the workbook from tempsoldList and records
 * its path, and stockSendMail shares that file. These steps share the list, the totals and the
 * saved path as fields, so a report holds whatever rows had arrived when Save was pressed.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.GetSoldItemsHolder;
import com.solravia.iceadvance.holders.MainTransferHolder;
import com.solravia.iceadvance.holders.MissingTags;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.adapter.TransferredAdapter;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started with extras TID, o_date and isReceived, plus string extras fromloc and loc; onCreate
 * reads the extras bundle with no null check, so the starting Intent must carry extras.
 */
public class TransferReportActivity extends Activity {

    private FloatingActionButton send_mail;
    private TextView total_sold_gw, total_sold_pw, total_sold_cp, frm_to_loc;
    private ListView sold_list;
    /**
     * Rows shown in the list and written to the report; only getTransferedList fills it, and it
     * appends, so the list must start empty for the totals and the report to match.
     */
    private ArrayList<CloudHolder> tempsoldList = new ArrayList<>();
    private HashMap<String, MissingTags> stock_map = new HashMap<String, MissingTags>();
    private TransferredAdapter soldAdapter;
    /**
     * Running totals of gross weight, net weight and tag price over tempsoldList; as float fields
     * all three start at 0, and getTransferedList only adds to them, never resets them.
     */
    private float t_s_gw, t_s_pw, t_s_cp = 0;
    private String to_loc = new String();
    private String from_loc = new String();
    private String TID = new String();
    private Gson gson = new Gson();
    APICall apiCall;
    private static final String NEW_LINE_SEPARATOR = "\n";
    private static final String COMMA_DELIMITER = ",";
    private String foldername;
    /**
     * An underscore plus a timestamp, set each time the save dialog opens, so the suffix records
     * when the dialog was shown rather than when Save was tapped.
     */
    private String systemExcelDatefilename = new String();
    ArrayList<Uri> multiple_files = new ArrayList<>();
    private JsonObject jsonObject = new JsonObject();
    private AlertDialog spotAlertDialogsyncsrdBT;
    /**
     * Client mapping from the counter server, sent as the map of the item-details request.
     */
    private HashMap<String, String> savedMaps = new HashMap<>();
    private List<String> soldItemList = new ArrayList<>();
    /**
     * Gathers the path of every report saved while this activity lives; the share methods use only
     * stockExcel_filename.
     */
    private List<String> file_name_array = new ArrayList<>();
    /**
     * Path of the last report that saved; null until one has, which is what the share methods
     * check before building an Intent.
     */
    private String stockExcel_filename;
    private File stock_tagDirectory;
    private View alertLayout;
    /**
     * Picks the Received or Transferred wording, folder and sheet name throughout this class.
     */
    private boolean IsReceive = false;
    private PrefUtils preferences = new PrefUtils();
    /**
     * Item codes from getItemCodes, replaced on each response and sent in the item-details
     * request.
     */
    private List<String> itemCodeList = new ArrayList<>();
    /**
     * Transfer date from the Intent, passed as the Date parameter of two requests and printed in
     * the first report row.
     */
    private String o_date = new String();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any request, since getSavedMappings at the end of onCreate uses it at once.
        apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        Bundle values = getIntent().getExtras();
        TID = values.getString("TID");
        o_date = values.getString("o_date");
        IsReceive = values.getBoolean("isReceived");
        setContentView(R.layout.transfer_report_items);

        from_loc = getIntent().getStringExtra("fromloc");
        to_loc = getIntent().getStringExtra("loc");

        frm_to_loc = (TextView) findViewById(R.id.frm_to_loc);
        // Shown as to_loc >> from_loc; the report columns and the item-codes query keep this
        // order, so to_loc is sent as FromLocation.
        frm_to_loc.setText(to_loc + " >> " + from_loc);
        total_sold_gw = (TextView) findViewById(R.id.total_sold_grwt);
        total_sold_pw = (TextView) findViewById(R.id.total_sold_prwt);
        total_sold_cp = (TextView) findViewById(R.id.total_sold_cpr);
        send_mail = (FloatingActionButton) findViewById(R.id.send_mail);
        sold_list = (ListView) findViewById(R.id.sold_listview);
        soldAdapter = new TransferredAdapter(TransferReportActivity.this, R.id.sold_tag_id, tempsoldList);

        sold_list.setAdapter(soldAdapter);

        // One loading indicator shared by getSavedMappings and getTransferedList.
        spotAlertDialogsyncsrdBT = new SpotsDialog(this, "Loading", R.style.SpotsDialogDefault);

        spotAlertDialogsyncsrdBT.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back-key release, so the loading dialog cannot be dismissed by Back
                // while a request runs; every other key returns false and keeps its default
                // handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                    return true;
                }
                return false;
            }
        });

        send_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAlertDialog();
            }
        });
        // On a fresh activity the list is empty here, so the list and the totals show zero until
        // the requests complete.
        tempsoldList.clear();
        soldAdapter = new TransferredAdapter(TransferReportActivity.this, R.id.sold_tag_id, tempsoldList);
        sold_list.setAdapter(soldAdapter);
        soldAdapter.notifyDataSetChanged();
        total_sold_gw.setText("" + t_s_gw);
        total_sold_pw.setText("" + t_s_pw);
        total_sold_cp.setText("" + t_s_cp);

        // Starts the loading chain; each later request is issued only from the success path of the
        // one before.
        getSavedMappings();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //dialog asking for the transfer report file name
    public void displayAlertDialog() {

        // The suffix has the form _yyyy_MM_dd HH-mm-ss, so the space and hyphens become part of
        // the file name.
        systemExcelDatefilename = "_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss").format(new Date());
        final QustomDialogBuilder builder = new QustomDialogBuilder(this);
        alertLayout = getLayoutInflater().inflate(R.layout.save_custom_dialog, null);
        builder.setCustomView(alertLayout, TransferReportActivity.this);
        final EditText filename = (EditText) alertLayout.findViewById(R.id.file_name_materialEditText);
        if (IsReceive) {
            builder.setTitle("Received");
            builder.setMessage("Tags can be save as a time-stamped\n file in:'/Tagit Ice/Received'\n");
        } else {
            builder.setTitle("Transferred");
            builder.setMessage("Tags can be save as a time-stamped\n file in:'/Tagit Ice/Transferred'\n");
        }

        builder.setTitleColor(getResources().getColor(R.color.red));
        builder.setDividerColor(getResources().getColor(R.color.red));
        builder.setCancelable(true);
        filename.requestFocus();
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Passes the typed name as entered; an empty name still saves, giving a file named
                // by the timestamp suffix alone plus .xls.
                saveTransferReport(filename.getText().toString());


            }
        });

        AlertDialog dialog = builder.create();
        // Shows the keyboard with the dialog so the focused name field can be typed into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    public void saveTransferReport(String file_name) {

        foldername = "Tagit Ice";
        String filename = new String();
        String receivedOrTransferredFiles;
        if (IsReceive) {
            receivedOrTransferredFiles = "Received";
        } else {
            receivedOrTransferredFiles = "Transferred";
        }
        // For a typed name report the file becomes report, then the suffix from
        // displayAlertDialog, then .xls.
        filename = file_name + systemExcelDatefilename + ".xls";
        HSSFWorkbook hssfWorkbook = null;
        // The report folder is Tagit Ice/Received or Tagit Ice/Transferred under the external
        // storage root.
        stock_tagDirectory = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + foldername
                        + File.separator
                        + receivedOrTransferredFiles
                        + File.separator);
        // The result of mkdirs is not checked. If the folder is missing, the FileOutputStream
        // constructor throws and the catch below logs it and tells the user.
        stock_tagDirectory.mkdirs();
        FileOutputStream output_file = null;
        try {

            // Opening the stream creates or truncates the file before the workbook is built; if
            // the folder is missing this throws into the catch below.
            output_file = new FileOutputStream(stock_tagDirectory + File.separator + filename);


            // HSSFWorkbook writes the binary .xls format, matching the extension given to the
            // file.
            hssfWorkbook = new HSSFWorkbook();
            HSSFSheet hssfSheet = null;
            if (!IsReceive) {
                hssfSheet = hssfWorkbook.createSheet("Transferred");
            } else {
                hssfSheet = hssfWorkbook.createSheet("Received");
            }
            CellStyle style = hssfWorkbook.createCellStyle();
            Font font = hssfWorkbook.createFont();
            // font1 is one font object shared by headerStyle, headerStyleleft and
            // headerStyleright, so setting it again further down changes all three.
            HSSFFont font1 = hssfWorkbook.createFont();

            font.setBoldweight(Font.BOLDWEIGHT_BOLD);
            style.setFont(font);


            CellStyle headerStyle = hssfWorkbook.createCellStyle();
            headerStyle.setAlignment(CellStyle.ALIGN_CENTER);

            font1.setFontName("Arial");
            font1.setFontHeightInPoints((short) 11);
            font1.setBoldweight(Font.BOLDWEIGHT_BOLD);
            headerStyle.setFont(font1);

            //fill colour for the header cells
            headerStyle.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            headerStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

            // The style used on every header cell below: bold 11-point Arial on a pale blue fill,
            // with default alignment.
            CellStyle headerStyleleft = hssfWorkbook.createCellStyle();

            font1.setFontName("Arial");
            font1.setFontHeightInPoints((short) 11);
            font1.setBoldweight(Font.BOLDWEIGHT_BOLD);
            headerStyleleft.setFont(font1);

            headerStyleleft.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
            headerStyleleft.setFillPattern(CellStyle.SOLID_FOREGROUND);

            CellStyle headerStyleright = hssfWorkbook.createCellStyle();

            font1.setFontName("Arial");
            font1.setFontHeightInPoints((short) 11);
            font1.setBoldweight(Font.BOLDWEIGHT_BOLD);
            headerStyleright.setFont(font1);


            //thin-bordered cell style
            CellStyle cs = hssfWorkbook.createCellStyle();
            cs.setBorderBottom(CellStyle.BORDER_THIN);
            cs.setBorderTop(CellStyle.BORDER_THIN);
            cs.setBorderRight(CellStyle.BORDER_THIN);
            cs.setBorderLeft(CellStyle.BORDER_THIN);

            //code used to apply number values as floating value formate
            DataFormat df = hssfWorkbook.createDataFormat();
            CellStyle as = hssfWorkbook.createCellStyle();
            // The pattern 0.0### shows at least one and at most four decimals, so 2 prints as 2.0
            // and 1.23456 as 1.2346.
            as.setDataFormat(df.getFormat("0.0###"));
            // Row 0 holds only the transfer date.
            HSSFRow row = hssfSheet.createRow((short) 0);
            row.createCell(0).setCellValue("Date : " + o_date);
            Cell cell = row.getCell((short) 0);
            cell.setCellStyle(headerStyleleft);
            // Column widths are in 1/256 of a character, so 5000 is roughly 19 characters and 3000
            // roughly 11.
            hssfSheet.setColumnWidth(0, 5000);
            // Row 1 holds the six column headers that the item rows below follow.
            row = hssfSheet.createRow((short) 1);
            row.createCell(0).setCellValue("Item Code");
            cell = row.getCell((short) 0);
            cell.setCellStyle(headerStyleleft);
            hssfSheet.setColumnWidth(0, 5000);
            row.createCell(1).setCellValue("From Location");
            cell = row.getCell((short) 1);
            cell.setCellStyle(headerStyleleft);
            hssfSheet.setColumnWidth(1, 3000);
            row.createCell(2).setCellValue("To Location");
            cell = row.getCell((short) 2);
            cell.setCellStyle(headerStyleleft);
            hssfSheet.setColumnWidth(2, 3000);
            row.createCell(3).setCellValue("Gross wt");
            cell = row.getCell((short) 3);
            cell.setCellStyle(headerStyleleft);
            hssfSheet.setColumnWidth(3, 3000);
            row.createCell(4).setCellValue("Pure wt");
            cell = row.getCell((short) 4);
            cell.setCellStyle(headerStyleleft);
            hssfSheet.setColumnWidth(4, 3000);
            row.createCell(5).setCellValue("Cost Price");
            cell = row.getCell((short) 5);
            cell.setCellStyle(headerStyleleft);
            hssfSheet.setColumnWidth(5, 3000);

            // Item rows start at index 2, under the date row and the header row.
            int loc = 2;
            for (CloudHolder cloudHolder : tempsoldList) {
                row = hssfSheet.createRow(loc);
                row.createCell(0).setCellValue(cloudHolder.getItem_Code());
                // Each row puts to_loc under From Location and from_loc under To Location, the
                // same order as the title set in onCreate.
                row.createCell(1).setCellValue(to_loc);
                row.createCell(2).setCellValue(from_loc);
                cell = row.createCell(3);
                // The three number columns use the decimal format above and take raw values from
                // the holder's getters.
                cell.setCellStyle(as);
                cell.setCellValue(cloudHolder.getGross_Wt());

                cell = row.createCell(4);
                cell.setCellStyle(as);
                cell.setCellValue(cloudHolder.getNet_Wt());

                cell = row.createCell(5);
                cell.setCellStyle(as);
                cell.setCellValue(cloudHolder.getTag_Price());
                loc++;
                }
                // The footer goes two rows below the next free index: with three items the rows
                // are 2, 3 and 4, loc ends at 5 and the footer lands in row 7, leaving rows 5 and
                // 6 empty; with no items it lands in row 4.
                row = hssfSheet.createRow(loc + 2);
                row.createCell(0).setCellValue(getString(R.string.report_generated_by));


            hssfWorkbook.write(output_file);
            // stockExcel_filename is set only after write returns. If creating or writing the file
            // throws, it keeps the path of the last report that succeeded, or stays null if none
            // has. The catch below then returns before stockSendMail runs.
            String file_path = stockExcel_filename = stock_tagDirectory + File.separator + filename;
            // Kept in a growing list as well as in stockExcel_filename, which the share step
            // reads.
            file_name_array.add(file_path);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TransferReportActivity.this, "Could not save the report!", Toast.LENGTH_SHORT).show();
            // Returning here skips the success toast and the share step; the finally block still
            // closes the stream.
            return;
        } finally {
            // Runs on success and on failure; an error while flushing or closing is only printed,
            // not shown to the user.
            try {
                if (output_file != null) {
                    output_file.flush();
                    output_file.close();

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final String finalFileName = filename;
        // When called from the Save button this is already the UI thread, so the runnable runs at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TransferReportActivity.this, "Saved in " + stock_tagDirectory + File.separator + finalFileName, Toast.LENGTH_SHORT).show();
                // Opens the share step straight after saving, using the path just recorded.
                stockSendMail(stockExcel_filename);
            }
        });
    }

    /**
     * Builds the same email Intent as stockSendMail but attaches a plain file Uri instead of a
     * FileProvider content Uri; it reads the field through this rather than its parameter and does
     * nothing when no report has been saved.
     */
    public void stockSendMails(String stockExcel_filename) {
        if (this.stockExcel_filename != null) {
            multiple_files.clear();
            Uri pth = Uri.parse("file:///" + this.stockExcel_filename);
            multiple_files.add(pth);

            // ACTION_SEND_MULTIPLE with the message/rfc822 type asks for an email-capable app that
            // takes a list of attachments, here holding one file.
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("message/rfc822");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, multiple_files);

            if (IsReceive) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Received Report");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nPlease find the Received Consolidated Report.\n\n\n\n"
                        + getString(R.string.report_generated_by));
            } else {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Transferred Report");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nPlease find the Transferred Consolidated Report.\n\n\n\n"
                        + getString(R.string.report_generated_by));
            }
            startActivity(emailIntent);
        }
    }

    /**
     * Shares the last saved report; the path comes from the field via this, not from the parameter
     * of the same name.
     */
    public void stockSendMail(final String stockExcel_filename) {
        if (this.stockExcel_filename != null) {
            multiple_files.clear();
            // The list is cleared first so it holds only the latest report.
            Uri pth = Uri.parse("file:///" + this.stockExcel_filename);
            multiple_files.add(pth);

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("message/rfc822");
            ArrayList<Uri> uris = new ArrayList<>();
            //convert the file paths to content Uris shareable through the FileProvider
            for (int k = 0; k < multiple_files.size(); k++)
                uris.add(FileProvider.getUriForFile(this, "com.solravia.iceadvance.provider", new File(multiple_files.get(k).getPath())));
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            // Subject and body follow the same Received or Transferred choice as the file name and
            // folder.
            if (IsReceive) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Received Report");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nPlease find the Received Consolidated Report.\n\n\n\n"
                        + getString(R.string.report_generated_by));
            } else {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Transferred Report");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n\nPlease find the Transferred Consolidated Report.\n\n\n\n"
                        + getString(R.string.report_generated_by));
            }
            startActivity(emailIntent);
        } else {
            // Reached only when no report has been saved yet in this activity.
            Toast.makeText(TransferReportActivity.this, "Please Save Stock To Share!", Toast.LENGTH_SHORT).show();
        }
    }


    //this function for getting the details of the transferred items
    public void getTransferedList(String[] itemCodes) {
        spotAlertDialogsyncsrdBT.show();
        GetSoldItemsHolder itemsHolder = new GetSoldItemsHolder();
        itemsHolder.setMap(savedMaps);
        itemsHolder.setIC(itemCodeList);
        String json = gson.toJson(itemsHolder);
        System.out.println("dat=" + json);
        // The date is appended as received from the Intent, without encoding.
        String url = PrefUtils.getConnectionString(this) + "/api/TagitIce/GetItemDetails?Date=" + o_date;
        apiCall.getTransferedList(url, itemsHolder).enqueue(new Callback<CloudHolder[]>() {
            @Override
            public void onResponse(Call<CloudHolder[]> call, Response<CloudHolder[]> response) {

                try {
                    Log.e("TAG", "onResponse: " + url);
                    // A null body throws here; the empty catch then leaves the list and totals as
                    // they were, and the dialog is still dismissed below.
                    for (CloudHolder cloudHolder : response.body()) {
                        // Each result is copied into a fresh holder carrying to_loc as location,
                        // from_loc as design code and a blank image URL, which is what the adapter
                        // shows.
                        CloudHolder cloudHolder1 = new CloudHolder();
                        cloudHolder1.setItem_Code(cloudHolder.getItem_Code());
                        cloudHolder1.setGross_Wt(cloudHolder.getGross_Wt());
                        cloudHolder1.setTag_Price(cloudHolder.getTag_Price());
                        cloudHolder1.setNet_Wt(cloudHolder.getNet_Wt());
                        cloudHolder1.setImg_url("");
                        cloudHolder1.setLocation_Name(to_loc);
                        cloudHolder1.setDesign_code(from_loc);
                        tempsoldList.add(cloudHolder1);
                        // Totals add per row: items with gross weights 10.5 and 2.25 add 12.75 to
                        // t_s_gw.
                        t_s_gw += cloudHolder1.getGross_Wt();
                        t_s_pw += cloudHolder1.getNet_Wt();
                        t_s_cp += cloudHolder1.getTag_Price();

                    }
                    total_sold_gw.setText("" + t_s_gw);
                    total_sold_pw.setText("" + t_s_pw);
                    total_sold_cp.setText("" + t_s_cp);
                    // A new adapter over the same list makes the ListView show the rows just
                    // added.
                    soldAdapter = new TransferredAdapter(TransferReportActivity.this, R.id.sold_tag_id, tempsoldList);

                    sold_list.setAdapter(soldAdapter);
                    soldAdapter.notifyDataSetChanged();   //---notify the adapter of updated list---
                } catch (Exception e) {
                }
                // Dismissed after both success and a caught error, so the loading indicator never
                // stays up after a response.
                spotAlertDialogsyncsrdBT.dismiss();

            }

            @Override
            public void onFailure(Call<CloudHolder[]> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(TransferReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Stock Transfer")
                        .setContentText("Problem with Server!\nPlease try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    //get the saved client mappings from tagcounter
    public void getSavedMappings() {
        // The user name is percent-encoded before being appended to the counter server's mapping
        // URL.
        spotAlertDialogsyncsrdBT.show();
        String url = PrefUtils.getTagitCounterConnectionString(this)
                + "/GetClientMapping?user_name=" + Uri.encode(preferences.getUserName(this));
        Debug.e(url);
        jsonObject = new JsonObject();
        apiCall.getSavedMappings(url).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                try {
                    spotAlertDialogsyncsrdBT.dismiss();
                    // jsonObject is rebuilt on every call and holds the map, serialized as a
                    // string, under Map.
                    jsonObject.addProperty("Map", gson.toJson(response.body()));
                    // Stored before getItemCodes runs, because getTransferedList reads it later in
                    // the chain.
                    savedMaps = response.body();
                    // Next step of the chain; it runs only when the mapping request succeeded at
                    // the network level.
                    getItemCodes();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(TransferReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    public void getItemCodes() {
        String url = PrefUtils.getConnectionString(this) + "/api/TagitIce/GetTransferedItemCode?FromLocation=" + Uri.encode(to_loc)
                + "&ToLocation=" + Uri.encode(from_loc) + "&Date=" + o_date + "&username=" + Uri.encode(preferences.getUserName(this));

        // The locations and user name are percent-encoded; in the date only spaces are escaped.
        url = url.replaceAll(" ", "%20");
        Debug.e("URL=" + url);
        // The request body is the transfer list kept in preferences as JSON, parsed back into
        // MainTransferHolder.
        MainTransferHolder mainTransferHolder = gson.fromJson(preferences.getActualTransferedList(this), MainTransferHolder.class);
        apiCall.GetTransferedItemCode(url, mainTransferHolder).enqueue(new Callback<String[]>() {
            @Override
            public void onResponse(Call<String[]> call, Response<String[]> response) {
                spotAlertDialogsyncsrdBT.dismiss();
                Log.e("TAG", "onResponse: " + call.request().url());
                // An unsuccessful status or an empty body ends the chain silently: the dialog is
                // gone, no message is shown and the list stays empty.
                if (response.isSuccessful() && response.body() != null) {
                    String[] itemCode = response.body();
                    itemCodeList.clear();
                    for (String item : itemCode) {
                        itemCodeList.add(item);
                    }
                    // Last step of the chain, issued only after itemCodeList has been refilled.
                    getTransferedList(itemCode);
                }
            }

            @Override
            public void onFailure(Call<String[]> call, Throwable t) {
                spotAlertDialogsyncsrdBT.dismiss();
                new SweetAlertDialog(TransferReportActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText("Server Encountered a problem.")
                        .setContentText("Please try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }
}

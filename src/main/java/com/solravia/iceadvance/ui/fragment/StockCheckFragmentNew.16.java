package com.solravia.iceadvance.ui.fragment;

import android.text.TextUtils;
import android.widget.Spinner;
import android.widget.Toast;
import com.google.gson.reflect.TypeToken;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;

public class StockCheckFragmentNew extends BaseFragment implements
        OnKeyDownUHFInterface {
    /**
     * Keyed by item code. Its values fill the zone column of extra and mismatch rows.
     */
    public static LinkedHashMap<String, String> remark_scan_tags;
    public static ArrayList<CloudHolder> found_tags;
    public static HashSet<ExtraHolder> extra_tags;
    public static ArrayList<CloudHolder> missing_tags;
    public static ArrayList<CloudHolder> missmatch_tags;
    /**
     * Keyed by item code, holding the scanned location shown in found, extra and mismatch rows. An
     * empty value is written as "All".
     */
    public static HashMap<String, String> locMap;
    /**
     * Keyed by item code. An entry adds a manual-move note and reason to that found row.
     */
    public static HashMap<String, ManualMoveHolder> found_moved_tgs;
    public static HashMap<String, ManualMoveHolder> mismatch_moved_tgs;
    private List<String> file_name_array;
    private String foldername, stockExcel_filename;

    private String systemExcelDatefilename;
    private ArrayList<CloudHolder> temp_quot_reportList;
    int report_size;
    private int report_batch_no;
    private File stock_tagDirectory;
    private ArrayList<String> usernameList, timeTakenList, totalTimeList;
    Spinner location_spinner;

    /**
     * Builds the stock check sheet and writes it as .xls under the app's external files folder in
     * "Stock Check". Top to bottom: title and logo, report info in rows 2 to 8, the category and
     * purity blocks, then found, missing, extra and mismatch rows, then a footer. scannedZones,
     * definedZones and extraScannedZones go to summary row 7, and cloudcnt is used only for the
     * batch check at the end.
     */
    public void saveSTCHCKReport(String report_name, int cloudcnt,
                                 int scannedZones, int definedZones, int extraScannedZones) {

        try {
            // This lookup is outside the inner try. A failure here goes to the outer catch before
            // any file is opened.
            ArrayList<CategoryHolder> catogeryelist = ValueDAO.getInstance()
                    .getFoundCategories();
            FileOutputStream fos = null;

            foldername = "Tagit Ice Advance";
            File myFilesDir = new File(context.getExternalFilesDir(foldername)
                    .getAbsolutePath());

            // The name is report_name followed by systemExcelDatefilename. Repeating both values
            // opens the same path, and FileOutputStream truncates the earlier file.
            String excelDatefilename = report_name
                    + systemExcelDatefilename + ".xls";

            stock_tagDirectory = new File(myFilesDir + File.separator
                    + "Stock Check" + File.separator);
            // mkdirs creates the Stock Check folder and any missing parents. An existing folder is
            // left as is.
            stock_tagDirectory.mkdirs();

            try {

                fos = new FileOutputStream(stock_tagDirectory + File.separator
                        + excelDatefilename);

                HSSFWorkbook hwb = new HSSFWorkbook();
                HSSFSheet sheet = hwb.createSheet("Stock Check");
                CellStyle cellStyle = hwb.createCellStyle();
                Font defaultFont = hwb.createFont();
                Font smallFont = (HSSFFont) hwb.createFont();

                defaultFont.setBoldweight(
                        HSSFFont.BOLDWEIGHT_BOLD);
                cellStyle.setFont(defaultFont);

                HSSFCell cellB = null;
                // Column contract: the order of these checks fixes the column order, and each of
                // the four row loops below repeats the same checks in the same order, with p += 1
                // per enabled field. A field added here must be added at the same position in
                // every loop, or all later columns shift under the wrong headers.
                List<String> cloudheaderList = new ArrayList<>();

                if (prefUtils.getSerialNoCheck(context))
                    cloudheaderList.add(prefUtils.getSerialNo(context));
                if (prefUtils.getDescriptionCheck(context))
                    cloudheaderList.add(prefUtils.getEdiDescription(context));
                if (prefUtils.getCategoryCheck(context))
                    cloudheaderList.add(prefUtils.getEditCategory(context));
                if (prefUtils.getqtyCheck(context))
                    cloudheaderList.add(prefUtils.getEditQuantity(context));
                if (prefUtils.getpriceCheck(context))
                    cloudheaderList.add(prefUtils.getEditPrice(context));
                if (prefUtils.getgrwtCheck(context))
                    cloudheaderList.add(prefUtils.getEditGrossWeight(context));
                if (prefUtils.getnetwtCheck(context))
                    cloudheaderList.add(prefUtils.getEditNetWeight(context));
                if (prefUtils.getdiawtCheck(context))
                    cloudheaderList.add(prefUtils.getEditDiaWeight(context));
                if (prefUtils.getstwtCheck(context))
                    cloudheaderList.add(prefUtils.getEditStWeight(context));
                if (prefUtils.getgowtCheck(context))
                    cloudheaderList.add(prefUtils.getEditGoldWeight(context));
                if (prefUtils.getitemtypeCheck(context))
                    cloudheaderList.add(prefUtils.getEditName(context));
                if (prefUtils.getScbCaratCheck(context))
                    cloudheaderList.add(prefUtils.getCaratText(context));
                if (prefUtils.getScbDiaPcsCheck(context))
                    cloudheaderList.add(prefUtils.getDiaPcsText(context));
                if (prefUtils.getScbStOthWtCheck(context))
                    cloudheaderList.add(prefUtils.getStOthWtText(context));
                if (prefUtils.getScbDesignCodeCheck(context))
                    cloudheaderList.add(prefUtils.getDesignCodeText(context));
                if (prefUtils.getScbDiaColorCheck(context))
                    cloudheaderList.add(prefUtils.getDiaColorText(context));
                if (prefUtils.getScbTrayNoCheck(context))
                    cloudheaderList.add(prefUtils.getTrayNoText(context));
                if (prefUtils.getScbDiaDescCheck(context))
                    cloudheaderList.add(prefUtils.getDiaDescText(context));
                if (prefUtils.getScbStDescCheck(context))
                    cloudheaderList.add(prefUtils.getStDescText(context));
                if (prefUtils.getScbDocNoCheck(context))
                    cloudheaderList.add(prefUtils.getDocNoText(context));
                if (prefUtils.getScbPrice2Check(context))
                    cloudheaderList.add(prefUtils.getPrice2Text(context));
                if (prefUtils.getScbDateCheck(context))
                    cloudheaderList.add(prefUtils.getDateText(context));
                if (prefUtils.getScbSilverWtCheck(context))
                    cloudheaderList.add(prefUtils.getSilverWtText(context));
                if (prefUtils.getScbPearlWtCheck(context))
                    cloudheaderList.add(prefUtils.getPearlWtText(context));
                if (prefUtils.getScbSeasonCheck(context))
                    cloudheaderList.add(prefUtils.getSeasonText(context));
                if (prefUtils.getScbSieveCheck(context))
                    cloudheaderList.add(prefUtils.getSieveText(context));
                if (prefUtils.getScbPurityCheck(context))
                    cloudheaderList.add(prefUtils.getPurityText(context));
                if (prefUtils.getScbTimeCheck(context))
                    cloudheaderList.add(prefUtils.getTimeText(context));
                if (prefUtils.getScbSizeCheck(context))
                    cloudheaderList.add(prefUtils.getSizeText(context));
                if (prefUtils.getScbShapeCheck(context))
                    cloudheaderList.add(prefUtils.getShapeText(context));
                if (prefUtils.getScbCertCheck(context))
                    cloudheaderList.add(prefUtils.getCertText(context));
                if (prefUtils.getzoneCheck(context))
                    cloudheaderList.add(prefUtils.getZone(context));
                if (prefUtils.getlocCheck(context))
                    cloudheaderList.add(prefUtils.getEditLocation(context));
                if (prefUtils.getsclocCheck(context))
                    cloudheaderList.add(prefUtils.getScannedLoc(context));
                if (prefUtils.getprlocCheck(context))
                    cloudheaderList.add(prefUtils.getProcessedLoc(context));

                HSSFRow rowsB1;
                HSSFRow row11;

                CellStyle cellStyle_2 = hwb.createCellStyle();

                // Two trailing headers follow the configurable fields. Found and mismatch rows
                // fill both, with a moved-quantity note and a reason. Missing and extra rows fill
                // only the first, with the stored remark.
                cloudheaderList.add("Remarks");
                cloudheaderList.add(getString(R.string.remark));

                cellStyle_2.setAlignment(CellStyle.ALIGN_CENTER);
                smallFont.setFontName("Arial");
                smallFont.setFontHeightInPoints((short)11);
                smallFont.setBoldweight(
                        HSSFFont.BOLDWEIGHT_BOLD);

                // smallFont is one workbook font shared by cellStyle_2, cellStyle_3 and cellBold.
                // Changing it later changes every style that uses it.
                cellStyle_2.setFont(smallFont);
                cellStyle_2.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                cellStyle_2.setFillPattern(CellStyle.SOLID_FOREGROUND);

                // Same font and fill as cellStyle_2 but without centering. It is used for all
                // labels and column headers.
                CellStyle cellStyle_3 = hwb.createCellStyle();
                smallFont.setFontName("Arial");
                smallFont.setFontHeightInPoints((short)11);
                smallFont.setBoldweight(
                        HSSFFont.BOLDWEIGHT_BOLD);

                cellStyle_3.setFont(smallFont);
                cellStyle_3.setFillForegroundColor(IndexedColors.PALE_BLUE.getIndex());
                cellStyle_3.setFillPattern(CellStyle.SOLID_FOREGROUND);

                DataFormat df = hwb.createDataFormat();

                // From here on cellStyle is a new style used for numeric item cells. The format
                // shows at least one decimal and up to four, so 12 shows as 12.0 and 1.23456 as
                // 1.2346.
                cellStyle = hwb.createCellStyle();
                cellStyle.setDataFormat(
                        df.getFormat("0.0###"));

                rowsB1 = sheet.createRow((short)0);
                // The merge spans columns 0 to cloudheaderList.size() inclusive, one column more
                // than the header count because column 0 holds the status label. Five headers give
                // columns 0 to 5.
                sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, cloudheaderList.size()));
                cellB = rowsB1.createCell(0);
                cellB.setCellValue(getString(R.string.stock_check_report));
                cellB.setCellStyle(cellStyle_2);
                sheet.setColumnWidth((short)0, (short)3000);

                // The logo is looked for under a further "Tagit Ice Advance" folder inside the
                // app's external files folder of the same name.
                String image_path = context.getExternalFilesDir(foldername).getAbsolutePath()
                        + File.separator + "Tagit Ice Advance"
                        + File.separator + "logo.jpg";
                boolean fileExist = false;

                File sampleFile = new File(image_path);
                // The logo is optional. When the file is absent, no picture is added and the rest
                // of the sheet is unchanged.
                if (sampleFile.exists()) {
                    fileExist = true;
                }
                if (fileExist) {
                    InputStream inputStream2 = new FileInputStream(image_path);
                    byte[] bytes2 = IOUtils.toByteArray(inputStream2);
                    int pictureIdx2 = hwb.addPicture(bytes2, Workbook.PICTURE_TYPE_PNG);
                    inputStream2.close();
                    CreationHelper helper2 = hwb.getCreationHelper();
                    Drawing drawing2 = sheet.createDrawingPatriarch();
                    ClientAnchor anchor2 = helper2.createClientAnchor();
                    // The logo is anchored from column size to size + 2 and over rows 0 to 6,
                    // which is above the item table. For example, 5 headers give columns 5 to 7.
                    anchor2.setCol1(cloudheaderList.size());
                    anchor2.setRow1(0);
                    anchor2.setCol2(cloudheaderList.size()+2);
                    anchor2.setRow2(6);
                    drawing2.createPicture(anchor2, pictureIdx2);
                }
                HSSFCell cellA = rowsB1.createCell((short)3);
                cellA.setCellValue("");
                row11 = sheet.createRow((short)2);

                long curr_time = System.currentTimeMillis();
                // US locale keeps month names and AM/PM in English whatever the device language
                // is.
                String curr_date_ = new SimpleDateFormat(
                        "dd MMM yyyy hh:mm a", Locale.US).format(new Date(
                        curr_time));

                sheet.setColumnWidth((short)0, (short)3000);
                cellB = row11.createCell((short)0);
                cellB.setCellValue(getString(R.string.w_date));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)1, (short)3000);
                cellB = row11.createCell((short)1);
                cellB.setCellValue(curr_date_);

                // Stock Loaded at
                String stock_date = "";
                // The stored load time must match dd/MM/yyyy hh:mm:ss a in US locale. Any parse
                // failure or missing value leaves the "stock loaded at" cell empty.
                try {
                    String fileLoadedAt = PrefUtils
                            .getStockFileLoadedAt(context);
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "dd/MM/yyyy hh:mm:ss a", Locale.US);
                    Date d = sdf.parse(fileLoadedAt);
                    stock_date = new SimpleDateFormat("dd MMM yyyy hh:mm a",
                            Locale.US).format(d);
                } catch (Exception e) {
                }
                HSSFRow row13 = sheet.createRow((short)3);
                sheet.setColumnWidth((short)0, (short)3000);
                cellB = row13.createCell((short)0);
                cellB.setCellValue(getString(R.string.stock_loaded_at));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)1, (short)3000);
                cellB = row13.createCell((short)1);
                cellB.setCellValue(stock_date);

                HSSFRow rowb = sheet.createRow((short)4);
                sheet.setColumnWidth((short)0, (short)3000);
                cellB = rowb.createCell((short)0);
                cellB.setCellValue(getString(R.string.done_by_));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)1, (short)3000);

                // Each name is followed by ';', the current user first and then every slave user.
                // The final string goes through removeLastChar before it is written.
                String uname = prefUtils.getUserName(context) + ";";

                if (!TextUtils
                        .isEmpty(prefUtils.getslaveUsernameList(context))) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // The list is cleared before refilling so names from an earlier call are not
                    // repeated.
                    usernameList.clear();
                    usernameList.addAll(gson.fromJson(
                            prefUtils.getslaveUsernameList(context), type));
                }

                if (usernameList.size() > 0) {
                    for (String name : usernameList) {
                        uname = uname + name + ";";

                    }
                }
                cellB = rowb.createCell((short)1);
                cellB.setCellValue(UserUtils.removeLastChar(uname));

                // The location cell is empty when userLocation is null.
                String location_ = userLocation != null ? UserUtils.getLocation(userLocation, context) : "";
                HSSFRow row = sheet.createRow((short)5);
                sheet.setColumnWidth((short)0, (short)3000);
                cellB = row.createCell((short)0);
                cellB.setCellValue(getString(R.string.location));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)1, (short)3000);
                cellB = row.createCell((short)1);
                cellB.setCellValue(location_);

                HSSFRow row21 = sheet.createRow((short)6);
                sheet.setColumnWidth((short)0, (short)3000);
                cellB = row21.createCell((short)0);
                cellB.setCellValue(getString(R.string.total_stock));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)1, (short)3000);
                cellB = row21.createCell((short)1);
                // Total stock comes from the stored cloud count, not from the cloudcnt parameter.
                cellB.setCellValue(prefUtils.getCloudCount(context));

                HSSFRow row3 = sheet.createRow((short)7);
                HSSFRow row2111 = sheet.createRow((short)8);

                String scan_time = "";
                String total_time = "";

                // single user
                if (PrefUtils.getTimeDiff(context) > 10)
                    scan_time = UserUtils.covertTimestamp(PrefUtils
                            .getTimeDiff(context));
                if (PrefUtils.getTotalTimeDiff(context) > 10)
                    total_time = UserUtils.covertTimestamp(PrefUtils
                            .getTotalTimeDiff(context));

                // multiuser
                if (!TextUtils.isEmpty(prefUtils
                        .getslaveTimeTakenList(context))) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    timeTakenList.clear();
                    timeTakenList
                            .addAll(gson.fromJson(
                                    prefUtils.getslaveTimeTakenList(context),
                                    type));
                }

                // The multiuser figure is an average over this device plus each slave entry. For
                // example, own 60 and slaves "90" and "120" give (60 + 90 + 120) / 3 = 90. Entries
                // must parse as long. A non-numeric entry throws, and the exception ends the sheet
                // in the outer catch.
                if (timeTakenList.size() > 0) {
                    double total = PrefUtils.getTimeDiff(context);
                    for (int i = 0; i < timeTakenList.size(); i++) {
                        total += Long.parseLong(timeTakenList.get(i));
                    }

                    scan_time = UserUtils.covertTimestamp(Math.round(total
                            / (timeTakenList.size() + 1)));
                }

                if (!TextUtils
                        .isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    totalTimeList.clear();
                    totalTimeList.addAll(gson.fromJson(
                            prefUtils.getslaveTotalTimeList(context), type));
                }

                if (totalTimeList.size() > 0) {
                    double total = PrefUtils.getTotalTimeDiff(context);
                    for (int i = 0; i < totalTimeList.size(); i++) {
                        total += Long.parseLong(totalTimeList.get(i));
                    }

                    total_time = UserUtils.covertTimestamp(Math.round(total
                            / (totalTimeList.size() + 1)));
                }

                cellB = row2111.createCell((short)0);
                cellB.setCellValue("Scan time taken");
                cellB.setCellStyle(cellStyle_3);

                cellB = row2111.createCell((short)1);
                cellB.setCellValue(scan_time);

                cellB = row2111.createCell((short)2);
                cellB.setCellValue("Total time taken");
                cellB.setCellStyle(cellStyle_3);

                cellB = row2111.createCell((short)3);
                cellB.setCellValue(total_time);

                HSSFRow row20 = sheet.createRow((short)9);
                HSSFRow row22 = sheet.createRow((short)10);
                int cat_row = 9;
                int cat_qty_row = 10;

                // Categories are laid out five per pair of rows, with names above quantities in
                // columns i % 5. For example, 12 categories use rows 9/10 for items 0 to 4, 11/12
                // for items 5 to 9, and 13/14 for items 10 and 11.
                for (int i = 0; i < catogeryelist.size(); i++) {

                    if (i % 5 == 0 && i > 0) {
                        cat_row += 2;
                        cat_qty_row += 2;
                        row20 = sheet.createRow(cat_row);
                        row22 = sheet.createRow(cat_qty_row);
                    }
                    cellB = row20.createCell((short)(i % 5));
                    cellB.setCellValue(catogeryelist.get(i).getCategory());
                    cellB.setCellStyle(cellStyle_3);

                    cellB = row22.createCell((short)(i % 5));
                    cellB.setCellValue(catogeryelist.get(i).getQty());
                }

                // one empty row is left after the category block
                int headerrow_size = row20.getRowNum() + 2;
                // Example: with 12 categories the last name row is 13, so headerrow_size is 15.
                // With five or fewer categories it is 11.
                List<String> purityList = ValueDAO.getInstance()
                        .getpurityItems();
                int sr_col = -1;
                // The purity block is written only when purities exist. It takes rows
                // headerrow_size + 1 to + 5, one header row plus found, missing, extra and
                // mismatch. Each purity uses three columns: label, count and gross weight. With
                // two purities that is columns 0 to 5.
                if (purityList.size() > 0) {
                    HSSFRow row20p = null;
                    HSSFRow row21p = null;
                    HSSFRow row22p = null;
                    HSSFRow row23p = null;
                    HSSFRow row24p = null;
                    CellStyle cellBold = hwb.createCellStyle();
                    smallFont.setFontName("Arial");
                    smallFont.setFontHeightInPoints((short)11);
                    smallFont.setBoldweight(
                            HSSFFont.BOLDWEIGHT_BOLD);
                    cellBold.setFont(smallFont);

                    row20p = sheet.createRow((short)(headerrow_size + 1));
                    sr_col = -1;
                    for (String purity : purityList) {
                        sr_col += 1;
                        cellB = row20p.createCell((short)sr_col);
                        cellB.setCellValue(purity);
                        cellB.setCellStyle(cellStyle_3);

                        sr_col += 1;
                        cellB = row20p.createCell((short)sr_col);
                        cellB.setCellValue(getString(R.string.total_count));
                        cellB.setCellStyle(cellBold);
                        sr_col += 1;
                        cellB = row20p.createCell((short)sr_col);
                        cellB.setCellValue(getString(R.string.total_grwt));
                        cellB.setCellStyle(cellBold);
                    }

                    row21p = sheet.createRow((short)(headerrow_size + 2));
                    List<String> item_purity_list = new ArrayList<>();
                    sr_col = -1;
                    for (String purity : purityList) {
                        item_purity_list.clear();
                        // getPurityData must return at least two values: index 0 is written as the
                        // count and index 1 as the gross weight. A shorter list throws, and the
                        // outer catch then drops the whole report.
                        item_purity_list.addAll(ValueDAO.getInstance()
                                .getPurityData("Found_Holder", purity));
                        sr_col += 1;
                        cellB = row21p.createCell((short)sr_col);
                        cellB.setCellValue(getString(R.string.found));
                        sr_col += 1;
                        cellB = row21p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(0));

                        sr_col += 1;
                        cellB = row21p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(1));
                    }

                    row22p = sheet.createRow((short)(headerrow_size + 3));
                    sr_col = -1;
                    for (String purity : purityList) {
                        item_purity_list.clear();
                        item_purity_list.addAll(ValueDAO.getInstance()
                                .getPurityData("Missing_Holder", purity));
                        sr_col += 1;
                        cellB = row22p.createCell((short)sr_col);
                        cellB.setCellValue(getString(R.string.missing));
                        sr_col += 1;
                        cellB = row22p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(0));

                        sr_col += 1;
                        cellB = row22p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(1));
                    }

                    row23p = sheet.createRow((short)(headerrow_size + 4));
                    sr_col = -1;
                    for (String purity : purityList) {
                        item_purity_list.clear();
                        item_purity_list.addAll(ValueDAO.getInstance()
                                .getPurityData("Extra_Holder", purity));
                        sr_col += 1;
                        cellB = row23p.createCell((short)sr_col);
                        cellB.setCellValue(getString(R.string.extra));
                        sr_col += 1;
                        cellB = row23p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(0));

                        sr_col += 1;
                        cellB = row23p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(1));
                    }

                    row24p = sheet.createRow((short)(headerrow_size + 5));
                    sr_col = -1;
                    for (String purity : purityList) {
                        item_purity_list.clear();
                        item_purity_list.addAll(ValueDAO.getInstance()
                                .getPurityData("Missmatch_Holder", purity));
                        sr_col += 1;
                        cellB = row24p.createCell((short)sr_col);
                        cellB.setCellValue(getString(R.string.pmismatch));
                        sr_col += 1;
                        cellB = row24p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(0));

                        sr_col += 1;
                        cellB = row24p.createCell((short)sr_col);
                        cellB.setCellValue(item_purity_list.get(1));
                    }

                    // This moves past the five purity rows and leaves two empty rows. For example,
                    // 11 becomes 18, so the purity rows are 12 to 16 and the item header lands on
                    // row 19.
                    headerrow_size += 5 + 2;
                }

                HSSFRow row5 = sheet.createRow((short)(headerrow_size + 1));
                cellB = row5.createCell((short)0);
                cellB.setCellValue(getString(R.string.stock_menu));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)0, (short)3000);
                // Headers go in columns 1 to size, matching the p values used in the row loops.
                for (int i = 1; i <= cloudheaderList.size(); i++) {
                    cellA = row5.createCell((short)i);
                    cellA.setCellValue(cloudheaderList.get(i - 1));
                    cellA.setCellStyle(cellStyle_3);
                    sheet.setColumnWidth((short)i, (short)3000);
                }

                // f is the next free row. Each section below writes one row per item and
                // increments f, so sections follow each other with no gaps. The footer uses the
                // final value.
                int f = headerrow_size + 2;
                HSSFRow rowsf = null;
                HSSFCell cellB2 = null;

                int found_total_qty = 0;
                for (CloudHolder clouditems : found_tags) {

                    rowsf = sheet.createRow(f);
                    // p is the last column written in this row, and column 0 holds the status
                    // label. Each enabled field pre-increments p, so with serial number,
                    // description and qty enabled, they land in columns 1, 2 and 3, under headers
                    // 1, 2 and 3.
                    int p = 0;
                    rowsf.createCell((short)0).setCellValue("found");

                    found_total_qty += clouditems.getQty();

                    if (prefUtils.getSerialNoCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getItem_Code());

                    if (prefUtils.getDescriptionCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getItem_Description());

                    if (prefUtils.getCategoryCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getCategory());

                    if (prefUtils.getqtyCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getQty());

                    if (prefUtils.getpriceCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getTag_Price());
                    }

                    if (prefUtils.getgrwtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getGross_Wt());
                    }

                    if (prefUtils.getnetwtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getNet_Wt());
                    }

                    if (prefUtils.getdiawtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getDia_Wt());
                    }

                    if (prefUtils.getstwtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getSt_Wt());
                    }

                    if (prefUtils.getgowtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getGold_Oth_Wt());
                    }

                    if (prefUtils.getitemtypeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getItemType_Name());
                    if (prefUtils.getScbCaratCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getCarat());
                    }
                    if (prefUtils.getScbDiaPcsCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getDia_pcs());
                    }
                    if (prefUtils.getScbStOthWtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(clouditems.getOt_st_Wt());
                    }
                    if (prefUtils.getScbDesignCodeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getDesign_code());
                    if (prefUtils.getScbDiaColorCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getDia_color());
                    if (prefUtils.getScbTrayNoCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getTray_no());
                    if (prefUtils.getScbDiaDescCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getDia_desc());
                    if (prefUtils.getScbStDescCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getSt_desc());
                    if (prefUtils.getScbDocNoCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getDoc_No());
                    if (prefUtils.getScbPrice2Check(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getPrice_2());
                    if (prefUtils.getScbDateCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getDate());
                    if (prefUtils.getScbSilverWtCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getSilver_Wt());
                    if (prefUtils.getScbPearlWtCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getPearl_wt());
                    if (prefUtils.getScbSeasonCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getSeason());
                    if (prefUtils.getScbSieveCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getSieve());
                    if (prefUtils.getScbPurityCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getPurity());
                    if (prefUtils.getScbTimeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getTime());
                    if (prefUtils.getScbSizeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getSize());
                    if (prefUtils.getScbShapeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getShape());
                    if (prefUtils.getScbCertCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getCert());
                    if (prefUtils.getzoneCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                clouditems.getZone());
                    if (prefUtils.getlocCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        if (clouditems.getLocation_Name() != null)
                            cellB2.setCellValue(clouditems.getLocation_Name());
                        else
                            cellB2.setCellValue("");
                    }
                    if (prefUtils.getsclocCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        // locMap must hold an entry for every item code written here, or get
                        // returns null and the exception ends the sheet. An empty value is shown
                        // as "All".
                        if (locMap.get(clouditems.getItem_Code()).equals("")) {
                            cellB2.setCellValue("All");
                        } else {
                            cellB2.setCellValue(locMap.get(clouditems
                                    .getItem_Code()));
                        }
                    }
                    if (prefUtils.getprlocCheck(context)) {
                        // The spinner must have a selected item. Its text is written into every
                        // row of every section.
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                location_spinner.getSelectedItem().toString());

                    }

                    // The lookup runs in its own try, so a failure writes an empty remark cell
                    // instead of aborting the report.
                    try {
                        // found_moved_tgs is keyed by item code. A hit writes "<qty>-item(s) moved
                        // manually" and then the reason in the next column. A miss writes two
                        // empty cells to keep the layout.
                        if (found_moved_tgs.containsKey(clouditems.getItem_Code())) {
                            rowsf.createCell((short)(p + 1))
                                    .setCellValue(
                                            found_moved_tgs.get(clouditems.getItem_Code()).getQty()
                                                    + "-item(s) moved manually");
                            p += 1;
                            rowsf.createCell((short)(p + 1))
                                    .setCellValue(
                                            found_moved_tgs.get(clouditems.getItem_Code()).getReason());
                        } else {
                            rowsf.createCell((short)(p + 1)).setCellValue("");
                            p += 1;
                            rowsf.createCell((short)(p + 1)).setCellValue("");
                        }
                    } catch (Exception e) {
                        rowsf.createCell((short)(p + 1)).setCellValue("");
                        System.out.println("@@@exception1=" + e.getMessage());
                        System.out.println("@@@exception2=" + e.getLocalizedMessage());
                        System.out.println("@@@exception3=" + e.getCause());
                    }
                    f++;
                }

                int missing_total_qty = 0;
                HashMap<String, String> missing_remarks = new HashMap<>();
                if (prefUtils.getMissingRemarks(context) != null) {
                    // The stored missing remarks are a JSON object keyed by item code. They are
                    // parsed only when the preference is non-null and are also used for extra rows
                    // below.
                    missing_remarks.putAll(gson.fromJson(
                            prefUtils.getMissingRemarks(context), HashMap.class));

                }
                for (CloudHolder missing_Tag : missing_tags) {
                    rowsf = sheet.createRow(f);
                    int p = 0;
                    rowsf.createCell((short)0).setCellValue("missing");

                    missing_total_qty += missing_Tag.getQty();

                    if (prefUtils.getSerialNoCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getItem_Code());

                    if (prefUtils.getDescriptionCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getItem_Description());

                    if (prefUtils.getCategoryCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getCategory());

                    if (prefUtils.getqtyCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getQty());

                    if (prefUtils.getpriceCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getTag_Price());
                    }

                    if (prefUtils.getgrwtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getGross_Wt());
                    }

                    if (prefUtils.getnetwtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getNet_Wt());
                    }

                    if (prefUtils.getdiawtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getDia_Wt());
                    }

                    if (prefUtils.getstwtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getSt_Wt());
                    }

                    if (prefUtils.getgowtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getGold_Oth_Wt());
                    }

                    if (prefUtils.getitemtypeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getItemType_Name());
                    if (prefUtils.getScbCaratCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getCarat());
                    }
                    if (prefUtils.getScbDiaPcsCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getDia_pcs());
                    }
                    if (prefUtils.getScbStOthWtCheck(context)) {
                        cellB2 = rowsf.createCell((short)(p += 1));
                        cellB2.setCellStyle(cellStyle);
                        cellB2.setCellValue(missing_Tag.getOt_st_Wt());
                    }
                    if (prefUtils.getScbDesignCodeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getDesign_code());
                    if (prefUtils.getScbDiaColorCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getDia_color());
                    if (prefUtils.getScbTrayNoCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getTray_no());
                    if (prefUtils.getScbDiaDescCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getDia_desc());
                    if (prefUtils.getScbStDescCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getSt_desc());
                    if (prefUtils.getScbDocNoCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getDoc_No());
                    if (prefUtils.getScbPrice2Check(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getPrice_2());
                    if (prefUtils.getScbDateCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getDate());
                    if (prefUtils.getScbSilverWtCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getSilver_Wt());
                    if (prefUtils.getScbPearlWtCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getPearl_wt());
                    if (prefUtils.getScbSeasonCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getSeason());
                    if (prefUtils.getScbSieveCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getSieve());
                    if (prefUtils.getScbPurityCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getPurity());
                    if (prefUtils.getScbTimeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getTime());
                    if (prefUtils.getScbSizeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getSize());
                    if (prefUtils.getScbShapeCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getShape());
                    if (prefUtils.getScbCertCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getCert());
                    if (prefUtils.getzoneCheck(context))
                        rowsf.createCell((short)(p += 1)).setCellValue(
                                missing_Tag.getZone());
                    // In missing rows the location cell is created only when the name is non-null,
                    // but p always advances. The scanned-location column is skipped without a
                    // cell. Either way the remark stays in the same column as in the other
                    // sections.
                    if (prefUtils.getlocCheck(context)) {
                        if (missing_Tag.getLocation_Name() != null)
                            rowsf.createCell((short)(p + 1)).setCellValue(
                                    missing_Tag.getLocation_Name());
                        p += 1;
                    }
                    if (prefUtils.getsclocCheck(context)) {
                        p += 1;
                    }
                    if (prefUtils.getprlocCheck(context)) {

                        rowsf.createCell((short)(p += 1)).setCellValue(
                                location_spinner.getSelectedItem().toString());

                    }

                    try {
                        if (missing_remarks.containsKey(missing_Tag
                                .getItem_Code())) {
                            rowsf.createCell((short)(p + 1)).setCellValue(
                                    missing_remarks.get(missing_Tag.getItem_Code()));
                        } else {
                            rowsf.createCell((short)(p + 1)).setCellValue("");
                        }
                    } catch (Exception e) {
                        rowsf.createCell((short)(p + 1)).setCellValue("");
                    }
                    f++;
                }

                int extra_total_qty = 0;
                int mismatch_total_qty = 0;
                // The extra section, and the mismatch section inside it, is written only when
                // IceAdvance.isExtraMismatch is set. Otherwise both totals stay 0 in the summary
                // row.
                if (IceAdvance.isExtraMismatch) {
                    int maxVal = 0;
                    ArrayList<ExtraHolder> extra_list = new ArrayList<>();
                    // Builds the output order from the set. An item whose index beats the running
                    // maximum goes to the front, and any other item is appended. The item with the
                    // highest index always ends up first. For example, indexes met in the order 3,
                    // 1, 5, 2 give 5, 3, 1, 2. The rest follows the set's iteration order.
                    for (ExtraHolder data : extra_tags) {
                        if (data.getIndex() > maxVal) {
                            maxVal = data.getIndex();
                            extra_list.add(0, data);
                        } else {
                            extra_list.add(data);
                        }
                    }

                    for (ExtraHolder extra_Tag : extra_list) {
                        rowsf = sheet.createRow(f);
                        rowsf.createCell((short)0).setCellValue("extra");
                        int p = 0;

                        extra_total_qty += extra_Tag.getQty();
                        if (prefUtils.getSerialNoCheck(context))
                            rowsf.createCell((short)(p += 1)).setCellValue(
                                    extra_Tag.getItemCode());

                        if (prefUtils.getDescriptionCheck(context))
                            rowsf.createCell((short)(p += 1)).setCellValue(
                                    extra_Tag.getItem_Description());

                        // Extra rows carry only code, description, quantity, gross weight and the
                        // zone and location values. Every other enabled field still gets an empty
                        // cell so the following columns stay under their headers.
                        if (prefUtils.getCategoryCheck(context))
                            rowsf.createCell((short)(p += 1));

                        if (prefUtils.getqtyCheck(context))
                            rowsf.createCell((short)(p += 1)).setCellValue(
                                    extra_Tag.getQty());

                        if (prefUtils.getpriceCheck(context))
                            rowsf.createCell((short)(p += 1));

                        // Gross weight is concatenated with "" here, so extra rows hold it as a
                        // text cell, while the other sections store it as a number with the
                        // decimal style.
                        if (prefUtils.getgrwtCheck(context))
                            rowsf.createCell((short)(p += 1)).setCellValue(
                                    extra_Tag.getGross_Wt() + "");

                        if (prefUtils.getnetwtCheck(context))
                            rowsf.createCell((short)(p += 1));

                        if (prefUtils.getdiawtCheck(context))
                            rowsf.createCell((short)(p += 1));

                        if (prefUtils.getstwtCheck(context))
                            rowsf.createCell((short)(p += 1));

                        if (prefUtils.getgowtCheck(context))
                            rowsf.createCell((short)(p += 1));

                        if (prefUtils.getitemtypeCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbCaratCheck(context)) {
                            rowsf.createCell((short)(p += 1));
                        }
                        if (prefUtils.getScbDiaPcsCheck(context)) {
                            rowsf.createCell((short)(p += 1));
                        }
                        if (prefUtils.getScbStOthWtCheck(context)) {
                            rowsf.createCell((short)(p += 1));
                        }
                        if (prefUtils.getScbDesignCodeCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbDiaColorCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbTrayNoCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbDiaDescCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbStDescCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbDocNoCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbPrice2Check(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbDateCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbSilverWtCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbPearlWtCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbSeasonCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbSieveCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbPurityCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbTimeCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbSizeCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbShapeCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getScbCertCheck(context))
                            rowsf.createCell((short)(p += 1));
                        // For extra and mismatch rows the zone column is filled from
                        // remark_scan_tags by item code, not from a zone field of the item.
                        if (prefUtils.getzoneCheck(context))
                            rowsf.createCell((short)(p += 1)).setCellValue(
                                    remark_scan_tags.get(extra_Tag.getItemCode()));
                        if (prefUtils.getlocCheck(context))
                            rowsf.createCell((short)(p += 1));
                        if (prefUtils.getsclocCheck(context)) {
                            if (locMap.get(extra_Tag.getItemCode()).equals(""))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        "All");
                            else
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        locMap.get(extra_Tag.getItemCode()));
                        }
                        if (prefUtils.getprlocCheck(context)) {

                            rowsf.createCell((short)(p += 1)).setCellValue(
                                    location_spinner.getSelectedItem().toString());

                        }

                        try {
                            if (missing_remarks.containsKey(extra_Tag.getItemCode())) {
                                rowsf.createCell((short)(p + 1)).setCellValue(
                                        missing_remarks.get(extra_Tag.getItemCode()));
                            } else {
                                rowsf.createCell((short)(p + 1)).setCellValue("");
                            }
                        } catch (Exception e) {
                            rowsf.createCell((short)(p + 1)).setCellValue("");
                            System.out.println("@@@exception1=" + e.getMessage());
                            System.out.println("@@@exception2=" + e.getLocalizedMessage());
                            System.out.println("@@@exception3=" + e.getCause());
                        }
                        f++;
                    }

                    // mismatch rows are only written together with the extra rows
                    if (PrefUtils.getMismatchStatus(context)) {

                        for (CloudHolder data : missmatch_tags) {
                            rowsf = sheet.createRow(f);
                            rowsf.createCell((short)0).setCellValue("mismatch");
                            int p = 0;

                            mismatch_total_qty += data.getQty();

                            if (prefUtils.getSerialNoCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getItem_Code());

                            if (prefUtils.getDescriptionCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getItem_Description());

                            if (prefUtils.getCategoryCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getCategory());

                            if (prefUtils.getqtyCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getQty());

                            if (prefUtils.getpriceCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getTag_Price());
                            }

                            if (prefUtils.getgrwtCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getGross_Wt());
                            }

                            if (prefUtils.getnetwtCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getNet_Wt());
                            }

                            if (prefUtils.getdiawtCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getDia_Wt());
                            }

                            if (prefUtils.getstwtCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getSt_Wt());
                            }

                            if (prefUtils.getgowtCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getGold_Oth_Wt());
                            }

                            if (prefUtils.getitemtypeCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getItemType_Name());
                            if (prefUtils.getScbCaratCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getCarat());
                            }
                            if (prefUtils.getScbDiaPcsCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getDia_pcs());
                            }
                            if (prefUtils.getScbStOthWtCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                cellB2.setCellStyle(cellStyle);
                                cellB2.setCellValue(data.getOt_st_Wt());
                            }
                            if (prefUtils.getScbDesignCodeCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getDesign_code());
                            if (prefUtils.getScbDiaColorCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getDia_color());
                            if (prefUtils.getScbTrayNoCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getTray_no());
                            if (prefUtils.getScbDiaDescCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getDia_desc());
                            if (prefUtils.getScbStDescCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getSt_desc());
                            if (prefUtils.getScbDocNoCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getDoc_No());
                            if (prefUtils.getScbPrice2Check(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getPrice_2());
                            if (prefUtils.getScbDateCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getDate());
                            if (prefUtils.getScbSilverWtCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getSilver_Wt());
                            if (prefUtils.getScbPearlWtCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        data.getPearl_wt());
                            if (prefUtils.getScbSeasonCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getSeason());
                            if (prefUtils.getScbSieveCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getSieve());
                            if (prefUtils.getScbPurityCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getPurity());
                            if (prefUtils.getScbTimeCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getTime());
                            if (prefUtils.getScbSizeCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getSize());
                            if (prefUtils.getScbShapeCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getShape());
                            if (prefUtils.getScbCertCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(data.getCert());
                            if (prefUtils.getzoneCheck(context))
                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        remark_scan_tags.get(data.getItem_Code()));
                            if (prefUtils.getlocCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                if (data.getLocation_Name() != null)
                                    cellB2.setCellValue(data.getLocation_Name());
                                else
                                    cellB2.setCellValue("");
                            }
                            if (prefUtils.getsclocCheck(context)) {
                                cellB2 = rowsf.createCell((short)(p += 1));
                                if (locMap.get(data.getItem_Code()).equals("")) {
                                    cellB2.setCellValue("All");
                                } else {
                                    cellB2.setCellValue(locMap.get(data.getItem_Code()));
                                }

                            }
                            if (prefUtils.getprlocCheck(context)) {

                                rowsf.createCell((short)(p += 1)).setCellValue(
                                        location_spinner.getSelectedItem().toString());
                            }

                            try {
                                // Same layout as the found rows: the moved-quantity note and
                                // reason come from mismatch_moved_tgs, keyed by item code.
                                if (mismatch_moved_tgs.containsKey(data.getItem_Code())) {
                                    rowsf.createCell((short)(p + 1))
                                            .setCellValue(
                                                    mismatch_moved_tgs.get(data.getItem_Code()).getQty()
                                                            + "-item(s) moved manually");
                                    p += 1;
                                    rowsf.createCell((short)(p + 1))
                                            .setCellValue(
                                                    mismatch_moved_tgs.get(data.getItem_Code())
                                                            .getReason());
                                } else {
                                    rowsf.createCell((short)(p + 1)).setCellValue("");
                                    p += 1;
                                    rowsf.createCell((short)(p + 1)).setCellValue("");
                                }
                            } catch (Exception e) {
                                rowsf.createCell((short)(p + 1)).setCellValue("");
                            }
                            f++;
                        }
                    }
                }

                // The summary row 7 was created before the item loops but is filled only now,
                // because the four totals are known only after all rows are written. Columns 0 to
                // 13 alternate label and value.
                sheet.setColumnWidth((short)0, (short)3000);
                cellB = row3.createCell((short)0);
                cellB.setCellValue(getString(R.string.found));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)1, (short)3000);
                cellB = row3.createCell((short)1);
                cellB.setCellValue(found_total_qty);

                sheet.setColumnWidth((short)2, (short)3000);
                cellB = row3.createCell((short)2);
                cellB.setCellValue(getString(R.string.missing));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)3, (short)3000);
                cellB = row3.createCell((short)3);
                cellB.setCellValue(missing_total_qty);

                sheet.setColumnWidth((short)4, (short)3000);
                cellB = row3.createCell((short)4);
                cellB.setCellValue(getString(R.string.extra));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)5, (short)3000);
                cellB = row3.createCell((short)5);
                cellB.setCellValue(extra_total_qty);

                sheet.setColumnWidth((short)6, (short)3000);
                cellB = row3.createCell((short)6);
                cellB.setCellValue(getString(R.string.mismatch));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)7, (short)3000);
                // The mismatch label is always written, but its value only when the mismatch
                // status is on. When it is off, the cell next to the label is left empty.
                if (PrefUtils.getMismatchStatus(context)) {
                    cellB = row3.createCell((short)7);
                    cellB.setCellValue(mismatch_total_qty);
                }

                sheet.setColumnWidth((short)8, (short)3000);
                cellB = row3.createCell((short)8);
                cellB.setCellValue(getString(R.string.w_scanned_zone));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)9, (short)3000);
                cellB = row3.createCell((short)9);
                cellB.setCellValue(scannedZones);

                sheet.setColumnWidth((short)10, (short)3000);
                cellB = row3.createCell((short)10);
                cellB.setCellValue(getString(R.string.t_define_zones));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)11, (short)3000);
                cellB = row3.createCell((short)11);
                cellB.setCellValue(definedZones);

                sheet.setColumnWidth((short)12, (short)3000);
                cellB = row3.createCell((short)12);
                cellB.setCellValue(getString(R.string.extra_scanned_zones));
                cellB.setCellStyle(cellStyle_3);

                sheet.setColumnWidth((short)13, (short)3000);
                cellB = row3.createCell((short)13);
                cellB.setCellValue(extraScannedZones);

                // The footer goes on the row right after the last item row, or right after the
                // header row when all sections are empty.
                HSSFRow row_doneby = sheet.createRow(f);
                row_doneby.createCell((short)0).setCellValue(
                        getString(R.string.report_generated_by));

                // The path is added to file_name_array only after the workbook is written. A
                // failure anywhere above skips this and is only logged.
                hwb.write(fos);

                stockExcel_filename = stock_tagDirectory + File.separator
                        + excelDatefilename;
                file_name_array.add(stockExcel_filename);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("@@@exception1=" + e.getMessage());
                System.out.println("@@@exception2=" + e.getLocalizedMessage());
                System.out.println("@@@exception3=" + e.getCause());
            } finally {
                // The stream is flushed and closed on both success and failure.
                if (null != fos) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // The batch is advanced only when report_size is between 1 and cloudcnt - 2. For
            // example, report_size 100 and cloudcnt 250 satisfy 100 < 249. temp_quot_reportList is
            // then replaced with the rows fetched with report_size and 100.
            if (this.report_size < cloudcnt - 1 && this.report_size >= 1) {
                this.report_batch_no = this.report_batch_no + 1;
                this.temp_quot_reportList.clear();
                this.temp_quot_reportList.addAll(ValueDAO.getInstance()
                        .getQuotationListByLimitOffset(this.report_size, 100));
            }

            String finalexcelDatefilename = excelDatefilename;
            // The toast is posted to the UI thread, so this requires the fragment to still be
            // attached to an activity. It runs even when the inner block failed.
            getActivity().runOnUiThread(() ->
                    Toast.makeText(
                            context,
                            "Saved in " + stock_tagDirectory
                                    + File.separator
                                    + finalexcelDatefilename,
                            Toast.LENGTH_SHORT).show()
            );
        } catch (final Throwable th) {
            throw rethrow$(th);
        }
    }
}

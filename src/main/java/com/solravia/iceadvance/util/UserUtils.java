package com.solravia.iceadvance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DatabaseTotalColumn;
import com.solravia.iceadvance.holders.MismatchTags;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static helpers shared by the screens: text checks, the client column labels of the customised
 * item view, formulas, item keys, times and dates, power levels, files and a few Android chores.
 */
public class UserUtils {

    /**
     * Last zone each missing item was found in, by item code (filled by MissingTabsActivity, shown
     * by MissingAdapter).
     */
    public static HashMap<String, String> mapZone = new HashMap<>();

    /**
     * The report rows the mismatch/extra report screens hand to their zone and category tabs.
     */
    public static ArrayList<MismatchTags> tempsoldList = new ArrayList<>();

    /**
     * True while the extra report is open; its tabs then show extra instead of mismatch rows.
     */
    public static boolean ExtraReport = false;

    /**
     * Source of the part after "?" in the item keys of getItemCode. Seeded with the clock, so keys
     * also differ from those of an earlier run.
     */
    private static final AtomicLong keySuffix = new AtomicLong(System.currentTimeMillis());

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String removeLastChar(String text) {
        if (isEmpty(text)) {
            return text;
        }
        return text.substring(0, text.length() - 1);
    }

    // ---------------------------------------------------------------------------------------
    // Client column labels. CustomizeItemViewActivity lets the user pick the client's own column
    // names for the slots of the item view; the same names are cached in the "SP-*" settings, one
    // per item field. A label is resolved by finding the setting that holds it.
    // ---------------------------------------------------------------------------------------

    /**
     * The row's value for the field whose "SP-*" setting holds the label; "" for "None", for a label
     * no setting holds and for an empty field.
     */
    public static String compareAndGetValueFromHolder(Activity activity, String columnLabel, CloudHolder holder) {
        if (isEmpty(columnLabel) || columnLabel.equalsIgnoreCase("None")) {
            return "";
        }
        Object value = null;
        if (columnLabel.equals(PrefUtils.geticodeSpinner(activity))) {
            value = holder.getItem_Code();
        } else if (columnLabel.equals(PrefUtils.getNameSpinner(activity))) {
            value = holder.getItemType_Name();
        } else if (columnLabel.equals(PrefUtils.getDescriptionSpinner(activity))) {
            value = holder.getItem_Description();
        } else if (columnLabel.equals(PrefUtils.getCategorySpinner(activity))) {
            value = holder.getCategory();
        } else if (columnLabel.equals(PrefUtils.getQuantitySpinner(activity))) {
            value = holder.getQty();
        } else if (columnLabel.equals(PrefUtils.getPriceSpinner(activity))) {
            value = holder.getTag_Price();
        } else if (columnLabel.equals(PrefUtils.getGrossSpinner(activity))) {
            value = holder.getGross_Wt();
        } else if (columnLabel.equals(PrefUtils.getNetSpinner(activity))) {
            value = holder.getNet_Wt();
        } else if (columnLabel.equals(PrefUtils.getDiaSpinner(activity))) {
            value = holder.getDia_Wt();
        } else if (columnLabel.equals(PrefUtils.getStSpinner(activity))) {
            value = holder.getSt_Wt();
        } else if (columnLabel.equals(PrefUtils.getGoldSpinner(activity))) {
            value = holder.getGold_Oth_Wt();
        } else if (columnLabel.equals(PrefUtils.getLocationSpinner(activity))) {
            value = holder.getLocation_Name();
        } else if (columnLabel.equals(PrefUtils.getimgurlSpinner(activity))) {
            value = holder.getImg_url();
        } else if (columnLabel.equals(PrefUtils.getcaratSpinner(activity))) {
            value = holder.getCarat();
        } else if (columnLabel.equals(PrefUtils.getdia_pcsSpinner(activity))) {
            value = holder.getDia_pcs();
        } else if (columnLabel.equals(PrefUtils.getot_st_wtSpinner(activity))) {
            value = holder.getOt_st_Wt();
        } else if (columnLabel.equals(PrefUtils.getdesigncodeSpinner(activity))) {
            value = holder.getDesign_code();
        } else if (columnLabel.equals(PrefUtils.getdia_colorSpinner(activity))) {
            value = holder.getDia_color();
        } else if (columnLabel.equals(PrefUtils.gettray_noSpinner(activity))) {
            value = holder.getTray_no();
        } else if (columnLabel.equals(PrefUtils.getdia_descSpinner(activity))) {
            value = holder.getDia_desc();
        } else if (columnLabel.equals(PrefUtils.getst_descSpinner(activity))) {
            value = holder.getSt_desc();
        } else if (columnLabel.equals(PrefUtils.getdoc_noSpinner(activity))) {
            value = holder.getDoc_No();
        } else if (columnLabel.equals(PrefUtils.getprice_2Spinner(activity))) {
            value = holder.getPrice_2();
        } else if (columnLabel.equals(PrefUtils.getdateSpinner(activity))) {
            value = holder.getDate();
        } else if (columnLabel.equals(PrefUtils.getsilver_wtSpinner(activity))) {
            value = holder.getSilver_Wt();
        } else if (columnLabel.equals(PrefUtils.getpearl_wtSpinner(activity))) {
            value = holder.getPearl_wt();
        } else if (columnLabel.equals(PrefUtils.getseasonSpinner(activity))) {
            value = holder.getSeason();
        } else if (columnLabel.equals(PrefUtils.getsieveSpinner(activity))) {
            value = holder.getSieve();
        } else if (columnLabel.equals(PrefUtils.getpuritySpinner(activity))) {
            value = holder.getPurity();
        } else if (columnLabel.equals(PrefUtils.gettimeSpinner(activity))) {
            value = holder.getTime();
        } else if (columnLabel.equals(PrefUtils.getsizeSpinner(activity))) {
            value = holder.getSize();
        } else if (columnLabel.equals(PrefUtils.getshapeSpinner(activity))) {
            value = holder.getShape();
        } else if (columnLabel.equals(PrefUtils.getcertSpinner(activity))) {
            value = holder.getCert();
        } else if (columnLabel.equals(PrefUtils.getTypeSpinner(activity))) {
            value = holder.getType();
        } else if (columnLabel.equals(PrefUtils.getMainBrandSpinner(activity))) {
            value = holder.getMainBrand();
        } else if (columnLabel.equals(PrefUtils.getSubBrandSpinner(activity))) {
            value = holder.getSubBrand();
        } else if (columnLabel.equals(PrefUtils.getMakingChargeSpinner(activity))) {
            value = holder.getMakingCharge();
        }
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The value of the labelled column for the row at position (list adapters).
     */
    public static String compareAndGet(Activity activity, String columnLabel, ArrayList<CloudHolder> list, int position) {
        return compareAndGetValueFromHolder(activity, columnLabel, list.get(position));
    }

    /**
     * "label@@@value" for the item detail pages, which show the label beside the value; "" when
     * there is no value, so the caller hides the row.
     */
    public static String compareAndGet(Activity activity, String columnLabel, CloudHolder holder) {
        String value = compareAndGetValueFromHolder(activity, columnLabel, holder);
        return isEmpty(value) ? "" : columnLabel + "@@@" + value;
    }

    /**
     * The total of the labelled numeric column, rounded to two decimals; "" for a label that is not
     * one of the numeric columns.
     */
    public static String compareAndgetTotalValue(Activity activity, DatabaseTotalColumn totals, String columnLabel) {
        if (isEmpty(columnLabel)) {
            return "";
        }
        if (columnLabel.equals(PrefUtils.getQuantitySpinner(activity))) {
            return "" + totals.getQty();
        }
        Float value = null;
        if (columnLabel.equals(PrefUtils.getPriceSpinner(activity))) {
            value = totals.getPrice();
        } else if (columnLabel.equals(PrefUtils.getGrossSpinner(activity))) {
            value = totals.getWeight();
        } else if (columnLabel.equals(PrefUtils.getNetSpinner(activity))) {
            value = totals.getNetwt();
        } else if (columnLabel.equals(PrefUtils.getDiaSpinner(activity))) {
            value = totals.getDiawt();
        } else if (columnLabel.equals(PrefUtils.getStSpinner(activity))) {
            value = totals.getStwt();
        } else if (columnLabel.equals(PrefUtils.getGoldSpinner(activity))) {
            value = totals.getGold_ot_wt();
        } else if (columnLabel.equals(PrefUtils.getcaratSpinner(activity))) {
            value = totals.getCarat();
        } else if (columnLabel.equals(PrefUtils.getdia_pcsSpinner(activity))) {
            value = totals.getDia_pcs();
        } else if (columnLabel.equals(PrefUtils.getot_st_wtSpinner(activity))) {
            value = totals.getOt_st_wt();
        } else if (columnLabel.equals(PrefUtils.getsilver_wtSpinner(activity))) {
            value = totals.getSilvr_wt();
        } else if (columnLabel.equals(PrefUtils.getpearl_wtSpinner(activity))) {
            value = totals.getPearl_wt();
        } else if (columnLabel.equals(PrefUtils.getprice_2Spinner(activity))) {
            value = totals.getPrice2();
        }
        return value == null ? "" : "" + (Math.round(value * 100.0) / 100.0);
    }

    // ---------------------------------------------------------------------------------------
    // Formulas. FormulaEditorActivity stores "<target label>=<right side>", the right side made of
    // the column labels of the Edit Title screen, digits, "." and + - * / %. These turn the right
    // side into numbers; the callers then turn "%" into "*1/100*" and evaluate.
    // ---------------------------------------------------------------------------------------

    /**
     * Each column label of the right side replaced by the row's value.
     */
    public static String convertStringToFormula(String rhs, CloudHolder row, PrefUtils prefs, Context context) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put(prefs.getEditQuantity(context), row.getQty() + "");
        values.put(prefs.getEditGrossWeight(context), row.getGross_Wt() + "");
        values.put(prefs.getEditNetWeight(context), row.getNet_Wt() + "");
        values.put(prefs.getEditDiaWeight(context), row.getDia_Wt() + "");
        values.put(prefs.getEditStWeight(context), row.getSt_Wt() + "");
        values.put(prefs.getEditGoldWeight(context), row.getGold_Oth_Wt() + "");
        values.put(prefs.getEditPrice(context), row.getTag_Price() + "");
        values.put(prefs.getEditCarat(context), row.getCarat() + "");
        values.put(prefs.getEditDia_pcs(context), row.getDia_pcs() + "");
        values.put(prefs.getEditOt_st_Wt(context), row.getOt_st_Wt() + "");
        values.put(prefs.getEditSilver_Wt(context), row.getSilver_Wt() + "");
        values.put(prefs.getEditPearl_wt(context), row.getPearl_wt() + "");
        values.put(prefs.getEditPrice_2(context), row.getPrice_2() + "");
        return replaceLabels(rhs, values);
    }

    /**
     * Each column label of the right side replaced by the column's total (the bottom bar of the
     * quotation screens).
     */
    public static String convertBottomSliderFormula(String rhs, DatabaseTotalColumn totals, PrefUtils prefs, Context context) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put(prefs.getEditQuantity(context), totals.getQty() + "");
        values.put(prefs.getEditGrossWeight(context), totals.getWeight() + "");
        values.put(prefs.getEditNetWeight(context), totals.getNetwt() + "");
        values.put(prefs.getEditDiaWeight(context), totals.getDiawt() + "");
        values.put(prefs.getEditStWeight(context), totals.getStwt() + "");
        values.put(prefs.getEditGoldWeight(context), totals.getGold_ot_wt() + "");
        values.put(prefs.getEditPrice(context), totals.getPrice() + "");
        values.put(prefs.getEditCarat(context), totals.getCarat() + "");
        values.put(prefs.getEditDia_pcs(context), totals.getDia_pcs() + "");
        values.put(prefs.getEditOt_st_Wt(context), totals.getOt_st_wt() + "");
        values.put(prefs.getEditSilver_Wt(context), totals.getSilvr_wt() + "");
        values.put(prefs.getEditPearl_wt(context), totals.getPearl_wt() + "");
        values.put(prefs.getEditPrice_2(context), totals.getPrice2() + "");
        return replaceLabels(rhs, values);
    }

    /**
     * Longer labels go first: the default "Price" is part of "Price_2", and replacing it first
     * would leave "<value>_2" behind.
     */
    private static String replaceLabels(String rhs, Map<String, String> values) {
        List<String> labels = new ArrayList<>(values.keySet());
        Collections.sort(labels, (a, b) -> b.length() - a.length());
        for (String label : labels) {
            if (!isEmpty(label)) {
                rhs = rhs.replace(label, values.get(label));
            }
        }
        return rhs;
    }

    // ---------------------------------------------------------------------------------------
    // Item keys
    // ---------------------------------------------------------------------------------------

    /**
     * A scan key for an item moved by hand: shaped like a decoded tag, the code followed by "?" and
     * a part that differs on every call, so each moved piece is a key of its own. The processing
     * cuts a key back to the code at "?": after the client prefix it starts with, or (M2 clients,
     * whose tags carry the prefix after the code, replaced by "?") from the start.
     */
    public static String getItemCode(Context context, String startPrefix, String itemCode) {
        String suffix = String.valueOf(keySuffix.incrementAndGet());
        String clientUid = new PrefUtils().getClientUid(context);
        if (clientUid != null && clientUid.contains("M2")) {
            return itemCode + "?" + suffix;
        }
        return startPrefix + itemCode + "?" + suffix;
    }

    /**
     * The client key may hold several comma-separated prefixes; each once, longest first.
     */
    public static List<String> getStartPrefixList(Context context) {
        List<String> prefixes = new ArrayList<>();
        String clientKey = new PrefUtils().getClientKey(context);
        if (clientKey == null) {
            return prefixes;
        }
        for (String prefix : clientKey.split(",")) {
            if (!prefixes.contains(prefix)) {
                prefixes.add(prefix);
            }
        }
        Collections.sort(prefixes, (a, b) -> b.length() - a.length());
        return prefixes;
    }

    // ---------------------------------------------------------------------------------------
    // Times and dates
    // ---------------------------------------------------------------------------------------

    /**
     * Milliseconds as "HH:MM:SS" (hours may pass 24), the form of the times in reports and mails.
     */
    public static String covertTimestamp(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * The running scan timers of the Stock screen.
     */
    public static String convertToCountertime(long millis) {
        return covertTimestamp(millis);
    }

    /**
     * A time from the server's stock check list for display: milliseconds as "HH:MM:SS"; text that
     * is already a time stays as it is.
     */
    public static String convertToCounter(String time) {
        if (isEmpty(time)) {
            return "";
        }
        try {
            return covertTimestamp(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * Every day from start to end, both included, at the start's time of day.
     */
    public static List<Date> getDaysBetweenDates(Date startDate, Date endDate) {
        List<Date> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        while (!calendar.getTime().after(endDate)) {
            dates.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Whether a report day ("MM/dd/yyyy") is the day of a server date-time, which comes as
     * "MM/dd/yyyy ..." or "yyyy-MM-dd...".
     */
    public static boolean isDateSame(String day, String dateTime) {
        if (isEmpty(day) || isEmpty(dateTime)) {
            return false;
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            Date first = dayFormat.parse(day);
            Date second;
            if (dateTime.indexOf('/') > 0) {
                second = dayFormat.parse(dateTime);
            } else {
                second = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateTime);
            }
            return dayFormat.format(first).equals(dayFormat.format(second));
        } catch (ParseException e) {
            Debug.e("isDateSame", e.getMessage());
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Reader power
    // ---------------------------------------------------------------------------------------

    /**
     * A percentage of the reader's highest power step, as a step.
     */
    public static int getPowerPercentValue(double percent, int max) {
        return (int) Math.round(percent * max / 100.0);
    }

    public static void setPowerBarLimitsZebra(DiscreteSeekBar seekBar, int level, int max, int min) {
        seekBar.setMax(max);
        seekBar.setMin(min);
        seekBar.setProgress(level);
    }

    // ---------------------------------------------------------------------------------------
    // Device
    // ---------------------------------------------------------------------------------------

    public static boolean isInternetConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The address of the place, or "latitude,longitude" when none is known.
     */
    public static String getLocation(Location location, Context context) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Debug.e("getLocation", e.getMessage());
        }
        return location.getLatitude() + "," + location.getLongitude();
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && activity.getWindow() != null) {
            manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Shared session files (UND/SRD/MMD/MRD/HRD.txt) in the public Downloads folder, where the
    // import of the Stock screen looks for them.
    // ---------------------------------------------------------------------------------------

    public static void createAndWriteFile(Context context, String fileName, String content) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, fileName), false)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Debug.e("createAndWriteFile", fileName + " " + e.getMessage());
        }
    }

    /**
     * The text of the file in Downloads; "" when it cannot be read.
     */
    public static String findAndReadFile(Activity activity, String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Debug.e("findAndReadFile", fileName + " " + e.getMessage());
            return "";
        }
    }

    // ---------------------------------------------------------------------------------------
    // Stock image folder (Set up / Settings: a folder picked with ACTION_OPEN_DOCUMENT_TREE)
    // ---------------------------------------------------------------------------------------

    /**
     * The file path, with a trailing separator, of a picked tree such as
     * "content://com.android.externalstorage.documents/tree/primary%3AStock%2FImages":
     * "/storage/emulated/0/Stock/Images/". Other volumes ("1A2B-3C4D:Images") lie under /storage.
     */
    public static String convertToDirPath(Context context, String treeUri) {
        String documentId = DocumentsContract.getTreeDocumentId(Uri.parse(treeUri));
        String[] parts = documentId.split(":", 2);
        String root;
        if ("primary".equalsIgnoreCase(parts[0])) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            root = "/storage/" + parts[0];
        }
        String relative = parts.length > 1 ? parts[1] : "";
        return relative.isEmpty() ? root + File.separator : root + File.separator + relative + File.separator;
    }

    /**
     * The storage volume a folder path lies on: the device's own storage or "/storage/<volume>".
     */
    public static String getSdCardPath(String folderPath) {
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (folderPath.startsWith(internal)) {
            return internal;
        }
        String[] parts = folderPath.split(File.separator);
        // "/storage/1A2B-3C4D/..." splits into "", "storage", "1A2B-3C4D", ...
        return parts.length > 2 ? File.separator + parts[1] + File.separator + parts[2] : folderPath;
    }

    /**
     * The folder as the user knows it: "Internal storage/Stock/Images/" or "SD card/...".
     */
    public static String getPathLocation(String folderPath, String sdCardPath) {
        if (isEmpty(folderPath)) {
            return "";
        }
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        String volume = internal.equals(sdCardPath) ? "Internal storage" : "SD card";
        String rest = !isEmpty(sdCardPath) && folderPath.startsWith(sdCardPath)
                ? folderPath.substring(sdCardPath.length()) : folderPath;
        return volume + rest;
    }

    public static void getChangeImagesPathMsg(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.s_images_path_changed), Toast.LENGTH_SHORT).show();
    }

    public static void showChangePathError(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.s_change_path_not_supported), Toast.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------------------------------
    // Company logo (Set up): pick an image, find its file, turn it upright
    // ---------------------------------------------------------------------------------------

    public static Intent getPickImageChooserIntent() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        return Intent.createChooser(pick, null);
    }

    public static Uri getPickImageResultUri(Intent data) {
        return data == null ? null : data.getData();
    }

    /**
     * The file path of a picked image, or null when the provider gives none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            Debug.e("getRealPathFromURI", e.getMessage());
        }
        return null;
    }

    public static Bitmap rotateImageIfRequired(Bitmap bitmap, String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

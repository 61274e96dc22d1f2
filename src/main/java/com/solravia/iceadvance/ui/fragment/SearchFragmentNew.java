/*
 * Runs a tag search screen: the user enters comma-separated codes, or loads them from the first
 * sheet of an XLSX file, and each reader read is decoded, matched against those codes and shown
 * with its found state, RSSI and count. Reads arrive through four entry points: the TSL inventory
 * model's handler messages, searchFragScanning for Zebra TagData, and the two searchTagTps
 * overloads. Except for handler messages when filterWhileScanning is set, they pass through
 * decodeInventory before readSearchTags, which expects text ending in "RI" plus an integer RSSI.
 * The searched codes and their FindHolder states live in static collections, so they outlive any
 * single fragment instance. Lifecycle callbacks enable or disable the model, register visibility
 * with the IceAdvance singleton, show the controls for whichever reader is connected, and start or
 * stop a 60-second Zebra status poll.
 */
package com.solravia.iceadvance.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.FindHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.ModelBase;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.adapter.SearchIDAdapter;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.TagData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Search tab fragment; implements OnKeyDownUHFInterface so the reader's trigger key, through
 * onKeyDown, toggles scanning the same way the on-screen scan button does.
 */
public class SearchFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {
    private static final String TAG = SearchFragmentNew.class.getName();
    private String searchText = "";
    private EditText find_materialEditText;
    /**
     * Codes that have been read at least once; the reset and clear actions empty it.
     */
    private static ArrayList<String> searchFoundList = new ArrayList<>();
    /**
     * Number of comma-separated pieces in the entry text, empty pieces between commas included; it
     * is set by the add button and by onResume.
     */
    private static int searchCount = 0;
    /**
     * Upper-cased search codes in entry order without duplicates. Every code added here also gets
     * a FindHolder in searchfindtags, and both are cleared together, so the reset loop can look up
     * each code's holder.
     */
    private static ArrayList<String> searchtags = new ArrayList<>();
    /**
     * Full decoded tag strings already counted, so that repeated reads of one physical tag raise
     * its code's count only once.
     */
    private static ArrayList<String> searchTagArrayList = new ArrayList<>();
    /**
     * Per search code, the number of distinct full tag strings seen that reduce to that code;
     * readSearchTags copies it into the code's FindHolder.
     */
    private static LinkedHashMap<String, Integer> searchTagCount = new LinkedHashMap<>();
    /**
     * Per search code, the FindHolder with found flag, RSSI, count and time of last read; the
     * adapter is built over this map.
     */
    private static LinkedHashMap<String, FindHolder> searchfindtags = new LinkedHashMap<>();
    private ListView searchList;
    private FloatingActionButton find_processData;
    private FloatingActionButton find_clear;
    private FloatingActionButton find_reset;
    private DiscreteSeekBar seekbar_progress;
    LinearLayout llSeekbar;

    private SearchIDAdapter searchIDAdapter;

    private MediaPlayer mPlayer;
    private MediaPlayer mPlayernear;

    private String message = "";
    private long startTime = 0L;
    private long endTime = 0L;

    private Handler handler = new Handler();
    /**
     * Milliseconds without a new read after which a found code is shown as not found again and its
     * RSSI is reset to 0.
     */
    final private static int TIME_HIDE = 3000;
    /**
     * Result of splitting the last read at its "RI" RSSI marker: the tag text at index 0 and the
     * RSSI at index 1.
     */
    private String[] messages;
    /**
     * RSSI parsed from the most recent read, copied into the matching FindHolder.
     */
    private int RSSI;
    private InventoryModel mModel;

    TEncrypt tEncrypt = new TEncrypt();
    MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    TagitEncrypt tagitEncrypt = new TagitEncrypt();

    /**
     * Set when the stored client uid contains "M2" or "K". M2 makes readSearchTags look for a
     * prefix inside the tag; K makes it keep only the 8 characters after a leading prefix.
     */
    private boolean clientuidM2, clientuidK;

    /**
     * Starts at 29 but is replaced in onActivityCreated by the TSL commander's maximum carrier
     * power, and afterwards follows the slider.
     */
    private int mPowerLevel = 29;
    /**
     * Static, so at most one status-poll scheduler exists across instances; startTimer creates it
     * only when it is null and stopTimer nulls it again.
     */
    private static ScheduledExecutorService scheduler;
    private FloatingActionButton find_loadexcel;
    /**
     * Client key read from preferences; after onActivityCreated it holds the longest entry of
     * startPrefixList.
     */
    private static String startPrefix = "";
    private ViewGroup find_tag_container;
    /**
     * When "Q", decodeInventory appends "RI" and the RSSI to decoded tags; readSearchTags needs
     * that suffix. It starts empty and is set by onResume and onHiddenChanged when a Zebra or UHF
     * reader is connected.
     */
    public static String menu_name = "";
    private static ScheduledFuture<?> taskHandle;
    private Space tps_space;
    private LinearLayout ll_scan_tps;
    private TextView scan_tps_text;
    private FloatingActionButton scan_tps_fab;
    /**
     * Distinct comma-separated prefixes from the client key, sorted longest first, tried in that
     * order by readSearchTags.
     */
    private List<String> startPrefixList = new ArrayList<>();
    /**
     * Item codes read from a workbook on the background thread and joined into the entry text by
     * onPostExecute.
     */
    ArrayList<String> itemCodeList = new ArrayList<>();
    public AlertDialog spotAlertDialogDataFromCloud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are found through the container in onActivityCreated; this works because the
        // fragment manager attaches the returned view to that container first.
        context = getContext();
        find_tag_container = container;
        return inflater.inflate(R.layout.fragment_search_new, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        find_materialEditText = find_tag_container.findViewById(R.id.find_materialEditText);
        searchList = find_tag_container.findViewById(R.id.searchList);
        find_processData = find_tag_container.findViewById(R.id.frag_search_dummy_add);
        find_clear = find_tag_container.findViewById(R.id.frag_search_dummy_clear);
        find_reset = find_tag_container.findViewById(R.id.frag_search_dummy_reset);
        seekbar_progress = find_tag_container.findViewById(R.id.search_seekbar_progress);
        llSeekbar = find_tag_container.findViewById(R.id.layout_carrier);
        find_loadexcel = find_tag_container.findViewById(R.id.loadexcel);

        // getCommander() is dereferenced here, so a TSL commander must exist when the view is
        // created.
        mPowerLevel = getCommander().getDeviceProperties().getMaximumCarrierPower();
        getCommander().addSynchronousResponder();
        clientuidM2 = prefUtils.getClientUid(context).contains("M2");
        clientuidK = prefUtils.getClientUid(context).contains("K");

        // The key may hold several prefixes separated by commas.
        startPrefix = prefUtils.getClientKey(context);

        ll_scan_tps = find_tag_container.findViewById(R.id.search_ll_scan_tps);
        tps_space = find_tag_container.findViewById(R.id.search_tps_space);
        scan_tps_fab = find_tag_container.findViewById(R.id.search_scan_tps);
        scan_tps_text = find_tag_container.findViewById(R.id.search_scan_tps_text);

        spotAlertDialogDataFromCloud = new SpotsDialog(getActivity(), getResources().getString(R.string.w_loading_stock), R.style.SpotsDialogDefault);


        // Example: key "AB,ABC,AB" gives the list [AB, ABC]; after sorting it is [ABC, AB] and
        // startPrefix becomes "ABC".
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            String[] arry = startPrefix.split(",");
            for (String s : arry) {
                if (!startPrefixList.contains(s))
                    startPrefixList.add(s);
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }

        // Longest prefixes first so they are matched before their shorter variants
        Collections.sort(startPrefixList, (s1, s2) -> s2.length() - s1.length());
        startPrefix = startPrefixList.get(0);

        // Releasing any earlier players before creating new ones keeps a second onActivityCreated
        // from leaving the old players allocated.
        if (mPlayer != null)
            mPlayer.release();
        if (mPlayernear != null)
            mPlayernear.release();
        // mPlayer sounds on a code's first read; mPlayernear sounds on each later read while the
        // code is still shown as found.
        mPlayer = MediaPlayer.create(context, R.raw.beep);
        mPlayernear = MediaPlayer.create(context, R.raw.beep_22);

        // The model reports reads to mGenericModelHandler. Session "s0" and menu "Q" are set
        // before the search starts, and onHiddenChanged and onStart set "Q" again when they
        // re-enable the model.
        mModel = new InventoryModel(context);
        mModel.setCommander(getCommander());
        mModel.setHandler(mGenericModelHandler);
        mModel.setSessionValue("s0");
        mModel.updateConfiguration();
        mModel.setMenuName("Q");
        searchIDAdapter = new SearchIDAdapter(getActivity(), R.layout.search_id_holder, searchfindtags);
        searchList.setAdapter(searchIDAdapter);
        // Builds the search list from the entry text. Line breaks are removed and the text is
        // split on commas, and each non-empty piece is upper-cased and added once. Pieces are not
        // trimmed, so "ab, cd" adds "AB" and " CD".
        find_processData.setOnClickListener(view -> {
            Debug.e("dummy", "clicked");
            if (!UserUtils.isEmpty(find_materialEditText.getText().toString())) {
                String[] megList = find_materialEditText.getText().toString().replace("\n", "").replace("\r", "").split(",");
                ArrayList<String> myFindItems = new ArrayList<>(Arrays.asList(megList));

                ArrayList<String> countItems = new ArrayList<>(Arrays.asList(megList));
                // A text that yields a single empty piece counts as zero items.
                if (countItems.size() == 1 && UserUtils.isEmpty(countItems.get(0)))
                    countItems.clear();

                searchCount = 0;
                if (countItems.size() >= 1) {
                    searchCount = countItems.size();
                }

                for (int i = 0; i < myFindItems.size(); i++) {
                    // A code already in searchtags keeps its existing FindHolder, so re-adding it
                    // does not reset its found state or count.
                    if (!searchtags.contains(myFindItems.get(i).toUpperCase()) && myFindItems.get(i).length() != 0) {
                        searchtags.add(myFindItems.get(i).toUpperCase());
                        searchfindtags.put(myFindItems.get(i).toUpperCase(), new FindHolder(false, 0, 0, 0));
                    }
                }
                // A non-empty text made only of commas, such as ",,", splits into an empty array
                // because trailing empty strings are dropped, so the warning asks the user to
                // enter tags.
                if (megList.length < 1) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.w_add_items))
                            .setContentText(getString(R.string.s_please_enter_tags_in_text_field) + "\n" + getString(R.string.s_use_comma))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                } else {
                    for (String s : megList) {
                        if (!searchtags.contains(s.toUpperCase()) && s.length() != 0) {
                            searchtags.add(s.toUpperCase());
                            searchfindtags.put(s.toUpperCase(), new FindHolder(false, 0, 0, 0));
                        }
                    }
                    // The adapter is rebuilt over the shared map so the list shows the added
                    // codes.
                    searchIDAdapter = new SearchIDAdapter(getActivity(), R.layout.search_id_holder, searchfindtags);
                    searchList.setAdapter(searchIDAdapter);
                    searchIDAdapter.notifyDataSetChanged();

                }
            }
        });

        find_loadexcel.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent = Intent.createChooser(intent, getResources().getString(R.string.t_open_from));
            startActivityForResult(intent, Constants.REQUEST_CODE_LOAD_DRIVE);
        });
        find_clear.setOnClickListener(view -> clearSearchDialog());
        // Keeps the codes but zeroes each holder's count, found flag and RSSI. searchTagCount and
        // searchTagArrayList are left as they are, so the next read of a code sets its count back
        // to the number of distinct tags seen before the reset.
        find_reset.setOnClickListener(view -> {
            if (searchfindtags.size() > 0) {
                for (String s : searchtags) {
                    searchfindtags.get(s).setCount(0);
                    searchfindtags.get(s).setIsfound(false);
                    searchfindtags.get(s).setRssi(0);
                    searchFoundList.clear();
                }
                searchIDAdapter = new SearchIDAdapter(getActivity(), R.layout.search_id_holder, searchfindtags);
                searchList.setAdapter(searchIDAdapter);
            }
        });

        // The button label decides the action: toggleText starts scanning when it reads "scan" and
        // stops when it reads "stop".
        scan_tps_fab.setOnClickListener(view -> {
            Log.e(TAG, "onActivityCreated: scan_tps_fab");
            toggleText(scan_tps_text.getText().toString());
        });

        find_materialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The entry text is saved on every change, so onResume can restore it.
                prefUtils.putSearchText(context, "" + editable.toString());
            }
        });

        seekbar_progress.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // On the TSL commander, power goes straight into the inventory command; on the
                // Zebra reader it is sent when the drag ends and stored once the reader accepts it.
                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    // Power is set in the inventory command and the configuration reapplied so
                    // that the next inventory uses the new level.
                    mPowerLevel = progress;
                    updatePowerSetting(mPowerLevel);
                    mModel.getCommand().setOutputPower(mPowerLevel);
                    mModel.updateConfiguration();
                    mModel.setMenuName("Q");
                    prefUtils.putPowerLevel(context, mPowerLevel);
                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    // For Zebra only the slider and field change here; onStopTrackingTouch sends
                    // the value.
                    mPowerLevel = progress;
                    updatePowerSetting(mPowerLevel);
                } else {
                    Toast.makeText(context, getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    // On the TSL reader, the end of a drag triggers an alert command on the
                    // device.
                    AlertCommand alertCommand = new AlertCommand();
                    getCommander().executeCommand(alertCommand);
                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    try {
                        // The value is stored only if the reader accepts it; on either exception
                        // the slider goes back to the last stored level.
                        setZebraPowerLevel(mPowerLevel);
                        prefUtils.putPowerLevel(context, mPowerLevel);
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                        updatePowerSetting(prefUtils.getPowerLevel(context));
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                        updatePowerSetting(prefUtils.getPowerLevel(context));
                    }
                } else {
                    Toast.makeText(context, getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the picker returns nothing, shows an error instead of starting
        // the background read.
        if (requestCode == Constants.REQUEST_CODE_LOAD_DRIVE) {
            if (data != null) {
                new ReadDriveStockFile(data).execute("");
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true).setTitleText(getString(R.string.t_stock_file_error)).setContentText(getString(R.string.s_unable_to_load_tryagain)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            }
        }
    }

    /**
     * Runs on the ReadDriveStockFile background thread. For each row of the first sheet, the value
     * of the last numeric or string cell becomes the row's item code, and other cell types are
     * skipped. Example: rows ["Item Code"], [1234], ["A1","B2"] give ["1234", "B2"].
     */
    private void readExcelDriveDataFromIntent(Intent data) {
        Debug.e("readExcelDriveDataFromIntent: ");
        InputStream fis = null;
        try {
            Uri uri = data.getData();
            fis = getActivity().getContentResolver().openInputStream(uri);
            // Finds the workbook instance for XLSX file
            XSSFWorkbook myWorkBook = new XSSFWorkbook(fis);

            // Return first sheet from the XLSX workbook
            XSSFSheet mySheet = myWorkBook.getSheetAt(0);

            // Get iterator to all the rows in current sheet
            Iterator<Row> rowIterator = mySheet.iterator();
            Cell cell;

            // Traversing over each row of XLSX file
            String itemCode = "";
            itemCodeList = new ArrayList<>();
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();

                // For each row, iterate through each columns
                Iterator<Cell> cellIterator = row.cellIterator();
                while (cellIterator.hasNext()) {

                    cell = cellIterator.next();
                    switch (cell.getCellType()) {
                        case Cell.CELL_TYPE_NUMERIC:
                            // DataFormatter returns the number as the cell displays it, so 1234
                            // becomes "1234" and not "1234.0".
                            DataFormatter formatter = new DataFormatter();
                            itemCode = formatter.formatCellValue(cell);
                            break;
                        case Cell.CELL_TYPE_STRING:
                            itemCode = cell.getStringCellValue();
                            break;
                    }
                }
                // A header cell "Item Code", in any letter case, is left out of the list.
                if (!itemCode.equalsIgnoreCase("Item Code")) {
                    Log.e(TAG, "readExcelDriveDataFromIntent: " + itemCode + itemCodeList.size());
                    itemCodeList.add(itemCode);
                }
            }
        } catch (Exception e) {
            Debug.e("exc", e.getLocalizedMessage());
            spotAlertDialogDataFromCloud.dismiss();
            // Dialogs must be shown on the UI thread, and this method runs in the background.
            getActivity().runOnUiThread(() ->
            {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getResources().getString(R.string.t_excel_file_error))
                        .setContentText(getString(R.string.s_excel_file_blank))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            });
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Loads item codes from a picked file off the UI thread; onPostExecute then puts them in the
     * entry text and presses the add button, so the codes go through the same path as typed ones.
     */
    private class ReadDriveStockFile extends AsyncTask<String, Void, String> {

        Intent data;

        public ReadDriveStockFile(Intent data) {
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parms) {
            try {
                Uri uri = data.getData();
                String filePath = uri.getPath();
                Debug.e("path", filePath);
                File itemCatFile = new File(uri.getPath());
                String filename = itemCatFile.getName();
                String currentExtension = getActivity().getContentResolver().getType(uri);

                Debug.e("file extension1=" + itemCatFile.getName());
                // Takes everything after the first dot: "stock.v2.xlsx" gives "v2.xlsx", which
                // still contains "xlsx".
                String extention = filename.substring(filename.indexOf(".") + 1);

                // The MIME type of an .xlsx file ends in ".sheet", so a file without a usable name
                // is still accepted by the third test. getType can return null, and then that test
                // throws and the catch shows the error.
                if (extention.contains("xlsx") || extention.contains("XLSX") || currentExtension.contains(".sheet")) {
                    readExcelDriveDataFromIntent(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the list is emptied, so onPostExecute writes an empty text.
                itemCodeList = new ArrayList<>();
                getActivity().runOnUiThread(() ->
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(getString(R.string.t_stock_file_error))
                                .setContentText(getString(R.string.s_unable_to_load_tryagain))
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e(TAG, "onPostExecute: " + res);
            String excelData = "";
            // Joins with a trailing comma: ["12","34"] gives "12,34,". The add button's split
            // drops the trailing empty piece.
            for (String itemCode : itemCodeList) {
                excelData += itemCode + ",";
            }

            // Setting the text also fires afterTextChanged, which saves it to preferences.
            find_materialEditText.setText(excelData);
            find_processData.callOnClick();
        }
    }

    /**
     * Switches the label and the reader together. A TPS reader is preferred over a UHF reader, and
     * if neither is connected only the label changes.
     */
    private void toggleText(String btnState) {
        if (btnState.equalsIgnoreCase("scan")) {
            scan_tps_text.setText(getString(R.string.stop));
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                IceAdvance.getInstance().sendCmdInventory();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                IceAdvance.getInstance().startInventoryUHF();
            }
        } else if (btnState.equalsIgnoreCase("stop")) {
            scan_tps_text.setText(getString(R.string.w_scan));
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                IceAdvance.getInstance().sendCmdStop();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
    }

    /**
     * Matches one read against the search codes. The message must end in "RI" and an integer RSSI.
     * It updates the counts, the found state, the sound and the list, and schedules a hide check
     * TIME_HIDE ms later. Only the first prefix that qualifies is used, because each branch breaks
     * after it.
     */
    private void readSearchTags(String message) {
        String convertedMsg;

        // M2 mode: the prefix must appear inside the tag, and a prefix at the very start is
        // skipped in favour of the next one in the list.
        if (clientuidM2) {
            // Use the first prefix that appears inside the tag but not at its start
            for (String s : startPrefixList) {
                if (message.contains(s)) {

                    if (message.startsWith(s)) {
                        continue;
                    }
                    // Input must be the tag text, "RI", then an integer RSSI; the tag is the part
                    // before the RSSI marker(s) at the end, and messages[1] must parse as an int.
                    messages = (message).split("RI(?=-?\\d+(RI-?\\d+)?$)");
                    convertedMsg = messages[0];
                    RSSI = Integer.parseInt(messages[1]);

                    // Every occurrence of the prefix becomes "?", and message2 is the text before
                    // the first "?". Example with prefix "ZZ": "AB12ZZ77RI-50" gives RSSI -50,
                    // message "AB12?77" and message2 "AB12".
                    message = convertedMsg.replace(s, "?");
                    String message2 = message;
                    if (message.contains("?") && message.contains("?")) {
                        message2 = message2.substring(0, message2.indexOf("?"));
                    }

                    // The full tag counts once toward its code. Here message2 is always a prefix
                    // of message, so the startsWith test always passes.
                    if (!searchTagArrayList.contains(message) && searchtags.contains(message2)) {
                        searchTagArrayList.add(message);
                        if (message.startsWith(message2)) {
                            if (searchTagCount.containsKey(message2)) {
                                searchTagCount.put(message2, searchTagCount.get(message2) + 1);
                            } else {
                                searchTagCount.put(message2, 1);
                            }
                        }
                    }
                    // After this cut, message equals message2, so the holder lookup and the hide
                    // key refer to the same code.
                    if (message.contains("?") && message.contains("?")) {
                        message = message.substring(0, message.indexOf("?"));
                    }

                    if (searchtags.contains(message)) {
                        if (searchfindtags.get(message) != null) {
                            startTime = Calendar.getInstance().getTimeInMillis();
                            if (!searchFoundList.contains(message)) {
                                searchFoundList.add(message);
                            }

                            // A code already shown as found gets the near beep and fresh values; a
                            // code not yet found is marked found and gets the first-find beep.
                            if (searchfindtags.get(message).isfound()) {
                                mPlayernear.start();
                                searchfindtags.get(message).setRssi(RSSI);
                                searchfindtags.get(message).setCount(searchTagCount.get(message2));
                                searchfindtags.get(message).setStartTime(startTime);
                            } else {
                                mPlayer.start();
                                searchfindtags.get(message).setIsfound(true);
                                searchfindtags.get(message).setRssi(RSSI);
                                searchfindtags.get(message).setStartTime(startTime);
                                searchfindtags.get(message).setCount(searchTagCount.get(message2));
                            }
                            searchIDAdapter.updateListData(message);
                        }
                        final String key = message2;
                        // Each read posts its own check. The check hides the code only if at least
                        // TIME_HIDE - 1 ms have passed since that code's latest read, so checks
                        // from earlier reads do nothing. Example: reads at 0 and 1000 ms; the
                        // first check runs at 3000 with 2000 ms elapsed and keeps the code, and
                        // the second runs at 4000 with 3000 ms elapsed and hides it.
                        Runnable hideRunnable = new Runnable() {
                            @Override
                            public void run() {
                                endTime = Calendar.getInstance().getTimeInMillis();
                                if (searchfindtags.get(key) != null) {
                                    if ((endTime - searchfindtags.get(key).getStartTime()) >= (TIME_HIDE - 1)) {
                                        searchfindtags.get(key).setIsfound(false);
                                        searchfindtags.get(key).setRssi(0);
                                        searchIDAdapter.notifyDataSetChanged();
                                        searchIDAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        };

                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, TIME_HIDE);
                    }
                    break;
                }
            }

        } else {
            // Default mode: the tag must start with the prefix, and the first matching prefix in
            // longest-first order is stripped.
            for (String s : startPrefixList) {
                if (message.startsWith(s)) {
                    messages = (message).split("RI(?=-?\\d+(RI-?\\d+)?$)");
                    convertedMsg = messages[0];
                    RSSI = Integer.parseInt(messages[1]);

                    // K mode keeps only the 8 characters after the prefix: prefix "AB" and
                    // "AB12345678XYZ" give "12345678". A tag shorter than prefix plus 8 throws
                    // here.
                    if (clientuidK) {
                        message = convertedMsg.substring(0, (s.length() + 8));
                    } else {
                        message = convertedMsg;
                    }

                    message = message.substring(s.length());
                    Debug.e("After Split Message: " + message);
                    Debug.e("RSSI Message: " + message + RSSI);
                    String message2 = message;
                    // A "?" splits a tag into its search code and a variant: "12?34" and "12?56"
                    // are two distinct tags, both counted for code "12".
                    if (message.contains("?"))
                        message2 = message2.substring(0, message2.indexOf("?"));

                    if (!searchTagArrayList.contains(message) && searchtags.contains(message2)) {
                        searchTagArrayList.add(message);
                        if (message.startsWith(message2)) {
                            if (searchTagCount.containsKey(message2)) {
                                searchTagCount.put(message2, searchTagCount.get(message2) + 1);
                            } else {
                                searchTagCount.put(message2, 1);
                            }
                        }
                    }
                    if (message.contains("?"))
                        message = message.substring(0, message.indexOf("?"));
                    if (searchtags.contains(message)) {
                        if (searchfindtags.get(message) != null) {
                            startTime = Calendar.getInstance().getTimeInMillis();
                            if (!searchFoundList.contains(message)) {
                                searchFoundList.add(message);
                            }

                            if (searchfindtags.get(message).isfound()) {
                                mPlayernear.start();
                                searchfindtags.get(message).setRssi(RSSI);
                                searchfindtags.get(message).setCount(searchTagCount.get(message2));
                                searchfindtags.get(message).setStartTime(startTime);
                            } else {
                                mPlayer.start();
                                searchfindtags.get(message).setIsfound(true);
                                searchfindtags.get(message).setRssi(RSSI);
                                searchfindtags.get(message).setStartTime(startTime);
                                searchfindtags.get(message).setCount(searchTagCount.get(message2));
                            }
                            searchIDAdapter.updateListData(message);
                        }
                        final String key = message2;
                        Runnable hideRunnable = () -> {
                            endTime = Calendar.getInstance().getTimeInMillis();
                            if (searchfindtags.get(key) != null) {
                                if ((endTime - searchfindtags.get(key).getStartTime()) >= (TIME_HIDE - 1)) {
                                    searchfindtags.get(key).setIsfound(false);
                                    searchfindtags.get(key).setRssi(0);
                                    searchIDAdapter.notifyDataSetChanged();
                                }
                            }
                        };

                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, TIME_HIDE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends the slider value to antenna 1 as a transmit power index, with the RF mode table index
     * and tari set to 0. The reader's exceptions reach the caller, which reverts the slider.
     */
    private void setZebraPowerLevel(int mPowerLevel) throws InvalidUsageException, OperationFailureException {
        Antennas.AntennaRfConfig config = IceAdvance.getInstance().getReader().Config.Antennas.getAntennaRfConfig(1);
        config.setTransmitPowerIndex(mPowerLevel);
        config.setrfModeTableIndex(0);
        config.setTari(0);
        IceAdvance.getInstance().getReader().Config.Antennas.setAntennaRfConfig(1, config);
    }

    /**
     * Keeps the field and the slider in step; the slider's change listener may run again as a
     * result.
     */
    private void updatePowerSetting(int powerLevel) {
        mPowerLevel = powerLevel;
        seekbar_progress.setProgress(mPowerLevel);
    }


    /**
     * Receives reads from the TSL inventory model. A null message or one containing "No tran" is
     * ignored. Without filterWhileScanning, the part before the first "RI" is decoded and the RSSI
     * appended again. With menu_name "Q" the decoder has already appended one, so "tagRI-40"
     * becomes "decodedRI-40RI-40", and readSearchTags still reads -40.
     */
    private final WeakHandler<SearchFragmentNew> mGenericModelHandler = new WeakHandler<SearchFragmentNew>(this) {
        @Override
        public void handleMessage(Message msg, SearchFragmentNew theClass) {
            try {
                if (msg.what == ModelBase.MESSAGE_NOTIFICATION) {
                    message = (String) msg.obj;
                    Debug.e("Message22: " + message);
                    if (message != null && !message.contains("No tran")) {

                        if (!filterWhileScanning) {
                            Debug.e(message, "!");
                            // parts[1] must parse as an integer. If it does not, for example when
                            // the tag text itself contains "RI", the catch below drops the read.
                            String[] parts = message.split("RI");
                            String part1 = parts[0];
                            int part2 = Integer.parseInt(parts[1]);
                            String decodedInventory = decodeInventory(part1, part2);
                            Debug.e(decodedInventory, "!!");
                            if (decodedInventory != null) {
                                readSearchTags(decodedInventory + "RI" + part2);
                            }
                        } else {
                            readSearchTags(message);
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
    /**
     * After confirmation, empties every search collection and the saved text, so the search starts
     * over with no codes.
     */
    private void clearSearchDialog() {
        final QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(context);
        qustomDialogBuilder.setTitle(getString(R.string.app_name));
        qustomDialogBuilder.setMessage(getString(R.string.w_confirm_clear));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);

        qustomDialogBuilder.setNegativeButton(getString(R.string.w_no), (dialogInterface, i) -> {
        });

        qustomDialogBuilder.setPositiveButton(getString(R.string.w_yes), (dialogInterface, i) -> {
            searchTagCount.clear();
            searchTagArrayList.clear();
            searchfindtags.clear();
            searchtags.clear();
            searchFoundList.clear();
            prefUtils.putSearchText(context, "");
            searchIDAdapter.notifyDataSetChanged();

            find_materialEditText.setText("");
            // With a connected Zebra reader and unique-tag reporting turned on, the reader's
            // stored tag list is purged as well.
            if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected() && PrefUtils.getUniqueTagStatus(getActivity())) {
                IceAdvance.getInstance().getReader().Actions.purgeTags();
            }
        });
        qustomDialogBuilder.show();
    }

    /**
     * The players are released here since onActivityCreated creates them and nothing else frees
     * them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null)
            mPlayer.release();
        if (mPlayernear != null)
            mPlayernear.release();

    }

    /**
     * Called when the tab is switched. Hiding disables the model, clears the visibility flag and
     * stops UHF scanning. Showing re-enables the model, checks the SEARCH permission and shows the
     * scan row for a TPS or UHF reader.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The slider is reset to the stored power each time, so an unsent drag value does not
        // carry over.
        updatePowerSetting(prefUtils.getPowerLevel(context));
        super.onHiddenChanged(hidden);
        Debug.e("bool search", hidden);

        if (hidden) {
            mModel.setEnabled(false);
            IceAdvance.getInstance().setSearchVisibility(false, this);
            if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                // toggleText("stop") also sets the button label back to scan.
                toggleText("stop");
            }
        } else {
            mModel.updateConfiguration();
            mModel.setMenuName("Q");
            mModel.setEnabled(true);
            IceAdvance.getInstance().setSearchVisibility(true, this);
            if (!containsPermission("SEARCH")) {
                // Without the SEARCH permission the dialog cannot be dismissed by touching outside
                // it, and confirming leaves the screen through onBackPressed.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, false)
                        .setTitleText(getString(R.string.w_permission))
                        .setContentText(getString(R.string.s_oops_permission))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            getActivity().onBackPressed();
                        }).show();
            }
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                Log.e(TAG, " bool onHiddenChanged: " + ((IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) ? true : false));
                tps_space.setVisibility(View.VISIBLE);
                ll_scan_tps.setVisibility(View.VISIBLE);
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                tps_space.setVisibility(View.VISIBLE);
                ll_scan_tps.setVisibility(View.VISIBLE);
                menu_name = "Q";
            } else {
                tps_space.setVisibility(View.GONE);
                ll_scan_tps.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the entry text and item count. searchtags is not rebuilt from the text, since the
     * static collections still hold the codes. A Zebra reader also gets menu "Q", the decode map
     * and the status poll.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Flagged only while the tab is shown; the reference is registered either way.
        IceAdvance.getInstance().setSearchVisibility(!isHidden(), this);
        find_materialEditText.setText(prefUtils.getSearchText(context));

        try {
            String[] megList = find_materialEditText.getText().toString().replace("\n", "").replace("\r", "").split(",");
            ArrayList<String> myFindItems = new ArrayList<>(Arrays.asList(megList));
            if (myFindItems.size() == 1 && UserUtils.isEmpty(myFindItems.get(0)))
                myFindItems.clear();

            searchCount = 0;
            if (myFindItems.size() >= 1) {
                searchCount = myFindItems.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            menu_name = "Q";
            setHexNDecodeMap();
            startTimer();
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
            menu_name = "Q";
            Log.e(TAG, "onResume: " + menu_name);
        }
        Log.e(TAG, "onResume: " + ((IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) ? true : false));
        // The scan row is hidden unless a TPS or UHF reader is connected, whatever the branches
        // above did.
        if ((IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) && (IceAdvance.getInstance().getReaderUHF() == null || IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED)) {
            tps_space.setVisibility(View.GONE);
            ll_scan_tps.setVisibility(View.GONE);
        }

    }

    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * Only a visible fragment has an enabled model and a visibility flag to clear. The status poll
     * is stopped in every case, and a connected UHF reader is told to stop.
     */
    @Override
    public void onPause() {
        if (isVisible()) {
            IceAdvance.getInstance().setSearchVisibility(false, this);
            mModel.setEnabled(false);
            if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
        super.onPause();
        stopTimer();
        if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            toggleText("stop");
        }
    }

    /**
     * Re-enables the model when visible, then shows the power slider for a TSL or Zebra reader or
     * the scan row for a TPS or UHF reader. With no TSL, Zebra or TPS reader connected, the slider
     * is hidden, and a visible fragment shows a connect message.
     */
    @Override
    public void onStart() {
        if (isVisible()) {
            mModel.updateConfiguration();
            mModel.setMenuName("Q");
            mModel.setEnabled(true);
            IceAdvance.getInstance().setSearchVisibility(true, this);
        }
        if ((getCommander() == null || !getCommander().isConnected()) && (IceAdvance.getInstance().getReader() == null || !IceAdvance.getInstance().getReader().isConnected()) && (IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected())) {
            llSeekbar.setVisibility(View.GONE);
            if (isVisible())
                Toast.makeText(context, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
        }
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            // Sets the slider's range to the TSL device's limits before showing it.
            setPowerBarLimits();
            llSeekbar.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            llSeekbar.setVisibility(View.VISIBLE);
            UserUtils.setPowerBarLimitsZebra(seekbar_progress, mPowerLevel, IceAdvance.POWER_MAX, IceAdvance.POWER_MIN);
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
        }
        super.onStart();
    }

    /**
     * Polls the Zebra reader's device status at once and then every 60 seconds on one background
     * thread. A poll that finds no reader stops the timer itself. The null check keeps a second
     * call from starting another schedule.
     */
    public void startTimer() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
            Runnable task = () -> {
                try {
                    if (IceAdvance.getInstance().getReader() != null) {
                        IceAdvance.getInstance().getReader().Config.getDeviceStatus(true, true, false);
                    } else {
                        stopTimer();
                    }
                } catch (InvalidUsageException e) {
                    e.printStackTrace();
                } catch (OperationFailureException e) {
                    e.printStackTrace();
                }
            };

            taskHandle = scheduler.scheduleAtFixedRate(task, 0, 60, TimeUnit.SECONDS);
        }
    }

    /**
     * Cancels with interruption and shuts the executor down, then nulls both fields so a later
     * startTimer builds a new one.
     */
    public void stopTimer() {
        if (taskHandle != null) {
            taskHandle.cancel(true);
            scheduler.shutdown();
        }
        taskHandle = null;
        scheduler = null;
    }

    /**
     * Copies the map from ValueDAO into hexNdecodeMapStockCheck, posted through a Handler on the
     * calling thread's looper. putAll adds or overwrites entries but never removes old ones.
     */
    public void setHexNDecodeMap() {
        new Handler().post(() -> {
            hexNdecodeMapStockCheck.putAll(ValueDAO.getInstance().getHexNdecodeHashMap());
            Debug.e("Hex: init size: " + hexNdecodeMapStockCheck.size());
        });
    }

    ConcurrentHashMap<String, String> hexNdecodeMapStockCheck = new ConcurrentHashMap<>();

    /**
     * Handles a Zebra tag read. The tag is decoded with its peak RSSI, and the match runs on the
     * UI thread because readSearchTags updates the adapter and the shared collections.
     */
    public void searchFragScanning(TagData tagData) {
        String detectedTag = tagData.getTagID();
        int rssi = tagData.getPeakRSSI();
        detectedTag = decodeInventory(detectedTag, rssi);

        String finalDetectedTag = detectedTag;

        getActivity().runOnUiThread(() -> {
            if (finalDetectedTag != null) {
                readSearchTags(finalDetectedTag);
            }

        });
    }

    /**
     * Last TPS RSSI after rounding, appended by searchTagTps when menu_name is not "Q".
     */
    int int_rssi = 10;

    /**
     * Chooses a decoder from the client uid, checking "HEXSCAN", then "OLD", then "MAISON", and
     * only when the client key is empty. Any other case uses the tagit decoder. HEXSCAN passes the
     * tag through unchanged, and with menu_name "Q" every branch appends "RI" and the RSSI.
     */
    private String decodeInventory(String detectedTag, int rssi) {
        if (prefUtils.getClientUid(context).contains("HEXSCAN") && prefUtils.getClientKey(context).equals("")) {
            detectedTag = menu_name.equals("Q") ? detectedTag + "RI" + rssi : detectedTag;
        } else if (prefUtils.getClientUid(context).contains("OLD") && prefUtils.getClientKey(context).equals("")) {
            detectedTag = menu_name.equals("Q") ? tEncrypt.convertToKey(detectedTag) + "RI" + rssi : tEncrypt.convertToKey(detectedTag);
        } else if (prefUtils.getClientUid(context).contains("MAISON") && prefUtils.getClientKey(context).equals("")) {
            detectedTag = menu_name.equals("Q") ? maisonEncrypt.convertToKey(detectedTag) + "RI" + rssi : maisonEncrypt.convertToKey(detectedTag);
        } else {
            detectedTag = menu_name.equals("Q") ? tagitEncrypt.PerformDecodeOperation(detectedTag) + "RI" + rssi : tagitEncrypt.PerformDecodeOperation(detectedTag);
        }
        return detectedTag;
    }

    private void setPowerBarLimits() {
        AsciiCommander commander = getCommander();
        // Set the maximum values for the dials etc
        DeviceProperties deviceProperties = commander.getDeviceProperties();
        seekbar_progress.setMax(deviceProperties.getMaximumCarrierPower());

        // Clamp the power level to the device limits
        if (mPowerLevel > deviceProperties.getMaximumCarrierPower()) {
            mPowerLevel = deviceProperties.getMaximumCarrierPower();
        } else if (mPowerLevel < deviceProperties.getMinimumCarrierPower()) {
            mPowerLevel = deviceProperties.getMinimumCarrierPower();
        }
        seekbar_progress.setProgress(mPowerLevel);
    }

    /**
     * For reads without an RSSI. With menu_name "Q" the result is "tagRI0RI1", which
     * readSearchTags reads as RSSI 0; otherwise it is "tagRI1", read as RSSI 1.
     */
    public void searchTagTps(String detectedTag) {
        detectedTag = decodeInventory(detectedTag, 0);
        if (detectedTag != null) {
            readSearchTags(detectedTag+"RI1");
        }
    }

    public void searchTagTps(String detectedTag, String rssi) {
        // The RSSI text is parsed as a double and rounded, so "-45.6" gives -46.
        int_rssi = (int) Math.round(Double.parseDouble(rssi));
        detectedTag = decodeInventory(detectedTag, (int) Math.round(Double.parseDouble(rssi)));
        // Without menu_name "Q" the decoder adds no "RI", so the marker and RSSI are added here.
        if (detectedTag != null) {
            readSearchTags(menu_name.equals("Q") ? detectedTag : detectedTag + "RI" + int_rssi);
        }
    }

    /**
     * The reader's trigger key acts like the scan button, using the current label to decide.
     */
    @Override
    public void onKeyDown() {
        toggleText(scan_tps_text.getText().toString());
    }
}

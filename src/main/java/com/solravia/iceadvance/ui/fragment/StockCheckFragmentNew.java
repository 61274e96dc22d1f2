package com.solravia.iceadvance.ui.fragment;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.configuremail.AlertMailService;
import com.solravia.iceadvance.configuremail.EmailMailService;
import com.solravia.iceadvance.configuremail.GmailMailService;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.CloudShareModel;
import com.solravia.iceadvance.holders.DocumentHolder;
import com.solravia.iceadvance.holders.ExtraERPResponseModel;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.FoundTags;
import com.solravia.iceadvance.holders.HrdModel;
import com.solravia.iceadvance.holders.LocZoneRequestHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.LocationZoneHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.MismatchDetailHolder;
import com.solravia.iceadvance.holders.MismatchTags;
import com.solravia.iceadvance.holders.MmdModel;
import com.solravia.iceadvance.holders.MrdModel;
import com.solravia.iceadvance.holders.SrdModel;
import com.solravia.iceadvance.holders.StockCheckDetails;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.holders.UNDHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.ModelBase;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.MainActivity;
import com.solravia.iceadvance.ui.activity.ExtraTabsActivity;
import com.solravia.iceadvance.ui.activity.FoundTabsActivity;
import com.solravia.iceadvance.ui.activity.MappingActivity;
import com.solravia.iceadvance.ui.activity.MismatchActivity;
import com.solravia.iceadvance.ui.activity.MissingTabsActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.StockCountResponseModel;
import com.solravia.iceadvance.ui.adapter.LocationZoneAdapter;
import com.solravia.iceadvance.util.CircularProgressBar;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.SingleMediaScanner;
import com.solravia.iceadvance.util.StockPdf;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.cloning.Cloner;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.TagData;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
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
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Stock check screen: counters, timers, processing and report actions.
/**
 * Most scan and result state is static, so it is shared by every instance and outlives the
 * fragment's view. Whatever populates it must also clear it between stock checks.
 *
 * Stock-check screen that receives UHF tag reads through readTags and collects each new tag with
 * the date, location, zone and read order into static maps shared across instances.
 *
 * Stock check screen. It compares scanned codes with the stock list, sorts them into found,
 * missing, extra and mismatch, saves the results and shows the counts. Most state is public
 * static, so it outlives a single fragment instance and is shared with other classes.
 *
 * Stock-check screen. Its results live in static fields, so they outlive any one fragment
 * instance; every run of processSRDData clears and rebuilds them.
 *
 * Fragment that closes a stock check: it stops the scan timers, uploads the results when backup is
 * on, and shares the saved report by email. The result collections and timer fields are static, so
 * every instance shares them.
 *
 * The result collections are static, so every instance shares them and they outlive any one
 * fragment; the export reads whatever they hold at call time and reorders some of them in place.
 */
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    public static final String TAG = StockCheckFragmentNew.class.getCanonicalName();
    public static String location_name = "";
    public static String cat_name;
    /**
     * Static running highest tag index, also persisted through PrefUtils.
     */
    public static int index = 0;
    /**
     * Used only when filterWhileScanning is off: maps each raw read to the zone it was taken in,
     * and is the duplicate check in that mode.
     *
     * Static, so the map is shared by every instance and outlives this fragment. Entries loaded
     * from HRD files accumulate here.
     */
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck = new ConcurrentHashMap();
    public static int cloud_total_size = 0;
    /**
     * Expected quantity and location per item code.
     */
    public static LinkedHashMap<String, LocationQtyHolder> cloud_data_map = new LinkedHashMap<>();
    /**
     * Stripped code mapped to the zones it was read in, joined with " ; ".
     *
     * Item code to its scanned zones joined with " ; ".
     *
     * Keyed by item code. Its values fill the zone column of extra and mismatch rows.
     */
    public static LinkedHashMap<String, String> remark_scan_tags = new LinkedHashMap<>();
    public static ConcurrentHashMap<String, Integer> temp_extra = new ConcurrentHashMap<>();
    /*Holds tag id and related StockHolder : Used to save scanned tags*/
    /**
     * Scanned tags are keyed by item code and shared statically. The upload reads date, index,
     * zone and location from each entry.
     *
     * Static, so scanned tags and decode mappings outlive fragment recreation.
     *
     * Keyed by the tag string after any trimming or prefix replacement, so it is also the
     * duplicate check when filtering while scanning.
     *
     * Scanned reads keyed by the raw code, including any prefix and "?" suffix.
     *
     * Keyed by the raw scanned tag, including any prefix and "?" tail.
     *
     * Static store of scanned tags keyed by tag, filled from SRD files and shared across
     * instances.
     */
    public static ConcurrentHashMap<String, StockHolder> scan_tags = new ConcurrentHashMap<>();
    public static ArrayList<String> temp_scan_tags = new ArrayList<>();
    public static ArrayList<CloudHolder> cloud_data = new ArrayList<>();
    public static ArrayList<CloudHolder> quot_cloud_data = new ArrayList<>();
    public static ArrayList<CloudHolder> temp_cloud_data = new ArrayList<>();

    public static Handler handlerTimer = new Handler();
    public static Handler handler = new Handler();
    public static Cloner cloner = new Cloner();
    /**
     * These counts are kept separately from the result lists and maps below, so they change only
     * where they are assigned.
     */
    public static int found_size = 0, missing_size = 0, extra_size = 0, missmatch_size = 0;
    public static ArrayList<CloudHolder> found_tags = new ArrayList<>();
    public static HashSet<ExtraHolder> extra_tags = new HashSet<>();
    public static ArrayList<CloudHolder> missing_tags = new ArrayList<>();
    public static ArrayList<CloudHolder> missmatch_tags = new ArrayList<>();
    public static LinkedHashMap<String, LocationQtyHolder> missmatch_tags_map = new LinkedHashMap<>();
    /**
     * Item code to found count, never above the expected quantity.
     */
    public static LinkedHashMap<String, Integer> found_tags_map = new LinkedHashMap<>();
    public static LinkedHashMap<String, LocationQtyHolder> missing_tags_map = new LinkedHashMap<>();
    /**
     * Stripped code mapped to the reads not yet accounted for. It starts as the raw read count and
     * shrinks as found, missing and mismatch pieces are subtracted.
     *
     * Item code to scanned count, later reduced to the surplus beyond found, missing and mismatch.
     */
    public static ConcurrentHashMap<String, Integer> extra_tags_map = new ConcurrentHashMap<>();
    /**
     * Raw read count per stripped code. It is not reduced like extra_tags_map, except that a code
     * removed from extra_tags_map is removed here too.
     *
     * Item code to the unreduced scanned count.
     */
    public static HashMap<String, Integer> extra_tags_map_copy = new HashMap<>();
    public static LinkedHashMap<String, LocationQtyHolder> process_cloud_data_map = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> dateMap = new LinkedHashMap<>();
    /**
     * Declared as HashMap but built as LinkedHashMap, so iteration follows insertion order.
     *
     * Keyed by item code, holding the scanned location shown in found, extra and mismatch rows. An
     * empty value is written as "All".
     */
    public static HashMap<String, String> locMap = new LinkedHashMap<>();
    /**
     * Item code to the highest scan index.
     */
    public static LinkedHashMap<String, Integer> indexMap = new LinkedHashMap<>();
    /**
     * Item code to moved-tag count and reason, split into found and mismatch by location.
     *
     * Keyed by item code. An entry adds a manual-move note and reason to that found row.
     */
    public static HashMap<String, ManualMoveHolder> found_moved_tgs = new HashMap<>();
    public static HashMap<String, ManualMoveHolder> mismatch_moved_tgs = new HashMap<>();
    public static ConcurrentHashMap<String, Integer> scan_list = new ConcurrentHashMap<>();
    /**
     * Scratch values written by the worker thread and reused from one code to the next.
     *
     * Scratch values for the current scan: sc is the raw key and sca_msg the item code derived
     * from it. Loop variables named sca_msg in the method hide this field.
     */
    public static String sca_msg = "";
    public static String sc = "";
    public static MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    public static TagitEncrypt tagitEncrypt = new TagitEncrypt();
    public static TEncrypt tEncrypt = new TEncrypt();
    public static String menu_name = "";
    public static long endScanTime;
    public static long diffScanTime;
    /**
     * Times are epoch milliseconds. A start value of 0 means no session is running, and the stop
     * paths check it before adding elapsed time.
     */
    public static long strtstdt, endstdt;
    /**
     * Zero means the timer has not started; the first accepted tag sets it.
     *
     * A value of 0 means no scan timer is running. processData stops and saves the timer only when
     * this is nonzero.
     */
    public static long startScanTime;
    public static long totalStartScanTime, totalEndScanTime;
    public static boolean stockdate = false;
    public static String sqlitedate = "";
    /**
     * The pattern runs from year down to second, so formatted strings sort as text in time order.
     * Locale.US keeps the digits ASCII.
     */
    public static SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static ScheduledFuture<?> taskHandle;
    /**
     * Static, so one polling task is shared by all instances of this fragment.
     */
    private static ScheduledExecutorService scheduler;
    private static String startPrefix = "";
    private static boolean isMultiple = true;
    /**
     * True while the detail card is the face showing.
     */
    private boolean mIsBackVisible;
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    Spinner location_spinner;
    TextView etScanCounter;
    LinearLayout clearBtn, processBtn;
    FloatingActionButton saveBtn;
    ProgressBar pbLoading;
    TextView tvClickToProcess;
    CircularProgressBar foundStatus;
    /**
     * 3 is AudioManager.STREAM_MUSIC and 100 is ToneGenerator.MAX_VOLUME.
     */
    ToneGenerator generator = new ToneGenerator(3, 100);

    IceAdvance mApp;
    private View cardDetail;

    private ImageButton btn_back_flip;
    private ImageButton btn_front_flip;
    TagitEncrypt encrypt = new TagitEncrypt();
    private List<String> startPrefixList = new ArrayList<>();
    private long totalDiffScanTime = 0;
    private int scan_tag_id = 0;
    /**
     * The time part uses '-' rather than ':', unlike sqlitesortformat.
     */
    private SimpleDateFormat sqlitedateformat = new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US);
    private String date_new = "";
    private TextView stock_count, stock_found_count, stock_missing_count, stock_extra_count, stock_missmatch_count;
    TextView last_stockfile;
    private View cardCounter;
    private String stock_filename;
    private ArrayList<String> locationList = new ArrayList<>();
    private Spinner category_spinner;
    private ArrayAdapter locationAdapter, categoryAdapter;
    private ArrayList<String> categoryList = new ArrayList<>();
    private String stock_location = "";
    private ArrayList<String> zoneList = new ArrayList<>();
    /**
     * Zones scanned on this device, keyed by upper-cased location name. It is compared with
     * savedLocationZoneMap, which uses the same keys.
     *
     * Zone sets keyed by upper-cased location.
     *
     * Upper-cased location mapped to the set of zones seen for it.
     */
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap = new HashMap<>();
    private HashMap<String, Integer> quotation_tags_string = new HashMap<>();
    private Handler handlerTotalTimer = new Handler();
    private boolean isProcessPressed = false;
    private ArrayList<DocumentFile> folderlist_download = new ArrayList<>();
    private File stock_tagDirectory;
    /**
     * Position of "?" in the code being classified. The first scan loop declares a variable with
     * the same name that hides this field.
     */
    private int scan_index = 0;
    /**
     * TF totals cover found items, TM totals missing items and TMi totals mismatched items.
     */
    private double TFGross_Wt = 0, TFNet_Wt = 0, TFDia_Wt = 0, TFSt_Wt = 0, TFGold_Oth_Wt = 0, TFTag_Price = 0, TFCarat = 0, TFDia_pcs = 0, TFOt_st_Wt = 0, TFSilver_Wt = 0, TFPearl_wt_pcs = 0, TFPrice_2 = 0;
    private double TMGross_Wt = 0, TMNet_Wt = 0, TMDia_Wt = 0, TMSt_Wt = 0, TMGold_Oth_Wt = 0, TMTag_Price = 0, TMCarat = 0, TMDia_pcs = 0, TMOt_st_Wt = 0, TMSilver_Wt = 0, TMPearl_wt_pcs = 0, TMPrice_2 = 0;
    private double TMiGross_Wt = 0, TMiNet_Wt = 0, TMiDia_Wt = 0, TMiSt_Wt = 0, TMiGold_Oth_Wt = 0, TMiTag_Price = 0, TMiCarat = 0, TMiDia_pcs = 0, TMiOt_st_Wt = 0, TMiSilver_Wt = 0, TMiPearl_wt_pcs = 0, TMiPrice_2 = 0;
    private Boolean isOpen = false, flagExecuted = false;
    private Space tps_space;
    private LinearLayout ll_scan_tps;
    private FloatingActionButton scan_tps_fab;
    private TextView scan_tps_text;
    private LinearLayout layoutFabEdit, layoutFabPhoto;
    private ImageView ivInfo;
    private String systemDatefilename = "", systemStockDatefilename = "", systemExcelDatefilename = "", systemSRDatefilename = "";
    /**
     * The timestamp is fixed once, when the fragment is constructed, not each time a file is
     * written.
     */
    private String systemPDFDatefilename = "_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US).format(new Date()) + ".pdf";
    private String stockExcel_filename, hrdbt_filename;
    private File hrdFile;
    private String srdbt_filename;
    private File srdFile;
    private File mrdFilebt, undFilebt, hrdFilebt, mmdFilebt, srdFilebt;
    private String mrdbt_filename, undbt_filename, mmdbt_filename;
    private File mrdFile, undFile, mmdFile;
    private LinearLayout llMissing, llMismatch, llExtra, llFound;
    private String fileName = "";
    private boolean fabExpanded = false;
    private AlertDialog spotAlertDialog;
    private AlertDialog spotAlertDialogClearDataFromCloud;
    private AlertDialog spotAlertSyncSrd;
    /**
     * Resolved once at construction and reused for every file path built from it.
     */
    private File sdcard = Environment.getExternalStorageDirectory();
    private InventoryModel mModel;

    private ArrayList<String> usernameList = new ArrayList<>();
    private ArrayList<String> timeTakenList = new ArrayList<>();
    private ArrayList<String> totalTimeList = new ArrayList<>();
    private TextView tvTimer, tvTotalTimer;
    ArrayList<Uri> multiple_files = new ArrayList<>();
    private List<String> file_name_array = new ArrayList<>();
    private Animation fab_open, fab_close, fab_clock, fab_antiClock;
    int report_size = 0;
    private ArrayList<CloudHolder> temp_quot_reportList = new ArrayList<>();
    FloatingActionButton fabPdfMail, fabShare, fabEmail;
    FloatingActionButton fabInternet, fabBluetoothShare;
    private int count = 0;
    private boolean alertDialogShown = false;
    private String message = "";
    /**
     * When true, tag keys are used whole, with no prefix stripped. startPrefixList must still hold
     * at least one entry, or no key is processed at all.
     */
    private boolean clientuidM2, clientuidK;
    public static final int OPEN_FOLDER_REQUEST_CODE = 2;
    FloatingActionButton fabSrd;

    /**
     * Each fragment instance creates its own pool of five threads.
     */
    private ScheduledExecutorService scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);
    private ScheduledFuture<?> batteryTask;
    private String foldername, zone = "";
    EditText etZone;
    private int report_batch_no;
    HashMap<String, HashSet<String>> savedLocationZoneMap = new HashMap();

    private ArrayList<ExtraERPResponseModel> extraERPResponseModels = new ArrayList<>();

    /**
     * Tag reads arrive here as MESSAGE_NOTIFICATION; every other code is ignored. Exceptions are
     * caught and printed so a failed read does not escape into the looper.
     */
    private final WeakHandler<StockCheckFragmentNew> mGenericModelHandler = new WeakHandler<StockCheckFragmentNew>(this) {

        @Override
        public void handleMessage(Message msg, StockCheckFragmentNew act) {
            try {
                switch (msg.what) {

                    case ModelBase.MESSAGE_NOTIFICATION:

                        String uhfData = (String) msg.obj;
                        // A null payload or one containing "No tran" is dropped and skips the
                        // reconfiguration below. Otherwise tags are read first, then the reader is
                        // reconfigured for the next round.
                        if (uhfData != null && !uhfData.contains("No tran")) {
                            readTags(uhfData);
                            mModel.updateConfiguration();
                        }
                        break;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Acts only while the commander is connected; the device is reset before its configuration is
     * reapplied.
     */
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getCommander().isConnected()) {
                mModel.resetDevice();
                mModel.updateConfiguration();
            }
        }
    };

    public StockCheckFragmentNew() {
    }

    private Handler jobHandler = new Handler();
    /**
     * This declares two fields: runnable has no initializer and stays null until assigned.
     * sweetAlertRunnable calls getActivity() and getResources(), so the fragment must be attached
     * when it runs.
     */
    Runnable runnable, sweetAlertRunnable = new Runnable() {

        @Override
        public void run() {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(getResources().getString(R.string.t_stock_file_error))
                    .setContentText(getString(R.string.please_load_updated_stock))
                    .setConfirmClickListener((SweetAlertDialog.OnSweetClickListener) (sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();

                    }))
                    .show();

        }
    };
    /**
     * Elapsed time adds the stored offset from PrefUtils.getTimeDiff, so a timer that resumes
     * keeps counting from its earlier total. For example, starting 90,000 ms ago with a stored
     * 30,000 gives 120,000 ms. While startScanTime is 0 the text is left alone, but setTimer still
     * runs on every tick.
     */
    private Runnable timerRunnable = () -> {
        if (startScanTime != 0) {
            long millis = Calendar.getInstance().getTimeInMillis();
            String stopwatchText = UserUtils.convertToCountertime((millis - startScanTime) + PrefUtils.getTimeDiff(context));
            tvTimer.setText(stopwatchText);
        }
        setTimer();
    };

    /**
     * Same scheme as timerRunnable, using totalStartScanTime and the total offset. setTotalTimer
     * runs whether or not the total timer has started.
     */
    private Runnable totalTimerRunnable = () -> {
        if (totalStartScanTime != 0) {
            long millis = Calendar.getInstance().getTimeInMillis();
            String stopwatchText = UserUtils.convertToCountertime((millis - totalStartScanTime) + PrefUtils.getTotalTimeDiff(context));
            tvTotalTimer.setText(stopwatchText);
        }
        setTotalTimer();
    };
    ArrayList<DocumentHolder> listOfDownloads = new ArrayList<>();

    // Loads the stock data in the background while the screen is blocked for touches.
    private class ReadLoadedData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // loadStockData runs off the main thread here, and the task result is always null.
            StockCheckFragmentNew.this.loadStockData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (StockCheckFragmentNew.this.pbLoading != null) {
                StockCheckFragmentNew.this.pbLoading.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until onPostExecute
                // clears it, so taps cannot start a second action while the stock data is still
                // loading.
                StockCheckFragmentNew.this.getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                StockCheckFragmentNew.this.pbLoading.setVisibility(View.VISIBLE);
                StockCheckFragmentNew.this.getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            StockCheckFragmentNew.this.pbLoading.setVisibility(View.GONE);
            // This clears the touch block set in onPreExecute. requireActivity throws if the
            // fragment is no longer attached when loading ends.
            StockCheckFragmentNew.this.requireActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            super.onPostExecute(result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_stock_check_new, group, false);
        context = getContext();
        mApp = IceAdvance.getInstance();
        // This replaces the process-wide default handler for every thread, not just this screen,
        // and it is installed again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(context));
        stock_found_count = (TextView) view.findViewById(R.id.frag_stock_new_tv_found);
        stock_missing_count = (TextView) view.findViewById(R.id.frag_stock_new_tv_missing);
        stock_missmatch_count = (TextView) view.findViewById(R.id.frag_stock_new_tv_mismatch);
        stock_extra_count = (TextView) view.findViewById(R.id.frag_stock_new_tv_extra);
        stock_count = (TextView) view.findViewById(R.id.frag_stock_new_tv_stock_count);
        fabShare = (FloatingActionButton) view.findViewById(R.id.frag_stock_new_fab_share);
        fabSrd = (FloatingActionButton) view.findViewById(R.id.frag_stock_new_fab_share_srd);
        fabBluetoothShare = (FloatingActionButton) view.findViewById(R.id.frag_stock_new_fab_bluetooth);
        fabPdfMail = (FloatingActionButton) view.findViewById(R.id.frag_pdf_mail);
        fabInternet = (FloatingActionButton) view.findViewById(R.id.frag_stock_new_fab_upload);
        fabEmail = (FloatingActionButton) view.findViewById(R.id.frag_stock_new_fab_send_mail);
        processBtn = (LinearLayout) view.findViewById(R.id.ll_fab_process);
        clearBtn = (LinearLayout) view.findViewById(R.id.ll_fab_clear);
        saveBtn = (FloatingActionButton) view.findViewById(R.id.frag_stock_new_fab_share_save);
        etZone = (EditText) view.findViewById(R.id.frag_stock_new_et_zone);
        location_spinner = (Spinner) view.findViewById(R.id.frag_stock_new_spinner_location);
        category_spinner = (Spinner) view.findViewById(R.id.frag_stock_new_spinner_category);
        llFound = (LinearLayout) view.findViewById(R.id.frag_stock_new_ll_found);
        llMissing = (LinearLayout) view.findViewById(R.id.frag_stock_new_ll_missing);
        llMismatch = (LinearLayout) view.findViewById(R.id.frag_stock_new_ll_mismatch);
        llExtra = (LinearLayout) view.findViewById(R.id.frag_stock_new_ll_extra);
        tvTimer = (TextView) view.findViewById(R.id.frag_stock_new_tv_timer);
        tvTotalTimer = (TextView) view.findViewById(R.id.frag_stock_new_tv_totalTimer);
        last_stockfile = (TextView) view.findViewById(R.id.last_stockfile);
        tvClickToProcess = (TextView) view.findViewById(R.id.text_frag_stock_new_tv_process);
        pbLoading = (ProgressBar) view.findViewById(R.id.stock_check_pb);
        cardCounter = view.findViewById(R.id.frag_stock_new_cv_counter);
        cardDetail = view.findViewById(R.id.frag_stock_new_cv_detail);
        cardDetail.setOnClickListener(v -> flipCard());
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_in_animation);
        changeCameraDistance();
        btn_back_flip = (ImageButton) view.findViewById(R.id.flip_back);
        btn_front_flip = (ImageButton) view.findViewById(R.id.flip_front);
        btn_back_flip.setOnClickListener(v -> flipCard());
        btn_front_flip.setOnClickListener(v -> flipCard());
        // Only the outgoing animation has a listener. The card that gets hidden is chosen from
        // mIsBackVisible as it stands when the animation ends.
        mSetRightOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (mIsBackVisible) {
                    Log.e(TAG, "onAnimationStart: " + cardCounter.getVisibility());
                    Log.e(TAG, "onAnimationStart: " + cardDetail.getVisibility());
                } else {
                    Log.e(TAG, "onAnimationStart: " + cardCounter.getVisibility());
                    Log.e(TAG, "onAnimationStart: " + cardDetail.getVisibility());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e(TAG, "onAnimationEnd: ");
                // Hide the card that has been flipped away
                if (mIsBackVisible) {
                    cardCounter.setVisibility(View.GONE);
                } else {
                    cardDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        spotAlertDialogClearDataFromCloud = new SpotsDialog(context, getResources().getString(R.string.w_clearing_data),
                R.style.SpotsDialogDefault);
        spotAlertSyncSrd = new SpotsDialog(context, getResources().getString(R.string.s_syncing_srd),
                R.style.SpotsDialogDefault);
        spotAlertDialog = new SpotsDialog(context, getResources().getString(R.string.w_loading),
                R.style.SpotsDialogDefault);
        // Returning true for an uncancelled BACK key-up consumes it, so the back key cannot
        // dismiss the loading dialog. Every other key returns false and is handled as usual.
        spotAlertDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled());
        fab_close = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_clock);
        fab_antiClock = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_anticlock);
        foundStatus = (CircularProgressBar) view.findViewById(R.id.stock_percentage);
        ivInfo = (ImageView) view.findViewById(R.id.frag_stock_new_iv_info);
        foundStatus.setProgressColor(getResources().getColor(R.color.colorPrimaryDark));
        foundStatus.setProgressWidth(5);
        foundStatus.setVisibility(View.GONE);
        foundStatus.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        foundStatus.useRoundedCorners(true);
        ll_scan_tps = (LinearLayout) view.findViewById(R.id.ll_scan_tps);
        tps_space = (Space) view.findViewById(R.id.tps_space);
        scan_tps_fab = (FloatingActionButton) view.findViewById(R.id.scan_tps);
        scan_tps_text = (TextView) view.findViewById(R.id.scan_tps_text);
        // sqlitedateformat must already be set before the view is created. date_new holds today's
        // date in that format.
        date_new = sqlitedateformat.format(new Date());
        startPrefix = prefUtils.getClientKey(context);
        // These are plain substring tests on the client uid. A uid containing both "K" and "M2"
        // sets both flags.
        clientuidM2 = prefUtils.getClientUid(context).contains("M2");
        clientuidK = prefUtils.getClientUid(context).contains("K");
        count = prefUtils.getScanCount(context);
        stock_count.setText(getResources().getString(R.string.total_stock_count) + " 0");
        stock_found_count.setText("" + prefUtils.getFoundCount(context));
        stock_missing_count.setText("" + prefUtils.getMissingCount(context));
        stock_extra_count.setText("" + prefUtils.getExtraCount(context));
        // A stored mismatch count is shown only while mismatch status is on. Otherwise the count
        // shows 0.
        if (PrefUtils.getMismatchStatus(context)) {
            stock_missmatch_count.setText("" + prefUtils.getMissmatchCount(context));
        } else {
            stock_missmatch_count.setText("0");
        }
        // This runs after the counts are filled, so when extra/mismatch is off, "-" replaces both
        // numbers.
        if (!IceAdvance.isExtraMismatch) {
            stock_extra_count.setText("-");
            stock_missmatch_count.setText("-");
        }
        // The client key may hold several comma separated prefixes
        startPrefixList.clear();
        // Entries are not trimmed and duplicates keep their first position. For example,
        // "AB,ABCD,AB" becomes ["AB","ABCD"], then sorts to ["ABCD","AB"].
        if (startPrefix.contains(",")) {
            for (String prefix : startPrefix.split(",")) {
                if (!startPrefixList.contains(prefix)) {
                    startPrefixList.add(prefix);
                }
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }
        // Longest prefixes first
        Collections.sort(startPrefixList, (s1, s2) -> s2.length() - s1.length());
        isMultiple = startPrefixList.size() > 1;
        // After the sort, startPrefix is the longest prefix, and isMultiple is true when more than
        // one distinct prefix exists.
        startPrefix = startPrefixList.get(0);
        if (!UserUtils.isEmpty(PrefUtils.getStockFileLoadedAt(context))) {
            last_stockfile.setVisibility(View.VISIBLE);
            last_stockfile.setText(getResources().getString(R.string.stock_loaded_at) + " "
                    + PrefUtils.getStockFileLoadedAt(context).toUpperCase());
        }
        if (getCommander() == null) {
            try {
                IceAdvance.getInstance().setCommander(new AsciiCommander(context));
            } catch (Exception e) {
            }
        }
        // This rebuilds the prefix list from the stored key. startPrefix is not reset after this
        // sort, so it keeps the first listed prefix, or the whole key when there is no comma.
        startPrefix = prefUtils.getClientKey(context);
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            for (String prefix : startPrefix.split(",")) {
                if (!startPrefixList.contains(prefix)) {
                    startPrefixList.add(prefix);
                }
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }
        Collections.sort(startPrefixList, (s1, s2) -> s2.length() - s1.length());
        isMultiple = startPrefixList.size() > 1;
        // sqlitedate is static and is refreshed to today's date each time the view is created.
        sqlitedate = sqlitesortformat.format(new Date());
        // index is static, so it is loaded from preferences only while it is below 1. A value
        // already set in this process is kept.
        if (index < 1) {
            index = PrefUtils.getIndexCount(context);
        }
        clearBtn.setOnClickListener(v -> clearDialog());
        processBtn.setOnClickListener(v -> {
            // Processing needs either mismatch status on or at least one loaded location.
            if (!PrefUtils.getMismatchStatus(context) && locationList.size() < 1) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getResources().getString(R.string.t_not_able_process))
                        .setContentText(getResources().getString(R.string.s_load_file_with_loc))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            } else {
                // A scan still running ("stop" showing) is toggled off before processing, so tags
                // read during processing are not added.
                if (scan_tps_text.getText().toString().equalsIgnoreCase("stop")) {
                    toggleText(scan_tps_text.getText().toString());
                }
                // Both spinner positions are stored before processing so the same choice can be
                // restored later.
                prefUtils.saveLocationFromStock(context, location_spinner.getSelectedItemPosition());
                prefUtils.saveCategoryLocation(context, category_spinner.getSelectedItemPosition());
                isProcessPressed = true;
                // "All" is passed on as an empty name, and any other entry as its text.
                if (location_spinner.getSelectedItem().toString().equals("All")) {
                    location_name = "";
                } else {
                    location_name = location_spinner.getSelectedItem().toString();
                }
                if (category_spinner.getSelectedItem().toString().equals("All")) {
                    cat_name = "";
                } else {
                    cat_name = category_spinner.getSelectedItem().toString();
                }
                try {
                    // Web processing is used only when the ERP flag, the all-locations flag and
                    // mismatch status are all on. Every other case processes locally.
                    if (prefUtils.getERPFlag(context) && prefUtils.getLocationAllFlag(context)) {
                        if (PrefUtils.getMismatchStatus(context)) {
                            ProcessDataFromWeb(location_name, cat_name);
                        } else {
                            processData(location_name, cat_name);
                        }
                    } else {
                        processData(location_name, cat_name);
                    }
                    // Clear the zone tag after processing
                    if (PrefUtils.getzoneTagSwitchStatus(getActivity())) {
                        etZone.setText("");
                    }
                } catch (Exception e) {
                    // Processing errors are only printed. The counters keep their previous values.
                    System.out.println(e);
                }
            }
        });
        etScanCounter = (TextView) view.findViewById(R.id.frag_stock_new_et_counter);
        // A synchronous responder is added to the commander each time the view is created.
        getCommander().addSynchronousResponder();
        mModel = new InventoryModel(context);
        mModel.setCommander(getCommander());
        mModel.setHandler(mGenericModelHandler);
        // The session falls back to "s2" when no session setting is enabled.
        if (PrefUtils.getSessionStatus(context)) {
            mModel.setSessionValue(prefUtils.getSession(context));
        } else {
            mModel.setSessionValue("s2");
        }
        mModel.updateConfiguration();
        mModel.setMenuName("");
        llFound.setOnClickListener(v -> {
            // isProcessPressed starts false for each new fragment, so the detail screens open only
            // after Process or SRD has been pressed on this instance.
            if (isProcessPressed) {
                startActivity(new Intent(context, FoundTabsActivity.class));
            } else {
                Toast.makeText(context, getString(R.string.s_pls_process), Toast.LENGTH_SHORT).show();
            }
        });
        llMissing.setOnClickListener(v -> {
            if (isProcessPressed) {
                Intent intent = new Intent(context, MissingTabsActivity.class);
                // The HashMaps travel as Serializable extras. Null maps arrive as null in
                // MissingTabsActivity.
                intent.putExtra("zoneList", scannedLocZoneHashMap);
                intent.putExtra("zoneData", savedLocationZoneMap);
                intent.putExtra("Missing Count History", missing_size);
                startActivity(intent);
            } else {
                Toast.makeText(context, getString(R.string.s_pls_process), Toast.LENGTH_SHORT).show();
            }
        });
        llMismatch.setOnClickListener(v -> {
            // With extra/mismatch disabled, the tap does nothing and shows no toast.
            if (IceAdvance.isExtraMismatch) {
                if (isProcessPressed) {
                    startActivity(new Intent(context, MismatchActivity.class));
                } else {
                    Toast.makeText(context, getString(R.string.s_pls_process), Toast.LENGTH_SHORT).show();
                }
            }
        });
        llExtra.setOnClickListener(v -> {
            if (IceAdvance.isExtraMismatch) {
                if (isProcessPressed) {
                    Intent intent = new Intent(context, ExtraTabsActivity.class);
                    intent.putParcelableArrayListExtra("extraerp", extraERPResponseModels);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.s_pls_process), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Toggles the share menu buttons
        fabShare.setOnClickListener(v -> {
            // Closing also makes the sub-buttons unclickable, so the hidden buttons cannot fire.
            // fabSrd and saveBtn are not part of this menu.
            if (isOpen) {
                fabBluetoothShare.startAnimation(fab_close);
                fabPdfMail.startAnimation(fab_close);
                fabEmail.startAnimation(fab_close);
                fabInternet.startAnimation(fab_close);
                fabShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_share, context.getTheme()));
                fabBluetoothShare.setClickable(false);
                fabEmail.setClickable(false);
                fabPdfMail.setClickable(false);
                fabInternet.setClickable(false);
                isOpen = false;
            } else {
                fabBluetoothShare.startAnimation(fab_open);
                fabPdfMail.startAnimation(fab_open);
                fabEmail.startAnimation(fab_open);
                fabInternet.startAnimation(fab_open);
                fabShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp, context.getTheme()));
                fabBluetoothShare.setClickable(true);
                fabEmail.setClickable(true);
                fabInternet.setClickable(true);
                fabPdfMail.setClickable(true);
                isOpen = true;
            }
        });
        fabPdfMail.setOnClickListener(v -> {
            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE, true);
            dialog.setTitleText("Generating Pdf File...");
            dialog.show();
            // The PDF is built off the main thread. On a document or IO error, only the stack
            // trace is printed and sendPdfMail is not called.
            new Thread(() -> {
                try {
                    sendPdfMail(createPdf(), dialog);
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        });
        fabBluetoothShare.setOnClickListener(v -> {
            // The stored scan table is replaced with the current tags, and the scan count is saved
            // before sending, so the sent data matches what is on screen.
            if (scan_tags.size() > 0) {
                ValueDAO.getInstance().deleteAllScanRows();
                ValueDAO.getInstance().insertScanList(scan_tags);
                prefUtils.putScanCount(context, scan_tags.size());
                new SendViaBluetooth().execute("");
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getResources().getString(R.string.t_send_srd))
                        .setContentText(getString(R.string.send_comment)).show();
            }
        });
        fabSrd.setOnClickListener(v -> {
            // This uses the same gate as Process, but shows nothing when it fails. It also marks
            // processing as pressed.
            if (PrefUtils.getMismatchStatus(context) || locationList.size() >= 1) {
                isProcessPressed = true;
                if (location_spinner.getSelectedItem().toString().equals("All")) {
                    location_name = "";
                } else {
                    location_name = location_spinner.getSelectedItem().toString();
                }
                if (category_spinner.getSelectedItem().toString().equals("All")) {
                    cat_name = "";
                } else {
                    cat_name = category_spinner.getSelectedItem().toString();
                }
                // From API 29 the file is picked through the Storage Access Framework instead of
                // being read directly.
                if (Build.VERSION.SDK_INT >= 29) {
                    storageAccessFramework();
                } else {
                    readSRDAsync(location_name, etZone.getText().toString(), cat_name);
                }
            }
        });
        fabEmail.setOnClickListener(v -> {
            // 0 is PackageManager.PERMISSION_GRANTED. Mail needs both storage permissions, and
            // otherwise only a permission request is made.
            if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0
                    && ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                try {
                    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                            && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                            != 0) {
                        permissionUtil.requestLocationPermission();
                    } else {
                        // Updates are requested from GPS (100 ms, 2 m), but the value read now is
                        // the network provider's last known fix, which may be null.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 2.0F, this);
                        if (locationManager != null) {
                            userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                } catch (Exception e) {
                    new UnCaughtException(context).uncaughtException(null, e);
                }
                // The mail is configured even when location permission was just requested, so
                // userLocation may be null or from an earlier read.
                stockConfigureMail(stockExcel_filename);
                return;
            }
            permissionUtil.requestStoragePermission();
        });
        fabInternet.setOnClickListener(v -> {
            if (scan_tags.size() > 0) {
                uploadDataToServer();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getResources().getString(R.string.t_send_srd))
                        .setContentText(getString(R.string.send_comment)).show();
            }
        });
        saveBtn.setOnClickListener(v -> {
            try {
                // Block repeated taps for three seconds
                saveBtn.setEnabled(false);
                saveBtn.setAlpha(0.5F);
                // The handler binds to the main looper here, and re-enables the button after 3000
                // ms whichever path below is taken.
                new Handler().postDelayed(() -> {
                    saveBtn.setEnabled(true);
                    saveBtn.setAlpha(1.0F);
                }, 3000L);
                if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != 0
                        || ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    permissionUtil.requestStoragePermission();
                    // Without storage permission, the save flow stops after the request. The user
                    // must tap again once permission is granted.
                    return;
                }
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                        && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    permissionUtil.requestLocationPermission();
                } else {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 2.0F, this);
                    if (locationManager != null) {
                        userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
            } catch (Exception e) {
                new UnCaughtException(context).uncaughtException(null, e);
            }
            // Saving needs processing first. Without a saved map, it opens the mapping screen
            // instead of saving.
            if (isProcessPressed) {
                if (prefUtils.getisMapSaved(context)) {
                    // The selected location is upper-cased before the lookup, so saved zone map
                    // keys must be upper case to match.
                    if (PrefUtils.getzoneTagSwitchStatus(context)
                            && savedLocationZoneMap.containsKey(location_spinner.getSelectedItem().toString()
                            .toUpperCase())) {
                        showInfoDialog(false);
                    } else {
                        // The three counts are passed as zero. userLocation may be null if
                        // location permission is missing.
                        confirmData("" + location_spinner.getSelectedItem().toString(), userLocation, 0, 0, 0);
                    }
                } else {
                    startActivity(new Intent(context, MappingActivity.class));
                }
            } else {
                Toast.makeText(context, getString(R.string.s_pls_process), Toast.LENGTH_SHORT).show();
            }
        });
        scan_tps_fab.setOnClickListener(v -> toggleText(scan_tps_text.getText().toString()));
        // Only a positive stored difference is shown as a time. Zero or negative shows the
        // placeholder text.
        if (PrefUtils.getTimeDiff(context) > 0L) {
            tvTimer.setText(UserUtils.convertToCountertime(PrefUtils.getTimeDiff(context)));
        } else {
            tvTimer.setText(getString(R.string.counter_stock));
        }
        if (PrefUtils.getTotalTimeDiff(context) > 0L) {
            tvTotalTimer.setText(UserUtils.convertToCountertime(PrefUtils.getTotalTimeDiff(context)));
        } else {
            tvTotalTimer.setText(getString(R.string.counter_stock));
        }
        // The zone field is filled by tag reads when zone tags are on
        if (PrefUtils.getzoneTagSwitchStatus(getActivity())) {
            etZone.setClickable(false);
            etZone.setFocusable(false);
        } else {
            etZone.setClickable(true);
            etZone.setFocusable(true);
        }
        setTimer();
        setTotalTimer();
        // The data load starts 500 ms after the view is created and runs through ReadLoadedData,
        // which blocks touches until it finishes. A fragment detached by then (e.g. rotated)
        // skips it.
        new Handler().postDelayed(() -> {
            if (getActivity() != null)
                new ReadLoadedData().execute("");
        }, 500L);
        ivInfo.setOnClickListener(v -> {
            // Zone info is shown only with zone tags on and a single location selected, not "All".
            if (PrefUtils.getzoneTagSwitchStatus(context)
                    && !location_spinner.getSelectedItem().toString().equalsIgnoreCase("All")) {
                showInfoDialog(true);
            }
        });
        return view;
    }

    /**
     * The camera distance is scaled by screen density so the same perspective applies on any
     * screen. Example: density 2.0 gives 16000.
     */
    private void changeCameraDistance() {
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        cardCounter.setCameraDistance(scale);
        cardDetail.setCameraDistance(scale);
    }

    /**
     * If a download folder was granted before, read permission on its tree URI is taken again. The
     * folder is then listed off the main thread, keeping only SRD, MRD, MMD, HRD and UND text
     * files, matched ignoring case. Otherwise, the folder picker opens with
     * OPEN_FOLDER_REQUEST_CODE, asking for a persistable grant.
     */
    private void storageAccessFramework() {
        if (!prefUtils.getDownloadTreeUri(getActivity()).isEmpty()) {
            Uri treeuri = Uri.parse(prefUtils.getDownloadTreeUri(getActivity()));
            getActivity().getContentResolver().takePersistableUriPermission(treeuri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            DocumentFile pickerdir = DocumentFile.fromTreeUri(getActivity(), treeuri);
            File file = new File(pickerdir.getUri().getPath());
            Log.e(TAG, "onActivityResult: " + file.exists());

            spotAlertSyncSrd.show();
            final FragmentActivity activity = getActivity();
            new Thread(() -> {
                DocumentFile[] tree = pickerdir.listFiles();
                for (DocumentFile file2 : tree) {
                    if (file2.getName().equalsIgnoreCase("SRD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("MRD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("MMD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("HRD.txt")) {
                        folderlist_download.add(file2);
                    }
                    if (file2.getName().equalsIgnoreCase("UND.txt")) {
                        folderlist_download.add(file2);
                    }
                    Log.e("TAG", "onActivityResult: " + file2.getName());
                }
                // This reads the collected files using the current location, zone field and
                // category.
                readSRDAndroidQ(activity, location_name, etZone.getText().toString(), cat_name);
            }).start();
        } else {
            Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(intent1, OPEN_FOLDER_REQUEST_CODE);
        }

    }

    //Send mail from email client
    private void sendPdfMail(File file, SweetAlertDialog pDialog) {
        // This can be called from a worker thread, so the dialog and intent are handled on the UI
        // thread. The progress dialog is dismissed before the chooser opens.
        getActivity().runOnUiThread(() -> {
            pDialog.dismissWithAnimation();
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.s_stock_check_report_for_missing_items));
            String message = getString(R.string.hi) + "\n" + getString(R.string.s_please_find_missing_summary_report);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // The authority must match the FileProvider declared for the app. The read grant flag
            // lets the receiving mail app open the file.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.solravia.iceadvance.provider", file);
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(uri);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        });
    }

    //Create missing item report pdf file
    private File createPdf() throws DocumentException, IOException {
        foldername = "Tagit Ice Advance";
        String basepath = context.getExternalFilesDir(foldername).getAbsolutePath();
        fileName = "Missing_Report_" + systemPDFDatefilename;
        stock_tagDirectory = new File(basepath + File.separator + "Stock Check" + File.separator);
        stock_tagDirectory.mkdirs();
        // The page is 900 by 1300 points. The rectangle leaves a 50-point margin on every side,
        // spanning 50 to 850 and 50 to 1250.
        int width = 900, height = 1300;
        Rectangle pageSize = new Rectangle(width, height);
        Rectangle rectangle = new Rectangle(50, 50, 850, 1250, 0);
        System.out.println("@@@width=" + width);
        System.out.println("@@@height=" + height);

        rectangle.setBorder(0);
        rectangle.setBorderWidth(1);
        Document myDocument = new Document(pageSize);
        File myFile = new File(stock_tagDirectory.getPath() + File.separator + fileName);
        PdfWriter writer = PdfWriter.getInstance(myDocument, new FileOutputStream(myFile.getPath()));
        writer.setUserunit(1f);
        myDocument.open();
        myDocument.addCreationDate();
        myDocument.add(rectangle);
        StockPdf.addTitlePage(getActivity(), myDocument, writer, location_spinner.getSelectedItem().toString());
        // Closing the document also finishes the PDF written through the writer's output stream.
        myDocument.close();
        return myFile;
    }

    //Upload scanned data report to the server
    private void uploadDataToServer() {
        pbLoading.setVisibility(View.VISIBLE);
        // Touches are blocked while the request runs. Both callbacks clear the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The stored scan rows are replaced with the current in-memory tags before uploading, so
        // the local copy matches what is sent.
        ValueDAO.getInstance().deleteAllScanRows();
        ValueDAO.getInstance().insertScanList(scan_tags);
        prefUtils.putScanCount(context, scan_tags.size());

        UNDHolder undHolder = new UNDHolder();
        undHolder.setTimeTaken(String.valueOf(PrefUtils.getTimeDiff(context)));
        undHolder.setUserName(prefUtils.getUserName(context));
        undHolder.setTotalTime(String.valueOf(PrefUtils.getTotalTimeDiff(context)));
        List<HrdModel> hrdModels = new ArrayList<>();
        // HRD rows pair each item code key with its mapped value, sent as the zone.
        for (String key : hexNdecodeMapStockCheck.keySet()) {
            HrdModel hrdModel = new HrdModel();
            hrdModel.setItemcode(key);
            hrdModel.setZone(hexNdecodeMapStockCheck.get(key));
            hrdModels.add(hrdModel);
        }
        List<SrdModel> srdModels = new ArrayList<>();
        for (String key : scan_tags.keySet()) {
            SrdModel srdModel = new SrdModel();
            srdModel.setItemcode(key);
            srdModel.setDate(scan_tags.get(key).getDate());
            srdModel.setIndex(scan_tags.get(key).getIndex());
            srdModel.setZone(scan_tags.get(key).getZone());
            srdModel.setLocation(scan_tags.get(key).getLocation());
            srdModels.add(srdModel);
        }
        HashMap<String, ManualMoveHolder> movedList = new HashMap<>(ValueDAO.getInstance().getMovedList());
        List<MmdModel> mmdModels = new ArrayList<>();
        if (movedList.size() > 0) {
            for (String key : movedList.keySet()) {
                MmdModel mmdModel = new MmdModel();
                mmdModel.setItemcode(key);
                mmdModel.setQty(movedList.get(key).getQty());
                mmdModel.setReason(movedList.get(key).getReason());
                mmdModel.setLocation(movedList.get(key).getLocation());
                mmdModels.add(mmdModel);
            }
        }
        // Missing remarks are kept as a JSON object in preferences. When none are stored, the MRD
        // list is sent empty.
        HashMap<String, String> missingRemarkHash = new HashMap<>();
        if (prefUtils.getMissingRemarks(getActivity()) != null) {
            missingRemarkHash = new HashMap<>(gson.fromJson(prefUtils.getMissingRemarks(getActivity()), HashMap.class));
        }
        List<MrdModel> mrdModels = new ArrayList<>();
        for (String key : missingRemarkHash.keySet()) {
            MrdModel mrdModel = new MrdModel();
            mrdModel.setItemcode(key);
            mrdModel.setRemark(missingRemarkHash.get(key));
            mrdModels.add(mrdModel);
        }
        CloudShareModel cloudShareModel = new CloudShareModel();
        cloudShareModel.setHrd(hrdModels);
        cloudShareModel.setMmd(mmdModels);
        cloudShareModel.setMrd(mrdModels);
        cloudShareModel.setSrd(srdModels);
        cloudShareModel.setUnd(undHolder);

        Call<String> responseCall = apiCall.uploadScannedData(cloudShareModel);
        responseCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Only a body equal to "Success", ignoring case, counts as uploaded. A null body
                // from an error response compares false and shows the failure toast.
                if ("Success".equalsIgnoreCase(response.body())) {
                    Toast.makeText(context, getString(R.string.s_success_upload), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getString(R.string.e_fail_connect), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(context, getString(R.string.e_fail_connect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Show zone list dialog
    private void showInfoDialog(boolean isDuplicate) {
        QustomDialogBuilder customDialog = new QustomDialogBuilder(context);
        if (isDuplicate) {
            customDialog.setTitle(getString(R.string.w_scanned_zone));
        } else {
            customDialog.setTitle(getString(R.string.w_pending_zones));
        }
        View contentView = getLayoutInflater().inflate(R.layout.dialog_loc_zone, null);
        RecyclerView recyclerViewMissing = contentView.findViewById(R.id.dialog_zone_missing_rv);
        RecyclerView recyclerViewExtra = contentView.findViewById(R.id.dialog_zone_rv_extra);
        RecyclerView recyclerViewFound = contentView.findViewById(R.id.dialog_zone_rv_found);
        Button btnProceed = contentView.findViewById(R.id.dialog_zone_btn_proceed);
        Button btnContinue = contentView.findViewById(R.id.dialog_zone_btn_continue);
        TextView tvMissing = contentView.findViewById(R.id.dialog_zone_tv_missing);
        TextView tvExtra = contentView.findViewById(R.id.dialog_zone_tv_extra);
        TextView tvFound = contentView.findViewById(R.id.dialog_zone_tv_found);

        if (isDuplicate) {
            btnProceed.setVisibility(View.GONE);
            btnContinue.setText(getString(R.string.w_continue));
        }
        if (!isDuplicate) {
            tvExtra.setVisibility(View.GONE);
            recyclerViewExtra.setVisibility(View.GONE);
        }

        // Despite its name, scannedListStr holds the zones saved for the selected location. It is
        // read only when locations are loaded, and keys are looked up in upper case.
        int found = 0, total = 0;
        HashSet<String> scannedListStr = new HashSet<>();
        if (locationList.size() > 0) {
            if (savedLocationZoneMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase())) {
                scannedListStr = savedLocationZoneMap.get(location_spinner.getSelectedItem().toString().toUpperCase());
            }
        }
        HashSet<String> missingListStr = new HashSet<>();
        HashSet<String> extraListStr = new HashSet<>();
        HashSet<String> foundListStr = new HashSet<>();

        if (scannedListStr == null) {
            scannedListStr = new HashSet<>();
        }
        // This list holds the zones scanned on this device. It stays empty unless both the saved
        // map and the scanned map have the upper-cased location, so every saved zone then counts
        // as missing.
        ArrayList<String> pdaZoneList = new ArrayList<String>();
        if (savedLocationZoneMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase()) && scannedLocZoneHashMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase())) {
            pdaZoneList = new ArrayList<>(scannedLocZoneHashMap.get(location_spinner.getSelectedItem().toString().toUpperCase()));
        }
        // Missing means saved for the location but not scanned, whatever the mode. In duplicate
        // mode, found counts zones that were both saved and scanned. Otherwise found counts the
        // missing zones instead, so total - found is the number of saved zones that were scanned.
        // Example: 5 saved zones, 3 scanned, gives total 5, found 2 and 3 passed on.
        for (String str : scannedListStr) {
            if (isDuplicate) {
                if (!pdaZoneList.contains(str)) {
                    missingListStr.add(str);
                    total += 1;
                }
                if (pdaZoneList.contains(str)) {
                    foundListStr.add(str);
                    found += 1;
                    total += 1;
                }
            } else {
                if (!pdaZoneList.contains(str)) {
                    found += 1;
                    total += 1;
                    missingListStr.add(str);
                } else {
                    total += 1;
                }
            }
        }
        if (foundListStr.size() == 0) {
            tvFound.setVisibility(View.GONE);
        } else {
            tvFound.setText(tvFound.getText().toString() + " " + foundListStr.size());
        }
        // Extra zones are those scanned here but not among the saved zones for this location.
        for (String str : pdaZoneList) {
            if (!scannedListStr.contains(str)) {
                extraListStr.add(str);
            }
        }

        LocationZoneAdapter missingAdapt = new LocationZoneAdapter(context, missingListStr);
        LocationZoneAdapter foundAdapt = new LocationZoneAdapter(context, foundListStr);
        LocationZoneAdapter extraAdapt = new LocationZoneAdapter(context, extraListStr);
        recyclerViewMissing.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewMissing.setAdapter(missingAdapt);
        recyclerViewExtra.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewExtra.setAdapter(extraAdapt);
        recyclerViewFound.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewFound.setAdapter(foundAdapt);
        customDialog.setCustomView(contentView, context);
        customDialog.setCancelable(true);
        if (extraListStr.size() == 0) {
            tvExtra.setVisibility(View.GONE);
        } else {
            tvExtra.setText(tvExtra.getText().toString() + " " + extraListStr.size());
        }
        if (missingListStr.size() == 0) {
            tvMissing.setVisibility(View.GONE);
        } else {
            tvMissing.setText(tvMissing.getText().toString() + " " + missingListStr.size());
        }
        AlertDialog alrtDialog = customDialog.create();
        // With nothing missing outside duplicate mode, the dialog is never shown. The flow goes
        // straight to confirmation, or to the extra-zone dialog when some scanned zones are not
        // saved.
        if (missingListStr.size() == 0 && !isDuplicate) {
            if (extraListStr.size() == 0) {
                confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, total - found, total, extraListStr.size());
            } else {
                showExtraZoneDialog(extraListStr, total - found, total);
            }
        } else {
            alrtDialog.show();
        }
        btnContinue.setOnClickListener(view1 -> alrtDialog.dismiss());

        // These are effectively-final copies so the proceed listener can capture the counts.
        int finalTotal = total;
        int finalFound = found;
        btnProceed.setOnClickListener(onClick -> {
            alrtDialog.dismiss();
            if (extraListStr.size() == 0) {
                confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, finalTotal - finalFound, finalTotal, extraListStr.size());
            } else {
                showExtraZoneDialog(extraListStr, finalTotal - finalFound, finalTotal);
            }
        });
    }

    //Show extra zone dialog
    private void showExtraZoneDialog(HashSet<String> extraListStr, int finalTotal, int finalFound) {
        QustomDialogBuilder customDialog = new QustomDialogBuilder(context);
        customDialog.setTitle(getString(R.string.w_extra_zones));
        View contentView = getLayoutInflater().inflate(R.layout.dialog_loc_zone, null);
        RecyclerView recyclerViewExtra = contentView.findViewById(R.id.dialog_zone_rv_extra);
        Button btnProceed = contentView.findViewById(R.id.dialog_zone_btn_proceed);
        Button btnContinue = contentView.findViewById(R.id.dialog_zone_btn_continue);
        TextView tvMissing = contentView.findViewById(R.id.dialog_zone_tv_missing);
        TextView tvExtra = contentView.findViewById(R.id.dialog_zone_tv_extra);
        TextView tvFound = contentView.findViewById(R.id.dialog_zone_tv_found);

        tvMissing.setVisibility(View.GONE);
        tvFound.setVisibility(View.GONE);
        tvExtra.setText(tvExtra.getText().toString() + " " + extraListStr.size());
        LocationZoneAdapter extraAdapt = new LocationZoneAdapter(context, extraListStr);
        recyclerViewExtra.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewExtra.setAdapter(extraAdapt);
        btnContinue.setText(getString(R.string.save_extra_zone));
        btnProceed.setText(getString(R.string.w_continue_without_saving));
        // Without the DEFINE ZONE permission, the save button is greyed out and unclickable.
        // Continuing without saving is still allowed.
        if (!containsPermission("DEFINE ZONE")) {
            btnContinue.setEnabled(false);
            btnContinue.setClickable(false);
            btnContinue.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color));
        }

        customDialog.setCustomView(contentView, context);
        customDialog.setCancelable(true);
        AlertDialog alrtdialog = customDialog.create();
        alrtdialog.show();
        btnProceed.setOnClickListener(view1 -> {
            alrtdialog.dismiss();
            confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, finalTotal, finalFound, extraListStr.size());
        });
        // Saving sends the extra zones for the selected location under the current user. Touches
        // are blocked until either callback clears the flag. Only on a "Success" body are the
        // zones added to zoneList and confirmation reached. On failure, the flow stops at the
        // error dialog.
        btnContinue.setOnClickListener(onClick -> {
            alrtdialog.dismiss();
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            LocZoneRequestHolder cloudShareModel = new LocZoneRequestHolder();
            cloudShareModel.setLocationName(location_spinner.getSelectedItem().toString());
            cloudShareModel.setUserName(prefUtils.getUserName(context));
            cloudShareModel.setZoneName(new ArrayList<>(extraListStr));
            Call<Object> responseCall = apiCall.saveLocZone(cloudShareModel);
            responseCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if ("Success".equalsIgnoreCase(String.valueOf(response.body()))) {
                        QustomDialogBuilder customDialog = QustomDialogBuilder.getInstance().showSuccessDialog(context, "Zones added Successfully");
                        customDialog.show();
                        for (String zone : extraListStr) {
                            zoneList.add(zone);
                        }
                        confirmData(location_spinner.getSelectedItem().toString() + "", userLocation, finalTotal, finalFound, extraListStr.size());
                    } else {
                        QustomDialogBuilder customDialog = QustomDialogBuilder.getInstance().showFailDialog(context, getResources().getString(R.string.server_error));
                        customDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    pbLoading.setVisibility(View.GONE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    QustomDialogBuilder customDialog = QustomDialogBuilder.getInstance().showFailDialog(context, getResources().getString(R.string.server_error));
                    customDialog.show();
                }
            });
        });
    }

    //Returning colored text
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    //Loading all item code from database
    private void loadStockData() {
        cloud_data = ValueDAO.getInstance().getCloudList();
        cloud_total_size = ValueDAO.getInstance().getCloudQty();
        quot_cloud_data = ValueDAO.getInstance().getEditQuotationList();
        quotation_tags_string = ValueDAO.getInstance().getQuotationStringList();
        cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
        // A positive quantity from the database wins. Otherwise, the number of cloud rows is used
        // as the total. When both are zero, the stored count is left as it was.
        if (cloud_total_size > 0) {
            prefUtils.putCloudCount(context, cloud_total_size);
            try {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cloud_data.size() > 0) {
            cloud_total_size = cloud_data.size();
            prefUtils.putCloudCount(context, cloud_total_size);
            try {
                getActivity().runOnUiThread(() -> stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tags already in memory take precedence over the database. The stored scan list and its
        // next tag id are reloaded only when nothing is in memory.
        if (scan_tags.size() < 1) {
            scan_tags = ValueDAO.getInstance().getScanList();
            scan_tag_id = prefUtils.getScanTagId(context);
        }

        // Both branches add the zone to the location's set in scannedLocZoneHashMap. The first
        // branch also records a zone in zoneList the first time it is seen. Tags with an empty
        // zone are skipped, and an empty location is stored under the key "ALL".
        for (String key : scan_tags.keySet()) {
            if (!zoneList.contains(scan_tags.get(key).getZone()) && !UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                zoneList.add(scan_tags.get(key).getZone());
                if (scannedLocZoneHashMap.containsKey(scan_tags.get(key).getLocation().toUpperCase())) {
                    HashSet<String> zList = scannedLocZoneHashMap.get(scan_tags.get(key).getLocation().toUpperCase());
                    zList.add(scan_tags.get(key).getZone());
                    scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                } else {
                    HashSet<String> zList = new HashSet<>();
                    zList.add(scan_tags.get(key).getZone());
                    scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                }
            } else {
                if (!UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(key).getLocation().toUpperCase())) {
                        HashSet<String> zList = scannedLocZoneHashMap.get(scan_tags.get(key).getLocation().toUpperCase());
                        zList.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                    } else {
                        HashSet<String> zList = new HashSet<>();
                        zList.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null ? "All" : scan_tags.get(key).getLocation()).toUpperCase(), zList);
                    }
                }
            }
        }
    }

    /**
     * Returns the reader commander held by the application instance, so it is reachable without a
     * fragment.
     */
    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    @Override
    public void onStart() {
        // With the zone-tag switch on, the zone field can't be tapped or focused, so it can't be
        // typed into.
        if (PrefUtils.getzoneTagSwitchStatus(getActivity())) {
            etZone.setClickable(false);
            etZone.setFocusable(false);
        } else {
            etZone.setClickable(true);
            etZone.setFocusable(true);
        }
        ((BaseActivity) getActivity()).stockCheckFragmentNew = this;
        if (isVisible()) {
            if (PrefUtils.getSessionStatus(context))
                mModel.setSessionValue(prefUtils.getSession(context));
            else mModel.setSessionValue("s2");
            mModel.updateConfiguration();
            mModel.updateConfiguration();
            mModel.setEnabled(true);
            mModel.setMenuName("");
            IceAdvance.getInstance().setStockVisibility(true, this);
        }

        // The toast appears only when none of the four reader kinds (commander, Zebra, TPS, UHF)
        // is connected.
        if ((IceAdvance.getInstance().getCommander() == null || !IceAdvance.getInstance().getCommander().isConnected()) && (IceAdvance.getInstance().getReader() == null || !IceAdvance.getInstance().getReader().isConnected())) {
            if (IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) {
                if (IceAdvance.getInstance().getReaderUHF() == null || IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED) {
                    if (isVisible())
                        Toast.makeText(context, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
                }
            }
        }
        setRfidBattery();
        super.onStart();
        stock_found_count.setText(prefUtils.getFoundCount(context) + "");
        stock_missing_count.setText(prefUtils.getMissingCount(context) + "");
        stock_extra_count.setText(prefUtils.getExtraCount(context) + "");
        // The mismatch count is shown only while the mismatch feature is on; otherwise it reads 0.
        if (PrefUtils.getMismatchStatus(context))
            stock_missmatch_count.setText(prefUtils.getMissmatchCount(context) + "");
        else stock_missmatch_count.setText("0");
        // This must come after the count assignments above. It overrides the extra and mismatch
        // counts with "-" when that mode is off.
        if (!IceAdvance.isExtraMismatch) {
            stock_extra_count.setText("-");
            stock_missmatch_count.setText("-");
        }

        etScanCounter.setText("" + scan_tags.size());
    }

    //switches the scan button text and starts or stops inventory on the TPS / UHF reader
    private void toggleText(String str) {
        if(str.equalsIgnoreCase("scan")){
            scan_tps_text.setText(getString(R.string.stop));
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()){
                IceAdvance.getInstance().sendCmdInventory();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
                IceAdvance.getInstance().startInventoryUHF();
            }
        } else if (str.equalsIgnoreCase("stop")){
            scan_tps_text.setText(getString(R.string.w_scan));
            if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()){
                IceAdvance.getInstance().sendCmdStop();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
    }

    @Override
    public void onResume() {


        super.onResume();
        // Saved zones are fetched on every resume until a successful response sets SAVE_ZONE_CALL.
        // A failed call leaves it false, so the next resume retries.
        if (!IceAdvance.SAVE_ZONE_CALL)
            getAllSavedZones();

        locationList.clear();
        categoryList.clear();

        if (!UserUtils.isEmpty(PrefUtils.getStockFileLoadedAt(context))) {
            last_stockfile.setVisibility(View.VISIBLE);
            last_stockfile.setText(getResources().getString(R.string.stock_loaded_at) + " " + PrefUtils.getStockFileLoadedAt(context).toUpperCase());
        }
        locationList.addAll(ValueDAO.getInstance().getLocationList());
        categoryList = ValueDAO.getInstance().getCateogryList();
        // "All" is inserted at index 0, so selecting position 0 means every category.
        categoryList.add(0, "All");

        categoryAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, categoryList);
        category_spinner.setAdapter(categoryAdapter);
        if (prefUtils.getERPFlag(getActivity()))
            category_spinner.setSelection(0);
        else category_spinner.setSelection(PrefUtils.getCategoryLocation(getContext()));

        // With mismatch on, "All" is added only when there are no locations; with it off, "All" is
        // removed.
        if (PrefUtils.getMismatchStatus(context)) {
            if (locationList.size() < 1)
                locationList.add("All");
        } else locationList.remove("All");

        // Under the ERP flag, the location-all flag removes "All". Otherwise "All" is kept at the
        // front, which the setSelection(0) below relies on.
        if (prefUtils.getERPFlag(context)) {
            if (prefUtils.getLocationAllFlag(context)) {
                locationList.remove("All");
            }
            else {
                if (!locationList.contains("All"))
                    locationList.add(0, "All");
            }
        }


        // Guarantees the spinner never gets an empty list.
        if (locationList.size() == 0)
            locationList.add(0, "All");
        locationAdapter = new ArrayAdapter(context, R.layout.item_spinner, locationList);

        location_spinner.setAdapter(locationAdapter);

        location_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keys in savedLocationZoneMap are upper-cased, so the selection is upper-cased
                // before lookup. The info icon needs both saved zones for that location and the
                // zone-tag switch on.
                if (savedLocationZoneMap.containsKey(location_spinner.getSelectedItem().toString().toUpperCase()) && PrefUtils.getzoneTagSwitchStatus(context)) {
                    ivInfo.setVisibility(View.VISIBLE);
                } else ivInfo.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
         categoryAdapter = new ArrayAdapter(context, R.layout.item_spinner, categoryList);

        category_spinner.setAdapter(categoryAdapter);


        if (prefUtils.getERPFlag(context))
            location_spinner.setSelection(0);
        else {
            location_spinner.setSelection(PrefUtils.getStockLocation(context));
        }
        if (PrefUtils.getStockUpdated(context)) {
            // The flag is cleared before the reload so one stock update triggers one reload. The
            // load starts one second later.
            prefUtils.setStockUpdated(context, false);
            new Handler().postDelayed(() -> new ReadLoadedData().execute(""), 1000);
        }

        // Rebuilds scan state from the database after tags were moved to found. zoneList keeps
        // distinct non-empty zones. scannedLocZoneHashMap groups zones under the upper-cased
        // location, and an empty location is stored under "ALL".
        if (PrefUtils.getMovedToFound(context)) {
            scan_tags.clear();
            scan_tags = ValueDAO.getInstance().getScanList();
            for (String key : scan_tags.keySet()) {
                if (!zoneList.contains(scan_tags.get(key).getZone()) && !UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                    zoneList.add(scan_tags.get(key).getZone());
                }
                if (!UserUtils.isEmpty(scan_tags.get(key).getZone())) {
                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(key).getLocation().toUpperCase())) {
                        HashSet<String> tempSet = scannedLocZoneHashMap.get(scan_tags.get(key).getLocation().toUpperCase());
                        tempSet.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null) ? "All".toUpperCase() : scan_tags.get(key).getLocation().toUpperCase(), tempSet);
                    } else {
                        HashSet<String> tempSet = new HashSet<>();
                        tempSet.add(scan_tags.get(key).getZone());
                        scannedLocZoneHashMap.put((scan_tags.get(key).getLocation().isEmpty() || scan_tags.get(key).getLocation() == null) ? "All".toUpperCase() : scan_tags.get(key).getLocation().toUpperCase(), tempSet);
                    }
                }
            }
            // One-shot: the restore above won't repeat until the flag is set again.
            prefUtils.putMovedToFound(context, false);
        }
        // Shows the count saved in onPause rather than the live map size.
        etScanCounter.setText(String.format("%d", prefUtils.getScanCount(getActivity())));
        if (prefUtils.getScanCount(context) == 0)
            tvClickToProcess.setVisibility(View.GONE);


        // Status polling applies only to the Zebra reader.
        if (mApp.getReader() != null && mApp.getReader().isConnected()) {
            startTimer();
        }

        setHexNDecodeMap();


        // Commander and Zebra readers get the saved power level. TPS and UHF readers instead get
        // the on-screen scan button row.
        if (IceAdvance.getInstance().getCommander() !=null && IceAdvance.getInstance().getCommander().isConnected()) {
            mModel.getCommand().setOutputPower(prefUtils.getPowerLevel(context));
            mModel.updateConfiguration();

        }else if(IceAdvance.getInstance().getReader()!=null && IceAdvance.getInstance().getReader().isConnected()){
            try {
                setZebraPowerLevel(prefUtils.getPowerLevel(context));
            } catch (InvalidUsageException e) {
                e.printStackTrace();
            } catch (OperationFailureException e) {
                e.printStackTrace();
            }
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()){
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
            tps_space.setVisibility(View.VISIBLE);
            ll_scan_tps.setVisibility(View.VISIBLE);
        }
        // Hides the scan button row whenever neither TPS nor UHF is connected, overriding the
        // branches above.
        if ((IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) && (IceAdvance.getInstance().getReaderUHF() == null || IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED)){
            tps_space.setVisibility(View.GONE);
            ll_scan_tps.setVisibility(View.GONE);
        }

        // autoClear is one-shot; it is reset right after clearing.
        if (IceAdvance.autoClear){
            clearAllData();
            IceAdvance.autoClear = false;
            Log.e("%%%", "onResume: ");
        }
    }

    @Override
    public void onPause() {

        // stop reading events when this view is paused
        mModel.setEnabled(false);
        // Stops reading events from reaching this fragment while it's hidden.
        mApp.setStockVisibility(false, this);
        ((BaseActivity) getActivity()).stockCheckFragmentNewVisibility = false;
        // Persists the scan count and index so onResume can restore the counter.
        prefUtils.putScanCount(context, scan_tags.size());
        prefUtils.putScanIndex(context, scan_tag_id);
        super.onPause();
        // Stops UHF inventory and resets the button label, so scanning doesn't continue while
        // paused.
        if(IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED){
            toggleText("stop");
        }
    }

    /**
     * Blocks touches until the call returns; both callbacks restore the window. On failure or an
     * empty body, the previous map is kept.
     */
    private void getAllSavedZones() {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Call<List<LocationZoneHolder>> call = apiCall.getSavedZoneLocations(prefUtils.getUserName(context));
        call.enqueue(new Callback<List<LocationZoneHolder>>() {
            @Override
            public void onResponse(Call<List<LocationZoneHolder>> call, Response<List<LocationZoneHolder>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (response.isSuccessful() && response.body() != null) {
                    savedLocationZoneMap.clear();
                    for (LocationZoneHolder locationZoneHolder : response.body()) {
                        HashSet<String> zones = new HashSet<>(locationZoneHolder.getZoneName());
                        // Location names are upper-cased to match the lookup in the spinner
                        // listener.
                        savedLocationZoneMap.put(locationZoneHolder.getLocationName().toUpperCase(), zones);
                    }
                    IceAdvance.SAVE_ZONE_CALL = true;
                }
            }

            @Override
            public void onFailure(Call<List<LocationZoneHolder>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }

    //Scheduler Call used for scheduling getStatus
    public void startTimer() {
        // No-op while a scheduler exists, so repeated resumes don't start extra pollers.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
            final Runnable inventoryA = new Runnable() {
                public void run() {
                    try {
                        if (mApp.getReader() != null) {
                            // Runs immediately, then every 60 seconds. If the reader is gone, the
                            // task stops its own scheduler.
                            mApp.getReader().Config.getDeviceStatus(true, true, false);
                        } else stopTimer();
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                    }
                }
            };
            taskHandle = scheduler.scheduleAtFixedRate(inventoryA, 0, 60, TimeUnit.SECONDS);
        }
    }

    /**
     * Safe to call when nothing is running. Both fields are nulled so the next startTimer builds a
     * fresh pool.
     */
    public void stopTimer() {
        if (taskHandle != null) {
            taskHandle.cancel(true);
            scheduler.shutdown();
        } taskHandle = null;
        scheduler = null;
    }

    public void setHexNDecodeMap() {
        // Posted to the current thread's looper, so the merge runs after the current UI work.
        // putAll keeps existing entries and overwrites matching keys.
        new Handler().post(() -> {
            hexNdecodeMapStockCheck.putAll(ValueDAO.getInstance().getHexNdecodeHashMap());
        });
    }

    /**
     * May be called off the UI thread, so readTags is posted to it. With filtering on, a null from
     * decodeInventory drops the tag.
     */
    public void stockCheckFragScanning(TagData tagData) {
        String data = tagData.getTagID();

        if (filterWhileScanning) data = decodeInventory(tagData.getTagID(), tagData.getPeakRSSI());

        if (data != null) {
            // Copied into a final local so the lambda can capture it.
            String finalData = data;
            this.getActivity().runOnUiThread(() -> readTags(finalData));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mModel.setEnabled(false);
            IceAdvance.getInstance().setStockVisibility(false, StockCheckFragmentNew.this);
            if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                toggleText("stop");
            }
        } else {

            if (IceAdvance.autoClear) {
                clearAllData();
                IceAdvance.autoClear = false;
                Log.e("%%%", "onhidden: ");
            }
            // The session defaults to "s2" unless the session preference is switched on.
            String currentSessionVis = "s2";

            if (PrefUtils.getSessionStatus(context)) {
                currentSessionVis = prefUtils.getSession(context);
                mModel.setSessionValue(currentSessionVis);
            } else
                mModel.setSessionValue("s2");//default

            mModel.updateConfiguration();
            mModel.updateConfiguration();

            mModel.setEnabled(true);
            mModel.setMenuName("");

            // The warning shows only when none of the four reader types is connected.
            if ((IceAdvance.getInstance().getCommander() == null || !IceAdvance.getInstance().getCommander().isConnected()) &&
                    (IceAdvance.getInstance().getReader() == null || !IceAdvance.getInstance().getReader().isConnected()) &&
                    (IceAdvance.getInstance().getReaderTPS() == null || !IceAdvance.isTpsConnected()) &&
                    (IceAdvance.getInstance().getReaderUHF() == null || IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED))
                Toast.makeText(context, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
            // Only the first connected reader in this order is configured. Commander and Zebra
            // readers get the saved power level; TPS and UHF readers instead show the scan row.
            if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                mModel.getCommand().setOutputPower(prefUtils.getPowerLevel(context));
                mModel.updateConfiguration();
            } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                try {
                    setZebraPowerLevel(prefUtils.getPowerLevel(context));
                } catch (InvalidUsageException | OperationFailureException e) {
                    e.printStackTrace();
                }
            } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                tps_space.setVisibility(View.VISIBLE);
                ll_scan_tps.setVisibility(View.VISIBLE);
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                tps_space.setVisibility(View.VISIBLE);
                ll_scan_tps.setVisibility(View.VISIBLE);
            }

            IceAdvance.getInstance().setStockVisibility(true, StockCheckFragmentNew.this);

            // The lists and stock labels are rebuilt only when the stock-updated flag is set. The
            // flag is cleared first, so later shows skip the reload until it is set again.
            if (PrefUtils.getStockUpdated(context)) {
                prefUtils.setStockUpdated(context, false);
                // Cleared before refilling so repeated reloads do not pile up duplicate locations.
                locationList.clear();

                if (!UserUtils.isEmpty(PrefUtils.getStockFileLoadedAt(context))) {

                    // Label updates are posted to the UI thread.
                    getActivity().runOnUiThread(() -> {
                        last_stockfile.setVisibility(View.VISIBLE);
                        etScanCounter.setText("" + prefUtils.getScanCount(getActivity()));
                        last_stockfile.setText(String.format("%s %s", getResources().getString(R.string.stock_loaded_at), PrefUtils.getStockFileLoadedAt(context).toUpperCase()));
                        stock_count.setText(String.format("%s %d", getResources().getString(R.string.total_stock_count), prefUtils.getCloudCount(context)));
                    });

                }

                locationList.addAll(ValueDAO.getInstance().getLocationList());
                categoryList = ValueDAO.getInstance().getCateogryList();
                // "All" goes at index 0, so selecting position 0 means every category. ERP mode
                // always selects it instead of the saved position.
                categoryList.add(0, "All");
                categoryAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner, categoryList);
                category_spinner.setAdapter(categoryAdapter);
                if (prefUtils.getERPFlag(getActivity())) {
                    category_spinner.setSelection(0);
                } else {
                    int cat_pos = PrefUtils.getCategoryLocation(getContext());
                    category_spinner.setSelection(cat_pos);
                }
                // With mismatch on, "All" is added only to an empty list. With it off, one "All"
                // entry is removed.
                if (PrefUtils.getMismatchStatus(context)) {
                    if (locationList.size() < 1)
                        locationList.add("All");
                } else {
                    locationList.remove("All");
                }

                // ERP mode overrides the mismatch rule: the location-all flag removes "All";
                // otherwise "All" is kept once, at the front.
                if (prefUtils.getERPFlag(context)) {
                    if (prefUtils.getLocationAllFlag(context)) {
                        locationList.remove("All");
                    } else {
                        if (!locationList.contains("All")) {
                            locationList.add(0, "All");
                        }
                    }
                }

                // The location list is never left empty, so the spinner always has at least "All".
                if (locationList.size() == 0)
                    locationList.add(0, "All");

                locationAdapter = new ArrayAdapter(context, R.layout.item_spinner, locationList);
                location_spinner.setAdapter(locationAdapter);
                categoryAdapter = new ArrayAdapter(context, R.layout.item_spinner, categoryList);
                category_spinner.setAdapter(categoryAdapter);
                if (prefUtils.getERPFlag(context)) {
                    location_spinner.setSelection(0);
                } else {
                    int pos = PrefUtils.getStockLocation(context);
                    location_spinner.setSelection(pos);
                }

                Handler handler = new Handler();
                // Loading starts one second later on a background thread, after the spinners have
                // been set up.
                handler.postDelayed(() -> new ReadLoadedData().execute(""), 1000);

            }
            // While the zone-tag switch is on, the zone field takes no typing or focus. TYPE_NULL
            // also keeps the soft keyboard from opening.
            if (PrefUtils.getzoneTagSwitchStatus(getActivity())) {
                etZone.setEnabled(false);
                etZone.setInputType(InputType.TYPE_NULL);
                etZone.setClickable(false);
                etZone.setFocusable(false);
                etZone.setFocusableInTouchMode(false);
            } else {
                etZone.setEnabled(true);
                etZone.setInputType(InputType.TYPE_CLASS_TEXT);
                etZone.setClickable(true);
                etZone.setFocusable(true);
                etZone.setFocusableInTouchMode(true);

            }

            // The stock count prefers the summed quantity; when that is zero or less it falls back
            // to the number of cloud rows. For example, a quantity of 0 with 12 rows stores 12. If
            // both are zero the saved count is left unchanged.
            if (prefUtils.getReduceQuotStock(getActivity())) {
                cloud_data = ValueDAO.getInstance().getCloudList();
                cloud_total_size = ValueDAO.getInstance().getCloudQty();
                if (cloud_total_size > 0) {
                    prefUtils.putCloudCount(context, cloud_total_size);
                    try {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> {
                                stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context));
                            });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (cloud_data.size() > 0) {
                        cloud_total_size = cloud_data.size();
                        prefUtils.putCloudCount(context, cloud_total_size);
                        try {
                            getActivity().runOnUiThread(() -> {
                                stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + prefUtils.getCloudCount(context));
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

    }

    /**
     * Only antenna 1 is configured. The level is used as a transmit power index, and the RF mode
     * table index and tari are fixed at 0.
     */
    private void setZebraPowerLevel(int level) throws InvalidUsageException, OperationFailureException {
        Antennas.AntennaRfConfig config = IceAdvance.getInstance().getReader().Config.Antennas.getAntennaRfConfig(1);
        config.setTransmitPowerIndex(level);
        config.setrfModeTableIndex(0);
        config.setTari(0);
        IceAdvance.getInstance().getReader().Config.Antennas.setAntennaRfConfig(1, config);
    }

    private void setRfidBattery() {

        // Listens for the commander's local state-change broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));

        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            // Battery polling starts immediately and repeats every 5 minutes. It is scheduled only
            // if the commander is connected when this runs.
            batteryTask = scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand batteryStatus = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(batteryStatus);
                int batteryLevel = batteryStatus.getBatteryLevel();
                ((MainActivity) getActivity()).setBattery(batteryLevel);

            }, 0, 5, TimeUnit.MINUTES);
        }

    }

    /**
     * Reads are dropped while a clear/load is running or while a zone still has to be scanned.
     * Otherwise each new tag is recorded once, for the selected location and the zone in etZone.
     */
    public void readTags(String data) {
        Log.e("TAG", "readTags: " + data);
        // Each read pushes sweetAlertRunnable another 3 seconds back, so it runs only once reads
        // have stopped for 3 seconds.
        if (IceAdvance.enableClearLoad) {
            jobHandler.removeCallbacks(sweetAlertRunnable);
            jobHandler.postDelayed(sweetAlertRunnable, 3000);
            return;
        }
        if (mIsBackVisible)
            flipCard();
        // With the zone-tag switch on and no zone entered, reads are only looked at as zone tags
        // and no stock is recorded.
        if (etZone != null && etZone.getText().toString().trim().isEmpty() && PrefUtils.getzoneTagSwitchStatus(IceAdvance.getInstance())) {
            if (!filterWhileScanning)
                data = decodeInventory(data, 0);
            if (data == null)
                return;

            // Anything from the first "?" on is dropped, e.g. "AB12?X" becomes "AB12".
            if (data.contains("?"))
                data = data.substring(0, data.indexOf("?"));
            // Only the first configured prefix is checked for a zone tag
            Iterator<String> prefixIterator = startPrefixList.iterator();
            if (prefixIterator.hasNext()) {
                String startPrefix = prefixIterator.next();
                if (data.startsWith(startPrefix + "ZONE")) {
                    // The 4 skips "ZONE": with prefix "AB", the read "ABZONE7" sets zone "7".
                    zone = data.substring(startPrefix.length() + 4);
                    etZone.setText(zone);
                }
            }
            // The prompt is checked again after 3 seconds, so a zone tag read in the meantime
            // stops the toast from showing.
            if(!flagExecuted) {
                if (etZone.getText().toString().trim().isEmpty()) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (etZone.getText().toString().trim().isEmpty()) {
                            flagExecuted = true; // Set flag to prevent duplicate execution
                            getActivity().runOnUiThread(() -> {
                                Toast.makeText(context,getResources().getString(  R.string.pls_scan_zone),Toast.LENGTH_SHORT).show();
                            });                        }
                    }, 3000); // 3000ms = 3 seconds delay
                }
            }
        } else {
            zone = "";
            if (!etZone.getText().toString().trim().isEmpty()) {
                zone = etZone.getText().toString().trim();
            }
            stock_location = location_spinner.getSelectedItem().toString();
            // "All" is stored as an empty location; scannedLocZoneHashMap keys it as "ALL", like the
            // load paths and showInfoDialog do.
            if (location_spinner.getSelectedItem().toString().equals("All")) {
                stock_location = "";
            } else {
                stock_location = location_spinner.getSelectedItem().toString();
            }
            String locZoneKey = stock_location.isEmpty() ? "ALL" : stock_location.toUpperCase();
            if (isMultiple) {
                if (filterWhileScanning) {
                    // The first prefix that passes records the tag and returns. A prefix that
                    // fails the start check moves on to the next, but a failed clientuidM2 check
                    // or a duplicate ends the whole read.
                    for (String startPrefix : startPrefixList) {
                        if (!data.startsWith(startPrefix) && !clientuidM2)
                            continue;
                        if (data.startsWith(startPrefix + "ZONE"))
                            continue;
                        // All timers start only on the first accepted tag, so zone tags and
                        // rejected reads never start them.
                        if (startScanTime == 0) {
                            startScanTime = Calendar.getInstance().getTimeInMillis();
                        }
                        if (totalStartScanTime == 0) {
                            totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                        }
                        if (!stockdate) {
                            strtstdt = System.currentTimeMillis();
                            stockdate = true;
                        }
                        if (clientuidK) {
                            // Keeps the prefix plus 8 characters, e.g. 10 characters for prefix
                            // "AB". The read must be at least that long, or substring throws.
                            data = data.substring(0, startPrefix.length() + 8);
                        }

                        if (clientuidM2) {
                            // Accepted only when the prefix appears after the start; every
                            // occurrence is replaced by "?", e.g. "12AB34" with prefix "AB"
                            // becomes "12?34".
                            if (data.contains(startPrefix) && !data.startsWith(startPrefix)) {
                                data = data.replace(startPrefix, "?");

                            } else
                                return;
                        }
                        if (scan_tags.containsKey(data))
                            return;
                        // index goes up once per accepted tag, so it gives the order in which tags
                        // were first read.
                        scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                        etScanCounter.setText("" + scan_tags.size());
                        index++;
                        // zoneList holds each non-empty zone once; empty zones are never stored
                        // here or in scannedLocZoneHashMap.
                        if (!zoneList.contains(zone)) {
                            if (!UserUtils.isEmpty(zone)) {
                                zoneList.add(zone);
                            }
                        }
                        if (UserUtils.isEmpty(zone)) {
                        } else if (scannedLocZoneHashMap.containsKey(locZoneKey)) {
                            HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(locZoneKey);
                            encodedZoneList.add(zone);
                            scannedLocZoneHashMap.put(locZoneKey, encodedZoneList);
                        } else {
                            HashSet<String> encodeZoneList = new HashSet<>();
                            encodeZoneList.add(zone);
                            scannedLocZoneHashMap.put(locZoneKey, encodeZoneList);
                        }
                        temp_scan_tags.add(data);
                        ((MainActivity) getActivity()).resetDisconnectTimer();
                        if (PrefUtils.getBeepStatus(context))
                            playTone();
                        return;
                    }
                } else {
                    // No prefix checks or trimming here: the raw read is stored and is its own
                    // duplicate key.
                    if (hexNdecodeMapStockCheck.containsKey(data))
                        return;
                    if (startScanTime == 0) {
                        startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (totalStartScanTime == 0) {
                        totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                    }
                    if (!stockdate) {
                        strtstdt = System.currentTimeMillis();
                        stockdate = true;
                    }
                    scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                    etScanCounter.setText("" + scan_tags.size());
                    index++;
                    if (!zoneList.contains(zone)) {
                        if (!UserUtils.isEmpty(zone)) {
                            zoneList.add(zone);
                        }
                    }
                    if (UserUtils.isEmpty(zone)) {
                    } else if (scannedLocZoneHashMap.containsKey(locZoneKey)) {
                        HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(locZoneKey);
                        encodedZoneList.add(zone);
                        scannedLocZoneHashMap.put(locZoneKey, encodedZoneList);
                    } else {
                        HashSet<String> encodeZoneList = new HashSet<>();
                        encodeZoneList.add(zone);
                        scannedLocZoneHashMap.put(locZoneKey, encodeZoneList);
                    }

                    temp_scan_tags.add(data);
                    ((MainActivity) getActivity()).resetDisconnectTimer();
                    if (PrefUtils.getBeepStatus(context))
                        playTone();

                    // Recorded last, so a read only counts as seen after all its bookkeeping is
                    // done.
                    hexNdecodeMapStockCheck.put(data, zone);
                }
            } else {
                // Single-prefix mode checks only startPrefix, not startPrefixList.
                if (filterWhileScanning) {
                    if (!data.startsWith(startPrefix) && !clientuidM2)
                        return;
                    if (data.startsWith(startPrefix + "ZONE"))
                        return;
                    if (startScanTime == 0) {
                        startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (totalStartScanTime == 0) {
                        totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                    }
                    if (!stockdate) {
                        strtstdt = System.currentTimeMillis();
                        stockdate = true;
                    }
                    if (clientuidK) {
                        data = data.substring(0, startPrefix.length() + 8);
                    }


                    if (clientuidM2) {
                        if (data.contains(startPrefix) && !data.startsWith(startPrefix))
                            data = data.replace(startPrefix, "?");
                        else
                            return;
                    }
                    if (scan_tags.containsKey(data))
                        return;
                    scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                    etScanCounter.setText("" + scan_tags.size());
                    index++;
                    if (!zoneList.contains(zone)) {
                        if (!UserUtils.isEmpty(zone)) {
                            zoneList.add(zone);
                            if (scannedLocZoneHashMap.containsKey(locZoneKey)) {
                                HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(locZoneKey);
                                encodedZoneList.add(zone);
                                scannedLocZoneHashMap.put(locZoneKey, encodedZoneList);
                            } else {
                                HashSet<String> encodeZoneList = new HashSet<>();
                                encodeZoneList.add(zone);
                                scannedLocZoneHashMap.put(locZoneKey, encodeZoneList);
                            }
                        }
                    } else if (!UserUtils.isEmpty(zone)) {
                        if (scannedLocZoneHashMap.containsKey(locZoneKey)) {
                            HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(locZoneKey);
                            encodedZoneList.add(zone);
                            scannedLocZoneHashMap.put(locZoneKey, encodedZoneList);
                        } else {
                            HashSet<String> encodeZoneList = new HashSet<>();
                            encodeZoneList.add(zone);
                            scannedLocZoneHashMap.put(locZoneKey, encodeZoneList);
                        }
                    }

                    temp_scan_tags.add(data);

                    ((MainActivity) getActivity()).resetDisconnectTimer();
                    if (PrefUtils.getBeepStatus(context))
                        playTone();
                } else {
                    if (hexNdecodeMapStockCheck.containsKey(data))
                        return;
                    if (startScanTime == 0) {
                        startScanTime = Calendar.getInstance().getTimeInMillis();
                    }
                    if (totalStartScanTime == 0) {
                        totalStartScanTime = Calendar.getInstance().getTimeInMillis();

                    }
                    if (!stockdate) {
                        strtstdt = System.currentTimeMillis();
                        stockdate = true;
                    }
                    scan_tags.put(data, new StockHolder(sqlitedate, stock_location, zone, index));
                    index++;
                    if (!zoneList.contains(zone)) {
                        if (!UserUtils.isEmpty(zone)) {
                            zoneList.add(zone);
                            if (scannedLocZoneHashMap.containsKey(locZoneKey)) {
                                HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(locZoneKey);
                                encodedZoneList.add(zone);
                                scannedLocZoneHashMap.put(locZoneKey, encodedZoneList);
                            } else {
                                HashSet<String> encodeZoneList = new HashSet<>();
                                encodeZoneList.add(zone);
                                scannedLocZoneHashMap.put(locZoneKey, encodeZoneList);
                            }
                        }
                    } else if (!UserUtils.isEmpty(zone)) {
                        if (scannedLocZoneHashMap.containsKey(locZoneKey)) {
                            HashSet<String> encodedZoneList = scannedLocZoneHashMap.get(locZoneKey);
                            encodedZoneList.add(zone);
                            scannedLocZoneHashMap.put(locZoneKey, encodedZoneList);
                        } else {
                            HashSet<String> encodeZoneList = new HashSet<>();
                            encodeZoneList.add(zone);
                            scannedLocZoneHashMap.put(locZoneKey, encodeZoneList);
                        }
                    }
                    temp_scan_tags.add(data);
                    etScanCounter.setText("" + scan_tags.size());

                    hexNdecodeMapStockCheck.put(data, zone);

                    ((MainActivity) getActivity()).resetDisconnectTimer();
                    if (PrefUtils.getBeepStatus(context))
                        playTone();
                }
            }
        }
    }

    /**
     * The first client UID match wins, tried in the order HEXSCAN, OLD, MAISON, and each of these
     * needs an empty client key. Any non-empty key uses tagitEncrypt. HEXSCAN returns the data
     * undecoded.
     */
    private String decodeInventory(String data, int i) {
        if (prefUtils.getClientUid(context).contains("HEXSCAN") && (prefUtils.getClientKey(context)).equals("")) {
            if (menu_name.equals("Q")) {
                // For menu "Q" the suffix "RI" plus i is appended, e.g. "X" with i 0 becomes
                // "XRI0".
                data = data + "RI" + i;
            }
        } else if (prefUtils.getClientUid(context).contains("OLD") && (prefUtils.getClientKey(context)).equals("")) {
            data = tEncrypt.convertToKey(data);
            if (menu_name.equals("Q")) {
                data = data + "RI" + i;
            }
        } else if (prefUtils.getClientUid(context).contains("MAISON") && (prefUtils.getClientKey(context)).equals("")) {
            data = maisonEncrypt.convertToKey(data);
            if (menu_name.equals("Q")) {
                data = data + "RI" + i;
            }
        } else {
            data = tagitEncrypt.PerformDecodeOperation(data);
            if (menu_name.equals("Q")) {
                data = data + "RI" + i;
            }
        }
        return data;
    }

    /**
     * Posts timerRunnable once, one second from now, on the static handler that all instances
     * share.
     */
    private void setTimer() {
        handlerTimer.postDelayed(timerRunnable, 1 * 1000);


    }

    /**
     * Posts totalTimerRunnable once, one second from now, on handlerTotalTimer, where the stop
     * paths remove it.
     */
    private void setTotalTimer() {
        handlerTotalTimer.postDelayed(totalTimerRunnable, 1 * 1000);
    }

    /**
     * Compares the scanned codes with the stock list and fills the found, missing, extra and
     * mismatch lists and counts, then saves them to the database and preferences and shows the
     * counts. An empty location or cat_name means no filter on that field. The work runs on a new
     * thread and the method returns at once. A second call made before the first finishes works on
     * the same static maps.
     */
    public void processData(final String location, final String cat_name) {
        flagExecuted = false;
        temp_scan_tags.clear();

        // A nonzero start time means the scan timer is running. The elapsed time is added to the
        // total saved so far and the timer is stopped; for example, start 10,000 ms, end 70,000 ms
        // and saved 30,000 ms give 90,000 ms. Resetting both times to 0 keeps a second call from
        // adding the same span again.
        if (StockCheckFragmentNew.startScanTime != 0) {
            StockCheckFragmentNew.endScanTime = Calendar.getInstance().getTimeInMillis();
            StockCheckFragmentNew.diffScanTime = (StockCheckFragmentNew.endScanTime - StockCheckFragmentNew.startScanTime) + PrefUtils.getTimeDiff(context);
            handlerTimer.removeCallbacks(timerRunnable);
            prefUtils.saveTimeDiff(context, StockCheckFragmentNew.diffScanTime);
            StockCheckFragmentNew.startScanTime = 0;
            StockCheckFragmentNew.endScanTime = 0;
        }
        date_new = sqlitedateformat.format(new Date());
        sqlitedate = StockCheckFragmentNew.sqlitesortformat.format(new Date());
        try {
            pbLoading.setVisibility(View.VISIBLE);
            // Touch is blocked while the worker thread runs. The flag is cleared when the results
            // are shown or when processing fails.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            final FragmentActivity activity = getActivity();
            new Thread() {
                @Override
                public void run() {

                    try {
                        // Per-run results are reset so the counts start from zero.
                        // remark_scan_tags, zoneList and scannedLocZoneHashMap are not reset here
                        // and carry over from earlier calls.
                        found_size = 0;
                        missmatch_size = 0;
                        found_tags.clear();
                        found_tags_map.clear();
                        extra_tags_map.clear();
                        missmatch_tags.clear();
                        missmatch_tags_map.clear();
                        extra_tags_map_copy.clear();
                        dateMap.clear();
                        locMap.clear();
                        indexMap.clear();

                        if(!filterWhileScanning) {

                            onProcessStockCheckDecoding();

                        }

                        // An empty in-memory scan map is refilled from the database, which holds
                        // the list saved at the end of the previous run. Zones are collected only
                        // on this reload path.
                        if (scan_tags.size() < 1) {

                            scan_tags = ValueDAO.getInstance().getScanList();

                            // Collect the zones scanned per location; a blank location is stored as "ALL"
                            for (String sr : scan_tags.keySet()) {

                                // zoneList gets each non-empty zone once. The location's set
                                // receives the zone on every read, so both branches add to it.
                                // Location keys are uppercased, so "Shop1" and "SHOP1" share one
                                // set.
                                if (!zoneList.contains(scan_tags.get(sr).getZone()) && !UserUtils.isEmpty(scan_tags.get(sr).getZone())) {
                                    zoneList.add(scan_tags.get(sr).getZone());
                                    if (scannedLocZoneHashMap.containsKey(((scan_tags.get(sr).getLocation()).toUpperCase()))) {
                                        HashSet<String> zones = scannedLocZoneHashMap.get(scan_tags.get(sr).getLocation().toUpperCase());
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    } else {
                                        HashSet<String> zones = new HashSet<>();
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    }
                                } else if (!UserUtils.isEmpty(scan_tags.get(sr).getZone())) {

                                    if (scannedLocZoneHashMap.containsKey(((scan_tags.get(sr).getLocation()).toUpperCase()))) {
                                        HashSet<String> zones = scannedLocZoneHashMap.get(scan_tags.get(sr).getLocation().toUpperCase());
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    } else {
                                        HashSet<String> zones = new HashSet<>();
                                        zones.add(scan_tags.get(sr).getZone());
                                        scannedLocZoneHashMap.put((scan_tags.get(sr).getLocation()).isEmpty() || scan_tags.get(sr).getLocation() == null ? "All".toUpperCase() : scan_tags.get(sr).getLocation().toUpperCase(), zones);
                                    }

                                }

                            }

                        }

                        // The index is saved only when it is nonzero, so a 0 never overwrites a
                        // stored count.
                        if(index != 0){
                            prefUtils.putIndexCount(context, index);
                        }


                        // Strip the prefix and the "?" suffix from each scanned code and count it
                        for (String scan_index : scan_tags.keySet()) {

                            sc = scan_index;
                            {
                                // Only the first prefix that matches is stripped, and then the
                                // loop breaks. For example, prefixes "AB" and "A" with the code
                                // "AB12?3" give "12", not "B12".
                                for (String startPrefix : startPrefixList) {

                                    if(clientuidM2){
                                        if(sc.contains("?")){
                                            sca_msg = scan_index.substring(0,scan_index.indexOf("?"));
                                        }else{
                                            sca_msg = scan_index;
                                        }
                                        // dateMap and locMap keep the values of the last read seen
                                        // for a code, because later reads overwrite earlier ones.
                                        dateMap.put(sca_msg, scan_tags.get(sc).getDate());
                                        locMap.put(sca_msg, scan_tags.get(sc).getLocation());
                                        break;
                                    }

                                    if (!sc.startsWith(startPrefix)) {
                                        continue;
                                    }


                                    String matcher = sc.substring(startPrefix.length());

                                    if(matcher.contains("?")){
                                        sca_msg = matcher.substring(0,matcher.indexOf("?"));
                                    }else{
                                        sca_msg = matcher;
                                    }

                                    dateMap.put(sca_msg, scan_tags.get(sc).getDate());
                                    locMap.put(sca_msg, scan_tags.get(sc).getLocation());
                                    break;
                                }

                                // indexMap keeps the highest index seen for each code.
                                if (indexMap.containsKey(sca_msg)) {
                                    if (scan_tags.get(sc).getIndex() > indexMap.get(sca_msg)) {
                                        indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                                    }
                                } else {
                                    indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                                }

                                // Zones from repeated reads are joined with " ; ", so "Z1" then
                                // "Z2" gives "Z1 ; Z2". A zone is skipped when it already appears
                                // in the text as a substring, and a blank or null zone is never
                                // appended. The first read stores its zone as it is, even when
                                // null.
                                if (remark_scan_tags.containsKey(sca_msg)) {
                                    if (scan_tags.get(sc).getZone() != null) {
                                        if (scan_tags.get(sc).getZone().length() > 0) {
                                            if (!remark_scan_tags.get(sca_msg).contains(scan_tags.get(sc).getZone())) {
                                                remark_scan_tags.put(sca_msg, remark_scan_tags.get(sca_msg) + " ; " + scan_tags.get(sc).getZone());
                                            }
                                        }
                                    }
                                } else {
                                    remark_scan_tags.put(sca_msg, scan_tags.get(sc).getZone());
                                }


                                // extra_tags_map starts as the raw read count per code and is
                                // reduced later. extra_tags_map_copy keeps the raw count so a
                                // later step can subtract from it afresh.
                                if (extra_tags_map.containsKey(sca_msg)) {
                                    extra_tags_map.put(sca_msg, extra_tags_map.get(sca_msg) + 1);
                                    extra_tags_map_copy.put(sca_msg, extra_tags_map_copy.get(sca_msg) + 1);

                                } else {
                                    extra_tags_map.put(sca_msg, 1);
                                    extra_tags_map_copy.put(sca_msg, 1);
                                }
                            }
                        }

                        // The stock list and quantity map are reloaded when they are empty or when
                        // the reduce-quot-stock preference is set. Otherwise the static copies
                        // from the previous run are reused.
                        if (cloud_data.size() < 1||prefUtils.getReduceQuotStock(activity)) {
                            cloud_data = ValueDAO.getInstance().getCloudList();
                        }

                        if (cloud_data_map.size() < 1||prefUtils.getReduceQuotStock(activity)) {
                            cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                        }


                        // The count stored here is the number of stock rows. cloud_total_size is
                        // then reset and rebuilt as a sum of quantities, and that sum is what gets
                        // saved later.
                        if (cloud_data.size() > 0) {
                            cloud_total_size = (cloud_data.size());
                            prefUtils.putCloudCount(context, cloud_total_size);
                        }

                        process_cloud_data_map.clear();
                        cloud_total_size = 0;

                            // Filters the stock by the chosen location (ignoring case) and
                            // category (exact match). An empty string means no filter on that
                            // field. With neither set, the whole quantity map is used and its
                            // quantities are summed. Rows that share an item code keep
                            // only the last row in the map, but the total still adds every row's
                            // quantity.
                            if (!location.equals("")) {
                                if (!cat_name.equals("")) {

                                    for (CloudHolder cloudHolder : cloud_data) {

                                        if (location.equalsIgnoreCase(cloudHolder.getLocation_Name())) {

                                            if (cat_name.equals(cloudHolder.getCategory())) {
                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                qtyHolder.setQty(cloudHolder.getQty());
                                                qtyHolder.setLocation(cloudHolder.getLocation_Name());

                                                process_cloud_data_map.put(cloudHolder.getItem_Code(), qtyHolder);
                                                cloud_total_size += qtyHolder.getQty();
                                            }
                                        }
                                    }
                                } else {
                                    for (CloudHolder cloudHolder : cloud_data) {

                                        if (location.equalsIgnoreCase(cloudHolder.getLocation_Name())) {

                                            LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                            qtyHolder.setQty(cloudHolder.getQty());
                                            qtyHolder.setLocation(cloudHolder.getLocation_Name());

                                            process_cloud_data_map.put(cloudHolder.getItem_Code(), qtyHolder);
                                            cloud_total_size += qtyHolder.getQty();

                                        }
                                    }
                                }

                            } else if (!cat_name.equals("")) {

                                for (CloudHolder cloudHolder : cloud_data) {

                                    if (cat_name.equals(cloudHolder.getCategory())) {

                                        LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                        qtyHolder.setQty(cloudHolder.getQty());
                                        qtyHolder.setLocation(cloudHolder.getLocation_Name());

                                        process_cloud_data_map.put(cloudHolder.getItem_Code(), qtyHolder);
                                        cloud_total_size += qtyHolder.getQty();

                                    }
                                }
                            } else {
                                process_cloud_data_map.putAll(cloud_data_map);
                                for (String key : process_cloud_data_map.keySet()) {
                                    cloud_total_size += process_cloud_data_map.get(key).getQty();
                                }
                            }

                        // Missing starts as every expected item at its full quantity. Found and
                        // mismatch quantities are subtracted from it below.
                        missing_tags_map.clear();
                        missing_tags_map.putAll(process_cloud_data_map);

                        // Sort every scanned code into found or mismatch by comparing its location with the stock
                        for (String scan_indx : scan_tags.keySet()) {

                            // Labelled block. The break below leaves it after the first prefix
                            // that matches, so a read is classified once even when several
                            // prefixes match; the trailing continue only moves on to the next
                            // prefix. With clientuidM2 set, the first prefix always matches and
                            // the whole code is used. If startPrefixList is empty, no read is
                            // classified.
                            const_qorOption_for :
                            {
                                for (String startPrefix : startPrefixList) {

                                    sc = scan_indx;

                                    if (sc.startsWith(startPrefix)||clientuidM2) {

                                        String matcher;
                                        if(!clientuidM2){
                                            matcher = scan_indx.substring(startPrefix.length());
                                        }else{
                                            matcher = scan_indx;
                                        }
                                        // Everything from the first "?" onward is dropped, so
                                        // "123?7" becomes "123".
                                        if (matcher.contains("?")){
                                            scan_index = matcher.indexOf("?");
                                            matcher   = matcher.substring(0, scan_index);
                                        }


                                        // Only codes present in the filtered stock are classified.
                                        // A code outside it stays counted only in extra_tags_map
                                        // and can end up in the extra list.
                                        if (process_cloud_data_map.containsKey(matcher)) {

                                            // With no location selected, a read is found when it
                                            // has no location, or when its location equals the
                                            // code's stock location, ignoring case.
                                            if (location.equals("")) {

                                                if (scan_tags.get(sc).getLocation().equals("") || process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())) {

                                                    if (scan_tags.get(sc).getLocation().equalsIgnoreCase(process_cloud_data_map.get(matcher).getLocation()) || scan_tags.get(sc).getLocation().equals("")) {
                                                        // Found quantity is capped at the expected quantity.
                                                        // With qty 2 and three reads, the map holds 2 and
                                                        // found_size grows by 2; the third read stays only
                                                        // in the read count and can surface as extra.
                                                        if (found_tags_map.containsKey(matcher)) {
                                                            if (found_tags_map.get(matcher) < process_cloud_data_map.get(matcher).getQty()) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher) + 1);
                                                                found_size += 1;
                                                            } else if (found_tags_map.get(matcher).equals(process_cloud_data_map.get(matcher).getQty())) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher));
                                                            }
                                                        } else {
                                                            found_tags_map.put(matcher, 1);
                                                            found_size += 1;
                                                        }
                                                    } else {

                                                        // Mismatch quantity is capped at the expected
                                                        // quantity in the same way. Each entry stores the
                                                        // stock location of the code, not the location of
                                                        // the read.
                                                        if (missmatch_tags_map.containsKey(matcher)) {
                                                            if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                                missmatch_size += 1;
                                                            } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                            }
                                                        } else {
                                                            LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        }

                                                    }
                                                }

                                            } else {

                                                // With a location selected, a read is found only
                                                // when it has no location, or when both the stock
                                                // row and the read are at the selected location. For
                                                // example, selected "A", stock "A" and read "B" is a
                                                // mismatch.
                                                if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {

                                                    if (scan_tags.get(sc).getLocation().equalsIgnoreCase(location) || scan_tags.get(sc).getLocation().equalsIgnoreCase("")) {

                                                        if (found_tags_map.containsKey(matcher)) {
                                                            if (found_tags_map.get(matcher) < process_cloud_data_map.get(matcher).getQty()) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher) + 1);
                                                                found_size += 1;
                                                            } else if (found_tags_map.get(matcher).equals(process_cloud_data_map.get(matcher).getQty())) {
                                                                found_tags_map.put(matcher, found_tags_map.get(matcher));
                                                            }
                                                        } else {
                                                            found_tags_map.put(matcher, 1);
                                                            found_size += 1;
                                                        }
                                                    } else {

                                                        if (missmatch_tags_map.containsKey(matcher)) {
                                                            if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                                missmatch_size += 1;
                                                            } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                missmatch_tags_map.put(matcher, qtyHolder);
                                                            }
                                                        } else {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        }
                                                    }
                                                }
                                            }

                                            // Second pass over the same read. It repeats the match
                                            // test used above, and a read that fails it is counted
                                            // here as a mismatch. Each read therefore ends up in
                                            // exactly one of found or mismatch. A read with a
                                            // blank location always passes the test.
                                            if (!location.equals("")) {

                                                if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {

                                                } else {

                                                    if (missmatch_tags_map.containsKey(matcher)) {
                                                        if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                        }
                                                    } else {

                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                        qtyHolder.setQty(1);
                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                    }
                                                }
                                            } else {

                                                if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()))) {


                                                } else {


                                                    if (missmatch_tags_map.containsKey(matcher)) {
                                                        if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                            missmatch_size += 1;
                                                        } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                            qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                            missmatch_tags_map.put(matcher, qtyHolder);
                                                        }

                                                    } else {

                                                        if (found_tags_map.containsKey(matcher)) {
                                                            if ((process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()) || scan_tags.get(sc).getLocation().equalsIgnoreCase(""))) {
                                                                if (found_tags_map.get(matcher) < process_cloud_data_map.get(matcher).getQty()) {
                                                                    found_tags_map.put(matcher, found_tags_map.get(matcher) + 1);
                                                                    found_size += 1;
                                                                } else if (found_tags_map.get(matcher).equals(process_cloud_data_map.get(matcher).getQty())) {
                                                                    found_tags_map.put(matcher, found_tags_map.get(matcher));
                                                                }
                                                            } else {

                                                                if (missmatch_tags_map.containsKey(matcher)) {
                                                                    if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                        missmatch_size += 1;
                                                                    } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                    }

                                                                } else {
                                                                    final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                    qtyHolder.setQty(1);
                                                                    qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                                    missmatch_tags_map.put(matcher, qtyHolder);
                                                                    missmatch_size += 1;
                                                                }
                                                            }
                                                        } else {

                                                            if (process_cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()) || scan_tags.get(sc).getLocation().equals("")) {
                                                                found_tags_map.put(matcher, 1);
                                                                found_size += 1;
                                                            } else {

                                                                if (missmatch_tags_map.containsKey(matcher)) {
                                                                    if (missmatch_tags_map.get(matcher).getQty() < process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty() + 1);
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                        missmatch_size += 1;
                                                                    } else if (missmatch_tags_map.get(matcher).getQty() == process_cloud_data_map.get(matcher).getQty()) {
                                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                        qtyHolder.setQty(missmatch_tags_map.get(matcher).getQty());
                                                                        qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());
                                                                        missmatch_tags_map.put(matcher, qtyHolder);
                                                                    }

                                                                } else {
                                                                    final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                                    qtyHolder.setQty(1);
                                                                    qtyHolder.setLocation(process_cloud_data_map.get(matcher).getLocation());

                                                                    missmatch_tags_map.put(matcher, qtyHolder);
                                                                    missmatch_size += 1;
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                        }

                                        break const_qorOption_for;
                                    }

                                    continue;
                                }

                            }

                        }


                        // Missing quantity is expected minus found; for example, expected 3 and
                        // found 2 leave 1. An entry at or below 0 is removed.
                        for (Map.Entry<String, Integer> entry : found_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                qtyHolder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                qtyHolder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue());

                                missing_tags_map.put(entry.getKey(), qtyHolder);

                                if(missing_tags_map.get(entry.getKey()).getQty() < 1){
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }

                        // Mismatched pieces are subtracted as well. For example, expected 3, found
                        // 1 and mismatch 2 leave 0, and the code drops out of missing.
                        for (Map.Entry<String, LocationQtyHolder> entry : missmatch_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                qtyHolder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                qtyHolder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue().getQty());

                                missing_tags_map.put(entry.getKey(), qtyHolder);

                                if(missing_tags_map.get(entry.getKey()).getQty() < 1){
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }


                        missing_tags.clear();
                        found_tags.clear();
                        missmatch_tags.clear();

                        missing_size = 0;

                        // The lists are built from clones, so setQty and setZone below do not
                        // change cloud_data, which is static and reused on the next run unless it
                        // is reloaded. A row whose clone throws is left out of every list.
                        temp_cloud_data.clear();
                        for (CloudHolder hl : cloud_data) {

                            try {
                                temp_cloud_data.add(hl.clone());
                            } catch (CloneNotSupportedException ex) {
                            }
                        }

                        // With mismatch reporting on, found rows come from every stock row whose
                        // code was found, whatever its location. n tracks the position of the last
                        // added row in found_tags. A code that appears on two stock rows is added
                        // twice.
                        if(PrefUtils.getMismatchStatus(context)){
                            for (int i = 0, n = 0; i < temp_cloud_data.size(); i++) {

                                CloudHolder ch = temp_cloud_data.get(i);

                                CloudHolder cl = cloner.deepClone(ch);
                                if(found_tags_map.containsKey(ch.getItem_Code())){

                                    if(PrefUtils.getMismatchStatus(context)){

                                        found_tags.add(cl);
                                        found_tags.get(n).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(n).setScan_date(dateMap.get(ch.getItem_Code()));

                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }

                                        if(indexMap.get(ch.getItem_Code()) != null){
                                            found_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        n++;

                                    }else{
                                        if((location.equalsIgnoreCase(ch.getLocation_Name()))){
                                            found_tags.add(cl);
                                            found_tags.get(n).setQty(found_tags_map.get(ch.getItem_Code()));
                                            found_tags.get(n).setScan_date(dateMap.get(ch.getItem_Code()));

                                            if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                                found_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                            }

                                            if(indexMap.get(ch.getItem_Code()) != null){
                                                found_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                            }
                                            n++;
                                        }
                                    }

                                }

                                // A code that was read but not found is turned into a mismatch
                                // entry. This step uses the unfiltered cloud_data_map, and the
                                // stock row's quantity caps the count.
                                if (extra_tags_map.containsKey(ch.getItem_Code()) && !found_tags_map.containsKey(ch.getItem_Code())) {

                                    if (missmatch_tags_map.containsKey(ch.getItem_Code())) {
                                        // An existing entry is raised by 1 only while it is below
                                        // the stock quantity and above the read count. An entry
                                        // already above the stock quantity is reset to 1.
                                        if (missmatch_tags_map.get(ch.getItem_Code()).getQty() < cloud_data_map.get(ch.getItem_Code()).getQty()) {
                                            if(missmatch_tags_map.get(ch.getItem_Code()).getQty() > extra_tags_map.get(ch.getItem_Code())){
                                                final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                qtyHolder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty() + 1);
                                                qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                                missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                                missmatch_size += 1;
                                            }
                                        } else if (missmatch_tags_map.get(ch.getItem_Code()).getQty() == cloud_data_map.get(ch.getItem_Code()).getQty()) {
                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                            qtyHolder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty());
                                            qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                        }else{
                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                            qtyHolder.setQty(1);
                                            qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                            missmatch_size += 1;
                                        }
                                    } else {

                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();

                                        // For a new entry, the quantity is the read count capped
                                        // at the row quantity: 3 reads on a row of 2 give 2, and a
                                        // single read gives 1. A negative read count gives 0.
                                        int qty_update = 0;

                                        if (extra_tags_map.get(ch.getItem_Code()) <= 1) {
                                            qty_update = 1;
                                            missmatch_size += 1;
                                            if(extra_tags_map.get(ch.getItem_Code()) < 0){
                                                qty_update = 0;
                                                missmatch_size -= 1;
                                            }

                                        }else {
                                            if(extra_tags_map.get(ch.getItem_Code()) <= ch.getQty()){
                                                qty_update = extra_tags_map.get(ch.getItem_Code());
                                                if(qty_update < 0){qty_update = 0;}
                                                missmatch_size += extra_tags_map.get(ch.getItem_Code());
                                            }else{
                                                qty_update = ch.getQty();
                                                int qty_ex_update = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                                if(qty_ex_update < 0){qty_ex_update = 0;}
                                                missmatch_size += qty_ex_update;
                                            }
                                        }


                                        qtyHolder.setQty(qty_update);
                                        qtyHolder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                        missmatch_tags_map.put(ch.getItem_Code(), qtyHolder);
                                    }

                                    // Whatever is left stays as extra. A single read is removed
                                    // outright; otherwise the row quantity is subtracted with a
                                    // floor of 0, so 3 reads on a row of 2 leave 1.
                                    if(extra_tags_map.get(ch.getItem_Code()) <= 1){
                                        extra_tags_map.remove(ch.getItem_Code());
                                        extra_tags_map_copy.remove(ch.getItem_Code());
                                    }else if(extra_tags_map.get(ch.getItem_Code()) > 0){
                                        int extra_qty = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                        if(extra_qty < 0){extra_qty = 0;}
                                        extra_tags_map.put(ch.getItem_Code(), extra_qty);
                                    }
                                }

                            }
                        }else{
                            // Without mismatch reporting, only stock rows at the selected location
                            // are listed as found. With no location selected, only rows whose
                            // location name is empty match.
                            for (int i = 0, n = 0; i < temp_cloud_data.size(); i++) {

                                CloudHolder ch = temp_cloud_data.get(i);
                                CloudHolder cl = cloner.deepClone(ch);

                                if (found_tags_map.containsKey(ch.getItem_Code())) {
                                    if (location.equalsIgnoreCase(ch.getLocation_Name())) {
                                        found_tags.add(cl);
                                        found_tags.get(n).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(n).setScan_date(dateMap.get(ch.getItem_Code()));

                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }
                                        if(indexMap.get(ch.getItem_Code()) != null){
                                            found_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        n++;

                                    }
                                }
                            }
                        }


                        TMGross_Wt = 0.0;
                        TMNet_Wt = 0.0;
                        TMDia_Wt = 0.0;
                        TMSt_Wt = 0.0;
                        TMGold_Oth_Wt = 0.0;
                        TMTag_Price = 0.0;
                        TMCarat = 0.0;
                        TMDia_pcs = 0.0;
                        TMOt_st_Wt = 0.0;
                        TMSilver_Wt = 0.0;
                        TMPearl_wt_pcs = 0.0;
                        TMPrice_2 = 0.0;

                        int missingIndex = 0;
                        // A missing row is listed only when its location matches the one stored
                        // for the code in missing_tags_map. ch is the object just added, so after
                        // setQty its getQty() is the missing quantity, and the totals weight each
                        // value by it; for example, a gross weight of 5.2 with 2 missing adds
                        // 10.4.
                        for (CloudHolder ch : temp_cloud_data) {
                            if (missing_tags_map.containsKey(ch.getItem_Code())) {
                                if (missing_tags_map.get(ch.getItem_Code()).getLocation().equalsIgnoreCase(ch.getLocation_Name())) {
                                    // The row is added without cloning, so setQty also changes the
                                    // entry in temp_cloud_data. The mismatch totals read that same
                                    // entry later.
                                    missing_tags.add(missingIndex, ch);
                                    missing_tags.get(missingIndex).setQty(missing_tags_map.get(ch.getItem_Code()).getQty());

                                    missing_size = missing_size + missing_tags.get(missingIndex).getQty();
                                    missingIndex++;

                                    TMGross_Wt += ch.getGross_Wt() * ch.getQty();
                                    TMNet_Wt += ch.getNet_Wt() * ch.getQty();
                                    TMDia_Wt += ch.getDia_Wt() * ch.getQty();
                                    TMSt_Wt += ch.getSt_Wt() * ch.getQty();
                                    TMGold_Oth_Wt += ch.getGold_Oth_Wt() * ch.getQty();
                                    TMTag_Price += ch.getTag_Price() * ch.getQty();
                                    TMCarat += ch.getCarat() * ch.getQty();
                                    TMDia_pcs += ch.getDia_pcs() * ch.getQty();
                                    TMOt_st_Wt += ch.getOt_st_Wt() * ch.getQty();
                                    TMSilver_Wt += ch.getSilver_Wt() * ch.getQty();
                                    TMPearl_wt_pcs += ch.getPearl_wt() * ch.getQty();
                                    TMPrice_2 += ch.getPrice_2() * ch.getQty();
                                }
                            }
                        }

                        // Prices are rounded to three decimals, so 1234.56789 becomes 1234.568.
                        // The weight totals are not rounded.
                        TMTag_Price = Math.round(TMTag_Price * 1000.0) / 1000.0;

                        TMPrice_2 = Math.round(TMPrice_2 * 1000.0) / 1000.0;

                        extra_tags.clear();
                        extra_size = 0;


                        if(PrefUtils.getMismatchStatus(context)){

                            // The stock total is recomputed over the filtered map. Only codes
                            // whose stock location contains the selected location, as a
                            // case-insensitive substring, are counted. An empty location matches
                            // every code, and "shop" also matches "Shop 2".
                            cloud_total_size = 0;
                            for (String qcd : process_cloud_data_map.keySet()) {

                                if(process_cloud_data_map.get(qcd).getLocation().toLowerCase().contains(location.toLowerCase())){
                                    cloud_total_size = cloud_total_size + process_cloud_data_map.get(qcd).getQty();

                                    if (missmatch_tags_map.containsKey(qcd)) {
                                        if (found_tags_map.containsKey(qcd)) {
                                            // A code expected once that was found and also holds a
                                            // one-piece mismatch loses its mismatch entry, so it
                                            // counts only as found.
                                            if (missmatch_tags_map.get(qcd).getQty() <= 1 && missmatch_tags_map.get(qcd).getQty() == process_cloud_data_map.get(qcd).getQty()) {
                                                missmatch_tags_map.remove(qcd);
                                            }
                                            if (missmatch_tags_map.containsValue(qcd) && missmatch_tags_map.get(qcd).getQty() > 1) {
                                                int qty = process_cloud_data_map.get(qcd).getQty() - missmatch_tags_map.get(qcd).getQty() - missing_tags_map.get(qcd).getQty();
                                                LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                qtyHolder.setLocation(missmatch_tags_map.get(qcd).getLocation());
                                                qtyHolder.setQty(qty);

                                                missmatch_tags_map.put(qcd, qtyHolder);
                                            }

                                            if (found_tags_map.get(qcd) < process_cloud_data_map.get(qcd).getQty()) {
                                                found_tags_map.put(qcd, found_tags_map.get(qcd));
                                            } else if (found_tags_map.get(qcd).equals(process_cloud_data_map.get(qcd).getQty())) {
                                                found_tags_map.put(qcd, found_tags_map.get(qcd));
                                            }
                                        } else {
                                            // Reached for a code with a mismatch entry but no
                                            // found entry. If the last read location is non-empty
                                            // and differs from the stock location, the mismatch
                                            // entry may be adjusted. Otherwise the code is added
                                            // to found with quantity 1. found_tags was already
                                            // built above, so an entry added here changes
                                            // found_size and the extra calculation, but not the
                                            // found list.
                                            if (!process_cloud_data_map.get(qcd).getLocation().equalsIgnoreCase(locMap.get(qcd)) && !(locMap.get(qcd)).equals("")) {
                                                if (missmatch_tags_map.containsKey(qcd)) {
                                                    if (missmatch_tags_map.get(qcd).getQty() < cloud_data_map.get(qcd).getQty()) {
                                                        if (missmatch_tags_map.get(qcd).getQty() > process_cloud_data_map.get(qcd).getQty()) {
                                                            final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                            qtyHolder.setQty(missmatch_tags_map.get(qcd).getQty() + 1);
                                                            qtyHolder.setLocation(cloud_data_map.get(qcd).getLocation());
                                                            missmatch_tags_map.put(qcd, qtyHolder);
                                                            missmatch_size += 1;
                                                        }
                                                    } else if (missmatch_tags_map.get(qcd).getQty() == cloud_data_map.get(qcd).getQty()) {
                                                        final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                        qtyHolder.setQty(missmatch_tags_map.get(qcd).getQty());
                                                        qtyHolder.setLocation(cloud_data_map.get(qcd).getLocation());
                                                        missmatch_tags_map.put(qcd, qtyHolder);
                                                    }
                                                } else {
                                                    final LocationQtyHolder qtyHolder = new LocationQtyHolder();
                                                    qtyHolder.setQty(1);
                                                    qtyHolder.setLocation(cloud_data_map.get(qcd).getLocation());
                                                    missmatch_tags_map.put(qcd, qtyHolder);
                                                    missmatch_size += 1;
                                                }
                                            } else {
                                                found_tags_map.put(qcd, 1);
                                                found_size += 1;
                                            }
                                        }
                                    }
                                }


                                // For codes in the filtered stock, extra is the raw read count
                                // minus everything already accounted for, with a floor of 0. For
                                // example, 4 reads with 2 found, 1 mismatch and 0 missing leave 1
                                // extra. Codes outside the filtered stock keep the value they
                                // already had.
                                if (extra_tags_map.containsKey(qcd)) {

                                    int ext_qt = 0;
                                    if (missmatch_tags_map.containsKey(qcd)) {
                                        ext_qt = ext_qt + missmatch_tags_map.get(qcd).getQty();
                                    }
                                    if (missing_tags_map.containsKey(qcd)) {
                                        ext_qt = ext_qt + missing_tags_map.get(qcd).getQty();
                                    }
                                    if (found_tags_map.containsKey(qcd)) {
                                        ext_qt = ext_qt + found_tags_map.get(qcd);
                                    }

                                    int k = extra_tags_map_copy.get(qcd) - ext_qt;
                                    if (k < 0) {
                                        k = 0;
                                    }

                                    extra_tags_map.put(qcd, k);

                                    if (extra_tags_map.get(qcd) < 1) {
                                        extra_tags_map.remove(qcd);
                                    }

                                }
                            }

                        }
                        prefUtils.putCloudCount(context, cloud_total_size);


                        // Without mismatch reporting, extra is reads minus found; for example, 3
                        // reads and 2 found leave 1. extra_tags_map is a ConcurrentHashMap, so
                        // removing keys while iterating its keySet does not throw.
                        if(!PrefUtils.getMismatchStatus(context)){

                            for (String exl : extra_tags_map.keySet()) {
                                if (found_tags_map.containsKey(exl)) {

                                    int k = extra_tags_map.get(exl) - found_tags_map.get(exl);
                                    extra_tags_map.put(exl, k);
                                    if (extra_tags_map.get(exl) < 1) {
                                        extra_tags_map.remove(exl);
                                    }
                                }
                            }
                        }

                        // Each code with a positive remainder becomes an extra row. Its details
                        // come from the stock map when the code is known there, and are blanks and
                        // zeros otherwise. extra_size is the sum of the quantities, not the number
                        // of rows.
                        for (String exl : extra_tags_map.keySet()) {

                            if(extra_tags_map.get(exl) > 0){
                                if (cloud_data_map.containsKey(exl)) {
                                    ExtraHolder holder = new ExtraHolder();
                                    holder.setItemCode(exl);
                                    holder.setQty(extra_tags_map.get(exl));
                                    holder.setIndex(indexMap.get(exl));
                                    holder.setItem_Description(cloud_data_map.get(exl).getItem_Description());
                                    holder.setGross_Wt(cloud_data_map.get(exl).getGross_Weight());
                                    holder.setCategory(cloud_data_map.get(exl).getCategory());
                                    holder.setTag_Price(cloud_data_map.get(exl).getTag_Price());
                                    holder.setImg_url(cloud_data_map.get(exl).getImg_url());
                                    // Remarks and zone both receive the same joined zone text.
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setRemarks(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setZone(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    extra_tags.add(holder);
                                } else {
                                    ExtraHolder holder = new ExtraHolder();
                                    holder.setItemCode(exl);
                                    holder.setQty(extra_tags_map.get(exl));
                                    holder.setIndex(indexMap.get(exl));
                                    holder.setItem_Description("");
                                    holder.setGross_Wt(0);
                                    holder.setCategory("");
                                    holder.setTag_Price(0);
                                    holder.setImg_url("");
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setRemarks(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    if (remark_scan_tags.containsKey(holder.getItemCode())) {
                                        holder.setZone(remark_scan_tags.get(holder.getItemCode()));
                                    }
                                    extra_tags.add(holder);
                                }
                                extra_size += extra_tags_map.get(exl);
                            }
                        }


                        // Everything added to missmatch_size up to here is discarded. The value
                        // that is shown and saved is the sum of the quantities in missmatch_tags,
                        // built below.
                        missmatch_size = 0;

                        TMiGross_Wt = 0.0;
                        TMiNet_Wt = 0.0;
                        TMiDia_Wt = 0.0;
                        TMiSt_Wt = 0.0;
                        TMiGold_Oth_Wt = 0.0;
                        TMiTag_Price = 0.0;
                        TMiCarat = 0.0;
                        TMiDia_pcs = 0.0;
                        TMiOt_st_Wt = 0.0;
                        TMiSilver_Wt = 0.0;
                        TMiPearl_wt_pcs = 0.0;
                        TMiPrice_2 = 0.0;


                        // One entry is added per stock row whose code has a mismatch entry, with
                        // the mismatch quantity set on the clone. The totals multiply by
                        // ch.getQty(). That is the stock row's quantity or, for a row also listed
                        // as missing, the missing quantity set earlier.
                        for (int i = 0, n = 0; i < temp_cloud_data.size(); i++) {
                            CloudHolder ch = temp_cloud_data.get(i);

                            if (missmatch_tags_map.containsKey(ch.getItem_Code())) {

                                CloudHolder cl = cloner.deepClone(ch);

                                missmatch_tags.add(cl);
                                missmatch_tags.get(n).setQty(missmatch_tags_map.get(cl.getItem_Code()).getQty());

                                missmatch_size += missmatch_tags.get(n).getQty();

                                if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                    missmatch_tags.get(n).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                }

                                if(indexMap.get(ch.getItem_Code()) != null){
                                    missmatch_tags.get(n).setIndex(indexMap.get(ch.getItem_Code()));
                                }

                                n++;

                                TMiGross_Wt += ch.getGross_Wt() * ch.getQty();
                                TMiNet_Wt += ch.getNet_Wt() * ch.getQty();
                                TMiDia_Wt += ch.getDia_Wt() * ch.getQty();
                                TMiSt_Wt += ch.getSt_Wt() * ch.getQty();
                                TMiGold_Oth_Wt += ch.getGold_Oth_Wt() * ch.getQty();
                                TMiTag_Price += ch.getTag_Price() * ch.getQty();
                                TMiCarat += ch.getCarat() * ch.getQty();
                                TMiDia_pcs += ch.getDia_pcs() * ch.getQty();
                                TMiOt_st_Wt += ch.getOt_st_Wt() * ch.getQty();
                                TMiSilver_Wt += ch.getSilver_Wt() * ch.getQty();
                                TMiPearl_wt_pcs += ch.getPearl_wt() * ch.getQty();
                                TMiPrice_2 += ch.getPrice_2() * ch.getQty();
                            }


                        }


                        TMiTag_Price = Math.round(TMiTag_Price * 1000.0) / 1000.0;


                        TMiPrice_2 = Math.round(TMiPrice_2 * 1000.0) / 1000.0;


                        found_moved_tgs.clear();
                        mismatch_moved_tgs.clear();

                        // Moved codes are split into found and mismatch using the same location
                        // tests as the reads. They go only to found_moved_tgs and
                        // mismatch_moved_tgs and do not change the counts above. Any exception
                        // here, such as a moved code that is absent from cloud_data_map, is
                        // reported, and processing carries on with the found totals.
                        try{
                            if(cloud_data_map.size() > 0){

                                HashMap<String, ManualMoveHolder> moved_tgs = new HashMap<>(ValueDAO.getInstance().getMovedList());

                                if(moved_tgs.size() > 0){

                                    // Split the manually moved codes into found and mismatch by location
                                    for (String mvd : moved_tgs.keySet()) {
                                        // One holder per moved code. Its quantity is the previous
                                        // entry's plus 1, and its reason is taken from the current
                                        // moved entry.
                                        ManualMoveHolder holder = new ManualMoveHolder();
                                        const_qorOption_for :
                                        {
                                            for (String startPrefix : startPrefixList) {
                                                if (!mvd.startsWith(startPrefix)&&!clientuidM2) {
                                                    continue;
                                                }

                                                String matcher;
                                                if(!clientuidM2) {
                                                    matcher = mvd.substring(startPrefix.length());

                                                }else{
                                                    matcher = mvd;
                                                }
                                                if (matcher.contains("?")){
                                                    matcher = matcher.substring(0, matcher.indexOf("?"));
                                                }

                                                if (location.equals("")) {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation())) {

                                                        if (moved_tgs.get(mvd).getLocation().equalsIgnoreCase(cloud_data_map.get(matcher).getLocation()) || moved_tgs.get(mvd).getLocation().equals("")) {
                                                            if (found_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(found_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            }
                                                        } else {

                                                            if (mismatch_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            }
                                                        }
                                                    }

                                                } else {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && moved_tgs.get(mvd).getLocation().equalsIgnoreCase(location))) {

                                                        if (moved_tgs.get(mvd).getLocation().equalsIgnoreCase(location) || moved_tgs.get(mvd).getLocation().equalsIgnoreCase("")) {
                                                            if (found_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(found_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                found_moved_tgs.put(matcher, holder);
                                                            }
                                                        } else {

                                                            if (mismatch_moved_tgs.containsKey(matcher)) {
                                                                holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            } else {
                                                                holder.setQty(1);
                                                                holder.setReason(moved_tgs.get(mvd).getReason());
                                                                mismatch_moved_tgs.put(matcher, holder);
                                                            }
                                                        }
                                                    }
                                                }

                                                // As with the reads, this repeats the test above and
                                                // files a moved code that failed it as a mismatch,
                                                // so each moved code lands in exactly one map.
                                                if (!location.equals("")) {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(location) && moved_tgs.get(mvd).getLocation().equalsIgnoreCase(location))) {

                                                    } else {

                                                        if (mismatch_moved_tgs.containsKey(matcher)) {
                                                            holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                            holder.setReason(moved_tgs.get(mvd).getReason());
                                                            mismatch_moved_tgs.put(matcher, holder);
                                                        } else {

                                                            holder.setQty(1);
                                                            holder.setReason(moved_tgs.get(mvd).getReason());
                                                            mismatch_moved_tgs.put(matcher, holder);

                                                        }
                                                    }
                                                } else {

                                                    if (moved_tgs.get(mvd).getLocation().equals("") || (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation()))) {


                                                    } else {


                                                        if (mismatch_moved_tgs.containsKey(matcher)) {
                                                            holder.setQty(mismatch_moved_tgs.get(matcher).getQty() + 1);
                                                            holder.setReason(moved_tgs.get(mvd).getReason());
                                                            mismatch_moved_tgs.put(matcher, holder);
                                                        } else {

                                                            if (found_moved_tgs.containsKey(matcher)) {
                                                                if ((cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation()) || moved_tgs.get(mvd).getLocation().equalsIgnoreCase(""))) {
                                                                    holder.setQty(found_moved_tgs.get(matcher).getQty() + 1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    found_moved_tgs.put(matcher, holder);
                                                                } else {
                                                                    holder.setQty(1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    mismatch_moved_tgs.put(matcher, holder);
                                                                }
                                                            } else {

                                                                if (cloud_data_map.get(matcher).getLocation().equalsIgnoreCase(moved_tgs.get(mvd).getLocation()) || moved_tgs.get(mvd).getLocation().equals("")) {
                                                                    holder.setQty(1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    found_moved_tgs.put(matcher, holder);
                                                                } else {

                                                                    holder.setQty(1);
                                                                    holder.setReason(moved_tgs.get(mvd).getReason());
                                                                    mismatch_moved_tgs.put(matcher, holder);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break const_qorOption_for;
                                            }
                                        }

                                    }

                                }

                            }


                        }catch (Exception e){
                            new UnCaughtException(context).uncaughtException(null, e);
                        }

                        TFGross_Wt = 0.0;
                        TFNet_Wt = 0.0;
                        TFDia_Wt = 0.0;
                        TFSt_Wt = 0.0;
                        TFGold_Oth_Wt = 0.0;
                        TFTag_Price = 0.0;
                        TFCarat = 0.0;
                        TFDia_pcs = 0.0;
                        TFOt_st_Wt = 0.0;
                        TFSilver_Wt = 0.0;
                        TFPearl_wt_pcs = 0.0;
                        TFPrice_2 = 0.0;

                        // Found totals use each row's found quantity, not its stock quantity.
                        for (CloudHolder ch : found_tags) {

                            TFGross_Wt += ch.getGross_Wt() * ch.getQty();
                            TFNet_Wt += ch.getNet_Wt() * ch.getQty();
                            TFDia_Wt += ch.getDia_Wt() * ch.getQty();
                            TFSt_Wt += ch.getSt_Wt() * ch.getQty();
                            TFGold_Oth_Wt += ch.getGold_Oth_Wt() * ch.getQty();
                            TFTag_Price += ch.getTag_Price() * ch.getQty();
                            TFCarat += ch.getCarat() * ch.getQty();
                            TFDia_pcs += ch.getDia_pcs() * ch.getQty();
                            TFOt_st_Wt += ch.getOt_st_Wt() * ch.getQty();
                            TFSilver_Wt += ch.getSilver_Wt() * ch.getQty();
                            TFPearl_wt_pcs += ch.getPearl_wt() * ch.getQty();
                            TFPrice_2 += ch.getPrice_2() * ch.getQty();
                        }

                        TFTag_Price = Math.round(TFTag_Price * 1000.0) / 1000.0;


                        TFPrice_2 = Math.round(TFPrice_2 * 1000.0) / 1000.0;

                        // Each result table is emptied and refilled with this run's lists. The
                        // scan list is saved back so an empty in-memory map can be reloaded from
                        // it on the next run.
                        ValueDAO.getInstance().deleteAllScanRows();
                        ValueDAO.getInstance().insertScanList(scan_tags);
                        ValueDAO.getInstance().deleteAllFoundRows();
                        ValueDAO.getInstance().insertFoundList(found_tags);

                        ValueDAO.getInstance().deleteAllMissingRows();
                        ValueDAO.getInstance().insertMissingList(missing_tags);

                        ValueDAO.getInstance().deleteAllMissmatchRows();
                        // Mismatch rows are stored only when mismatch reporting is on; otherwise
                        // the table is left empty.
                        if (PrefUtils.getMismatchStatus(context)) {

                            ValueDAO.getInstance().insertMissmatchList(missmatch_tags);
                        } else {
                            for (String exx : extra_tags_map.keySet()) {
                            }
                            for (String miss : missmatch_tags_map.keySet()) {
                            }
                        }

                        ValueDAO.getInstance().deleteAllExtraRows();
                        ValueDAO.getInstance().insertExtraList(extra_tags);


                        // Piece counts and list counts are saved separately: found_size sums
                        // quantities, while found_tags.size() counts rows.
                        prefUtils.putScanCount(context, scan_tags.size());
                        prefUtils.putFoundCount(context, found_size);
                        prefUtils.putMissingCount(context, missing_size);
                        prefUtils.putExtraCount(context, extra_size);
                        prefUtils.putFoundListCount(context, found_tags.size());
                        prefUtils.putMissingListCount(context, missing_tags.size());
                        prefUtils.putExtraListCount(context, extra_tags.size());


                        // The mismatch count is written as 0 first and overwritten only when
                        // mismatch reporting is on.
                        prefUtils.putMissmatchCount(context, 0);
                        if (PrefUtils.getMismatchStatus(context))

                            prefUtils.putMissmatchCount(context, missmatch_size);
                        prefUtils.putMissmatchListCount(context, missmatch_tags.size());
                        // Views may only be changed on the main thread, so the results are shown
                        // through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null)
                                    return;
                                etScanCounter.setText(scan_tags.size() + "");
                                stock_found_count.setText(found_size + "");
                                stock_missing_count.setText(missing_size + "");

                                // When IceAdvance.isExtraMismatch is false, the extra and mismatch
                                // counts show "-" instead of a number.
                                if (IceAdvance.isExtraMismatch){
                                    stock_extra_count.setText(extra_size + "");
                                    if (PrefUtils.getMismatchStatus(context)) {
                                        stock_missmatch_count.setText(missmatch_size + "");
                                    }else {
                                        stock_missmatch_count.setText("0");
                                    }
                                }else {
                                    stock_extra_count.setText("-");
                                    stock_missmatch_count.setText("-");
                                }

                                stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + cloud_total_size);
                                foundStatus.setVisibility(View.VISIBLE);
                                // Found pieces as a percentage of the stock total; for example, 45
                                // of 60 gives 75. The division is in float, so a total of 0 gives
                                // infinity or NaN, which Math.round turns into Integer.MAX_VALUE
                                // or 0 respectively.
                                int per = Math.round(found_size * 1.0f / cloud_total_size * 100.0f);
                                foundStatus.setProgress(per);
                                pbLoading.setVisibility(View.GONE);
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                // The ERP status of extras is requested only when stock was loaded
                                // from ERP, the backup preference is on, and there is at least one
                                // extra piece.
                                if(PrefUtils.getStockLoadLocation(context).equalsIgnoreCase("ERP") && PrefUtils.getErpBackUp(context)){
                                    if (extra_size > 0) {
                                        getExtraErpStatus(extra_tags);
                                    }
                                }
                                // Each run toggles the card once, so the display flips to the
                                // other face every time processing finishes.
                                flipCard();
                            }
                        });

                    } catch (Exception e) {
                        activity.runOnUiThread(() -> {
                            pbLoading.setVisibility(View.GONE);
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        });
                        new UnCaughtException(context).uncaughtException(null, e);
                        e.printStackTrace();
                    }

                }
            }.start();

        } catch (Exception e) {
            // Covers failures that happen before the worker thread starts; the worker handles its
            // own failures inside it.
            pbLoading.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            new UnCaughtException(context).uncaughtException(null, e);
        }
    }

    /**
     * Swaps the counter card and the detail card. The right-out animation takes the face now
     * showing and the left-in animation takes the other one; mIsBackVisible records which face is
     * showing. The incoming card is made visible in case it starts hidden.
     */
    public void flipCard() {

        if (!mIsBackVisible) {
            mSetRightOut.setTarget(cardCounter);
            mSetLeftIn.setTarget(cardDetail);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = true;

            if (cardDetail.getVisibility() != View.VISIBLE) {
                cardDetail.setVisibility(View.VISIBLE);

            }
        } else {
            mSetRightOut.setTarget(cardDetail);
            mSetLeftIn.setTarget(cardCounter);
            mSetRightOut.start();
            mSetLeftIn.start();
            mIsBackVisible = false;

            if (cardCounter.getVisibility() != View.VISIBLE) {
                cardCounter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the item codes of the extra rows to the getExtraERPStatus endpoint under the stored
     * connection string. Touch is blocked until a response or a failure arrives.
     */
    private void getExtraErpStatus(HashSet<ExtraHolder> extraHolders) {
        pbLoading.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ArrayList<String> extra = new ArrayList<>();
        for (ExtraHolder ex : extraHolders) {
            extra.add(ex.getItemCode());
        }

        String url = PrefUtils.getConnectionString(context) + "/api/TagitIce/getExtraERPStatus";
        Call<List<ExtraERPResponseModel>> call = apiCall.getExtraERPStatus(url, extra);
        call.enqueue(new retrofit2.Callback<List<ExtraERPResponseModel>>() {
            @Override
            public void onResponse(Call<List<ExtraERPResponseModel>> call, Response<List<ExtraERPResponseModel>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The stored list is replaced only by a successful reply with a body. On failure,
                // or on an empty or unsuccessful reply, the previous list is kept.
                if (response.body() != null && response.isSuccessful()) {
                    extraERPResponseModels.clear();
                    extraERPResponseModels = (ArrayList<ExtraERPResponseModel>) response.body();

                }
            }

            @Override
            public void onFailure(Call<List<ExtraERPResponseModel>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Rebuilds the stock-check results on a background thread: compares the scanned tags with
     * the cloud stock, fills the found, missing, mismatch and extra lists, updates the totals and
     * counters, stores everything through the DAO and refreshes the UI.
     */
    public void processSRDData(String location, String cat_name) {

        flagExecuted = false;
        System.nanoTime();
        // sqlitesortformat must be set before this call. The date is stamped on the caller's
        // thread, before the worker starts.
        sqlitedate = sqlitesortformat.format(new Date());

        try {
            // The work runs on a separate thread that writes shared static collections without
            // locking, so a second run must not start while one is in progress.
            final FragmentActivity activity = getActivity();
            Thread srdDataThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Per-run results are cleared before the rebuild. remark_scan_tags is not
                        // cleared, so zones joined by earlier runs remain and later runs append to
                        // them.
                        found_size = 0;
                        missmatch_size = 0;
                        found_tags.clear();
                        found_tags_map.clear();
                        extra_tags_map.clear();
                        missmatch_tags.clear();
                        missmatch_tags_map.clear();
                        extra_tags_map_copy.clear();
                        dateMap.clear();
                        locMap.clear();
                        indexMap.clear();

                        // Raw reads, this device's and those merged from the other device's SRD
                        // (known through its HRD), are decoded as Process does.
                        if (!filterWhileScanning) {
                            onProcessStockCheckDecoding();
                        }

                        // Only when nothing is in memory: the scan list is reloaded from the
                        // database, replacing the static reference, and zoneList and
                        // scannedLocZoneHashMap are rebuilt from it. Zones that UserUtils.isEmpty
                        // rejects are skipped, and each zone enters zoneList once.
                        if (scan_tags.size() < 1) {
                            scan_tags = ValueDAO.getInstance().getScanList();
                            for (String sca_msg : scan_tags.keySet()) {
                                String locationKey = "All";
                                if (!zoneList.contains(scan_tags.get(sca_msg).getZone())
                                        && !UserUtils.isEmpty(scan_tags.get(sca_msg).getZone())) {
                                    zoneList.add(scan_tags.get(sca_msg).getZone());

                                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(sca_msg).getLocation().toUpperCase())) {

                                        HashSet<String> tempSet = scannedLocZoneHashMap.get(scan_tags.get(sca_msg).getLocation().toUpperCase());
                                        tempSet.add(scan_tags.get(sca_msg).getZone());

                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(sca_msg).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);

                                    } else {
                                        HashSet<String> tempSet = new HashSet<>();
                                        tempSet.add(scan_tags.get(sca_msg).getZone());
                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(sca_msg).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);
                                    }
                                } else if (!UserUtils.isEmpty(scan_tags.get(sca_msg).getZone())) {
                                    if (scannedLocZoneHashMap.containsKey(scan_tags.get(sca_msg).getLocation().toUpperCase())) {

                                        HashSet<String> tempSet  = scannedLocZoneHashMap.get(scan_tags.get(sca_msg).getLocation().toUpperCase());
                                        tempSet.add(scan_tags.get(sca_msg).getZone());

                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(sca_msg).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);

                                    } else {
                                        HashSet<String> tempSet = new HashSet<>();
                                        tempSet.add(scan_tags.get(sca_msg).getZone());
                                        if (!scan_tags.get(sca_msg).getLocation().isEmpty()
                                                && scan_tags.get(sca_msg).getLocation() != null) {
                                            locationKey = scan_tags.get(sca_msg).getLocation();
                                        }
                                        scannedLocZoneHashMap.put(locationKey.toUpperCase(), tempSet);
                                    }
                                }
                            }
                        }
                        // The index is stored only when nonzero, so a zero index leaves the
                        // previously saved value in place.
                        if (index != 0) {
                            prefUtils.putIndexCount(context, index);
                        }
                        // First pass: the matching prefix is stripped and everything from the
                        // first "?" on is dropped. Example: prefix "AB" and key "AB123?x" give
                        // item code "123". With clientuidM2 set, no prefix is stripped, but the
                        // "?" tail is still cut.
                        for (String s : scan_tags.keySet()) {
                            sc = s;
                            for (String prefix : startPrefixList) {
                                if (s.startsWith(prefix) || clientuidM2) {
                                    if (!clientuidM2)
                                        s = s.substring(prefix.length());
                                    if (s.contains("?")) {
                                        sca_msg = s.substring(0, s.indexOf("?"));
                                    } else {
                                        sca_msg = s;
                                    }
                                    // dateMap and locMap keep the value from whichever raw key the
                                    // iteration reaches last for an item. ConcurrentHashMap keySet
                                    // has no defined order.
                                    dateMap.put(sca_msg, scan_tags.get(sc).getDate());
                                    locMap.put(sca_msg, scan_tags.get(sc).getLocation());
                                    break;
                                }
                            }
                            // indexMap keeps the highest index seen among all scans of the same
                            // item code.
                            if (indexMap.containsKey(sca_msg)) {
                                if (scan_tags.get(sc).getIndex() > indexMap.get(sca_msg)) {
                                    indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                                }
                            } else {
                                indexMap.put(sca_msg, scan_tags.get(sc).getIndex());
                            }
                            // Zones for one item are joined with " ; ", for example "Z1 ; Z2". A
                            // later zone is appended only if it is non-empty and not already a
                            // substring of the joined text, so "Z1" is not added after "Z10". The
                            // first zone is stored as given.
                            if (remark_scan_tags.containsKey(sca_msg)) {
                                if (scan_tags.get(sc).getZone() != null && scan_tags.get(sc).getZone().length() > 0) {
                                    System.out.println("scanmsg=" + sca_msg);
                                    System.out.println("sc=" + sc);
                                    if (!remark_scan_tags.get(sca_msg).contains(scan_tags.get(sc).getZone())) {
                                        remark_scan_tags.put(sca_msg, remark_scan_tags.get(sca_msg) + " ; " + scan_tags.get(sc).getZone());
                                    }
                                }
                            } else {
                                remark_scan_tags.put(sca_msg, scan_tags.get(sc).getZone());
                            }
                            // Every scan of the same item code adds 1. extra_tags_map is reduced
                            // later to the surplus, while extra_tags_map_copy keeps the raw total
                            // for the recount.
                            if (extra_tags_map.containsKey(sca_msg)) {
                                extra_tags_map.put(sca_msg,
                                        extra_tags_map.get(sca_msg) + 1);
                                extra_tags_map_copy.put(sca_msg,
                                        extra_tags_map_copy.get(sca_msg) + 1);
                            } else {
                                extra_tags_map.put(sca_msg, 1);
                                extra_tags_map_copy.put(sca_msg, 1);
                            }
                        }

                        // When the reduce-quot-stock setting is on, cloud data is reloaded from
                        // the database on every run instead of reusing the in-memory copy.
                        if (cloud_data.size() < 1 || prefUtils.getReduceQuotStock(activity)) {
                            cloud_data = ValueDAO.getInstance().getCloudList();
                        }
                        if (cloud_data_map.size() < 1 || prefUtils.getReduceQuotStock(activity)) {
                            cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                        }
                        // Expected stock is narrowed to rows at the selected location (ignoring
                        // case) and in the selected category (exact, case-sensitive). Rows with
                        // the same item code overwrite each other in the map, but each row's
                        // quantity still adds to cloud_total_size.
                        process_cloud_data_map.clear();
                        cloud_total_size = 0;

                        if (location != "") {
                            if (cat_name != "") {
                                for (CloudHolder ch : cloud_data) {
                                    if (location.equalsIgnoreCase(ch.getLocation_Name()) && cat_name.equals(ch.getCategory())) {
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        locationqtyholder.setQty(ch.getQty());
                                        locationqtyholder.setLocation(ch.getLocation_Name());
                                        process_cloud_data_map.put(ch.getItem_Code(), locationqtyholder);
                                        cloud_total_size = cloud_total_size + locationqtyholder.getQty();

                                    }
                                }
                            } else {
                                for (CloudHolder ch : cloud_data) {
                                    if (location.equalsIgnoreCase(ch.getLocation_Name())) {
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        locationqtyholder.setQty(ch.getQty());
                                        locationqtyholder.setLocation(ch.getLocation_Name());
                                        process_cloud_data_map.put(ch.getItem_Code(), locationqtyholder);
                                        cloud_total_size = cloud_total_size + locationqtyholder.getQty();
                                    }
                                }
                            }
                        } else {
                            if (cat_name != "") {
                                for (CloudHolder ch : cloud_data) {
                                    if (cat_name.equals(ch.getCategory())) {
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        locationqtyholder.setQty(ch.getQty());
                                        locationqtyholder.setLocation(ch.getLocation_Name());
                                        process_cloud_data_map.put(ch.getItem_Code(), locationqtyholder);
                                        cloud_total_size = cloud_total_size + locationqtyholder.getQty();
                                    }
                                }
                            } else {
                                // With neither filter set, the whole quantity map is copied
                                // and its quantities are summed.
                                process_cloud_data_map.putAll(cloud_data_map);
                                for (String key : process_cloud_data_map.keySet()) {
                                    cloud_total_size += process_cloud_data_map.get(key).getQty();
                                }
                            }
                        }

                        // Missing starts as the whole expected stock; found and mismatch
                        // quantities are subtracted from it further down.
                        missing_tags_map.clear();
                        missing_tags_map.putAll(process_cloud_data_map);

                        // Second pass: each scanned key is handled by the first prefix it matches,
                        // and the break at the end of the prefix loop stops it there. With
                        // clientuidM2 set, the first prefix always matches and the key is used
                        // whole. Codes that are not in the expected stock get no found or mismatch
                        // entry and stay only in the extra counts.
                        for (String s : scan_tags.keySet()) {
                            for (String prefix : startPrefixList) {
                                sc = s;
                                if (sc.startsWith(prefix) || clientuidM2) {
                                    if (!clientuidM2)
                                        s = s.substring(prefix.length());
                                    if (s.contains("?")) {
                                        scan_index = s.indexOf("?");
                                        s = s.substring(0, scan_index);
                                    }

                                    // Found and mismatch counts per item only grow while they are
                                    // below the expected quantity; once they reach it, they stay
                                    // there. Example: expected 2 and scanned 3 give a found count
                                    // of 2.
                                    if (process_cloud_data_map.containsKey(s)) {
                                        if (location.equals("")) {
                                            if (scan_tags.get(sc).getLocation().equals("") || process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())) {
                                                if (!scan_tags.get(sc).getLocation().equalsIgnoreCase(process_cloud_data_map.get(s).getLocation())
                                                        && !scan_tags.get(sc).getLocation().equalsIgnoreCase("")) {
                                                    if (missmatch_tags_map.containsKey(s)) {
                                                        if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                            missmatch_size++;
                                                        } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                        }

                                                    } else {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                    }
                                                } else {
                                                    if (found_tags_map.containsKey(s)) {
                                                        if (found_tags_map.get(s) < process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s) + 1);
                                                            found_size++;
                                                        } else if (found_tags_map.get(s) == process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s));
                                                        }
                                                    } else {
                                                        if (!process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())
                                                                && !scan_tags.get(sc).getLocation().equals("")) {
                                                            if (missmatch_tags_map.containsKey(s)) {
                                                                if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                                    missmatch_size++;
                                                                } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                                }

                                                            } else {
                                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                                locationqtyholder.setQty(1);
                                                                locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                                missmatch_tags_map.put(s, locationqtyholder);
                                                                missmatch_size++;
                                                            }
                                                        } else {
                                                            found_tags_map.put(s, 1);
                                                            found_size++;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // With a location selected, a scan counts as found
                                            // only when its location is empty, or when both the
                                            // stock location and the scan location equal the
                                            // selected one.
                                            if (scan_tags.get(sc).getLocation().equals("") || (process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(location)
                                                    && scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {
                                                if (!scan_tags.get(sc).getLocation().equalsIgnoreCase(location)
                                                        && !scan_tags.get(sc).getLocation().equals("")) {
                                                    if (missmatch_tags_map.containsKey(s)) {
                                                        if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                            missmatch_size++;
                                                        } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                            locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                            missmatch_tags_map.put(s, locationqtyholder);
                                                        }

                                                    } else {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                    }
                                                } else {
                                                    if (found_tags_map.containsKey(s)) {
                                                        if (found_tags_map.get(s) < process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s) + 1);
                                                            found_size++;
                                                        } else if (found_tags_map.get(s) == process_cloud_data_map.get(s).getQty()) {
                                                            found_tags_map.put(s, found_tags_map.get(s));
                                                        }
                                                    } else {
                                                        found_tags_map.put(s, 1);
                                                        found_size++;
                                                    }
                                                }
                                            }
                                        }

                                        // Second check of the same tag; each branch ends the prefix loop
                                        if (!location.equals("")) {
                                            // With a location selected, a scan whose location is
                                            // non-empty becomes a mismatch when either the stock
                                            // location or the scan location differs from the
                                            // selected one.
                                            if (!scan_tags.get(sc).getLocation().equals("")
                                                    && (!process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(location)
                                                    || !scan_tags.get(sc).getLocation().equalsIgnoreCase(location))) {
                                                if (missmatch_tags_map.containsKey(s)) {
                                                    if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                        break;
                                                    } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                    }
                                                    break;
                                                }
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setQty(1);
                                                locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                missmatch_tags_map.put(s, locationqtyholder);
                                            }
                                            break;
                                        }
                                        // With no location selected, a non-empty scan location
                                        // that differs from the stock location makes a mismatch;
                                        // otherwise the scan adds to the found count, up to the
                                        // expected quantity.
                                        if (!scan_tags.get(sc).getLocation().equals("")
                                                && !process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())) {
                                            if (missmatch_tags_map.containsKey(s)) {
                                                if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                    missmatch_size++;
                                                    break;
                                                } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                    locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                    locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                    missmatch_tags_map.put(s, locationqtyholder);
                                                }
                                                break;
                                            }
                                            if (found_tags_map.containsKey(s)
                                                    && (process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation()) || scan_tags.get(sc).getLocation().equals(""))) {
                                                if (found_tags_map.get(s) < process_cloud_data_map.get(s).getQty()) {
                                                    found_tags_map.put(s, found_tags_map.get(s) + 1);
                                                    found_size++;
                                                    break;
                                                } else if (found_tags_map.get(s) == process_cloud_data_map.get(s).getQty()) {
                                                    found_tags_map.put(s, found_tags_map.get(s));
                                                }
                                                break;
                                            }
                                            if (!process_cloud_data_map.get(s).getLocation().equalsIgnoreCase(scan_tags.get(sc).getLocation())
                                                    && !scan_tags.get(sc).getLocation().equals("")) {
                                                if (missmatch_tags_map.containsKey(s)) {
                                                    if (missmatch_tags_map.get(s).getQty() < process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty() + 1);
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                        missmatch_size++;
                                                        break;
                                                    } else if (missmatch_tags_map.get(s).getQty() == process_cloud_data_map.get(s).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(s).getQty());
                                                        locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                        missmatch_tags_map.put(s, locationqtyholder);
                                                    }
                                                    break;
                                                }
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setQty(1);
                                                locationqtyholder.setLocation(process_cloud_data_map.get(s).getLocation());
                                                missmatch_tags_map.put(s, locationqtyholder);
                                                missmatch_size++;
                                                break;
                                            }
                                            found_tags_map.put(s, 1);
                                            found_size++;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // Found quantities come off the missing quantities, and entries that drop
                        // below 1 leave the missing map. Example: expected 3, found 1 and
                        // mismatched 1 leave 1 missing. Found codes with no missing entry are
                        // skipped.
                        for (Map.Entry<String, Integer> entry : found_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                locationqtyholder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                locationqtyholder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue());
                                missing_tags_map.put(entry.getKey(), locationqtyholder);
                                if (missing_tags_map.get(entry.getKey()).getQty() < 1) {
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }
                        // Mismatched quantities come off the missing quantities in the same way.
                        for (Map.Entry<String, LocationQtyHolder> entry : missmatch_tags_map.entrySet()) {
                            if (missing_tags_map.containsKey(entry.getKey())) {
                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                locationqtyholder.setLocation(missing_tags_map.get(entry.getKey()).getLocation());
                                locationqtyholder.setQty(missing_tags_map.get(entry.getKey()).getQty() - entry.getValue().getQty());
                                missing_tags_map.put(entry.getKey(), locationqtyholder);
                                if (missing_tags_map.get(entry.getKey()).getQty() < 1) {
                                    missing_tags_map.remove(entry.getKey());
                                }
                            }
                        }

                        missing_tags.clear();
                        found_tags.clear();
                        missmatch_tags.clear();
                        missing_size = 0;
                        // temp_cloud_data gets a clone of every cloud row, so quantities set later
                        // on rows taken from it never change cloud_data. A row whose clone throws
                        // CloneNotSupportedException is only logged, and it is left out of the
                        // found, missing and mismatch lists for this run.
                        temp_cloud_data.clear();
                        for (CloudHolder ch : cloud_data) {
                            try {
                                temp_cloud_data.add(ch.clone());
                            } catch (CloneNotSupportedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        int k = 0;

                        // With the mismatch check on, every cloud row whose code was found goes
                        // into found_tags, whatever its location. The row's quantity becomes the
                        // found count and it takes the scan date, the joined zones and the highest
                        // index. i always equals found_tags.size(), so get(i) is the clone just
                        // added.
                        if (PrefUtils.getMismatchStatus(context)) {
                            int i = 0;
                            for (CloudHolder ch : temp_cloud_data) {
                                CloudHolder chNew = cloner.deepClone(ch);
                                if (found_tags_map.containsKey(ch.getItem_Code())) {
                                    if (PrefUtils.getMismatchStatus(context)) {
                                        found_tags.add(chNew);
                                        found_tags.get(i).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(i).setScan_date(dateMap.get(ch.getItem_Code()));
                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(i).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }
                                        if (indexMap.get(ch.getItem_Code()) != null) {
                                            found_tags.get(i).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        i++;
                                    } else if (location.equalsIgnoreCase(ch.getLocation_Name())) {
                                        found_tags.add(chNew);
                                        found_tags.get(i).setQty(found_tags_map.get(ch.getItem_Code()));
                                        found_tags.get(i).setScan_date(dateMap.get(ch.getItem_Code()));
                                        if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                            found_tags.get(i).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                        }
                                        if (indexMap.get(ch.getItem_Code()) != null) {
                                            found_tags.get(i).setIndex(indexMap.get(ch.getItem_Code()));
                                        }
                                        i++;
                                    }


                                }
                                // Scanned codes that are in the cloud list but not found are
                                // folded into the mismatch map here. This step expects
                                // cloud_data_map to hold every such code; a code absent there
                                // throws, and the outer catch ends the run.
                                if (extra_tags_map.containsKey(ch.getItem_Code())
                                        && !found_tags_map.containsKey(ch.getItem_Code())) {
                                    if (missmatch_tags_map.containsKey(ch.getItem_Code())) {
                                        if ((missmatch_tags_map.get(ch.getItem_Code()).getQty() < cloud_data_map.get(ch.getItem_Code()).getQty())) {
                                            if (missmatch_tags_map.get(ch.getItem_Code()).getQty() > extra_tags_map.get(ch.getItem_Code())) {
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty() + 1);
                                                locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                                missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                                missmatch_size++;
                                            }

                                        } else if (missmatch_tags_map.get(ch.getItem_Code()).getQty() == cloud_data_map.get(ch.getItem_Code()).getQty()) {
                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                            locationqtyholder.setQty(missmatch_tags_map.get(ch.getItem_Code()).getQty());
                                            locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                        } else {
                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                            locationqtyholder.setQty(1);
                                            locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                            missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                            missmatch_size++;
                                        }
                                    } else {
                                        // First mismatch entry for the code: its quantity is the
                                        // scanned count capped at this row's quantity. Example: 5
                                        // scanned against qty 2 gives a mismatch of 2; a single
                                        // scan gives 1.
                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                        int foundQuantity = 0;
                                        if (extra_tags_map.get(ch.getItem_Code()) > 1) {
                                            if (extra_tags_map.get(ch.getItem_Code()) > ch.getQty()) {
                                                foundQuantity = ch.getQty();
                                                int foundExtraQTY = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                                if (foundExtraQTY < 0)
                                                    foundExtraQTY = 0;
                                                missmatch_size += foundExtraQTY;
                                            } else {
                                                foundQuantity = extra_tags_map.get(ch.getItem_Code());
                                                if (foundQuantity < 0) {
                                                    foundQuantity = 0;
                                                }
                                                missmatch_size += extra_tags_map.get(ch.getItem_Code());
                                            }
                                        } else {
                                            missmatch_size++;
                                            if (extra_tags_map.get(ch.getItem_Code()) < 0) {
                                                missmatch_size--;
                                                foundQuantity = 0;
                                            } else {
                                                foundQuantity = 1;
                                            }
                                        }
                                        locationqtyholder.setQty(foundQuantity);
                                        locationqtyholder.setLocation(cloud_data_map.get(ch.getItem_Code()).getLocation());
                                        missmatch_tags_map.put(ch.getItem_Code(), locationqtyholder);
                                    }

                                    // The extra count then loses this row's quantity, never going
                                    // below 0: 5 scanned against qty 2 leave 3 extra. A count of 1
                                    // removes the code from both extra maps. A later row with the
                                    // same code sees the reduced count.
                                    if (extra_tags_map.get(ch.getItem_Code()) > 1) {
                                        int foundExtraQTY = extra_tags_map.get(ch.getItem_Code()) - ch.getQty();
                                        if (foundExtraQTY < 0) {
                                            foundExtraQTY = 0;
                                        }
                                        extra_tags_map.put(ch.getItem_Code(), foundExtraQTY);
                                    } else {
                                        extra_tags_map.remove(ch.getItem_Code());
                                        extra_tags_map_copy.remove(ch.getItem_Code());
                                    }
                                }
                            }
                        } else {
                            // With the mismatch check off, only rows whose location equals the
                            // selected one (ignoring case) are listed as found. With no location
                            // selected, only rows with an empty location name match.
                            int i = 0;
                            for (CloudHolder ch : temp_cloud_data) {
                                CloudHolder chNew = cloner.deepClone(ch);
                                if (found_tags_map.containsKey(ch.getItem_Code()) && location.equalsIgnoreCase(ch.getLocation_Name())) {
                                    found_tags.add(chNew);
                                    found_tags.get(i).setQty(found_tags_map.get(ch.getItem_Code()));
                                    found_tags.get(i).setScan_date(dateMap.get(ch.getItem_Code()));
                                    if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                        found_tags.get(i).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                    }
                                    if (indexMap.get(ch.getItem_Code()) != null) {
                                        found_tags.get(i).setIndex(indexMap.get(ch.getItem_Code()));
                                    }
                                    i++;
                                }

                            }
                        }

                        // Missing items
                        TMGross_Wt = 0.000;
                        TMNet_Wt = 0.000;
                        TMDia_Wt = 0.000;
                        TMSt_Wt = 0.000;
                        TMGold_Oth_Wt = 0.000;
                        TMTag_Price = 0.000;
                        TMCarat = 0.000;
                        TMDia_pcs = 0.000;
                        TMOt_st_Wt = 0.000;
                        TMSilver_Wt = 0.000;
                        TMPearl_wt_pcs = 0.000;
                        TMPrice_2 = 0.000;
                        int j = 0;

                        // A missing row is listed only where the location stored in the missing
                        // map equals the row's own location. When an item code has rows at several
                        // locations, only the row at the stored location appears.
                        for (CloudHolder ch : temp_cloud_data) {
                            if (missing_tags_map.containsKey(ch.getItem_Code()) && missing_tags_map.get(ch.getItem_Code()).getLocation().equalsIgnoreCase(ch.getLocation_Name())) {
                                missing_tags.add(j, ch);
                                missing_tags.get(j).setQty(missing_tags_map.get(ch.getItem_Code()).getQty());
                                missing_size = missing_size + missing_tags.get(j).getQty();
                                j++;
                                // ch is the same object that was just added to missing_tags and
                                // given the missing quantity, so these totals multiply by the
                                // missing quantity, not the stock quantity. Example: stock qty 3,
                                // missing 1 and gross weight 2.5 add 2.5 to TMGross_Wt.
                                TMGross_Wt = TMGross_Wt + (ch.getQty() * ch.getGross_Wt());
                                TMNet_Wt = TMNet_Wt + (ch.getQty() * ch.getNet_Wt());
                                TMDia_Wt = TMDia_Wt + (ch.getQty() * ch.getDia_Wt());
                                TMSt_Wt = TMSt_Wt + (ch.getQty() * ch.getSt_Wt());
                                TMGold_Oth_Wt = TMGold_Oth_Wt + (ch.getQty() * ch.getGold_Oth_Wt());
                                TMTag_Price = TMTag_Price + (ch.getQty() * ch.getTag_Price());
                                TMCarat = TMCarat + (ch.getQty() * ch.getCarat());
                                TMDia_pcs = TMDia_pcs + (ch.getQty() * ch.getDia_pcs());
                                TMOt_st_Wt = TMOt_st_Wt + (ch.getQty() * ch.getOt_st_Wt());
                                TMSilver_Wt = TMSilver_Wt + (ch.getQty() * ch.getSilver_Wt());
                                TMPearl_wt_pcs = TMPearl_wt_pcs + (ch.getQty() * ch.getPearl_wt());
                                TMPrice_2 = TMPrice_2 + (ch.getQty() * ch.getPrice_2());
                            }
                        }

                        // Only tag price and price 2 are rounded, to 3 decimals; for example
                        // 12.34567 becomes 12.346. The weight totals keep full precision.
                        TMTag_Price = Math.round(TMTag_Price * 1000.0) / 1000.0;
                        TMPrice_2 = Math.round(TMPrice_2 * 1000.0) / 1000.0;

                        //Extra

                        extra_tags.clear();
                        extra_size = 0;

                        for (String extra : extra_tags_map.keySet()) {
                        }

                        // scenario 1: mismatch check enabled
                        if (PrefUtils.getMismatchStatus(context)) {
                            // Stock total is rebuilt here from the filtered expected stock. The
                            // location test is a case-insensitive substring match, so an empty
                            // location matches every entry and a selected "ain" also matches
                            // "Main".
                            cloud_total_size = 0;
                            for (String key : process_cloud_data_map.keySet()) {
                                if (process_cloud_data_map.get(key).getLocation().toLowerCase().contains(location.toLowerCase())) {
                                    cloud_total_size += process_cloud_data_map.get(key).getQty();
                                    if (missmatch_tags_map.containsKey(key)) {
                                        if (found_tags_map.containsKey(key)) {
                                            // An item that is both found and mismatched drops its
                                            // mismatch entry only when that entry holds at most 1
                                            // and equals the expected quantity. Example: expected
                                            // 1, found 1 and mismatched 1 leaves only the found
                                            // entry.
                                            if (missmatch_tags_map.get(key).getQty() <= 1 && missmatch_tags_map.get(key).getQty() == process_cloud_data_map.get(key).getQty()) {
                                                missmatch_tags_map.remove(key);
                                            }
                                            if (missmatch_tags_map.containsValue(key) && missmatch_tags_map.get(key).getQty() > 1) {
                                                int temp_qty = process_cloud_data_map.get(key).getQty() - missmatch_tags_map.get(key).getQty() - missing_tags_map.get(key).getQty();
                                                LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                locationqtyholder.setLocation(missmatch_tags_map.get(key).getLocation());
                                                locationqtyholder.setQty(temp_qty);
                                                missmatch_tags_map.put(key, locationqtyholder);
                                            }
                                            if (found_tags_map.get(key) < process_cloud_data_map.get(key).getQty()) {
                                                found_tags_map.put(key, found_tags_map.get(key));
                                            } else if (found_tags_map.get(key) == process_cloud_data_map.get(key).getQty()) {
                                                found_tags_map.put(key, found_tags_map.get(key));
                                            }

                                        } else {
                                            // A mismatched item that was not found stays a
                                            // mismatch only if the location it was last scanned at
                                            // is non-empty and differs from its stock location;
                                            // otherwise it is counted as found once.
                                            if (!process_cloud_data_map.get(key).getLocation().equalsIgnoreCase(locMap.get(key))
                                                    && !locMap.get(key).equals("")) {
                                                if (missmatch_tags_map.containsKey(key)) {
                                                    if (missmatch_tags_map.get(key).getQty() < cloud_data_map.get(key).getQty()) {
                                                        if(missmatch_tags_map.get(key).getQty() > process_cloud_data_map.get(key).getQty()) {
                                                            LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                            locationqtyholder.setQty(missmatch_tags_map.get(key).getQty() + 1);
                                                            locationqtyholder.setLocation(cloud_data_map.get(key).getLocation());
                                                            missmatch_tags_map.put(key, locationqtyholder);
                                                            missmatch_size++;
                                                        }

                                                    } else if (missmatch_tags_map.get(key).getQty() == cloud_data_map.get(key).getQty()) {
                                                        LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                        locationqtyholder.setQty(missmatch_tags_map.get(key).getQty());
                                                        locationqtyholder.setLocation(cloud_data_map.get(key).getLocation());
                                                        missmatch_tags_map.put(key, locationqtyholder);
                                                    }

                                                } else {
                                                    LocationQtyHolder locationqtyholder = new LocationQtyHolder();
                                                    locationqtyholder.setQty(1);
                                                    locationqtyholder.setLocation(cloud_data_map.get(key).getLocation());
                                                    missmatch_tags_map.put(key, locationqtyholder);
                                                    missmatch_size++;
                                                }
                                            } else {
                                                // found_tags was already built from found_tags_map
                                                // above, so an item promoted to found here raises
                                                // found_size but adds no found row and no found
                                                // weight.
                                                found_tags_map.put(key, 1);
                                                found_size++;
                                            }
                                        }
                                    }
                                }

                                // The surplus is recounted from extra_tags_map_copy, which still
                                // holds the full scanned count, minus found, missing and mismatch
                                // quantities, and never goes below 0. Example: 4 scanned, 2 found,
                                // 1 mismatched and 0 missing leave an extra of 1. Only codes in
                                // the expected stock are recounted; scanned codes outside it keep
                                // their full count.
                                if (extra_tags_map.containsKey(key)) {
                                    int temp_qty = 0;
                                    if (missmatch_tags_map.containsKey(key)) {
                                        temp_qty = temp_qty + missmatch_tags_map.get(key).getQty();
                                    }
                                    if (missing_tags_map.containsKey(key)) {
                                        temp_qty = temp_qty + missing_tags_map.get(key).getQty();
                                    }
                                    if (found_tags_map.containsKey(key)) {
                                        temp_qty = temp_qty + found_tags_map.get(key);
                                    }
                                    temp_qty = extra_tags_map_copy.get(key) - temp_qty;
                                    if (temp_qty < 0) {
                                        temp_qty = 0;
                                    }
                                    extra_tags_map.put(key, temp_qty);
                                    if (extra_tags_map.get(key) < 1) {
                                        extra_tags_map.remove(key);
                                    }
                                }

                            }
                        }

                        prefUtils.putCloudCount(context, cloud_total_size);

                        for (String extra : extra_tags_map.keySet()) {

                        }
                        for (String missmatch : missmatch_tags_map.keySet()) {

                        }

                        // scenario 2: mismatch check disabled
                        if (!PrefUtils.getMismatchStatus(context)) {
                            // extra_tags_map is a ConcurrentHashMap, so removing keys inside this
                            // keySet loop does not throw ConcurrentModificationException. With the
                            // mismatch check off, found scans come off the scanned count: 3
                            // scanned and 2 found leave an extra of 1, while 2 scanned and 2 found
                            // remove the code.
                            for (String key : extra_tags_map.keySet()) {
                                if (found_tags_map.containsKey(key)) {
                                    int temp_qty = extra_tags_map.get(key) - found_tags_map.get(key);
                                    extra_tags_map.put(key, temp_qty);
                                    if (extra_tags_map.get(key) < 1) {
                                        extra_tags_map.remove(key);
                                    }

                                }
                            }
                        }


                        for (String key : extra_tags_map.keySet()) {
                            if (extra_tags_map.get(key) > 0) {
                                if (cloud_data_map.containsKey(key)) {
                                    ExtraHolder eh = new ExtraHolder();
                                    eh.setItemCode(key);
                                    eh.setQty(extra_tags_map.get(key));
                                    eh.setIndex(indexMap.get(key));
                                    eh.setItem_Description(cloud_data_map.get(key).getItem_Description());
                                    eh.setGross_Wt(cloud_data_map.get(key).getGross_Weight());
                                    eh.setCategory(cloud_data_map.get(key).getCategory());
                                    eh.setTag_Price(cloud_data_map.get(key).getTag_Price());
                                    eh.setImg_url(cloud_data_map.get(key).getImg_url());
                                    if (remark_scan_tags.containsKey(eh.getItemCode())) {
                                        eh.setRemarks(remark_scan_tags.get(eh.getItemCode()));
                                        eh.setZone(remark_scan_tags.get(eh.getItemCode()));
                                    }
                                    extra_tags.add(eh);
                                } else {
                                    ExtraHolder eh = new ExtraHolder();
                                    eh.setItemCode(key);
                                    eh.setQty(extra_tags_map.get(key));
                                    eh.setIndex(indexMap.get(key));
                                    eh.setItem_Description("");
                                    eh.setGross_Wt(0);
                                    eh.setCategory("");
                                    eh.setTag_Price(0);
                                    eh.setImg_url("");
                                    if (remark_scan_tags.containsKey(eh.getItemCode())) {
                                        eh.setRemarks(remark_scan_tags.get(eh.getItemCode()));
                                        eh.setZone(remark_scan_tags.get(eh.getItemCode()));
                                    }
                                    extra_tags.add(eh);
                                }
                                extra_size = extra_size + extra_tags_map.get(key);
                            }
                        }

                        //MisMatch
                        missmatch_size = 0;

                        // Mismatch items
                        TMiGross_Wt = 0.000;
                        TMiNet_Wt = 0.000;
                        TMiDia_Wt = 0.000;
                        TMiSt_Wt = 0.000;
                        TMiGold_Oth_Wt = 0.000;
                        TMiTag_Price = 0.000;
                        TMiCarat = 0.000;
                        TMiDia_pcs = 0.000;
                        TMiOt_st_Wt = 0.000;
                        TMiSilver_Wt = 0.000;
                        TMiPearl_wt_pcs = 0.000;
                        TMiPrice_2 = 0.000;
                        k = 0;

                        for (CloudHolder ch : temp_cloud_data) {
                            if (missmatch_tags_map.containsKey(ch.getItem_Code())) {
                                CloudHolder chNew = cloner.deepClone(ch);
                                missmatch_tags.add(chNew);
                                missmatch_tags.get(k).setQty(missmatch_tags_map.get(chNew.getItem_Code()).getQty());
                                missmatch_size = missmatch_size + missmatch_tags.get(k).getQty();
                                if (remark_scan_tags.containsKey(ch.getItem_Code())) {
                                    missmatch_tags.get(k).setZone(remark_scan_tags.get(ch.getItem_Code()));
                                }
                                if (indexMap.get(ch.getItem_Code()) != null) {
                                    missmatch_tags.get(k).setIndex(indexMap.get(ch.getItem_Code()));
                                }
                                k++;
                                // The mismatch quantity was set only on the deep clone, so ch
                                // still carries the row's stock quantity and these totals multiply
                                // by it. Example: stock qty 3, 1 mismatched and gross weight 2.5
                                // add 7.5 to TMiGross_Wt.
                                TMiGross_Wt = TMiGross_Wt + (ch.getQty() * ch.getGross_Wt());
                                TMiNet_Wt = TMiNet_Wt + (ch.getQty() * ch.getNet_Wt());
                                TMiDia_Wt = TMiDia_Wt + (ch.getQty() * ch.getDia_Wt());
                                TMiSt_Wt = TMiSt_Wt + (ch.getQty() * ch.getSt_Wt());
                                TMiGold_Oth_Wt = TMiGold_Oth_Wt + (ch.getQty() * ch.getGold_Oth_Wt());
                                TMiTag_Price = TMiTag_Price + (ch.getQty() * ch.getTag_Price());
                                TMiCarat = TMiCarat + (ch.getQty() * ch.getCarat());
                                TMiDia_pcs = TMiDia_pcs + (ch.getQty() * ch.getDia_pcs());
                                TMiOt_st_Wt = TMiOt_st_Wt + (ch.getQty() * ch.getOt_st_Wt());
                                TMiSilver_Wt = TMiSilver_Wt + (ch.getQty() * ch.getSilver_Wt());
                                TMiPearl_wt_pcs = TMiPearl_wt_pcs + (ch.getQty() * ch.getPearl_wt());
                                TMiPrice_2 = TMiPrice_2 + (ch.getQty() * ch.getPrice_2());
                            }
                        }

                        TMiTag_Price = Math.round(TMiTag_Price * 1000.0) / 1000.0;
                        TMiPrice_2 = Math.round(TMiPrice_2 * 1000.0) / 1000.0;

                        found_moved_tgs.clear();
                        mismatch_moved_tgs.clear();
                        // This block has its own catch: a failure while rebuilding moved tags is
                        // reported, and the run goes on to the totals and the save with whatever
                        // moved entries were built so far.
                        try {
                            if (cloud_data_map.size() > 0) {
                                HashMap<String, ManualMoveHolder> local_move_tags = new HashMap<>(ValueDAO.getInstance().getMovedList());
                                if (local_move_tags.size() > 0) {

                                    for (String sca_msg : local_move_tags.keySet()) {
                                        int qty = 1;

                                        // Moved-tag keys are turned into item codes with the same
                                        // prefix and "?" rules as scans. Each key adds 1 to its
                                        // item, the last reason read wins, and the
                                        // found-or-mismatch test follows the same location rules
                                        // as the scan classification.
                                        for (String prefix : startPrefixList) {
                                            if (sca_msg.startsWith(prefix) || clientuidM2) {
                                                String itemCode = sca_msg;
                                                if (!clientuidM2)
                                                    itemCode = sca_msg.substring(prefix.length());
                                                if (itemCode.contains("?")) {
                                                    itemCode = itemCode.substring(0, itemCode.indexOf("?"));
                                                }
                                                ManualMoveHolder mmh = new ManualMoveHolder();
                                                if (location.equals("")) {
                                                    if (local_move_tags.get(sca_msg).getLocation().equals("")
                                                            || cloud_data_map.get(itemCode).getLocation().equalsIgnoreCase(local_move_tags.get(sca_msg).getLocation())) {
                                                        if (found_moved_tgs.containsKey(itemCode)) {
                                                            qty = found_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    } else {
                                                        // mismatch
                                                        if (mismatch_moved_tgs.containsKey(itemCode)) {
                                                            qty = mismatch_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    }
                                                } else {
                                                    // A location is selected
                                                    if (local_move_tags.get(sca_msg).getLocation().equals("")
                                                            || (cloud_data_map.get(itemCode).getLocation().equalsIgnoreCase(location)
                                                            && local_move_tags.get(sca_msg).getLocation().equalsIgnoreCase(location))) {
                                                        if (found_moved_tgs.containsKey(itemCode)) {
                                                            qty = found_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            found_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    } else {
                                                        if (mismatch_moved_tgs.containsKey(itemCode)) {
                                                            qty = mismatch_moved_tgs.get(itemCode).getQty() + 1;
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        } else {
                                                            mmh.setQty(qty);
                                                            mmh.setReason(local_move_tags.get(sca_msg).getReason());
                                                            mismatch_moved_tgs.put(itemCode, mmh);
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception eo) {
                            UnCaughtException unCaughtException = new UnCaughtException(context);
                            unCaughtException.uncaughtException(null, eo);
                        }

                        // Found items
                        TFGross_Wt = 0.000;
                        TFNet_Wt = 0.000;
                        TFDia_Wt = 0.000;
                        TFSt_Wt = 0.000;
                        TFGold_Oth_Wt = 0.000;
                        TFTag_Price = 0.000;
                        TFCarat = 0.000;
                        TFDia_pcs = 0.000;
                        TFOt_st_Wt = 0.000;
                        TFSilver_Wt = 0.000;
                        TFPearl_wt_pcs = 0.000;
                        TFPrice_2 = 0.000;


                        // found_tags rows carry the found count as their quantity, so these totals
                        // multiply by the number found. Example: 2 found of a row with net weight
                        // 1.2 add 2.4.
                        for (CloudHolder ch : found_tags) {
                            TFGross_Wt = TFGross_Wt + (ch.getQty() * ch.getGross_Wt());
                            TFNet_Wt = TFNet_Wt + (ch.getQty() * ch.getNet_Wt());
                            TFDia_Wt = TFDia_Wt + (ch.getQty() * ch.getDia_Wt());
                            TFSt_Wt = TFSt_Wt + (ch.getQty() * ch.getSt_Wt());
                            TFGold_Oth_Wt = TFGold_Oth_Wt + (ch.getQty() * ch.getGold_Oth_Wt());
                            TFTag_Price = TFTag_Price + (ch.getQty() * ch.getTag_Price());
                            TFCarat = TFCarat + (ch.getQty() * ch.getCarat());
                            TFDia_pcs = TFDia_pcs + (ch.getQty() * ch.getDia_pcs());
                            TFOt_st_Wt = TFOt_st_Wt + (ch.getQty() * ch.getOt_st_Wt());
                            TFSilver_Wt = TFSilver_Wt + (ch.getQty() * ch.getSilver_Wt());
                            TFPearl_wt_pcs = TFPearl_wt_pcs + (ch.getQty() * ch.getPearl_wt());
                            TFPrice_2 = TFPrice_2 + (ch.getQty() * ch.getPrice_2());
                        }

                        TFTag_Price = Math.round(TFTag_Price * 1000.0) / 1000.0;
                        TFPrice_2 = Math.round(TFPrice_2 * 1000.0) / 1000.0;

                        // Each table is emptied, then refilled from this run's lists, so the
                        // database always holds only the latest results. The scan list is written
                        // back too, including any list reloaded above.
                        ValueDAO.getInstance().deleteAllScanRows();
                        ValueDAO.getInstance().insertScanList(scan_tags);

                        ValueDAO.getInstance().deleteAllFoundRows();
                        ValueDAO.getInstance().insertFoundList(found_tags);

                        ValueDAO.getInstance().deleteAllMissingRows();
                        ValueDAO.getInstance().insertMissingList(missing_tags);

                        ValueDAO.getInstance().deleteAllMissmatchRows();
                        // With the mismatch check off, the mismatch table is left empty.
                        if (PrefUtils.getMismatchStatus(context))
                            ValueDAO.getInstance().insertMissmatchList(missmatch_tags);
                        else {
                            for (String extra : extra_tags_map.keySet()) {
                            }
                            for (String missmatch : missmatch_tags_map.keySet()) {
                            }
                        }

                        ValueDAO.getInstance().deleteAllExtraRows();
                        ValueDAO.getInstance().insertExtraList(extra_tags);

                        // The counts are piece totals and the list counts are row numbers.
                        // Example: one found row of qty 3 gives a found list count of 1, while the
                        // found count grows by 3.
                        prefUtils.putScanCount(context, scan_tags.size());
                        prefUtils.putFoundCount(context, found_size);
                        prefUtils.putMissingCount(context, missing_size);
                        prefUtils.putExtraCount(context, extra_size);

                        prefUtils.putFoundListCount(context, found_tags.size());
                        prefUtils.putMissingListCount(context, missing_tags.size());
                        prefUtils.putExtraListCount(context, extra_tags.size());

                        // The mismatch count is set to 0 first and overwritten only when the
                        // mismatch check is on.
                        prefUtils.putMissmatchCount(context, 0);
                        if (PrefUtils.getMismatchStatus(context)) {
                            prefUtils.putMissmatchCount(context, missmatch_size);
                        }
                        prefUtils.putMissmatchListCount(context, missmatch_tags.size());

                        // On Android 10 and later, the documents collected in folderlist_download
                        // are deleted through the content resolver and the list is emptied. Older
                        // versions delete files from the folders directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            for(DocumentFile doc : folderlist_download)
                            {
                                DocumentsContract.deleteDocument(activity.getContentResolver(), doc.getUri());
                            }
                            folderlist_download.clear();
                        }else{
                            File SRDFiles = new File(sdcard, "bluetooth" + File.separator + "SRD.txt");
                            File SRDFilesD = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS) + File.separator + "SRD.txt");
                            // The bluetooth folder takes precedence: the download folders are
                            // cleaned only when bluetooth/SRD.txt is absent and Downloads/SRD.txt
                            // exists.
                            if (SRDFiles.exists()) {
                                // listFiles() returns null when the File is not a readable
                                // directory, so each of these folders must exist. The name test
                                // runs on the full path, so a directory name containing the text
                                // also matches.
                                for (File f : srdFilebt.listFiles()) {
                                    if (f.toString().contains("SRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mmdFilebt.listFiles()) {
                                    if (f.toString().contains("MMD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mrdFilebt.listFiles()) {
                                    if (f.toString().contains("MRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : undFilebt.listFiles()) {
                                    if (f.toString().contains("UND")) {
                                        f.delete();
                                    }
                                }
                                for (File f : hrdFilebt.listFiles()) {
                                    if (f.toString().contains("HRD")) {
                                        f.delete();
                                    }
                                }
                            } else if (SRDFilesD.exists()) {
                                for (File f : srdFile.listFiles()) {
                                    if (f.toString().contains("SRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mmdFile.listFiles()) {
                                    if (f.toString().contains("MMD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : mrdFile.listFiles()) {
                                    if (f.toString().contains("MRD")) {
                                        f.delete();
                                    }
                                }
                                for (File f : undFile.listFiles()) {
                                    if (f.toString().contains("UND")) {
                                        f.delete();
                                    }
                                }
                                for (File f : hrdFile.listFiles()) {
                                    if (f.toString().contains("HRD")) {
                                        f.delete();
                                    }
                                }
                            }
                        }

                        // Views may only be touched on the main thread, and only while the
                        // fragment is still attached.
                        activity.runOnUiThread(() -> {
                            if (getActivity() == null)
                                return;
                            etScanCounter.setText(scan_tags.size() + "");
                            stock_found_count.setText(found_size + "");
                            stock_missing_count.setText(missing_size + "");
                            stock_extra_count.setText(extra_size + "");
                            if (PrefUtils.getMismatchStatus(context))
                                stock_missmatch_count.setText(missmatch_size + "");
                            else
                                stock_missmatch_count.setText("0");

                            stock_count.setText(getResources().getString(R.string.total_stock_count) + " " + cloud_total_size);

                            // When extra and mismatch are turned off, both counters show "-",
                            // replacing the values set just above.
                            if (!IceAdvance.isExtraMismatch){
                                stock_extra_count.setText("-");
                                stock_missmatch_count.setText("-");
                            }
                            foundStatus.setVisibility(View.VISIBLE);
                            // Integer percentage of stock found, 0 when there is no stock.
                            // Example: 7 found of 20 gives 35.
                            int look = cloud_total_size == 0 ? 0 : found_size * 100 / cloud_total_size;
                            foundStatus.setProgress(look);
                            flipCard();
                            if (srdFile != null) {
                                new SingleMediaScanner(context, srdFile);
                            }
                            if (srdFilebt != null) {
                                new SingleMediaScanner(context, srdFilebt);
                            }

                            // On success, the progress dialog closes only after every counter has
                            // been updated.
                            spotAlertSyncSrd.dismiss();
                        });

                    } catch (Exception e) {
                        // A failure anywhere in the run closes the dialog and reports the
                        // exception; tables and counts already written by then stay as they are.
                        spotAlertSyncSrd.dismiss();
                        UnCaughtException unCaughtException = new UnCaughtException(context);
                        unCaughtException.uncaughtException(null, e);
                    }
                }


            };
            srdDataThread.start();

        } catch (Exception e) {
            spotAlertSyncSrd.dismiss();
            UnCaughtException unCaughtException = new UnCaughtException(context);
            unCaughtException.uncaughtException(null, e);
        }
    }

    /**
     * The tally runs off the UI thread with touch input blocked. Touch is re-enabled only in the
     * web call's callbacks.
     */
    private void ProcessDataFromWeb(String loc, String cat_name) {
        try {
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            final FragmentActivity activity = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Raw keys are decoded here, before counting, unless filtering already
                    // happened while scanning.
                    if (!filterWhileScanning) {
                        onProcessStockCheckDecoding();
                    }

                    // If nothing is in memory, the tally falls back to the scan list stored in the
                    // database.
                    if (scan_tags.size() < 1) {
                        scan_tags = ValueDAO.getInstance().getScanList();
                    }

                    temp_extra.clear();//tempory list
                    scan_list.clear();//scan list

                    Set<String> keys = scan_tags.keySet();
                    Iterator<String> it = keys.iterator();
                    while (it.hasNext()) {
                        sc = it.next();
                        // Every scanned key must be at least as long as startPrefix, or substring
                        // throws. With prefix "AB", the key "AB1234?X" becomes "1234?X".
                        sca_msg = sc.substring(startPrefix.length());//strip the start prefix

                        // Decoding in clientuidM2 mode turns an inner prefix into "?", so only the
                        // text before the first "?" is the item code. For example, "1234?X" counts
                        // as "1234".
                        if (sca_msg.contains("?")) {
                            sca_msg = sca_msg.substring(0, sca_msg.indexOf("?"));//substring till found "?"
                        }

                        // Both maps count scans per item code. scan_list keeps the raw count,
                        // while temp_extra is later reduced by the expected quantity.
                        if (temp_extra.containsKey(sca_msg)) {
                            temp_extra.put(sca_msg, temp_extra.get(sca_msg) + 1);
                            scan_list.put(sca_msg, scan_list.get(sca_msg) + 1);
                        } else {
                            temp_extra.put(sca_msg, 1);
                            scan_list.put(sca_msg, 1);
                        }
                    }
                    // The expected quantities are reloaded from the database when the
                    // in-memory map is empty.
                    if (cloud_data_map.size() < 1) {
                        cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                    }
                    // Only cloud entries whose location matches loc, ignoring case, can offset
                    // a scanned count. It is built once, after every read is counted, so each
                    // expected quantity comes off its item's count only once.
                    LinkedHashMap<String, LocationQtyHolder> map1 = new LinkedHashMap<String, LocationQtyHolder>();
                    for (String key : cloud_data_map.keySet()) {
                        if (cloud_data_map.get(key).getLocation().equalsIgnoreCase(loc)) {
                            map1.put(key, cloud_data_map.get(key));
                        }
                    }
                    // This subtracts the expected quantity at loc from the running count and
                    // drops entries at zero or below, so only surplus stays. Removing keys
                    // while iterating is allowed because temp_extra is a ConcurrentHashMap.
                    for (String key : temp_extra.keySet()) {
                        if (map1.containsKey(key)) {

                            int qty = temp_extra.get(key) - map1.get(key).getQty();
                            temp_extra.put(key, qty);
                            if (qty < 1) {
                                temp_extra.remove(key);
                            }
                        }
                    }
                    ///to send in webservice call
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null)
                                return;
                            System.out.println("in else mismatch");
                            // The surplus per item code is sent from the UI thread, where
                            // pbLoading and the window flags are touched.
                            getMismatchData(temp_extra, loc, cat_name);
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
    }

    /**
     * This sends the location, the ERP item-name map and the surplus counts. Returned items not
     * already known are appended to cloud_data and cloud_data_map. Both success and failure
     * re-enable touch and continue with processData, so a failed call only skips the merge.
     */
    public void getMismatchData(ConcurrentHashMap<String, Integer> temp_extra, String loc, final String cat_name) {

        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> item_name_map = new HashMap();
        item_name_map.clear();// to derive item_names
        item_name_map = gson.fromJson(PrefUtils.getERPMap(context), type);
        MismatchDetailHolder holder = new MismatchDetailHolder();
        holder.setLoc(loc);
        holder.setMap(item_name_map);
        holder.setExtra(temp_extra);
        System.out.println("send=" + gson.toJson(holder));
        final String fileUrl = PrefUtils.getConnectionString(context) + "/api/TagitIce/GetExtraItemDetails";
        retrofit2.Call<List<CloudHolder>> call = apiCall.getExtraItemDetails(fileUrl, holder);
        call.enqueue(new retrofit2.Callback<List<CloudHolder>>() {
            @Override
            public void onResponse(retrofit2.Call<List<CloudHolder>> call, Response<List<CloudHolder>> response) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Retrofit gives a null body for non-2xx responses, so nothing is stored or merged
                // then.
                if (response.body() != null) {
                    List<CloudHolder> data = response.body();
                    prefUtils.putMismatchDataWS(context, gson.toJson(data));

                    // Appended items continue the numbering from the current list size. With 5
                    // existing entries, new items get positions 5, 6 and so on.
                    int position = cloud_data.size();
                    for (CloudHolder holder : data) {
                        // Duplicate item codes are skipped. Each check is a linear scan of
                        // cloud_data.
                        if (!checkIfItemCodeExists(holder.getItem_Code())) {
                            cloud_data.add(holder);
                            holder.setPosition(position);
                            LocationQtyHolder locationQtyHolder = new LocationQtyHolder();
                            locationQtyHolder.setQty(holder.getQty());
                            locationQtyHolder.setLocation(holder.getLocation_Name());
                            cloud_data_map.put(holder.getItem_Code(), locationQtyHolder);
                            position++;
                        }
                    }
                }
                processData(loc, cat_name);
            }

            @Override
            public void onFailure(retrofit2.Call<List<CloudHolder>> call, Throwable t) {
                pbLoading.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                System.out.println("OnFailure=");
                processData(loc, cat_name);
            }
        });

    }

    /**
     * The match is exact and case-sensitive over the whole list.
     */
    public boolean checkIfItemCodeExists(String itemCode) {
        for (CloudHolder holder : cloud_data) {
            if (holder.getItem_Code().equals(itemCode)) {
                return true; // Holder exists in the list
            }
        }
        return false; // Holder does not exist in the list
    }

    /**
     * This rebuilds scan_tags in place: it copies the map, clears it, then puts keys back. Raw
     * keys found in hexNdecodeMapStockCheck are replaced by their decoded tag. Other keys are kept
     * raw and can also be added again under a prefix-filtered form.
     */
    private void onProcessStockCheckDecoding() {
        HashMap<String, StockHolder> tagsMap = new HashMap<>(scan_tags);
        scan_tags.clear();

        for (String tagKey : tagsMap.keySet()) {
            String tag = tagKey;

            if (hexNdecodeMapStockCheck.containsKey(tagKey)) {
                tag = decodeInventory(tagKey, 0);
            } else {
                scan_tags.put(tagKey, tagsMap.get(tagKey));
            }

            if (tag != null) {
                for (String prefixes : startPrefixList) {
                    // clientuidK keeps the prefix plus 8 characters, or the first 8 characters
                    // without a prefix, so tag must be at least that long. Because tag is
                    // reassigned inside the loop, each later prefix sees the already truncated
                    // value. With prefix "P", "P123456789" becomes "P12345678".
                    if (clientuidK) {
                        if (tag.startsWith(prefixes))
                            tag = tag.substring(0, prefixes.length() + 8);
                        else tag = tag.substring(0, 8);
                    }

                    if (clientuidM2) {
                        // clientuidM2 keeps only tags that carry the prefix somewhere after the
                        // start and are not zone tags. The prefix is replaced by "?", which is the
                        // marker the tally cuts on.
                        if (!tag.startsWith(prefixes + "ZONE") && tag.contains(prefixes) && !tag.startsWith(prefixes)) {
                            tag = tag.replace(prefixes, "?");
                            scan_tags.put(tag, tagsMap.get(tagKey));
                        }
                    } else {
                        // Other clients keep tags that start with the prefix, excluding
                        // prefix+"ZONE" zone tags.
                        if (tag.startsWith(prefixes) && !tag.startsWith(prefixes + "ZONE")) {
                            scan_tags.put(tag, tagsMap.get(tagKey));
                        }
                    }

                }
            }
        }

        // The stored decode table is replaced wholesale by the in-memory map, and only when the
        // map is non-empty.
        if (hexNdecodeMapStockCheck.size() > 0) {
            ValueDAO.getInstance().deleteAllHexNdecodeTable();
            ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
        }
    }

    public void clearDialog() {

        QustomDialogBuilder builder = new QustomDialogBuilder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.w_confirm_clear));
        View v = getLayoutInflater().inflate(R.layout.layout_clear_dialog, null);
        RadioGroup rg = v.findViewById(R.id.radioGroup_clear_type);
        RadioButton rbAll = v.findViewById(R.id.radioButton_all);
        RadioButton rbUnprocessed = v.findViewById(R.id.radioButton_unprocessed);
        RadioButton rbZone = v.findViewById(R.id.radioButton_zone);
        Spinner spinnerZone = v.findViewById(R.id.zone_spinner);
        TextView tvError = v.findViewById(R.id.tv_error);
        LinearLayout llZone = v.findViewById(R.id.ll_zone);
        // Without zones, the zone option and spinner are hidden, so rbZone cannot be checked.
        if (zoneList.size() <= 0) {
            llZone.setVisibility(View.GONE);
            rbZone.setVisibility(View.GONE);
        } else {
            spinnerZone.setAdapter(new ArrayAdapter<>(context, R.layout.item_spinner, zoneList));
        }

        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCustomView(v, context);
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.w_no), (dialog, which) -> {
            // Let it dismiss when ever user clicks
            dialog.dismiss();
        });
        // The listener is set in onShow instead, so the dialog stays open when no option is
        // chosen.
        builder.setPositiveButton(getString(R.string.w_yes), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {
            Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                if (rg.getCheckedRadioButtonId() == -1) {
                    tvError.setText(getString(R.string.clear_error));
                } else {

                    // The reader's tag buffer is purged only when it is connected and unique-tag
                    // mode is on.
                    if (IceAdvance.getInstance().getReader() != null) {
                        if (IceAdvance.getInstance().getReader().isConnected()) {
                            if (PrefUtils.getUniqueTagStatus(getActivity())) {
                                IceAdvance.getInstance().getReader().Actions.purgeTags();
                            }
                        }
                    }
                    etZone.setText("");

                    if (rbZone.isChecked()) {

                        // The spinner adapter is built from zoneList, so the selected position
                        // indexes it directly.
                        clearZoneData(zoneList.get(spinnerZone.getSelectedItemPosition()));
                        dialogInterface.dismiss();

                    } else if (rbAll.isChecked()) {

                        clearAllData();
                        dialogInterface.dismiss();

                    } else if (rbUnprocessed.isChecked()) {

                        clearTempData();
                        dialogInterface.dismiss();

                    }
                }
            });
        });
        dialog.show();
    }

    /**
     * This resets all counts, lists, timers, stored rows and preferences. A progress dialog stays
     * up until the UI update at the end.
     */
    public void clearAllData() {

        Debug.e("Clear All Data");
        sqlitedate = sqlitesortformat.format(new Date());
        flagExecuted = false;
        spotAlertDialogClearDataFromCloud.show();

        // Mismatch data from the web call is cleared on the UI thread, before the background reset
        // starts.
        if (prefUtils.getERPFlag(context)) {
            prefUtils.putMismatchDataWS(context, "");// clear mismatch webservice data
            ValueDAO.getInstance().deleteAllMissmatchRows();
            missmatch_tags_map.clear();
        }
        final FragmentActivity activity = getActivity();
        new Thread() {
            @Override
            public void run() {

                strtstdt = System.currentTimeMillis();
                temp_scan_tags.clear();
                zoneList.clear();
                scannedLocZoneHashMap.clear();
                scan_tags.clear();
                remark_scan_tags.clear();
                prefUtils.putMoveToFoundCount(context, 0);
                missing_tags_map.clear();
                // After a reset everything expected counts as missing. missing_size is the sum of
                // the quantities, so items with quantities 3 and 4 give 7.
                if (cloud_data_map.size() < 1) {
                    cloud_data_map = ValueDAO.getInstance().getCloudQtyMapList();
                }
                missing_tags_map.putAll(cloud_data_map);
                found_tags_map.clear();
                found_size = 0;
                missing_size = 0;
                for (String key : cloud_data_map.keySet()) {
                    missing_size += cloud_data_map.get(key).getQty();
                }
                missmatch_tags.clear();
                missmatch_tags_map.clear();
                found_tags.clear();
                extra_tags.clear();

                startScanTime = 0;
                missing_tags.clear();

                found_size = 0;
                extra_size = 0;
                missmatch_size = 0;

                hexNdecodeMapStockCheck.clear();
                // Handler.removeCallbacks may be called from this background thread.
                handlerTimer.removeCallbacks(timerRunnable);
                totalStartScanTime = 0;
                handlerTotalTimer.removeCallbacks(totalTimerRunnable);

                ValueDAO.getInstance().deleteAllHexNdecodeTable();
                ValueDAO.getInstance().deleteAllScanRows();
                ValueDAO.getInstance().deleteAllMovedRows();
                ValueDAO.getInstance().deleteAllScanRemarkRows();
                ValueDAO.getInstance().deleteAllFoundRows();
                ValueDAO.getInstance().deleteAllMissingRows();
                ValueDAO.getInstance().deleteAllExtraRows();
                ValueDAO.getInstance().deleteAllMissmatchRows();

                // These counts are written after the clears, so they store zero. missing_size is
                // the exception and keeps the expected total.
                prefUtils.putScanCount(context, scan_tags.size());
                prefUtils.putFoundListCount(context, found_tags.size());
                prefUtils.putMissingListCount(context, missing_tags.size());
                prefUtils.putExtraListCount(context, extra_tags.size());

                prefUtils.putFoundCount(context, found_size);
                prefUtils.putMissingCount(context, missing_size);
                prefUtils.putExtraCount(context, extra_size);
                prefUtils.putMissmatchCount(context, missmatch_size);
                prefUtils.putMissmatchListCount(context, missmatch_tags.size());
                prefUtils.putStockCheckClear(context, true);
                prefUtils.saveTimeDiff(context, 0L);
                prefUtils.saveTotalTimeDiff(context, 0L);

                prefUtils.putIndexCount(context, 0);
                usernameList.clear();
                timeTakenList.clear();
                totalTimeList.clear();

                prefUtils.putslaveUsernameList(context, "");
                prefUtils.putslaveTimeTakenList(context, "");
                prefUtils.putslaveTotalTimeList(context, "");
                // The null write is followed by an empty JSON object "{}", so the stored remarks
                // end as "{}".
                prefUtils.putMissingRemarks(context, null);
                index = 0;
                HashMap<String, String> map = new HashMap<>();
                map.clear();
                StringBuffer sb = new StringBuffer(gson.toJson(map));
                prefUtils.putMissingRemarks(context, sb.toString());
                // Views are updated only on the UI thread. The progress dialog is dismissed last.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null)
                            return;
                        etScanCounter.setText(scan_tags.size() + "");
                        tvClickToProcess.setVisibility(View.GONE);

                        stock_found_count.setText(found_size + "");
                        stock_missing_count.setText(missing_size + "");
                        stock_extra_count.setText(extra_size + "");
                        tvTimer.setText(getResources().getString(R.string.counter_stock));
                        if (PrefUtils.getMismatchStatus(context)) {
                            stock_missmatch_count.setText(missmatch_size + "");
                        } else {//mismatch status off
                            stock_missmatch_count.setText("0");
                        }
                        // When extra/mismatch is off, "-" overrides the counts set above.
                        if (!IceAdvance.isExtraMismatch) {//check "off" or "hide" status
                            stock_extra_count.setText("-");
                            stock_missmatch_count.setText("-");
                        }
                        foundStatus.setVisibility(View.GONE);
                        foundStatus.setProgress(0);
                        spotAlertDialogClearDataFromCloud.dismiss();
                    }
                });

            }
        }.start();
    }

    /**
     * Reads the SRD file for the location, remark and category given at construction.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReadSRDStockFile extends AsyncTask<String, Void, String> {
        private String loc, rem, cat_name;

        ReadSRDStockFile(String loc, String rem, String cat_name) {
            this.loc = loc;
            this.rem = rem;
            this.cat_name = cat_name;
        }

        @Override
        protected String doInBackground(String... strings) {
            readSRDFileLoop(loc, rem, cat_name);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spotAlertSyncSrd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Runs on a worker thread and blocks nothing; the dialog is shown first and dismissed on the
     * UI thread when the zone is cleared.
     */
    private void clearZoneData(String zone) {
        spotAlertDialogClearDataFromCloud.show();
        final FragmentActivity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                // Removing from a ConcurrentHashMap while iterating its key set does not throw;
                // only tags whose zone matches are dropped from both collections.
                for (String tag : scan_tags.keySet()) {
                    if (scan_tags.get(tag).getZone().equals(zone)) {
                        scan_tags.remove(tag);
                        temp_scan_tags.remove(tag);
                    }
                }

                ValueDAO.getInstance().deleteScannedZoneItems(zone);
                // This map holds zone names as values, so entries are matched by value and removed
                // through the iterator.
                if (!filterWhileScanning) {
                    //deleting items from hashmap and then deleting from db
                    for (Iterator<Map.Entry<String, String>> it = hexNdecodeMapStockCheck.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, String> entry = it.next();
                        if (zone.equals(entry.getValue())) {
                            it.remove();
                        }
                    }
                    // The table is always emptied, then rewritten from the remaining map only when
                    // entries are left, so database and memory stay equal.
                    if (hexNdecodeMapStockCheck.size() == 0) {
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                    } else {
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                        ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
                    }
                }
                remark_scan_tags.clear();
                prefUtils.putMoveToFoundCount(context, 0);

                // Every location's zone set loses this zone; the same set is put back under its
                // key.
                for (String overall_loc : scannedLocZoneHashMap.keySet()) {
                    HashSet<String> zones = scannedLocZoneHashMap.get(overall_loc);
                    zones.remove(zone);
                    scannedLocZoneHashMap.put(overall_loc, zones);
                }

                zoneList.remove(zone);

                // A non-zero start time means the scan timer is running. Elapsed time plus the
                // saved total is stored, e.g. start 1000 ms, now 6000 ms, saved 2000 ms gives 7000
                // ms. Resetting start to 0 marks the timer as stopped.
                if (startScanTime != 0) {
                    endScanTime = Calendar.getInstance().getTimeInMillis();
                    diffScanTime = endScanTime - startScanTime;
                    diffScanTime = diffScanTime + PrefUtils.getTimeDiff(context);
                    handlerTimer.removeCallbacks(timerRunnable);
                    prefUtils.saveTimeDiff(context, diffScanTime);
                    startScanTime = 0;
                    endScanTime = 0;
                }

                // Views may only be touched on the UI thread; the process prompt is hidden once no
                // scans remain.
                activity.runOnUiThread(() -> {
                    etScanCounter.setText("" + scan_tags.size());
                    if (scan_tags.size() == 0) {
                        tvClickToProcess.setVisibility(View.GONE);
                    }
                    spotAlertDialogClearDataFromCloud.dismiss();
                });
            }
        }.start();
    }

    /**
     * Undoes only the tags recorded in temp_scan_tags, leaving earlier scans in scan_tags.
     */
    private void clearTempData() {
        spotAlertDialogClearDataFromCloud.show();
        final FragmentActivity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                for (String tag : temp_scan_tags) {
                    scan_tags.remove(tag);
                    if (!filterWhileScanning) {
                        // Here the map is keyed by tag, unlike the zone clear, which matches on
                        // value.
                        hexNdecodeMapStockCheck.remove(tag);
                    }
                }
                temp_scan_tags.clear();

                if (startScanTime != 0) {
                    endScanTime = Calendar.getInstance().getTimeInMillis();
                    diffScanTime = endScanTime - startScanTime;
                    diffScanTime = diffScanTime + PrefUtils.getTimeDiff(context);
                    handlerTimer.removeCallbacks(timerRunnable);
                    prefUtils.saveTimeDiff(context, diffScanTime);
                    startScanTime = 0;
                    endScanTime = 0;
                }

                HashMap<String, String> missingRemarkHashMap = new HashMap<>();
                missingRemarkHashMap.clear();

                // Gson writes the empty map as "{}", so all stored missing remarks are reset.
                prefUtils.putMissingRemarks(context, gson.toJson(missingRemarkHashMap));
                activity.runOnUiThread(() -> {
                    spotAlertDialogClearDataFromCloud.dismiss();
                    etScanCounter.setText("" + scan_tags.size());
                    if (scan_tags.size() == 0) {
                        tvClickToProcess.setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Rebuilds both spinners from the database and saved settings; any cloud data already loaded
     * is dropped.
     */
    public void reloadData() {
        isProcessPressed = false;
        cloud_data_map.clear();
        if (prefUtils.getScanCount(context) == 0) {
            getActivity().runOnUiThread(() -> tvClickToProcess.setVisibility(View.GONE));
        }
        locationList.clear();
        categoryList.clear();

        if (!UserUtils.isEmpty(PrefUtils.getStockFileLoadedAt(context))) {
            getActivity().runOnUiThread(() -> {
                last_stockfile.setVisibility(View.VISIBLE);
                etScanCounter.setText("" + prefUtils.getScanCount(getActivity()));
                last_stockfile.setText(String.format("%s %s", getResources().getString(R.string.stock_loaded_at), PrefUtils.getStockFileLoadedAt(context).toUpperCase()));
                stock_count.setText(String.format("%s %d", getResources().getString(R.string.total_stock_count), prefUtils.getCloudCount(context)));
            });
        }

        locationList.addAll(ValueDAO.getInstance().getLocationList());

        // The list is replaced by the database result, so "All" is always index 0 of the
        // categories and the ERP case selects it.
        categoryList = ValueDAO.getInstance().getCateogryList();
        categoryList.add(0, "All");

        categoryAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, categoryList);
        category_spinner.setAdapter(categoryAdapter);

        if (prefUtils.getERPFlag(getActivity())) {
            category_spinner.setSelection(0);
        } else {
            category_spinner.setSelection(PrefUtils.getCategoryLocation(getContext()));
        }

        // With mismatch status on, "All" is added only when no locations exist; otherwise any
        // "All" is removed.
        if (PrefUtils.getMismatchStatus(context)) {
            if (locationList.size() < 1) {
                locationList.add("All");
            }
        } else {
            locationList.remove("All");
        }

        // In ERP mode the location-all flag removes "All"; without it "All" is kept first so index
        // 0 selects it below.
        if (prefUtils.getERPFlag(context)) {
            if (prefUtils.getLocationAllFlag(context)) {
                locationList.remove("All");
            } else {
                if (!locationList.contains("All")) {
                    locationList.add(0, "All");
                }
            }
        }

        // Keeps the spinner from being empty.
        if (locationList.size() == 0) {
            locationList.add(0, "All");
        }

        locationAdapter = new ArrayAdapter<>(context, R.layout.item_spinner, locationList);
        location_spinner.setAdapter(locationAdapter);

        categoryAdapter = new ArrayAdapter<>(context, R.layout.item_spinner, categoryList);
        category_spinner.setAdapter(categoryAdapter);

        if (prefUtils.getERPFlag(context)) {
            location_spinner.setSelection(0);
        } else {
            location_spinner.setSelection(PrefUtils.getStockLocation(context));
        }

        // The flag is cleared before loading, so one stock update triggers only one reload.
        if (PrefUtils.getStockUpdated(context)) {
            prefUtils.setStockUpdated(context, false);
            new ReadLoadedData().execute("");
        }
    }

    public void setZebraBattery(int value) {
        // The battery view belongs to the host, which must be a MainActivity; the update is posted
        // to the UI thread.
        getActivity().runOnUiThread(() -> {
            ((MainActivity) getActivity()).setBattery(value);
        });
    }

    @Override
    public void onKeyDown() {
        toggleText(scan_tps_text.getText().toString());
    }

    public void readSRDAsync(String loc, String rem, String cat_name) {
        new ReadSRDStockFile(loc, rem, cat_name).execute("");
    }

    public void mediaStoreAllDownloads() {
        // Logs the contents of SRD.txt at error level.
        String text = UserUtils.findAndReadFile(getActivity(), "SRD.txt");
        Log.e(TAG, "mediaStoreAllDownloads: \n " + text);
    }

    /**
     * Loads the newest SRD file and merges its tags into scan_tags, shifting each tag's index past
     * the current index. The MMD, MRD, UND and HRD files are read only when an SRD file was found,
     * then processSRDData runs. UI work is posted with runOnUiThread, so this can run on a worker
     * thread. Any exception ends in the invalid-SRD dialog.
     */
    public void readSRDFileLoop(String ssName, String selLoc, String assetType) {
        final FragmentActivity activity = getActivity();

        // All five point to the same bluetooth folder, as the five Downloads fields below do. The
        // file kinds are told apart only by the name filter in each loop.
        srdFilebt = new File(sdcard, "bluetooth" + File.separator);
        mmdFilebt = new File(sdcard, "bluetooth" + File.separator);
        mrdFilebt = new File(sdcard, "bluetooth" + File.separator);
        undFilebt = new File(sdcard, "bluetooth" + File.separator);
        hrdFilebt = new File(sdcard, "bluetooth" + File.separator);

        srdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        mmdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        mrdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        undFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);
        hrdFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator);

        // Only the presence of exactly SRD.txt decides which folder is searched. The bluetooth
        // folder wins whenever it has one, and Downloads is searched only otherwise, so the newest
        // files from both places are never mixed.
        File targetPathSrdBt = new File(sdcard, "bluetooth" + File.separator + "SRD.txt");
        File targetPathSrd = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator + "SRD.txt");

        File srdFile1 = new File("");
        File mmdFile1 = new File("");
        File mrdFile1 = new File("");
        File undFile1 = new File("");
        File hrdFile1 = new File("");

        // Pick the most recently modified file of each kind
        if (targetPathSrdBt.exists()) {

            File[] listFile = srdFilebt.listFiles();
            // Starting at 0 means a file whose lastModified() is 0 is never picked. File returns 0
            // when the time cannot be read.
            long lastModifiedTime = 0L;
            for (File file : listFile) {

                // The match is a substring of the full path, not just the file name. The strict >
                // keeps the first file seen when two share a modification time.
                if (file.toString().contains("SRD")) {
                    if (file.lastModified() > lastModifiedTime) {
                        srdFile1 = file;
                        lastModifiedTime = file.lastModified();
                    }
                }
            }

            File[] listFile1 = mmdFilebt.listFiles();
            long lastModifiedTime1 = 0L;
            for (File file : listFile1) {

                if (file.toString().contains("MMD")) {
                    if (file.lastModified() > lastModifiedTime1) {
                        mmdFile1 = file;
                        lastModifiedTime1 = file.lastModified();
                    }
                }
            }

            File[] listFile2 = mrdFilebt.listFiles();
            long lastModifiedTime2 = 0L;
            for (File file : listFile2) {

                if (file.toString().contains("MRD")) {
                    if (file.lastModified() > lastModifiedTime2) {
                        mrdFile1 = file;
                        lastModifiedTime2 = file.lastModified();
                    }
                }
            }

            File[] listFile3 = undFilebt.listFiles();
            long lastModifiedTime3 = 0L;
            for (File file : listFile3) {

                if (file.toString().contains("UND")) {
                    if (file.lastModified() > lastModifiedTime3) {
                        undFile1 = file;
                        lastModifiedTime3 = file.lastModified();
                    }
                }
            }

            File[] listFile4 = hrdFilebt.listFiles();
            long lastModifiedTime4 = 0L;
            for (File file : listFile4) {

                if (file.toString().contains("HRD")) {
                    if (file.lastModified() > lastModifiedTime4) {
                        hrdFile1 = file;
                        lastModifiedTime4 = file.lastModified();
                    }
                }
            }

        } else if (targetPathSrd.exists()) {

            File[] listFile = srdFile.listFiles();
            long lastModifiedTime = 0L;
            for (File file : listFile) {

                if (file.toString().contains("SRD")) {
                    if (file.lastModified() > lastModifiedTime) {
                        srdFile1 = file;
                        lastModifiedTime = file.lastModified();
                    }
                }
            }

            File[] listFile1 = mmdFile.listFiles();
            long lastModifiedTime1 = 0L;
            for (File file : listFile1) {

                if (file.toString().contains("MMD")) {
                    if (file.lastModified() > lastModifiedTime1) {
                        mmdFile1 = file;
                        lastModifiedTime1 = file.lastModified();
                    }
                }
            }

            File[] listFile2 = mrdFile.listFiles();
            long lastModifiedTime2 = 0L;
            for (File file : listFile2) {

                if (file.toString().contains("MRD")) {
                    if (file.lastModified() > lastModifiedTime2) {
                        mrdFile1 = file;
                        lastModifiedTime2 = file.lastModified();
                    }
                }
            }

            File[] listFile3 = undFile.listFiles();
            long lastModifiedTime3 = 0L;
            for (File file : listFile3) {

                if (file.toString().contains("UND")) {
                    if (file.lastModified() > lastModifiedTime3) {
                        undFile1 = file;
                        lastModifiedTime3 = file.lastModified();
                    }
                }
            }

            File[] listFile4 = hrdFile.listFiles();
            long lastModifiedTime4 = 0L;
            for (File file : listFile4) {

                if (file.toString().contains("HRD")) {
                    if (file.lastModified() > lastModifiedTime4) {
                        hrdFile1 = file;
                        lastModifiedTime4 = file.lastModified();
                    }
                }
            }
        }

        try {
            String fileContent;
            if (srdFile1.exists()) {
                //read text from file
                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(srdFile1));
                    String line;

                    while ((line = br.readLine()) != null) {
                        // readLine drops line breaks, so lines are joined directly. JSON parses
                        // the same without them.
                        text.append(line);
                    }
                    br.close();
                } catch (IOException e) {
                }

                fileContent = text.toString();

                // Malformed JSON throws, and an empty file makes Gson return null, which fails at
                // entrySet(). Both end in the invalid-SRD dialog.
                Map<String, StockHolder> fromSRD = gson.fromJson(fileContent, new TypeToken<Map<String, StockHolder>>() {
                }.getType());
                // A value below 1 is treated as not yet set in this process, so the persisted
                // count is loaded instead.
                if (index < 1) {
                    index = PrefUtils.getIndexCount(context);
                }
                int maxReadCount = 0;
                for (Map.Entry<String, StockHolder> entry : fromSRD.entrySet()) {
                    // Known or not, the tag's entry is replaced by the file's entry. The two
                    // branches differ only in when the put happens.
                    if (scan_tags.containsKey(entry.getKey())) {

                        StockHolder reassignIndex = entry.getValue();
                        // Example: with index 10, a file entry with index 3 becomes 13. This keeps
                        // file indexes above those already held.
                        reassignIndex.setIndex(entry.getValue().getIndex() + index);
                        scan_tags.put(entry.getKey(), reassignIndex);

                        // getZone() and getLocation() must not be null here. Locations are
                        // upper-cased, so location keys ignore case.
                        if(!reassignIndex.getZone().isEmpty()){

                            // The zoneList field collects distinct zones across all locations. The
                            // per-location sets below are updated the same way whether or not the
                            // zone was new.
                            if(!zoneList.contains(reassignIndex.getZone())){
                                zoneList.add(reassignIndex.getZone());
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    // This local zoneList shadows the field. It is the zone set of
                                    // one location.
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }else{
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }
                        }

                        // Tracks the highest shifted index. Example: with index 10 and file
                        // indexes 1, 5 and 2, the result is 15.
                        if (maxReadCount <= entry.getValue().getIndex() + index) {
                            maxReadCount = entry.getValue().getIndex() + index;
                        }
                    } else {
                        StockHolder reassignIndex = entry.getValue();
                        reassignIndex.setIndex(entry.getValue().getIndex() + index);
                        if(!reassignIndex.getZone().isEmpty()){

                            if(!zoneList.contains(reassignIndex.getZone())){
                                zoneList.add(reassignIndex.getZone());
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }else{
                                if(scannedLocZoneHashMap.containsKey(reassignIndex.getLocation().toUpperCase())){
                                    HashSet<String> zoneList = scannedLocZoneHashMap.get(reassignIndex.getLocation().toUpperCase());
                                    zoneList.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), zoneList);
                                }else{
                                    HashSet<String> firstZoneLoc = new HashSet<>();
                                    firstZoneLoc.add(reassignIndex.getZone());
                                    scannedLocZoneHashMap.put(reassignIndex.getLocation().toUpperCase(), firstZoneLoc);
                                }
                            }
                        }

                        scan_tags.put(entry.getKey(), reassignIndex);

                        if (maxReadCount <= entry.getValue().getIndex() + index) {
                            maxReadCount = entry.getValue().getIndex() + index;
                        }
                    }
                }
                // index becomes the highest shifted index, not the old index plus the entry count.
                // An empty SRD map sets both index and the stored count to 0.
                index = maxReadCount;
                prefUtils.putIndexCount(context, maxReadCount);
                if (mmdFile1.exists()) {
                    //read text from file
                    StringBuilder text1 = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(mmdFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text1.append(line);
                        }
                        br.close();
                    } catch (IOException e) {
                    }

                    HashMap<String, ManualMoveHolder> fromMMD = new HashMap<>();

                    // A parse exception is only logged and leaves the empty map, so
                    // insertMovedList still runs.
                    try{
                        fromMMD = gson.fromJson(text1.toString(), new TypeToken<HashMap<String, ManualMoveHolder>>() {}.getType());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    ValueDAO.getInstance().insertMovedList(fromMMD);
                }
                if (mrdFile1.exists()) {
                    //read text from file
                    StringBuilder text2 = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(mrdFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text2.append(line);
                        }
                        br.close();
                    } catch (IOException e) {
                    }

                    Gson gon = new Gson();
                    HashMap<String, String> fromMRD = new HashMap<>();
                    try{
                        // The raw HashMap.class lets Gson choose the value types.
                        fromMRD.putAll(gon.fromJson(text2.toString(), HashMap.class));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Stored remarks are applied after the file's, so on a duplicate key the
                    // stored value wins. The merged map is then saved back.
                    if(prefUtils.getMissingRemarks(context) != null){
                        fromMRD.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
                    }
                    prefUtils.putMissingRemarks(context, gson.toJson(fromMRD));
                }
                if (undFile1.exists()) {
                    //read text from file
                    StringBuilder text3 = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(undFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            text3.append(line);
                        }
                        br.close();
                    } catch (IOException e) {
                    }

                    // The saved lists are restored first, so the UND entry is added to earlier
                    // entries rather than replacing them. Each list is restored only if its stored
                    // JSON is non-empty.
                    if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                        usernameList.clear();
                        ArrayList<String> userList = gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        usernameList.addAll(userList);
                    }

                    if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                        timeTakenList.clear();
                        ArrayList<String> timeTakenList1 = gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        timeTakenList.addAll(timeTakenList1);
                    }

                    if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                        totalTimeList.clear();
                        ArrayList<String> totalTimeList1 = gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                        }.getType());
                        totalTimeList.addAll(totalTimeList1);
                    }

                    // An empty UND file gives a null holder. The calls below then throw, which
                    // leads to the invalid-SRD dialog.
                    UNDHolder undHolder = gson.fromJson(text3.toString(), UNDHolder.class);
                    usernameList.add(undHolder.getUserName());
                    timeTakenList.add(undHolder.getTimeTaken());
                    totalTimeList.add(undHolder.getTotalTime());

                    // Each list is deduplicated through its own HashSet, which does not keep
                    // insertion order.
                    HashSet<String> hashSet = new HashSet<String>(usernameList);
                    usernameList.clear();
                    usernameList.addAll(hashSet);
                    hashSet.clear();

                    HashSet<String> hashSet1 = new HashSet<String>(timeTakenList);
                    timeTakenList.clear();
                    timeTakenList.addAll(hashSet1);
                    hashSet1.clear();

                    HashSet<String> hashSet2 = new HashSet<String>(totalTimeList);
                    totalTimeList.clear();
                    totalTimeList.addAll(hashSet2);
                    hashSet2.clear();

                    prefUtils.putslaveTotalTimeList(context, gson.toJson(totalTimeList));
                    prefUtils.putslaveTimeTakenList(context, gson.toJson(timeTakenList));
                    prefUtils.putslaveUsernameList(context, gson.toJson(usernameList));
                }

                if(hrdFile1.exists()){
                    //read text from file
                    StringBuilder textHRD = new StringBuilder();
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(hrdFile1));
                        String line;

                        while ((line = br.readLine()) != null) {
                            textHRD.append(line);
                        }

                        br.close();
                    }catch (IOException e){

                    }

                    HashMap<String, String> fromHRD = gson.fromJson(new String(textHRD), new TypeToken<HashMap<String, String>>() {}.getType());

                    fromHRD.putAll(fromHRD);

                    // HRD pairs are added to the shared static map, and an existing key takes the
                    // file's value.
                    for (String key : fromHRD.keySet()) {
                        hexNdecodeMapStockCheck.put(key, fromHRD.get(key));
                    }

                    // The table is cleared and refilled from the whole in-memory map, including
                    // entries from earlier loads. Nothing is written when the map is empty.
                    if(hexNdecodeMapStockCheck.size() > 0){
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                        ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
                    }
                }

                // Runs only after all companion files are merged, so processSRDData sees the final
                // state.
                activity.runOnUiThread(() -> {
                    if (getActivity() == null)
                        return;
                    processSRDData(ssName, assetType);
                });
            } else {
                // No SRD file was found. The progress dialog is closed and the user is told to
                // share one over Bluetooth.
                activity.runOnUiThread(() -> {
                    if (getActivity() == null)
                        return;
                    spotAlertSyncSrd.dismiss();
                    SweetAlertDialog sweetAlertDialog1 = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true);
                    sweetAlertDialog1.setTitleText(getResources().getString(R.string.t_srd_file));
                    sweetAlertDialog1.setContentText(getResources().getString(R.string.s_no_srd_file) + "\n" + getResources().getString(R.string.s_share_srd_via_bt));
                    sweetAlertDialog1.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                    sweetAlertDialog1.show();
                });
            }
        } catch (Exception e) {
            // Any failure above, including parse errors and null results, ends here.
            activity.runOnUiThread(() -> {
                if (getActivity() == null)
                    return;
                spotAlertSyncSrd.dismiss();
                SweetAlertDialog srdIncompatible = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true);
                srdIncompatible.setTitleText(getString(R.string.t_srd_file));
                srdIncompatible.setContentText(getString(R.string.s_invalid_srd) + "\n" + getString(R.string.s_try_again));
                srdIncompatible.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                srdIncompatible.show();
            });

        }

    }

    /**
     * Reads a content URI as one string with line breaks removed. A null stream from the resolver
     * throws NullPointerException. Both stream and reader are closed on every path.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream =
                     context.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(Objects.requireNonNull(inputStream)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        }
        return stringBuilder.toString();
    }

    public void readSRDAndroidQ(final FragmentActivity activity, final String location, String hhtType, String rfid) {
        String srdJSONString = null;
        String mmdJSONString = null;
        String mrdJSONString = null;
        String undJSONString = null;
        String hrdJSONString = null;
        // File names are matched case-insensitively. If several files share a name, the last one
        // read wins. An IOException on one file is logged and the loop goes on to the rest.
        for (DocumentFile file : folderlist_download) {
            try {
                if (file.getName().equalsIgnoreCase("SRD.txt")) {
                    srdJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("MMD.txt")) {
                    mmdJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("MRD.txt")) {
                    mrdJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("UND.txt")) {
                    undJSONString = readTextFromUri(file.getUri());

                }
                if (file.getName().equalsIgnoreCase("HRD.txt")) {
                    hrdJSONString = readTextFromUri(file.getUri());

                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "readSRDAndroidQ: " + e.getLocalizedMessage());
            }
        }
        try {
            if (srdJSONString != null && !srdJSONString.isEmpty()) {
                /*Read Json file (txt) and parse and save to scan_tags hashmap*/
                Map<String, StockHolder> map = gson.fromJson(
                        srdJSONString, new TypeToken<Map<String, StockHolder>>() {
                        }.getType());
                // The index offset is loaded from preferences only when it is below 1. After that,
                // the in-memory value carries across merges, so each SRD import continues
                // numbering where the last one stopped.
                if (index < 1) {
                    index = PrefUtils.getIndexCount(context);
                }
                int indexInner = 0;
                for (Map.Entry<String, StockHolder> e : map.entrySet()) {
                    // An incoming tag that is already in scan_tags is replaced by the incoming
                    // StockHolder. Both branches put the entry; they differ only in when it is
                    // stored.
                    if (scan_tags.containsKey(e.getKey())) {

                        StockHolder temp = e.getValue();
                        // Each incoming index is shifted by the current offset so merged tags
                        // order after those already held. For example, with an offset of 40, an
                        // incoming index of 3 becomes 43.
                        temp.setIndex(e.getValue().getIndex() + index);
                        scan_tags.put(e.getKey(), temp);

                        // Tags with an empty zone are never recorded in scannedLocZoneHashMap.
                        // Location keys are upper-cased, so locations that differ only in case
                        // share one zone set. The zone is added to the location's set whether or
                        // not zoneList already had it.
                        if (!temp.getZone().isEmpty()) {
                            if (!zoneList.contains(temp.getZone())) {
                                zoneList.add(temp.getZone());
                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            } else {


                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            }
                        }
                        // indexInner keeps the largest shifted index seen. It becomes the new
                        // offset and is persisted below. An empty SRD map leaves it at 0, so the
                        // offset is then reset to 0.
                        if (indexInner <= e.getValue().getIndex() + index) {
                            indexInner = e.getValue().getIndex() + index;
                        }
                    } else {

                        StockHolder temp = e.getValue();
                        temp.setIndex(e.getValue().getIndex() + index);

                        if (!temp.getZone().isEmpty()) {
                            if (!zoneList.contains(temp.getZone())) {
                                zoneList.add(temp.getZone());
                                
                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            } else {


                                if (scannedLocZoneHashMap.containsKey(temp.getLocation().toUpperCase())) {
                                    HashSet<String> previousList = scannedLocZoneHashMap.get(temp.getLocation().toUpperCase());
                                    previousList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), previousList);
                                } else {
                                    HashSet<String> zoneList = new HashSet<>();
                                    zoneList.add(temp.getZone());
                                    scannedLocZoneHashMap.put(temp.getLocation().toUpperCase(), zoneList);
                                }

                            }
                        }

                        scan_tags.put(e.getKey(), temp);
                        if (indexInner <= e.getValue().getIndex() + index) {
                            indexInner = e.getValue().getIndex() + index;
                        }
                    }

                }
                index = indexInner;
                prefUtils.putIndexCount(context, index);

                // MMD, MRD, UND and HRD are only merged when a non-empty SRD was found. They are
                // skipped entirely otherwise.
                if (mmdJSONString != null && !mmdJSONString.isEmpty()) {
                    Map<String, ManualMoveHolder> manualMap = new HashMap<>();
                    // If MMD fails to parse, the empty map is still passed to insertMovedList.
                    try {
                        manualMap = gson.fromJson(mmdJSONString,
                                new TypeToken<HashMap<String, ManualMoveHolder>>() {
                                }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ValueDAO.getInstance().insertMovedList((HashMap<String, ManualMoveHolder>) manualMap);
                }
                if (mrdJSONString != null && !mrdJSONString.isEmpty()) {
                    Gson gson1 = new Gson();
                    Map<String, Object> mrdMap = new HashMap<>();
                    try {
                        mrdMap.putAll((Map<? extends String, ?>) gson1.fromJson(
                                mrdJSONString, HashMap.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Stored remarks are applied after the file's remarks, so for a key present in
                    // both the stored value wins.
                    if (prefUtils.getMissingRemarks(context) != null) {
                        mrdMap.putAll(gson.fromJson(
                                prefUtils.getMissingRemarks(context), HashMap.class));
                    }
                    prefUtils.putMissingRemarks(context, gson.toJson(mrdMap));
                }
                if (undJSONString != null && !undJSONString.isEmpty()) {

                    // The three lists are reloaded from preferences before this device's UND entry
                    // is added, so they accumulate across imports.
                    if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                        usernameList.clear();
                        usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                        }.getType()));
                    }
                    if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                        timeTakenList.clear();
                        timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                        }.getType()));
                    }
                    if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                        totalTimeList.clear();
                        totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                        }.getType()));
                    }

                    UNDHolder undHolder = gson.fromJson(undJSONString, UNDHolder.class);
                    usernameList.add(undHolder.getUserName());
                    timeTakenList.add(undHolder.getTimeTaken());
                    totalTimeList.add(undHolder.getTotalTime());

                    //remove duplicates from list

                    HashSet<String> hashSetuser = new HashSet<String>(usernameList);
                    usernameList.clear();
                    usernameList.addAll(hashSetuser);
                    hashSetuser.clear();

                    HashSet<String> hashSetTime = new HashSet<String>(timeTakenList);
                    timeTakenList.clear();
                    timeTakenList.addAll(hashSetTime);
                    hashSetTime.clear();

                    HashSet<String> hashSetTotal = new HashSet<String>(totalTimeList);
                    totalTimeList.clear();
                    totalTimeList.addAll(hashSetTotal);
                    hashSetTotal.clear();

                    String jsonUserList = gson.toJson(totalTimeList);
                    prefUtils.putslaveTotalTimeList(context, jsonUserList);

                    String jsonObjectList = gson.toJson(timeTakenList);
                    prefUtils.putslaveTimeTakenList(context, jsonObjectList);

                    String jsonArrayList = gson.toJson(usernameList);
                    prefUtils.putslaveUsernameList(context, jsonArrayList);
                }
                if (hrdJSONString != null && !hrdJSONString.isEmpty()) {

                    HashMap<String, String> hashMap = gson.fromJson(hrdJSONString, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    hashMap.putAll(hashMap);
                    for (String key : hashMap.keySet()) {

                        StockCheckFragmentNew.hexNdecodeMapStockCheck.put(key, hashMap.get(key));
                    }

                    // The table is replaced only when the in-memory map is non-empty. It is then
                    // cleared and rewritten with every entry held, not only those from this HRD
                    // file.
                    if (hexNdecodeMapStockCheck.size() > 0) {
                        ValueDAO.getInstance().deleteAllHexNdecodeTable();
                        ValueDAO.getInstance().insertHexNdecodeHashMap(hexNdecodeMapStockCheck);
                    }

                }

                // The rfid argument is passed to processSRDData as the zone.
                final String finalZone = rfid;
                final String finalS = location;
                // processSRDData runs on the UI thread.
                activity.runOnUiThread(() -> {
                    if (getActivity() == null)
                        return;
                    processSRDData(finalS, finalZone);
                });
            } else {
                // A missing or empty SRD dismisses the sync progress dialog and shows a warning
                // asking for the file to be shared again.
                activity.runOnUiThread(() -> {
                    if (getActivity() == null)
                        return;
                    spotAlertSyncSrd.dismiss();
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getResources().getString(R.string.t_srd_file))
                            .setContentText(getResources().getString(R.string.s_no_srd_file) + "\n" + getResources().getString(R.string.s_share_srd_via_bt))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                });
            }
        } catch (Exception ignored) {
            /* Exceptions can occur on an invalid SRD file export*/
            activity.runOnUiThread(() -> {
                if (getActivity() == null)
                    return;
                // Any exception after the files are read, including one from MMD, UND or HRD
                // handling outside their own try blocks, is reported as an invalid SRD file.
                spotAlertSyncSrd.dismiss();
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.t_srd_file))
                        .setContentText(getString(R.string.s_invalid_srd) + "\n" + getString(R.string.s_try_again))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            });


        }
    }

    /* Mails the stock check report with the saved stock file*/
    public void stockConfigureMail(String filename) {
        // With no mail method configured, the Excel file is sent through stockSendMail instead.
        // With a method set but no saved stock file, only a toast is shown.
        if (PrefUtils.getMailMethod(context) != null) {
            if (stock_filename != null) {
                String dateNtime = "";
                String location = "";
                int totalStock = 0;
                int found = 0;
                int missing = 0;
                int extra = 0;
                int mismatch = 0;
                String timeTaken = "";
                SimpleDateFormat st = new SimpleDateFormat(
                        "dd MMM yyyy hh:mm a", Locale.US);
                // Locale.US keeps English month names regardless of device locale. The pattern
                // uses a 12-hour clock with an AM/PM marker.
                dateNtime = st.format(new Date(System.currentTimeMillis()));
                String usernameListString = "";
                if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                    usernameList.clear();
                    usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                // The current user always comes first, followed by the merged usernames, separated
                // by semicolons, with the trailing separator removed. For example, with user "a"
                // and list [b, c], this gives "a;b;c".
                if (usernameList.size() == 0) {
                    usernameListString = prefUtils.getUserName(context);
                } else {
                    usernameListString = prefUtils.getUserName(context) + ";";
                    for (String str : usernameList) {
                        usernameListString += str + ";";
                    }
                    usernameListString = UserUtils.removeLastChar(usernameListString);
                }
                if (userLocation != null) {
                    location = UserUtils.getLocation(userLocation, context);
                }
                // A zero count stays 0 in the report.
                if (prefUtils.getCloudCount(context) != 0) {
                    totalStock = prefUtils.getCloudCount(context);
                }
                if (prefUtils.getFoundCount(context) != 0) {
                    found = prefUtils.getFoundCount(context);
                }
                if (missing_size != 0) {
                    missing = missing_size;
                }
                if (extra_size != 0) {
                    extra = extra_size;
                }
                if (missmatch_size != 0) {
                    mismatch = missmatch_size;
                }
                // The own time difference is shown only when it exceeds 10. Otherwise it stays
                // empty unless the averages below fill it.
                if (PrefUtils.getTimeDiff(context) > 10)
                    timeTaken = UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context));

                if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                    timeTakenList.clear();
                    timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                    totalTimeList.clear();
                    totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                    }.getType()));
                }
                // The average counts this device's time plus each stored entry, dividing by size +
                // 1. For example, own 120 with [60, 90] gives 270 / 3 = 90. Long.parseLong throws
                // on any non-numeric entry.
                if (timeTakenList.size() > 0) {
                    double totalSec = PrefUtils.getTimeDiff(context);
                    for (int z = 0; z < timeTakenList.size(); z++) {
                        totalSec = totalSec + Long.parseLong(timeTakenList.get(z));
                    }
                    long averageTime = totalSec == 0 ? 0 : Math.round(totalSec / ((timeTakenList.size() + 1)));
                    timeTaken = UserUtils.covertTimestamp(averageTime);
                }
                // When total times exist, this average overwrites the time-taken value set above.
                if (totalTimeList.size() > 0) {
                    double totalSec = PrefUtils.getTotalTimeDiff(context);
                    for (int z = 0; z < totalTimeList.size(); z++) {
                        totalSec = totalSec + Long.parseLong(totalTimeList.get(z));
                    }
                    long averageTime = totalSec == 0 ? 0 : Math.round(totalSec / ((totalTimeList.size() + 1)));
                    timeTaken = UserUtils.covertTimestamp(averageTime);
                }

                multiple_files.clear();
                multiple_files.add(Uri.parse("file:///" + stock_filename));
                multiple_files.add(Uri.parse("file:///" + filename));
                ArrayList<String> filePath = new ArrayList<>();
                for (Uri uri : multiple_files) {
                    filePath.add(uri.toString());
                }

                // Extra and Mismatch print "-" unless IceAdvance.isExtraMismatch is set.
                String bodyMsgText = getString(R.string.hi) + "\n" + getString(R.string.s_please_find_stock_check_sreport) +
                        "\nDate: " + dateNtime + "\nDone By: " + usernameListString + "\nLocation: " + location +
                        "\nTotal Stock: " + totalStock + "\nFound: " + found + "\nMissing: " + missing + "\nExtra: " + (IceAdvance.isExtraMismatch ? extra : "-") +
                        "\nMismatch: " + (IceAdvance.isExtraMismatch ? mismatch : "-") + "\nTotal time taken: " + timeTaken +
                        "\n\n\n\n" + getString(R.string.report_generated_by);
                String subject = getString(R.string.stock_check_report);
                // Only "alert" and "gmail" are matched by name. Any other value uses host and port
                // SMTP settings.
                if (PrefUtils.getMailMethod(context).equals("alert")) {
                    // Sending runs off the calling thread. Exceptions are swallowed here; the
                    // sender shows a failed send in an error dialog.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                new AlertMailService(getActivity(), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, bodyMsgText, filePath).sendAuthenticated();
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                } else if (PrefUtils.getMailMethod(context).equals("gmail")) {

                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                new GmailMailService(getActivity(), PrefUtils.getEmailFrom(context), PrefUtils.getEmailPassword(context), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, bodyMsgText, filePath).sendAuthenticated();
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                new EmailMailService(getActivity(), PrefUtils.getEmailHost(context), PrefUtils.getEmailFrom(context), PrefUtils.getEmailPassword(context), PrefUtils.getEmailPort(context), PrefUtils.getEmailTo(context), PrefUtils.getEmailCc(context), subject, bodyMsgText, filePath).sendAuthenticated();
                            } catch (Exception e) {

                            }
                        }
                    }.start();
                }


            } else {
                Toast.makeText(context, getString(R.string.s_please_save_stock_check_toshare), Toast.LENGTH_SHORT).show();
            }
        } else {
            stockSendMail(stockExcel_filename);
        }
    }

    /**
     * Shares the saved stock report file together with the given file. The body summarises counts,
     * users, location and averaged total time.
     */
    public void stockSendMail(String filename) {
        // A saved report is required. Failed uploads set this back to null.
        if (this.stock_filename != null) {
            long dt = System.currentTimeMillis();
            String currentTime = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date(dt));
            String username;
            if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                usernameList.clear();
                usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (usernameList.size() == 0) {
                username = prefUtils.getUserName(context);
            } else {
                StringBuilder usernames = new StringBuilder();
                // The local user comes first and each name is followed by ";". The last character
                // is then dropped, giving for example "a;b;c".
                usernames.append(prefUtils.getUserName(context) + ";");
                for (String s : usernameList) {
                    usernames.append(s + ";");
                }
                username = UserUtils.removeLastChar(usernames.toString());
            }

            String location = "";

            if (userLocation != null) {
                location = UserUtils.getLocation(userLocation, context);
            }

            int stockCount = prefUtils.getCloudCount(context), scanCount = prefUtils.getFoundCount(context), missingCount = missing_size,
                    extraCount = extra_size, mismatchCount = missmatch_size;

            String timeTaken = "";
            // Stored values of 10 or less leave the time text empty.
            if (PrefUtils.getTimeDiff(context) > 10) {
                timeTaken = UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                timeTakenList.clear();
                timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (timeTakenList.size() > 0) {
                double sum = PrefUtils.getTimeDiff(context);
                for (int i = 0; i < timeTakenList.size(); i++) {
                    // Each slave entry must be a whole number string. Long.parseLong throws
                    // NumberFormatException otherwise, and nothing in this method catches it.
                    sum += Long.parseLong(timeTakenList.get(i));
                }
                // The local device counts as one more entry in the divisor. For example, a local
                // 60000 with slave entries "30000" and "90000" gives 180000 / 3 = 60000.
                double average = sum / (timeTakenList.size() + 1);
                timeTaken = UserUtils.covertTimestamp(Math.round(average));
            }
            // Falls back to the scan time when no slave total times are available
            String totalTime = timeTaken;

            if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                totalTimeList.clear();
                totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (totalTimeList.size() > 0) {
                double sum = PrefUtils.getTotalTimeDiff(context);
                for (int i = 0; i < totalTimeList.size(); i++) {
                    sum += Long.parseLong(totalTimeList.get(i));
                }
                double average = sum / (totalTimeList.size() + 1);
                totalTime = UserUtils.covertTimestamp(Math.round(average));
            }

            multiple_files.clear();
            // Both paths get a file URI prefix only so getPath can recover them for FileProvider
            // below.
            multiple_files.add(Uri.parse("file:///" + this.stock_filename));
            multiple_files.add(Uri.parse("file:///" + filename));

            final ArrayList<Uri> newUris = new ArrayList<>();

            for (int i = 0; i < multiple_files.size(); i++) {
                Uri newUri = FileProvider.getUriForFile(
                        context,
                        "com.solravia.iceadvance.provider",//This should match android:authorities in your manifest
                        new File(multiple_files.get(i).getPath())
                );
                newUris.add(newUri);
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // This MIME type limits the chooser to apps that accept email messages.
            emailIntent.setType("message/rfc822");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, newUris);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.stock_check_report));
            // Extra and mismatch counts are only reported in this mode. Otherwise they appear as
            // dashes.
            if (IceAdvance.isExtraMismatch) {
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hi) + "\n" + getString(R.string.s_please_find_stock_check_sreport) + "\nDate: " + currentTime + "\nDone By: " + username + "\nLocation: " + location + "\nTotal Stock: " + stockCount + "\nFound: " + scanCount + "\nMissing: " + missingCount + "\nExtra: " + extraCount + "\nMismatch: " + mismatchCount + "\nTotal time taken: " + totalTime + "\n\n\n\n" + getString(R.string.report_generated_by));
            } else {
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hi) + "\n" + getString(R.string.s_please_find_stock_check_sreport) + "\nDate: " + currentTime + "\nDone By: " + username + "\nLocation: " + location + "\nTotal Stock: " + stockCount + "\nFound: " + scanCount + "\nMissing: " + missingCount + "\nExtra: " + "-" + "\nMismatch: " + "- " + "\nTotal time taken: " + totalTime + "\n\n\n\n" + getString(R.string.report_generated_by));
            }
            // If no app accepts the intent, this throws ActivityNotFoundException.
            startActivity(emailIntent);
        } else {
            Toast.makeText(context, getString(R.string.s_please_save_stock_check_toshare), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        if (startScanTime != 0) {
            endScanTime = Calendar.getInstance().getTimeInMillis();
            diffScanTime = endScanTime - startScanTime;

            // Adds this session to the stored total, so each stop and restart accumulates.
            // Resetting startScanTime afterwards keeps a second onStop from adding the same span
            // again.
            diffScanTime += PrefUtils.getTimeDiff(context);

            handlerTimer.removeCallbacks(timerRunnable);
            prefUtils.saveTimeDiff(context, diffScanTime);
            startScanTime = 0;
            endScanTime = 0;
        }

        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }

        // Clears the untouchable flag that confirmData sets before an upload, so the window does
        // not stay unresponsive if the fragment stops mid-request.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Stops what setRfidBattery set up; onStart sets it up again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mCommanderMessageReceiver);
        if (batteryTask != null) {
            batteryTask.cancel(false);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Same accumulation as StopCounterTimer. Because both reset totalStartScanTime to 0,
        // calling both saves the total only once.
        if (totalStartScanTime != 0) {
            totalEndScanTime = Calendar.getInstance().getTimeInMillis();
            totalDiffScanTime = totalEndScanTime - totalStartScanTime;
            totalDiffScanTime += PrefUtils.getTotalTimeDiff(context);
            handlerTotalTimer.removeCallbacks(totalTimerRunnable);
            prefUtils.saveTotalTimeDiff(context, totalDiffScanTime);
            totalStartScanTime = 0;
            totalEndScanTime = 0;
        }
        scheduleTaskExecutorten.shutdownNow();
        if (generator != null) {
            generator.release();
            generator = null;
        }

        super.onDestroy();
    }

    /**
     * Entry point once scanning is confirmed. It stops the total timer first, so the stored total
     * already includes this session when the report reads it.
     */
    public void confirmData(String locString, Location location, int scanCount, int totalCount, int extraCount) {

        StopCounterTimer();
        userLocation = location;
        // Nothing has been processed yet. Raw scans without processing get a different warning
        // than an empty scan.
        if (found_tags.size() == 0 && extra_tags.size() == 0 && missmatch_tags.size() == 0) {
            if (scan_tags.size() > 0) {
                final SweetAlertDialog p = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true);
                p.setTitleText(getString(R.string.w_send))
                        .setContentText(getString(R.string.s_pls_process))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                final SweetAlertDialog p = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true);
                p.setTitleText(getString(R.string.w_send))
                        .setContentText(getString(R.string.send_comment))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }

        } else {
            // Handler() binds to the calling thread's looper, so the work runs on a later pass
            // after confirmData returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // With backup on, the window ignores touches until the upload callback clears
                    // the flag. Without backup, results are shown right away.
                    if (PrefUtils.getBackupStatus(context)) {
                        requireActivity().getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        if (PrefUtils.getSaveZoneForMissing(context)) {
                            updateStockDetailsWithFoundZone(locString, scanCount, totalCount, extraCount);
                        } else {
                            updateStockDetails(locString, scanCount, totalCount, extraCount);
                        }
                    } else {
                        getStockCheckCount();
                        displayAlertDialog(scanCount, totalCount, extraCount);
                    }
                }
            });
        }
    }

    /**
     * Stops the overall timer and adds the running span to the stored total. It does nothing when
     * no total session is running.
     */
    public void StopCounterTimer() {
        if (totalStartScanTime != 0) {
            totalEndScanTime = Calendar.getInstance().getTimeInMillis();
            totalDiffScanTime = totalEndScanTime - totalStartScanTime;
            totalDiffScanTime += PrefUtils.getTotalTimeDiff(context);
            handlerTotalTimer.removeCallbacks(totalTimerRunnable);
            prefUtils.saveTotalTimeDiff(context, totalDiffScanTime);
            totalStartScanTime = 0;
            totalEndScanTime = 0;
        }
    }

    /**
     * Builds the report with found zones, missing remarks and the weight and price totals, then
     * posts it. The progress dialog stays open until a callback dismisses it.
     */
    private void updateStockDetailsWithFoundZone(String locationDet, int scanCount, int totalCount,
                                                 int extraScanCount) {
        spotAlertDialog.show();

        long millis;
        endstdt = System.currentTimeMillis();
        long diff = endstdt - strtstdt;
        millis = diff / 1000;
        String sec = String.valueOf((int) millis % 60);
        StringBuffer sb = new StringBuffer();
        sb.append(sec + "s");
        List<MismatchTags> listMissing = new ArrayList<>();
        List<MismatchTags> listMismatch = new ArrayList<>();
        List<FoundTags> foundTags = new ArrayList<>();
        StockCheckDetails strdet = new StockCheckDetails();
        try {
            String username, timeTaken = "", totalTime = "";
            if (PrefUtils.getTimeDiff(context) > 10) {
                timeTaken = UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context));
            }
            if (PrefUtils.getTotalTimeDiff(context) > 10) {
                totalTime = UserUtils.covertTimestamp(PrefUtils.getTotalTimeDiff(context));
            }
            long dt = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            String currentTime = sdf.format(new Date(dt));
            if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                usernameList.clear();
                usernameList.addAll(gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                timeTakenList.clear();
                timeTakenList.addAll(gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                totalTimeList.clear();
                totalTimeList.addAll(gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            // Any non-empty slave list switches every field to the multi-device form: averaged
            // times and joined usernames. Otherwise only local values are used.
            if (usernameList.size() != 0 || timeTakenList.size() != 0 || totalTimeList.size() != 0) {
                StringBuilder usernames = new StringBuilder();
                usernames.append(prefUtils.getUserName(context) + ";");
                double timeSum = PrefUtils.getTimeDiff(context);
                double TotalSum = PrefUtils.getTotalTimeDiff(context);
                for (int i = 0; i < timeTakenList.size(); i++) {
                    timeSum += Long.parseLong(timeTakenList.get(i));
                }
                for (int i = 0; i < totalTimeList.size(); i++) {
                    TotalSum += Long.parseLong(totalTimeList.get(i));
                }
                double average = timeSum / (timeTakenList.size() + 1);
                double averageTotal = TotalSum / (totalTimeList.size() + 1);
                timeTaken = UserUtils.covertTimestamp(Math.round(average));
                totalTime = UserUtils.covertTimestamp(Math.round(averageTotal));
                for (String s : usernameList) {
                    usernames.append(s + ";");
                }
                username = UserUtils.removeLastChar(usernames.toString());
                strdet.setUsername(username);
                strdet.setTimeTaken(timeTaken);
                strdet.setTotalTime(totalTime);
            } else {
                username = prefUtils.getUserName(context);
                strdet.setUsername(username);
                strdet.setTimeTaken(timeTaken);
                strdet.setTotalTime(totalTime);
            }
            strdet.setScan(prefUtils.getScanCount(context));
            strdet.setFound(prefUtils.getFoundCount(context));
            strdet.setMoveToFoundCount(prefUtils.getMoveToFoundCount(context));
            strdet.setMissing(missing_size);
            strdet.setExtra(extra_size);
            strdet.setMismatch(missmatch_size);
            strdet.setDate(currentTime);
            strdet.setLocation(locationDet);
            strdet.setDefinedZones(totalCount);
            strdet.setScannedZones(scanCount);
            strdet.setExtraScannedZoneCount(extraScanCount);
            strdet.setGps(userLocation != null ? UserUtils.getLocation(userLocation, context) : "");

            Debug.e("%%%%", TFTag_Price);

            strdet.setTFGross_Wt(TFGross_Wt);

            strdet.setTFNet_Wt(TFNet_Wt);

            strdet.setTFDia_Wt(TFDia_Wt);

            strdet.setTFSt_Wt(TFSt_Wt);

            strdet.setTFGold_Oth_Wt(TFGold_Oth_Wt);

            strdet.setTFTag_Price(TFTag_Price);

            strdet.setTFCarat(TFCarat);

            strdet.setTFDia_pcs(TFDia_pcs);

            strdet.setTFOt_st_Wt(TFOt_st_Wt);

            strdet.setTFSilver_Wt(TFSilver_Wt);

            strdet.setTFPearl_wt_pcs(TFPearl_wt_pcs);

            strdet.setTFPrice_2(TFPrice_2);

            strdet.setTMGross_Wt(TMGross_Wt);

            strdet.setTMNet_Wt(TMNet_Wt);

            strdet.setTMDia_Wt(TMDia_Wt);

            strdet.setTMSt_Wt(TMSt_Wt);

            strdet.setTMGold_Oth_Wt(TMGold_Oth_Wt);

            strdet.setTMTag_Price(TMTag_Price);

            strdet.setTMCarat(TMCarat);

            strdet.setTMDia_pcs(TMDia_pcs);

            strdet.setTMOt_st_Wt(TMOt_st_Wt);

            strdet.setTMSilver_Wt(TMSilver_Wt);

            strdet.setTMPearl_wt_pcs(TMPearl_wt_pcs);

            strdet.setTMPrice_2(TMPrice_2);

            strdet.setTMiGross_Wt(TMiGross_Wt);

            strdet.setTMiNet_Wt(TMiNet_Wt);

            strdet.setTMiDia_Wt(TMiDia_Wt);

            strdet.setTMiSt_Wt(TMiSt_Wt);

            strdet.setTMiGold_Oth_Wt(TMiGold_Oth_Wt);

            strdet.setTMiTag_Price(TMiTag_Price);

            strdet.setTMiCarat(TMiCarat);

            strdet.setTMiDia_pcs(TMiDia_pcs);

            strdet.setTMiOt_st_Wt(TMiOt_st_Wt);

            strdet.setTMiSilver_Wt(TMiSilver_Wt);

            strdet.setTMiPearl_wt_pcs(TMiPearl_wt_pcs);

            strdet.setTMiPrice_2(TMiPrice_2);
            strdet.setStock_load_location(PrefUtils.getStockLoadLocation(context));
            System.out.println("stock loc=" + PrefUtils.getStockLoadLocation(context));
            HashMap<String, String> remarksHashMap = new HashMap<>();
            if (prefUtils.getMissingRemarks(context) != null) {
                // Remarks are keyed by item code. Items without a remark get "" rather than no
                // value.
                remarksHashMap.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
            }
            int missingCount = 0;
            for (CloudHolder cloudHolder : missing_tags) {
                MismatchTags tags = new MismatchTags();
                tags.setIc(cloudHolder.getItem_Code());
                if (cloudHolder.getCategory() != null) {
                    tags.setCat(cloudHolder.getCategory());
                }
                if (cloudHolder.getItem_Description() != null) {
                    tags.setDsc(cloudHolder.getItem_Description());
                }

                tags.setPrc(cloudHolder.getTag_Price());
                tags.setQty(cloudHolder.getQty());
                tags.setWt(cloudHolder.getGross_Wt());
                tags.setAl(cloudHolder.getLocation_Name());
                // Missing is counted by quantity, not by item.
                missingCount += cloudHolder.getQty();
                if (remarksHashMap.containsKey(cloudHolder.getItem_Code())) {
                    tags.setRms(remarksHashMap.get(cloudHolder.getItem_Code()));
                } else {
                    tags.setRms("");
                }
                listMissing.add(tags);
            }
            for (CloudHolder foundHolder : found_tags) {
                // Found items carry only the code and zone.
                FoundTags foundTags1 = new FoundTags(foundHolder.getItem_Code(), foundHolder.getZone());
                foundTags.add(foundTags1);
            }
            int mismatchCount = 0;
            for (CloudHolder mismatchHolder : missmatch_tags) {
                MismatchTags tags = new MismatchTags();
                tags.setIc(mismatchHolder.getItem_Code());
                if (mismatchHolder.getCategory() != null) {
                    tags.setCat(mismatchHolder.getCategory());
                }
                if (mismatchHolder.getItem_Description() != null) {
                    tags.setDsc(mismatchHolder.getItem_Description());
                }
                tags.setPrc(mismatchHolder.getTag_Price());
                tags.setQty(mismatchHolder.getQty());
                tags.setWt(mismatchHolder.getGross_Wt());
                tags.setZone(mismatchHolder.getZone());
                tags.setAl(mismatchHolder.getLocation_Name());
                mismatchCount += mismatchHolder.getQty();
                listMismatch.add(tags);
            }
            // Quantity sums replace the item counts set earlier. For example, two missing items
            // with qty 3 and 1 report 4. The extra count stays extra_size.
            strdet.setMismatch(mismatchCount);
            strdet.setMissing(missingCount);
            strdet.setMissingItems(listMissing);
            strdet.setMismatchItems(listMismatch);
            strdet.setFoundItems(foundTags);
            strdet.setExtraItems(extra_tags);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Debug.e(TAG, strdet.getTFTag_Price());

        Debug.e(TAG, strdet.getTMTag_Price());

        // Spaces in the stock load location are turned into %20 before it is passed to the call.
        Call<String> call = apiCall.stockCheckReport(strdet.getStock_load_location().replaceAll(" ", "%20"), strdet);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("TAG", "onResponse: " + response.code() + response.body());
                spotAlertDialog.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A body of "success" or "true", in any case, counts as saved. Any other body,
                // including none, is treated as a failure.
                if (response.body() != null && response.body().equalsIgnoreCase("success")) {
                    getStockCheckCount();
                    displayAlertDialog(scanCount, totalCount, extraScanCount);
                } else if (response.body() != null && response.body().equalsIgnoreCase("true")) {
                    getStockCheckCount();
                    displayAlertDialog(scanCount, totalCount, extraScanCount);
                } else {
                    // Clearing the filename makes stockSendMail show the save-first toast until a
                    // later save succeeds.
                    stock_filename = null;
                    SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true);
                    sd.setTitleText("Save Failed")
                            .setContentText("please try again!")
                            .setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stock_filename = null;
                spotAlertDialog.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getStockCheckCount();
                StockCheckFragmentNew.this.stock_filename = null;
                SweetAlertDialog sd = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true);
                sd.setTitleText("Save Failed")
                        .setContentText("please try again!")
                        .setConfirmClickListener(dialog -> dialog.dismissWithAnimation()).show();

            }
        });
    }

    public void updateStockDetails(String location, int scannedCount, int defined_location_count, int extra_scanned_zone_count_current) {

        spotAlertDialog.show();
        endstdt = System.currentTimeMillis();
        long elapsedTime = (endstdt - strtstdt) / 1000;
        int sec = (int) elapsedTime % 60;
        StringBuffer sb = new StringBuffer();
        sb.append(sec + "s");

        List<MismatchTags> missing_tags_csv = new ArrayList<>();
        List<MismatchTags> missmatch_tags_csv = new ArrayList<>();
        StockCheckDetails details = new StockCheckDetails();
        try {

            // Differences of 10 or less are reported as an empty string rather than a formatted
            // time.
            String timeDiff = PrefUtils.getTimeDiff(context) > 10 ? UserUtils.covertTimestamp(PrefUtils.getTimeDiff(context)) : "";
            String totalTimeDiff = PrefUtils.getTotalTimeDiff(context) > 10 ? UserUtils.covertTimestamp(PrefUtils.getTotalTimeDiff(context)) : "";

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            String formattedDate = sdf.format(date);

            if (!TextUtils.isEmpty(prefUtils.getslaveUsernameList(context))) {
                usernameList.clear();
                usernameList.addAll((ArrayList<String>) gson.fromJson(prefUtils.getslaveUsernameList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));
            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTimeTakenList(context))) {
                timeTakenList.clear();
                timeTakenList.addAll((ArrayList<String>) gson.fromJson(prefUtils.getslaveTimeTakenList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));

            }
            if (!TextUtils.isEmpty(prefUtils.getslaveTotalTimeList(context))) {
                totalTimeList.clear();
                totalTimeList.addAll((ArrayList<String>) gson.fromJson(prefUtils.getslaveTotalTimeList(context), new TypeToken<ArrayList<String>>() {
                }.getType()));

            }

            // With no slave data stored, only this user and its own timings are reported. The
            // unformatted raw values are not used in this branch.
            if (usernameList.size() == 0 && timeTakenList.size() == 0 && totalTimeList.size() == 0) {
                details.setUsername(prefUtils.getUserName(context));
                details.setTimeTaken(timeDiff);
                details.setTotalTime(totalTimeDiff);
            } else {
                // Every name is followed by ";", so the built string always ends with one before
                // it is trimmed.
                StringBuilder userNames = new StringBuilder();
                userNames.append(prefUtils.getUserName(context)).append(";");
                // Timings are averaged over this device plus every slave entry, so the divisor is
                // the list size plus one. Example: own 30, slaves 50 and 70 gives (30 + 50 + 70) /
                // 3 = 50.
                double timeSum = PrefUtils.getTimeDiff(context);
                double totalTimeSum = PrefUtils.getTotalTimeDiff(context);

                for (int i = 0; i < timeTakenList.size(); i++) {
                    // A non-numeric entry throws NumberFormatException here. The outer catch then
                    // skips every later field, including the item lists.
                    timeSum = timeSum + Long.parseLong(timeTakenList.get(i));
                }
                for (int i = 0; i < totalTimeList.size(); i++) {
                    totalTimeSum = totalTimeSum + Long.parseLong(totalTimeList.get(i));
                }

                // The divisor uses only the timing list's own size, even when the username list
                // has a different length.
                double timeTaken = (double) timeSum / (timeTakenList.size() + 1);
                double totalTime = (double) totalTimeSum / (totalTimeList.size() + 1);
                String timeTakenFinal = UserUtils.covertTimestamp(Math.round(timeTaken));
                String totalTimeFinal = UserUtils.covertTimestamp(Math.round(totalTime));
                for (String user : usernameList) {
                    userNames.append(user).append(";");
                }

                details.setUsername(UserUtils.removeLastChar(userNames.toString()));
                details.setTimeTaken(timeTakenFinal);
                details.setTotalTime(totalTimeFinal);
            }

            details.setScan(prefUtils.getScanCount(context));
            details.setFound(prefUtils.getFoundCount(context));
            details.setMissing(prefUtils.getMissingCount(context));
            details.setExtra(prefUtils.getExtraCount(context));
            details.setMismatch(prefUtils.getMissmatchCount(context));
            details.setMoveToFoundCount(prefUtils.getMoveToFoundCount(context));
            details.setDate(formattedDate);
            details.setLocation(location);
            details.setDefinedZones(defined_location_count);
            details.setScannedZones(scannedCount);
            details.setExtraScannedZoneCount(extra_scanned_zone_count_current);
            String latLng;
            if (userLocation != null) {
                latLng = UserUtils.getLocation(userLocation, context);
            } else {
                latLng = "";
            }
            details.setGps(latLng);

            details.setTFGross_Wt(TFGross_Wt);
            details.setTFNet_Wt(TFNet_Wt);
            details.setTFDia_Wt(TFDia_Wt);
            details.setTFSt_Wt(TFSt_Wt);
            details.setTFGold_Oth_Wt(TFGold_Oth_Wt);
            details.setTFTag_Price(TFTag_Price);
            details.setTFCarat(TFCarat);
            details.setTFDia_pcs(TFDia_pcs);
            details.setTFOt_st_Wt(TFOt_st_Wt);
            details.setTFSilver_Wt(TFSilver_Wt);
            details.setTFPearl_wt_pcs(TFPearl_wt_pcs);
            details.setTFPrice_2(TFPrice_2);

            details.setTMGross_Wt(TMGross_Wt);
            details.setTMNet_Wt(TMNet_Wt);
            details.setTMDia_Wt(TMDia_Wt);
            details.setTMSt_Wt(TMSt_Wt);
            details.setTMGold_Oth_Wt(TMGold_Oth_Wt);
            details.setTMTag_Price(TMTag_Price);
            details.setTMCarat(TMCarat);
            details.setTMDia_pcs(TMDia_pcs);
            details.setTMOt_st_Wt(TMOt_st_Wt);
            details.setTMSilver_Wt(TMSilver_Wt);
            details.setTMPearl_wt_pcs(TMPearl_wt_pcs);
            details.setTMPrice_2(TMPrice_2);

            details.setTMiGross_Wt(TMiGross_Wt);
            details.setTMiNet_Wt(TMiNet_Wt);
            details.setTMiDia_Wt(TMiDia_Wt);
            details.setTMiSt_Wt(TMiSt_Wt);
            details.setTMiGold_Oth_Wt(TMiGold_Oth_Wt);
            details.setTMiTag_Price(TMiTag_Price);
            details.setTMiCarat(TMiCarat);
            details.setTMiDia_pcs(TMiDia_pcs);
            details.setTMiOt_st_Wt(TMiOt_st_Wt);
            details.setTMiSilver_Wt(TMiSilver_Wt);
            details.setTMiPearl_wt_pcs(TMiPearl_wt_pcs);
            details.setTMiPrice_2(TMiPrice_2);
            details.setStock_load_location(PrefUtils.getStockLoadLocation(context));

            Debug.e("%%%%", TFTag_Price);
            HashMap<String, String> remark_map = new HashMap<>();
            // Remarks are stored as JSON keyed by item code and parsed into a raw HashMap.
            if (prefUtils.getMissingRemarks(context) != null) {
                remark_map.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
            }

            int missing_qty = 0;
            for (CloudHolder holder : missing_tags) {
                MismatchTags mismatchTags = new MismatchTags();
                mismatchTags.setIc(holder.getItem_Code());
                if (holder.getCategory() != null) {
                    mismatchTags.setCat(holder.getCategory());
                }
                if (holder.getItem_Description() != null) {
                    mismatchTags.setDsc(holder.getItem_Description());
                }
                mismatchTags.setPrc(holder.getTag_Price());
                mismatchTags.setQty(holder.getQty());
                mismatchTags.setWt(holder.getGross_Wt());
                mismatchTags.setAl(holder.getLocation_Name());
                missing_qty = missing_qty + holder.getQty();
                // Items without a stored remark get an empty string rather than null.
                if (remark_map.containsKey(holder.getItem_Code())) {
                    String temp_qty = remark_map.get(holder.getItem_Code());
                    mismatchTags.setRms(temp_qty);
                } else {
                    mismatchTags.setRms("");
                }
                missing_tags_csv.add(mismatchTags);
            }


            int mismatch_qty = 0;
            // Mismatch rows carry the zone but never a remark.
            for (CloudHolder holder : missmatch_tags) {
                MismatchTags mismatchTags = new MismatchTags();
                mismatchTags.setIc(holder.getItem_Code());
                if (holder.getCategory() != null) {
                    mismatchTags.setCat(holder.getCategory());
                }
                if (holder.getItem_Description() != null) {
                    mismatchTags.setDsc(holder.getItem_Description());
                }
                mismatchTags.setPrc(holder.getTag_Price());
                mismatchTags.setQty(holder.getQty());
                mismatch_qty = mismatch_qty + holder.getQty();

                mismatchTags.setWt(holder.getGross_Wt());
                mismatchTags.setZone(holder.getZone());
                mismatchTags.setAl(holder.getLocation_Name());
                missmatch_tags_csv.add(mismatchTags);
            }

            // These overwrite the counts read from preferences above. They hold summed item
            // quantities, not row counts. Example: two missing rows with qty 1 and 3 give 4.
            details.setMismatch(mismatch_qty);
            details.setMissing(missing_qty);
            // Found items are always sent as an empty list.
            details.setFoundItems(new ArrayList<>());
            details.setMissingItems(missing_tags_csv);
            details.setMismatchItems(missmatch_tags_csv);
            details.setExtraItems(extra_tags);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // This request is sent even if building the details failed above, so a partly filled
        // report can still go out. The stock load location's spaces become "%20" before it is used
        // in the call.
        apiCall.stockCheckReport(details.getStock_load_location().replaceAll(" ", "%20"), details).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> responseBodyResponse) {
                Log.e("TAG", "onResponse: " + responseBodyResponse.code() + responseBodyResponse.body());
                spotAlertDialog.dismiss();
                // Touch input is re-enabled on every outcome, so the screen is never left locked
                // after the call.
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The server may answer "success" or "true", in any case. Either one refreshes the
                // count and opens the save dialog.
                if (responseBodyResponse.body() != null && responseBodyResponse.body().equalsIgnoreCase("success")) {
                    getStockCheckCount();
                    displayAlertDialog(scannedCount, defined_location_count, extra_scanned_zone_count_current);
                } else if (responseBodyResponse.body() != null && responseBodyResponse.body().equalsIgnoreCase("true")) {
                    getStockCheckCount();
                    displayAlertDialog(scannedCount, defined_location_count, extra_scanned_zone_count_current);
                } else {
                    // On any other reply the stored file name is cleared, and the user is asked to
                    // retry.
                    stock_filename = null;
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText("Save Failed").setContentText("please try again!").setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                            }).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stock_filename = null;
                spotAlertDialog.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText("Save Failed").setContentText("please try again!").setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                        }).show();
                // The count is refreshed even when the save fails, which also triggers the ERP
                // upload if it is enabled.
                getStockCheckCount();
            }
        });

    }

    public void getStockCheckCount() {
        apiCall.getStockCount(prefUtils.getUserName(context)).enqueue(new Callback<StockCountResponseModel>() {
            @Override
            public void onResponse(Call<StockCountResponseModel> call, Response<StockCountResponseModel> response) {
                if (response.body() != null) {
                    prefUtils.putStockCheckCount(context, response.body().getCount());
                    // A max count below 1 is stored as 100000, which leaves the limit effectively
                    // open.
                    if (response.body().getMaxcount() < 1) {
                        prefUtils.putMaxStockCheckCount(context, 100000);
                    } else {
                        prefUtils.putMaxStockCheckCount(context, response.body().getMaxcount());
                    }
                }

                // The ERP upload runs after the count call whether that call succeeds or fails. It
                // runs only for ERP stock with backup enabled.
                if (PrefUtils.getStockLoadLocation(context).equalsIgnoreCase("ERP") && PrefUtils.getErpBackUp(context)) {
                    callErpScanUpload();
                }
            }

            @Override
            public void onFailure(Call<StockCountResponseModel> call, Throwable t) {
                if (PrefUtils.getStockLoadLocation(context).equalsIgnoreCase("ERP") && PrefUtils.getErpBackUp(context)) {
                    callErpScanUpload();
                }
            }
        });
    }

    /**
     * Sends the scanned tag keys to the ERP endpoint. Each key has its first matching start prefix
     * removed, and anything from "?" onward is cut off. Example: prefix "AB" and key "AB123?x"
     * gives "123".
     */
    private void callErpScanUpload() {
        String url = PrefUtils.getConnectionString(context) + "/api/TagitIce/SaveStockReport";
        // Works on a snapshot of the keys, so tags scanned during the upload are not included.
        List<String> keyList = new ArrayList<>(scan_tags.keySet());
        for (int i = 0; i < keyList.size(); i++) {

            for (String prefix : startPrefixList) {
                // In this mode prefixes are never stripped, only the "?" suffix. The loop stops
                // after the first prefix, so an empty prefix list leaves keys untouched.
                if (clientuidM2) {
                    if (keyList.get(i).contains("?")) {
                        keyList.set(i, keyList.get(i).substring(0, keyList.get(i).indexOf("?")));
                    } else {
                        keyList.set(i, keyList.get(i));
                    }
                    break;
                } else if (keyList.get(i).startsWith(prefix)) {
                    keyList.set(i, keyList.get(i).substring(prefix.length()));
                    if (keyList.get(i).contains("?")) {
                        keyList.set(i, keyList.get(i).substring(0, keyList.get(i).indexOf("?")));
                    } else {
                        keyList.set(i, keyList.get(i));
                    }
                    break;
                }

            }
        }
        // The reply is ignored, and a failed upload is not retried.
        apiCall.uploadScannedTagsToErp(url, keyList).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Asks for a file name after a successful save. The name is prefilled from the selected
     * location, and Save is blocked until the name passes validation.
     */
    public void displayAlertDialog(int scannedCount,int defined_location_count,int extra_scanned_zone_count_current){
        systemDatefilename = "_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date())+".csv";
        systemSRDatefilename = "_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date())+".txt";
        systemStockDatefilename = "_StockFile_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date())+".txt";
        systemExcelDatefilename =  "_"+new SimpleDateFormat("yyyy_MM_dd HH-mm-ss",Locale.US).format(new Date());

        QustomDialogBuilder qustomDialogBuilderNew = new QustomDialogBuilder(context);
        View promptView = getLayoutInflater().inflate(R.layout.save_custom_dialog, null);
        qustomDialogBuilderNew.setCustomView(promptView, context);
        final EditText file_name_materialEditText = promptView.findViewById(R.id.file_name_materialEditText);
        TextView time_stamp_name = promptView.findViewById(R.id.time_stamp_name);
        // Strips the listed punctuation, hyphens included, from the location before it is
        // suggested as the file name.
        String location_name = location_spinner.getSelectedItem().toString().replaceAll("[-+^().|/!@#$%&*=:;<>?{},]*", "");
        file_name_materialEditText.setText(location_name);
        if (location_name.contains("-")) {
            location_name = location_name.replaceAll("-", " ");
        }
        file_name_materialEditText.setEnabled(PrefUtils.getEditFilename(getActivity()));
        // One-element array so the watcher and the button lambdas can share the validity flag.
        final boolean[] f_name = new boolean[1];
        file_name_materialEditText.addTextChangedListener(new TextWatcher() {
           @Override
           public void afterTextChanged(Editable s) {
               String f_ = s.toString();
               if (f_.length() > 0) {
                    // Backslash and pipe are rejected before the pattern runs, because the
                    // pattern's class would accept a literal "|".
                    if(f_.contains("\\") || f_.contains("|")) {
                        f_name[0] = false;
                    } else {
                        // Optional leading dots, then one word character, then word characters,
                        // spaces or hyphens. Example: "Shop 1-A" passes and "Shop#1" fails.
                        f_name[0] = Pattern.matches("[.]*\\w[\\w| -]*", f_);
                    }
                    if (f_name[0]) {
                        file_name_materialEditText.setError(null);
                    } else {
                        file_name_materialEditText.setError(getString(R.string.s_the_file_name_should_not_have_special_char));
                    }
                } else {
                    file_name_materialEditText.setError(null);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        final String finalLocation_name = location_name;
        // Setting the text again after the watcher is attached validates the prefilled name.
        // Without this the flag stays false and Save rejects the suggestion.
        file_name_materialEditText.setText(finalLocation_name);
        qustomDialogBuilderNew.setTitleColor(getResources().getColor(R.color.colorPrimary))
                .setDividerColor(getResources().getColor(R.color.colorPrimary))
                .setTitle(getString(R.string.t_save_stockcheck_report));
        qustomDialogBuilderNew.setMessage(getString(R.string.s_the_report_will_be_saved_as_timestamped) + "'/Tagit Ice Advance/'\n");
        // The preview shows the .xls form of the timestamped name.
        time_stamp_name.setText(systemDatefilename.replace(".csv", ".xls"));


        qustomDialogBuilderNew.setCancelable(true);

        file_name_materialEditText.requestFocus();
        // Cancelling also clears the stored client name, mobile number and email.
        qustomDialogBuilderNew.setNegativeButton(getString(R.string.button_cancel), (dialogInterface, i) -> {
            UserUtils.hideKeyboard(context);
            prefUtils.putClientName(context,"");
            prefUtils.putMobileNumber(context,"");
            prefUtils.putQuottEmail(context,"");
        });
        qustomDialogBuilderNew.setPositiveButton(getString(R.string.save), (dialogInterface, i) -> {
            // An invalid name gives an error, and an empty name gives a warning. Neither one
            // closes the flow with a save.
            if (!f_name[0]) {
                if (file_name_materialEditText.getText().toString().length() > 0) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.s_file_could_not_be_saved))
                            .setContentText(getString(R.string.s_file_name_should_not_have_sp_chars))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_no_filename))
                            .setContentText(getString(R.string.s_please_enter_filename))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            } else {
                if (file_name_materialEditText.getText().toString().length() != 0) {
                    pbLoading.setVisibility(View.VISIBLE);
                    // Blocks touch while the save runs. The worker thread re-enables it.
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    UserUtils.hideKeyboard(context);

                    // Finishes the save off the UI thread, then releases the screen again
                    Thread thread;
                    stock_filename = null;
                    thread = new SaveStockReportThread(StockCheckFragmentNew.this, file_name_materialEditText,
                            scannedCount, defined_location_count, extra_scanned_zone_count_current);


                    thread.start();

                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_no_filename))
                            .setContentText(getString(R.string.s_please_enter_filename))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            }

        });


        final AlertDialog alertD = qustomDialogBuilderNew.create();
        // Opens the keyboard with the dialog so the focused name field can be edited at once.
        alertD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertD.show();
    }

    /**
     * Writes a comma-separated stock report to the app's external files dir under "Tagit Ice
     * Advance/Stock Check", named str followed by systemDatefilename. Rows come in the order
     * found, missing, then extra and mismatch when enabled.
     */
    public void SaveToExcelStockReportWithMap(String str, int n, int n2, int n3) {
        try {
            FileWriter fileWriter;
            foldername = "Tagit Ice Advance";
            String absolutePath = context.getExternalFilesDir(foldername).getAbsolutePath();
            String string2 = str + systemDatefilename;
            this.fileName = string2;
            this.stock_tagDirectory = new File(absolutePath + File.separator + "Stock Check" + File.separator);
            stock_tagDirectory.mkdirs();
            fileWriter = null;
            try {
                // Passing false truncates any existing file of the same name instead of appending.
                fileWriter = new FileWriter(new File(this.stock_tagDirectory, File.separator + this.fileName), false);
                fileWriter.append("Stock Menu");
                fileWriter.append(",");
                // Header cells must stay in the same order as the optional cells in every row
                // block below; adding, removing or moving a column means changing the header and
                // all four row blocks together.
                List<String> stringArrayList = new ArrayList<>();

                if (prefUtils.getSerialNoCheck(context))
                    stringArrayList.add(prefUtils.getSerialNo(context));
                if (prefUtils.getDescriptionCheck(context))
                    stringArrayList.add(prefUtils.getEdiDescription(context));
                if (prefUtils.getCategoryCheck(context))
                    stringArrayList.add(prefUtils.getEditCategory(context));
                if (prefUtils.getqtyCheck(context))
                    stringArrayList.add(prefUtils.getEditQuantity(context));
                if (prefUtils.getpriceCheck(context))
                    stringArrayList.add(prefUtils.getEditPrice(context));
                if (prefUtils.getgrwtCheck(context))
                    stringArrayList.add(prefUtils.getEditGrossWeight(context));
                if (prefUtils.getnetwtCheck(context))
                    stringArrayList.add(prefUtils.getEditNetWeight(context));
                if (prefUtils.getdiawtCheck(context))
                    stringArrayList.add(prefUtils.getEditDiaWeight(context));
                if (prefUtils.getstwtCheck(context))
                    stringArrayList.add(prefUtils.getEditStWeight(context));
                if (prefUtils.getgowtCheck(context))
                    stringArrayList.add(prefUtils.getEditGoldWeight(context));
                if (prefUtils.getitemtypeCheck(context))
                    stringArrayList.add(prefUtils.getEditName(context));
                if (prefUtils.getzoneCheck(context))
                    stringArrayList.add(prefUtils.getZone(context));
                if (prefUtils.getlocCheck(context))
                    stringArrayList.add(prefUtils.getEditLocation(context));
                if (prefUtils.getsclocCheck(context))
                    stringArrayList.add(prefUtils.getScannedLoc(context));
                if (prefUtils.getprlocCheck(context))
                    stringArrayList.add(prefUtils.getProcessedLoc(context));
                stringArrayList.add("Remarks");

                // Every cell, header or data, is followed by a comma, so each line ends with a
                // trailing comma.
                for (int instanceEN = 0; instanceEN < stringArrayList.size(); ++instanceEN) {
                    fileWriter.append((CharSequence) stringArrayList.get(instanceEN));
                    fileWriter.append(",");
                }
                fileWriter.append("\n");

                // Sorts the shared static list in place, highest index first, so other readers of
                // found_tags see this order afterwards.
                Collections.sort(found_tags, new Comparator<CloudHolder>() {
                    @Override
                    public int compare(CloudHolder p1, CloudHolder p2) {
                        return p2.getIndex() - p1.getIndex();
                    }
                });

                // The first cell of each row is its status label, under the "Stock Menu" header.
                Iterator<CloudHolder> iterator2 = found_tags.iterator();
                while (iterator2.hasNext()) {
                    CloudHolder productData = iterator2.next();
                    fileWriter.append("found");
                    fileWriter.append(",");
                    if (prefUtils.getSerialNoCheck(context)) {
                        fileWriter.append(productData.getItem_Code());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getDescriptionCheck(context)) {
                        fileWriter.append(productData.getItem_Description());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getCategoryCheck(context)) {
                        fileWriter.append(productData.getCategory());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getqtyCheck(context)) {
                        fileWriter.append("" + productData.getQty());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getpriceCheck(context)) {
                        fileWriter.append("" + productData.getTag_Price());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgrwtCheck(context)) {
                        fileWriter.append("" + productData.getGross_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getnetwtCheck(context)) {
                        fileWriter.append("" + productData.getNet_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getdiawtCheck(context)) {
                        fileWriter.append("" + productData.getDia_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getstwtCheck(context)) {
                        fileWriter.append("" + productData.getSt_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgowtCheck(context)) {
                        fileWriter.append("" + productData.getGold_Oth_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getitemtypeCheck(context)) {
                        fileWriter.append("" + productData.getItemType_Name());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getzoneCheck(context)) {
                        // Concatenating with "" turns a missing map entry into the text "null"
                        // rather than an empty cell.
                        fileWriter.append("" + remark_scan_tags.get(productData.getItem_Code()));
                        fileWriter.append(",");
                    }
                    if (prefUtils.getlocCheck(context)) {
                        // A null location is written as an empty cell so the text "null" does not
                        // appear.
                        if (productData.getLocation_Name() != null) {
                            fileWriter.append("" + productData.getLocation_Name());
                        } else {
                            fileWriter.append("");
                        }
                        fileWriter.append(",");
                    }

                    if (prefUtils.getsclocCheck(context)) {
                        // An empty scanned location is shown as "All".
                        if (locMap.get(productData.getItem_Code()).equals("")) {
                            fileWriter.append("All");
                        } else {
                            fileWriter.append("" + locMap.get(productData.getItem_Code()));
                        }
                        fileWriter.append(",");
                    }
                    if (prefUtils.getprlocCheck(context)) {
                        // The spinner's current selection is written on every row, so all rows
                        // share one processed location.
                        fileWriter.append("" + location_spinner.getSelectedItem().toString());
                        fileWriter.append(",");
                    }

                    // A manually moved tag fills two cells, for example a qty of 2 gives
                    // "2-item(s) moved manually" and then its reason; otherwise one empty cell is
                    // written. Any exception while reading the move record also yields one empty
                    // cell, so the line still ends.
                    try {
                        if (found_moved_tgs.containsKey(productData.getItem_Code())) {
                            fileWriter.append("" + found_moved_tgs.get(productData.getItem_Code()).getQty() + "-item(s) moved manually");
                            fileWriter.append(",");
                            fileWriter.append("" + found_moved_tgs.get(productData.getItem_Code()).getReason());
                            fileWriter.append(",");
                        } else
                            fileWriter.append(",");

                    } catch (Exception exception4) {
                        fileWriter.append(",");
                    }
                    fileWriter.append("\n");
                }
                // Remarks for missing items are stored as JSON keyed by item code. Gson parses
                // into a raw HashMap, and this map also supplies remarks for extra rows.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (prefUtils.getMissingRemarks(context) != null) {
                    hashMap.putAll(gson.fromJson(prefUtils.getMissingRemarks(context), HashMap.class));
                }

                Iterator<CloudHolder> iterator3 = missing_tags.iterator();
                while (iterator3.hasNext()) {
                    CloudHolder productData;
                    productData = iterator3.next();
                    // Missing rows leave zone and scanned-location cells empty, and end with the
                    // stored remark instead of move details.
                    fileWriter.append("missing");
                    fileWriter.append(",");
                    if (prefUtils.getSerialNoCheck(context)) {
                        fileWriter.append(productData.getItem_Code());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getDescriptionCheck(context)) {
                        fileWriter.append(productData.getItem_Description());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getCategoryCheck(context)) {
                        fileWriter.append(productData.getCategory());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getqtyCheck(context)) {
                        fileWriter.append("" + productData.getQty());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getpriceCheck(context)) {
                        fileWriter.append("" + productData.getTag_Price());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgrwtCheck(context)) {
                        fileWriter.append("" + productData.getGross_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getnetwtCheck(context)) {
                        fileWriter.append("" + productData.getNet_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getdiawtCheck(context)) {
                        fileWriter.append("" + productData.getDia_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getstwtCheck(context)) {
                        fileWriter.append("" + productData.getSt_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getgowtCheck(context)) {
                        fileWriter.append("" + productData.getGold_Oth_Wt());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getitemtypeCheck(context)) {
                        fileWriter.append("" + productData.getItemType_Name());
                        fileWriter.append(",");
                    }
                    if (prefUtils.getzoneCheck(context)) {
                        fileWriter.append("");
                        fileWriter.append(",");
                    }
                    if (prefUtils.getlocCheck(context)) {
                        if (productData.getLocation_Name() != null) {
                            fileWriter.append("" + productData.getLocation_Name());
                        } else {
                            fileWriter.append("");
                        }
                        fileWriter.append(",");
                    }
                    if (prefUtils.getsclocCheck(context)) {
                        fileWriter.append(",");
                    }
                    if (prefUtils.getprlocCheck(context)) {
                        fileWriter.append("" + location_spinner.getSelectedItem().toString());
                        fileWriter.append(",");
                    }
                    try {
                        if (hashMap.containsKey(productData.getItem_Code())) {
                            // A value that is not a string fails the CharSequence cast; the catch
                            // turns that into an empty cell.
                            fileWriter.append((CharSequence) hashMap.get((Object) productData.getItem_Code()));
                        } else {
                            fileWriter.append("");
                        }
                    } catch (Exception exception5) {
                        fileWriter.append("");
                    }
                    fileWriter.append(",");
                    fileWriter.append("\n");
                }
                // Both the extra and mismatch sections are written only when this flag is set;
                // mismatch rows additionally need getMismatchStatus.
                if (IceAdvance.isExtraMismatch) {
                    HashSet<ExtraHolder> hashSet = extra_tags;
                    int n7 = 0;
                    ArrayList<ExtraHolder> values = new ArrayList<>();
                    Iterator<ExtraHolder> iterator22 = hashSet.iterator();
                    while (iterator22.hasNext()) {
                        ExtraHolder extraHolder = iterator22.next();
                        // This is not a full sort: only a holder whose index beats every earlier
                        // one moves to the front, and the rest keep the set's iteration order. For
                        // indices met as 3, 1, 5, 4 the output is 5, 3, 1, 4.
                        if (extraHolder.getIndex() > n7) {
                            n7 = extraHolder.getIndex();
                            values.add(0, extraHolder);
                            continue;
                        }
                        values.add(extraHolder);
                    }
                    // Extra rows have values only for code, description, qty, gross weight, zone,
                    // scanned and processed location. Every other enabled column still gets an
                    // empty cell so the later values stay under their headers.
                    for (ExtraHolder extraHolder : values) {
                        fileWriter.append("extra");
                        fileWriter.append(",");
                        if (prefUtils.getSerialNoCheck(context)) {
                            fileWriter.append(extraHolder.getItemCode());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getDescriptionCheck(context)) {
                            fileWriter.append(extraHolder.getItem_Description());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getCategoryCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getqtyCheck(context)) {
                            fileWriter.append("" + extraHolder.getQty());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getpriceCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getgrwtCheck(context)) {
                            fileWriter.append("" + extraHolder.getGross_Wt());
                            fileWriter.append(",");
                        }
                        if (prefUtils.getnetwtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getdiawtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getstwtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getgowtCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getitemtypeCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getzoneCheck(context)) {
                            fileWriter.append("" + remark_scan_tags.get(extraHolder.getItemCode()));
                            fileWriter.append(",");
                        }
                        if (prefUtils.getlocCheck(context)) {
                            fileWriter.append(",");
                        }
                        if (prefUtils.getsclocCheck(context)) {
                            if (locMap.get(extraHolder.getItemCode()).equals("")) {
                                fileWriter.append("All");
                            } else {
                                fileWriter.append("" + locMap.get(extraHolder.getItemCode()));
                            }
                            fileWriter.append(",");
                        }
                        if (prefUtils.getprlocCheck(context)) {
                            fileWriter.append("" + location_spinner.getSelectedItem().toString());
                            fileWriter.append(",");
                        }

                        try {
                            if (hashMap.containsKey(extraHolder.getItemCode())) {
                                fileWriter.append((CharSequence) hashMap.get((Object) extraHolder.getItemCode()));
                            } else {
                                fileWriter.append("");
                            }
                        } catch (Exception exception7) {
                            fileWriter.append("");
                        }
                        fileWriter.append(",");
                        fileWriter.append("\n");
                    }

                    // The list is reordered even when the mismatch rows below are not written.
                    Collections.sort(missmatch_tags, (p1, p2) -> p2.getIndex() - p1.getIndex());

                    if (PrefUtils.getMismatchStatus(context)) {
                        for (CloudHolder productData : missmatch_tags) {
                            fileWriter.append("mismatch");
                            fileWriter.append(",");
                            if (prefUtils.getSerialNoCheck(context)) {
                                fileWriter.append(productData.getItem_Code());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getDescriptionCheck(context)) {
                                fileWriter.append(productData.getItem_Description());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getCategoryCheck(context)) {
                                fileWriter.append(productData.getCategory());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getqtyCheck(context)) {
                                fileWriter.append("" + productData.getQty());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getpriceCheck(context)) {
                                fileWriter.append("" + productData.getTag_Price());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getgrwtCheck(context)) {
                                fileWriter.append("" + productData.getGross_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getnetwtCheck(context)) {
                                fileWriter.append("" + productData.getNet_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getdiawtCheck(context)) {
                                fileWriter.append("" + productData.getDia_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getstwtCheck(context)) {
                                fileWriter.append("" + productData.getSt_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getgowtCheck(context)) {
                                fileWriter.append("" + productData.getGold_Oth_Wt());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getitemtypeCheck(context)) {
                                fileWriter.append("" + productData.getItemType_Name());
                                fileWriter.append(",");
                            }
                            if (prefUtils.getzoneCheck(context)) {
                                fileWriter.append("" + remark_scan_tags.get(productData.getItem_Code()));
                                fileWriter.append(",");
                            }
                            if (prefUtils.getlocCheck(context)) {
                                if (productData.getLocation_Name() != null) {
                                    fileWriter.append("" + productData.getLocation_Name());
                                } else {
                                    fileWriter.append("");
                                }
                                fileWriter.append(",");
                            }
                            if (prefUtils.getsclocCheck(context)) {
                                if (locMap.get(productData.getItem_Code()).equals("")) {
                                    fileWriter.append("All");
                                } else {
                                    fileWriter.append("" + locMap.get(productData.getItem_Code()));
                                }
                                fileWriter.append(",");
                            }
                            if (prefUtils.getprlocCheck(context)) {
                                fileWriter.append("" + location_spinner.getSelectedItem().toString());
                                fileWriter.append(",");
                            }

                            // Same two-cell layout for moved tags as in the found rows, taken from
                            // mismatch_moved_tgs.
                            try {
                                if (mismatch_moved_tgs.containsKey(productData.getItem_Code())) {
                                    fileWriter.append("" + mismatch_moved_tgs.get(productData.getItem_Code()).getQty() + "-item(s) moved manually");
                                    fileWriter.append(",");
                                    fileWriter.append("" + mismatch_moved_tgs.get(productData.getItem_Code()).getReason());
                                    fileWriter.append(",");
                                } else
                                    fileWriter.append(",");

                            } catch (Exception exception4) {
                            }

                            fileWriter.append("\n");
                        }
                    }
                }
            } catch (Exception exception8) {
                exception8.printStackTrace();
            } finally {
                // Flushing and closing here means rows already appended reach the file even when
                // writing stopped on an exception.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException iOException3) {
                        iOException3.printStackTrace();
                    }
                }
            }

            // Built after the writer is closed, so the path handed to SingleMediaScanner and shown
            // in the toast refers to the closed file.
            stock_filename = stock_tagDirectory + File.separator + fileName;
            new SingleMediaScanner(context, new File(stock_filename));

            // A Toast has to be shown from the UI thread; posting it there lets this method run on
            // a worker thread.
            getActivity().runOnUiThread(() -> Toast.makeText(context, "Saved in " + stock_tagDirectory + File.separator + fileName, Toast.LENGTH_SHORT).show());
        } catch (Throwable thrown) {
            throw new RuntimeException(thrown);
        }
    }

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
                Font smallFont = hwb.createFont();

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
                    int pictureIdx2 = hwb.addPicture(bytes2, Workbook.PICTURE_TYPE_JPEG);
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
            throw new RuntimeException(th);
        }
    }

    public void playTone(){
        try {
            if (generator == null) {
                generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            }
            // The 200 ms release below matches this tone length, so the generator is freed only
            // after the tone ends.
            generator.startTone(93, 200);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (generator != null) {
                    generator.release();
                    // Nulling the field makes the next call create a fresh generator.
                    generator = null;
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readTPSTags(String readTagFromBuffer) {
        // With filtering on, the raw buffer is decoded first, and a null result is dropped.
        if (filterWhileScanning) {
            readTagFromBuffer = decodeInventory(readTagFromBuffer, 0);
        }
        String finalReadTagFromBuffer = readTagFromBuffer;
        if (finalReadTagFromBuffer != null)
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> readTags(finalReadTagFromBuffer));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == OPEN_FOLDER_REQUEST_CODE && resultData != null) {
            Uri treeUri = resultData.getData();
            if (treeUri != null) {
                // The picked tree URI is saved before the permission is taken; a null URI returns
                // without dismissing the sync dialog.
                prefUtils.putDownloadTreeUri(getActivity(), treeUri.toString());
            } else {
                return;
            }
            // Taking the persistable read grant keeps access to the folder after the app restarts.
            Objects.requireNonNull(getActivity()).getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            DocumentFile pickedFolderDir = DocumentFile.fromTreeUri(getActivity(), treeUri);

            @SuppressLint("RestrictedApi") File folder_path = new File(pickedFolderDir.getUri().getPath());
            Log.e(TAG, "onActivityResult: " + folder_path.getPath());
            spotAlertSyncSrd.dismiss();
            final FragmentActivity activity = getActivity();
            // Collect the sync files from the picked folder, then import them
            Thread thread = new Thread(() -> {
                for (DocumentFile fXmlFile : pickedFolderDir.listFiles()) {
                    // Only these five file names are collected, compared case-insensitively; other
                    // files are only logged.
                    if (fXmlFile.getName().equalsIgnoreCase("SRD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("MRD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("MMD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("HRD.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    if (fXmlFile.getName().equalsIgnoreCase("UND.txt")) {
                        folderlist_download.add(fXmlFile);
                    }
                    Log.e("TAG", "onActivityResult: " + fXmlFile.getName());
                }
                // The import starts only after the whole folder has been scanned, using the
                // location, the zone text and the category.
                readSRDAndroidQ(activity, StockCheckFragmentNew.location_name, etZone.getText().toString(), StockCheckFragmentNew.cat_name);
            });
            thread.start();
        }
    }

    @Override
    public void onDestroyView(){
        // The two timers repost themselves every second; onCreateView starts them again.
        handlerTimer.removeCallbacks(timerRunnable);
        handlerTotalTimer.removeCallbacks(totalTimerRunnable);
        super.onDestroyView();
    }

    /*
     * ASYNC TASKS
     * */

    // AsyncTask to send files through bluetooth
    private class SendViaBluetooth extends AsyncTask<String, Void, String> {
        private boolean srdcreated = false;

        SendViaBluetooth() {
        }

        @Override
        protected String doInBackground(String... params) {


            foldername = "Tagit Ice Advance";
            // Files go to the app-specific external folder, so no storage permission is needed.
            String path = context.getExternalFilesDir(foldername).getAbsolutePath();
            stock_tagDirectory = new File(path + File.separator + "Stock Check" + File.separator);
            stock_tagDirectory.mkdirs();

            FileWriter und = null, mrd = null, mmd = null, srd = null, hrd = null;
            try {
                // Each writer opens with append false, so every send truncates and rewrites all
                // five files.
                srd = new FileWriter(new File(stock_tagDirectory, File.separator + "SRD" + ".txt"), false);
                mmd = new FileWriter(new File(stock_tagDirectory, File.separator + "MMD" + ".txt"), false);
                mrd = new FileWriter(new File(stock_tagDirectory, File.separator + "MRD" + ".txt"), false);
                und = new FileWriter(new File(stock_tagDirectory, File.separator + "UND" + ".txt"), false);
                hrd = new FileWriter(new File(stock_tagDirectory, File.separator + "HRD" + ".txt"), false);

                // The moved list is copied into a new map before it is serialized into MMD.
                HashMap<String, ManualMoveHolder> finalMap =
                        new HashMap<>(ValueDAO.getInstance().getMovedList());

                srdbt_filename = stock_tagDirectory + File.separator + "SRD.txt";
                mmdbt_filename = stock_tagDirectory + File.separator + "MMD.txt";

                srd.append(gson.toJson(scan_tags));
                mmd.append(gson.toJson(finalMap));

                // MRD is still created empty when there are no missing remarks, but its path is
                // only set, scanned and shared when remarks exist.
                if (prefUtils.getMissingRemarks(context) != null) {
                    mrdbt_filename = stock_tagDirectory + File.separator + "MRD.txt";
                    mrd.append(prefUtils.getMissingRemarks(context));
                }
                undbt_filename = stock_tagDirectory + File.separator + "UND.txt";
                UNDHolder undArray = new UNDHolder();
                undArray.setTimeTaken(String.valueOf(PrefUtils.getTimeDiff(context)));
                undArray.setUserName(prefUtils.getUserName(context));
                undArray.setTotalTime(String.valueOf(PrefUtils.getTotalTimeDiff(context)));
                und.append(gson.toJson(undArray));
                hrdbt_filename = stock_tagDirectory + File.separator + "HRD.txt";
                hrd.append(gson.toJson(hexNdecodeMapStockCheck));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each writer is flushed and closed on its own null check, so a failure while
                // opening a later file still closes the earlier ones.
                try {
                    if (srd != null) {
                        srd.flush();
                        srd.close();
                    }
                    if (mmd != null) {
                        mmd.flush();
                        mmd.close();
                    }
                    if (mrd != null) {
                        mrd.flush();
                        mrd.close();
                    }
                    if (und != null) {
                        und.flush();
                        und.close();
                    }
                    if (hrd != null) {
                        hrd.flush();
                        hrd.close();
                    }
                } catch (IOException ioEx) {
                    getActivity().runOnUiThread(() -> {
                        pbLoading.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    });
                    ioEx.printStackTrace();
                } catch (Exception ex) {
                    ex.getMessage();
                } finally {
                    // The loading bar and touch block are always lifted here, after the writers
                    // are closed.
                    getActivity().runOnUiThread(() -> {
                        pbLoading.setVisibility(View.GONE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    });
                }
            }
            srdcreated = true;

            // Scanning the written files makes them visible to other apps and to USB file
            // browsing.
            new SingleMediaScanner(context, new File(srdbt_filename));
            new SingleMediaScanner(context, new File(mmdbt_filename));
            if (prefUtils.getMissingRemarks(context) != null)
                new SingleMediaScanner(context, new File(mrdbt_filename));

            new SingleMediaScanner(context, new File(undbt_filename));

            new SingleMediaScanner(context, new File(hrdbt_filename));

            return null;
        }

        @Override
        protected void onPreExecute() {
            srdcreated = false;
            pbLoading.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {
            pbLoading.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // srdcreated is set once the write block ends, even if writing threw, so this shares
            // whatever the files hold at that point.
            if (srdcreated) {
                ArrayList<Uri> uris = new ArrayList<>();
                final ArrayList<Uri> contentUris = new ArrayList<>();
                uris.add(Uri.parse("file:///" + srdbt_filename));
                uris.add(Uri.parse("file:///" + mmdbt_filename));
                // This check must match the one used when writing, or a missing MRD path is shared
                // or a written one is left out.
                if (prefUtils.getMissingRemarks(context) != null)
                    uris.add(Uri.parse("file:///" + mrdbt_filename));
                uris.add(Uri.parse("file:///" + undbt_filename));
                uris.add(Uri.parse("file:///" + hrdbt_filename));
                Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);

                for (int i = 0; i < uris.size(); i++) {
                    String filePath = uris.get(i).getPath();
                    File file = new File(filePath);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.solravia.iceadvance.provider", file);
                    contentUris.add(contentUri);
                    // Every activity that resolves the send intent gets read and write access to
                    // each content URI, so whichever one is picked can open the files.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
                it.setType("message/rfc822");
                // Restricting the package means the chooser only offers the system Bluetooth app.
                it.setPackage("com.android.bluetooth");
                startActivity(Intent.createChooser(it, "Share file"));
            }
        }
    }
}

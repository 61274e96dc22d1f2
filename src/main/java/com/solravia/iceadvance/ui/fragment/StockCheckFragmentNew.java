package com.solravia.iceadvance.ui.fragment;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.DocumentHolder;
import com.solravia.iceadvance.holders.ExtraERPResponseModel;
import com.solravia.iceadvance.holders.ExtraHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.holders.ManualMoveHolder;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.util.CircularProgressBar;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.cloning.Cloner;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Most scan and result state is static, so it is shared by every instance and outlives the
 * fragment's view. Whatever populates it must also clear it between stock checks.
 */
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {

    public static final String TAG = StockCheckFragmentNew.class.getCanonicalName();
    public static String location_name = "";
    public static String cat_name;
    public static int index = 0;
    public static ConcurrentHashMap<String, String> hexNdecodeMapStockCheck = new ConcurrentHashMap();
    public static int cloud_total_size = 0;
    public static LinkedHashMap<String, LocationQtyHolder> cloud_data_map = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> remark_scan_tags = new LinkedHashMap<>();
    public static ConcurrentHashMap<String, Integer> temp_extra = new ConcurrentHashMap<>();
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
    public static LinkedHashMap<String, Integer> found_tags_map = new LinkedHashMap<>();
    public static LinkedHashMap<String, LocationQtyHolder> missing_tags_map = new LinkedHashMap<>();
    public static ConcurrentHashMap<String, Integer> extra_tags_map = new ConcurrentHashMap<>();
    public static HashMap<String, Integer> extra_tags_map_copy = new HashMap<>();
    public static LinkedHashMap<String, LocationQtyHolder> process_cloud_data_map = new LinkedHashMap<>();
    public static LinkedHashMap<String, String> dateMap = new LinkedHashMap<>();
    /**
     * Declared as HashMap but built as LinkedHashMap, so iteration follows insertion order.
     */
    public static HashMap<String, String> locMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> indexMap = new LinkedHashMap<>();
    public static HashMap<String, ManualMoveHolder> found_moved_tgs = new HashMap<>();
    public static HashMap<String, ManualMoveHolder> mismatch_moved_tgs = new HashMap<>();
    public static ConcurrentHashMap<String, Integer> scan_list = new ConcurrentHashMap<>();
    public static String sca_msg = "";
    public static String sc = "";
    public static MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    public static TagitEncrypt tagitEncrypt = new TagitEncrypt();
    public static TEncrypt tEncrypt = new TEncrypt();
    public static String menu_name = "";
    public static long endScanTime;
    public static long diffScanTime;
    public static long strtstdt, endstdt;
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
    private static ScheduledExecutorService scheduler;
    private static String startPrefix = "";
    private static boolean isMultiple = true;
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
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap = new HashMap<>();
    private HashMap<String, Integer> quotation_tags_string = new HashMap<>();
    private Handler handlerTotalTimer = new Handler();
    private boolean isProcessPressed = false;
    private ArrayList<DocumentFile> folderlist_download = new ArrayList<>();
    private File stock_tagDirectory;
    private int scan_index = 0;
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
    private boolean clientuidM2, clientuidK;
    public static final int OPEN_FOLDER_REQUEST_CODE = 2;
    FloatingActionButton fabSrd;

    /**
     * Each fragment instance creates its own pool of five threads.
     */
    private ScheduledExecutorService scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);
    private String foldername, zone = "";
    EditText etZone;
    private int report_batch_no;
    HashMap<String, HashSet<String>> savedLocationZoneMap = new HashMap();

    private ArrayList<ExtraERPResponseModel> extraERPResponseModels = new ArrayList<>();

    /**
     * Tag reads arrive here as message code 2; every other code is ignored. Exceptions are caught
     * and printed so a failed read does not escape into the looper.
     */
    private final WeakHandler<StockCheckFragmentNew> mGenericModelHandler = new WeakHandler<StockCheckFragmentNew>(this) {

        @Override
        public void handleMessage(Message msg, StockCheckFragmentNew act) {
            try {
                switch (msg.what) {

                    case 2:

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
}

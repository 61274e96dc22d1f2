package com.solravia.iceadvance.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.DocumentException;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.ExtraERPResponseModel;
import com.solravia.iceadvance.holders.StockHolder;
import com.solravia.iceadvance.interfaces.OnKeyDownUHFInterface;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseFragment;
import com.solravia.iceadvance.ui.activity.ExtraTabsActivity;
import com.solravia.iceadvance.ui.activity.FoundTabsActivity;
import com.solravia.iceadvance.ui.activity.MappingActivity;
import com.solravia.iceadvance.ui.activity.MismatchActivity;
import com.solravia.iceadvance.ui.activity.MissingTabsActivity;
import com.solravia.iceadvance.util.CircularProgressBar;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

// Stock check screen: counters, timers, processing and report actions.
public class StockCheckFragmentNew extends BaseFragment implements OnKeyDownUHFInterface {
    public static final String TAG;
    public static String cat_name;
    public static String location_name;
    private static String startPrefix;
    private static boolean isMultiple;
    public static ConcurrentHashMap<String, StockHolder> scan_tags;
    public static SimpleDateFormat sqlitesortformat;
    public static String sqlitedate;
    public static int index;
    public static int missing_size;
    private ImageButton btn_back_flip;
    private ImageButton btn_front_flip;
    private View cardCounter;
    private View cardDetail;
    private Spinner category_spinner;
    LinearLayout clearBtn;
    private boolean clientuidK;
    private boolean clientuidM2;
    TextView etScanCounter;
    EditText etZone;
    FloatingActionButton fabBluetoothShare;
    FloatingActionButton fabEmail;
    FloatingActionButton fabInternet;
    FloatingActionButton fabPdfMail;
    FloatingActionButton fabShare;
    FloatingActionButton fabSrd;
    private Animation fab_antiClock;
    private Animation fab_clock;
    private Animation fab_close;
    private Animation fab_open;
    CircularProgressBar foundStatus;
    private ImageView ivInfo;
    TextView last_stockfile;
    private LinearLayout llExtra;
    private LinearLayout llFound;
    private LinearLayout llMismatch;
    private LinearLayout llMissing;
    private LinearLayout ll_scan_tps;
    Spinner location_spinner;
    IceAdvance mApp;
    private InventoryModel mModel;
    private AnimatorSet mSetLeftIn;
    private AnimatorSet mSetRightOut;
    ProgressBar pbLoading;
    LinearLayout processBtn;
    FloatingActionButton saveBtn;
    private FloatingActionButton scan_tps_fab;
    private TextView scan_tps_text;
    private AlertDialog spotAlertDialog;
    private AlertDialog spotAlertDialogClearDataFromCloud;
    private AlertDialog spotAlertSyncSrd;
    private String stockExcel_filename;
    private TextView stock_count;
    private TextView stock_extra_count;
    private TextView stock_found_count;
    private TextView stock_missing_count;
    private TextView stock_missmatch_count;
    private Space tps_space;
    TextView tvClickToProcess;
    private TextView tvTimer;
    private TextView tvTotalTimer;
    private ArrayList<String> locationList = new ArrayList<>();
    private int count;
    private List<String> startPrefixList;
    private SimpleDateFormat sqlitedateformat;
    private String date_new;
    private HashMap<String, HashSet<String>> scannedLocZoneHashMap;
    private boolean isProcessPressed;
    private Boolean isOpen;
    HashMap<String, HashSet<String>> savedLocationZoneMap;
    private ArrayList<ExtraERPResponseModel> extraERPResponseModels;
    private final WeakHandler<StockCheckFragmentNew> mGenericModelHandler;
    private boolean mIsBackVisible;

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
        // which blocks touches until it finishes.
        new Handler().postDelayed(() -> new ReadLoadedData().execute(""), 500L);
        ivInfo.setOnClickListener(v -> {
            // Zone info is shown only with zone tags on and a single location selected, not "All".
            if (PrefUtils.getzoneTagSwitchStatus(context)
                    && !location_spinner.getSelectedItem().toString().equalsIgnoreCase("All")) {
                showInfoDialog(true);
            }
        });
        return view;
    }
}

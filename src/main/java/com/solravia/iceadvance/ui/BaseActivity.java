package com.solravia.iceadvance.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Consumer;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.CloudHolder;
import com.solravia.iceadvance.holders.LocationQtyHolder;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.ModelBase;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.network.APICall;
import com.solravia.iceadvance.network.RetrofitConfig;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PermissionUtil;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for the app's screens. It sets up the Retrofit API, the progress dialogs, the permission
 * helper and the folder of the stock file, and loads the ERP stock into the local tables. The
 * location callbacks are no-ops. The reader screens (Quotation, Consignment, Item lookup) share
 * their tag decoding here, and Quotation and Consignment their reader set-up, scan button, toolbar
 * and battery.
 */
public class BaseActivity extends AppCompatActivity implements LocationListener {
    /**
     * Set here rather than in onCreate: MainActivity uses it before super.onCreate.
     */
    public PrefUtils prefUtils = new PrefUtils();
    public APICall apiCall;
    public Gson gson = new Gson();
    public SpotsDialog spotAlertDialogDataFromCloud;
    public SpotsDialog spotAlertDialogsyncsrdBT;
    public boolean filterWhileScanning = false;
    public PermissionUtil permissionUtil;
    public LocationManager locationManager;
    public Location userLocation;
    /**
     * Shared by every screen: posts true each time a stock load has filled the local tables.
     */
    public static final MutableLiveData<Boolean> stockLoaded = new MutableLiveData<>();
    /**
     * Stream of Stock_File.txt while the downloaded stock is written (StockDownloadCallback).
     */
    FileOutputStream fileOut;
    ObjectOutputStream objectOut;
    /**
     * Folder of Stock_File.txt.
     */
    File sdcard;
    /**
     * The stock tab, set by the tab itself in onStart.
     */
    public StockCheckFragmentNew stockCheckFragmentNew;
    public boolean stockCheckFragmentNewVisibility;

    private static MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    private static TagitEncrypt tagitEncrypt = new TagitEncrypt();
    private static TEncrypt tEncrypt = new TEncrypt();
    /**
     * Set by readClientPrefixes, for toItemCode.
     */
    private List<String> startPrefixList;
    private boolean clientuidM2, clientuidK;
    /**
     * The TSL reads of a reader screen.
     */
    protected InventoryModel mModel;
    /**
     * Set by setUpReader and setUpReaderBar: where the decoded tags go, and the scan button and
     * toolbar views.
     */
    private Consumer<String> tagReader;
    private Button scanBtn;
    private TextView connectBt;
    private ImageView cpBattery;
    /**
     * "scan" means the scan button starts the TPS/UHF inventory; "stop" means it stops it.
     */
    private String tps_text = "scan";
    private boolean alertDialogShown = false;
    private ScheduledExecutorService scheduleTaskExecutorten;
    private ScheduledFuture<?> batteryPoll;
    private BroadcastReceiver mCommanderMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup retrofit2
        apiCall = RetrofitConfig.getClient(this).create(APICall.class);
        // permission Util
        permissionUtil = new PermissionUtil(this);
        spotAlertDialogDataFromCloud = new SpotsDialog(this, getResources().getString(R.string.w_loading_stock), R.style.SpotsDialogDefault);
        spotAlertDialogsyncsrdBT = new SpotsDialog(this, getResources().getString(R.string.w_loading), R.style.SpotsDialogDefault);
        sdcard = getExternalFilesDir(Constants.FOLDER_NAME);
    }

    @Override
    protected void onResume() {
        // is filter in scan and upload activity active
        filterWhileScanning = prefUtils.isFilterWhileScanning(this);
        super.onResume();
    }

    /**
     * A reader screen stops what startReaderUpdates set up; the next resume sets it up again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCommanderMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
        }
        if (batteryPoll != null) {
            batteryPoll.cancel(false);
        }
    }

    /**
     * A reader screen (setUpReader) shuts down the pool that polls the battery; onPause has already
     * stopped following the TSL commander's state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduleTaskExecutorten != null) {
            scheduleTaskExecutorten.shutdownNow();
        }
    }

    /**
     * Same contract as BaseFragment.containsPermission: the permissions are the stored JSON array
     * of strings.
     */
    protected boolean containsPermission(String permission) {
        ArrayList<String> permissionList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(PrefUtils.getPermission(this));
            for (int i = 0; i < array.length(); i++) {
                permissionList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return permissionList.contains(permission);
    }

    public void showErrorDialog(String title, String message) {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                .setTitleText(title)
                .setContentText(message)
                .show();
    }

    /**
     * Called for each newly recorded tag: the session's last activity moves to now.
     */
    public void resetDisconnectTimer() {
        IceAdvance.getInstance().SESSION_OUT_TIMESTAMP = new Date();
    }

    /**
     * Daily clear and load: downloads the stock from the ERP; StockDownloadCallback writes it to
     * Stock_File.txt and loads it through initialStock.
     */
    public void callAutoClearLoadImpl() {
        spotAlertDialogDataFromCloud.show();
        apiCall.loadStock(PrefUtils.getConnectionString(this) + "/api/TagitIce/GetStock").enqueue(new StockDownloadCallback(this));
    }

    /**
     * Reads the stock list from Stock_File.txt into the stock tables (stock rows, item code to
     * quantity map, locations, stock and quotation categories), records when it was loaded and
     * lets the stock tab and the observers of stockLoaded reload. Returns the rows loaded.
     */
    @SuppressWarnings("unchecked")
    public static List<CloudHolder> initialStock(BaseActivity activity) throws Exception {
        List<CloudHolder> stockList;
        try (ObjectInputStream objectIn = new ObjectInputStream(new FileInputStream(activity.sdcard + File.separator + "Stock_File.txt"))) {
            stockList = (List<CloudHolder>) objectIn.readObject();
        }

        LinkedHashMap<String, LocationQtyHolder> qtyMap = new LinkedHashMap<>();
        ArrayList<String> locations = new ArrayList<>();
        ArrayList<String> categories = new ArrayList<>();
        for (CloudHolder holder : stockList) {
            LocationQtyHolder qtyHolder = new LocationQtyHolder(holder.getLocation_Name(), holder.getQty());
            qtyHolder.setItem_Description(holder.getItem_Description());
            qtyHolder.setGross_Weight(holder.getGross_Wt());
            qtyHolder.setCategory(holder.getCategory());
            qtyHolder.setTag_Price(holder.getTag_Price());
            qtyHolder.setImg_url(holder.getImg_url());
            qtyMap.put(holder.getItem_Code(), qtyHolder);
            if (!UserUtils.isEmpty(holder.getLocation_Name()) && !locations.contains(holder.getLocation_Name())) {
                locations.add(holder.getLocation_Name());
            }
            if (!UserUtils.isEmpty(holder.getCategory()) && !holder.getCategory().equalsIgnoreCase("All")
                    && !categories.contains(holder.getCategory())) {
                categories.add(holder.getCategory());
            }
        }

        // Each insert replaces its whole table.
        ValueDAO.getInstance().insertCloudList(stockList);
        ValueDAO.getInstance().insertCloudQtyMapList(qtyMap);
        ValueDAO.getInstance().insertLocationList(locations);
        ValueDAO.getInstance().insertCategoryList(categories);
        ValueDAO.getInstance().insertQuotationCategoryList(categories);
        Debug.e("stock rows " + stockList.size());

        activity.prefUtils.putStockFileLoadedAt(activity, new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US).format(new Date()));
        // The stock came from the ERP: the report's stock load location, and what the ERP backup checks.
        activity.prefUtils.putStockLoadLocation(activity, "ERP");
        // The stock tab reloads its lists when it is shown next, or now when it is on screen.
        activity.prefUtils.setStockUpdated(activity, true);
        IceAdvance.enableClearLoad = false;
        if (activity.stockCheckFragmentNew != null && activity.stockCheckFragmentNew.isVisible()) {
            activity.runOnUiThread(activity.stockCheckFragmentNew::reloadData);
        }
        stockLoaded.postValue(true);
        return stockList;
    }

    /**
     * The TSL reader, kept by IceAdvance.
     */
    protected static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * Makes the TSL commander when there is none yet; a screen needs one even while another
     * reader type is the one connected.
     */
    protected void makeCommander() {
        if (getCommander() == null) {
            try {
                IceAdvance.getInstance().setCommander(new AsciiCommander(this));
            } catch (Exception er) {

            }
        }
    }

    /**
     * The client's code prefixes, longest first as the stock tab matches them, and its M2 and K
     * flags.
     */
    protected void readClientPrefixes() {
        startPrefixList = UserUtils.getStartPrefixList(this);
        clientuidM2 = prefUtils.getClientUid(this).contains("M2");
        clientuidK = prefUtils.getClientUid(this).contains("K");
    }

    /**
     * The stock tab's decoder choice: HEXSCAN, OLD and MAISON apply only with no client key.
     */
    protected String decodeInventory(String data) {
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
    protected String toItemCode(String data) {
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
                data = data.substring(0, Math.min(data.length(), startPrefix.length() + 8));
            }
            String code = data.substring(startPrefix.length());
            return code.contains("?") ? code.substring(0, code.indexOf("?")) : code;
        }
        return null;
    }

    /**
     * TSL and Zebra readers scan with their trigger; this starts and stops the TPS reader, or else
     * the UHF reader.
     */
    protected void toggleInventory(boolean start) {
        if (tpsConnected()) {
            if (start) {
                IceAdvance.getInstance().sendCmdInventory();
            } else {
                IceAdvance.getInstance().sendCmdStop();
            }
        } else if (uhfConnected()) {
            if (start) {
                IceAdvance.getInstance().startInventoryUHF();
            } else {
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
    }

    /**
     * The TSL commander (made once) and the screen's InventoryModel on it. Each decoded tag, from
     * the model or readTPSTags, goes to reader; failure tags the model's failures in the log.
     */
    protected void setUpReader(Consumer<String> reader, String failure) {
        tagReader = reader;
        if (scheduleTaskExecutorten != null) {
            scheduleTaskExecutorten.shutdownNow();
        }
        scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);
        mCommanderMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());
                if (getCommander().isConnected()) {
                    mModel.resetDevice();
                    mModel.updateConfiguration();
                }
            }
        };
        makeCommander();
        getCommander().addSynchronousResponder();
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        // TSL reads: decoded already by the model when filtering while scanning is on.
        mModel.setHandler(new WeakHandler<BaseActivity>(this) {
            @Override
            public void handleMessage(Message val, BaseActivity act) {
                try {
                    if (val.what == ModelBase.MESSAGE_NOTIFICATION) {
                        String data = (String) val.obj;
                        if (data != null && !data.contains("No tran")) {
                            if (!filterWhileScanning) {
                                data = decodeInventory(data);
                            }
                            if (data != null) {
                                tagReader.accept(data);
                            }
                            mModel.updateConfiguration();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Debug.e(failure, e.getMessage());
                }
            }
        });
        if (prefUtils.getSessionStatus(this)) {
            mModel.setSessionValue(prefUtils.getSession(this));
        } else {
            mModel.setSessionValue("s2");
        }
        mModel.updateConfiguration();
        mModel.setMenuName("");
    }

    /**
     * The toolbar with its title, the connect text that opens the scanner screen, the battery
     * icon that offers to disconnect, and the scan button that toggles the TPS/UHF inventory.
     */
    protected void setUpReaderBar(int title, int scanButton) {
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        connectBt = findViewById(R.id.toolbar_bt_connect);
        cpBattery = findViewById(R.id.battery_percentage);
        scanBtn = findViewById(scanButton);
        myToolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        myToolbar.setTitle(getString(title));

        cpBattery.setOnClickListener(v -> disconnectDialog());
        connectBt.setOnClickListener(v -> startActivity(new Intent(this, BlueetoothScanActivity.class)));
        scanBtn.setOnClickListener(v -> toggleText(tps_text));
    }

    /**
     * Asks before the Clear button empties the screen's list.
     */
    protected void confirmClear(int title, Runnable clear) {
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
        qustomDialogBuilder.setTitle(getString(title));
        qustomDialogBuilder.setMessage(getString(R.string.w_confirm_clear));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setNegativeButton(getString(R.string.w_no), (dialog, id) -> dialog.dismiss());
        qustomDialogBuilder.setPositiveButton(getString(R.string.w_yes), (dialog, id) -> clear.run());
        qustomDialogBuilder.show();
    }

    /**
     * The battery icon while a reader is connected, else the connect text and a prompt.
     */
    protected void showReaderState() {
        if (isReaderConnected()) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else {
            connectBt.setVisibility(View.VISIBLE);
            connectBt.setText(getResources().getString(R.string.w_connect_scanner));
            cpBattery.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the TSL commander's state, polls its battery now and then every five minutes until
     * the screen pauses, and shows IceAdvance.BatteryTPS for the TPS, UHF and Zebra readers.
     */
    protected void startReaderUpdates() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
                new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        if (tslConnected()) {
            batteryPoll = scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(command);
                setBattery(command.getBatteryLevel());
            }, 0, 5, TimeUnit.MINUTES);
        }
        if (tpsConnected() || uhfConnected() || zebraConnected()) {
            setBattery(IceAdvance.BatteryTPS);
        }
    }

    /**
     * Stops the TPS/UHF inventory the scan button started.
     */
    protected void stopScan() {
        if (tps_text.equals("stop")) {
            toggleText(tps_text);
        }
    }

    /**
     * The handheld's trigger keys toggle the TPS/UHF inventory; key repeats are consumed. True for
     * those keys.
     */
    protected boolean triggerKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 139 || keyCode == 280 || keyCode == 293) {
            if (event.getRepeatCount() == 0) {
                toggleText(tps_text);
            }
            return true;
        }
        return false;
    }

    /**
     * A raw tag from the TPS or UHF reader; may arrive off the main thread.
     */
    public void readTPSTags(String readTagFromBuffer) {
        String data = decodeInventory(readTagFromBuffer);
        if (data != null) {
            runOnUiThread(() -> tagReader.accept(data));
        }
    }

    public void setZebraBattery(int bat) {
        runOnUiThread(() -> setBattery(bat));
    }

    protected static boolean isReaderConnected() {
        return tslConnected() || zebraConnected() || tpsConnected() || uhfConnected();
    }

    private static boolean tslConnected() {
        return getCommander() != null && getCommander().isConnected();
    }

    private static boolean zebraConnected() {
        return IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected();
    }

    protected static boolean tpsConnected() {
        return IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected();
    }

    protected static boolean uhfConnected() {
        return IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED;
    }

    private void toggleText(String getText) {
        boolean start = getText.equalsIgnoreCase("scan");
        tps_text = start ? "stop" : "scan";
        scanBtn.setText(start ? R.string.stop : R.string.w_scan);
        toggleInventory(start);
    }

    /**
     * Disconnects the first connected reader in the order TSL commander, Zebra, UHF, then opens
     * the scanner screen.
     */
    private void disconnectDialog() {
        if (tslConnected()) {
            confirmDisconnect(getCommander().getConnectedDeviceName(), (dialog, which) -> {
                getCommander().disconnect();
                startActivity(new Intent(this, BlueetoothScanActivity.class));
            });
        } else if (zebraConnected()) {
            confirmDisconnect(IceAdvance.getInstance().getReader().getHostName(), (dialog, which) -> {
                try {
                    IceAdvance.getInstance().getReader().disconnect();
                    startActivity(new Intent(this, BlueetoothScanActivity.class));
                } catch (InvalidUsageException | OperationFailureException e) {
                    e.printStackTrace();
                }
            });
        } else if (uhfConnected()) {
            confirmDisconnect(prefUtils.getRFIDSerialNo(this), (dialog, which) -> {
                IceAdvance.getInstance().getReaderUHF().free();
                startActivity(new Intent(this, BlueetoothScanActivity.class));
            });
        }
    }

    private void confirmDisconnect(String deviceName, DialogInterface.OnClickListener disconnect) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.s_disconnect_scanner))
                .setMessage(getString(R.string.s_connected_with) + deviceName + getString(R.string.s_connect_another_scanner))
                .setPositiveButton(getString(R.string.w_yes), disconnect)
                .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A level of 0 means no reading: the last saved level shows. The low-battery alert shows once
     * per drop below 15.
     */
    private void setBattery(int bat) {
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

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Handles the cloud stock download: writes the received list to Stock_File.txt, then loads it
     * through initialStock.
     */
    static class StockDownloadCallback implements Callback<List<CloudHolder>> {
        final BaseActivity activity;

        StockDownloadCallback(BaseActivity baseActivity) {
            this.activity = baseActivity;
        }

        public void onResponse(Call<List<CloudHolder>> call, Response<List<CloudHolder>> response) {
            if (response.isSuccessful()) {
                // Both saved positions go back to 0 only when the request succeeded.
                activity.prefUtils.saveLocationFromStock(this.activity, 0);
                activity.prefUtils.saveCategoryLocation(this.activity, 0);
                try {
                    List<CloudHolder> list = response.body();
                    // A null body and an empty list show the same "no stock" alert, and no list is
                    // written.
                    if (response.body() == null) {
                        activity.runOnUiThread(() -> new SweetAlertDialog(this.activity, SweetAlertDialog.ERROR_TYPE, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show());
                    } else if (list.size() <= 0) {
                        activity.runOnUiThread(new Runnable() {
                        
                            public void run() {
                                new SweetAlertDialog(StockDownloadCallback.this.activity, SweetAlertDialog.ERROR_TYPE, true).setTitleText(StockDownloadCallback.this.activity.getString(R.string.t_no_stock)).setContentText(StockDownloadCallback.this.activity.getString(R.string.s_try_again)).setConfirmClickListener(new EmptyStockConfirmListener(StockDownloadCallback.this)).show();
                            }
                        });
                    } else {
                        Debug.e(list.size());
                        activity.fileOut = new FileOutputStream(activity.sdcard + File.separator + "Stock_File.txt");
                        activity.objectOut = new ObjectOutputStream(activity.fileOut);
                        activity.objectOut.writeObject(list);
                        // Forces the written list to disk before initialStock runs.
                        activity.fileOut.getFD().sync();
                        BaseActivity.initialStock(this.activity);
                        Debug.e("successfully loaded");
                    }
                } catch (Exception exception) {
                    activity.spotAlertDialogDataFromCloud.dismiss();
                    exception.printStackTrace();
                    new SweetAlertDialog(this.activity, SweetAlertDialog.ERROR_TYPE, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                } finally {
                    // Runs on every path, so the progress dialog also closes after a successful load.
                    activity.spotAlertDialogDataFromCloud.dismiss();
                    if (this.activity.objectOut != null) {
                        try {
                            this.activity.objectOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.activity.fileOut != null) {
                        try {
                            this.activity.fileOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                activity.spotAlertDialogDataFromCloud.dismiss();
                new SweetAlertDialog(this.activity, SweetAlertDialog.ERROR_TYPE, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            }
        }

        public void onFailure(Call<List<CloudHolder>> call, Throwable th) {
            th.printStackTrace();
            activity.spotAlertDialogDataFromCloud.dismiss();
            new SweetAlertDialog(this.activity, SweetAlertDialog.ERROR_TYPE, true).setTitleText(this.activity.getString(R.string.t_no_stock)).setContentText(this.activity.getString(R.string.s_try_again)).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        }
    }

    /**
     * Confirm button of the empty-stock alert; it only closes the dialog.
     */
    static class EmptyStockConfirmListener implements SweetAlertDialog.OnSweetClickListener {
        final StockDownloadCallback callback;

        EmptyStockConfirmListener(StockDownloadCallback callback) {
            this.callback = callback;
        }

        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismissWithAnimation();
        }
    }
}

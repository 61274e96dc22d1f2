package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.database.ValueDAO;
import com.solravia.iceadvance.holders.UpdateConsignmentHolder;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.MaisonEncrypt;
import com.solravia.iceadvance.inventory.WeakHandler;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;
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
import com.zebra.rfid.api3.TagData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Options → Consignment: the tags read (Consignment_Holder) and the quantity of each item code
 * (Consignment_Qty_Holder), kept until cleared. The list is shown by ConsignmentListActivity; Save
 * writes a CSV report of the columns chosen in MappingConsignmentActivity (opened first while none
 * are saved) and uploads the count (InsertConsignmentData).
 */
public class ConsignmentActivity extends BaseActivity {

    public static MaisonEncrypt maisonEncrypt = new MaisonEncrypt();
    public static TagitEncrypt tagitEncrypt = new TagitEncrypt();
    public static TEncrypt tEncrypt = new TEncrypt();

    private InventoryModel mModel;
    private List<String> startPrefixList;
    private boolean clientuidM2, clientuidK;
    /**
     * Decoded tag -> scan date, and item code -> number of its tags read.
     */
    private LinkedHashMap<String, String> consignmentTags = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> consignmentQty = new LinkedHashMap<>();
    /**
     * First and last read of this screen, for the time taken.
     */
    private long firstScanTime = 0, lastScanTime = 0;
    private ArrayList<String> consignmentLines = new ArrayList<>();
    private ArrayAdapter<String> consignmentAdapter;
    private SimpleDateFormat sqlitesortformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * "scan" means the scan button starts the TPS/UHF inventory; "stop" means it stops it.
     */
    String tps_text = "scan";
    private boolean alertDialogShown = false;
    private ScheduledExecutorService scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);
    private SpotsDialog spotAlertDialogSavingDataFromCloud;

    Toolbar myToolbar;
    TextView connectBt;
    ImageView cpBattery;
    TextView tvCount;
    Button scanBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignment);
        spotAlertDialogSavingDataFromCloud = new SpotsDialog(this, getString(R.string.w_saving_data), R.style.SpotsDialogDefault);
        myToolbar = findViewById(R.id.my_toolbar);
        connectBt = findViewById(R.id.toolbar_bt_connect);
        cpBattery = findViewById(R.id.battery_percentage);
        tvCount = findViewById(R.id.act_consignment_count);
        scanBtn = findViewById(R.id.act_consignment_scan);
        ListView lvConsignment = findViewById(R.id.act_consignment_list);
        consignmentAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, consignmentLines);
        lvConsignment.setAdapter(consignmentAdapter);

        // Longest prefix first, as the stock tab matches them.
        startPrefixList = UserUtils.getStartPrefixList(this);
        clientuidM2 = prefUtils.getClientUid(this).contains("M2");
        clientuidK = prefUtils.getClientUid(this).contains("K");

        // The consignment read before goes on.
        consignmentTags = ValueDAO.getInstance().getConsignmentList();
        for (String tag : consignmentTags.keySet()) {
            addQty(toItemCode(tag));
        }
        showConsignment();

        try {
            if (getCommander() == null) {
                IceAdvance.getInstance().setCommander(new AsciiCommander(ConsignmentActivity.this));
            }
        } catch (Exception er) {

        }
        getCommander().addSynchronousResponder();
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        mModel.setHandler(mGenericModelHandler);
        if (prefUtils.getSessionStatus(this)) {
            mModel.setSessionValue(prefUtils.getSession(this));
        } else {
            mModel.setSessionValue("s2");
        }
        mModel.updateConfiguration();
        mModel.setMenuName("");

        myToolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        myToolbar.setTitle(getString(R.string.w_consignment));

        cpBattery.setOnClickListener(v -> disconnectDialog());
        connectBt.setOnClickListener(v -> startActivity(new Intent(ConsignmentActivity.this, BlueetoothScanActivity.class)));
        scanBtn.setOnClickListener(v -> toggleText(tps_text));
        findViewById(R.id.act_consignment_view).setOnClickListener(v -> {
            storeConsignment();
            startActivity(new Intent(ConsignmentActivity.this, ConsignmentListActivity.class));
        });
        findViewById(R.id.act_consignment_save).setOnClickListener(v -> {
            if (consignmentTags.isEmpty()) {
                Toast.makeText(this, getString(R.string.s_no_tags_found), Toast.LENGTH_SHORT).show();
            } else if (prefUtils.getisConsignmentMapSaved(this)) {
                saveConsignment();
            } else {
                // Without saved report columns, they are chosen first.
                startActivity(new Intent(ConsignmentActivity.this, MappingConsignmentActivity.class));
            }
        });
        findViewById(R.id.act_consignment_clear).setOnClickListener(v -> {
            QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
            qustomDialogBuilder.setTitle(getString(R.string.w_consignment));
            qustomDialogBuilder.setMessage(getString(R.string.w_confirm_clear));
            qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
            qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
            qustomDialogBuilder.setCancelable(true);
            qustomDialogBuilder.setNegativeButton(getString(R.string.w_no), (dialog, id) -> dialog.dismiss());
            qustomDialogBuilder.setPositiveButton(getString(R.string.w_yes), (dialog, id) -> {
                consignmentTags.clear();
                consignmentQty.clear();
                firstScanTime = 0;
                lastScanTime = 0;
                storeConsignment();
                showConsignment();
            });
            qustomDialogBuilder.show();
        });
    }

    @Override
    protected void onResume() {
        if (isReaderConnected()) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else {
            connectBt.setVisibility(View.VISIBLE);
            connectBt.setText(getResources().getString(R.string.w_connect_scanner));
            cpBattery.setVisibility(View.GONE);
            Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
        }

        IceAdvance.getInstance().setConsignmentVisibility(true, this);
        mModel.setEnabled(true);
        super.onResume();
        setRfidBattery();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tps_text.equals("stop")) {
            toggleText(tps_text);
        }
        mModel.setEnabled(false);
        IceAdvance.getInstance().setConsignmentVisibility(false, this);
        storeConsignment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The handheld's trigger keys toggle the TPS/UHF inventory; key repeats are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 139 || keyCode == 280 || keyCode == 293) {
            if (event.getRepeatCount() == 0) {
                toggleText(tps_text);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * A raw tag from the TPS or UHF reader; may arrive off the main thread.
     */
    public void readTPSTags(String readTagFromBuffer) {
        String data = decodeInventory(readTagFromBuffer);
        if (data != null) {
            runOnUiThread(() -> readTags(data));
        }
    }

    /**
     * A Zebra read, delivered on the reader's event thread.
     */
    public void consignmentScanning(TagData tagData) {
        readTPSTags(tagData.getTagID());
    }

    public void setZebraBattery(int bat) {
        runOnUiThread(() -> setBattery(bat));
    }

    /**
     * A decoded tag of the client counts once for its item code.
     */
    private void readTags(String data) {
        String code = toItemCode(data);
        if (code == null || consignmentTags.containsKey(data)) {
            return;
        }
        lastScanTime = System.currentTimeMillis();
        if (firstScanTime == 0) {
            firstScanTime = lastScanTime;
        }
        consignmentTags.put(data, sqlitesortformat.format(new Date()));
        addQty(code);
        showConsignment();
        resetDisconnectTimer();
    }

    private void addQty(String code) {
        if (code != null) {
            Integer qty = consignmentQty.get(code);
            consignmentQty.put(code, qty == null ? 1 : qty + 1);
        }
    }

    private void showConsignment() {
        consignmentLines.clear();
        for (Map.Entry<String, Integer> entry : consignmentQty.entrySet()) {
            consignmentLines.add(entry.getKey() + "   " + getString(R.string.qty) + " " + entry.getValue());
        }
        consignmentAdapter.notifyDataSetChanged();
        tvCount.setText("" + consignmentTags.size());
    }

    private void storeConsignment() {
        ValueDAO.getInstance().insertConsignmentList(consignmentTags, consignmentQty, sqlitesortformat.format(new Date()));
        // ConsignmentListActivity pages up to this many rows.
        prefUtils.putConsignmentListCount(this, consignmentQty.size());
    }

    /**
     * Writes the report with the mapped columns to "Tagit Ice Advance/Consignment", then uploads
     * the count.
     */
    private void saveConsignment() {
        storeConsignment();
        List<String> header = new ArrayList<>();
        if (prefUtils.getConsignmentSerialNoCheck(this)) {
            header.add(prefUtils.getConsignmentSerialNo(this));
        }
        if (prefUtils.getConsignmentqtyCheck(this)) {
            header.add(prefUtils.getConsignmentEditQuantity(this));
        }
        File dir = new File(getExternalFilesDir(Constants.FOLDER_NAME), "Consignment");
        dir.mkdirs();
        String fileName = "Consignment_" + new SimpleDateFormat("yyyy_MM_dd HH-mm-ss", Locale.US).format(new Date()) + ".csv";
        try (FileWriter fileWriter = new FileWriter(new File(dir, fileName), false)) {
            fileWriter.append(TextUtils.join(",", header)).append("\n");
            for (Map.Entry<String, Integer> entry : consignmentQty.entrySet()) {
                List<String> cells = new ArrayList<>();
                if (prefUtils.getConsignmentSerialNoCheck(this)) {
                    cells.add(entry.getKey());
                }
                if (prefUtils.getConsignmentqtyCheck(this)) {
                    cells.add(String.valueOf(entry.getValue()));
                }
                fileWriter.append(TextUtils.join(",", cells)).append("\n");
            }
            Toast.makeText(this, getString(R.string.s_files_successfully_saved), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        UpdateConsignmentHolder holder = new UpdateConsignmentHolder();
        holder.setUser_Name(prefUtils.getUserName(this));
        holder.setTotalScanned(consignmentTags.size());
        holder.setTimeTaken((int) ((lastScanTime - firstScanTime) / 1000));
        holder.setDateTime(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
        holder.setGPSLocation(userLocation == null ? "" : UserUtils.getLocation(userLocation, this));
        spotAlertDialogSavingDataFromCloud.show();
        apiCall.callInsertConsignmentData(gson.toJson(holder)).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                spotAlertDialogSavingDataFromCloud.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(ConsignmentActivity.this, getString(R.string.s_success_upload), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ConsignmentActivity.this, getString(R.string.s_req_failed_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                spotAlertDialogSavingDataFromCloud.dismiss();
                Toast.makeText(ConsignmentActivity.this, getString(R.string.s_req_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The stock tab's decoder choice: HEXSCAN, OLD and MAISON apply only with no client key.
     */
    private String decodeInventory(String data) {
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
    private String toItemCode(String data) {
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
                data = data.substring(0, startPrefix.length() + 8);
            }
            String code = data.substring(startPrefix.length());
            return code.contains("?") ? code.substring(0, code.indexOf("?")) : code;
        }
        return null;
    }

    private boolean isReaderConnected() {
        return (getCommander() != null && getCommander().isConnected())
                || (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected())
                || (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected())
                || (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED);
    }

    /**
     * TSL and Zebra readers scan with their trigger; this starts and stops the TPS reader, or else
     * the UHF reader.
     */
    private void toggleText(String getText) {
        boolean start = getText.equalsIgnoreCase("scan");
        tps_text = start ? "stop" : "scan";
        scanBtn.setText(start ? R.string.stop : R.string.w_scan);
        if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            if (start) {
                IceAdvance.getInstance().sendCmdInventory();
            } else {
                IceAdvance.getInstance().sendCmdStop();
            }
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            if (start) {
                IceAdvance.getInstance().startInventoryUHF();
            } else {
                IceAdvance.getInstance().stopInventoryUHF();
            }
        }
    }

    /**
     * Disconnects the first connected reader in the order TSL commander, Zebra, UHF, then opens
     * the scanner screen.
     */
    private void disconnectDialog() {
        if (getCommander() != null && getCommander().isConnected()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.s_disconnect_scanner))
                    .setMessage(getString(R.string.s_connected_with) + getCommander().getConnectedDeviceName() + getString(R.string.s_connect_another_scanner))
                    .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                        getCommander().disconnect();
                        startActivity(new Intent(ConsignmentActivity.this, BlueetoothScanActivity.class));
                    })
                    .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.s_disconnect_scanner))
                    .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getReader().getHostName() + getString(R.string.s_connect_another_scanner))
                    .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                        try {
                            IceAdvance.getInstance().getReader().disconnect();
                            startActivity(new Intent(ConsignmentActivity.this, BlueetoothScanActivity.class));
                        } catch (InvalidUsageException | OperationFailureException e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.s_disconnect_scanner)
                    .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(this) + getString(R.string.s_connect_another_scanner))
                    .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                        IceAdvance.getInstance().getReaderUHF().free();
                        startActivity(new Intent(ConsignmentActivity.this, BlueetoothScanActivity.class));
                    })
                    .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * A level of 0 means no reading: the last saved level shows. The low-battery alert shows once
     * per drop below 15.
     */
    public void setBattery(int bat) {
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

    private void setRfidBattery() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
                new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        if (getCommander() != null && getCommander().isConnected()) {
            // Polls the TSL reader's battery now and then every five minutes.
            scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(command);
                setBattery(command.getBatteryLevel());
            }, 0, 5, TimeUnit.MINUTES);
        }
        // The TPS, UHF and Zebra readers show IceAdvance.BatteryTPS.
        if ((IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected())
                || (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED)
                || (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected())) {
            setBattery(IceAdvance.BatteryTPS);
        }
    }

    /**
     * TSL reads: decoded already by the model when filtering while scanning is on.
     */
    private final WeakHandler<ConsignmentActivity> mGenericModelHandler = new WeakHandler<ConsignmentActivity>(this) {
        @Override
        public void handleMessage(Message val, ConsignmentActivity act) {
            try {
                if (val.what == 2) {
                    String data = (String) val.obj;
                    if (data != null && !data.contains("No tran")) {
                        if (!filterWhileScanning) {
                            data = decodeInventory(data);
                        }
                        if (data != null) {
                            readTags(data);
                        }
                        mModel.updateConfiguration();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Debug.e("catch Consignment Failed", e.getMessage());
            }
        }
    };

    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());
            if (getCommander().isConnected()) {
                mModel.resetDevice();
                mModel.updateConfiguration();
            }
        }
    };
}

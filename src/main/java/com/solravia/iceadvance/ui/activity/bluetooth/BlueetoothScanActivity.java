/*
 * Lets the user pick and connect a handheld RFID reader. Paired devices and newly discovered
 * Bluetooth devices of one device class are gathered into a list shown through data binding, and
 * on resume a prompt offers to reconnect a saved reader. The connection takes one of four routes,
 * chosen from the saved name or the device name: the shared AsciiCommander with a license-key
 * check, the TPS reader over a Bluetooth socket, the api3 Readers library tried over serial and
 * then Bluetooth, or a built-in UHF module set up in a background task. Each successful route
 * shows a success dialog whose confirm button saves the reader's name and closes the activity.
 * Unless the account's creator value contains SIGNUP, each route also scales the reader's power by
 * the sub-user percentage. The reader objects live on the IceAdvance singleton, so this screen
 * shares them with the rest of the app.
 */
package com.solravia.iceadvance.ui.activity.bluetooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.miderix.api.cls.CommBlueDev;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.databinding.ActivityBlueetoothScanBinding;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.inventory.LicensegetKeyCommand;
import com.solravia.iceadvance.libr900.BluetoothActivity;
import com.solravia.iceadvance.libr900.VolumeOffCommand;
import com.solravia.iceadvance.libr900.VolumeOnCommand;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UserUtils;
import com.solravia.iceadvance.util.spotDialog.SpotsDialog;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.OnBtEventListener;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.RFIDResults;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RegulatoryConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the Bluetooth event listener with both the base BluetoothActivity and the
 * AsciiCommander, so discovery results and connection outcomes arrive in the onBt callbacks below.
 */
public class BlueetoothScanActivity extends BluetoothActivity implements  OnBtEventListener {

    /**
     * MAC address of the reader being connected. setRfid and setRfidTPS set it before connecting,
     * and onBtConnected reads it back to build the expected license and to save it as the previous
     * reader, so one of those setters must run first.
     */
    String RFID_ADDR;

    /**
     * Connecting spinner. Each connect route creates a new one, and it is cancelled or dismissed
     * when the outcome arrives. cancelDialog and onBtConnected call it directly, so a route must
     * have created it beforehand.
     */
    public AlertDialog spotAlertDialogScanBluetooth;

    ActivityBlueetoothScanBinding blueetoothScanBinding;

    BluetoothViewModel bluetoothViewModel;

    /**
     * Addresses already listed, used to skip duplicates during discovery. resetBtDeviceList clears
     * it together with bluetoothDevicesList.
     */
    private List<String> bluetoothList = new ArrayList();

    private Handler mStopSearchHandler;

    /**
     * Rows shown in the scan list. After resetBtDeviceList, index 0 holds the built-in reader
     * entry, followed by paired devices and then discovered ones.
     */
    private ArrayList<BluetoothDevicesHolder> bluetoothDevicesList = new ArrayList();

    BluetoothScanAdapter adapter;

    /**
     * What-codes handled by mProgressHandler. Finding services shows the progress dialog, creating
     * a reader only retitles it, and success or failure dismisses it with a toast.
     */
    public static final int MSG_FINDING_BLE_SERVICES = 0;
    public static final int MSG_CREATING_READER = 1;
    public static final int MSG_CREATE_READER_SUCCESSFULLY = 2;
    public static final int MSG_CREATE_READER_FAILED = 3;
    private IceAdvance mApp;
    private InventoryModel mModel;
    private ProgressDialog mProgressDialog;
    private Handler mProgressHandler;
    /**
     * Maps an index from updateDevicePower to the value sent to the TPS reader: index 0 gives -9
     * and index 9 gives 0. An index outside 0..9 makes the array lookup throw.
     */
    private static final int[] TX_POWER = new int[]{-9, -8, -7, -6, -5, -4, -3, -2, -1, 0};
    PrefUtils prefUtils = new PrefUtils();
    /**
     * Handed to BluetoothViewModel when it is created. LinkedHashMap keeps its entries in
     * insertion order.
     */
    Map<String, CommBlueDev> devAddrs = new LinkedHashMap<>();
    private AlertDialog spotAlertDialogsyncsrdBT;
    public static final String READ_CHAR_STR = "e093f3b5-00a3-a9e5-9eca-40026e0edc24";
    public static final String SERVICE_STR = "e093f3b5-00a3-a9e5-9eca-40016e0edc24";
    public static final String WRITE_CHAR_STR = "e093f3b5-00a3-a9e5-9eca-40036e0edc24";
    /**
     * Name of the api3 reader requested by setZebra. connectionCall selects the listed reader
     * whose name matches it, ignoring case, and saves it as the serial number on success. Being
     * static, it keeps its value across instances of this activity.
     */
    private static String RFD8500_NAME = "";
    /**
     * api3 state: readers is bound to one transport and is disposed in onDestroy;
     * availableRFIDReaderList and readerDevice hold the latest listing and the matched reader;
     * regulatory records the config last applied by Task_SaveRegionConfiguration.
     */
    public Readers readers;
    public ArrayList<ReaderDevice> availableRFIDReaderList;
    public RegulatoryConfig regulatory;
    public ReaderDevice readerDevice;

    /**
     * Reader family passed to updateDevicePower. Each constant selects a different way of applying
     * the computed power.
     */
    enum Device {
        THS,
        ZEBRA,
        TPS,
        UHF
    }

    /**
     * Builds the screen: binds the view model and the list adapter, makes sure the shared
     * AsciiCommander exists, wires the LiveData observers and prepares the inventory model. If the
     * AsciiCommander constructor throws, the error is only logged, so getCommander can still
     * return null afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.tagit_ice_advance));
        blueetoothScanBinding = DataBindingUtil.setContentView(this, R.layout.activity_blueetooth_scan);
        blueetoothScanBinding.actBluetoothBtnScan.setText(getResources().getString(R.string.s_scan_for_bluetooth_devices));
        spotAlertDialogsyncsrdBT = new SpotsDialog(BlueetoothScanActivity.this, getResources().getString(R.string.w_loading), R.style.SpotsDialogDefault);
        setOnBtEventListener(this);
        mApp = IceAdvance.getInstance();
        // The commander is created only when IceAdvance has none, so later visits reuse the same
        // app-wide instance.
        if (getCommander() == null) {
            try {
                AsciiCommander commander = new AsciiCommander(this);
                mApp.setCommander(commander);
            } catch (Exception ex) {
                com.solravia.iceadvance.util.Debug.e(ex.getMessage());
            }
        }
        // mR900Manager comes from BluetoothActivity. The view model receives it together with
        // devAddrs and the app instance.
        bluetoothViewModel = new BluetoothViewModel(BlueetoothScanActivity.this, devAddrs, mApp, mR900Manager);
        adapter = new BluetoothScanAdapter(this, bluetoothDevicesList);
        blueetoothScanBinding.setViewModel(bluetoothViewModel);
        blueetoothScanBinding.setBluetoothAdapter(adapter);
        blueetoothScanBinding.executePendingBindings();
        // A scan starts only when the view model posts true; a false value is ignored.
        bluetoothViewModel.scanBluetooth.observe(BlueetoothScanActivity.this, aBoolean -> {
            if (aBoolean) {
                scanBluetoothDevice();
            }
        });
        bluetoothViewModel.honeywellNewDevice.observe(BlueetoothScanActivity.this, honeywellDevices -> {
        });
        initHoneywell();
        bluetoothViewModel.btText.observe(BlueetoothScanActivity.this, s -> blueetoothScanBinding.actBluetoothBtnScan.setText(s));
        mStopSearchHandler = new Handler();
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        // The listener consumes a released, uncancelled Back press, so Back does not dismiss the
        // loading dialog; other keys pass through.
        spotAlertDialogsyncsrdBT.setOnKeyListener((dialog1, keyCode, event) -> (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()));

        bluetoothViewModel.getStockCheck().observe(BlueetoothScanActivity.this, isStockCheck -> {
            if (isStockCheck != null) {
                boolean iS = isStockCheck;
            }
        });


    }

    /**
     * Creates the progress dialog and the handler that drives it through the MSG_ codes. A sender
     * must post MSG_FINDING_BLE_SERVICES first, because only that code shows the dialog.
     */
    private void initHoneywell() {
        mApp = IceAdvance.getInstance();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading_text));

        // Handler() with no Looper argument binds to the looper of the calling thread, here the
        // main thread, so posted messages update the dialog on the UI thread.
        mProgressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FINDING_BLE_SERVICES:
                        mProgressDialog.setTitle(getString(R.string.finding_ble_service));
                        mProgressDialog.show();
                        break;
                    case MSG_CREATING_READER:
                        mProgressDialog.setTitle(getString(R.string.creating_reader));
                        break;
                    case MSG_CREATE_READER_SUCCESSFULLY:
                        mProgressDialog.dismiss();
                        Toast.makeText(BlueetoothScanActivity.this, getString(R.string.toast_create_reader_successfully), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_CREATE_READER_FAILED:
                        mProgressDialog.dismiss();
                        Toast.makeText(BlueetoothScanActivity.this, getString(R.string.toast_create_reader_failed), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        mStopSearchHandler = new Handler();
    }

    /**
     * Offers to reconnect the saved reader. The saved serial number picks the route: a serial
     * containing the api3 model marker goes to setZebra with the serial itself; one containing UHF
     * goes to setRfidTPS with the saved address; the exact built-in label goes to initReader;
     * anything else goes to setRfid with the saved address. For example, a saved serial "UHF-01"
     * fails the first test and goes to setRfidTPS.
     */
    public void displayPreviousConnected() {
        QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(this);
        qustomDialogBuilder.setTitle(getResources().getString(R.string.t_connect_with_ths));
        qustomDialogBuilder.setMessage("Connect with " + prefUtils.getRFIDSerialNo(this));
        qustomDialogBuilder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        qustomDialogBuilder.setCancelable(true);
        qustomDialogBuilder.setPositiveButton(getString(R.string.w_connect), (dialog, which) -> {
            if (prefUtils.getRFIDSerialNo(this).contains("RFD8500")) {
                setZebra(prefUtils.getRFIDSerialNo(this));
            } else if (prefUtils.getRFIDSerialNo(this).contains("UHF")) {
                setRfidTPS(prefUtils.getPreviousConnectedRFID(this));
            } else if (prefUtils.getRFIDSerialNo(this).equals(getString(R.string.tps2))) {
                initReader();
            } else {
                setRfid(prefUtils.getPreviousConnectedRFID(this));
            }
        });

        qustomDialogBuilder.setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) -> dialog.dismiss());
        // The Back release is consumed, so Back does not close the reconnect prompt.
        qustomDialogBuilder.setOnKeyListener((dialog, keyCode, event) -> (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()));
        AlertDialog alertDialog = qustomDialogBuilder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * Passes the reader's Bluetooth name to the view model. Only the two THS acceptance paths in
     * onBtConnected call it.
     */
    private void sendThsSerialNumber(String rfidSerialNo) {
        bluetoothViewModel.sendTHSData(rfidSerialNo);
    }


    /**
     * Called once for each discovered device. A device is listed only if its address is new and
     * its Bluetooth class string equals "1f00" exactly. Instead of notifying the old adapter, a
     * new adapter is built over the same list and bound again. Discovered rows carry an empty
     * status, unlike paired rows.
     */
    @Override
    public void onBtFoundNewDevice(BluetoothDevice bluetoothDevice) {
        // The address fills both the second and the third field of the holder.
        final BluetoothDevicesHolder devicesHolder = new BluetoothDevicesHolder(bluetoothDevice.getName(), bluetoothDevice.getAddress(), bluetoothDevice.getAddress(), "", 0);
        if (!bluetoothList.contains(bluetoothDevice.getAddress()) && bluetoothDevice.getBluetoothClass().toString().equals("1f00")) {
            bluetoothList.add(bluetoothDevice.getAddress());
            bluetoothDevicesList.add(devicesHolder);
            adapter = new BluetoothScanAdapter(this, bluetoothDevicesList);
            blueetoothScanBinding.setBluetoothAdapter(adapter);
        }
    }



    /**
     * Sets up the built-in UHF reader on a worker thread. Back on the UI thread it reads the
     * phone's battery level, configures the reader and shows the connected dialog. Start it on the
     * UI thread, and only after initReader has stored a reader on IceAdvance, because
     * doInBackground uses that reader without a null check.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Created in onPreExecute and cancelled in onPostExecute, so it stays up for the whole
         * init call.
         */
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            // The boolean returned by init alone decides between the failure toast and the success
            // path.
            boolean init = IceAdvance.getInstance().getReaderUHF().init();
            Log.e("TAG", "doInBackground: init" + init);
            return init;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            mypDialog.cancel();
            if (!result) {
                Toast.makeText(BlueetoothScanActivity.this, "init fail", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("TAG", "onPostExecute: reader is set");
                // The battery is read only when the reader is present and reports CONNECTED;
                // otherwise IceAdvance.BatteryTPS keeps its previous value.
                if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                    // Read the handheld's battery level from the sticky battery broadcast
                    Intent batteryStatus = registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
                    int level = batteryStatus.getIntExtra("level", -1);
                    int scale = batteryStatus.getIntExtra("scale", -1);
                    // level * 100 is divided as a float and the result truncated by the int cast.
                    // For example, level 45 with scale 100 gives 45, and level 3 with scale 4
                    // gives 300 / 4.0 = 75.
                    IceAdvance.BatteryTPS = (int) ((float) (level * 100) / scale);
                    Log.e("TAG", "onResume: BatteryTPS=" + IceAdvance.BatteryTPS);
                }

                // configureReaderUHF runs on every successful init, whether or not the CONNECTED
                // check above passed.
                IceAdvance.getInstance().configureReaderUHF();
                if (result) {


                    new SweetAlertDialog(BlueetoothScanActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getResources().getString(R.string.t_connected))
                            .setContentText(getResources().getString(R.string.s_connected_rfid))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                                // Saving the built-in label as the serial number is what makes
                                // displayPreviousConnected route back to initReader next time.
                                prefUtils.putRFIDSerialNo(BlueetoothScanActivity.this, getString(R.string.tps2));
                                BlueetoothScanActivity.this.finish();
                            }).show();
                    // When the creator value contains SIGNUP, the reader keeps the configuration
                    // just applied. Otherwise power index 29 is scaled by the sub-user percentage.
                    if (!prefUtils.getCreatedBy(BlueetoothScanActivity.this).contains("SIGNUP")) {
                        updateDevicePower(Device.UHF, 29);
                    }
                } else {
                    try {
                        Debug.e("try");
                        displayCantConnectAlertDialog();
                    } catch (Exception ex) {
                        com.solravia.iceadvance.util.Debug.e("Can't connect");
                    }
                }

            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mypDialog = new ProgressDialog(BlueetoothScanActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }


    }

    /**
     * Adds a single "Not Found" row when discovery ends with an empty list. The size test counts
     * the built-in entry seeded by resetBtDeviceList, so a list holding only that entry gets no
     * placeholder.
     */
    @Override
    public void onBtScanCompleted() {
        if (bluetoothDevicesList.size() == 0) {
            final BluetoothDevicesHolder devicesHolder = new BluetoothDevicesHolder("Not Found", "", "", "", 0);
            bluetoothDevicesList.add(devicesHolder);
            adapter = new BluetoothScanAdapter(this, bluetoothDevicesList);
            blueetoothScanBinding.setBluetoothAdapter(adapter);
        }

    }

    /**
     * Re-enables the inventory model, listens for commander state changes and rebuilds the list
     * from paired devices whose class string is "1f00", marking them "paired". If both a saved
     * address and a saved serial exist, the reconnect prompt appears on every resume.
     */
    @Override
    protected synchronized void onResume() {
        super.onResume();

        mModel.setEnabled(true);
        // Registered here and unregistered in onPause, so state notifications reach this screen
        // only while it is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        Set<BluetoothDevice> bondedDevices = mR900Manager.queryPairedDevices();
        resetBtDeviceList();
        for (BluetoothDevice device : bondedDevices) {
            if (device.getBluetoothClass().toString().equals("1f00")) {
                final BluetoothDevicesHolder devicesHolder = new BluetoothDevicesHolder(device.getName(), device.getAddress(), device.getAddress(), "paired", 0);
                bluetoothDevicesList.add(devicesHolder);
                bluetoothList.add(device.getAddress());
            }
        }
        // Both saved values must be non-null. The built-in and api3 routes save only the serial,
        // so the prompt needs an address saved earlier by a commander or TPS connection.
        if (prefUtils.getPreviousConnectedRFID(this) != null && prefUtils.getRFIDSerialNo(this) != null) {
            displayPreviousConnected();
        }

    }

    /**
     * Titles the screen with the commander's connected device name, or "Disconnected" when it is
     * not connected.
     */
    private void displayReaderState() {
        String msg = "Disconnected";
        if (getCommander().isConnected()) {
            msg = getCommander().getConnectedDeviceName();
        }
        setTitle("RFID Scanner: " + msg);
    }

    /**
     * On each commander state change the title is refreshed. On a connect, the model resets the
     * device and then pushes its configuration, in that order.
     */
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());
            displayReaderState();
            if (getCommander().isConnected()) {
                mModel.resetDevice();
                mModel.updateConfiguration();
            }
        }
    };

    /**
     * Empties both lists and seeds index 0 with the built-in reader entry. That entry has no
     * address, so it never enters bluetoothList. The adapter must already exist, which onCreate
     * ensures before onResume runs.
     */
    private void resetBtDeviceList() {
        bluetoothDevicesList.clear();
        bluetoothList.clear();
        final BluetoothDevicesHolder devicesHolder = new BluetoothDevicesHolder(getString(R.string.tps2), "", "", "", 0);
        bluetoothDevicesList.add(0, devicesHolder);
        adapter.notifyDataSetChanged();
    }


    /**
     * Static accessor for the app-wide commander on IceAdvance. It returns null if creation failed
     * in onCreate.
     */
    protected static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * Handles a link opened by setRfid or setRfidTPS and decides by device name whether to accept
     * it. A name holding one of the listed model numbers takes the commander path. That path
     * accepts when the stored permissions include WITHOUT FIRMWARE, or when the key the reader
     * reports equals the key derived from RFID_ADDR. A name containing UHF takes the TPS path, and
     * any other name gets the cannot-connect dialog.
     */
    @Override
    public void onBtConnected(BluetoothDevice device) {

        // Closes the connecting spinner created by the setter that started this connection.
        spotAlertDialogScanBluetooth.cancel();
        String licenseKey;
        String key = "";
        // The expected license comes from the address with its colons removed, followed by a fixed
        // suffix, passed through TagitEncrypt. For example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF
        // plus the suffix before decoding.
        licenseKey = "" + RFID_ADDR.replace(":", "");
        licenseKey += "48424A564854";
        TagitEncrypt tagitEncrypt = new TagitEncrypt();
        key = tagitEncrypt.PerformDecodeOperation(licenseKey);
        StringBuffer license = new StringBuffer(key);
        if (device.getName().contains("1128") || device.getName().contains("1153") || device.getName().contains("1166") || device.getName().contains("IH21") || device.getName().contains("2128P")) {

            List<String> permission = new ArrayList<>();
            // The key query runs before the permission check, so its result is ready for the
            // comparison in the else branch.
            LicensegetKeyCommand licensegetKeyCommand = LicensegetKeyCommand.synchronousCommand();
            getCommander().executeCommand(licensegetKeyCommand);
            try {
                // Permissions are stored as a JSON array string. A parse error leaves the list
                // partly filled or empty, which sends the check on to the license comparison.
                JSONArray jsonArray = new JSONArray(PrefUtils.getPermission(this));
                for (int j = 0; j < jsonArray.length(); j++) {
                    permission.add(jsonArray.getString(j));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Debug.e("Print List: " + Arrays.toString(permission.toArray()));
            // WITHOUT FIRMWARE skips the license comparison and sets the output power to the
            // reader's maximum before the optional scaled power is applied.
            if (permission.contains("WITHOUT FIRMWARE")) {
                mModel.getCommand().setOutputPower(getCommander().getDeviceProperties().getMaximumCarrierPower());
                mModel.updateConfiguration();

                // The address and the name are saved, and mConnected is set, only inside the
                // confirm listener.
                new SweetAlertDialog(BlueetoothScanActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                        .setTitleText(getResources().getString(R.string.t_connected))
                        .setContentText(getResources().getString(R.string.s_connected_rfid))
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sendThsSerialNumber(device.getName());
                            prefUtils.putPreviousConnectedRFID(BlueetoothScanActivity.this, RFID_ADDR);
                            prefUtils.putRFIDSerialNo(BlueetoothScanActivity.this, device.getName());
                            mConnected = true;
                            // The sound setting picks which volume command is sent, so the
                            // reader's beeper follows the app setting.
                            if (prefUtils.getSoundSetting(this)) {
                                VolumeOnCommand volumeOnCommand = new VolumeOnCommand();
                                getCommander().executeCommand(volumeOnCommand);
                            } else {
                                VolumeOffCommand volumeOnCommand = new VolumeOffCommand();
                                getCommander().executeCommand(volumeOnCommand);
                            }
                            BlueetoothScanActivity.this.finish();
                            sweetAlertDialog.dismissWithAnimation();
                        }).show();
                // In this branch the scaled power is applied after the dialog is shown; in the
                // licensed branch below it is applied before.
                if (!prefUtils.getCreatedBy(this).contains("SIGNUP")) {
                    updateDevicePower(Device.THS, 29);
                }
            } else {
                // The "" + prefix turns a null key into the text "null", so a missing key compares
                // unequal instead of throwing.
                if (("" + licensegetKeyCommand.getLicenseKey()).equals(license.toString())) {
                    mModel.getCommand().setOutputPower(getCommander().getDeviceProperties().getMaximumCarrierPower());
                    mModel.updateConfiguration();
                    if (!prefUtils.getCreatedBy(this).contains("SIGNUP")) {
                        updateDevicePower(Device.THS, 29);
                    }

                    new SweetAlertDialog(BlueetoothScanActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getResources().getString(R.string.t_connected))
                            .setContentText(getResources().getString(R.string.s_connected_rfid))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sendThsSerialNumber(device.getName());
                                prefUtils.putPreviousConnectedRFID(BlueetoothScanActivity.this, RFID_ADDR);
                                prefUtils.putRFIDSerialNo(BlueetoothScanActivity.this, device.getName());
                                mConnected = true;

                                if (prefUtils.getSoundSetting(this)) {
                                    VolumeOnCommand volumeOnCommand = new VolumeOnCommand();
                                    getCommander().executeCommand(volumeOnCommand);
                                } else {
                                    VolumeOffCommand volumeOnCommand = new VolumeOffCommand();
                                    getCommander().executeCommand(volumeOnCommand);
                                }
                                BlueetoothScanActivity.this.finish();
                                sweetAlertDialog.dismissWithAnimation();
                            }).show();
                } else {
                    // The refused reader is let go, so it is not left connected and usable.
                    getCommander().disconnect();
                    try {
                        displayCantConnectAlertDialog();
                    } catch (Exception ex) {
                        com.solravia.iceadvance.util.Debug.e(ex.getMessage());
                    }
                }
            }
        } else if (device.getName().contains("UHF")) {
            // The UHF path registers the TPS reader with the app, opens its interface and sets the
            // buzzer volume before posting the dialog through runOnUiThread.
            mApp.setTpsReader(IceAdvance.getInstance().getReaderTPS(), true);
            Log.e(TAG, "onBtConnected: UHF");
            IceAdvance.getInstance().sendCmdOpenInterface1();
            if (prefUtils.getSoundSetting(this)) {
                // The first argument is 1 when sound is on and 0 when it is off; the second
                // argument is 1 in both cases.
                IceAdvance.getInstance().sendSettingBuzzerVolume(1, 1);
            } else {
                IceAdvance.getInstance().sendSettingBuzzerVolume(0, 1);
            }
            runOnUiThread(() ->
                    new SweetAlertDialog(BlueetoothScanActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getResources().getString(R.string.t_connected))
                            .setContentText(getResources().getString(R.string.s_connected_rfid))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                prefUtils.putPreviousConnectedRFID(BlueetoothScanActivity.this, RFID_ADDR);
                                prefUtils.putRFIDSerialNo(BlueetoothScanActivity.this, device.getName());
                                mConnected = true;
                                sweetAlertDialog.dismissWithAnimation();
                                BlueetoothScanActivity.this.finish();
                            }).show());
            // The TPS path passes power index 9, the last index of TX_POWER, where the THS and UHF
            // paths pass 29.
            if (!prefUtils.getCreatedBy(this).contains("SIGNUP")) {
                updateDevicePower(Device.TPS, 9);
            }
        } else {
            try {

                displayCantConnectAlertDialog();
            } catch (Exception ex) {
                com.solravia.iceadvance.util.Debug.e(ex.getMessage());
            }
        }


    }

    /**
     * Shows the communication-failure dialog with the connection-help layout. It closes on Back,
     * on an outside touch, or on OK, whose listener adds nothing to the default dismissal. Callers
     * wrap the call in try/catch and only log exceptions.
     */
    public void displayCantConnectAlertDialog() {


        // Inflating with a null parent means the layout params of the root element are not
        // applied.
        final ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_device_connect_dialog, null);
        final QustomDialogBuilder builder = new QustomDialogBuilder(this);
        final AlertDialog scan_serial = builder.create();
        builder.setTitle(getString(R.string.e_scanner_com_fail));
        builder.setTitleColor(getResources().getColor(R.color.colorPrimary));
        builder.setDividerColor(getResources().getColor(R.color.colorPrimary));
        builder.setCustomView(v, this);
        scan_serial.setCancelable(true);
        scan_serial.setCanceledOnTouchOutside(true);
        scan_serial.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    scan_serial.dismiss();
                    scan_serial.cancel();
                    return true;
                }
                return false; // pass on to be processed as normal
            }
        });

        scan_serial.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        scan_serial.show();
    }


    @Override
    public void onBtDisconnected(BluetoothDevice device) {

        Debug.e("onBtDisconnected");

    }

    @Override
    public void onBtConnectFail(BluetoothDevice device, String reason) {
        Debug.e("failed");
    }

    @Override
    public void onBtDataSent(byte[] bytes) {

    }

    @Override
    public void onBtDataTransException(BluetoothDevice bluetoothDevice, String s) {

    }

    @Override
    public void onNotifyBtDataRecv() {

    }


    /**
     * Drops pending stop-search callbacks and releases the api3 Readers instance if setZebra
     * created one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mStopSearchHandler.removeCallbacksAndMessages(null);
        if(readers!=null) {
            readers.Dispose();
        }

    }




    /**
     * Starts a commander connection to the given address. The synchronous responder is added and
     * this activity is set as listener before connect, so the outcome arrives in onBtConnected,
     * which closes the spinner shown here.
     */
    public void setRfid(String rfidAddress) {
        Debug.e("rfid", rfidAddress);
        RFID_ADDR = rfidAddress;
        final AsciiCommander commander = getCommander();
        commander.addSynchronousResponder();
        commander.setmBtEventListener(BlueetoothScanActivity.this);
        // getRemoteDevice needs a valid address string; a malformed one throws
        // IllegalArgumentException.
        final BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RFID_ADDR);
        commander.connect(mDevice);
        spotAlertDialogScanBluetooth = new SpotsDialog(BlueetoothScanActivity.this, getString(R.string.s_connecting_bluetooth), R.style.SpotsDialogDefault);
        spotAlertDialogScanBluetooth.show();

    }

    /**
     * Tries serial transport first. The Bluetooth transport is used only when creating or listing
     * readers over serial throws InvalidUsageException.
     */
    public void setZebra(String rfid) {
        // The name is kept so that connectionCall can match it against the listed readers.
        RFD8500_NAME = rfid;
        spotAlertDialogScanBluetooth = new SpotsDialog(BlueetoothScanActivity.this, getString(R.string.s_connecting_bluetooth), R.style.SpotsDialogDefault);
        spotAlertDialogScanBluetooth.show();
        InvalidUsageException invalidUsageException = null;
        try {
            readers = new Readers(this, ENUM_TRANSPORT.SERVICE_SERIAL);
            availableRFIDReaderList = readers.GetAvailableRFIDReaderList();
            if (availableRFIDReaderList != null) {
                Debug.e("Success: " + availableRFIDReaderList.size());
            } else {
                Debug.e("fail: " + invalidUsageException);
            }
        } catch (InvalidUsageException invalidUsageException1) {
            invalidUsageException = invalidUsageException1;
            Debug.e("Fail serial");
            invalidUsageException.printStackTrace();
        }

        // The serial instance is disposed before the Bluetooth one is created, leaving one live
        // Readers object. A listing that merely returns null keeps the serial transport.
        if (invalidUsageException != null) {
            readers.Dispose();
            readers = null;
            readers = new Readers(this, ENUM_TRANSPORT.BLUETOOTH);
        }
        // connectionCall lists readers and connects on a worker thread, and shows the spinner
        // created above again.
        connectionCall();


    }


    /**
     * Mirrors onResume: the model is disabled and the commander receiver is removed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mModel.setEnabled(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
    }

    /**
     * Applies a fixed regulatory setup to the api3 reader on a worker thread: the region from
     * R.string.ARE, four enabled channels and hopping turned on. connectionCall starts it when
     * connecting fails with region-not-configured, and it does not retry the connection itself.
     */
    private class Task_SaveRegionConfiguration extends AsyncTask<Void, Void, Boolean> {
        private final RegulatoryConfig regulatoryConfig;
        private InvalidUsageException invalidUsageException;
        private OperationFailureException operationFailureException;
        private SpotsDialog progressDialog;


        public Task_SaveRegionConfiguration() {
            // Writes the outer selectedChannels field and then splits it on commas into four
            // channel strings: 865700, 866300, 866900 and 867500.
            selectedChannels = "865700,866300,866900,867500";
            regulatoryConfig = new RegulatoryConfig();
            regulatoryConfig.setRegion(getString(R.string.ARE));
            regulatoryConfig.setEnabledChannels(selectedChannels.split(","));
            regulatoryConfig.setIsHoppingOn(true);

        }

        @Override
        protected void onPreExecute() {

            progressDialog = new SpotsDialog(BlueetoothScanActivity.this, getString(R.string.regulatory_progress_title));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {

                IceAdvance.getInstance().getReader().Config.setRegulatoryConfig(regulatoryConfig);
                // regulatory is assigned only after setRegulatoryConfig returns without throwing.
                regulatory = regulatoryConfig;

                return true;
            } catch (InvalidUsageException e) {
                e.printStackTrace();
                invalidUsageException = e;
            } catch (OperationFailureException e) {
                e.printStackTrace();
                operationFailureException = e;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            progressDialog.dismiss();
            // The success toast appears only when neither exception was caught; a failure shows
            // nothing beyond the stack trace.
            if (invalidUsageException == null && operationFailureException == null) {
                Toast.makeText(BlueetoothScanActivity.this, R.string.status_success_message, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(status);
        }
    }

    /**
     * Set by the Task_SaveRegionConfiguration constructor before it builds its channel list.
     */
    public String selectedChannels = "";

    /**
     * Connects the api3 reader on a worker thread. It lists the available readers, keeps the one
     * whose name matches RFD8500_NAME, hands it to IceAdvance, then connects and configures it. It
     * returns true only when that path reaches connect on a reader not yet connected. An already
     * connected reader, an empty list or a null readers returns false and shows the failure
     * dialog.
     */
    private void connectionCall() {

        new AsyncTask<Void, Void, Boolean>() {
            OperationFailureException operationFailureException;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                spotAlertDialogScanBluetooth.show();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    if (readers != null) {
                        if (readers.GetAvailableRFIDReaderList() != null) {
                            Log.e(TAG, "" + readers.GetAvailableRFIDReaderList().size() + " 77");
                            availableRFIDReaderList = readers.GetAvailableRFIDReaderList();

                            if (availableRFIDReaderList.size() != 0) {
                                // There is no break, so if several names match, the last match
                                // wins. With no match, readerDevice keeps its previous value.
                                for (ReaderDevice availableRFIDReader : availableRFIDReaderList) {
                                    Debug.e(RFD8500_NAME, availableRFIDReader.getName() + " Device");
                                    if (availableRFIDReader.getName().equalsIgnoreCase(RFD8500_NAME)) {
                                        readerDevice = availableRFIDReader;
                                    }
                                }
                                mApp.setReaderDevice(readerDevice);
                                Debug.e("RFID Scanner: ", mApp.getReader().getHostName());
                                if (!mApp.getReader().isConnected()) {

                                    mApp.getReader().connect();
                                    if (mApp.getReader().isConnected()) {
                                        Log.e(TAG, "connected ");

                                    }
                                    // The isConnected check above only logs; configureReader and
                                    // the true result follow either way.
                                    mApp.configureReader();
                                    return true;
                                }

                            }

                        }
                    }
                } catch (InvalidUsageException e) {
                    e.printStackTrace();
                } catch (OperationFailureException e) {
                    e.printStackTrace();
                    operationFailureException = e;
                    Log.e(TAG, "OperationFailureException " + e.getVendorMessage());
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                // Region-not-configured starts the region task, but status is still false, so the
                // failure dialog also shows. Because the task does not reconnect, the user has to
                // connect again afterwards.
                if (operationFailureException != null) {
                    if (operationFailureException.getResults() == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
                        callTaskSaveRegionConfig();
                        Log.e("Region", "Region is not Configured");
                    }


                }

                spotAlertDialogScanBluetooth.dismiss();
                if (status) {
                    new SweetAlertDialog(BlueetoothScanActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                            .setTitleText(getResources().getString(R.string.t_connected))
                            .setContentText(getResources().getString(R.string.s_connected_rfid))
                            .setConfirmClickListener(sweetAlertDialog -> {
                                // The app timer starts only when the user confirms the success
                                // dialog.
                                mApp.startTimer();
                                sweetAlertDialog.dismissWithAnimation();
                                prefUtils.putRFIDSerialNo(BlueetoothScanActivity.this, RFD8500_NAME);
                                BlueetoothScanActivity.this.finish();
                            }).show();
                    if (!prefUtils.getCreatedBy(BlueetoothScanActivity.this).contains("SIGNUP")) {
                        // The api3 reader uses IceAdvance.POWER_MAX as its index base instead of a
                        // fixed number.
                        updateDevicePower(Device.ZEBRA, IceAdvance.POWER_MAX);
                    }
                } else {
                    try {
                        Debug.e("try");
                        displayCantConnectAlertDialog();
                    } catch (Exception ex) {
                        Debug.e("Can't connect");
                    }
                }
            }
        }.execute();


    }

    /**
     * Opens the TPS reader's Bluetooth link to the address using MY_UUID from the base class. The
     * spinner shown here is cancelled in onBtConnected or by cancelDialog.
     */
    public void setRfidTPS(String rfidAddress) {
        RFID_ADDR = rfidAddress;
        spotAlertDialogScanBluetooth = new SpotsDialog(BlueetoothScanActivity.this, getString(R.string.s_connecting_bluetooth), R.style.SpotsDialogDefault);
        spotAlertDialogScanBluetooth.show();
        IceAdvance.getInstance().getReaderTPS().connectToBluetoothDevice(RFID_ADDR, MY_UUID);

    }

    /**
     * initReader is reached only when Build.MANUFACTURER contains the checked string; on other
     * devices this method does nothing.
     */
    public void setTPS2() {
        if (Build.MANUFACTURER.contains("CHAINWAY")) {
            initReader();
        }

    }

    /**
     * Stores the UHF module singleton on IceAdvance and starts InitTask unless the module already
     * reports CONNECTED. If getInstance throws, nothing is stored and the method returns after
     * logging. An already connected module gets no dialog and no power update.
     */
    public void initReader() {


        try {

            IceAdvance.getInstance().setReaderUHF(RFIDWithUHFUART.getInstance());
        } catch (Exception e) {
            Log.e("VM TAG", "initReader: " + e.getMessage());
            return;
        }
        if (IceAdvance.getInstance().getReaderUHF() != null) {
            if (IceAdvance.getInstance().getReaderUHF().getConnectStatus() != ConnectionStatus.CONNECTED) {
                new InitTask().execute();
            }
        }

    }

    public void callTaskSaveRegionConfig() {
        new Task_SaveRegionConfiguration().execute();
    }


    /**
     * Cancels the connecting spinner; a connect route must have created it first.
     */
    public void cancelDialog() {
        spotAlertDialogScanBluetooth.cancel();
    }

    /**
     * Turns the sub-user percentage and a family-specific index into a reader setting through
     * UserUtils.getPowerPercentValue, then applies it per family. TPS looks the result up in
     * TX_POWER. THS sets the model's output power, saves it as the power level and sends an alert
     * command. ZEBRA writes the transmit index of antenna 1 and only logs api errors. UHF passes
     * the value to setPowerUHF.
     */
    public void updateDevicePower(Device device, int powerIndex) {
       double percentage = prefUtils.getSubUserPowerLevel(this);
        switch (device) {
            case TPS:
                int progress = UserUtils.getPowerPercentValue(percentage, powerIndex);
                IceAdvance.getInstance().sendSettingTxPower(TX_POWER[progress]);
                break;
            case THS:
                int prog = UserUtils.getPowerPercentValue(percentage, powerIndex);
                mModel.getCommand().setOutputPower(prog);
                mModel.updateConfiguration();
                prefUtils.putPowerLevel(this, prog);
                AlertCommand alertCommand = new AlertCommand();
                getCommander().executeCommand(alertCommand);
                break;
            case ZEBRA:
                try {
                    setZebraPowerLevel(UserUtils.getPowerPercentValue(percentage, powerIndex));
                } catch (InvalidUsageException e) {
                    e.printStackTrace();
                } catch (OperationFailureException e) {
                    e.printStackTrace();
                }
                break;
            case UHF:
                int percent = UserUtils.getPowerPercentValue(percentage, powerIndex);
                IceAdvance.getInstance().setPowerUHF(percent);
                break;

        }
    }

    /**
     * Reads the RF config of antenna 1, sets its transmit power index, resets the RF mode table
     * index and tari to 0, and writes it back. Reading first and writing back keeps the config's
     * other fields as the reader reported them.
     */
    public void setZebraPowerLevel(int powerIndex) throws InvalidUsageException, OperationFailureException {
        Antennas.AntennaRfConfig config = IceAdvance.getInstance().getReader().Config.Antennas.getAntennaRfConfig(1);
        config.setTransmitPowerIndex(powerIndex);
        config.setrfModeTableIndex(0);
        config.setTari(0);
        IceAdvance.getInstance().getReader().Config.Antennas.setAntennaRfConfig(1, config);
    }
}

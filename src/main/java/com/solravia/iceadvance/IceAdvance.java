/*
 * Holds app-wide state for several handheld RFID readers and routes their tag reads to whichever
 * scanning screen has registered itself. Screens call the set...Visibility methods to publish a
 * flag together with a reference to themselves. Three read paths check those flags to pick
 * targets: RFIDReader events in EventHandler, the R900Manager packet queue drained by
 * onNotifyBtDataRecv, and the RFIDWithUHFUART buffer polled by TagThread and passed on through
 * handlerUHF. The R900Manager is created when BlueetoothScanActivity is created and dropped when
 * MainActivity is destroyed or setTpsConnected is called; after a connection, a background thread
 * polls its battery every ten seconds. The RFIDReader must be handed in through setReaderDevice,
 * and the UHF reader through setReaderUHF, before their configure, timer or scanning methods are
 * used.
 */
package com.solravia.iceadvance;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.miderix.api.cls.Comm_Bluetooth;
import com.google.gson.Gson;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.silionmodule.Gen2;
import com.silionmodule.Reader;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.libr900.R900Manager;
import com.solravia.iceadvance.libr900.R900Protocol;
import com.solravia.iceadvance.libr900.R900RecvPacketParser;
import com.solravia.iceadvance.libr900.R900Status;
import com.solravia.iceadvance.ui.MainActivity;
import com.solravia.iceadvance.ui.activity.ConsignmentActivity;
import com.solravia.iceadvance.ui.activity.EncodeTagActivity;
import com.solravia.iceadvance.ui.activity.ItemLookUpActivity;
import com.solravia.iceadvance.ui.activity.MissingTabsActivity;
import com.solravia.iceadvance.ui.activity.QuotationActivity;
import com.solravia.iceadvance.ui.activity.SettingsActivity;
import com.solravia.iceadvance.ui.activity.ZoneAllocationActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.ui.fragment.SearchFragmentNew;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.OnBtEventListener;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.BEEPER_VOLUME;
import com.zebra.rfid.api3.ENUM_TRIGGER_MODE;
import com.zebra.rfid.api3.Events;
import com.zebra.rfid.api3.HANDHELD_TRIGGER_EVENT_TYPE;
import com.zebra.rfid.api3.INVENTORY_STATE;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.SESSION;
import com.zebra.rfid.api3.SL_FLAG;
import com.zebra.rfid.api3.START_TRIGGER_TYPE;
import com.zebra.rfid.api3.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.STOP_TRIGGER_TYPE;
import com.zebra.rfid.api3.TagData;
import com.zebra.rfid.api3.TriggerInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Registered as its own activity-lifecycle callback so it can create and drop the R900Manager as
 * screens come and go, and acts as the OnBtEventListener that the R900Manager reports to.
 */
public class IceAdvance extends Application implements Application.ActivityLifecycleCallbacks, OnBtEventListener {


    private static final String TAG = "IceAdvance";
    /**
     * Message code used only between the battery thread started in onBattGaugingStart and
     * mBattHandler.
     */
    public static final int MSG_BATTERY_CTRL = 50;
    public static final boolean MY_VERSION = true;

    /**
     * Written only in onCreate; getInstance returns null before that.
     */
    private static IceAdvance mInstance;
    /**
     * Static although set through an instance method, so every caller sees the last commander
     * passed to setCommander.
     */
    private static AsciiCommander commander;
    public static boolean SAVE_ZONE_CALL;

    public static boolean UserControlSaveConfig = true;

    /**
     * tpsConnected and mR900Manager describe the Bluetooth TPS reader; setTpsConnected, finalize
     * and onBtDataTransException clear the flag, and setTpsConnected and finalize also drop the
     * manager.
     */
    private static boolean tpsConnected;
    private static R900Manager mR900Manager;

    private static InventoryModel mModel;
    public RFIDWithUHFUART mReaderUHF;
    public BluetoothDevice mSelectedBluetoothDevice;
    public List<BluetoothDevice> mLeDevices = new ArrayList<>();

    private static ScheduledExecutorService scheduler;
    private static ScheduledFuture<?> taskHandle;

    /**
     * Cleared when MainActivity is destroyed; nothing else in this class reads it.
     */
    public Date SESSION_OUT_TIMESTAMP;

    /**
     * Receives one message per UHF tag from TagThread; it is built in onCreate on the main thread,
     * so the screens it calls run there.
     */
    public Handler handlerUHF;
    /**
     * Loaded from preferences in onCreate; volatile so a write on one thread is seen by the
     * others.
     */
    public static volatile boolean isExtraMismatch;


    public static boolean isTpsConnected() {
        return tpsConnected;
    }

    /**
     * Whatever value is passed, any existing R900Manager is finalized and discarded, so the TPS
     * send methods do nothing until onActivityCreated or setTpsReader supplies a new one.
     */
    public static void setTpsConnected(boolean tpsConnected) {
        IceAdvance.tpsConnected = tpsConnected;
        if (mR900Manager != null) {
            mR900Manager.finalize();
        }
        mR900Manager = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before onCreate touches classes from
        // secondary dex files.
        MultiDex.install(this);
    }

    public Comm_Bluetooth mComm_Bluetooth;
    public String[] coName;
    /**
     * mBattflag is the handshake between the battery thread and onNotifyBtDataRecv: true means a
     * level has been parsed and waits to be published, false means a reply is awaited. mBattRun
     * keeps that thread looping until a transfer error clears it.
     */
    private boolean mBattflag = false;
    private boolean mBattRun = true;
    private Thread mBattThread;
    /**
     * Last battery level of the TPS reader, written both by onNotifyBtDataRecv and by
     * mBattHandler.
     */
    public static volatile int BatteryTPS;
    public static boolean isCatalogOnline = true;


    @Override
    public void onCreate() {
        super.onCreate();

        mComm_Bluetooth = new Comm_Bluetooth(this); // New an class instance
        coName = getResources().getStringArray(R.array.coname_texts);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); //무엇이 액션인가에 따라서 BTReceiver가 실행된다.
        // On each adapter state change the receiver resets the list of found devices; see
        // bluetoothListen.
        registerReceiver(mBTReceiver, intentFilter);


        // Registering itself lets onActivityCreated and onActivityDestroyed create and tear down
        // the TPS manager.
        registerActivityLifecycleCallbacks(this);
        mInstance = this;
        isExtraMismatch = PrefUtils.getMismatchStatus(this);

        handlerUHF = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The payload from TagThread is "[TID:<tid>\n]<EPC>@<rssi>", so splitting on '@'
                // separates the tag text from the RSSI.
                String[] split = (msg.obj + "").split("@");
                // Keeping only what follows the last newline drops the optional TID prefix. For
                // example, "TID:E280\nE200AB@-55" yields E200AB and split[1] is -55. With no
                // newline, lastIndexOf gives -1 and the whole part is kept.
                split[0] = split[0].substring(split[0].lastIndexOf('\n') + 1);
                /**************** TPS********************/
                if (consignmentVisibility && consignmentActivity != null) {
                    Log.e(TAG, "consignmentVisibility TPS: " + split[0]);
                    consignmentActivity.readTPSTags(split[0]);
                } else if (stockVisibility && stockCheckFragment != null) {
                    stockCheckFragment.readTPSTags(split[0]);
                } else if (quotationVisibility && quotationActivity != null) {
                    quotationActivity.readTPSTags(split[0]);
                } else if (missingTabVisibility) {
                    missingTabsActivity.missingScanning(split[0]);
                } else if (itemLookupVisibility && itemLookUpActivity != null) {
                    itemLookUpActivity.scanTag(split[0]);
                } else if (searchVisibility) {
                    if (searchFragment != null) {
                        searchFragment.searchTagTps(split[0], split[1]);
                        Log.e(TAG, "searchVisibility TPS: " + message);
                    }
                }
            }
        };


    }


    //Activities Lifecycle Callbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Opening the Bluetooth scan screen creates a fresh R900Manager bound to mHandler. The
        // listener is set after the manager exists so setOnBtEventListener can pass it on, and the
        // activity is kept so that onBtConnected can forward to it.
        if (activity instanceof BlueetoothScanActivity) {
            mR900Manager = new R900Manager(mHandler);
            Log.e("TAG", "onActivityResumed: " + (mR900Manager == null));
            setOnBtEventListener(this);
            mbluetoothactivity = (BlueetoothScanActivity) activity;

        }

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }


    @Override
    public void onActivityResumed(Activity activity) {
    }


    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }



    /**
     * Stores the listener that mHandler notifies and passes it to the current R900Manager; if no
     * manager exists yet, only the local copy is kept, and a manager installed later needs another
     * call.
     */
    public void setOnBtEventListener(OnBtEventListener btEventListener) {

        mBtEventListener = btEventListener;
        if(mR900Manager != null)
            mR900Manager.setOnBtEventListener(btEventListener);
    }


    @Override
    public void onActivityDestroyed(Activity activity) {

        // Destroying MainActivity ends the session: the timestamp is cleared, and finalize
        // releases the TPS manager and clears tpsConnected.
        if (activity instanceof MainActivity) {
            getInstance().SESSION_OUT_TIMESTAMP = null;
            finalize();
            Log.e("TAG", "onActivityDestroyed: " + (mR900Manager == null));
        }
    }

    @Override
    protected void finalize() {

        if (mR900Manager != null)
            mR900Manager.finalize();
        mR900Manager = null;
        tpsConnected = false;
    }

    /**
     * mInstance is written only in onCreate, so this returns the same object from then on.
     */
    public static synchronized IceAdvance getInstance() {
        return mInstance;
    }


    public IceAdvance() {
    }


    public AsciiCommander getCommander() {
        return commander;
    }

    public R900Manager getReaderTPS() {
        return mR900Manager;
    }

    public void setCommander(AsciiCommander commander) {
        // Writes the static field, so the commander is shared across all callers.
        this.commander = commander;
    }



    public RFIDReader reader;

    /**
     * Fetches the reader from readerDevice on each call, or returns null before setReaderDevice;
     * the public reader field is only the snapshot taken in setReaderDevice.
     */
    public RFIDReader getReader() {
        if (readerDevice != null)
            return readerDevice.getRFIDReader();
        else
            return null;
    }

    private ReaderDevice readerDevice;

    public void setReaderDevice(ReaderDevice readerDevice) {
        // readerDevice must be non-null, since getRFIDReader is called on it at once.
        this.readerDevice = readerDevice;
        this.reader = readerDevice.getRFIDReader();
    }


    public boolean isZebraConfigured() {
        return zebraConfigured;
    }

    public void setZebraConfigured(boolean zebraConfigured) {
        this.zebraConfigured = zebraConfigured;
    }

    /**
     * Set to true only at the end of a configureReader run that threw no reader exception.
     */
    public boolean zebraConfigured = false;
    public Reader mReader;
    private OnBtEventListener mBtEventListener;

    Gen2.SessionE mSessionE;

    public boolean isRFIDReady() {

        // All three conditions must hold: a Reader object exists, Comm_Bluetooth reports
        // ConnectState() 2, and its mode is 0.
        return mReader != null && mComm_Bluetooth.ConnectState() == 2 && mComm_Bluetooth.getCurrentMode() == 0;
    }


    public boolean checkIsRFIDReady() {
        // Checks the same conditions as isRFIDReady, but in the order connection, reader, mode,
        // and shows a toast only for the first one that fails. For example, a link that is not
        // connected shows toast_error1 even when mReader is also null.
        if (mComm_Bluetooth.ConnectState() != 2) {
            Toast.makeText(this, getString(R.string.toast_error1), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mReader == null) {
            Toast.makeText(this, getString(R.string.toast_error2), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mComm_Bluetooth.getCurrentMode() != 0) {
            Toast.makeText(this, getString(R.string.toast_error3), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }



    /**
     * POWER_MAX holds the highest index into the reader's power table, while POWER_MIN holds the
     * table value stored at position 10; configureReader fills both.
     */
    public static int POWER_MAX;
    public static int POWER_MIN;
    public static BEEPER_VOLUME beeperVolume;
    /**
     * Last index of the transmit power table, filled by configureReader.
     */
    private static int MAX_POWER;
    PrefUtils prefUtils = new PrefUtils();

    public static boolean settingsFlag, autoClear, enableClearLoad;

    /**
     * Registered in onCreate for ACTION_STATE_CHANGED only; the action check guards against any
     * other intent reaching it.
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                bluetoothListen();
            }
        }
    };

    private void bluetoothListen() {

        // Forgets devices found before the adapter changed state, so a device has to be chosen
        // again.
        mLeDevices.clear();
        mSelectedBluetoothDevice = null;
    }

    /**
     * Created on the first configureReader call and reused by later calls.
     */
    private EventHandler eventHandler;

    /**
     * Prepares the RFIDReader for trigger-driven inventory: immediate start and stop triggers so
     * scanningStarts and scanningStops control each run, events for trigger, battery and tag
     * reads, full power on antenna 1, a session chosen from preferences, and an empty pre-filter
     * list. It needs setReaderDevice first, because it reads the reader both through getReader()
     * and through the reader field. Only the two reader exceptions are caught; when one is thrown,
     * setZebraConfigured(true) is not reached.
     */
    public void configureReader() {
        try {
            TriggerInfo triggerInfo = new TriggerInfo();
            triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);

            if (eventHandler == null) {
                eventHandler = new EventHandler();
            }

            getInstance().getReader().Events.addEventsListener(eventHandler);// HH event
            getInstance().getReader().Events.setHandheldEvent(true);
            getInstance().getReader().Events.setBatteryEvent(true);
            // tag event with tag data
            getInstance().getReader().Events.setTagReadEvent(true);
            // Read events carry no tag data, so EventHandler pulls the tags itself with
            // getReadTags.
            getInstance().getReader().Events.setAttachTagDataWithReadEvent(false);
            // set trigger mode as rfid so scanner beam will not come
            getInstance().getReader().Config.setTriggerMode(ENUM_TRIGGER_MODE.RFID_MODE, true);
            // set start and stop triggers
            getInstance().getReader().Config.setStartTrigger(triggerInfo.StartTrigger);
            getInstance().getReader().Config.setStopTrigger(triggerInfo.StopTrigger);
            // power levels are indexed 0 based
            MAX_POWER = getInstance().getReader().ReaderCapabilities.getTransmitPowerLevelValues().length -1;
            if (prefUtils.getSoundSetting(getApplicationContext())) {
                beeperVolume = BEEPER_VOLUME.HIGH_BEEP;
            } else {
                beeperVolume = BEEPER_VOLUME.QUIET_BEEP;
            }

            reader.Config.setBeeperVolume(beeperVolume);
            // set antenna configurations
            Antennas.AntennaRfConfig config = getInstance().getReader().Config.Antennas.getAntennaRfConfig(1);
            // Antenna 1 gets the highest power index, with table entry 0 for both the RF mode and
            // tari.
            config.setTransmitPowerIndex(MAX_POWER);
            config.setrfModeTableIndex(0);
            config.setTari(0);
            getInstance().getReader().Config.Antennas.setAntennaRfConfig(1, config);
            getInstance().POWER_MAX = getInstance().MAX_POWER;
            // Reads the eleventh entry, so the power table must hold at least 11 values or an
            // ArrayIndexOutOfBoundsException is thrown.
            getInstance().POWER_MIN = getInstance().getReader().ReaderCapabilities.getTransmitPowerLevelValues()[10];
            Debug.e("Print" + new Gson().toJson(getInstance().getReader().ReaderCapabilities.getTransmitPowerLevelValues()));

            Debug.e(getInstance().POWER_MAX + "MIN" + getInstance().POWER_MIN);

            // Set the singulation control
            Antennas.SingulationControl s1_singulationControl = getInstance().getReader().Config.Antennas.getSingulationControl(1);

            // When the session preference is true, S1 is used, otherwise S2; the same preference
            // picks session 1 or 2 in configureReaderUHF.
            if (PrefUtils.getSessionStatus(this)) {
                s1_singulationControl.setSession(SESSION.SESSION_S1);
            } else {
                s1_singulationControl.setSession(SESSION.SESSION_S2);
            }
            s1_singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
            // Inventory state A with SL_ALL counts tags regardless of their SL flag.
            s1_singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);//SL_FLAG : to confirm about session state to inventory.
            getInstance().getReader().Config.Antennas.setSingulationControl(1, s1_singulationControl);
            // Pre-filters are cleared so every tag in range is reported.
            getInstance().getReader().Actions.PreFilters.deleteAll();
            // When unique tag reporting is off, the tags already buffered in the reader are purged
            // as well.
            if (PrefUtils.getUniqueTagStatus(this)) {
                getInstance().getReader().Config.setUniqueTagReport(true);
            } else {
                getInstance().getReader().Config.setUniqueTagReport(false);
                getInstance().getReader().Actions.purgeTags();
            }
            getInstance().setZebraConfigured(true);
        } catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
        }
    }




    /**
     * Starts a single-thread scheduler that asks the reader for its device status at once and then
     * every 60 seconds. A second call while the scheduler exists does nothing. If the reader field
     * is null when a run fires, the task stops the timer itself.
     */
    public void startTimer() {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);

            final Runnable Timer = () -> {
                try {
                    if (reader != null) {
                        reader.Config.getDeviceStatus(true, true, false);
                    } else {
                        stopTimer();
                    }
                } catch (InvalidUsageException | OperationFailureException e) {
                    e.printStackTrace();
                }
            };
            taskHandle = scheduler.scheduleAtFixedRate(Timer, 0, 60, TimeUnit.SECONDS);

        }
    }

    /**
     * Cancels the periodic task with interruption and shuts the scheduler down; both references
     * are cleared in any case, so the next startTimer builds a new scheduler.
     */
    public void stopTimer() {
        if (taskHandle != null) {
            taskHandle.cancel(true);
            scheduler.shutdown();
        }
        taskHandle = null;
        scheduler = null;
    }


    @Override
    public void onBtConnected(BluetoothDevice device) {
        Log.e("TAG", "onBtConnected: ");
        mbluetoothactivity.onBtConnected(device);
        onBattGaugingStart();
    }

    @Override
    public void onBtDisconnected(BluetoothDevice device) {
        Log.e(TAG, "onBtDisconnected: ");
    }

    @Override
    public void onBtFoundNewDevice(BluetoothDevice device) {

    }

    @Override
    public void onBtScanCompleted() {

    }

    @Override
    public void onBtConnectFail(BluetoothDevice device, String reason) {
        Log.e(TAG, "onBtConnectFail: ");
    }

    @Override
    public void onBtDataSent(byte[] data) {
        Log.e(TAG, "onBtDataSent: " + new String(data));
    }

    @Override
    public void onBtDataTransException(BluetoothDevice device, String reason) {
        Log.e(TAG, "onBtDataTransException: " + reason);
        tpsConnected = false;
        mBattRun = false;
    }



    /**
     * Created while the Application is built on the main thread, so callbacks run there. Only what
     * R900Manager.MSG_BT_DATA_RECV is handled; other codes are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case R900Manager.MSG_BT_DATA_RECV:
                    // Calls whichever listener setOnBtEventListener stored last; onActivityCreated
                    // stores this object, so packets are drained by onNotifyBtDataRecv.
                    mBtEventListener.onNotifyBtDataRecv();

                    break;
            }
        }
    };


    /**
     * Runs on the main thread; the battery thread posts MSG_BATTERY_CTRL here to copy the level
     * held in R900Status into BatteryTPS.
     */
    private Handler mBattHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case MSG_BATTERY_CTRL: {

                    BatteryTPS = R900Status.getBatteryLevel();
                    Log.e("TAG", "handleMessage: " + "BatteryTPS=" + BatteryTPS);


                }
                break;

                default:
                    break;
            }

        }
    };

    private R900RecvPacketParser packetParser;
    /**
     * Shared between calls; holds the last packet popped in onNotifyBtDataRecv.
     */
    private String message = new String();
    /**
     * Each flag is paired with the screen reference stored beside it by its set...Visibility
     * method, and routing reads both.
     */
    private boolean stockVisibility = false, searchVisibility = false, missingTabVisibility = false, consignmentVisibility = false, quotationVisibility = false,
            itemLookupVisibility = false, encodeVisibility = false, settingVisibility = false, defineZoneVisibility;
    StockCheckFragmentNew stockCheckFragment;
    SearchFragmentNew searchFragment;

    QuotationActivity quotationActivity;
    ConsignmentActivity consignmentActivity;
    MissingTabsActivity missingTabsActivity;
    ItemLookUpActivity itemLookUpActivity;
    EncodeTagActivity encodeTagActivity;
    SettingsActivity settingsActivity;
    ZoneAllocationActivity defineZone;

    BlueetoothScanActivity mbluetoothactivity;

    @Override
    public void onNotifyBtDataRecv() {


        Log.e("TAG", "onNotifyBtDataRecv: ");
        if (mR900Manager.getRecvPacketParser() != null) {
            packetParser = mR900Manager.getRecvPacketParser();
            while (true) {
                message = packetParser.popPacket();
                // An "ok," packet is taken as a battery reply only while mBattflag is false, that
                // is, after the battery thread has published the previous level. Once a reply is
                // parsed, mBattflag turns true, and later ok packets are skipped by the filter
                // below until the next publish.
                if (message != null && message.indexOf("ok,") != -1 && !mBattflag) {
                    /**************** Battery Level ********************/

                    int idxComma = message.indexOf(",");

                    // Everything after the first comma is parsed as the level: "ok,85" has
                    // idxComma 2 and yields 85. A value that is not an integer makes parseInt
                    // throw NumberFormatException.
                    String mStrBattLevel = message.substring(idxComma + 1, message.length());

                    System.out.println("IceAdvance12312931298389128398129389128391289381298392183918293");
                    System.out.println("IceAdvance[[[[[[[[ RECV Monitor ]]]]]]]] idxComma : " + idxComma);
                    System.out.println("IceAdvance[[[[[[[[ RECV Monitor ]]]]]]]] mStrBattLevel : " + mStrBattLevel);
                    System.out.println("IceAdvance12312931298389128398129389128391289381298392183918293");
                    BatteryTPS = Integer.parseInt(mStrBattLevel);
                    R900Status.setBatteryLevel(Integer.parseInt(mStrBattLevel));
                    mBattflag = true;
                    // Returning here leaves any remaining packets queued until the next
                    // MSG_BT_DATA_RECV.
                    return;
                }

                // stop at the end of the queue; a packet that is not a tag is skipped
                if (message == null) {
                    return;
                }
                // Status and reply packets are recognised by substring, so any packet containing
                // one of these words or a '>' is dropped.
                if (message.contains("end") || message.contains("ok") || message.contains("ERROR") || message.contains("CONNECT") || message.contains("pwr") || message.contains("trigger") || message.contains(">")) {
                    continue;
                }

                //to check able to receive message.
                System.out.println("message pop" + message);
                // A 32-character packet keeps characters 4 to 27, which is 24 characters, dropping
                // four at each end. Packets of any other length pass through unchanged and keep
                // their case.
                if (message.length() == 32) {
                    message = message.toUpperCase();
                    message = message.substring(4, 28).toUpperCase();
                }

                // Only one screen gets each tag, in the order consignment, stock, quotation,
                // search, missing tabs, item lookup; in handlerUHF, missing tabs and item lookup
                // come before search.
                if (consignmentVisibility && consignmentActivity != null) {
                    Log.e(TAG, "consignmentVisibility TPS: " + message);
                    consignmentActivity.readTPSTags(message);
                } else if (stockVisibility && stockCheckFragment != null) {
                    stockCheckFragment.readTPSTags(message);
                } else if (quotationVisibility && quotationActivity != null) {
                    quotationActivity.readTPSTags(message);
                } else if (searchVisibility && searchFragment != null) {
                    searchFragment.searchTagTps(message);
                    Log.e(TAG, "searchVisibility TPS: " + message);
                } else if (missingTabVisibility) {
                    missingTabsActivity.missingScanning(message);
                } else if (itemLookupVisibility && itemLookUpActivity != null) {
                    itemLookUpActivity.scanTag(message);
                }
            }
        }
    }


    /**
     * Screens call these setters when they are shown and hidden, replacing the flag and the
     * reference together.
     */
    public void setStockVisibility(boolean stockVisibility, StockCheckFragmentNew stockCheckFragment) {
        this.stockVisibility = stockVisibility;
        this.stockCheckFragment = stockCheckFragment;
    }

    public boolean isStockVisibility() {
        return stockVisibility;
    }

    public boolean isSearchVisibility() {
        return searchVisibility;
    }

    public StockCheckFragmentNew getStockCheckFragment() {
        return stockCheckFragment;
    }

    public SearchFragmentNew getSearchFragment() {
        return searchFragment;
    }


    public void setMissingTabVisibility(boolean missingTabVisibility, MissingTabsActivity missingTabsActivity) {
        this.missingTabVisibility = missingTabVisibility;
        this.missingTabsActivity = missingTabsActivity;
    }


    /**
     * Hiding the search screen also stops any running RFIDReader inventory through scanningStops.
     */
    public void setSearchVisibility(boolean searchVisibility, SearchFragmentNew searchFragment) {
        Debug.e("svb", searchVisibility);
        this.searchVisibility = searchVisibility;
        this.searchFragment = searchFragment;
        if (!searchVisibility) {
            scanningStops();
        }
    }

    public void setConsignmentVisibility(boolean consignmentVisibility, ConsignmentActivity consignmentActivity) {
        this.consignmentVisibility = consignmentVisibility;
        this.consignmentActivity = consignmentActivity;
    }


    public void setQuotationVisibility(boolean quotationVisibility, QuotationActivity quotationActivity) {
        this.quotationVisibility = quotationVisibility;
        this.quotationActivity = quotationActivity;
    }

    public void setItemLookUpVisibility(boolean itemLookupVisibility, ItemLookUpActivity itemLookUpActivity) {
        this.itemLookupVisibility = itemLookupVisibility;
        this.itemLookUpActivity = itemLookUpActivity;
    }


    public void setEncodeVisibility(EncodeTagActivity encodeTagActivity, boolean encodeVisibility) {
        this.encodeTagActivity = encodeTagActivity;
        this.encodeVisibility = encodeVisibility;
    }

    public void setSettingVisibility(SettingsActivity settingsActivity, boolean settingVisibility) {
        this.settingsActivity = settingsActivity;
        this.settingVisibility = settingVisibility;
    }

    public void setDefineZoneVisibility(boolean defineZoneVisibility, ZoneAllocationActivity defineZone) {
        this.defineZone = defineZone;
        this.defineZoneVisibility = defineZoneVisibility;
    }

    /**
     * Written by startInventoryUHF and stopInventoryUHF, and read by TagThread to decide whether
     * to keep polling.
     */
    private boolean loopFlag = false;


    /**
     * Last R900 command letter sent: "I" for inventory, "s" for stop.
     */
    String mLastCmd;

    public void sendCmdOpenInterface1() {

        // Like the other TPS send methods, this sends nothing when no manager exists.
        if (mR900Manager != null)
            mR900Manager.sendData(R900Protocol.OPEN_INTERFACE_1);
    }

    public void sendCmdInventory() {

        // Asks for one tag when R900Status.mSingleTag is set, otherwise 0, with read time and
        // antenna mode both 0.
        sendCmdInventory(R900Status.mSingleTag ? 1 : 0, 0, 0);
    }

    public void sendCmdInventory(int exp_num, int readTime, int antMode) {

        if (mR900Manager != null) {
            // Operation mode and mLastCmd change only when a manager exists, so they match a
            // command that was really sent.
            R900Status.setOperationMode(1);
            mLastCmd = "I";
            mR900Manager.sendData(R900Protocol.makeProtocol("I", new int[]{exp_num, readTime, antMode}));
        }
    }

    public void sendCmdStop() {

        if (mR900Manager != null) {
            R900Status.setOperationMode(0);
            mLastCmd = "s";
            mR900Manager.sendData(R900Protocol.makeProtocol("s", null));
        }
    }


    /**
     * Listener that configureReader adds for RFIDReader read and status events.
     */
    public class EventHandler implements RfidEventsListener {
        public EventHandler() {
        }

        public void eventReadNotify(RfidReadEvents events) {
            // Fetches up to 100 buffered tags per notification, since read events carry no tag
            // data.
            TagData[] readTags = getInstance().getReader().Actions.getReadTags(100);
            if (readTags != null) {
                TagData[] tags = readTags;
                int count = readTags.length;

                // Unlike the TPS paths, each tag goes to every screen whose condition holds, not
                // only to the first.
                for (int index = 0; index < count; ++index) {
                    TagData data = tags[index];
                    // Either tab may not have registered yet (the Stock tab does when first shown).
                    if (stockCheckFragment != null && stockCheckFragment.isVisible()) {
                        stockCheckFragment.stockCheckFragScanning(data);

                    }
                    if (searchFragment != null && searchFragment.isVisible()) {
                        searchFragment.searchFragScanning(data);
                    }
                    // The consignment, quotation, missing tabs, encode and zone screens are chosen
                    // by flag alone, so their reference must be set whenever their flag is true.
                    if (consignmentVisibility) {
                        consignmentActivity.consignmentScanning(data);
                    }
                    if (quotationVisibility) {
                        Debug.e("Quot Visi" + quotationVisibility + " tag:" + data.getTagID());
                        quotationActivity.quotationScanning(data);
                    }
                    if (missingTabVisibility) {
                        missingTabsActivity.missingScanning(data);
                    }
                    if (encodeVisibility) {
                        Debug.e("encodeVisibility", encodeVisibility + " / " + data.getTagID());
                        // Only the last tag ID of a batch remains in tagToEncodeZebra.
                        tagToEncodeZebra = data.getTagID();

                    }
                    if (defineZoneVisibility) {
                        Debug.e("defineZoneVisibility", defineZoneVisibility + " / " + data.getTagID());
                        defineZone.defineZoneScanning(data);

                    }
                    if (itemLookupVisibility) {
                        if (itemLookUpActivity != null) {
                            itemLookUpActivity.scanTag(data.getTagID());
                        }
                    }
                }
            }
        }

        public void eventStatusNotify(RfidStatusEvents events) {
            Debug.e("Status Notification: " + events.StatusEventData.getStatusEventType());
            // A press does nothing while the reader is disconnected. When it is connected, an
            // inventory starts if any of seven screen flags is set, and otherwise the toast is
            // shown; settingVisibility and defineZoneVisibility are not among the seven.
            if (events.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                if (events.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                    Debug.e("Trigger is pressed...");
                    if (getInstance().getReader().isConnected()) {
                        if (!stockVisibility && !searchVisibility && !consignmentVisibility && !quotationVisibility && !missingTabVisibility && !encodeVisibility && !itemLookupVisibility) {
                            Toast.makeText(getInstance(), "RFID Scanner is not Connected!", Toast.LENGTH_LONG).show();
                        } else {
                            scanningStarts();

                        }
                    }
                }

                if (events.StatusEventData.HandheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED) {
                    Debug.e("Trigger is released...");
                    // A release stops inventory under the same seven flags, without a connection
                    // check; scanningStops itself skips a null reader.
                    if (stockVisibility || searchVisibility || consignmentVisibility || quotationVisibility || missingTabVisibility || encodeVisibility || itemLookupVisibility) {
                        scanningStops();
                    }

                }
            }
            if (events.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.BATTERY_EVENT) {
                Events.BatteryData batteryData = events.StatusEventData.BatteryData;
                // The stock fragment passes the level on to the main screen's battery view, once
                // it has registered.
                if ((stockCheckFragment != null && stockCheckFragment.isVisible()) || (searchFragment != null && searchFragment.isVisible()) || consignmentVisibility || quotationVisibility) {
                    Log.e("BATTERY: ", "level" + batteryData.getLevel());
                    if (stockCheckFragment != null)
                        stockCheckFragment.setZebraBattery(batteryData.getLevel());
                }
                // The other screens get the level by their flag alone.
                if (consignmentVisibility)
                    consignmentActivity.setZebraBattery(batteryData.getLevel());
                if (quotationVisibility)
                    quotationActivity.setZebraBattery(batteryData.getLevel());
                if (encodeVisibility)
                    encodeTagActivity.setZebraBattery(batteryData.getLevel());
                if (settingVisibility)
                    settingsActivity.setZebraBattery(batteryData.getLevel());
                if (itemLookupVisibility)
                    itemLookUpActivity.setZebraBattery(batteryData.getLevel());
            }

        }
    }


    /**
     * Written on each tag read while the encode screen is showing; volatile so that screen sees
     * the latest value.
     */
    public static volatile String tagToEncodeZebra = "";

    public void setMenuName(String name) {
        // Both mModel calls run only while the AsciiCommander is connected; otherwise the call
        // does nothing.
        if (getCommander() != null && getCommander().isConnected()) {
            mModel.updateConfiguration();
            mModel.setMenuName(name);
        }
    }

    public void setEnabled(boolean isEnabled) {
        if (getCommander() != null && getCommander().isConnected()) {
            mModel.setEnabled(isEnabled);
        }
    }

    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a commander state broadcast, a connected device is reset first and its
            // configuration is then reloaded.
            Log.d(getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());
            if (getCommander().isConnected()) {
                mModel.resetDevice();
                mModel.updateConfiguration();
            }

        }
    };


    public RFIDWithUHFUART getReaderUHF() {
        return mReaderUHF;
    }

    public void setReaderUHF(RFIDWithUHFUART mReaderUHF) {
        this.mReaderUHF = mReaderUHF;
    }

    /**
     * Rewrites the module's Gen2 parameters, taking the current 14 values from getGen2 and putting
     * lInt at position 11 and flags at position 12. If getGen2 returns null or fewer than 14
     * values, nothing is written.
     */
    public void setSessionUHF(int lInt, int flags) {
        char[] moduleParams = mReaderUHF.getGen2();

        if (moduleParams != null && moduleParams.length >= 14) {
            char target = moduleParams[0];
            char action = moduleParams[1];
            char t = moduleParams[2];
            char q = moduleParams[3];
            char StartQ = moduleParams[4];
            char MinQ = moduleParams[5];
            char MaxQ = moduleParams[6];
            char DRValue = moduleParams[7];
            char LFValue = moduleParams[8];
            char P_TRext = moduleParams[9];
            char Sel = moduleParams[10];
            char Session = moduleParams[11];
            char g = moduleParams[12];
            char LinkFrequency = moduleParams[13];


            Log.i(TAG, "target=" + (int) target + " ,action=" + (int) action + " ,t=" + (int) t + " ,q=" + (int) q + " startQ=" + (int) StartQ + " minQ=" + (int) MinQ + " maxQ=" + (int) MaxQ + " dr=" + (int) DRValue + " coding=" + (int) LFValue + " p=" + (int) P_TRext + " Sel=" + (int) Sel + " Session=" + (int) Session + " g=" + (int) g + " linkFrequency=" + (int) LinkFrequency + "seesionid=" + lInt + " inventoried=" + flags);
            // keep the module's current parameters, replacing only session and inventoried flag
            if (mReaderUHF.setGen2(target, action, t, q, StartQ, MinQ, MaxQ, DRValue, LFValue, P_TRext, Sel, lInt, flags, LinkFrequency)) {
                Log.e(TAG, "setReaderUHF: session ");
            }
        }

    }

    public void setPowerUHF(int power) {
        mReaderUHF.setPower(power);
    }

    /**
     * Sets frequency mode 2 and power 30 on the UHF module, then session 1 when the session
     * preference is true and session 2 otherwise, with flag 0 in both cases.
     */
    public void configureReaderUHF() {
        mReaderUHF.setFrequencyMode(2);
        mReaderUHF.setPower(30);
        if (PrefUtils.getSessionStatus(this)) {
            setSessionUHF(1, 0);
        } else {
            setSessionUHF(2, 0);
        }
    }

    /**
     * loopFlag is raised before the thread starts so its loop runs; if startInventoryTag fails, no
     * thread is started.
     */
    public void startInventoryUHF() {

        if (getInstance().getReaderUHF().startInventoryTag()) {
            loopFlag = true;
            new TagThread().start();
            //background 실행
        }
    }


    public void stopInventoryUHF() {
        // Clearing loopFlag first ends TagThread's loop; the module is told to stop only if an
        // inventory was started here.
        if (loopFlag) {
            loopFlag = false;
            if (getInstance().getReaderUHF().stopInventory()) {

                Log.e(TAG, "stopInventoryUHF: ");
            }
        }
    }



    /**
     * Polls the module buffer without pause while loopFlag holds, and for each tag sends
     * "[TID:<tid>\n]<EPC>@<rssi>" to handlerUHF.
     */
    public class TagThread extends Thread {
        public void run() {
            String strTid, data;
            String strResult;
            UHFTAGInfo res = null;
            while (loopFlag) {
                res = getInstance().getReaderUHF().readTagFromBuffer();
                if (res != null) {

                    strTid = res.getTid();
                    // An empty TID, or one made only of 16 or 24 zeros, is left out, so only the
                    // EPC and RSSI are sent.
                    if (strTid.length() != 0 && !strTid.equals("0000000000000000") && !strTid.equals("000000000000000000000000")) {
                        strResult = "TID:" + strTid + "\n";
                    } else {
                        strResult = "";
                    }
                    data = strResult;
                    Log.e("data", "EPC:" + res.getEPC() + "|" + data);
                    Message msg0 = handlerUHF.obtainMessage();
                    msg0.obj = data + res.getEPC() + "@" + res.getRssi();
                    handlerUHF.sendMessage(msg0);

                }

            }
        }
    }


    public void setClientUserProperty() {
    }

    /**
     * Runs an inventory under the immediate triggers set in configureReader, which keeps reading
     * until scanningStops; getReader() must be non-null here.
     */
    public void scanningStarts() {
        try {


            getInstance().getReader().Actions.Inventory.perform();


            Debug.e("scanning starts");
        } catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
        }
    }

    public void scanningStops() {
        try {
            if (getInstance().getReader() != null && getInstance().getReader().Actions != null) {
                getInstance().getReader().Actions.Inventory.stop();
            }
            Debug.e("RFID Scanner stops: ");
        } catch (InvalidUsageException | OperationFailureException e) {
            e.printStackTrace();
        }
    }


    /**
     * Installs a manager and connection flag directly and does not set the manager's event
     * listener; setOnBtEventListener does that.
     */
    public void setTpsReader(R900Manager tpsReader, boolean connected) {
        this.mR900Manager = tpsReader;
        this.tpsConnected = connected;
    }

    /**
     * Sends a Br.batt request; onNotifyBtDataRecv reads an "ok," reply as the battery level.
     */
    public void sendGettingBatteryLevel(int cmd) {
        if (mR900Manager != null)
            mR900Manager.sendData(R900Protocol.makeProtocol("Br.batt", new int[]{cmd}));
    }

    /**
     * Sets mBattflag so the first pass publishes the level already in R900Status, then starts the
     * polling thread unless one is alive. Each pass sends a battery request, publishes through
     * mBattHandler when a new level was parsed, and sleeps ten seconds; removeMessages keeps at
     * most one publish pending.
     */
    public void onBattGaugingStart() {
        mBattflag = true;
        Log.d("TAG", "******* Race Start~!! onBattGaugingStart");
        if (mBattThread != null && mBattThread.isAlive()) {
            return;
        }
        mBattThread = new Thread() {

            @Override
            public void run() {

                Log.d("TAG", "******* Battery Runner~~~!!!! onBattGaugingStart");

                while (mBattRun) {


                    try {
                        sendGettingBatteryLevel(0);

                        if (mBattflag) {
                            Log.e(TAG, "msg TPS: " + mBattHandler.obtainMessage());
                            mBattHandler.removeMessages(MSG_BATTERY_CTRL);
                            mBattHandler.sendEmptyMessage(MSG_BATTERY_CTRL);
                            mBattflag = false;
                        }
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        mBattThread.start();
    }


    //TPS:Session change start
    public void sendSetSession(int SessionValue) {
        // Sends SessionValue as the first Iparam value, with the other two set to -1.
        if (mR900Manager != null)
            mR900Manager.sendData(R900Protocol.makeProtocol("Iparam", new int[]{SessionValue, -1, -1}));
    }

    public void sendSettingBuzzerVolume(int mute, int volume) {
        // Sends the mute setting and volume as the two Br.vol values.
        if (mR900Manager != null)
            mR900Manager.sendData(R900Protocol.makeProtocol("Br.vol", new int[]{mute, volume}));
    }

    public void sendSettingTxPower(int power) {

        // Sends the power value as the single Txp value.
        if (mR900Manager != null)
            mR900Manager.sendData(R900Protocol.makeProtocol("Txp", new int[]{power}));
    }

}

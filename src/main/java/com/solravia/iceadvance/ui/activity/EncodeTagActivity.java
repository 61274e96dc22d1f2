package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.client.android.CaptureActivity;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.libr900.CameraEncodeTagCommand;
import com.solravia.iceadvance.libr900.CameraReadToEncodeCommand;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.THSEncoder;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.solravia.iceadvance.util.UnCaughtException;
import com.solravia.iceadvance.util.UserUtils;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.DYNAMIC_POWER_OPTIMIZATION;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.MEMORY_BANK;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.TagAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EncodeTagActivity extends BaseActivity implements Readers.RFIDReaderEventHandler {

    /**
     * True when the client key yields more than one distinct prefix; recomputed in onCreate and,
     * being static, shared by every instance of this screen.
     */
    private static boolean isMultiple = true;
    private FloatingActionButton readc;
    private FloatingActionButton camerae;
    private Button writec;
    private Button clear;
    private TextView rdwrst;
    private int mPowerLevel;
    private InventoryModel mModel;
    private DiscreteSeekBar seekbar_progress;
    private RadioButton scbEncodeTag, scbEncodeZoneTag;
    LinearLayout llSeekbar;
    Toolbar myToolbar;
    TextView toolbarTitle;
    /**
     * Set once the encode command for the current write click has been sent, so later EPCs
     * reported for that click cannot start a second write; each write click clears it.
     */
    private boolean isEncodeStarted = false;
    /**
     * Distinct EPCs seen since the last write click; its size decides in passEpcForEncode between
     * warning about several tags and writing to the single one.
     */
    private List<String> encodeEpcList = new ArrayList<>();
    /**
     * Distinct EPCs passed to passEpctoView; a decode happens only while it holds exactly one
     * entry.
     */
    private List<String> viewEpcList = new ArrayList<>();
    /**
     * Limits the several-tags warning to one dialog per write attempt; reset by each write click
     * and also set by passWriteSuccess.
     */
    private boolean isMessageEncodeShown = false;
    /**
     * Read-side counterpart, set once passEpctoView has shown its several-tags warning.
     */
    private boolean isMessageViewShown = false;
    /**
     * Prefix matched while decoding a read tag, kept apart from startPrefix, which is the one
     * prepended on writes.
     */
    private String startprefix = "";
    private String itemcode = "";
    /**
     * Distinct client-key prefixes in descending length, so a longer prefix is matched before any
     * shorter one it begins with.
     */
    private List<String> startPrefixList = new ArrayList<>();
    /**
     * Longest prefix from the client key; prepended to codes on write and counted in the
     * 15-character limit.
     */
    private String startPrefix = "";
    /**
     * Prepended to the code in zone mode; its four characters count toward the 15-character limit.
     */
    private String ZoneString = "ZONE";
    /**
     * Selects zone mode; switched by the two radio buttons through callEncodeTag and
     * callEncodeZoneTag.
     */
    private boolean flagZoneTag = false;

    /**
     * Application-wide commander; may be null until onCreate creates one.
     */
    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * Reverses onResume: clears the encode visibility flag, disables the inventory model,
     * unregisters the commander-state receiver and cancels the battery poll, where cancel(false)
     * lets a poll already running finish.
     */
    @Override
    protected void onPause() {
        mApp.setEncodeVisibility(this, false);
        super.onPause();
        mModel.setEnabled(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
        if (batteryTask != null) {
            batteryTask.cancel(false);
        }
    }

    IceAdvance mApp;

    /**
     * Sets up widgets, the prefix list, the commander and its InventoryModel, and the listeners
     * for power, mode, camera and reader switching. The write button is bound later in onResume,
     * because its handler depends on which reader is connected at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.w_encode_tags));
        mApp = IceAdvance.getInstance();
        // Dynamic power optimisation stays off while this screen exists and is turned back on in
        // onDestroy; reader errors are only logged.
        try {
            if (mApp.getReader() != null && mApp.getReader().isConnected()) {
                mApp.getReader().Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);
            }
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }

        // Process-wide: any uncaught exception on any thread from here on goes to
        // UnCaughtException, with this activity as its context.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                EncodeTagActivity.this));
        setContentView(R.layout.activity_encode_tag);

        if (getIntent().getExtras() != null) {
            flagZoneTag = getIntent().getExtras().getBoolean("flagZoneTag");
        }
        // Instantiate Widget
        seekbar_progress = findViewById(R.id.consignment_seekbar_progress);
        llSeekbar = findViewById(R.id.layout_carrier);

        // Starting power is the TSL device's minimum carrier power, or IceAdvance.POWER_MIN for
        // Zebra; with neither connected it stays 0.
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            mPowerLevel = getCommander().getDeviceProperties().getMinimumCarrierPower();
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            mPowerLevel = IceAdvance.POWER_MIN;
        }

        writec = findViewById(R.id.writec);

        camerae = findViewById(R.id.camerae);
        rdwrst = findViewById(R.id.rdwrst);
        serialno = findViewById(R.id.serialno);
        clear = findViewById(R.id.clear_button);
        myToolbar = findViewById(R.id.my_toolbar);
        connectBt = findViewById(R.id.toolbar_bt_connect);
        cpBattery = findViewById(R.id.battery_percentage);
        toolbarTitle = findViewById(R.id.toolbar_title);
        scbEncodeTag = findViewById(R.id.act_scb_eTag);
        scbEncodeZoneTag = findViewById(R.id.act_scb_zTag);

        // Opens in plain encode mode, with the matching radio button checked and flagZoneTag
        // false.
        callEncodeTag();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbarTitle.setText(getResources().getText(R.string.w_encode_tags));

        // Parses the comma-separated client key into distinct prefixes. For example, "AB,ABCD,AB"
        // gives [AB, ABCD], which sorts to [ABCD, AB], so startPrefix becomes "ABCD" and
        // isMultiple is true. A key without a comma becomes a one-entry list.
        startPrefix = prefUtils.getClientKey(this);
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            String[] splitStart = startPrefix.split(",");
            for (String uXuid : splitStart) {
                if (!startPrefixList.contains(uXuid)) {
                    startPrefixList.add(uXuid);
                }
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }
        // rhs minus lhs orders by descending length; Collections.sort is stable, so equal lengths
        // keep their key order.
        Collections.sort(startPrefixList, (lhs, rhs) -> rhs.length() - lhs.length());

        isMultiple = startPrefixList.size() > 1;
        startPrefix = startPrefixList.get(0);


        // Makes sure a commander exists before addSynchronousResponder and the InventoryModel
        // below use it.
        if (getCommander() == null) {
            try {
                IceAdvance.getInstance().setCommander(new AsciiCommander(this));
            } catch (Exception e) {
            }
        }

        startPrefix = prefUtils.getClientKey(this);
        startPrefixList.clear();
        if (startPrefix.contains(",")) {
            String[] splitStart = startPrefix.split(",");
            for (String uXuid : splitStart) {
                if (!startPrefixList.contains(uXuid)) {
                    startPrefixList.add(uXuid);
                }
            }
            startPrefix = startPrefixList.get(0);
        } else {
            startPrefixList.add(startPrefix);
        }
        Collections.sort(startPrefixList, (lhs, rhs) -> rhs.length() - lhs.length());


        isMultiple = startPrefixList.size() > 1;
        startPrefix = startPrefixList.get(0);

        // Adds the commander's synchronous responder, through which the synchronousCommand
        // instances executed later in this class run.
        getCommander().addSynchronousResponder();

        // The inventory model is bound to the commander with the saved session, and
        // updateConfiguration pushes its settings to the reader.
        mModel = new InventoryModel(this);

        mModel.setCommander(getCommander());
        mModel.setSessionValue(prefUtils.getSession(this));
        mModel.updateConfiguration();
        mModel.setMenuName("");

        // Power slider. On TSL, each change goes straight to the reader through the model's
        // command. On Zebra, the value is only stored and is sent to antenna 1 when the drag ends.
        // TPS gets no action, and with nothing connected a toast appears on every change.
        seekbar_progress.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekbar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekbar, int value, boolean fromUser) {
                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    mPowerLevel = value;
                    updatePowerSetting(mPowerLevel);
                    // Update the reader power
                    mModel.getCommand().setOutputPower(mPowerLevel);
                    mModel.updateConfiguration();
                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    mPowerLevel = value;
                    updatePowerSetting(mPowerLevel);
                } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {

                } else {
                    Toast.makeText(EncodeTagActivity.this, getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekbar) {
                // When a drag ends, TSL gets an AlertCommand and Zebra gets the stored level
                // through setZebraPowerLevel, which means one antenna write per drag rather than
                // one per step.
                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    AlertCommand command = new AlertCommand();
                    getCommander().executeCommand(command);
                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    try {
                        setZebraPowerLevel(mPowerLevel);
                    } catch (InvalidUsageException | OperationFailureException e) {
                        e.printStackTrace();
                    }
                } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {

                } else {
                    Toast.makeText(EncodeTagActivity.this, getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the ZXing capture screen with startActivity, so no result comes back to this
        // activity directly.
        camerae.setOnClickListener(v -> {
            Intent i = new Intent(EncodeTagActivity.this, CaptureActivity.class);
            startActivity(i);
        });
        // Empties the stored code and the fields, so a new screen starts blank; onResume later
        // reads that empty preference.
        clearTags();
        clear.setOnClickListener(v -> {
            clearTags();
        });

        scbEncodeTag.setOnClickListener(v -> {
            callEncodeTag();
        });

        // When the lowercased client UID contains the R.string.hexscan text, zone mode is
        // unchecked and disabled; otherwise its button switches to zone mode.
        String clientUid = prefUtils.getClientUid(this);
        if (!clientUid.toLowerCase().contains(getString(R.string.hexscan))) {
            scbEncodeZoneTag.setOnClickListener(v -> {
                callEncodeZoneTag();
            });
        } else {
            scbEncodeZoneTag.setChecked(false);
            scbEncodeZoneTag.setEnabled(false);
        }

        // Tapping the battery icon offers to disconnect the current reader, checking TSL, Zebra
        // and UHF in that order, and then opens the Bluetooth scan screen; with none of them
        // connected nothing happens.
        cpBattery.setOnClickListener(view -> {
            if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                new AlertDialog.Builder(EncodeTagActivity.this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getCommander().getConnectedDeviceName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            IceAdvance.getInstance().getCommander().disconnect();
                            startActivity(new Intent(this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(android.R.string.no, (dialog, whichButton) -> {
                            dialog.dismiss();
                        }).show();

            } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                new AlertDialog.Builder(EncodeTagActivity.this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getReader().getHostName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, whichButton) -> {
                            try {
                                IceAdvance.getInstance().getReader().disconnect();
                                startActivity(new Intent(this, BlueetoothScanActivity.class));
                            } catch (InvalidUsageException e) {
                                e.printStackTrace();
                            } catch (OperationFailureException e) {
                                e.printStackTrace();
                            }
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, whichButton) -> {
                            dialog.dismiss();
                        }).show();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                new AlertDialog.Builder(EncodeTagActivity.this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(this) + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, whichButton) -> {
                            IceAdvance.getInstance().getReaderUHF().free();
                            startActivity(new Intent(this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, whichButton) -> {
                            dialog.dismiss();
                        }).show();
            }
        });
        connectBt.setOnClickListener(v -> {
            startActivity(new Intent(this, BlueetoothScanActivity.class));
        });
    }

    private EditText serialno;
    TextView connectBt;
    ImageView cpBattery;
    private boolean alertDialogShown = false;
    /**
     * Tone generator on the music stream at volume 100; released in onDestroy.
     */
    ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
    /**
     * Runs the periodic battery poll; shut down in onDestroy.
     */
    private ScheduledExecutorService scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);
    /**
     * Handle to the running poll so onPause can cancel it.
     */
    private ScheduledFuture<?> batteryTask;

    /**
     * Zebra write path. It stores a non-empty code in the preference, prepends "ZONE" in zone
     * mode, and checks the length: HEXSCAN clients need exactly 24 characters, others need
     * startPrefix plus the code to fit in 15. Valid codes go to accessOperationsWriteClicked, and
     * an empty code shows the no-tag warning.
     */
    private void encodeZebraTag(String itemCode) {
        Debug.e("encodeZebraTag: ", "" + itemCode);

        this.itemcode = itemCode;
        // The code is saved only when non-empty, so an empty argument leaves the last stored code
        // in place.
        if (itemcode.length() > 0) {
            prefUtils.putTagToEncode(this, this.itemcode);
        }
        // Both the preference and the argument must be non-empty; an empty argument stops here
        // even if an older code is stored.
        if (!"".equals(PrefUtils.getTagToEncode(this)) && this.itemcode.length() > 0) {
            // "ZONE" is added after saving, so the preference holds the bare code while the
            // written data includes the zone marker.
            if (flagZoneTag)
                this.itemcode = ZoneString + this.itemcode;
            if (prefUtils.getClientUid(EncodeTagActivity.this).contains("HEXSCAN")) {
                if (this.itemcode.length() == 24) {
                    accessOperationsWriteClicked(this.itemcode);
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                            .setTitleText(getString(R.string.s_value_not_valid))
                            .setContentText(getString(R.string.s_allowed_length_is) + "24")
                            .setConfirmClickListener(sw -> sw.dismissWithAnimation())
                            .show();
                }
            } else {
                // Example: prefix "ABCD" with code "12345678901" totals 15 characters and passes.
                // One more digit gives -1, and the error shows 15 - 4 = 11 as the maximum, or 15 -
                // (4 + 4) = 7 in zone mode, where "ZONE" is already part of itemcode.
                if ((15 - (startPrefix + this.itemcode).length()) >= 0) {
                    accessOperationsWriteClicked(this.itemcode);
                } else {
                    if (flagZoneTag) {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(getString(R.string.s_value_not_valid))
                                .setContentText(getString(R.string.s_max_allowed_length_is) + (15 - (startPrefix.length() + ZoneString.length())))
                                .setConfirmClickListener(sw -> sw.dismissWithAnimation())
                                .show();
                    } else {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                                .setTitleText(getString(R.string.s_value_not_valid))
                                .setContentText(getString(R.string.s_max_allowed_length_is) + (15 - (startPrefix.length())))
                                .setConfirmClickListener(sw -> sw.dismissWithAnimation())
                                .show();
                    }
                }
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(getString(R.string.s_no_tag_read))
                    .setContentText(getString(R.string.s_please_enter_tag_to_encode))
                    .setConfirmClickListener(sw -> sw.dismissWithAnimation())
                    .show();
        }
    }

    /**
     * Zone-mode check for the TSL path. itemcode arrives with "ZONE" already prepended by the
     * write handler, so the 15-character test includes it, and a passing code starts a
     * CameraReadToEncodeCommand at the current power. HEXSCAN clients get the no-tag warning
     * instead, so no zone code is written for them.
     */
    private void encodeZoneTag(String itemcode) {
        Debug.e("Client uid: " + prefUtils.getClientUid(this));
        if (!prefUtils.getClientUid(this).contains("HEXSCAN")) {
            if ((15 - (startPrefix + itemcode).length()) >= 0) {
                CameraReadToEncodeCommand command = CameraReadToEncodeCommand.synchronousCommand(this, mPowerLevel);
                getCommander().executeCommand(command);

            } else {
                Debug.e("Mess" + (15 - (startPrefix.length() + ZoneString.length())));
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                        .setTitleText(getString(R.string.s_value_not_valid))
                        .setContentText(getString(R.string.s_max_allowed_length_is) + (15 - (startPrefix.length() + ZoneString.length())))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(getString(R.string.s_no_tag_read))
                    .setContentText(getString(R.string.s_please_enter_tag_to_encode))
                    .setConfirmClickListener(sw -> sw.dismissWithAnimation())
                    .show();
        }
    }

    /**
     * Receives EPCs reported during a write attempt and keeps the distinct ones. Two or more
     * distinct EPCs raise one several-tags warning per attempt. Exactly one sends
     * CameraEncodeTagCommand with the stored code, that EPC and startPrefix, at most once per
     * write click because of isEncodeStarted. The write handlers in onResume reset the list and
     * both flags.
     */
    public void passEpcForEncode(String strEPCs) {
        // Repeated reports of the same tag do not grow the list, so one tag seen many times still
        // counts as one.
        if (!encodeEpcList.contains(strEPCs)) {
            encodeEpcList.add(strEPCs);
        }
        if (encodeEpcList.size() > 1) {
            if (!isMessageEncodeShown) {
                runOnUiThread(() -> {
                    new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_multiple_tag_found))
                            .setContentText(getString(R.string.s_please_adjust_scanner_power))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                });
                isMessageEncodeShown = true;
            }
        } else if (encodeEpcList.size() < 1) {
            // No tag found
            runOnUiThread(() -> {
                new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                        .setTitleText(getString(R.string.s_no_tags_found))
                        .setContentText(getString(R.string.s_please_adjust_scanner_power) + getString(R.string.w_or) + getString(R.string.s_place_tag_closer))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            });
        } else if (encodeEpcList.size() == 1) {
            // The flag is set before the command is posted, so another report of the same EPC in
            // the meantime sends nothing more.
            if (!isEncodeStarted) {
                isEncodeStarted = true;
                runOnUiThread(() -> {
                    // Built and executed on the UI thread; encodeEpcList.get(0) is the EPC that
                    // triggered it, since entries are only ever appended.
                    CameraEncodeTagCommand command = CameraEncodeTagCommand.synchronousCommand(this, PrefUtils.getTagToEncode(this), encodeEpcList.get(0), startPrefix);
                    getCommander().executeCommand(command);
                });
            }
        }
    }

    /**
     * Confirming the success dialog clears the code and fields for the next tag.
     * isMessageEncodeShown is set so that a second EPC from the same attempt raises no
     * several-tags warning afterwards.
     */
    public void passWriteSuccess() {
        runOnUiThread(() -> {
            isMessageEncodeShown = true;
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE, true)
                    .setTitleText(getString(R.string.w_encode))
                    .setContentText(getString(R.string.s_encoded_success))
                    .setConfirmClickListener(dialog -> {
                        clearTags();
                        dialog.dismissWithAnimation();
                    }).show();
        });
    }

    /**
     * Failure dialog only; the code and fields stay, so the user can press write again.
     */
    public void passWriteFailed() {
        runOnUiThread(() -> {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                    .setTitleText(getString(R.string.w_encode))
                    .setContentText(getString(R.string.s_not_encoded_try_again))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                    .show();
        });
    }

    /**
     * Shown when no tag answered; the dialog suggests adjusting scanner power.
     */
    public void passNoTransponderFound() {
        runOnUiThread(() -> {
            new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(getString(R.string.s_no_tags_found))
                    .setContentText(getString(R.string.s_please_adjust_scanner_power))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
        });
    }

    /**
     * Accepts a Zebra battery level from any thread and hands it to setBattery on the UI thread.
     */
    public void setZebraBattery(int batterylevel) {
        runOnUiThread(() -> {
            setBattery(batterylevel);
        });
    }

    private AlertDialog alertTHSDialog;
    private View alertLayout;

    /**
     * Read path: keeps distinct EPCs, warns once if more than one shows up, and with exactly one
     * decodes it and shows the code without its client prefix.
     */
    public void passEpctoView(String strEPCs) {
        if (!viewEpcList.contains(strEPCs))
            viewEpcList.add(strEPCs);
        if (viewEpcList.size() > 1) {
            if (!isMessageViewShown) {
                runOnUiThread(() -> {
                    new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_multiple_tag_found))
                            .setContentText(getString(R.string.s_please_adjust_scanner_power))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                });
                isMessageViewShown = true;
            }
        } else if (viewEpcList.size() < 1) {
            // No tag found
            runOnUiThread(() -> new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                    .setTitleText(getString(R.string.s_no_tags_found))
                    .setContentText(getString(R.string.s_please_adjust_scanner_power) + getString(R.string.w_or) + getString(R.string.s_place_tag_closer))
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show());
        } else if (viewEpcList.size() == 1) {
            hex = viewEpcList.get(0);
            // TagitEncrypt turns the EPC hex into text; hex and val are fields so the UI-thread
            // lambda below can read them.
            val = new TagitEncrypt().PerformDecodeOperation(hex);
            startprefix = prefUtils.getClientKey(this);
            // Prefixes are tried longest first and the first match wins; with no match,
            // startprefix stays the full client key. Example: with prefixes [ABCD, AB], the
            // decoded "ABCD1234??" matches "ABCD" and becomes "1234" after the cut below.
            for (String p : startPrefixList) {
                if (val.startsWith(p)) {
                    startprefix = p;
                    break;
                }
            }
            if (val.startsWith(startprefix)) {
                val = val.substring(startprefix.length());
                // Everything from the first "?" onward is dropped.
                if (val.contains("?")) {
                    val = val.substring(0, val.indexOf("?"));
                }
                runOnUiThread(() -> {
                    serialno.setText("" + val);
                    // The preference keeps the decoded code shown in the field.
                    // A later write click replaces the preference with the field text if the field
                    // is not empty.
                    prefUtils.putTagToEncode(this, val);
                    rdwrst.setText(R.string.s_write_to_tag);
                });
            } else {
                // A decoded value without a known prefix clears the field and the stored code
                // instead of being shown.
                runOnUiThread(this::clearTags);
            }
        }
    }

    private String hex;
    private String val;

    /**
     * Empties the stored code, resets the hint to read mode and blanks the code field; it touches
     * views, so it must run on the UI thread.
     */
    public void clearTags() {
        prefUtils.putTagToEncode(this, "");
        rdwrst.setText(R.string.s_read_a_tag);
        serialno.setText("");
    }

    /**
     * Re-applies reader settings, restores the code field from the preference, and shows the
     * controls for the connected reader. It also restarts battery polling and binds the write
     * button for whichever reader is connected now. A reader connected later gets a matching
     * handler only after another resume.
     */
    @Override
    public void onResume() {

        try {
            if (mApp.getReader() != null && mApp.getReader().isConnected()) {
                mApp.getReader().Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.DISABLE);

            }
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }

        // Pairs with the false set in onPause.
        mApp.setEncodeVisibility(this, true);
        updatePowerSetting(mPowerLevel);


        // A non-empty stored code puts the screen in write mode; an empty one puts it in read
        // mode.
        if (PrefUtils.getTagToEncode(this) != null) {
            val = PrefUtils.getTagToEncode(this);
            System.out.println("val=" + val);
            runOnUiThread(() -> {
                if (val.length() > 0) {
                    serialno.setText("" + val);
                    rdwrst.setText(R.string.s_write_to_tag);
                } else {
                    serialno.setText("");
                    rdwrst.setText(R.string.s_read_a_tag);
                }
            });
        }

        // TSL bounds the slider by the device's carrier-power limits, and Zebra bounds it by
        // IceAdvance.POWER_MIN to POWER_MAX. TPS shows the battery from IceAdvance.BatteryTPS
        // without touching the slider, and with nothing connected only the connect button shows.
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
            llSeekbar.setVisibility(View.VISIBLE);
            setPowerBarLimits(mPowerLevel);
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
            llSeekbar.setVisibility(View.VISIBLE);
            UserUtils.setPowerBarLimitsZebra(seekbar_progress, mPowerLevel, IceAdvance.POWER_MAX, IceAdvance.POWER_MIN);
        } else {
            if ((IceAdvance.getInstance().getReaderTPS() != null) && (IceAdvance.isTpsConnected())) {
                connectBt.setVisibility(View.GONE);
                cpBattery.setVisibility(View.VISIBLE);
                setBattery(IceAdvance.BatteryTPS);
                Log.e("TAG", "onResume: BatteryTPS=" + IceAdvance.BatteryTPS);
            } else {
                connectBt.setVisibility(View.VISIBLE);
                connectBt.setText(getResources().getString(R.string.w_connect_scanner));
                cpBattery.setVisibility(View.GONE);
                llSeekbar.setVisibility(View.GONE);
            }
        }
        // Re-enables the model disabled in onPause.
        mModel.setEnabled(true);
        setRfidBattery();
        super.onResume();

        // TSL handler. Each click resets the per-attempt EPC list and flags, saves the field text
        // to the preference (with "ZONE" prepended in zone mode), and validates the stored code
        // before any reader command is sent.
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            writec.setOnClickListener(view -> {
                encodeEpcList.clear();
                isMessageEncodeShown = false;
                isEncodeStarted = false;
                itemcode = serialno.getText().toString();
                // An empty field leaves the previously stored code in place, so that stored code
                // is what gets validated and written.
                if (itemcode.length() > 0) {
                    if (flagZoneTag)
                        itemcode = ZoneString + itemcode;
                    prefUtils.putTagToEncode(this, itemcode);
                }
                if (!PrefUtils.getTagToEncode(this).equals("")) {
                    itemcode = PrefUtils.getTagToEncode(this);
                    // Zone mode skips the HEXSCAN length test and goes straight to encodeZoneTag.
                    if (flagZoneTag) {
                        encodeZoneTag(itemcode);
                    } else {
                        // HEXSCAN codes must be exactly 24 characters, with no prefix counted.
                        // Other codes must fit in 15 characters together with startPrefix. A valid
                        // code starts a read on TSL, goes to encodeZebraTag on Zebra, or otherwise
                        // produces a toast asking to connect.
                        if (prefUtils.getClientUid(EncodeTagActivity.this).contains("HEXSCAN")) {
                            if (itemcode.length() == 24) {
                                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                                    CameraReadToEncodeCommand command = CameraReadToEncodeCommand.synchronousCommand(this, mPowerLevel);
                                    getCommander().executeCommand(command);
                                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                                    encodeZebraTag(itemcode);
                                } else {
                                    Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                                        .setTitleText(getString(R.string.s_value_not_valid))
                                        .setContentText(getString(R.string.s_allowed_length_is) + "24")
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                        .show();
                            }
                        } else {
                            // Example: with a 4-character startPrefix, codes of up to 11
                            // characters pass, and longer ones show 11 as the maximum.
                            if ((15 - (startPrefix + itemcode).length()) >= 0) {
                                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                                    CameraReadToEncodeCommand command = CameraReadToEncodeCommand.synchronousCommand(this, mPowerLevel);
                                    getCommander().executeCommand(command);
                                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                                    encodeZebraTag(itemcode);
                                } else {
                                    Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                                        .setTitleText(getString(R.string.s_value_not_valid))
                                        .setContentText(getString(R.string.s_max_allowed_length_is) + (15 - (startPrefix.length())))
                                        .setConfirmClickListener(sw -> sw.dismissWithAnimation())
                                        .show();
                            }
                        }
                    }
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_no_tag_read))
                            .setContentText(getString(R.string.s_please_enter_tag_to_encode))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            });
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            // Zebra handler: runs an inventory for 1000 ms, then stops it and passes the raw field
            // text to encodeZebraTag, which adds "ZONE" itself in zone mode. The Handler is
            // created on the UI thread, so the delayed step and its dialogs run there. Unlike the
            // TSL handler, an empty field shows the no-tag warning even when a code is stored.
            writec.setOnClickListener(view -> {
                IceAdvance.getInstance().scanningStarts();
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    IceAdvance.getInstance().scanningStops();
                    encodeZebraTag(serialno.getText().toString());
                    // With the unique-tag preference on, the reader's tag buffer is purged after
                    // the write is started.
                    boolean isUniqueTag = PrefUtils.getUniqueTagStatus(this);
                    if (isUniqueTag) {
                        IceAdvance.getInstance().getReader().Actions.purgeTags();
                    }
                }, 1000);
            });
        } else {
            // Used when neither TSL nor Zebra was connected at resume. It follows the same steps
            // as the TSL handler but checks the reader again at click time, so a reader connected
            // since the last resume is still used.
            writec.setOnClickListener(view -> {
                encodeEpcList.clear();
                isMessageEncodeShown = false;
                isEncodeStarted = false;
                itemcode = serialno.getText().toString();
                if (itemcode.length() > 0) {
                    if (flagZoneTag)
                        itemcode = ZoneString + itemcode;
                    prefUtils.putTagToEncode(this, itemcode);
                }
                if (!PrefUtils.getTagToEncode(this).equals("")) {
                    itemcode = PrefUtils.getTagToEncode(this);
                    if (flagZoneTag) {
                        encodeZoneTag(itemcode);
                    } else {
                        if (prefUtils.getClientUid(EncodeTagActivity.this).contains("HEXSCAN")) {
                            if (itemcode.length() == 24) {
                                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                                    CameraReadToEncodeCommand command = CameraReadToEncodeCommand.synchronousCommand(this, mPowerLevel);
                                    getCommander().executeCommand(command);
                                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                                    encodeZebraTag(itemcode);
                                } else {
                                    Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                                        .setTitleText(getString(R.string.s_value_not_valid))
                                        .setContentText(getString(R.string.s_allowed_length_is) + "24")
                                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                        .show();
                            }
                        } else {
                            if ((15 - (startPrefix + itemcode).length()) >= 0) {
                                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                                    CameraReadToEncodeCommand command = CameraReadToEncodeCommand.synchronousCommand(this, mPowerLevel);
                                    getCommander().executeCommand(command);
                                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                                    encodeZebraTag(itemcode);
                                } else {
                                    Toast.makeText(this, getString(R.string.s_connect_scanner), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE, true)
                                        .setTitleText(getString(R.string.s_value_not_valid))
                                        .setContentText(getString(R.string.s_max_allowed_length_is) + (15 - (startPrefix.length())))
                                        .setConfirmClickListener(sw -> sw.dismissWithAnimation())
                                        .show();
                            }
                        }
                    }
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                            .setTitleText(getString(R.string.s_no_tag_read))
                            .setContentText(getString(R.string.s_please_enter_tag_to_encode))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            });
        }
    }

    @Override
    public void RFIDReaderAppeared(ReaderDevice readerDevice) {

    }

    @Override
    public void RFIDReaderDisappeared(ReaderDevice readerDevice) {

    }

    /**
     * On each TSL commander state-change broadcast, a connected commander has the model's device
     * reset and its configuration re-sent; a disconnect is only logged.
     */
    private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(this.getClass().getName(), "AsciiCommander state changed - isConnected: " + getCommander().isConnected());

            if (getCommander().isConnected()) {
                mModel.resetDevice();
                mModel.updateConfiguration();
            }
        }
    };

    /**
     * Reads antenna 1's RF config, sets its transmit power index to powerLevel and its RF mode
     * table index and Tari to 0, then writes it back; reader errors go to the caller.
     */
    private void setZebraPowerLevel(int powerLevel) throws InvalidUsageException, OperationFailureException {
        Antennas.AntennaRfConfig config = null;
        int NUM_ANTENNA = 1;
        config = IceAdvance.getInstance().getReader().Config.Antennas.getAntennaRfConfig(NUM_ANTENNA);
        config.setTransmitPowerIndex(powerLevel);
        config.setrfModeTableIndex(0);
        config.setTari(0);
        IceAdvance.getInstance().getReader().Config.Antennas.setAntennaRfConfig(NUM_ANTENNA, config);
    }

    /**
     * Stores the level and moves the slider to it; nothing is sent to a reader.
     */
    private void updatePowerSetting(int powerLevel) {
        mPowerLevel = powerLevel;
        seekbar_progress.setProgress(mPowerLevel);
    }

    /**
     * Sets the slider maximum to the TSL device's maximum carrier power and clamps the displayed
     * level into the device's range. For example, a stored 0 with a minimum of 10 displays 10.
     * mPowerLevel itself is not changed.
     */
    private void setPowerBarLimits(int powerLevel) {
        DeviceProperties deviceProperties = getCommander().getDeviceProperties();
        seekbar_progress.setMax(deviceProperties.getMaximumCarrierPower());
        // Limit the displayed value to that supported by the hardware
        if (powerLevel > deviceProperties.getMaximumCarrierPower()) {
            powerLevel = deviceProperties.getMaximumCarrierPower();
        } else if (powerLevel < deviceProperties.getMinimumCarrierPower()) {
            powerLevel = deviceProperties.getMinimumCarrierPower();
        }
        seekbar_progress.setProgress(powerLevel);
    }

    private void readTag() {
        if (IceAdvance.getInstance().getReader().isConnected())
            IceAdvance.getInstance().scanningStarts();
    }

    /**
     * Plain mode: checks its own button, unchecks zone mode and clears flagZoneTag.
     */
    private void callEncodeTag() {
        scbEncodeTag.setChecked(true);
        scbEncodeZoneTag.setChecked(false);
        flagZoneTag = false;
    }

    /**
     * Zone mode: the write handlers prepend "ZONE" while flagZoneTag is set.
     */
    private void callEncodeZoneTag() {
        scbEncodeTag.setChecked(false);
        scbEncodeZoneTag.setChecked(true);
        flagZoneTag = true;
    }

    private void setRfidBattery() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            // Battery is polled at once and then every 5 minutes on the executor thread. Each call
            // to this method schedules the task and registers the receiver; onPause releases both.
            batteryTask = scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(command);
                setBattery(command.getBatteryLevel());
            }, 0, 5, TimeUnit.MINUTES);
        }
    }

    /**
     * Shows the battery level on the icon. A reading of 0 counts as no reading and shows the last
     * saved level; any other reading is saved. Readings from 1 to 14 raise a low-battery warning
     * once, and 15 or more re-arms it. Example: the sequence 40, 12, 10, 20, 9 warns at 12 and
     * again at 9.
     */
    public void setBattery(int batterylevel) {
        if (cpBattery.getVisibility() != View.VISIBLE) {
            cpBattery.setVisibility(View.VISIBLE);
        }
        cpBattery.setVisibility(View.VISIBLE);
        if (batterylevel >= 15)
            alertDialogShown = false;
        Debug.e("batterylevel=" + batterylevel);
        runOnUiThread(() -> {
            if (batterylevel != 0) {
                prefUtils.saveBatteryLevel(this, batterylevel);
                cpBattery.setImageLevel(batterylevel);
            } else {
                cpBattery.setImageLevel(PrefUtils.getBatteryLevel(this));
            }
        });
        try {
            if (batterylevel < 15 && batterylevel != 0) {
                if (!alertDialogShown) {
                    runOnUiThread(() -> {
                        cpBattery.setImageLevel(batterylevel);
                        new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText(getString(R.string.s_rfid_battery_low))
                                .setContentText(getString(R.string.s_save_work))
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show();
                        alertDialogShown = true;
                    });
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Zebra write: needs a connected reader with capabilities received and non-empty data. It
     * writes to the EPC bank from word 2 with access password 0, and for non-HEXSCAN clients
     * THSEncoder first turns the prefixed text into tag data. writeWait runs on an AsyncTask, and
     * onPostExecute shows the result on the UI thread.
     */
    public void accessOperationsWriteClicked(String data) {
        if ((mApp.getReader() != null) && (mApp.getReader().isConnected())) {
            if (mApp.getReader().isCapabilitiesReceived()) {
                if (!data.isEmpty()) {
                    final TagAccess.WriteAccessParams writeAccessParams = new TagAccess().new WriteAccessParams();
                    try {
                        // Long.decode reads the "0X" form as hexadecimal, so the access password
                        // is 0.
                        final Long accessPassword = Long.decode("0X" + "00");
                        writeAccessParams.setAccessPassword(accessPassword);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    writeAccessParams.setMemoryBank(GetAccessRWMemoryBank());
                    // Word offset 2 is where the EPC starts in the Gen2 EPC bank, after the CRC
                    // and PC words, so those two words are not overwritten.
                    writeAccessParams.setOffset(2);
                    // For non-HEXSCAN clients the chosen client prefix is prepended before encoding.
                    // For example, key "ABCD" and zone code "ZONE12" are written as "ABCDZONE12"
                    // before THSEncoder runs. HEXSCAN data is written exactly as entered.
                    if (!new PrefUtils().getClientUid(this).contains("HEXSCAN")) {
                        data = startPrefix + data;
                    }
                    Debug.e("Wdata B4" + data);
                    if (!prefUtils.getClientUid(this).contains("HEXSCAN"))
                        data = new THSEncoder().EncodeTheTag(data);
                    // A null from THSEncoder stops the write with a toast, before any reader
                    // access.
                    if (data == null) {
                        Toast.makeText(this, "Error in Encoding!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    writeAccessParams.setWriteData(data);
                    // The length is counted in 16-bit words of four hex characters each, so a
                    // 24-character value is 6 words.
                    writeAccessParams.setWriteDataLength(data.length() / 4);
                    Debug.e("Wdata" + data);
                    new AsyncTask<Void, Void, Boolean>() {

                        private InvalidUsageException invalidUsageException = null;
                        private OperationFailureException operationFailureException = null;
                        private Boolean bResult = false;

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            try {
                                // Applies RF mode table index 0 on antenna 1 before writing.
                                setAccessProfile(true);
                                // The write targets the tag ID held in
                                // IceAdvance.tagToEncodeZebra, not just any tag in the field.
                                String tagId = IceAdvance.tagToEncodeZebra;
                                Debug.e("tagid: ", tagId);
                                IceAdvance.getInstance().getReader().Actions.TagAccess.writeWait(tagId, writeAccessParams, null, null, true, false);

                                bResult = true;
                                Debug.e("bResult" + bResult);
                            } catch (InvalidUsageException e) {
                                invalidUsageException = e;
                                e.printStackTrace();
                                Debug.e("invalidUsageException:", invalidUsageException.getMessage());
                            } catch (OperationFailureException e) {
                                operationFailureException = e;
                                e.printStackTrace();
                                Debug.e("operationFailureException:", "desc - " + operationFailureException.getStatusDescription() + "vendor - " + operationFailureException.getVendorMessage());
                            }
                            return bResult;
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            // Failure dialogs appear only for RFID_ACCESS_TAG_WRITE_FAILED: a
                            // no-response vendor message gives the several-tags warning, and any
                            // other message gives the retry error. Usage errors and other failure
                            // statuses show no dialog.
                            if (!aBoolean) {
                                if (invalidUsageException != null) {
                                    Debug.e(invalidUsageException.getVendorMessage());
                                } else if (operationFailureException != null) {
                                    if (operationFailureException.getStatusDescription().equalsIgnoreCase("RFID_ACCESS_TAG_WRITE_FAILED")) {
                                        if (operationFailureException.getVendorMessage().equalsIgnoreCase("access no response from tag")) {
                                            new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                                    .setTitleText(getString(R.string.s_multiple_tag_found))
                                                    .setContentText(getString(R.string.s_please_adjust_scanner_power))
                                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                                        } else {
                                            new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.ERROR_TYPE, true)
                                                    .setTitleText(getString(R.string.w_encode))
                                                    .setContentText(getString(R.string.s_not_encoded_try_again))
                                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                                    .show();
                                        }
                                    }
                                }
                            } else {
                                // Unlike passWriteSuccess, confirming this dialog does not clear
                                // the stored code or the field.
                                new SweetAlertDialog(EncodeTagActivity.this, SweetAlertDialog.SUCCESS_TYPE, true)
                                        .setTitleText(getString(R.string.w_encode))
                                        .setContentText(getString(R.string.s_encoded_success))
                                        .setConfirmClickListener(dialog -> {
                                            dialog.dismissWithAnimation();
                                        }).show();

                            }
                        }
                    }.execute();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.s_error_reader_not_connected, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.s_error_disconnected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With enable true and a reader that is connected and has its capabilities, sets antenna 1 to
     * RF mode table index 0; false changes nothing.
     */
    public void setAccessProfile(boolean enable) {
        if ((mApp.getReader() != null) && (mApp.getReader().isConnected()) && mApp.getReader().isCapabilitiesReceived()) {
            if (enable) {
                try {
                    Antennas.AntennaRfConfig antrfConf = mApp.getReader().Config.Antennas.getAntennaRfConfig(1);
                    antrfConf.setrfModeTableIndex(0);
                    mApp.getReader().Config.Antennas.setAntennaRfConfig(1, antrfConf);
                } catch (InvalidUsageException | OperationFailureException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Always the EPC bank, which fits the word offset 2 used for writes.
     */
    public MEMORY_BANK GetAccessRWMemoryBank() {
        MEMORY_BANK mb = MEMORY_BANK.MEMORY_BANK_EPC;
        return mb;
    }

    /**
     * Stops the poll executor, releases the tone generator and re-enables dynamic power
     * optimisation. It also puts the saved preference power level back on whichever of TSL or
     * Zebra is connected, replacing any slider changes made on this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        generator.release();
        scheduleTaskExecutorten.shutdownNow();
        try {
            if (mApp.getReader() != null && mApp.getReader().isConnected()) {
                mApp.getReader().Config.setDPOState(DYNAMIC_POWER_OPTIMIZATION.ENABLE);
            }
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }

        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            mModel.getCommand().setOutputPower(prefUtils.getPowerLevel(this));
            mModel.updateConfiguration();
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            try {
                setZebraPowerLevel(prefUtils.getPowerLevel(this));
            } catch (InvalidUsageException | OperationFailureException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Gives an RFID scanner app its settings screen: it loads stored preferences into switches, radio
 * buttons and a power slider, saves every change back through the preference helper, and forwards
 * changes to whichever reader is connected. Four reader kinds are checked, always in the same
 * order: the TSL ASCII commander, the Zebra reader, the TPS reader and the UHF reader, and the
 * first one found connected wins. onCreate wires the views and listeners, and onResume rebuilds
 * the view state for the connected reader. onResume also starts the commander battery poll and
 * registers the commander state receiver, and onPause undoes both, so the two must stay paired.
 * For accounts not created by sign-up, most switches are locked, and the sub-user's power level is
 * applied once per process.
 */
package com.solravia.iceadvance.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.inventory.InventoryModel;
import com.solravia.iceadvance.libr900.VolumeOffCommand;
import com.solravia.iceadvance.libr900.VolumeOnCommand;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.util.Constants;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.UserUtils;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.zebra.rfid.api3.Antennas;
import com.zebra.rfid.api3.BEEPER_VOLUME;
import com.zebra.rfid.api3.INVENTORY_STATE;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.SESSION;
import com.zebra.rfid.api3.SL_FLAG;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Holds per-screen state for the connected reader: the current power level, whether the
 * low-battery warning has been shown, the battery poll handle and an inventory model bound to the
 * commander.
 */
public class SettingsActivity extends BaseActivity {

    private static final String TAG = SettingsActivity.class.getName();
    /**
     * Slider labels for the TPS reader, indexed by slider position, in step with TX_POWER:
     * position 3 shows "-6 dB" and the last position, 9, shows "Max".
     */
    private static final String[] TXT_POWER = {"-9 dB", "-8 dB", "-7 dB", "-6 dB", "-5 dB", "-4 dB", "-3 dB", "-2 dB", "-1 dB", "Max"};
    /**
     * Values sent to the TPS reader for each slider position; both arrays have 10 entries, so the
     * TPS slider runs from 0 to 9.
     */
    private static final int[] TX_POWER = {-9, -8, -7, -6, -5, -4, -3, -2, -1, 0};
    private static int MAX_POWER = 0;

    private Switch scanner_switch, zoneTagSwitch;
    private Switch online_offlineSwitch;
    private Switch mismatch_switch;
    private Switch back_up_switch, moveToFound_switch, saveZoneSwitch, showonlymissingimage;
    private DiscreteSeekBar seekbar_progress;
    /**
     * Current power level, shared by the slider listener and onResume. Its meaning depends on the
     * reader: a carrier power shown with a dBm suffix for the commander, a transmit power index
     * for Zebra, a TX_POWER index for TPS, and the raw level (5 to 30) for UHF.
     */
    private int mPowerLevel = IceAdvance.POWER_MAX;
    private TextView carrier_power_txt, appVersion;
    Toolbar myToolbar;
    TextView toolbarTitle, connectBt;
    ImageView cpBattery;
    RadioButton radio_s1, radio_s2;
    private Switch erpSwitch, phone_sound;
    private ImageView view_read_tags;
    private Switch reduce_quotation_stock_switch;
    /**
     * Keeps the low-battery dialog to one showing; setBattery clears it again once a level of 15
     * or more arrives.
     */
    private boolean alertDialogShown = false;
    private Switch read_unique_tags_switch;
    private LinearLayout layoutReadUniqueTags;
    /**
     * Runs only the periodic commander battery poll in this class.
     */
    private ScheduledExecutorService scheduleTaskExecutorten = Executors.newScheduledThreadPool(5);
    /**
     * Handle of the running battery poll, so onPause can cancel it; it is null while no poll is
     * scheduled.
     */
    private ScheduledFuture<?> batteryPoll;
    private Switch enableEditFilename;
    /**
     * Inventory model bound to the commander; the slider pushes TSL output power through it, and
     * the state receiver resets it on reconnect.
     */
    private InventoryModel mModel;
    RelativeLayout rlSeekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.menu_settings));

        rlSeekbar = findViewById(R.id.act_setting_rl_seekbar);
        seekbar_progress = findViewById(R.id.seekbar_progress);
        carrier_power_txt = findViewById(R.id.carrier_power_txt);
        scanner_switch = findViewById(R.id.scanner_sound);
        phone_sound = findViewById(R.id.phone_sound);
        online_offlineSwitch = findViewById(R.id.online_offline);
        mismatch_switch = findViewById(R.id.mismatch_switch);
        moveToFound_switch = findViewById(R.id.move_switch);
        back_up_switch = findViewById(R.id.backup_switch);
        erpSwitch = findViewById(R.id.backup_erp);
        saveZoneSwitch = findViewById(R.id.save_zone_switch);
        showonlymissingimage = findViewById(R.id.onlymissing_switch);
        zoneTagSwitch = findViewById(R.id.zone_tag_switch);

        radio_s1 = findViewById(R.id.radio_s1);
        radio_s2 = findViewById(R.id.radio_s2);
        read_unique_tags_switch = findViewById(R.id.read_unique_tags_switch);
        layoutReadUniqueTags = findViewById(R.id.layout_read_unique_tags);
        view_read_tags = findViewById(R.id.view_read_tags);
        reduce_quotation_stock_switch = findViewById(R.id.save_reduce_quotation);
        appVersion = findViewById(R.id.app_version);
        String text = getString(R.string.title_version) + " 14.1.2";
        enableEditFilename = findViewById(R.id.edit_filename_switch);
        myToolbar = findViewById(R.id.my_toolbar);
        connectBt = findViewById(R.id.toolbar_bt_connect);
        cpBattery = findViewById(R.id.battery_percentage);
        toolbarTitle = findViewById(R.id.toolbar_title);

        // Picks the starting power level from the first connected reader. The commander uses the
        // device's maximum carrier power, and TPS uses the top table index (9). Zebra and UHF use
        // POWER_MAX. Only TPS and UHF set the slider range here; the commander and Zebra ranges
        // are set in onResume.
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            DeviceProperties deviceProperties = getCommander().getDeviceProperties();
            int new_power = deviceProperties.getMaximumCarrierPower();
            mPowerLevel = new_power;
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            int new_power = IceAdvance.POWER_MAX;
            mPowerLevel = new_power;
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            int new_power = TX_POWER.length - 1; // sets the maximum range value you can scan essentially.
            mPowerLevel = new_power;
            setPowerBarLimitsTPS(mPowerLevel);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            int new_power = IceAdvance.POWER_MAX;
            mPowerLevel = new_power;
            setPowerBarLimitsUHF(mPowerLevel);
        }
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        myToolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        appVersion.setText(text);
        myToolbar.setTitle(getResources().getString(R.string.title_settings));
        // Synchronous commands, such as the volume and battery commands below, only get their
        // replies once this responder is added. The call needs a commander instance even when
        // another reader type is the one connected, so one is made when none exists yet.
        makeCommander();
        getCommander().addSynchronousResponder();

        // The model must have a commander and the stored session before updateConfiguration pushes
        // its settings to the device.
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());
        mModel.setSessionValue(prefUtils.getSession(SettingsActivity.this));
        mModel.updateConfiguration();
        mModel.setMenuName("");
        mModel = new InventoryModel(this);
        mModel.setCommander(getCommander());

        // Each drag step stores the level in preferences and, for most readers, applies it
        // straight away. Zebra only records and shows the level while dragging; the value reaches
        // the reader once, in onStopTrackingTouch.
        seekbar_progress.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                // For the commander, the level is written into the model's command and sent with
                // updateConfiguration, then stored, so onResume can restore it.
                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    mPowerLevel = i;
                    updatePowerSetting(mPowerLevel);
                    mModel.getCommand().setOutputPower(mPowerLevel);
                    mModel.updateConfiguration();
                    prefUtils.putPowerLevel(SettingsActivity.this, mPowerLevel);
                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    mPowerLevel = i;
                    updatePowerSetting(mPowerLevel);
                    prefUtils.putPowerLevel(SettingsActivity.this, mPowerLevel);
                } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                    mPowerLevel = i;
                    prefUtils.putPowerLevel(SettingsActivity.this, mPowerLevel);
                    // Label comes from TXT_POWER, not the raw position, so the TPS text has no dBm
                    // suffix.
                    carrier_power_txt.setText(getString(R.string.s_rfid_scanner_power) + TXT_POWER[mPowerLevel]);
                    seekbar_progress.setProgress(mPowerLevel);
                    IceAdvance.getInstance().sendSettingTxPower(TX_POWER[i]);
                } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                    mPowerLevel = i;
                    prefUtils.putPowerLevel(SettingsActivity.this, mPowerLevel);
                    carrier_power_txt.setText(getString(R.string.s_rfid_scanner_power) + mPowerLevel);
                    seekbar_progress.setProgress(mPowerLevel);
                    IceAdvance.getInstance().setPowerUHF(mPowerLevel);
                } else {
                    Toast.makeText(SettingsActivity.this, getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                // Runs once when the finger lifts. The commander gets an alert command, so the
                // device signals that the level was taken. Zebra gets the stored index written to
                // antenna 1, and UHF gets the level sent once more.
                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    AlertCommand command = new AlertCommand();
                    getCommander().executeCommand(command);
                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    // Failures while writing the Zebra antenna config are only printed; the stored
                    // preference keeps the new level anyway.
                    try {
                        setZebraPowerLevel(mPowerLevel);
                    } catch (InvalidUsageException | OperationFailureException e) {
                        e.printStackTrace();
                    }
                } else if (IceAdvance.isTpsConnected() && IceAdvance.getInstance().getReaderTPS() != null) {
                    // TPS power is already sent while the bar moves
                } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                    IceAdvance.getInstance().setPowerUHF(mPowerLevel);
                } else {
                    Toast.makeText(SettingsActivity.this, getString(R.string.bluetooth_not_connected), Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Stores the sound preference first, then mutes or unmutes every connected reader. Unlike
        // the other chains, these are separate if blocks rather than else-if, so each connected
        // kind gets its own command. The TPS buzzer gets (1, 1) for on and (0, 1) for off.
        scanner_switch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                prefUtils.putSoundSetting(SettingsActivity.this, true);
                final VolumeOnCommand volOnCommand = VolumeOnCommand.synchronousCommand();

                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    getCommander().executeCommand(volOnCommand);
                }
                // Zebra volume is kept in the shared static beeperVolume before it is written to
                // the reader: HIGH_BEEP when on, QUIET_BEEP when off.
                if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    IceAdvance.beeperVolume = BEEPER_VOLUME.HIGH_BEEP;
                    try {
                        IceAdvance.getInstance().getReader().Config.setBeeperVolume(IceAdvance.beeperVolume);
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                    }
                }
                if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                    IceAdvance.getInstance().sendSettingBuzzerVolume(1, 1);
                }
            } else {
                scanner_switch.setChecked(false);
                prefUtils.putSoundSetting(SettingsActivity.this, false);
                VolumeOffCommand volumeOffCommand = VolumeOffCommand.synchronousCommand();
                if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                    getCommander().executeCommand(volumeOffCommand);
                }
                if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    IceAdvance.beeperVolume = BEEPER_VOLUME.QUIET_BEEP;
                    try {
                        IceAdvance.getInstance().getReader().Config.setBeeperVolume(IceAdvance.beeperVolume);
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                    }
                }
                if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                    IceAdvance.getInstance().sendSettingBuzzerVolume(0, 1);
                }
            }
        });
        // Both radios are set from one stored boolean before any listener is attached, so this
        // initial state sends nothing to a reader.
        radio_s1.setChecked(PrefUtils.getSessionStatus(this));
        radio_s2.setChecked(!PrefUtils.getSessionStatus(this));

        if (radio_s1.isChecked()) {
            radio_s2.setChecked(false);
        } else if (radio_s2.isChecked()) {
            radio_s1.setChecked(false);
        } else {
            radio_s1.setChecked(false);
            radio_s2.setChecked(false);
        }

        // S1 is the only radio that saves the session flag. Checking S2 unchecks S1 through
        // setChecked, and that fires this listener's else branch, which stores false. Checking S1
        // stores true and applies session 1 to the reader.
        radio_s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefUtils.setSessionStatus(SettingsActivity.this, b);
                    radio_s2.setChecked(false);
                    setSession1withReader();
                } else {
                    prefUtils.setSessionStatus(SettingsActivity.this, false);
                }
            }
        });
        // Clears S1 so the pair stays exclusive, which also saves the flag as false through S1's
        // listener, then applies session 2 to the reader.
        radio_s2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    radio_s1.setChecked(false);
                    setSession2withReader();
                }
            }
        });
        // The unique-tag option is set through the Zebra reader's config, so the switch only gets
        // a listener and stays enabled when a Zebra reader is connected at creation time.
        read_unique_tags_switch.setChecked(PrefUtils.getUniqueTagStatus(this));
        if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            read_unique_tags_switch.setEnabled(true);
            // Saves the choice before calling setUniqueTagStatus, which also moves the session
            // radios and the zone tag switch.
            read_unique_tags_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                prefUtils.saveUniqueTagStatus(this, isChecked);
                setUniqueTagStatus(isChecked);
            });
        } else {
            read_unique_tags_switch.setEnabled(false);
        }

        phone_sound.setChecked(PrefUtils.getBeepStatus(this));
        phone_sound.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            prefUtils.saveBeepStatus(SettingsActivity.this, isChecked);
        });

        online_offlineSwitch.setChecked(prefUtils.getOnlineOffline(this));
        online_offlineSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> prefUtils.putOnlineOffline(this, isChecked));

        moveToFound_switch.setChecked(PrefUtils.getMoveSwitchStatus(this));
        moveToFound_switch.setOnCheckedChangeListener((buttonView, isChecked) -> prefUtils.setMoveSwitchStatus(SettingsActivity.this, isChecked));

        showonlymissingimage.setChecked(prefUtils.getShowOnlyMissingImage(this));
        showonlymissingimage.setOnCheckedChangeListener((buttonView, isChecked) -> prefUtils.putShowOnlyMissingImage(this, isChecked));

        mismatch_switch.setChecked(PrefUtils.getMismatchStatus(SettingsActivity.this));
        mismatch_switch.setOnCheckedChangeListener((compoundButton, isChecked) -> prefUtils.setMismatchStatus(SettingsActivity.this, isChecked));

        reduce_quotation_stock_switch.setChecked(prefUtils.getReduceQuotStock(this));
        reduce_quotation_stock_switch.setOnCheckedChangeListener((buttonView, isChecked) -> prefUtils.putReduceQuotStock(this, isChecked));

        erpSwitch.setChecked(PrefUtils.getErpBackUp(this));
        erpSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> prefUtils.putErpBackUp(this, isChecked));

        back_up_switch.setChecked(PrefUtils.getBackupStatus(SettingsActivity.this));
        // Saving the zone for missing items depends on backup. Each toggle of backup unchecks the
        // save-zone switch, and because its listener is already attached, false is stored.
        // Save-zone is enabled only while backup is on.
        back_up_switch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            prefUtils.setBackupStatus(SettingsActivity.this, isChecked);
            if (isChecked) {
                saveZoneSwitch.setChecked(false);
                saveZoneSwitch.setEnabled(true);
            } else {
                saveZoneSwitch.setChecked(false);
                saveZoneSwitch.setEnabled(false);
            }
        });

        saveZoneSwitch.setChecked(PrefUtils.getSaveZoneForMissing(SettingsActivity.this));
        saveZoneSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> prefUtils.setSaveZoneForMissing(SettingsActivity.this, isChecked));

        // Zone tags are locked while unique-tag reading is stored as on, since setUniqueTagStatus
        // clears and disables them. They are also locked when the client UID contains "HEXSCAN".
        if (PrefUtils.getUniqueTagStatus(this)) {
            zoneTagSwitch.setEnabled(false);
        } else {
            zoneTagSwitch.setChecked(PrefUtils.getzoneTagSwitchStatus(SettingsActivity.this));
            if (prefUtils.getClientUid(this).contains("HEXSCAN")) {
                zoneTagSwitch.setEnabled(false);
            } else {
                zoneTagSwitch.setEnabled(true);
            }
        }
        zoneTagSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> prefUtils.setzoneTagSwitchStatus(SettingsActivity.this, isChecked));

        enableEditFilename.setChecked(PrefUtils.getEditFilename(this));
        enableEditFilename.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefUtils.putEditFilename(SettingsActivity.this, isChecked);
        });
        // Tapping the battery icon offers to drop the connected reader and open the Bluetooth scan
        // screen. Each reader kind disconnects its own way: the commander and Zebra call
        // disconnect, TPS also clears the shared connected flag, and UHF calls free. With no
        // reader connected, the tap does nothing.
        cpBattery.setOnClickListener(view -> {
            if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle(getString(R.string.s_disconnect_scanner))
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getCommander().getConnectedDeviceName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                            IceAdvance.getInstance().getCommander().disconnect();
                            startActivity(new Intent(SettingsActivity.this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                        .show();
            } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle(getString(R.string.s_disconnect_scanner))
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getReader().getHostName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                            try {
                                IceAdvance.getInstance().getReader().disconnect();
                                startActivity(new Intent(SettingsActivity.this, BlueetoothScanActivity.class));
                            } catch (InvalidUsageException | OperationFailureException e) {
                                e.printStackTrace();
                            }
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                        .show();
            } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                // TPS and UHF dialogs name the device by the stored RFID serial number rather than
                // asking the reader.
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle(getString(R.string.s_disconnect_scanner))
                        .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(SettingsActivity.this) + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                            // The shared TPS flag has to be cleared by hand here, because the
                            // other checks read isTpsConnected rather than the reader itself.
                            IceAdvance.getInstance().getReaderTPS().disconnect();
                            IceAdvance.setTpsConnected(false);
                            startActivity(new Intent(SettingsActivity.this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                        .show();
            } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(SettingsActivity.this) + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, which) -> {
                            IceAdvance.getInstance().getReaderUHF().free();
                            startActivity(new Intent(SettingsActivity.this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, which) -> dialog.dismiss())
                        .show();
            }

        });
        // Shown instead of the battery icon when no reader is connected (see onResume).
        connectBt.setOnClickListener(view -> startActivity(new Intent(SettingsActivity.this, BlueetoothScanActivity.class)));

        // Runs after the zone tag listener is attached, so unchecking here also stores false for
        // "HEXSCAN" clients, overriding whatever the earlier branch loaded.
        if (prefUtils.getClientUid(this).contains("HEXSCAN")) {
            zoneTagSwitch.setChecked(false);
            zoneTagSwitch.setEnabled(false);
        }
    }

    /**
     * Applies session S1 to the connected reader: Zebra through antenna singulation with inventory
     * state A, TPS through sendSetSession(1), and UHF through setSessionUHF(1, 0). With nothing
     * connected, both radios are cleared and disabled, so no session can be picked until a reader
     * appears.
     */
    private void setSession1withReader() {
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            // the TSL commander needs no session change here
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            setSingulation(SESSION.SESSION_S1, INVENTORY_STATE.INVENTORY_STATE_A);
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            IceAdvance.getInstance().sendSetSession(1);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            IceAdvance.getInstance().setSessionUHF(1, 0);
        } else {
            radio_s1.setChecked(false);
            radio_s2.setChecked(false);
            radio_s1.setEnabled(false);
            radio_s2.setEnabled(false);
        }
    }

    /**
     * Same as setSession1withReader but for session S2; the two methods differ only in the session
     * value.
     */
    private void setSession2withReader() {
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            // the TSL commander needs no session change here
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            setSingulation(SESSION.SESSION_S2, INVENTORY_STATE.INVENTORY_STATE_A);
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            IceAdvance.getInstance().sendSetSession(2);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            IceAdvance.getInstance().setSessionUHF(2, 0);
        } else {
            radio_s1.setChecked(false);
            radio_s2.setChecked(false);
            radio_s1.setEnabled(false);
            radio_s2.setEnabled(false);
        }
    }

    /**
     * Writes the power index to antenna 1 only, reading the current RF config and writing it back.
     * RF mode table index and tari are both set to 0 in the same write, so any other values there
     * are replaced. Zebra errors are thrown to the caller.
     */
    public void setZebraPowerLevel(int powerValue) throws InvalidUsageException, OperationFailureException {
        Antennas.AntennaRfConfig antennarfconfig = IceAdvance.getInstance().getReader().Config.Antennas.getAntennaRfConfig(1);
        antennarfconfig.setTransmitPowerIndex(powerValue);
        antennarfconfig.setrfModeTableIndex(0);
        antennarfconfig.setTari(0);
        IceAdvance.getInstance().getReader().Config.Antennas.setAntennaRfConfig(1, antennarfconfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // The result data contains a URI for the document or directory that
        // the user selected.
        if (requestCode == Constants.REQUEST_CODE_OPEN_DIRECTORY && resultCode == RESULT_OK) {
            Uri uri = resultData.getData();
            String folderPath = UserUtils.convertToDirPath(this, String.valueOf(uri));
            String sdCardPath = UserUtils.getSdCardPath(folderPath);
            prefUtils.putStockImagesPath(this, folderPath);
            prefUtils.putSdCardPath(this, sdCardPath);
            UserUtils.getChangeImagesPathMsg(this);
            Debug.e("folderUri" + uri);
            Debug.e("FolderPath" + folderPath);
            String currentPathFor = UserUtils.getPathLocation(folderPath, sdCardPath);
            Debug.e("location: " + currentPathFor);
        }
    }

    /**
     * Rebuilds the screen for the reader connected now, since a reader may have been connected or
     * dropped while this screen was away. It then starts battery polling and, for accounts not
     * created by sign-up, applies the sub-user power once and locks most switches.
     */
    @Override
    public void onResume() {
        super.onResume();
        IceAdvance.getInstance().setSettingVisibility(this, true);
        // Listeners already exist here, so a change in state fires the scanner switch listener.
        // With sound stored as on, the first resume checks the switch and sends the volume-on
        // commands.
        if (prefUtils.getSoundSetting(SettingsActivity.this)) {
            scanner_switch.setChecked(true);
        } else {
            scanner_switch.setChecked(false);
        }
        // Commander branch: the slider is bounded by the device's carrier power range. Unique tags
        // are hidden because that option exists only for Zebra.
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            Log.e(TAG, "onResume: " + prefUtils.getPowerLevel(SettingsActivity.this));
            setPowerBarLimits(prefUtils.getPowerLevel(SettingsActivity.this));
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
            rlSeekbar.setVisibility(View.VISIBLE);
            read_unique_tags_switch.setEnabled(false);
            radio_s1.setEnabled(true);
            radio_s2.setEnabled(true);
            radio_s1.setChecked(PrefUtils.getSessionStatus(this));
            radio_s2.setChecked(!PrefUtils.getSessionStatus(this));
            layoutReadUniqueTags.setVisibility(View.GONE);
            view_read_tags.setVisibility(View.GONE);
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            layoutReadUniqueTags.setVisibility(View.VISIBLE);
            view_read_tags.setVisibility(View.VISIBLE);
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
            rlSeekbar.setVisibility(View.VISIBLE);
            read_unique_tags_switch.setEnabled(true);
            // The Zebra slider range runs from POWER_MIN to POWER_MAX, starting at the stored
            // level.
            UserUtils.setPowerBarLimitsZebra(seekbar_progress, prefUtils.getPowerLevel(SettingsActivity.this), IceAdvance.POWER_MAX, IceAdvance.POWER_MIN);
            // With unique tags on, only S1 may be used, matching setUniqueTagStatus; S2 is
            // disabled and unchecked.
            if (PrefUtils.getUniqueTagStatus(this)) {
                radio_s2.setEnabled(false);
                radio_s2.setChecked(false);
            } else {
                radio_s1.setEnabled(true);
                radio_s2.setEnabled(true);
                radio_s1.setChecked(PrefUtils.getSessionStatus(this));
                radio_s2.setChecked(!PrefUtils.getSessionStatus(this));
            }
        } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            // TPS and UHF take their battery reading from the shared BatteryTPS value rather than
            // polling it here.
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
            Log.e("TAG", "onResume: " + "BatteryTPS=" + IceAdvance.BatteryTPS);
            setBattery(IceAdvance.BatteryTPS);
            setPowerBarLimitsTPS(prefUtils.getPowerLevel(SettingsActivity.this));
            rlSeekbar.setVisibility(View.VISIBLE);
            read_unique_tags_switch.setEnabled(false);
            radio_s1.setEnabled(true);
            radio_s2.setEnabled(true);
            radio_s1.setChecked(PrefUtils.getSessionStatus(this));
            radio_s2.setChecked(!PrefUtils.getSessionStatus(this));
            layoutReadUniqueTags.setVisibility(View.GONE);
            view_read_tags.setVisibility(View.GONE);
        } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
            Log.e("TAG", "onResume: " + "BatteryTPS=" + IceAdvance.BatteryTPS);
            setBattery(IceAdvance.BatteryTPS);
            setPowerBarLimitsUHF(prefUtils.getPowerLevel(SettingsActivity.this));
            rlSeekbar.setVisibility(View.VISIBLE);
            read_unique_tags_switch.setEnabled(false);
            radio_s1.setEnabled(true);
            radio_s2.setEnabled(true);
            radio_s1.setChecked(PrefUtils.getSessionStatus(this));
            radio_s2.setChecked(!PrefUtils.getSessionStatus(this));
            layoutReadUniqueTags.setVisibility(View.GONE);
            view_read_tags.setVisibility(View.GONE);
        } else {
            Debug.e("in elsë settings");
            read_unique_tags_switch.setEnabled(false);
            connectBt.setVisibility(View.VISIBLE);
            cpBattery.setVisibility(View.GONE);
            connectBt.setText(getResources().getString(R.string.w_connect_scanner));
            rlSeekbar.setVisibility(View.GONE);
            radio_s1.setEnabled(false);
            radio_s2.setEnabled(false);
            radio_s1.setChecked(PrefUtils.getSessionStatus(this));
            radio_s2.setChecked(!PrefUtils.getSessionStatus(this));
            layoutReadUniqueTags.setVisibility(View.GONE);
            view_read_tags.setVisibility(View.GONE);
        }
        // Called on every resume and paired with onPause, which unregisters the receiver and
        // cancels the poll; skipping either side would leave duplicate receivers or polls running.
        setRfidBattery();
        // Accounts whose created-by value does not contain "SIGNUP" get the sub-user's power level
        // and read-only switches.
        if (!prefUtils.getCreatedBy(this).contains("SIGNUP")) {

            // settingsFlag is static in IceAdvance and is only set to true here, so this power
            // override runs once per process rather than on every resume.
            if (!IceAdvance.settingsFlag) {

                // The ceiling passed with the sub-user level matches each reader's slider top: 29
                // for the commander, POWER_MAX for Zebra and UHF, and 9 (the last TX_POWER index)
                // for TPS.
                if (IceAdvance.getInstance().getCommander().isConnected()) {
                    if (PrefUtils.getPowerlevelPercent(this)) {
                        mPowerLevel = UserUtils.getPowerPercentValue(prefUtils.getSubUserPowerLevel(this), 29);
                        prefUtils.putPowerLevel(this, mPowerLevel);
                        Log.e(TAG, "getSubUserPowerLevel: " + prefUtils.getSubUserPowerLevel(this));
                        Log.e(TAG, "onResume: " + mPowerLevel);
                    }
                } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                    if (PrefUtils.getPowerlevelPercent(this)) {
                        mPowerLevel = UserUtils.getPowerPercentValue(prefUtils.getSubUserPowerLevel(this), IceAdvance.POWER_MAX);

                        prefUtils.putPowerLevel(this, mPowerLevel);

                    }
                } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                    if (PrefUtils.getPowerlevelPercent(this)) {
                        mPowerLevel = UserUtils.getPowerPercentValue(prefUtils.getSubUserPowerLevel(this), 9);
                        prefUtils.putPowerLevel(this, mPowerLevel);
                    }

                } else if (IceAdvance.getInstance().getReaderUHF() != null && IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED) {
                    if (PrefUtils.getPowerlevelPercent(this)) {
                        mPowerLevel = UserUtils.getPowerPercentValue(prefUtils.getSubUserPowerLevel(this), IceAdvance.POWER_MAX);
                        prefUtils.putPowerLevel(this, mPowerLevel);
                    }
                }
                // Runs even when no percent setting is stored; mPowerLevel then keeps the value
                // chosen in onCreate.
                updatePowerSetting(mPowerLevel);
                IceAdvance.settingsFlag = true;
            }
            // Locks every option switch for these accounts; only power, sessions and sound stay
            // editable.
            moveToFound_switch.setEnabled(false);
            showonlymissingimage.setEnabled(false);
            mismatch_switch.setEnabled(false);
            zoneTagSwitch.setEnabled(false);
            saveZoneSwitch.setEnabled(false);
            back_up_switch.setEnabled(false);
            erpSwitch.setEnabled(false);
            enableEditFilename.setEnabled(false);
            reduce_quotation_stock_switch.setEnabled(false);
            read_unique_tags_switch.setEnabled(false);
            online_offlineSwitch.setEnabled(false);
        }
    }

    /**
     * Fixes the UHF slider to the range 5 to 30 and shows the raw level without a unit suffix.
     */
    private void setPowerBarLimitsUHF(int new_power_level) {
        seekbar_progress.setMax(30);
        seekbar_progress.setMin(5);
        seekbar_progress.setProgress(new_power_level);
        carrier_power_txt.setText(getString(R.string.s_rfid_scanner_power) + new_power_level);
    }

    /**
     * Sets the TPS slider to the table positions 0 to 9 and labels it from TXT_POWER.
     */
    private void setPowerBarLimitsTPS(int new_power_level) {
        seekbar_progress.setMax(TX_POWER.length - 1);
        seekbar_progress.setMin(0);
        // A stored level of another reader type (29 by default) is past the table: shown as "Max".
        new_power_level = Math.min(new_power_level, TX_POWER.length - 1);
        seekbar_progress.setProgress(new_power_level);
        carrier_power_txt.setText(getString(R.string.s_rfid_scanner_power) + TXT_POWER[new_power_level]);
    }

    /**
     * Bounds the slider by the commander's reported carrier power range and clamps the stored
     * level into it. For example, with a maximum of 29, a stored 35 becomes 29, and a level below
     * the minimum is raised to the minimum. The clamped value is only shown, not written back to
     * preferences.
     */
    private void setPowerBarLimits(int new_power_level) {
        DeviceProperties deviceProperties = getCommander().getDeviceProperties();
        seekbar_progress.setMax(deviceProperties.getMaximumCarrierPower());
        if (new_power_level > deviceProperties.getMaximumCarrierPower()) {
            new_power_level = deviceProperties.getMaximumCarrierPower();
        } else if (new_power_level < deviceProperties.getMinimumCarrierPower()) {
            new_power_level = deviceProperties.getMinimumCarrierPower();
        }
        seekbar_progress.setProgress(new_power_level);
        carrier_power_txt.setText(getString(R.string.s_rfid_scanner_power) + new_power_level + getString(R.string.w_dbm));
    }

    /**
     * Undoes what onResume started: the shared visibility flag, the state receiver and the battery
     * poll.
     */
    @Override
    public void onPause() {
        IceAdvance.getInstance().setSettingVisibility(SettingsActivity.this, false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
        // cancel(false) lets a poll that is already running finish; clearing the field lets the
        // next onResume schedule a fresh one.
        if (batteryPoll != null) {
            batteryPoll.cancel(false);
            batteryPoll = null;
        }
        super.onPause();
    }

    /**
     * Static shortcut to the app-wide commander; it can be null until makeCommander has run.
     */
    public static AsciiCommander getCommander() {
        return IceAdvance.getInstance().getCommander();
    }

    /**
     * Shows the level with a dBm suffix and moves the slider, but does not store it or send it to
     * a reader.
     */
    private void updatePowerSetting(int new_power_level) {
        mPowerLevel = new_power_level;
        carrier_power_txt.setText(getString(R.string.s_rfid_scanner_power) + mPowerLevel + getString(R.string.w_dbm));
        seekbar_progress.setProgress(mPowerLevel);
        Log.e(TAG, "updatePowerSetting: " + mPowerLevel);
    }

    /**
     * The receiver listens for the commander's state-change broadcast. The battery poll runs only
     * for a connected commander: first at once, then every 5 minutes on a pool thread.
     */
    private void setRfidBattery() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            // The battery command is synchronous, so it relies on the synchronous responder added
            // in onCreate; its level is then passed to the UI thread through setRFIDBattery.
            batteryPoll = scheduleTaskExecutorten.scheduleAtFixedRate(() -> {
                BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
                getCommander().executeCommand(command);
                setRFIDBattery(command.getBatteryLevel());
            }, 0, 5, TimeUnit.MINUTES);
        }
    }

    /**
     * When the commander reports a state change and is connected, the model is reset and its
     * configuration sent again, so the device gets the current settings after a reconnect.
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
     * Entry point for Zebra battery updates that may come from a non-UI thread; it moves the work
     * onto the UI thread.
     */
    public void setZebraBattery(final int mBatteryLeve) {
        runOnUiThread(() -> setBattery(mBatteryLeve));
    }

    /**
     * Shows a battery level on the icon and warns when it runs low. A level of 0 is treated as no
     * reading: the last saved level is shown instead, nothing is saved, and no warning follows.
     * For example, 40 is saved and shown and clears the warning flag. A later 10 shows the dialog
     * once, and further readings below 15 stay silent until 15 or more arrives.
     */
    public void setBattery(final int mBatteryLeve) {
        if (cpBattery.getVisibility() != View.VISIBLE) {
            cpBattery.setVisibility(View.VISIBLE);
        }
        cpBattery.setVisibility(View.VISIBLE);
        if (mBatteryLeve >= 15) {
            alertDialogShown = false;
        }
        Debug.e("batterylevel=" + mBatteryLeve);
        runOnUiThread(() -> {
            // Only non-zero levels overwrite the saved battery level, so a 0 never replaces a real
            // reading.
            if (mBatteryLeve != 0) {
                prefUtils.saveBatteryLevel(SettingsActivity.this, mBatteryLeve);
                cpBattery.setImageLevel(mBatteryLeve);
            } else {
                cpBattery.setImageLevel(PrefUtils.getBatteryLevel(this));
            }
        });
        // The flag is set inside the posted runnable, so it only becomes true once the dialog has
        // actually been shown.
        if (mBatteryLeve < 15 && mBatteryLeve != 0) {
            try {
                if (!alertDialogShown) {
                    runOnUiThread(() -> {
                        cpBattery.setImageLevel(mBatteryLeve);
                        new SweetAlertDialog(SettingsActivity.this, SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText(getString(R.string.s_rfid_battery_low))
                                .setContentText(getString(R.string.s_save_work))
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show();
                        alertDialogShown = true;
                    });
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Commander battery entry point, used by the poll thread; like setZebraBattery, it moves the
     * update onto the UI thread.
     */
    public void setRFIDBattery(final int mBatteryLeve) {
        runOnUiThread(() -> setBattery(mBatteryLeve));
    }

    /**
     * Turns Zebra unique-tag reporting on or off and keeps the dependent controls consistent. On:
     * S1 is checked, which through its listener saves the flag and applies session 1. S2 and zone
     * tags are disabled, and zone tags are unchecked, which stores false. Off: both controls are
     * re-enabled and the reader's stored tags are purged.
     */
    private void setUniqueTagStatus(boolean isChecked) {
        try {
            if (isChecked) {
                radio_s1.setChecked(true);
                radio_s2.setEnabled(false);
                zoneTagSwitch.setChecked(false);
                zoneTagSwitch.setEnabled(false);
                IceAdvance.getInstance().getReader().Config.setUniqueTagReport(isChecked);
            } else {
                zoneTagSwitch.setEnabled(true);
                radio_s2.setEnabled(true);
                IceAdvance.getInstance().getReader().Config.setUniqueTagReport(isChecked);
                IceAdvance.getInstance().getReader().Actions.purgeTags();
            }
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads antenna 1's singulation control, sets the session, the inventory state and an SL flag
     * of SL_ALL, then writes the whole control back. Errors are printed, and the reader keeps its
     * previous settings.
     */
    private void setSingulation(SESSION session, INVENTORY_STATE inv_state) {
        Log.d(TAG, "setSingulation " + session);
        try {
            Antennas.SingulationControl s1_singulationControl = IceAdvance.getInstance().getReader().Config.Antennas.getSingulationControl(1);
            s1_singulationControl.setSession(session);
            s1_singulationControl.Action.setInventoryState(inv_state);
            s1_singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
            IceAdvance.getInstance().getReader().Config.Antennas.setSingulationControl(1, s1_singulationControl);
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs the app's main screen: five tab fragments share one container and the bottom navigation bar
 * hides the current one and shows the chosen one. The toolbar shows either a connect button or a
 * battery icon, depending on whether any of four kinds of reader is connected, and a tap on the
 * battery icon offers to drop that reader and open the scan screen. At startup it fetches the
 * sub-user settings, then the custom view labels, then runs the auto clear, each step starting the
 * next. Back on the dashboard asks to exit, and exit disconnects the readers, possibly going
 * through a rating prompt first. Hardware trigger keys are passed to the visible stock check or
 * search fragment.
 */
package com.solravia.iceadvance.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.holders.SaveEmailConfigHolder;
import com.solravia.iceadvance.interfaces.EmailConfigInterface;
import com.solravia.iceadvance.ui.activity.bluetooth.BlueetoothScanActivity;
import com.solravia.iceadvance.ui.fragment.DashboardTabFragment;
import com.solravia.iceadvance.ui.fragment.OptionsFragment;
import com.solravia.iceadvance.ui.fragment.SearchFragmentNew;
import com.solravia.iceadvance.ui.fragment.StockCheckFragmentNew;
import com.solravia.iceadvance.ui.fragment.StockReportTabFragment;
import com.solravia.iceadvance.ui.viewmodel.EmailConfigurationApiProvider;
import com.solravia.iceadvance.util.AutoClearLoadUtil;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * Views are looked up in onCreate; they are null before setContentView has run.
     */
    BottomNavigationView navView;
    Toolbar myToolbar;
    ImageView cpBattery;
    Menu menu;
    TextView connectBt;
    TextView toolbarTitle;

    /**
     * Each tab fragment is created once per activity instance and is never replaced; tabs are
     * switched by hiding and showing these same objects.
     */
    final Fragment fragment1 = new DashboardTabFragment();
    final Fragment fragment2 = new SearchFragmentNew();
    final Fragment fragment3 = new StockCheckFragmentNew();
    final Fragment fragment4 = new StockReportTabFragment();
    final Fragment fragment5 = new OptionsFragment();
    /**
     * Tracks the visible tab, so the navigation listener knows which fragment to hide before it
     * shows the next one.
     */
    Fragment active = fragment1;
    final FragmentManager fm = getSupportFragmentManager();

    /**
     * Set once the low battery warning has been shown, so a run of low readings raises it only
     * once; a reading of 15 or more clears it.
     */
    private boolean alertDialogShown=false;

    @Override
    protected void onDestroy() {
        // Only the UHF reader is released when the activity is destroyed; the other readers are
        // left as they are here.
        if ((IceAdvance.getInstance().getReaderUHF() != null) && (IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED)) {
            IceAdvance.getInstance().getReaderUHF().free();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copies the current login into the previous-login slot each time the activity is created.
        prefUtils.putPreviousLogin(MainActivity.this,prefUtils.getCurrentLogin(MainActivity.this));
        // No saved state is restored: the five tabs below are always added anew, so restored
        // copies of them would stack under the new ones after a rotation.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        navView = findViewById(R.id.nav_view);
        myToolbar = findViewById(R.id.my_toolbar);
        connectBt = findViewById(R.id.toolbar_bt_connect);
        cpBattery = findViewById(R.id.battery_percentage);
        toolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(myToolbar);

        // The listener is set before the first selection below, so the toolbar title is set
        // through the same path a tap would use.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Tabs 5 down to 2 are added hidden and tab 1 is added last without hiding, so only the
        // dashboard is visible once the queued commits run in order.
        fm.beginTransaction().add(R.id.main_container, fragment5, "5").hide(fragment5).commit();
        fm.beginTransaction().add(R.id.main_container, fragment4, "4").hide(fragment4).commit();
        fm.beginTransaction().add(R.id.main_container, fragment3, "3").hide(fragment3).commit();
        fm.beginTransaction().add(R.id.main_container, fragment2, "2").hide(fragment2).commit();
        fm.beginTransaction().add(R.id.main_container, fragment1, "1").commit();
        // Puts the bar in step with fragment1, which is already the visible tab; if the listener
        // runs, hiding and then showing the same fragment leaves it shown.
        navView.setSelectedItemId(R.id.navigation_dashboard);

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_note_add_white_24dp);
        myToolbar.setOverflowIcon(drawable);
        myToolbar.setTitleTextColor(Color.WHITE);


        // This sets the toolbar's own title, while the navigation listener writes tab names to the
        // separate toolbarTitle view.
        myToolbar.setTitle(getString(R.string.title_dashboard));

        // Readers are checked in a fixed order (commander, reader, TPS, UHF) and only the first
        // connected one gets the disconnect dialog. Yes disconnects it and opens the scan screen.
        // If none is connected, the tap does nothing.
        cpBattery.setOnClickListener(v -> {
            if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected())
                new AlertDialog.Builder(this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getCommander().getConnectedDeviceName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            IceAdvance.getInstance().getCommander().disconnect();
                            startActivity(new Intent(MainActivity.this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(android.R.string.no, (dialog, whichButton) -> dialog.dismiss()).show();
            else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + IceAdvance.getInstance().getReader().getHostName() + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, whichButton) -> {
                            try {
                                // The scan screen opens only if disconnect returns normally; on
                                // either exception the trace is printed and the user stays here.
                                IceAdvance.getInstance().getReader().disconnect();
                                startActivity(new Intent(MainActivity.this, BlueetoothScanActivity.class));
                            } catch (InvalidUsageException e) {
                                e.printStackTrace();
                            } catch (OperationFailureException e) {
                                e.printStackTrace();
                            }
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, whichButton) -> dialog.dismiss()).show();
            } else if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(MainActivity.this) + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, whichButton) -> {
                                IceAdvance.getInstance().getReaderTPS().disconnect();
                                // The TPS connected flag is kept on IceAdvance and is cleared by
                                // hand next to the disconnect call, because isTpsConnected reads
                                // that flag.
                                IceAdvance.setTpsConnected(false);
                                startActivity(new Intent(MainActivity.this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, whichButton) -> dialog.dismiss()).show();
            } else if ((IceAdvance.getInstance().getReaderUHF() != null) && (IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.s_disconnect_scanner)
                        .setMessage(getString(R.string.s_connected_with) + prefUtils.getRFIDSerialNo(MainActivity.this) + getString(R.string.s_connect_another_scanner))
                        .setPositiveButton(getString(R.string.w_yes), (dialog, whichButton) -> {
                            // The UHF reader is released with free(), the same call onDestroy
                            // uses, rather than with disconnect.
                            IceAdvance.getInstance().getReaderUHF().free();
                            startActivity(new Intent(MainActivity.this, BlueetoothScanActivity.class));
                        })
                        .setNegativeButton(getString(R.string.w_no), (dialog, whichButton) -> dialog.dismiss()).show();
            }
        });

        connectBt.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, BlueetoothScanActivity.class)));
        // The provider reports back through these callbacks: setHolder carries the mail config and
        // setSubUserSettings carries the settings map; saveSubUserSettings has no work to do on
        // this screen.
        EmailConfigurationApiProvider emailConfigurationApiProvider = new EmailConfigurationApiProvider(new EmailConfigInterface() {
            @Override
            public void setHolder(SaveEmailConfigHolder holder) {
                Log.e("TAG", "setHolder: ");
                setMailPreferenceData(holder);
            }

            @Override
            public void setSubUserSettings(HashMap<String, String> holder) {
                // A null or empty map keeps whatever settings were stored before. In both cases
                // the custom view config is fetched next, so the startup chain goes on.
                if (holder != null && holder.size() > 0) {
                    // The whole map is stored as JSON first, then each known key is parsed into
                    // its own preference.
                    prefUtils.putMapSettings(MainActivity.this, gson.toJson(holder));
                    setSettingPreferenceData(holder);
                    prefUtils.putPowerlevelPercent(MainActivity.this, true);
                    IceAdvance.settingsFlag = false;
                }
                // Runs whether or not the settings map was applied, continuing the chain to the
                // auto clear.
                getCustomizeViewConfig();
            }

            @Override
            public void saveSubUserSettings(String holder) {
            }
        });

        // Accounts whose created-by value contains "SIGNUP" skip the settings fetch and go
        // straight to the view config; any other value fetches settings first, with the inherited
        // apiCall and dialog.
        if (!prefUtils.getCreatedBy(MainActivity.this).contains("SIGNUP")) {
            emailConfigurationApiProvider.getLoadedSettings(apiCall, spotAlertDialogsyncsrdBT, prefUtils.getUserName(this));
        } else {
            getCustomizeViewConfig();
        }

    }

    /**
     * Last step of the startup chain; a new AutoClearLoadUtil is built for each call.
     */
    private void doAutoClear() {
        AutoClearLoadUtil autoClearLoadUtil = new AutoClearLoadUtil(this, prefUtils);
        autoClearLoadUtil.doAutoClearLoad();
    }

    /**
     * The request runs asynchronously. Both the response and the failure path end in doAutoClear,
     * so auto clear runs for every call whether or not the labels arrive.
     */
    private void getCustomizeViewConfig() {
        apiCall.getCustomViewConfig(prefUtils.getUserName(this)).enqueue(new retrofit2.Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                Log.e("TAG", "onResponse: " + call.request().url());
                Log.e("TAG", "onResponse: " + gson.toJson(response.body()));
                // A non-success status or an empty body leaves the stored labels unchanged, but
                // auto clear still runs.
                if (response.isSuccessful() && response.body() != null) {
                    setCustomizeViewPreferenceData(response.body());
                }
                doAutoClear();
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                Log.e("TAG", "onFailure: " + t.getLocalizedMessage());
                doAutoClear();
            }
        });
    }


    /**
     * Each key's value goes to its own preference; an absent key passes null to that setter.
     */
    private void setCustomizeViewPreferenceData(HashMap<String, String> holder) {
        prefUtils.putHeadingName(MainActivity.this, holder.get("HEADING_NAME"));
        prefUtils.putDescriptionName(MainActivity.this, holder.get("DESCRIPTION"));
        prefUtils.putQuantityNumber(MainActivity.this, holder.get("QUANTITY"));
        prefUtils.putPriceNumber(MainActivity.this, holder.get("PRICE"));
        prefUtils.putWeightNumber(MainActivity.this, holder.get("WEIGHT"));
        prefUtils.putFieldOne(MainActivity.this, holder.get("FIELD_ONE"));
        prefUtils.putFieldTwo(MainActivity.this, holder.get("FIELD_TWO"));
        prefUtils.putTextOne(MainActivity.this, holder.get("TEXT_ONE"));
        prefUtils.putTextTwo(MainActivity.this, holder.get("TEXT_TWO"));
        prefUtils.putTextThree(MainActivity.this, holder.get("TEXT_THREE"));
        prefUtils.putTextFour(MainActivity.this, holder.get("TEXT_FOUR"));
        prefUtils.putNumOne(MainActivity.this, holder.get("NUM_ONE"));
        prefUtils.putNumTwo(MainActivity.this, holder.get("NUM_TWO"));
        prefUtils.putNumThree(MainActivity.this, holder.get("NUM_THREE"));
    }

    /**
     * Boolean.parseBoolean is null-safe, so a missing key stores false rather than throwing.
     */
    private void setSettingPreferenceData(HashMap<String, String> holder) {
        Log.e("TAG", "setSettingPreferenceData: ");
        prefUtils.putSoundSetting(MainActivity.this, Boolean.parseBoolean(holder.get("getSoundSetting")));
        prefUtils.saveBeepStatus(MainActivity.this, Boolean.parseBoolean(holder.get("getBeepStatus")));
        prefUtils.setMoveSwitchStatus(MainActivity.this, Boolean.parseBoolean(holder.get("getMoveSwitchStatus")));
        prefUtils.putShowOnlyMissingImage(MainActivity.this, Boolean.parseBoolean(holder.get("getShowOnlyMissingImage")));
        prefUtils.setMismatchStatus(MainActivity.this, Boolean.parseBoolean(holder.get("getMismatchStatus")));
        prefUtils.setzoneTagSwitchStatus(MainActivity.this, Boolean.parseBoolean(holder.get("getzoneTagSwitchStatus")));
        prefUtils.setBackupStatus(MainActivity.this, Boolean.parseBoolean(holder.get("getBackupStatus")));
        prefUtils.putErpBackUp(MainActivity.this, Boolean.parseBoolean(holder.get("getErpBackUp")));
        prefUtils.setSaveZoneForMissing(MainActivity.this, Boolean.parseBoolean(holder.get("getSaveZoneForMissing")));
        prefUtils.putEditFilename(MainActivity.this, Boolean.parseBoolean(holder.get("getEditFilename")));
        prefUtils.putReduceQuotStock(MainActivity.this, Boolean.parseBoolean(holder.get("getReduceQuotStock")));
        prefUtils.saveUniqueTagStatus(MainActivity.this, Boolean.parseBoolean(holder.get("getUniqueTagStatus")));
        prefUtils.setSessionStatus(MainActivity.this, Boolean.parseBoolean(holder.get("getSessionStatus")));
        // A missing or non-numeric getPowerLevel leaves the stored power level as it is. The
        // boolean keys above are lenient: anything other than "true", ignoring case, including a
        // missing key, stores false.
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so an absent getPowerLevel
            // key lands in this catch too.
            prefUtils.putSubUserPowerLevel(MainActivity.this, Integer.parseInt(holder.get("getPowerLevel")));
        } catch (NumberFormatException e) {
            Log.e("TAG", "setSettingPreferenceData: " + e.getMessage());
        }
        // Online/offline falls back to false when the key is absent.
        if (holder.containsKey("getonlineoffline"))
            prefUtils.putOnlineOffline(MainActivity.this, Boolean.parseBoolean(holder.get("getonlineoffline")));
        else
            prefUtils.putOnlineOffline(MainActivity.this, false);

    }

    /**
     * UserControlSaveConfig is false only when the server returned a config with a user, and true
     * otherwise. The type is matched ignoring case and stored as Set up stores it ("email",
     * "gmail"), which is what the senders compare against. "Gmail" stores no host or port. Any
     * other type stores no method (null, as Set up's "none") and leaves the previously saved
     * address and password as they are.
     */
    private void setMailPreferenceData(SaveEmailConfigHolder holder) {
        Log.e("TAG", "setMailPreferenceData: ");
        // When the server sent no config, or one with no user, no mail preference is touched and
        // only UserControlSaveConfig is set below.
        if (holder != null && holder.getUser() != null) {
            IceAdvance.UserControlSaveConfig = false;
            if (holder.getType().equalsIgnoreCase("Email")) {
                prefUtils.putMailMethod(MainActivity.this, "email");
                prefUtils.putEmailFrom(MainActivity.this, holder.getEmail());
                prefUtils.putEmailPassword(MainActivity.this, holder.getPassword());
                prefUtils.putEmailTo(MainActivity.this, holder.getTo());
                prefUtils.putEmailCc(MainActivity.this, holder.getCc());
                prefUtils.putEmailHost(MainActivity.this, holder.getSmtp());
                prefUtils.putEmailPort(MainActivity.this, holder.getPort());
            } else if (holder.getType().equalsIgnoreCase("Gmail")) {
                prefUtils.putMailMethod(MainActivity.this, "gmail");
                prefUtils.putEmailFrom(MainActivity.this, holder.getEmail());
                prefUtils.putEmailPassword(MainActivity.this, holder.getPassword());
                prefUtils.putEmailTo(MainActivity.this, holder.getTo());
                prefUtils.putEmailCc(MainActivity.this, holder.getCc());
            } else {
                prefUtils.putMailMethod(MainActivity.this, null);
            }
        }
        // This test is the exact negation of the one above, so every call writes
        // UserControlSaveConfig exactly once.
        if (holder == null || holder.getUser() == null) {
            Log.e("TAG", "setMailPreferenceData: true");
            IceAdvance.UserControlSaveConfig = true;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Debug.e("55 onCreateOptionsMenu");
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_connect, menu);
        if (PrefUtils.getTestConnSpinner(MainActivity.this) != null) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }

        // An empty stored device type shows the connect button; the connected-reader checks below
        // run later and can still switch it back to the battery icon.
        if (prefUtils.getDeviceType(this).isEmpty()) {
            connectBt.setVisibility(View.VISIBLE);
            connectBt.setText(getResources().getString(R.string.w_connect_scanner));
            cpBattery.setVisibility(View.GONE);
        }
        // Any connected commander, reader or TPS reader shows the battery icon. The UHF reader is
        // not checked here; onResume handles it.
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected()) {
            if (menu != null) {
                connectBt.setVisibility(View.GONE);
                cpBattery.setVisibility(View.VISIBLE);
            }
        }

        if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected()) {
            if (menu != null) {
                connectBt.setVisibility(View.GONE);
                cpBattery.setVisibility(View.VISIBLE);
            }
        }

        if (IceAdvance.getInstance().getReaderTPS() != null && IceAdvance.isTpsConnected()) {
            if (menu != null) {
                connectBt.setVisibility(View.GONE);
                cpBattery.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }


    @Override
    protected void onResume() {
        Debug.e("!!!!", menu != null);
        if (IceAdvance.getInstance().getCommander() != null && IceAdvance.getInstance().getCommander().isConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else if (IceAdvance.getInstance().getReader() != null && IceAdvance.getInstance().getReader().isConnected() && menu != null) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
        } else if ((IceAdvance.getInstance().getReaderTPS() != null) && (IceAdvance.isTpsConnected())) {
            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);
            setBattery(IceAdvance.BatteryTPS);
            Log.e("TAG", "onResume: BatteryTPS=" + IceAdvance.BatteryTPS);
        } else {
            if (menu != null) {
                connectBt.setVisibility(View.VISIBLE);
                connectBt.setText(getResources().getString(R.string.w_connect_scanner));
                cpBattery.setVisibility(View.GONE);
            }
        }
        super.onResume();
        // Clearing and refilling the menu re-runs the enabled-state and visibility checks with the
        // current connection state.
        if (menu != null) {
            menu.clear();
            onCreateOptionsMenu(menu);
        }
        // This runs after the chain above, so a connected UHF reader replaces a connect button
        // that the fallback branch has just shown.
        if ((IceAdvance.getInstance().getReaderUHF() != null) && (IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED)) {
            // The UHF reader is built into the device, so the device battery is shown
            Intent batteryInt = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryInt.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryInt.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // The level is scaled to a percentage: level 45 with scale 100 gives 45.0, and level
            // 90 with scale 200 also gives 45.0; the cast then drops any fraction.
            float batteryPct = level * 100 / (float) scale;
            // The device percentage is stored in the same BatteryTPS field the TPS path reads, and
            // setBattery then applies the usual thresholds.
            IceAdvance.BatteryTPS = (int) batteryPct;

            connectBt.setVisibility(View.GONE);
            cpBattery.setVisibility(View.VISIBLE);

            Log.e("TAG", "onResume: BatteryTPS=" + IceAdvance.BatteryTPS);
            setBattery(IceAdvance.BatteryTPS);
        }
    }

    @Override
    public void onBackPressed() {
        if (navView.getSelectedItemId() == R.id.navigation_dashboard)
            closeDialog();
        else
            navView.setSelectedItemId(R.id.navigation_dashboard);

    }

    /**
     * No just closes the dialog. Yes clears the changed-or-all flag. If the app is already marked
     * as rated, it disconnects every reader, clears the session timestamp and finishes. Otherwise
     * it shows the rating dialog, which disconnects and finishes itself.
     */
    public void closeDialog() {
        final QustomDialogBuilder dialog = new QustomDialogBuilder(MainActivity.this);
        dialog.setTitle(getString(R.string.app_name));
        dialog.setMessage(getString(R.string.w_confirm_exit));
        dialog.setTitleColor(getResources().getColor(R.color.colorPrimary));
        dialog.setDividerColor(getResources().getColor(R.color.colorPrimary));
        dialog.setCancelable(true);
        dialog.setNegativeButton(getString(R.string.w_no), (dialog1, which) -> {
        });
        dialog.setPositiveButton(getString(R.string.w_yes), (dialog1, which) -> {
            prefUtils.putisChangedorALL(MainActivity.this, false);
            if (prefUtils.getisRated(MainActivity.this)) {
                if (IceAdvance.getInstance().getCommander() != null)
                    IceAdvance.getInstance().getCommander().disconnect();
                if (IceAdvance.getInstance().getReader() != null)
                    try {
                        IceAdvance.getInstance().getReader().disconnect();
                        // stopTimer runs only when the reader's disconnect returns without
                        // throwing.
                        IceAdvance.getInstance().stopTimer();
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                    }
                if (IceAdvance.getInstance().getReaderTPS() != null) {
                    IceAdvance.getInstance().getReaderTPS().disconnect();
                    IceAdvance.setTpsConnected(false);
                }

                if ((IceAdvance.getInstance().getReaderUHF() != null) && (IceAdvance.getInstance().getReaderUHF().getConnectStatus() == ConnectionStatus.CONNECTED)) {
                    IceAdvance.getInstance().getReaderUHF().free();
                }
                // The session timestamp is cleared on this rated exit path only; the rating
                // dialog's buttons finish without touching it.
                IceAdvance.getInstance().SESSION_OUT_TIMESTAMP=null;
                finish();
            } else {
                ratethisapp();
            }
        });
        dialog.show();
    }

    public void ratethisapp() {
        // Each of the three buttons disconnects the commander, reader and TPS reader and then
        // finishes. Remind me later leaves the rated flag unset, so the prompt returns on the next
        // exit; No thanks and Rate now set it, so later exits skip the prompt. The UHF reader is
        // left for onDestroy to free.
        try {
            androidx.appcompat.app.AlertDialog.Builder rateDialog = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this);
            rateDialog.setTitle(R.string.t_rate_this_app);
            rateDialog.setIcon(R.mipmap.ic_launcher);
            rateDialog.setMessage(getString(R.string.s_thanks_for_using) + getString(R.string.tagit_ice_advance) +
                    getString(R.string.s_would_you_like_to_rate));
            rateDialog.setNeutralButton(R.string.s_remind_me_later, (dialog, which) -> {
                if (IceAdvance.getInstance().getCommander() != null)
                    IceAdvance.getInstance().getCommander().disconnect();
                if (IceAdvance.getInstance().getReader() != null)
                    try {
                        IceAdvance.getInstance().getReader().disconnect();
                        IceAdvance.getInstance().stopTimer();
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                    }
                if (IceAdvance.getInstance().getReaderTPS() != null) {
                    IceAdvance.getInstance().getReaderTPS().disconnect();
                    IceAdvance.setTpsConnected(false);
                }
                finish();
            });
            rateDialog.setNegativeButton(R.string.no_thanks, (dialog, which) -> {
                prefUtils.putisRated(MainActivity.this, true);
                if (IceAdvance.getInstance().getCommander() != null)
                    IceAdvance.getInstance().getCommander().disconnect();
                if (IceAdvance.getInstance().getReader() != null)
                    try {
                        IceAdvance.getInstance().getReader().disconnect();
                        IceAdvance.getInstance().stopTimer();
                    } catch (InvalidUsageException e) {
                        e.printStackTrace();
                    } catch (OperationFailureException e) {
                        e.printStackTrace();
                    }
                if (IceAdvance.getInstance().getReaderTPS() != null) {
                    IceAdvance.getInstance().getReaderTPS().disconnect();
                    IceAdvance.setTpsConnected(false);
                }
                finish();
            });
            rateDialog.setPositiveButton(R.string.rate_now, (dialog, which) -> {
                prefUtils.putisRated(MainActivity.this, true);

                // The package name is used as the store listing id in both the market and web
                // links.
                final String appName = getApplicationContext().getPackageName();
                try {
                    prefUtils.putisRated(MainActivity.this, true);
                    // If no app handles the market scheme, startActivity throws before the
                    // disconnect steps, and the catch opens the web store link and repeats those
                    // steps.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    if (IceAdvance.getInstance().getCommander() != null)
                        IceAdvance.getInstance().getCommander().disconnect();
                    if (IceAdvance.getInstance().getReader() != null)
                        try {
                            IceAdvance.getInstance().getReader().disconnect();
                            IceAdvance.getInstance().stopTimer();
                        } catch (InvalidUsageException e) {
                            e.printStackTrace();
                        } catch (OperationFailureException e) {
                            e.printStackTrace();
                        }
                    if (IceAdvance.getInstance().getReaderTPS() != null) {
                        IceAdvance.getInstance().getReaderTPS().disconnect();
                        IceAdvance.setTpsConnected(false);
                    }
                    finish();

                } catch (ActivityNotFoundException E) {
                    prefUtils.putisRated(MainActivity.this, true);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    if (IceAdvance.getInstance().getCommander() != null)
                        IceAdvance.getInstance().getCommander().disconnect();
                    if (IceAdvance.getInstance().getReader() != null)
                        try {
                            IceAdvance.getInstance().getReader().disconnect();
                            IceAdvance.getInstance().stopTimer();
                        } catch (InvalidUsageException e) {
                            e.printStackTrace();
                        } catch (OperationFailureException e) {
                            e.printStackTrace();
                        }
                    if (IceAdvance.getInstance().getReaderTPS() != null) {
                        IceAdvance.getInstance().getReaderTPS().disconnect();
                        IceAdvance.setTpsConnected(false);
                    }
                    finish();
                }

            });
            rateDialog.show();
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Takes a percentage and can be called from any thread, since view work is posted to the UI
     * thread. A reading of 15 or more re-arms the warning, and 0 counts as no reading. Example: 10
     * saves and shows 10 and warns, 8 shows without a second warning, 20 re-arms, and 12 warns
     * again.
     */
    public void setBattery(int powerLevel) {
        if(powerLevel>=15)
        {
            alertDialogShown=false;
        }
        Debug.e("batterylevel=" + powerLevel);
        runOnUiThread(() -> {
            cpBattery.setVisibility(View.VISIBLE);
            // A zero level is not saved; the icon shows the last saved level instead.
            if (powerLevel != 0) {
                prefUtils.saveBatteryLevel(this, powerLevel);
                cpBattery.setImageLevel(powerLevel);
            } else {
                cpBattery.setImageLevel(PrefUtils.getBatteryLevel(this));
            }
        });
        // Only readings from 1 to 14 can raise the warning, and only when it is armed.
        if (powerLevel < 15&&powerLevel!=0) {
            try {
                if (!alertDialogShown) {
                    runOnUiThread(() -> {
                        cpBattery.setImageLevel(powerLevel);
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, true)
                                .setTitleText(getString(R.string.s_rfid_battery_low))
                                .setContentText(getString(R.string.s_write_to_tag))
                                .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                .show();
                        // The flag is set inside the posted task, after the dialog has been shown.
                        alertDialogShown = true;
                    });
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // hardware trigger keys of the handheld readers
            case 139:
            case 280:
            case 293:
                // Only the first key-down counts, so holding the trigger does not repeat the
                // action. The stock check fragment wins if both report visible.
                if (event.getRepeatCount() == 0) {
                    if (IceAdvance.getInstance().isStockVisibility())
                        IceAdvance.getInstance().getStockCheckFragment().onKeyDown();
                    else if (IceAdvance.getInstance().isSearchVisibility())
                        IceAdvance.getInstance().getSearchFragment().onKeyDown();
                }
                // These keys are consumed even when neither fragment is visible, so they never
                // reach the default handling.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Each item hides the active fragment, shows its own and records it as active, then sets the
     * toolbar title. Returning true makes the bar mark the item as selected; an unknown id returns
     * false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_dashboard:
                // Selecting the tab that is already active hides and shows the same fragment,
                // which leaves it visible.
                fm.beginTransaction().hide(active).show(fragment1).commit();
                active = fragment1;
                toolbarTitle.setText(getString(R.string.title_dashboard));
                return true;
            case R.id.navigation_search:
                fm.beginTransaction().hide(active).show(fragment2).commit();
                active = fragment2;
                toolbarTitle.setText(getString(R.string.search));
                return true;
            case R.id.navigation_home:
                fm.beginTransaction().hide(active).show(fragment3).commit();
                active = fragment3;
                toolbarTitle.setText(getString(R.string.w_stock_check));

                return true;
            case R.id.navigation_notifications:
                fm.beginTransaction().hide(active).show(fragment4).commit();
                active = fragment4;
                toolbarTitle.setText(getString(R.string.stock_check_report));

                return true;
            case R.id.navigation_options:
                fm.beginTransaction().hide(active).show(fragment5).commit();
                active = fragment5;
                toolbarTitle.setText(getString(R.string.title_more));

                return true;
        }
        return false;
    };
}

/*
 * Backs the Bluetooth scan screen. It checks location permission, runs a timed BLE search through
 * the application's Comm_Bluetooth and collects named devices. It exposes scan state, button text
 * and the found-device list as LiveData. The device map passed in and the application's mLeDevices
 * and mSelectedBluetoothDevice are shared with other code. Server calls are forwarded to
 * BluetoothRepository.
 */
package com.solravia.iceadvance.ui.activity.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.databinding.BaseObservable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.miderix.api.cls.CommBlueDev;
import com.miderix.api.cls.Comm_Bluetooth;
import com.solravia.iceadvance.IceAdvance;
import com.solravia.iceadvance.R;
import com.solravia.iceadvance.libr900.R900Manager;
import com.solravia.iceadvance.ui.MainActivity;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PermissionUtil;

import java.util.ArrayList;
import java.util.Map;

public class BluetoothViewModel extends BaseObservable {

    private Context context;
    private Handler mStopSearchHandler;
    private PermissionUtil permissionUtil;

    MutableLiveData<Boolean> scanBluetooth = new MutableLiveData<>();
    /**
     * Grows across scans and is posted as the same instance each time a device is added.
     */
    ArrayList<BluetoothDevice> newHoneywellList = new ArrayList<>();
    MutableLiveData<ArrayList<BluetoothDevice>> honeywellNewDevice = new MutableLiveData<>();
    MutableLiveData<String> btText = new MutableLiveData<>();

    private Map<String, CommBlueDev> devAddrs;
    private IceAdvance mApp;
    private R900Manager mR900Manager;

    BluetoothRepository bluetoothRepository;

    BluetoothViewModel(Context context, Map<String, CommBlueDev> devAddrs, IceAdvance mApp, R900Manager mR900Manager) {
        this.context = context;
        this.devAddrs = devAddrs;
        this.mApp = mApp;
        mStopSearchHandler = new Handler();
        this.mR900Manager = mR900Manager;
        permissionUtil = new PermissionUtil(this.context);
        bluetoothRepository = new BluetoothRepository(this.context);
    }

    /**
     * The context must be an Activity, since it is cast to finish the screen after MainActivity
     * opens.
     */
    public void onClickSkip() {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public void onClickScanDevice() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without permission the call only asks for it, so the user must tap scan again after
            // granting.
            permissionUtil.requestLocationPermission();
        } else {
            scanBluetooth.setValue(true);
            startSearch();
            btText.setValue("Scanning");
        }
    }

    private void startSearch() {
        // Clears the address map, disconnects and drops the selected device before searching.
        // mLeDevices is not cleared, so a device seen in an earlier scan is not added again.
        devAddrs.clear();
        mApp.mComm_Bluetooth.DisConnect();
        mApp.mSelectedBluetoothDevice = null;
        mApp.mComm_Bluetooth.StartSearch(Comm_Bluetooth.SearchOption.BLE.value(), mSearchCallback);
        // Stop the BLE search after 10 seconds
        mStopSearchHandler.removeCallbacksAndMessages(null);
        mStopSearchHandler.postDelayed(() -> {
            mApp.mComm_Bluetooth.StopSearch();
            btText.setValue(context.getResources().getString(R.string.s_scan_for_bluetooth_devices));
        }, 10000);
    }

    /**
     * Devices without a name are skipped. The map is keyed by address, so repeat reports overwrite
     * one entry, and the list only grows for devices not yet in mLeDevices.
     */
    private Comm_Bluetooth.SearchCallback mSearchCallback = dev -> {
        if ((dev.getBTDev().getName()) != null)
            devAddrs.put(dev.getAddress(), dev);
        if (!mApp.mLeDevices.contains(dev.getBTDev()) &&
                dev.getBTDev().getName() != null) {
            mApp.mLeDevices.add(dev.getBTDev());
            Debug.e("BlueAdd:", dev.getAddress() + "  " + dev.getName());
            newHoneywellList.add(dev.getBTDev());
            honeywellNewDevice.setValue(newHoneywellList);
        }
    };

    /**
     * Each call returns a fresh LiveData from the repository, so callers must observe the returned
     * one.
     */
    LiveData<String> sendTHSData(String ths) {
         return bluetoothRepository.callTHSNumber(ths);
    }

    LiveData<Boolean> getStockCheck() {
        return  bluetoothRepository.callGetStockCheckCount();
    }
}

package com.miderix.api.cls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * The app's entry to the BLE readers: searches for them and reports the link state and mode kept
 * by BlueTooth4_C.
 */
public class Comm_Bluetooth {

    public enum SearchOption {
        BLE(1);

        private final int mValue;

        SearchOption(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    public interface SearchCallback {
        void onDeviceFound(CommBlueDev dev);
    }

    private final BlueTooth4_C mBlueTooth4;
    private SearchCallback mSearchCallback;

    /**
     * Every device the scan sees, as often as it sees it.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mSearchCallback != null)
                mSearchCallback.onDeviceFound(new CommBlueDev(device));
        }
    };

    /**
     * Needs a thread with a Looper: BlueTooth4_C binds its handler to it.
     */
    public Comm_Bluetooth(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBlueTooth4 = new BlueTooth4_C(manager.getAdapter(), context);
    }

    /**
     * BluetoothProfile.STATE_CONNECTED (2) while the GATT link is up, else STATE_DISCONNECTED (0).
     */
    public int ConnectState() {
        return BlueTooth4_C.STATE_CONNECTED.equals(mBlueTooth4.intentAction)
                ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * 0 is RFID mode.
     */
    public int getCurrentMode() {
        return mBlueTooth4.getCurrentMode();
    }

    public void DisConnect() {
        mBlueTooth4.DisconnectBth();
    }

    public void StartSearch(int option, SearchCallback callback) {
        mSearchCallback = callback;
        if (option == SearchOption.BLE.value())
            mBlueTooth4.StartFindBth(mLeScanCallback);
    }

    public void StopSearch() {
        mBlueTooth4.StopFindBth(mLeScanCallback);
    }
}

/*
 * Holds one BluetoothDevice reported by the BLE scan and passes its address and name straight
 * through; only code in this package can create one.
 */
package com.miderix.api.cls;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by Comm_Bluetooth's search.
 */
public class CommBlueDev {

    private final BluetoothDevice mBTDev;

    CommBlueDev(BluetoothDevice device) {
        mBTDev = device;
    }

    public BluetoothDevice getBTDev() {
        return mBTDev;
    }

    public String getAddress() {
        return mBTDev.getAddress();
    }

    public String getName() {
        return mBTDev.getName();
    }
}

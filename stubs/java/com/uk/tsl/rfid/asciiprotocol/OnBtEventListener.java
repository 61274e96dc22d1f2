/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;

/**
 * The Bluetooth event callbacks the app implements (IceAdvance, BlueetoothScanActivity); the
 * commander calls onBtConnected, onBtConnectFail and onBtDisconnected, the app's R900Manager the
 * others.
 */
public interface OnBtEventListener {
    void onBtConnected(BluetoothDevice device);

    void onBtDisconnected(BluetoothDevice device);

    void onBtFoundNewDevice(BluetoothDevice device);

    void onBtScanCompleted();

    void onBtConnectFail(BluetoothDevice device, String reason);

    void onBtDataSent(byte[] data);

    void onBtDataTransException(BluetoothDevice device, String reason);

    void onNotifyBtDataRecv();
}

/*
 * Passes a tapped Bluetooth device row to its handler; BluetoothScanAdapter implements it.
 */
package com.solravia.iceadvance.ui.activity.bluetooth;

public interface BluetoothClickListener {
    void itemClickListener(BluetoothDevicesHolder bluetoothDevicesHolder);
}

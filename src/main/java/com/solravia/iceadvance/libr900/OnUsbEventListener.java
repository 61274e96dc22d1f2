/*
 * Callbacks a USB connection owner raises when data arrives, a device connects or disconnects, or
 * connecting fails.
 */
package com.solravia.iceadvance.libr900;

import android.hardware.usb.UsbDevice;

public abstract interface OnUsbEventListener {
    public abstract void onNotifyUsbDataRecv();
    public abstract void onUsbConnected(UsbDevice device);
    public abstract void onUsbDisconnected(UsbDevice device);
    public abstract void onUsbConnectFail(UsbDevice device, String errorMsg);
}

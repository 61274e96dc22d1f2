/*
 * Stand-in for the Honeywell RFID SDK (com.honeywell; not served by any registry): the callback
 * that com.miderix.api.cls.BlueTooth4_C calls for the sled's trigger and mode events.
 */
package com.honeywell;

public interface HoneyCallback {
    void onInventoryBegin();

    void onInventoryStop();

    void onScanBegin();

    void onScanStop();

    void onModeSwitch(int mode);
}

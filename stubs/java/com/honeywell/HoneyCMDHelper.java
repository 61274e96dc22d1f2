/*
 * Stand-in for the Honeywell RFID SDK (com.honeywell; not served by any registry): the helper
 * members com.miderix.api.cls.BlueTooth4_C uses. No Honeywell sled exists here, so the
 * characteristic UUIDs are this stand-in's own (derived from their names) and the read list is
 * empty.
 */
package com.honeywell;

import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class HoneyCMDHelper {
    public static final Collection<UUID> UUID_HONEY_READ_LIST = Collections.emptyList();
    public static final UUID UUID_HONEY_RESPONSE = UUID.nameUUIDFromBytes("UUID_HONEY_RESPONSE".getBytes());
    public static final UUID UUID_HANDLER_BTN = UUID.nameUUIDFromBytes("UUID_HANDLER_BTN".getBytes());

    private HoneyCMDHelper() {
    }

    /**
     * Logs the bytes as hex after the label and returns that text.
     */
    public static String byteToString(byte[] data, String label) {
        String text = label + getHexString(data);
        Log.d("HoneyCMDHelper", text);
        return text;
    }

    public static String getHexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}

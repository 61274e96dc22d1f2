/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

public enum HANDHELD_TRIGGER_EVENT_TYPE {
    HANDHELD_TRIGGER_PRESSED, HANDHELD_TRIGGER_RELEASED
}

/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

/**
 * Carries no tag data: the app reads with setAttachTagDataWithReadEvent(false) and pulls the tags
 * with Actions.getReadTags.
 */
public class RfidReadEvents {
    RfidReadEvents() {
    }
}

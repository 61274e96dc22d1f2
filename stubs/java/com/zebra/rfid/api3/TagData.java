/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

public class TagData {
    private final String tagID;
    private final short peakRSSI;

    TagData(String tagID, short peakRSSI) {
        this.tagID = tagID;
        this.peakRSSI = peakRSSI;
    }

    public String getTagID() {
        return tagID;
    }

    public short getPeakRSSI() {
        return peakRSSI;
    }
}

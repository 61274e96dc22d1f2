/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

public class ReaderDevice {
    private final String name;
    private final RFIDReader rfidReader;

    /**
     * Input: a reader a test makes available through Readers.setAvailableReaders. The power
     * table is what the reader reports as its transmit power levels (the app indexes [10]).
     */
    public ReaderDevice(String name, int[] transmitPowerLevelValues) {
        this.name = name;
        this.rfidReader = new RFIDReader(name, transmitPowerLevelValues);
    }

    public String getName() {
        return name;
    }

    public RFIDReader getRFIDReader() {
        return rfidReader;
    }
}

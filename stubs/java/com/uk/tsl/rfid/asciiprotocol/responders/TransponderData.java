/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * One transponder of an inventory response: its EP line and, when sent, its RI line.
 */
public class TransponderData {
    private final String epc;
    private final Integer rssi;

    public TransponderData(String epc, Integer rssi) {
        this.epc = epc;
        this.rssi = rssi;
    }

    public String getEpc() {
        return epc;
    }

    public Integer getRssi() {
        return rssi;
    }
}

/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

public interface ITransponderReceivedDelegate {
    void transponderReceived(TransponderData transponder, boolean moreAvailable);
}

/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

public class OperationFailureException extends Exception {
    private final RFIDResults results;

    public OperationFailureException(RFIDResults results, String statusDescription) {
        super(statusDescription);
        this.results = results;
    }

    public RFIDResults getResults() {
        return results;
    }

    public String getStatusDescription() {
        return getMessage();
    }

    public String getVendorMessage() {
        return results + ": " + getMessage();
    }
}

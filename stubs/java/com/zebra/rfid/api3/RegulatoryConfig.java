/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

public class RegulatoryConfig {
    String region;
    String[] enabledChannels;
    boolean hoppingOn;

    public RegulatoryConfig() {
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setEnabledChannels(String[] enabledChannels) {
        this.enabledChannels = enabledChannels;
    }

    public void setIsHoppingOn(boolean hoppingOn) {
        this.hoppingOn = hoppingOn;
    }
}

/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

/**
 * The region the app sends with Config.setRegulatoryConfig; having one configures the reader (see
 * RFIDReader.failConnect). Its settings change nothing else modelled here, so none is kept.
 */
public class RegulatoryConfig {
    public void setRegion(String region) {
    }

    public void setEnabledChannels(String[] enabledChannels) {
    }

    public void setIsHoppingOn(boolean hoppingOn) {
    }
}

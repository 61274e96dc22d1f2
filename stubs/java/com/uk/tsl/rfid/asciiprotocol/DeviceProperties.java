/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol;

public class DeviceProperties {
    private final int minimumCarrierPower;
    private final int maximumCarrierPower;

    /**
     * Input: the carrier power range (dBm) of the reader, handed to AsciiCommander.setDeviceProperties.
     */
    public DeviceProperties(int minimumCarrierPower, int maximumCarrierPower) {
        this.minimumCarrierPower = minimumCarrierPower;
        this.maximumCarrierPower = maximumCarrierPower;
    }

    public int getMaximumCarrierPower() {
        return maximumCarrierPower;
    }

    public int getMinimumCarrierPower() {
        return minimumCarrierPower;
    }
}

package com.solravia.iceadvance.ui.activity.bluetooth;

/**
 * One row of the reader list (bluetooth_holder): the device name, the summary line under it (the
 * device address, which the click handler connects to) and the "paired" label. Rows that are not
 * devices ("Not Found", the TPS2 entry) leave the summary empty. The callers also pass the address
 * and a type image, which the row does not show.
 */
public class BluetoothDevicesHolder {
    private String name;
    private String summary;
    private String paired;

    public BluetoothDevicesHolder(String name, String summary, String address, String paired, int typeImage) {
        this.name = name;
        this.summary = summary;
        this.paired = paired;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getPaired() {
        return paired;
    }
}

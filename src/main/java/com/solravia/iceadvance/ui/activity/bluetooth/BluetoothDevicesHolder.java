package com.solravia.iceadvance.ui.activity.bluetooth;

/**
 * One row of the reader list (bluetooth_holder): the device name, the summary line under it (the
 * device address, which the click handler connects to), the address, the "paired" label and the
 * type image. Rows that are not devices ("Not Found", the TPS2 entry) leave the address empty.
 */
public class BluetoothDevicesHolder {
    private String name;
    private String summary;
    private String address;
    private String paired;
    private int typeImage;

    public BluetoothDevicesHolder(String name, String summary, String address, String paired, int typeImage) {
        this.name = name;
        this.summary = summary;
        this.address = address;
        this.paired = paired;
        this.typeImage = typeImage;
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

    public int getTypeImage() {
        return typeImage;
    }
}

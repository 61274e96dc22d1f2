/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls. A test hands the reader its input:
 *   Readers.setAvailableReaders(ENUM_TRANSPORT.BLUETOOTH, new ReaderDevice(name, powerLevels)),
 *   device.getRFIDReader().failConnect(result)    connect() then throws OperationFailureException,
 *   reader.readTag(epc, peakRssi)                  the reader reads a tag: read event, getReadTags,
 *   reader.pressTrigger() / releaseTrigger()       handheld trigger status events,
 *   reader.setBatteryLevel(level)                  reported by getDeviceStatus as a battery event.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RFIDReader {
    private final String hostName;
    private final int[] transmitPowerLevelValues;
    private volatile boolean connected;
    private RFIDResults connectFailure;
    private int batteryLevel = -1;
    /** Tags the reader has read, by their current EPC (writes change it). */
    private final Map<String, Short> tagsInField = new LinkedHashMap<>();

    public final Events Events = new Events();
    public final ReaderConfig Config = new ReaderConfig();
    public final ReaderActions Actions = new ReaderActions();
    public final Capabilities ReaderCapabilities = new Capabilities();

    RFIDReader(String hostName, int[] transmitPowerLevelValues) {
        this.hostName = hostName;
        this.transmitPowerLevelValues = transmitPowerLevelValues;
    }

    /**
     * Input: connect() fails with this result until it is cleared with null. A region that is not
     * configured is cleared by setRegulatoryConfig.
     */
    public synchronized void failConnect(RFIDResults result) {
        connectFailure = result;
    }

    /**
     * Input: the reader reads a tag. With unique tag report on, a tag already reported since the
     * inventory started is not reported again.
     */
    public void readTag(String epc, int peakRssi) {
        synchronized (this) {
            tagsInField.put(epc, (short) peakRssi);
        }
        if (Actions.buffer(new TagData(epc, (short) peakRssi))) {
            Events.notifyRead();
        }
    }

    /** Input: the handheld trigger is pressed. */
    public void pressTrigger() {
        Events.notifyTrigger(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
    }

    /** Input: the handheld trigger is released. */
    public void releaseTrigger() {
        Events.notifyTrigger(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
    }

    /** Input: the battery level the reader reports when asked for its status. */
    public synchronized void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void connect() throws InvalidUsageException, OperationFailureException {
        if (connectFailure != null) {
            throw new OperationFailureException(connectFailure, "Connection failed: " + connectFailure);
        }
        connected = true;
    }

    public void disconnect() throws InvalidUsageException, OperationFailureException {
        connected = false;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean isCapabilitiesReceived() {
        return connected;
    }

    synchronized void writeEpcWords(String tagID, int wordOffset, String data) throws OperationFailureException {
        Short rssi = tagsInField.remove(tagID);
        if (rssi == null) {
            throw new OperationFailureException(RFIDResults.RFID_ACCESS_TAG_NOT_FOUND, "Tag not found: " + tagID);
        }
        StringBuilder epc = new StringBuilder(tagID);
        while (epc.length() < wordOffset * 4 + data.length()) {
            epc.append('0');
        }
        epc.replace(wordOffset * 4, wordOffset * 4 + data.length(), data);
        tagsInField.put(epc.toString(), rssi);
    }

    /**
     * Trigger mode, start/stop triggers, beeper and power optimisation change nothing the stand-in
     * models (reads come from readTag), so their setters keep nothing.
     */
    public class ReaderConfig {
        public final Antennas Antennas = new Antennas();

        public void setTriggerMode(ENUM_TRIGGER_MODE mode, boolean isScanner) {
        }

        public void setStartTrigger(TriggerInfo.Start trigger) {
        }

        public void setStopTrigger(TriggerInfo.Stop trigger) {
        }

        public void setBeeperVolume(BEEPER_VOLUME volume) throws InvalidUsageException, OperationFailureException {
        }

        /**
         * Reports the battery level (when set) as a battery status event.
         */
        public void getDeviceStatus(boolean battery, boolean temperature, boolean power) throws InvalidUsageException, OperationFailureException {
            int level;
            synchronized (RFIDReader.this) {
                level = batteryLevel;
            }
            if (battery && level >= 0) {
                Events.notifyBattery(level);
            }
        }

        public void setUniqueTagReport(boolean unique) throws InvalidUsageException, OperationFailureException {
            Actions.setUniqueTagReport(unique);
        }

        public void setDPOState(DYNAMIC_POWER_OPTIMIZATION state) throws InvalidUsageException, OperationFailureException {
        }

        public void setRegulatoryConfig(RegulatoryConfig config) throws InvalidUsageException, OperationFailureException {
            synchronized (RFIDReader.this) {
                if (connectFailure == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
                    connectFailure = null;
                }
            }
        }
    }

    public class ReaderActions {
        public final InventoryControl Inventory = new InventoryControl();
        public final PreFilterSet PreFilters = new PreFilterSet();
        public final TagAccess TagAccess = new TagAccess(RFIDReader.this);
        private final List<TagData> readTags = new ArrayList<>();
        private final Set<String> reported = new HashSet<>();
        private boolean uniqueTagReport;

        synchronized boolean buffer(TagData tag) {
            if (uniqueTagReport && !reported.add(tag.getTagID())) {
                return false;
            }
            readTags.add(tag);
            return true;
        }

        synchronized void setUniqueTagReport(boolean unique) {
            uniqueTagReport = unique;
        }

        /**
         * Pulls up to max buffered tags; null when none are buffered.
         */
        public synchronized TagData[] getReadTags(int max) {
            if (readTags.isEmpty()) {
                return null;
            }
            List<TagData> batch = readTags.subList(0, Math.min(max, readTags.size()));
            TagData[] tags = batch.toArray(new TagData[0]);
            batch.clear();
            return tags;
        }

        public synchronized void purgeTags() {
            readTags.clear();
            reported.clear();
        }

        public class InventoryControl {
            public void perform() throws InvalidUsageException, OperationFailureException {
                if (!connected) {
                    throw new InvalidUsageException("Reader not connected");
                }
                synchronized (ReaderActions.this) {
                    reported.clear();
                }
            }

            public void stop() throws InvalidUsageException, OperationFailureException {
            }
        }

        /** The app only clears prefilters and never adds one. */
        public class PreFilterSet {
            public void deleteAll() {
            }
        }
    }

    public class Capabilities {
        public int[] getTransmitPowerLevelValues() {
            return transmitPowerLevelValues;
        }
    }
}

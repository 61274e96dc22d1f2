/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reader's event switches and listeners. Events are delivered on the thread that hands the
 * reader its input (RFIDReader.readTag, pressTrigger, ...).
 */
public class Events {
    private final List<RfidEventsListener> listeners = new CopyOnWriteArrayList<>();
    private boolean handheldEvent;
    private boolean batteryEvent;
    private boolean tagReadEvent;

    Events() {
    }

    public void addEventsListener(RfidEventsListener listener) throws InvalidUsageException, OperationFailureException {
        listeners.add(listener);
    }

    public void setHandheldEvent(boolean enable) {
        handheldEvent = enable;
    }

    public void setBatteryEvent(boolean enable) {
        batteryEvent = enable;
    }

    public void setTagReadEvent(boolean enable) {
        tagReadEvent = enable;
    }

    /**
     * Read events never carry tag data here; the app turns it off and pulls the tags itself.
     */
    public void setAttachTagDataWithReadEvent(boolean enable) {
    }

    void notifyRead() {
        if (!tagReadEvent) {
            return;
        }
        for (RfidEventsListener listener : listeners) {
            listener.eventReadNotify(new RfidReadEvents());
        }
    }

    void notifyTrigger(HANDHELD_TRIGGER_EVENT_TYPE type) {
        if (!handheldEvent) {
            return;
        }
        RfidStatusEvents.EventData data = new RfidStatusEvents.EventData(STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT,
                new RfidStatusEvents.HandheldTriggerData(type), null);
        for (RfidEventsListener listener : listeners) {
            listener.eventStatusNotify(new RfidStatusEvents(data));
        }
    }

    void notifyBattery(int level) {
        if (!batteryEvent) {
            return;
        }
        RfidStatusEvents.EventData data = new RfidStatusEvents.EventData(STATUS_EVENT_TYPE.BATTERY_EVENT, null, new BatteryData(level));
        for (RfidEventsListener listener : listeners) {
            listener.eventStatusNotify(new RfidStatusEvents(data));
        }
    }

    public static class BatteryData {
        private final int level;

        BatteryData(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}

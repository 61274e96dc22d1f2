/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

public class RfidStatusEvents {
    public final EventData StatusEventData;

    RfidStatusEvents(EventData statusEventData) {
        this.StatusEventData = statusEventData;
    }

    public static class EventData {
        private final STATUS_EVENT_TYPE statusEventType;
        public final HandheldTriggerData HandheldTriggerEventData;
        public final Events.BatteryData BatteryData;

        EventData(STATUS_EVENT_TYPE statusEventType, HandheldTriggerData handheldTriggerEventData, Events.BatteryData batteryData) {
            this.statusEventType = statusEventType;
            this.HandheldTriggerEventData = handheldTriggerEventData;
            this.BatteryData = batteryData;
        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return statusEventType;
        }
    }

    public static class HandheldTriggerData {
        private final HANDHELD_TRIGGER_EVENT_TYPE handheldEvent;

        HandheldTriggerData(HANDHELD_TRIGGER_EVENT_TYPE handheldEvent) {
            this.handheldEvent = handheldEvent;
        }

        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() {
            return handheldEvent;
        }
    }
}

/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

/** Start and stop triggers: reads come from RFIDReader.readTag whatever they say, so none is kept. */
public class TriggerInfo {
    public final Start StartTrigger = new Start();
    public final Stop StopTrigger = new Stop();

    public static class Start {
        public void setTriggerType(START_TRIGGER_TYPE triggerType) {
        }
    }

    public static class Stop {
        public void setTriggerType(STOP_TRIGGER_TYPE triggerType) {
        }
    }
}

/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/** ".bl": the reader replies with its battery level in a "BP: 87%" line. */
public class BatteryStatusCommand extends AsciiSelfResponderCommandBase {
    private int batteryLevel = -1;

    public BatteryStatusCommand() {
        super(".bl");
    }

    public static BatteryStatusCommand synchronousCommand() {
        BatteryStatusCommand command = new BatteryStatusCommand();
        command.setSynchronousCommandResponder(command);
        return command;
    }

    /** -1 until a reply carried the level. */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public void clearLastResponse() {
        super.clearLastResponse();
        batteryLevel = -1;
    }

    @Override
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreLinesAvailable) throws Exception {
        if (super.processReceivedLine(fullLine, header, value, moreLinesAvailable)) {
            return true;
        }
        if (isResponding() && "BP".equals(header)) {
            batteryLevel = Integer.parseInt(value.replace("%", "").trim());
            appendToResponse(fullLine);
            return true;
        }
        return false;
    }
}

/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.QueryTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.ICommandResponseLifecycleDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

/**
 * ".iv": the settings it carries go on its command line ("-ron" RSSI, "-con" checksum, "-eon" PC,
 * "-qta" query target, "-qs<session>", "-o<power>", "-n" take no action). In the reply each
 * "EP: <epc>" line starts a transponder and a following "RI: <rssi>" line gives its RSSI; the
 * transponder is handed to the delegate at the next EP line or at the end of the reply.
 */
public class InventoryCommand extends AsciiSelfResponderCommandBase {
    private TriState includeTransponderRssi;
    private TriState includeChecksum;
    private TriState includePC;
    private TriState takeNoAction;
    private QueryTarget queryTarget;
    private String sessionValue;
    private int outputPower = -1;
    private ITransponderReceivedDelegate transponderReceivedDelegate;
    private ICommandResponseLifecycleDelegate responseLifecycleDelegate;
    private String pendingEpc;
    private Integer pendingRssi;

    public InventoryCommand() {
        super(".iv");
    }

    public static InventoryCommand synchronousCommand() {
        InventoryCommand command = new InventoryCommand();
        command.setSynchronousCommandResponder(command);
        return command;
    }

    public void setIncludeTransponderRssi(TriState value) {
        includeTransponderRssi = value;
    }

    public void setIncludeChecksum(TriState value) {
        includeChecksum = value;
    }

    public void setIncludePC(TriState value) {
        includePC = value;
    }

    public void setQueryTarget(QueryTarget value) {
        queryTarget = value;
    }

    public void setSessionValue(String value) {
        sessionValue = value;
    }

    public void setOutputPower(int value) {
        outputPower = value;
    }

    public void setTakeNoAction(TriState value) {
        takeNoAction = value;
    }

    public void setTransponderReceivedDelegate(ITransponderReceivedDelegate delegate) {
        transponderReceivedDelegate = delegate;
    }

    public void setResponseLifecycleDelegate(ICommandResponseLifecycleDelegate delegate) {
        responseLifecycleDelegate = delegate;
    }

    @Override
    protected void buildCommandLine(StringBuilder commandLine) {
        super.buildCommandLine(commandLine);
        appendOption(commandLine, "-r", includeTransponderRssi);
        appendOption(commandLine, "-c", includeChecksum);
        appendOption(commandLine, "-e", includePC);
        if (queryTarget == QueryTarget.TARGET_A) {
            commandLine.append(" -qta");
        }
        if (sessionValue != null) {
            commandLine.append(" -qs").append(sessionValue);
        }
        if (outputPower >= 0) {
            commandLine.append(" -o").append(outputPower);
        }
        if (takeNoAction == TriState.YES) {
            commandLine.append(" -n");
        }
    }

    private static void appendOption(StringBuilder commandLine, String option, TriState value) {
        if (value != null) {
            commandLine.append(' ').append(option).append(value == TriState.YES ? "on" : "off");
        }
    }

    @Override
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreLinesAvailable) throws Exception {
        if ("OK".equals(header) || "ER".equals(header)) {
            deliverPending(false);
        }
        if (super.processReceivedLine(fullLine, header, value, moreLinesAvailable)) {
            return true;
        }
        if (!isResponding()) {
            return false;
        }
        if ("EP".equals(header)) {
            deliverPending(true);
            pendingEpc = value;
        } else if ("RI".equals(header)) {
            pendingRssi = Integer.valueOf(value);
        }
        appendToResponse(fullLine);
        return true;
    }

    private void deliverPending(boolean moreAvailable) {
        if (pendingEpc != null && transponderReceivedDelegate != null) {
            transponderReceivedDelegate.transponderReceived(new TransponderData(pendingEpc, pendingRssi), moreAvailable);
        }
        pendingEpc = null;
        pendingRssi = null;
    }

    @Override
    protected void responseBegan() {
        pendingEpc = null;
        pendingRssi = null;
        if (responseLifecycleDelegate != null) {
            responseLifecycleDelegate.responseBegan();
        }
    }

    @Override
    protected void responseEnded() {
        if (responseLifecycleDelegate != null) {
            responseLifecycleDelegate.responseEnded();
        }
    }
}

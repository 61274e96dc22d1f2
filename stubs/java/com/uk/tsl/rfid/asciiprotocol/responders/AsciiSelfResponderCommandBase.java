/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.responders;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A command that is also the responder for its own reply. Reply lines look like "XX: value"; the
 * reader starts a reply with "CS: <command line>" and ends it with "OK:" or "ER: <code>".
 * processReceivedLine gets the whole line, its two-letter header and the value after ": ". This
 * base takes the CS line of a reply to its own command (one sent by the commander, or any with its
 * name when capturing non-library responses), the ME lines (kept as messages, left unclaimed) and
 * the closing OK/ER line; the subclass handles the rest.
 */
public abstract class AsciiSelfResponderCommandBase {
    private final String commandName;
    private AsciiSelfResponderCommandBase synchronousCommandResponder;
    private boolean captureNonLibraryResponses;
    private boolean sent;
    private boolean responding;
    private final List<String> response = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private boolean successful;
    private String errorCode;

    protected AsciiSelfResponderCommandBase(String commandName) {
        this.commandName = commandName;
    }

    public void setSynchronousCommandResponder(AsciiSelfResponderCommandBase responder) {
        synchronousCommandResponder = responder;
    }

    public AsciiSelfResponderCommandBase getSynchronousCommandResponder() {
        return synchronousCommandResponder;
    }

    public void setCaptureNonLibraryResponses(boolean capture) {
        captureNonLibraryResponses = capture;
    }

    /**
     * The line the commander writes to the reader; from then on this command expects its reply.
     */
    public final synchronized String getCommandLine() {
        StringBuilder commandLine = new StringBuilder();
        buildCommandLine(commandLine);
        sent = true;
        return commandLine.toString();
    }

    protected void buildCommandLine(StringBuilder commandLine) {
        commandLine.append(commandName);
    }

    public void clearLastResponse() {
        response.clear();
        messages.clear();
        successful = false;
        errorCode = null;
    }

    protected void appendToResponse(String line) {
        response.add(line);
    }

    protected boolean isResponding() {
        return responding;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * Called by the commander for each line the reader sends; true when this responder took it.
     */
    public final synchronized boolean receiveLine(String line, boolean moreLinesAvailable) {
        int colon = line.indexOf(':');
        String header = colon < 0 ? "" : line.substring(0, colon);
        String value = colon < 0 ? line : line.substring(colon + 1).trim();
        try {
            return processReceivedLine(line, header, value, moreLinesAvailable);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "processReceivedLine " + line, e);
            return false;
        }
    }

    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreLinesAvailable) throws Exception {
        if ("CS".equals(header)) {
            if ((sent || captureNonLibraryResponses) && value.startsWith(commandName)) {
                clearLastResponse();
                responding = true;
                appendToResponse(fullLine);
                responseBegan();
                return true;
            }
            return false;
        }
        if (!responding) {
            return false;
        }
        if ("OK".equals(header) || "ER".equals(header)) {
            successful = "OK".equals(header);
            errorCode = successful ? null : value;
            appendToResponse(fullLine);
            responding = false;
            sent = false;
            responseEnded();
            return true;
        }
        if ("ME".equals(header)) {
            messages.add(value);
        }
        return false;
    }

    /** Hook for subclasses: a reply to this command has started. */
    protected void responseBegan() {
    }

    /** Hook for subclasses: the reply has ended (successful or not). */
    protected void responseEnded() {
    }
}

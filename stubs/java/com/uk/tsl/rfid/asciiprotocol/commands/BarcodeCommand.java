/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;
import com.uk.tsl.rfid.asciiprotocol.responders.IBarcodeReceivedDelegate;

/** ".bc": each "BC: <data>" line of the reply is a barcode read. */
public class BarcodeCommand extends AsciiSelfResponderCommandBase {
    private TriState useEscapeCharacter;
    private IBarcodeReceivedDelegate barcodeReceivedDelegate;

    public BarcodeCommand() {
        super(".bc");
    }

    public void setUseEscapeCharacter(TriState useEscapeCharacter) {
        this.useEscapeCharacter = useEscapeCharacter;
    }

    public void setBarcodeReceivedDelegate(IBarcodeReceivedDelegate delegate) {
        barcodeReceivedDelegate = delegate;
    }

    @Override
    protected void buildCommandLine(StringBuilder commandLine) {
        super.buildCommandLine(commandLine);
        if (useEscapeCharacter != null) {
            commandLine.append(useEscapeCharacter == TriState.YES ? " -eon" : " -eoff");
        }
    }

    @Override
    protected boolean processReceivedLine(String fullLine, String header, String value, boolean moreLinesAvailable) throws Exception {
        if (super.processReceivedLine(fullLine, header, value, moreLinesAvailable)) {
            return true;
        }
        if (isResponding() && "BC".equals(header)) {
            appendToResponse(fullLine);
            if (barcodeReceivedDelegate != null) {
                barcodeReceivedDelegate.barcodeReceived(value);
            }
            return true;
        }
        return false;
    }
}

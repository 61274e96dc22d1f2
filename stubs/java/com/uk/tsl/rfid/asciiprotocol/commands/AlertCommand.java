/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/** ".al": the reader sounds its alert. */
public class AlertCommand extends AsciiSelfResponderCommandBase {

    public AlertCommand() {
        super(".al");
    }
}

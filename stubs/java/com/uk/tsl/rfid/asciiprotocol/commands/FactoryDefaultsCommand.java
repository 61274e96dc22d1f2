/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls; AsciiCommander takes the reader's input.
 */
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/** ".tf": the reader returns to its factory settings. */
public class FactoryDefaultsCommand extends AsciiSelfResponderCommandBase {

    public FactoryDefaultsCommand() {
        super(".tf");
    }
}

/*
 * Sends a reader command built as ".al" followed by " -boff". processReceivedLine records the text
 * after "EP: " in EP, and appends each reply line the base class does not consume to the response.
 */
package com.solravia.iceadvance.libr900;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

public class VolumeOffCommand extends AsciiSelfResponderCommandBase {

    String EP;



    public VolumeOffCommand() {
        super(".al");

    }

    /**
     * The command is registered as its own synchronous responder, so its replies reach
     * processReceivedLine below.
     */
    public static VolumeOffCommand synchronousCommand() {
        VolumeOffCommand command = new VolumeOffCommand();
        command.setSynchronousCommandResponder(command);
        return command;
    }

    /**
     * Returns true for every line; for example, "EP: 12" sets EP to "12" and is also added to the
     * response.
     */
    @Override
    protected boolean processReceivedLine(String line, String parameter, String data, boolean complete) throws Exception {
        if (super.processReceivedLine(line, parameter, data, complete)) {
            return true;
        } else if (line.startsWith("EP: ")) {
            EP = line.replace("EP: ", "");
        }
        "RI".equals(parameter);
        appendToResponse(line);
        return true;
    }

    @Override
    public void clearLastResponse() {
        super.clearLastResponse();

    }

    @Override
    protected void buildCommandLine(StringBuilder commandLine) {
        super.buildCommandLine(commandLine);
        commandLine.append(" -boff");
    }
}

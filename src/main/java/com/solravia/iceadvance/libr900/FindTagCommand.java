/*
 * Builds a ".iv" command for one EPC and reads that tag's signal strength from the replies.
 * synchronousCommand stores the EPC and makes the instance its own responder. buildCommandLine
 * puts the EPC into the options. processReceivedLine keeps the latest "EP: " value and stores any
 * "RI" value whose EPC matches.
 */
package com.solravia.iceadvance.libr900;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

public class FindTagCommand extends AsciiSelfResponderCommandBase {

    /**
     * Last parsed "RI" value; stays 0 until a matching line arrives.
     */
    private int signalstrength;
    /**
     * The EPC passed to synchronousCommand for this instance;
     * buildCommandLine reads it when the command is built.
     */
    private String to_search_tag;
    /**
     * Text of the most recent "EP: " line without its prefix, kept so a later "RI" line can be
     * matched to it.
     */
    String EP;

    public FindTagCommand()
    {
        super(".iv");
    }


    public final int getSignalStrength() { return signalstrength; }
    private void setSignalStrength(int signalstrength ) { this.signalstrength = signalstrength; }

    public static FindTagCommand synchronousCommand(String epc)
    {
        FindTagCommand command = new FindTagCommand();
        command.to_search_tag = epc;
        // Routes the device's replies back into this instance's processReceivedLine.
        command.setSynchronousCommandResponder(command);
        return command;
    }

    @Override
    protected boolean processReceivedLine(String line, String deviceName, String value, boolean response) throws Exception
    {
        // Lines the base class consumes are not examined here.
        if (super.processReceivedLine(line, deviceName, value, response)) { return true; }

        if (line.startsWith("EP: ")) {
            this.EP = line.replace("EP: ","");
        }
        // Only take the signal strength of the tag being searched for
        if ("RI".equals(deviceName) &&  to_search_tag.contains(this.EP)) {
            // A non-numeric value throws out of this method.
            setSignalStrength(Integer.parseInt(value));
        }
        // Every line reaching here is appended and reported as handled.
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

        // The EPC is inserted verbatim after -sd, so it must be set before the line is built.
        commandLine.append(" -x -ron "
                +"-io off "
                + "-qt b "
                + "-qs s0 "
                + "-sa 4 "
                + "-st s0 "
                + "-sb epc "
                + "-sd " + to_search_tag + " "
                + "-sl 30 "
                + "-so 0020");
    }
}

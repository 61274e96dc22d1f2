/*
 * Reader command ".lk" that asks the device for its license key and captures it from reply lines
 * tagged "LK". The command line is built by the base class with " -p" appended, giving ".lk -p".
 * The base class parses standard lines first; only lines it leaves unhandled are checked for the
 * LK tag. Every other line is echoed to standard output, and LK lines are not.
 */
package com.solravia.iceadvance.inventory;

import com.uk.tsl.rfid.asciiprotocol.enumerations.ChargeState;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

public class LicensegetKeyCommand extends AsciiSelfResponderCommandBase {
    private String licenseKey;
    private ChargeState privateChargeStatus;

    public LicensegetKeyCommand() {
        super(".lk");
    }

    public final String getLicenseKey() {
        return this.licenseKey;
    }

    private void setLicenseKey(String value) {
        this.licenseKey = value;
    }

    public final ChargeState getChargeStatus() {
        return this.privateChargeStatus;
    }

    private void setChargeState(ChargeState value) {
        this.privateChargeStatus = value;
    }

    public static LicensegetKeyCommand synchronousCommand() {
        LicensegetKeyCommand command = new LicensegetKeyCommand();
        // Registers the command as its own responder, so executing it waits until its reply has
        // been parsed and getLicenseKey can be read right away.
        command.setSynchronousCommandResponder(command);
        return command;
    }

    public void clearLastResponse() {
        super.clearLastResponse();
        // Resets the key to empty so a key from an earlier response is never read after a new
        // send.
        this.setLicenseKey("");
    }

    protected boolean processReceivedLine(String fullLine, String taggedResponse, String responseData, boolean allowMultipleTags) throws Exception {
        boolean processed = super.processReceivedLine(fullLine, taggedResponse, responseData, allowMultipleTags);
        // License key lines are not printed
        if (!"LK".equals(taggedResponse)) {
            System.out.println("fullline" + fullLine);
        }
        if (processed) {
            return true;
        } else if ("LK".equals(taggedResponse)) {
            System.out.println("LKfullline");
            // The tag is already stripped here, so the key is just the line's data part, while the
            // full line is still kept in the response text.
            this.setLicenseKey(responseData);
            this.appendToResponse(fullLine);
            return true;
        } else {
            return false;
        }
    }

    protected void buildCommandLine(StringBuilder commandLine) {
        super.buildCommandLine(commandLine);
        commandLine.append(" -p");
    }


}

/*
 * Drives an RFID reader through the commander supplied by ModelBase, and turns every tag or
 * barcode it reports into a text message sent via sendMessageNotification. One InventoryCommand
 * carries the reader settings and is sent either to store them or to scan. A second instance,
 * registered only while the model is enabled, parses the reader's asynchronous output. Each EPC is
 * sent raw or decoded, depending on stored preferences. When the menu name is "Q", the RSSI is
 * appended to the EPC after "RI". setMenuName must be called before any tag arrives, because the
 * delegate calls menu_name.equals.
 */
package com.solravia.iceadvance.inventory;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.TEncrypt;
import com.solravia.iceadvance.util.TagitEncrypt;
import com.uk.tsl.rfid.asciiprotocol.commands.BarcodeCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.FactoryDefaultsCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QueryTarget;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.ICommandResponseLifecycleDelegate;

public class InventoryModel extends ModelBase {

    /**
     * True only while this model's responders are registered with the commander.
     */
    private boolean mEnabled;
    private Activity activitys;
    /**
     * Null until setMenuName is called; the value "Q" adds the RSSI suffix.
     */
    private String menu_name;
    TagitEncrypt tagitEncrypt = new TagitEncrypt();
    TEncrypt tEncrypt = new TEncrypt();
    /**
     * Holds the last string built in the "Q" menu or the filtered branches; the unfiltered non-"Q"
     * path sends the raw EPC without updating it.
     */
    private String decodeEPC = new String();
    private PrefUtils preferences = new PrefUtils();

    MaisonEncrypt maisonEncrypt = new MaisonEncrypt();

    private InventoryCommand mInventoryCommand = new InventoryCommand();
    private InventoryCommand mInventoryResponder;
    private BarcodeCommand mBarcodeResponder;
    /**
     * Reset when each response begins and set by the first tag, so responseEnded can tell an empty
     * read apart.
     */
    private boolean mAnyTagSeen;


    public InventoryModel(Context context) {
        // Use the same Inventory command for configuring the reader
        mInventoryCommand.setIncludeTransponderRssi(TriState.YES);
        // Checksum and PC are requested along with RSSI, and every later send of this command
        // carries these settings.
        mInventoryCommand.setIncludeChecksum(TriState.YES);
        mInventoryCommand.setIncludePC(TriState.YES);

        // Use a second instance of InventoryCommand exclusively for receiving asynchronous Inventory responses
        mInventoryResponder = new InventoryCommand();
        mInventoryResponder.setQueryTarget(QueryTarget.TARGET_A);
        // Lets this responder also parse inventory output the reader produces on its own, not just
        // replies to commands sent through this code.
        mInventoryResponder.setCaptureNonLibraryResponses(true);
        // Runs once per tag in a response. It first marks that a tag was seen, then builds the
        // outgoing text, for example EPC "3034" with RSSI -60 in menu "Q" gives "3034RI-60".
        mInventoryResponder.setTransponderReceivedDelegate((transponderData, moreAvailable) -> {
            // Transponders seen!
            mAnyTagSeen = true;
            // With filtering off, the EPC is always sent raw, whatever the client settings.
            if (!preferences.isFilterWhileScanning(context)) {
                if (menu_name.equals("Q")) {
                    decodeEPC = (transponderData.getEpc() + "RI" + transponderData.getRssi());
                    sendMessageNotification(decodeEPC);
                } else {
                    sendMessageNotification(transponderData.getEpc());
                }
            } else {
                // Decoder choice: a client uid containing HEXSCAN, OLD or MAISON is checked in
                // that order, and only when the client key is empty. A uid containing both HEXSCAN
                // and OLD uses the HEXSCAN path. Any non-empty key falls through to tagitEncrypt.
                if (preferences.getClientUid(context).contains("HEXSCAN") && preferences.getClientKey(context).equals("")) {

                    if (menu_name.equals("Q")) {
                        decodeEPC = (transponderData.getEpc() + "RI" + transponderData.getRssi());
                        sendMessageNotification(decodeEPC);
                    } else {
                        sendMessageNotification(decodeEPC = transponderData.getEpc());
                    }
                } else if (preferences.getClientUid(context).contains("OLD") && preferences.getClientKey(context).equals("")) {
                    if (menu_name.equals("Q")) {
                        // Uses TEncrypt's key conversion; the RSSI suffix is added after decoding,
                        // not encoded into it.
                        decodeEPC = tEncrypt.convertToKey(transponderData.getEpc()) + "RI" + transponderData.getRssi();
                        sendMessageNotification(decodeEPC);
                    } else {
                        sendMessageNotification(decodeEPC = tEncrypt.convertToKey(transponderData.getEpc()));
                    }
                } else if (preferences.getClientUid(context).contains("MAISON") && preferences.getClientKey(context).equals("")) {
                    if (menu_name.equals("Q")) {
                        // MaisonEncrypt returns null on a short or non-hex EPC, so the message can
                        // hold the text "null".
                        decodeEPC = maisonEncrypt.convertToKey(transponderData.getEpc()) + "RI" + transponderData.getRssi();
                        sendMessageNotification(decodeEPC);
                    } else {
                        sendMessageNotification(decodeEPC = maisonEncrypt.convertToKey(transponderData.getEpc()));
                    }

                } else {
                    if (menu_name.equals("Q")) {
                        // Default decoder for every client that matched none of the earlier
                        // branches.
                        decodeEPC = tagitEncrypt.PerformDecodeOperation(transponderData.getEpc()) + "RI" + transponderData.getRssi();
                        sendMessageNotification(decodeEPC);
                    } else {
                        sendMessageNotification(decodeEPC = tagitEncrypt.PerformDecodeOperation(transponderData.getEpc()));
                    }
                }
            }
        });

        mInventoryResponder.setResponseLifecycleDelegate(new ICommandResponseLifecycleDelegate() {
            @Override
            public void responseEnded() {
                // Check if we heard any transponders
                if (!mAnyTagSeen) {
                    // No tags seen!
                    sendMessageNotification("No transponders seen");
                }
            }

            @Override
            public void responseBegan() {
                // Start of response, reset status
                mAnyTagSeen = false;
            }
        });

        // Use a second instance of Barcodecommand exclusively for receiving asynchronous Inventory responses
        mBarcodeResponder = new BarcodeCommand();
        mBarcodeResponder.setCaptureNonLibraryResponses(true);
        mBarcodeResponder.setUseEscapeCharacter(TriState.YES);
        // Barcodes are prefixed with "BC: " so receivers can tell them apart from EPC messages.
        mBarcodeResponder.setBarcodeReceivedDelegate(barcode ->
                sendMessageNotification("BC: " + barcode));
    }

    // Get the enabled state
    public boolean enabled() {
        return this.mEnabled;
    }

    // Set the enabled state
    // Enabled is set when this model is the one on focus
    public void setEnabled(boolean enabled) {
        boolean prev = mEnabled;
        mEnabled = enabled;
        // Responders change only on a real transition, so calling with the same value twice never
        // registers them twice.
        if (prev != mEnabled) {
            if (mEnabled) {
                // Add our Responders
                getCommander().addResponder(mInventoryResponder);
                getCommander().addResponder(mBarcodeResponder);

            } else {
                // Remove our responders
                getCommander().removeResponder(mInventoryResponder);
                getCommander().removeResponder(mBarcodeResponder);
            }
        }
    }

    // Get the command
    public InventoryCommand getCommand() {
        // Returns the shared instance itself, so changes made by callers apply to later
        // updateConfiguration and scan calls.
        return mInventoryCommand;
    }

    // Reset the reader
    public void resetDevice() {
        // Does nothing while disconnected; no error message is sent.
        if (getCommander().isConnected()) {
            getCommander().executeCommand(new FactoryDefaultsCommand());
        }
    }

    // Update the reader configuration
    public void updateConfiguration() {
        try {
            if (getCommander().isConnected()) {
                // TakeNoAction YES makes the reader only store these settings without running an
                // inventory; it must be set each time because scan sets it to NO on the same
                // instance.
                mInventoryCommand.setTakeNoAction(TriState.YES);
                getCommander().executeCommand(mInventoryCommand);
            }}
        catch (Exception e)
        {
            // Any failure while sending is only logged, so callers get no signal that the reader
            // was not configured.
            Log.e("TAG", "updateConfiguration: "+e.getLocalizedMessage() );
        }
    }

    // Start scanning
    public void scan() {
        // The antenna check only reports a failure as an "ER:" message; the scan below still runs
        // either way.
        testForAntenna();
        if (getCommander().isConnected()) {
            mInventoryCommand.setTakeNoAction(TriState.NO);
            getCommander().executeCommand(mInventoryCommand);
        }
    }

    // Test for at least one antenna being available
    public void testForAntenna() {
        if (getCommander().isConnected()) {
            // Test for an antenna being available
            InventoryCommand inventory = InventoryCommand.synchronousCommand();
            inventory.setTakeNoAction(TriState.YES);
            getCommander().executeCommand(inventory);
            if (!inventory.isSuccessful()) {
                // Inform user of the issue
                sendMessageNotification("ER:Error! Code: " + inventory.getErrorCode() + " " + inventory.getMessages().toString());
            }
        }
    }

    public void setMenuName(String menu_name) {
        this.menu_name = menu_name;
    }

    public void setSessionValue(String setSessionValue) {
        // Only stored on the command; it reaches the reader with the next updateConfiguration or
        // scan.
        mInventoryCommand.setSessionValue(setSessionValue);
    }
}

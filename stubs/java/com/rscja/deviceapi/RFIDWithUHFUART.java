/*
 * Stand-in for the Chainway device API (com.rscja.deviceapi, the built-in UHF module; not served
 * by any registry). Only the members the app calls. A test hands the module its input:
 *   RFIDWithUHFUART.getInstance().setInitResult(true)     init() then opens the module,
 *   RFIDWithUHFUART.getInstance().queueTag(epc, rssi)     a tag read, popped by readTagFromBuffer.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RFIDWithUHFUART {
    private static RFIDWithUHFUART instance;

    private final ConcurrentLinkedQueue<UHFTAGInfo> buffer = new ConcurrentLinkedQueue<>();
    private volatile boolean initResult;
    private volatile ConnectionStatus connectStatus = ConnectionStatus.DISCONNECTED;
    private volatile boolean inventoryRunning;
    /** target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, session, inventoried, linkFrequency */
    private final char[] gen2 = new char[14];

    private RFIDWithUHFUART() {
    }

    public static synchronized RFIDWithUHFUART getInstance() {
        if (instance == null) {
            instance = new RFIDWithUHFUART();
        }
        return instance;
    }

    /** Input: whether init() finds and opens the module. */
    public void setInitResult(boolean opens) {
        initResult = opens;
    }

    /**
     * Input: the module reads a tag (no TID: the app never asks for it). rssi is in dBm, e.g.
     * "-61.2".
     */
    public void queueTag(String epc, String rssi) {
        buffer.add(new UHFTAGInfo(epc, "", rssi));
    }

    public boolean init() {
        connectStatus = initResult ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
        return initResult;
    }

    public ConnectionStatus getConnectStatus() {
        return connectStatus;
    }

    public boolean free() {
        inventoryRunning = false;
        connectStatus = ConnectionStatus.DISCONNECTED;
        return true;
    }

    public boolean startInventoryTag() {
        inventoryRunning = connectStatus == ConnectionStatus.CONNECTED;
        return inventoryRunning;
    }

    public boolean stopInventory() {
        boolean wasRunning = inventoryRunning;
        inventoryRunning = false;
        return wasRunning;
    }

    /**
     * Pops the next tag read while the inventory runs; null when there is none.
     */
    public UHFTAGInfo readTagFromBuffer() {
        return inventoryRunning ? buffer.poll() : null;
    }

    /** Frequency and power change nothing modelled here; the module takes them when it is open. */
    public boolean setFrequencyMode(int mode) {
        return connectStatus == ConnectionStatus.CONNECTED;
    }

    public boolean setPower(int power) {
        return connectStatus == ConnectionStatus.CONNECTED;
    }

    public synchronized char[] getGen2() {
        return connectStatus == ConnectionStatus.CONNECTED ? gen2.clone() : null;
    }

    public synchronized boolean setGen2(char target, char action, char t, char q, char startQ, char minQ, char maxQ,
                                        char dr, char coding, char p, char sel, int session, int inventoried, char linkFrequency) {
        if (connectStatus != ConnectionStatus.CONNECTED) {
            return false;
        }
        char[] values = {target, action, t, q, startQ, minQ, maxQ, dr, coding, p, sel, (char) session, (char) inventoried, linkFrequency};
        System.arraycopy(values, 0, gen2, 0, values.length);
        return true;
    }
}

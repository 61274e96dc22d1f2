package com.solravia.iceadvance.libr900;

import java.util.LinkedList;

/**
 * Cuts what the reader sends into packets: each CR or LF ends one, empty ones are skipped, and an
 * unfinished packet waits for the bytes that complete it. Packets are popped as strings in the
 * order they came. An inventory answers with one 32-character packet per tag (PC, EPC, CRC in
 * hex: the EPC is characters 4 to 27), "Br.batt" with "ok,&lt;level&gt;".
 */
public class R900RecvPacketParser {

    private final StringBuilder mPending = new StringBuilder();
    private final LinkedList<String> mPackets = new LinkedList<>();

    /**
     * Returns how many packets the bytes completed.
     */
    synchronized int addRecvData(byte[] data, int length) {
        int completed = 0;
        for (int i = 0; i < length; i++) {
            char c = (char) (data[i] & 0xFF);
            if (c == '\r' || c == '\n') {
                if (mPending.length() > 0) {
                    mPackets.add(mPending.toString());
                    mPending.setLength(0);
                    completed++;
                }
            } else {
                mPending.append(c);
            }
        }
        return completed;
    }

    /**
     * The oldest packet not popped yet, or null when there is none.
     */
    public synchronized String popPacket() {
        return mPackets.poll();
    }
}

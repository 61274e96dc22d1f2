/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class Readers {
    private static final Map<ENUM_TRANSPORT, ArrayList<ReaderDevice>> AVAILABLE = new EnumMap<>(ENUM_TRANSPORT.class);
    private final ENUM_TRANSPORT transport;

    public Readers(Context context, ENUM_TRANSPORT transport) {
        this.transport = transport;
    }

    /**
     * Input: the readers reachable over a transport. A transport never given here has no reader
     * service on this device, so listing over it throws InvalidUsageException.
     */
    public static synchronized void setAvailableReaders(ENUM_TRANSPORT transport, ReaderDevice... devices) {
        AVAILABLE.put(transport, new ArrayList<>(Arrays.asList(devices)));
    }

    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() throws InvalidUsageException {
        synchronized (Readers.class) {
            ArrayList<ReaderDevice> devices = AVAILABLE.get(transport);
            if (devices == null) {
                throw new InvalidUsageException("No reader service for " + transport);
            }
            return new ArrayList<>(devices);
        }
    }

    public void Dispose() {
    }

    public interface RFIDReaderEventHandler {
        void RFIDReaderAppeared(ReaderDevice readerDevice);

        void RFIDReaderDisappeared(ReaderDevice readerDevice);
    }
}

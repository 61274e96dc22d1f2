/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

/**
 * Writes go to a tag the reader has read (RFIDReader.readTag); the written words replace that
 * part of its EPC, so later reads return the new EPC.
 */
public class TagAccess {
    private final RFIDReader reader;

    public TagAccess() {
        this(null);
    }

    TagAccess(RFIDReader reader) {
        this.reader = reader;
    }

    /**
     * Offset and length are in 16-bit words of the EPC bank, whose EPC starts at word 2.
     */
    public void writeWait(String tagID, WriteAccessParams params, Object antennaInfo, TagData tagData, boolean useTIDfilter, boolean useEPCfilter)
            throws InvalidUsageException, OperationFailureException {
        if (reader == null || !reader.isConnected()) {
            throw new InvalidUsageException("Reader not connected");
        }
        reader.writeEpcWords(tagID, params.offset - 2, params.writeData.substring(0, params.writeDataLength * 4));
    }

    /** The tags here have no access password and only the EPC bank is written, so neither is kept. */
    public class WriteAccessParams {
        int offset;
        String writeData;
        int writeDataLength;

        public void setAccessPassword(long accessPassword) {
        }

        public void setMemoryBank(MEMORY_BANK memoryBank) {
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setWriteData(String writeData) {
            this.writeData = writeData;
        }

        public void setWriteDataLength(int writeDataLength) {
            this.writeDataLength = writeDataLength;
        }
    }
}

/*
 * Stand-in for the Zebra RFID API3 SDK (com.zebra.rfid.api3, not served by any registry).
 * Only the members the app calls; see RFIDReader for how a test hands the reader its input.
 */
package com.zebra.rfid.api3;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-antenna settings the reader keeps; get returns the kept object, set stores it.
 */
public class Antennas {
    private final Map<Integer, AntennaRfConfig> rfConfigs = new HashMap<>();
    private final Map<Integer, SingulationControl> singulationControls = new HashMap<>();

    Antennas() {
    }

    public synchronized AntennaRfConfig getAntennaRfConfig(int antennaID) throws InvalidUsageException, OperationFailureException {
        AntennaRfConfig config = rfConfigs.get(antennaID);
        if (config == null) {
            config = new AntennaRfConfig();
            rfConfigs.put(antennaID, config);
        }
        return config;
    }

    public synchronized void setAntennaRfConfig(int antennaID, AntennaRfConfig config) throws InvalidUsageException, OperationFailureException {
        rfConfigs.put(antennaID, config);
    }

    public synchronized SingulationControl getSingulationControl(int antennaID) throws InvalidUsageException, OperationFailureException {
        SingulationControl control = singulationControls.get(antennaID);
        if (control == null) {
            control = new SingulationControl();
            singulationControls.put(antennaID, control);
        }
        return control;
    }

    public synchronized void setSingulationControl(int antennaID, SingulationControl control) throws InvalidUsageException, OperationFailureException {
        singulationControls.put(antennaID, control);
    }

    /** The transmit power is kept for a test to read; RF mode and tari change nothing modelled here. */
    public static class AntennaRfConfig {
        int transmitPowerIndex;

        public void setTransmitPowerIndex(int transmitPowerIndex) {
            this.transmitPowerIndex = transmitPowerIndex;
        }

        public int getTransmitPowerIndex() {
            return transmitPowerIndex;
        }

        public void setrfModeTableIndex(long rfModeTableIndex) {
        }

        public void setTari(long tari) {
        }
    }

    public static class SingulationControl {
        SESSION session;
        public final SingulationAction Action = new SingulationAction();

        public void setSession(SESSION session) {
            this.session = session;
        }

        public SESSION getSession() {
            return session;
        }
    }

    /** Inventory state and SL flag change nothing modelled here. */
    public static class SingulationAction {
        public void setInventoryState(INVENTORY_STATE inventoryState) {
        }

        public void setSLFlag(SL_FLAG slFlag) {
        }
    }
}

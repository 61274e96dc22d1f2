package com.solravia.iceadvance.libr900;

/**
 * What the app knows of the TPS/R900 reader's state, shared by every screen.
 */
public class R900Status {

    public static boolean mSingleTag;

    /** Set by R900Manager when it sends R900Protocol.OPEN_INTERFACE_1 (1) or _2 (2). */
    static int mInterfaceMode;
    private static int mOperationMode;
    private static int mBatteryLevel;

    public static int getInterfaceMode() {
        return mInterfaceMode;
    }

    /**
     * 1 while an inventory runs, 0 once it is stopped.
     */
    public static void setOperationMode(int mode) {
        mOperationMode = mode;
    }

    public static int getBatteryLevel() {
        return mBatteryLevel;
    }

    public static void setBatteryLevel(int level) {
        mBatteryLevel = level;
    }

    /**
     * Memory areas to lock: enableX includes the area, indexX is its update flag.
     */
    public static class LockPattern {
        public boolean enableUser;
        public boolean indexUser;
        public boolean enableTid;
        public boolean indexTid;
        public boolean enableUii;
        public boolean indexUii;
        public boolean enableAcsPwd;
        public boolean indexAcsPwd;
        public boolean enableKillPwd;
        public boolean indexKillPwd;
    }
}

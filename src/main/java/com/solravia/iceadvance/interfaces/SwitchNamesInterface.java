/*
 * Exact, case-sensitive string keys for switch settings and similar values, each constant prefixed
 * GET_. Several values differ in case from their constant names; for example
 * GET_ZONE_TAG_SWITCH_STATUS holds "getzoneTagSwitchStatus" and GET_ONLINE_OFFLINE holds
 * "getonlineoffline". Always refer to the constant rather than retyping its text, or lookups will
 * not match.
 */
package com.solravia.iceadvance.interfaces;

public interface SwitchNamesInterface {
	
	public static final String GET_MOVE_SWITCH_STATUS = "getMoveSwitchStatus";
	public static final String GET_MISMATCH_STATUS = "getMismatchStatus";
	public static final String GET_UNIQUE_TAG_STAUS = "getUniqueTagStatus";
	public static final String GET_POWER_LEVEL = "getPowerLevel";
	public static final String GET_SESSION_STATUS = "getSessionStatus";
	public static final String GET_ZONE_TAG_SWITCH_STATUS = "getzoneTagSwitchStatus";
	public static final String GET_ONLINE_OFFLINE = "getonlineoffline";
	public static final String GET_BACKUP_STATUS = "getBackupStatus";
    public static final String GET_EDIT_FILENAME = "getEditFilename";
    public static final String GET_SHOW_ONLY_MISSING_IMAGE = "getShowOnlyMissingImage";
    public static final String GET_ERP_BACKUP = "getErpBackUp";
    public static final String GET_BEEP_STATUS = "getBeepStatus";
    public static final String GET_SAVE_ZONE_FOR_MISSING = "getSaveZoneForMissing";
    public static final String GET_SOUND_SETTING = "getSoundSetting";
    public static final String GET_REDUCE_QUOT_STOCK = "getReduceQuotStock";
}

/*
 * Holds the result figures of a stock check as a mutable bean: scan, found, missing, extra,
 * mismatch and move-to-found counts, item collections for found, missing, extra and mismatch, zone
 * counts, and text for the date, durations, user, GPS and locations. Three parallel groups of
 * twelve doubles each, prefixed TF, TM and TMi, repeat the same suffixes. Every getter returns its
 * field as stored and every setter overwrites only that field, so nothing is derived, validated or
 * kept in step. The double fields are package-private, so classes in this package can also reach
 * them without the accessors.
 */
package com.solravia.iceadvance.holders;

import java.util.List;
import java.util.Set;

/**
 * There is no constructor, so a new instance starts with zero counts and totals and with null
 * strings, lists and set until the setters fill them.
 */
public class StockCheckDetails {
	/**
	 * MoveToFoundCount is separate from Found, and nothing here adds one to the other.
	 */
	public int getMoveToFoundCount() {
		return this.MoveToFoundCount;
	}

	public void setMoveToFoundCount(int moveToFoundCount) {
		this.MoveToFoundCount = moveToFoundCount;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Scan is an independent count; nothing here checks it against Found plus Extra or any other
	 * total.
	 */
	public int getScan() {
		return this.Scan;
	}

	public void setScan(int scan) {
		this.Scan = scan;
	}

	public int getFound() {
		return this.Found;
	}

	public void setFound(int found) {
		this.Found = found;
	}

	public int getMissing() {
		return this.Missing;
	}

	public void setMissing(int missing) {
		this.Missing = missing;
	}

	public int getExtra() {
		return this.Extra;
	}

	public void setExtra(int extra) {
		this.Extra = extra;
	}

	public int getMismatch() {
		return this.Mismatch;
	}

	public void setMismatch(int mismatch) {
		this.Mismatch = mismatch;
	}

	/**
	 * Durations are kept as text in TimeTaken and, separately, in TotalTime; no format is
	 * enforced, and neither is computed from Date.
	 */
	public String getTimeTaken() {
		return this.TimeTaken;
	}

	public void setTimeTaken(String timeTaken) {
		this.TimeTaken = timeTaken;
	}

	public String getDate() {
		return this.Date;
	}

	public void setDate(String date) {
		this.Date = date;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to or clearing it changes this holder;
	 * it is null until setMissingItems is called.
	 */
	public List<MismatchTags> getMissingItems() {
		return this.MissingItems;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes show through
	 * getMissingItems; getMissing is not updated to the list's size.
	 */
	public void setMissingItems(List<MismatchTags> missingItems) {
		this.MissingItems = missingItems;
	}

	/**
	 * ExtraItems is a Set, unlike the other item collections, so whether two extra entries are
	 * kept once or twice depends on ExtraHolder's equals and hashCode; getExtra keeps whatever
	 * setExtra last stored.
	 */
	public Set<ExtraHolder> getExtraItems() {
		return this.ExtraItems;
	}

	public void setExtraItems(Set<ExtraHolder> extraItems) {
		this.ExtraItems = extraItems;
	}

	/**
	 * Mismatch items use the same MismatchTags element type as the missing items, so the two lists
	 * can only be told apart by the field that holds them.
	 */
	public List<MismatchTags> getMismatchItems() {
		return this.MismatchItems;
	}

	public void setMismatchItems(List<MismatchTags> mismatchItems) {
		this.MismatchItems = mismatchItems;
	}

	public String getGps() {
		return this.gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getLocation() {
		return this.Location;
	}

	public void setLocation(String location) {
		this.Location = location;
	}

	/**
	 * Start of the TF accessors; each TF getter and setter touches only its own field, and the TM
	 * and TMi groups below repeat the same suffixes.
	 */
	public double getTFNet_Wt() {
		return this.TFNet_Wt;
	}

	public void setTFNet_Wt(double tFNet_Wt) {
		this.TFNet_Wt = tFNet_Wt;
	}

	public double getTFDia_Wt() {
		return this.TFDia_Wt;
	}

	public void setTFDia_Wt(double tFDia_Wt) {
		this.TFDia_Wt = tFDia_Wt;
	}

	public double getTFSt_Wt() {
		return this.TFSt_Wt;
	}

	public void setTFSt_Wt(double tFSt_Wt) {
		this.TFSt_Wt = tFSt_Wt;
	}

	public double getTFGold_Oth_Wt() {
		return this.TFGold_Oth_Wt;
	}

	public void setTFGold_Oth_Wt(double tFGold_Oth_Wt) {
		this.TFGold_Oth_Wt = tFGold_Oth_Wt;
	}

	public double getTFTag_Price() {
		return this.TFTag_Price;
	}

	public void setTFTag_Price(double tFTag_Price) {
		this.TFTag_Price = tFTag_Price;
	}

	public double getTFCarat() {
		return this.TFCarat;
	}

	public void setTFCarat(double tFCarat) {
		this.TFCarat = tFCarat;
	}

	public double getTFDia_pcs() {
		return this.TFDia_pcs;
	}

	public void setTFDia_pcs(double tFDia_pcs) {
		this.TFDia_pcs = tFDia_pcs;
	}

	public double getTFOt_st_Wt() {
		return this.TFOt_st_Wt;
	}

	public void setTFOt_st_Wt(double tFOt_st_Wt) {
		this.TFOt_st_Wt = tFOt_st_Wt;
	}

	public double getTFSilver_Wt() {
		return this.TFSilver_Wt;
	}

	public void setTFSilver_Wt(double tFSilver_Wt) {
		this.TFSilver_Wt = tFSilver_Wt;
	}

	public double getTFPearl_wt_pcs() {
		return this.TFPearl_wt_pcs;
	}

	public void setTFPearl_wt_pcs(double tFPearl_wt_pcs) {
		this.TFPearl_wt_pcs = tFPearl_wt_pcs;
	}

	public double getTFPrice_2() {
		return this.TFPrice_2;
	}

	public void setTFPrice_2(double tFPrice_2) {
		this.TFPrice_2 = tFPrice_2;
	}

	/**
	 * The TM group uses the same twelve suffixes as TF but separate fields, so setting a TF value
	 * never changes its TM or TMi counterpart.
	 */
	public double getTMGross_Wt() {
		return this.TMGross_Wt;
	}

	public void setTMGross_Wt(double tMGross_Wt) {
		this.TMGross_Wt = tMGross_Wt;
	}

	public double getTMNet_Wt() {
		return this.TMNet_Wt;
	}

	public void setTMNet_Wt(double tMNet_Wt) {
		this.TMNet_Wt = tMNet_Wt;
	}

	public double getTMDia_Wt() {
		return this.TMDia_Wt;
	}

	public void setTMDia_Wt(double tMDia_Wt) {
		this.TMDia_Wt = tMDia_Wt;
	}

	public double getTMSt_Wt() {
		return this.TMSt_Wt;
	}

	public void setTMSt_Wt(double tMSt_Wt) {
		this.TMSt_Wt = tMSt_Wt;
	}

	public double getTMGold_Oth_Wt() {
		return this.TMGold_Oth_Wt;
	}

	public void setTMGold_Oth_Wt(double tMGold_Oth_Wt) {
		this.TMGold_Oth_Wt = tMGold_Oth_Wt;
	}

	public double getTMTag_Price() {
		return this.TMTag_Price;
	}

	public void setTMTag_Price(double tMTag_Price) {
		this.TMTag_Price = tMTag_Price;
	}

	public double getTMCarat() {
		return this.TMCarat;
	}

	public void setTMCarat(double tMCarat) {
		this.TMCarat = tMCarat;
	}

	public double getTMDia_pcs() {
		return this.TMDia_pcs;
	}

	public void setTMDia_pcs(double tMDia_pcs) {
		this.TMDia_pcs = tMDia_pcs;
	}

	public double getTMOt_st_Wt() {
		return this.TMOt_st_Wt;
	}

	public void setTMOt_st_Wt(double tMOt_st_Wt) {
		this.TMOt_st_Wt = tMOt_st_Wt;
	}

	public double getTMSilver_Wt() {
		return this.TMSilver_Wt;
	}

	public void setTMSilver_Wt(double tMSilver_Wt) {
		this.TMSilver_Wt = tMSilver_Wt;
	}

	public double getTMPearl_wt_pcs() {
		return this.TMPearl_wt_pcs;
	}

	public void setTMPearl_wt_pcs(double tMPearl_wt_pcs) {
		this.TMPearl_wt_pcs = tMPearl_wt_pcs;
	}

	public double getTMPrice_2() {
		return this.TMPrice_2;
	}

	public void setTMPrice_2(double tMPrice_2) {
		this.TMPrice_2 = tMPrice_2;
	}

	/**
	 * The TMi group is the third set of the same suffixes; like the others, it reads 0.0 until
	 * set.
	 */
	public double getTMiGross_Wt() {
		return this.TMiGross_Wt;
	}

	public void setTMiGross_Wt(double tMiGross_Wt) {
		this.TMiGross_Wt = tMiGross_Wt;
	}

	public double getTMiNet_Wt() {
		return this.TMiNet_Wt;
	}

	public void setTMiNet_Wt(double tMiNet_Wt) {
		this.TMiNet_Wt = tMiNet_Wt;
	}

	public double getTMiDia_Wt() {
		return this.TMiDia_Wt;
	}

	public void setTMiDia_Wt(double tMiDia_Wt) {
		this.TMiDia_Wt = tMiDia_Wt;
	}

	public double getTMiSt_Wt() {
		return this.TMiSt_Wt;
	}

	public void setTMiSt_Wt(double tMiSt_Wt) {
		this.TMiSt_Wt = tMiSt_Wt;
	}

	public double getTMiGold_Oth_Wt() {
		return this.TMiGold_Oth_Wt;
	}

	public void setTMiGold_Oth_Wt(double tMiGold_Oth_Wt) {
		this.TMiGold_Oth_Wt = tMiGold_Oth_Wt;
	}

	public double getTMiTag_Price() {
		return this.TMiTag_Price;
	}

	public void setTMiTag_Price(double tMiTag_Price) {
		this.TMiTag_Price = tMiTag_Price;
	}

	public double getTMiCarat() {
		return this.TMiCarat;
	}

	public void setTMiCarat(double tMiCarat) {
		this.TMiCarat = tMiCarat;
	}

	public double getTMiDia_pcs() {
		return this.TMiDia_pcs;
	}

	public void setTMiDia_pcs(double tMiDia_pcs) {
		this.TMiDia_pcs = tMiDia_pcs;
	}

	public double getTMiOt_st_Wt() {
		return this.TMiOt_st_Wt;
	}

	public void setTMiOt_st_Wt(double tMiOt_st_Wt) {
		this.TMiOt_st_Wt = tMiOt_st_Wt;
	}

	public double getTMiSilver_Wt() {
		return this.TMiSilver_Wt;
	}

	public void setTMiSilver_Wt(double tMiSilver_Wt) {
		this.TMiSilver_Wt = tMiSilver_Wt;
	}

	public double getTMiPearl_wt_pcs() {
		return this.TMiPearl_wt_pcs;
	}

	public void setTMiPearl_wt_pcs(double tMiPearl_wt_pcs) {
		this.TMiPearl_wt_pcs = tMiPearl_wt_pcs;
	}

	public double getTMiPrice_2() {
		return this.TMiPrice_2;
	}

	public void setTMiPrice_2(double tMiPrice_2) {
		this.TMiPrice_2 = tMiPrice_2;
	}

	/**
	 * TFGross_Wt sits apart from the other TF accessors but belongs to the TF group of twelve;
	 * TMGross_Wt and TMiGross_Wt are its counterparts.
	 */
	public double getTFGross_Wt() {
		return this.TFGross_Wt;
	}

	public void setTFGross_Wt(double tFGross_Wt) {
		this.TFGross_Wt = tFGross_Wt;
	}

	/**
	 * Found items use FoundTags rather than MismatchTags, and the list is stored and returned by
	 * reference like the other collections.
	 */
	public List<FoundTags> getFoundItems() {
		return this.FoundItems;
	}

	public void setFoundItems(List<FoundTags> foundItems) {
		this.FoundItems = foundItems;
	}

	/**
	 * The accessor pair is named stock_load_location but reads and writes the StockLoadLocation
	 * field, so search for both spellings when renaming.
	 */
	public String getStock_load_location() {
		return this.StockLoadLocation;
	}

	public void setStock_load_location(String stock_load_location) {
		this.StockLoadLocation = stock_load_location;
	}

	public String getTotalTime() {
		return this.TotalTime;
	}

	public void setTotalTime(String totalTime) {
		this.TotalTime = totalTime;
	}

	/**
	 * Zone counts are plain ints; nothing here requires scannedZones to be at most definedZones or
	 * ties ExtraScannedZoneCount to either.
	 */
	public int getDefinedZones() {
		return this.definedZones;
	}

	public void setDefinedZones(int definedZones) {
		this.definedZones = definedZones;
	}

	public int getScannedZones() {
		return this.scannedZones;
	}

	public void setScannedZones(int scannedZones) {
		this.scannedZones = scannedZones;
	}

	public int getExtraScannedZoneCount() {
		return this.ExtraScannedZoneCount;
	}

	public void setExtraScannedZoneCount(int extraScannedZoneCount) {
		this.ExtraScannedZoneCount = extraScannedZoneCount;
	}

	/**
	 * Date is kept as text, so sorting or comparing checks by date needs parsing by the caller.
	 */
	private String Date;
	private String TimeTaken;
	private int MoveToFoundCount;
	/**
	 * These doubles are package-private, unlike the String, int and collection fields, so classes
	 * in this package may set the totals without the setters; they default to 0.0.
	 */
	double TFTag_Price;
	double TFCarat;
	double TFSilver_Wt;
	double TFPrice_2;
	double TMTag_Price;
	double TMCarat;
	double TMSilver_Wt;
	double TMPrice_2;
	double TMiTag_Price;
	double TMiCarat;
	double TMiSilver_Wt;
	double TMiPrice_2;
	double TFDia_pcs;
	double TFOt_st_Wt;
	double TFPearl_wt_pcs;
	double TMDia_pcs;
	double TMOt_st_Wt;
	double TMPearl_wt_pcs;
	double TMiDia_pcs;
	double TMiOt_st_Wt;
	double TMiPearl_wt_pcs;
	double TFNet_Wt;

	double TMNet_Wt;

	double TMiNet_Wt;
	double TFDia_Wt;

	double TMDia_Wt;

	double TMiDia_Wt;

	double TFSt_Wt;

	double TMSt_Wt;

	double TMiSt_Wt;

	double TFGold_Oth_Wt;

	double TMGold_Oth_Wt;

	double TMiGold_Oth_Wt;

	double TFGross_Wt;
	double TMGross_Wt;
	double TMiGross_Wt;
	private String Location;
	private int Scan;
	private int Found;
	private int Missing;
	private int Extra;
	private int Mismatch;
	private String gps;
	/**
	 * The collections start null, not empty, so callers must check for null before iterating.
	 */
	private List<MismatchTags> MismatchItems;
	private Set<ExtraHolder> ExtraItems;
	private List<MismatchTags> MissingItems;
	private List<FoundTags> FoundItems;
	private String StockLoadLocation;
	private String username;
	private String TotalTime;
	private int definedZones;
	private int scannedZones;
	private int ExtraScannedZoneCount;
}

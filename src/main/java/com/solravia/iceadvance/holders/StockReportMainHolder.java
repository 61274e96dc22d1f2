/*
 * Holds a summary of a stock check in which the counts for extra, found, mismatch, missing and
 * total stock are Strings, while the three zone counts are ints. It carries no item lists or
 * weight totals, only these headline figures plus date, user, timing and location text. Every
 * accessor stores or returns its field unchanged, so any conversion between numbers and text
 * happens in the caller.
 */
package com.solravia.iceadvance.holders;

/**
 * Without a constructor, every String starts null and each zone count starts at 0.
 */
public class StockReportMainHolder {
	public String getTotalTime() {
		return this.TotalTime;
	}
	
	public void setTotalTime(String totalTime) {
		this.TotalTime = totalTime;
	}
	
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
	
	public String getDt() {
		return this.Dt;
	}
	
	public void setDt(String dt) {
		this.Dt = dt;
	}
	
	/**
	 * Extra is text here, so a caller that compares or sums it must parse it first, and a
	 * non-numeric value passes through unchecked.
	 */
	public String getExtra() {
		return this.Extra;
	}
	
	public void setExtra(String extra) {
		this.Extra = extra;
	}
	
	public String getFound() {
		return this.Found;
	}
	
	public void setFound(String found) {
		this.Found = found;
	}
	
	public String getLocation() {
		return this.Location;
	}
	
	public void setLocation(String location) {
		this.Location = location;
	}
	
	public String getMismatch() {
		return this.Mismatch;
	}
	
	public void setMismatch(String mismatch) {
		this.Mismatch = mismatch;
	}
	
	public String getMissing() {
		return this.Missing;
	}
	
	public void setMissing(String missing) {
		this.Missing = missing;
	}
	
	public String getTID() {
		return this.TID;
	}
	
	public void setTID(String tID) {
		this.TID = tID;
	}
	
	/**
	 * TotStock is text like the other counts, and nothing here checks it against Found plus
	 * Missing.
	 */
	public String getTotStock() {
		return this.TotStock;
	}
	
	public void setTotStock(String totStock) {
		this.TotStock = totStock;
	}
	
	public String getUserName() {
		return this.UserName;
	}
	
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	
	public String getTimeTaken() {
		return this.TimeTaken;
	}
	
	public void setTimeTaken(String timeTaken) {
		this.TimeTaken = timeTaken;
	}
	
	public String getGpsLocation() {
		return this.GpsLocation;
	}
	
	public void setGpsLocation(String gpsLocation) {
		this.GpsLocation = gpsLocation;
	}
	
	public String getStockLoadLocation() {
		return this.StockLoadLocation;
	}
	
	public void setStockLoadLocation(String stockLoadLocation) {
		this.StockLoadLocation = stockLoadLocation;
	}
	
	private int ExtraScannedZoneCount;
	private int definedZones;
	private int scannedZones;
	private String TotalTime;
	/**
	 * StockLoadLocation and GpsLocation are separate texts; setting one never changes the other.
	 */
	private String StockLoadLocation;
	private String GpsLocation;
	private String TimeTaken;
	
	private String Dt;
	private String Extra;
	private String Found;
	private String Location;
	private String Mismatch;
	private String Missing;
	private String TID;
	private String TotStock;
	private String UserName;
}

/*
 * Carries a user name, a scanned count, an int time taken, a date string and a GPS location
 * string.
 */
package com.solravia.iceadvance.holders;

public class UpdateConsignmentHolder {
	public String getUser_Name() {
		return this.User_Name;
	}
	
	public void setUser_Name(String userName) {
		this.User_Name = userName;
	}
	
	public int getTotalScanned() {
		return this.TotalScanned;
	}
	
	public void setTotalScanned(int totalScanned) {
		this.TotalScanned = totalScanned;
	}
	
	/**
	 * TimeTaken is an int here, and this class does not fix its unit.
	 */
	public int getTimeTaken() {
		return this.TimeTaken;
	}
	
	public void setTimeTaken(int timeTaken) {
		this.TimeTaken = timeTaken;
	}
	
	/**
	 * getDateTime and setDateTime read and write the ConsDate field, so the property name and the
	 * field name differ.
	 */
	public String getDateTime() {
		return this.ConsDate;
	}
	
	public void setDateTime(String dateTime) {
		this.ConsDate = dateTime;
	}
	
	public String getGPSLocation() {
		return this.GPSLocation;
	}
	
	public void setGPSLocation(String gPSLocation) {
		this.GPSLocation = gPSLocation;
	}
	
	private String User_Name;
	private int TotalScanned;
	private int TimeTaken;
	private String ConsDate;
	private String GPSLocation;
}

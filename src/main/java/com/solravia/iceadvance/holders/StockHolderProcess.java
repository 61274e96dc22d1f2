/*
 * Pairs a Loc and an ID string with an int status, filled either through the two-argument
 * constructor or through setters.
 */
package com.solravia.iceadvance.holders;

public class StockHolderProcess {
	int status;

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public StockHolderProcess() {
	}

	/**
	 * status is not set here, so it stays 0.
	 */
	public StockHolderProcess(String Loc, String ID) {
		this.Loc = Loc;
		this.ID = ID;
	}

	public String getID() {
		return this.ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	String Loc;
	String ID;

	public String getLoc() {
		return this.Loc;
	}

	public void setLoc(String loc) {
		this.Loc = loc;
	}
}

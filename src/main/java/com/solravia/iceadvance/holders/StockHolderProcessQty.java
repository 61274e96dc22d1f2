/*
 * Has the same shape as StockHolderProcess with an added int Qty; values arrive through the
 * two-argument constructor or through setters.
 */
package com.solravia.iceadvance.holders;

public class StockHolderProcessQty {
	int status;

	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public StockHolderProcessQty() {
	}

	/**
	 * Leaves status and Qty at 0, so set them afterwards when they matter.
	 */
	public StockHolderProcessQty(String Loc, String ID) {
		this.Loc = Loc;
		this.ID = ID;
	}

	public int getQty() {
		return this.Qty;
	}

	public void setQty(int qty) {
		this.Qty = qty;
	}

	public String getID() {
		return this.ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	String Loc;
	String ID;
	int Qty;

	public String getLoc() {
		return this.Loc;
	}

	public void setLoc(String loc) {
		this.Loc = loc;
	}
}

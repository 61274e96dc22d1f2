/*
 * Pairs a to_loc string with an int qty; with no constructor, qty starts at 0 and to_loc at null.
 */
package com.solravia.iceadvance.holders;

public class TrLocQty {
	public String getTo_loc() {
		return this.to_loc;
	}

	public void setTo_loc(String to_loc) {
		this.to_loc = to_loc;
	}

	public int getQty() {
		return this.qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	private String to_loc;
	private int qty;
}

/*
 * Holds an int qty and three float figures named gw, pw and cp, all zero until set.
 */
package com.solravia.iceadvance.holders;

public class TransferDetailHolder {
	public int getQty() {
		return this.qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public float getGw() {
		return this.gw;
	}

	public void setGw(float gw) {
		this.gw = gw;
	}

	public float getPw() {
		return this.pw;
	}

	public void setPw(float pw) {
		this.pw = pw;
	}

	public float getCp() {
		return this.cp;
	}

	public void setCp(float cp) {
		this.cp = cp;
	}

	/**
	 * A float keeps only about seven significant digits, so large values stored here lose
	 * precision.
	 */
	private int qty;
	private float gw;
	private float pw;
	private float cp;
}

/*
 * Groups two TransferDetailHolder objects, one under Out and one under In; both stay null until
 * their setters run.
 */
package com.solravia.iceadvance.holders;

public class TransferMainHolder {
	public TransferDetailHolder getOut() {
		return this.Out;
	}
	public void setOut(TransferDetailHolder out) {
		this.Out = out;
	}
	
	public TransferDetailHolder getIn() {
		return this.In;
	}
	public void setIn(TransferDetailHolder in) {
		this.In = in;
	}
	
	private TransferDetailHolder Out;
	private TransferDetailHolder In;
}

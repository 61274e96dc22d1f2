/*
 * Callback asking the implementer to process all quotation data it holds.
 */
package com.solravia.iceadvance.interfaces;

public interface ProcessAllFragmentData {

	public void procesAllQuotData();

}

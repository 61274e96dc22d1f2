/*
 * Callback contract for pushing quotation data: a whole insertion-ordered map, a single deleted
 * item code, or one inserted item keyed by rfid.
 */
package com.solravia.iceadvance.interfaces;

import com.solravia.iceadvance.holders.QuotationHolder;

import java.util.LinkedHashMap;

public interface AddToQuotation {

	public void passArrayListData(LinkedHashMap<String, QuotationHolder> quotMap);

	public void passDeleteItem(String itemCode);

	public void passInsertItem(String rfid, QuotationHolder quotationHolder);

}

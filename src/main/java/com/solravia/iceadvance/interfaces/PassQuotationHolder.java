/*
 * Callback that hands a CloudHolder to whoever builds the quotation.
 */
package com.solravia.iceadvance.interfaces;

import com.solravia.iceadvance.holders.CloudHolder;

public interface PassQuotationHolder {

	public void passQuotationholder(CloudHolder cloudHolder);
}

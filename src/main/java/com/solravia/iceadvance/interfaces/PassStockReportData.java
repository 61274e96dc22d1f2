/*
 * Callback that delivers stock report results at once: a category map keyed by string and the list
 * of mismatched tags.
 */
package com.solravia.iceadvance.interfaces;

import com.solravia.iceadvance.holders.CategoryHolder;
import com.solravia.iceadvance.holders.MismatchTags;

import java.util.ArrayList;
import java.util.HashMap;

public interface PassStockReportData {

	public void passData(HashMap<String, CategoryHolder> categorysHashMap, ArrayList<MismatchTags> mismatchTags);

}

/*
 * Callback that hands its implementer a list of search strings.
 */
package com.solravia.iceadvance.interfaces;

import java.util.ArrayList;

public interface AddToSearch {

	public void passArrayListData(ArrayList<String> searchMap);

}

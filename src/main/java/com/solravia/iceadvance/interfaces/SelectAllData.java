/*
 * Callback that broadcasts a select-all or deselect-all state to listeners.
 */
package com.solravia.iceadvance.interfaces;

public interface SelectAllData {

	public void selectAllStatus(boolean status);

}

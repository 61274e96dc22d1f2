/*
 * Callback that reports the total count of currently selected tags.
 */
package com.solravia.iceadvance.interfaces;

public interface MissingCount {

	public void selectedTagsCount(int totalCount);

}

/*
 * Callback fired when a key-down event from the UHF reader occurs.
 */
package com.solravia.iceadvance.interfaces;

public interface OnKeyDownUHFInterface {

    public void onKeyDown();
}

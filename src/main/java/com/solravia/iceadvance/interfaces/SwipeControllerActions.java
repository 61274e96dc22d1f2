/*
 * Swipe callbacks with empty default bodies, so a subclass overrides only the sides it handles and
 * the other side's clicks do nothing.
 */
package com.solravia.iceadvance.interfaces;

public abstract class SwipeControllerActions {
    public void onRightClicked(int position) {
    }

    public void onLeftClicked(int position) {
    }
}

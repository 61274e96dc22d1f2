/*
 * Callback that asks the implementer to start its activity.
 */
package com.solravia.iceadvance.interfaces;

public interface StartActivityListenerInterface
{
    public void callStartActivity();
}

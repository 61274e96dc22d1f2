/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): only the
 * pie chart members the app calls.
 */
package com.github.mikephil.charting.components;

/** The chart's description; this stand-in draws none, the app turns it off. */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}

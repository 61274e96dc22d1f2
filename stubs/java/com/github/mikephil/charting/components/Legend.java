/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): only the
 * pie chart members the app calls.
 */
package com.github.mikephil.charting.components;

/** The chart's legend; this stand-in draws none, the app turns it off. */
public class Legend {
    public void setEnabled(boolean enabled) {
    }
}

/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): only the
 * pie chart members the app calls.
 */
package com.github.mikephil.charting.data;

/** One slice: its value. */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(value);
    }
}

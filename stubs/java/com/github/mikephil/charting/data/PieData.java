/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): only the
 * pie chart members the app calls.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}

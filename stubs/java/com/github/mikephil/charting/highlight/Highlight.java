/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): only the
 * pie chart members the app calls.
 */
package com.github.mikephil.charting.highlight;

/**
 * The selected slice, handed to OnChartValueSelectedListener. The app's listener does nothing on a
 * selection (DashboardAllStocktAdapter), so the chart here selects nothing and makes none.
 */
public class Highlight {
}

/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): only the
 * pie chart members the app calls.
 */
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie chart and how they are drawn (colours, gap, value text). */
public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface = Typeface.DEFAULT;
    private float sliceSpace;
    private ValueFormatter valueFormatter = new ValueFormatter();

    /** The label names the set in a legend; the app turns the legend off, so it is not kept. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    /** Value text size in dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    /** Gap between slices in dp. */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The values are colour resource ids, resolved with the context. */
    public void setColors(int[] colorIds, Context context) {
        int[] resolved = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            resolved[i] = context.getResources().getColor(colorIds[i]);
        }
        colors = resolved;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /** The colour of slice i (colours repeat when there are fewer than slices). */
    public int getColor(int i) {
        return colors[i % colors.length];
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}

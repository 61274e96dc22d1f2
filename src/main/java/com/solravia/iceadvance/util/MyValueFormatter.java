/*
 * An MPAndroidChart value formatter. It shows zero values as blank text and truncates other values
 * to whole numbers. Pie labels use that rule when the chart shows percentages, and a
 * thousands-grouped format otherwise.
 */
package com.solravia.iceadvance.util;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {
    private PieChart pieChart;
    private DecimalFormat mFormat;

    public MyValueFormatter() {
        super();
        // Groups digits by three with no decimals, using the default locale's separator; for
        // example, 1234567 gives "1,234,567" in a comma locale.
        mFormat = new DecimalFormat("###,###,###");
    }

    @Override
    public String getFormattedValue(float value) {
        // Only an exact zero is blanked. A value of 0.4 still gives "0".
        if (value == 0.0f) {
            return "";
        }
        // The cast truncates toward zero: 12.9 gives "12" and -3.7 gives "-3".
        return "" + (int) value;
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        // In percent mode the label follows getFormattedValue; otherwise the raw value is grouped
        // and rounded by mFormat.
        if (pieChart != null && pieChart.isUsePercentValuesEnabled()) {
            return getFormattedValue(value);
        } else {
            return mFormat.format(value);
        }
    }
}

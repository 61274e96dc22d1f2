/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry): only the
 * pie chart members the app calls. The view holds its PieData and draws one arc per entry, in the
 * data set's colours, from the rotation angle clockwise, with the hole, the translucent ring and
 * each value's text from the data set's ValueFormatter.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private PieData data;
    private float holeRadiusPercent = 50f;
    private int transparentCircleAlpha = 100;
    private float rotationAngle = 270f;
    private boolean usePercentValues;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Entries built by the app carry no labels, so there is no slice text to draw either way. */
    public void setDrawSliceText(boolean enabled) {
    }

    /** Entries built by the app carry no labels, so there is no slice text to draw either way. */
    public void setDrawEntryLabels(boolean enabled) {
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * The app's only listener does nothing on a selection (DashboardAllStocktAdapter), so taps
     * select no slice here.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float total(List<PieEntry> entries) {
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        return total;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = total(entries);
        float radius = radius();
        if (total <= 0f || radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);

        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f;
            if (sweep > 0f) {
                paint.setColor(set.getColor(i));
                float drawn = sweep < 360f ? Math.max(0f, sweep - gap) : sweep;
                canvas.drawArc(oval, angle + (sweep - drawn) / 2f, drawn, true, paint);
            }
            angle += sweep;
        }

        float hole = radius * holeRadiusPercent / 100f;
        if (hole > 0f) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, hole * 1.1f, paint);
            paint.setAlpha(255);
            canvas.drawCircle(cx, cy, hole, paint);
        }

        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTypeface(set.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = hole > 0f ? (radius + hole) / 2f : radius * 0.6f;
        angle = rotationAngle;
        for (PieEntry entry : entries) {
            float sweep = entry.getY() / total * 360f;
            float value = usePercentValues ? entry.getY() / total * 100f : entry.getY();
            String text = set.getValueFormatter().getPieLabel(value, entry);
            double middle = Math.toRadians(angle + sweep / 2f);
            if (text != null && !text.isEmpty()) {
                canvas.drawText(text, cx + labelRadius * (float) Math.cos(middle),
                        cy + labelRadius * (float) Math.sin(middle) - (paint.ascent() + paint.descent()) / 2f, paint);
            }
            angle += sweep;
        }
    }
}

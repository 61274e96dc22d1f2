/*
 * Draws a progress ring inside the largest square at the view's top-left corner. A full track oval
 * is drawn first, then an arc from twelve o'clock sized by the clamped percentage, then the
 * unclamped number with a percent sign at the square's centre. The setters only change paints or
 * the value and request a redraw, and onDraw recomputes the geometry from the current size on each
 * frame.
 */
package com.solravia.iceadvance.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solravia.iceadvance.R;

/**
 * A ring that fills clockwise from the top with the progress (a percentage) and shows it as text
 * in the middle: the Stock screen's found-of-stock figure.
 */
public class CircularProgressBar extends View {

    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float density;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp, which setProgressWidth uses to turn dp into stroke pixels.
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.circular_progress_track));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        setProgressWidth(4);
    }

    /**
     * @param percent the part done; the ring is full from 100 on
     */
    public void setProgress(int percent) {
        // Stored as given, so the text can read "120%" while the arc stops at full.
        progress = percent;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * @param width ring width in dp
     */
    public void setProgressWidth(int width) {
        trackPaint.setStrokeWidth(width * density);
        progressPaint.setStrokeWidth(width * density);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void useRoundedCorners(boolean rounded) {
        progressPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Insets by half the stroke, so the stroke's outer edge stays inside the view instead of
        // being clipped.
        float inset = progressPaint.getStrokeWidth() / 2;
        ring.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(ring, trackPaint);
        // Worked case: 45 gives 162 degrees, 150 is clamped to 100 and gives 360, and -5 is
        // clamped to 0 and gives 0.
        float sweep = 360f * Math.max(0, Math.min(progress, 100)) / 100f;
        canvas.drawArc(ring, -90, sweep, false, progressPaint);
        textPaint.setTextSize(size / 4);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text vertically.
        canvas.drawText(progress + "%", size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}

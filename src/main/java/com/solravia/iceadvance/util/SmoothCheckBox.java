/*
 * Draws a check box by itself. onMeasure asks for a 24 dp square unless the parent fixes the size.
 * onDraw paints an outlined rounded square when unchecked, or a filled one with a three-point tick
 * when checked. The checked flag is the only state: setChecked stores it, asks for a redraw and
 * calls the listener. A click goes through performClick, which flips the flag before the usual
 * click handling. Stroke widths scale with screen density, and colours come from resources.
 */
package com.solravia.iceadvance.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solravia.iceadvance.R;

/**
 * A round-cornered check box drawn by itself. A tap toggles it. setChecked always tells the
 * listener, also when the state does not change: select-all boxes and list rows rely on that to
 * pass the state on.
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path tick = new Path();
    private final int defaultSize;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 24 dp in pixels, for example 48 at density 2.
        defaultSize = Math.round(24 * density);
        boxPaint.setStrokeWidth(2 * density);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2.5f * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(ContextCompat.getColor(context, R.color.smooth_checkbox_tick));
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Flipped before super.performClick, so an OnClickListener already sees the new state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 24 dp for wrap_content, uses an exact size as given and shrinks to a
        // smaller AT_MOST limit.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the stroke width so the border stroke, drawn centred on the rectangle's edge,
        // stays inside the view.
        float inset = boxPaint.getStrokeWidth();
        // The shorter side is used, so in a non-square view the box sits at the top-left.
        float size = Math.min(getWidth(), getHeight());
        box.set(inset, inset, size - inset, size - inset);
        // The corner radius is a fifth of the side, for example 9.6 px at 48 px.
        float corner = size / 5;
        if (checked) {
            boxPaint.setStyle(Paint.Style.FILL);
            // The colour is read on every draw because the same paint is reused for the outlined
            // state.
            boxPaint.setColor(ContextCompat.getColor(getContext(), R.color.smooth_checkbox_checked));
            canvas.drawRoundRect(box, corner, corner, boxPaint);
            tick.reset();
            // Tick points are fractions of the side, so the tick scales with the box; the path is
            // reset before each rebuild so old lines do not pile up.
            tick.moveTo(size * 0.27f, size * 0.52f);
            tick.lineTo(size * 0.44f, size * 0.68f);
            tick.lineTo(size * 0.74f, size * 0.36f);
            canvas.drawPath(tick, tickPaint);
        } else {
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setColor(ContextCompat.getColor(getContext(), R.color.smooth_checkbox_border));
            canvas.drawRoundRect(box, corner, corner, boxPaint);
        }
    }
}

/*
 * A LinearLayout header that fills two child text views, found by id, with a name and a last-seen
 * string. bindTo must run before setTextSize, because setTextSize uses the name field that only
 * bindTo assigns.
 */
package com.solravia.iceadvance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravia.iceadvance.R;

public class HeaderView extends LinearLayout {

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both fields stay null until bindTo looks them up.
     */
    TextView name;
    TextView lastSeen;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The children are looked up again on each call. The inflated layout must contain views with
     * ids name and last_seen, or findViewById returns null and setText throws.
     */
    public void bindTo(String name, String lastSeen) {
        this.name = (TextView) findViewById(R.id.name);
        this.lastSeen = (TextView) findViewById(R.id.last_seen);

        this.name.setText(name);
        this.lastSeen.setText(lastSeen);

    }

    /**
     * The size is in raw pixels, so pass a pixel value such as one from Resources.getDimension
     * rather than an sp number.
     */
    public void setTextSize(float dimen) {
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen);
    }
}

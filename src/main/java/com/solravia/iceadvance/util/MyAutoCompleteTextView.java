/*
 * An AutoCompleteTextView that filters at any text length, including empty text. It also re-runs
 * filtering when it gains focus, so suggestions can appear without typing.
 */
package com.solravia.iceadvance.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

    public MyAutoCompleteTextView(Context context) {
        super(context);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true removes the threshold check, so even an empty field triggers filtering.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // getFilter is null when no filterable adapter is set; the check skips filtering in that
        // case. Key code 0 is passed because no key caused the filtering.
        if (focused && getFilter() != null) {
            performFiltering(getText(), 0);
        }
    }
}

/*
 * Click handler bound into the home layout; it keeps the context it was created with.
 */
package com.solravia.iceadvance.ui.fragment.home;

import android.content.Context;
import android.view.View;

public class HomeEventHandler {
    Context mContext;

    HomeEventHandler(Context context) {
        this.mContext = context;
    }

    public void onButtonClick(View view) {
        view.getId();
    }
}

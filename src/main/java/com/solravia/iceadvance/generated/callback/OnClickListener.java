/*
 * Turns an Android view click into a call on Listener, passing the source id given at construction
 * so one Listener can tell which of several views fired.
 */
package com.solravia.iceadvance.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    // The observer interface
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
    // Listener variable
    final Listener mListener;
    // source callback ID
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}

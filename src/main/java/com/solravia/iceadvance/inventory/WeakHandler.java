/*
 * Android Handler that holds its target weakly, so pending messages don't keep the target alive.
 * Subclasses implement the two-argument handleMessage. Messages arriving after the target has been
 * collected are silently dropped.
 */
package com.solravia.iceadvance.inventory;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> weakRef;

    protected WeakHandler(T obj) {
        weakRef = new WeakReference<T>(obj);
    }

    @Override
    public final void handleMessage(Message msg) {
        T obj = weakRef.get();
        if (obj != null) {
            this.handleMessage(msg, obj);
        }
    }

    public abstract void handleMessage(Message msg, T obj);
}

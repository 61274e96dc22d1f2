package com.solravia.iceadvance.inventory;

import android.os.Handler;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

/**
 * Base of the reader models: holds the commander they drive and the handler their results go to.
 */
public class ModelBase {

    /** Message.what of a notification; obj holds its text. */
    public static final int MESSAGE_NOTIFICATION = 2;

    private AsciiCommander mCommander;
    private Handler mHandler;

    public AsciiCommander getCommander() {
        return mCommander;
    }

    public void setCommander(AsciiCommander commander) {
        mCommander = commander;
    }

    /**
     * Until a handler is set, notifications are dropped.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    protected void sendMessageNotification(String message) {
        if (mHandler != null)
            mHandler.obtainMessage(MESSAGE_NOTIFICATION, message).sendToTarget();
    }
}

package com.solravia.iceadvance.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.solravia.iceadvance.BuildConfig;

/**
 * Logs an error report: app version, device, Android version and the stack trace. Screens call it
 * with a null thread for errors they caught; installed as the default handler it reports an
 * uncaught error and then hands it on to the handler that was there before (which ends the app as
 * usual).
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UnCaughtException";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public UnCaughtException(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Screens install a new instance each time they open: keep the original handler, not a
        // chain of these.
        previous = current instanceof UnCaughtException ? ((UnCaughtException) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String report = "Error report (" + (context == null ? "" : context.getClass().getSimpleName()) + ")\n"
                + "App version: " + BuildConfig.VERSION_NAME + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n"
                + Log.getStackTraceString(throwable);
        Debug.e(TAG, report);
        if (thread != null && previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

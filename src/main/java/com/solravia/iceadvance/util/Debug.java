/*
 * Wraps Log.e in overloads for String, boolean, int and double messages, with or without a tag.
 * Calls without a tag use "LOG". Every overload is gated by one static switch and appends ":" to
 * the message.
 */
package com.solravia.iceadvance.util;

import android.util.Log;

public class Debug {

	/**
	 * Private and never reassigned in this class, so logging stays on unless this initializer is
	 * changed.
	 */
	private static boolean DEBUG_MODE = true;

    /**
     * Example: e(5) logs "5:" at error level under the tag "LOG".
     */
    public static void e(String message) {
        if (DEBUG_MODE) {
            Log.e("LOG", message + ":");
        }
    }

    public static void e(String TAG, String message) {
        if (DEBUG_MODE) {
            Log.e(TAG, message + ":");
        }
    }

    public static void e(boolean message) {
        if (DEBUG_MODE) {
            Log.e("LOG", message + ":");
        }
    }

    public static void e(String TAG, boolean message) {
        if (DEBUG_MODE) {
            Log.e(TAG, message + ":");
        }
    }

    public static void e(int message) {
        if (DEBUG_MODE) {
            Log.e("LOG", message + ":");
        }
    }

    public static void e(String TAG, int message) {
        if (DEBUG_MODE) {
            Log.e(TAG, message + ":");
        }
    }

    public static void e(double message) {
        if (DEBUG_MODE) {
            Log.e("LOG", message + ":");
        }
    }

    public static void e(String TAG, double message) {
        if (DEBUG_MODE) {
            Log.e(TAG, message + ":");
        }
    }

}

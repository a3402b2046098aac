/*
 * Thin wrapper over android.util.Log; i joins its parts with no separator, so callers must add
 * their own spaces.
 */
package com.miui.zeus.mimo.sdk.utils;

import android.util.Log;

public class Logger {

    public static void i(String tag, String... parts) {
        StringBuilder message = new StringBuilder();
        for (String part : parts) {
            message.append(part);
        }
        Log.i(tag, message.toString());
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

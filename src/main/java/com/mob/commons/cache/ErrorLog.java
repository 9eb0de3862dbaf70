/*
 * A process-wide logger that writes any Throwable, with its stack trace, to the Android log at
 * warning level.
 */
package com.mob.commons.cache;

import android.util.Log;

public class ErrorLog {
    private static final String TAG = "ErrorLog";
    private static final ErrorLog instance = new ErrorLog();

    public static ErrorLog getInstance() {
        return instance;
    }

    public void log(Throwable t) {
        Log.w(TAG, t);
    }
}

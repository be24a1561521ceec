// Stand-in for SafeDK's Logger (com.safedk.android.utils, not served here): the lines the code
// logs through it go to android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "SafeDK";

    private Logger() {
    }

    /** Logs the message at debug level under the SafeDK tag. */
    public static int d(String message) {
        return Log.d(TAG, message);
    }
}

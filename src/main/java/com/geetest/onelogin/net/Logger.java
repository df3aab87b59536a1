package com.geetest.onelogin.net;

import android.util.Log;

/**
 * Trace of each step of the one-click-login flow.
 */
public class Logger {
    static final String TAG = "OneLogin";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}

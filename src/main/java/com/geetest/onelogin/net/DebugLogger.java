package com.geetest.onelogin.net;

import android.util.Log;

/**
 * Results and failures of the one-click-login flow.
 */
public class DebugLogger {

    public static void info(String message) {
        Log.i(Logger.TAG, message);
    }

    public static void error(String message) {
        Log.e(Logger.TAG, message);
    }
}

package com.pritatec.sdk;

import android.util.Log;

/**
 * Logs the messages that the native game sends to Java.
 */
public class Logger {
    static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}

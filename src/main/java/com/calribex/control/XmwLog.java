package com.calribex.control;

import android.util.Log;

/**
 * xmw SDK 日志
 */
public class XmwLog {

    private static final String TAG = "xmw";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

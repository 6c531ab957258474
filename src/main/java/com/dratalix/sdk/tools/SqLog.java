package com.dratalix.sdk.tools;

import android.util.Log;

public class SqLog {
    private static final String TAG = "SqSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

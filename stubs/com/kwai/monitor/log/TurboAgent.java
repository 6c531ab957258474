package com.kwai.monitor.log;

import android.util.Log;

/** Stand-in for Kuaishou's TurboAgent attribution SDK: logs what it is told, sends nothing. */
public class TurboAgent {

    public static void init(TurboConfig config) {
        record("init " + config);
    }

    public static void onAppActive() {
        record("appActive");
    }

    public static void onRegister() {
        record("register");
    }

    public static void onPay(double amount) {
        record("pay " + amount);
    }

    private static void record(String event) {
        Log.i("TurboAgent", event);
    }
}

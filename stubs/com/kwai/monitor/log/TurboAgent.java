package com.kwai.monitor.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Kuaishou's TurboAgent attribution SDK: keeps and logs what it is told, sends nothing. */
public class TurboAgent {

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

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

    /** What it was told, oldest first. */
    public static List<String> events() {
        return EVENTS;
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("TurboAgent", event);
    }
}

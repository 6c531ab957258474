package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for bytedance's AppLog (ocean-engine attribution): keeps and logs what it is told, sends nothing. */
public class AppLog {

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void init(Context context, InitConfig config) {
        record("init " + config);
    }

    public static void setEnableLog(boolean enable) {
        record("enableLog " + enable);
    }

    public static void setUserUniqueID(String id) {
        record("userUniqueID " + id);
    }

    /** What it was told, oldest first. */
    public static List<String> events() {
        return EVENTS;
    }

    static void record(String event) {
        EVENTS.add(event);
        Log.i("AppLog", event);
    }
}

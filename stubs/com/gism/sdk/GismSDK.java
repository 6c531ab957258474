package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.IGismEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for UC's Gism attribution SDK: keeps and logs what it is told, sends nothing. */
public class GismSDK {

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void debug() {
        record("debug");
    }

    public static void init(GismConfig config) {
        record("init " + config);
    }

    public static void onEvent(IGismEvent event) {
        record(event.toString());
    }

    public static void onLaunchApp() {
        record("launchApp");
    }

    public static void onExitApp() {
        record("exitApp");
    }

    /** What it was told, oldest first. */
    public static List<String> events() {
        return EVENTS;
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("GismSDK", event);
    }
}

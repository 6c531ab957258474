package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Tencent GDT's user-action SDK: keeps and logs what it is told, sends nothing. */
public class GDTAction {

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String actionType) {
        record(actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        record(actionType + " " + params);
    }

    /** What it was told, oldest first. */
    public static List<String> events() {
        return EVENTS;
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("GDTAction", event);
    }
}

package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for Tencent GDT's user-action SDK: logs what it is told, sends nothing. */
public class GDTAction {

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String actionType) {
        record(actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        record(actionType + " " + params);
    }

    private static void record(String event) {
        Log.i("GDTAction", event);
    }
}

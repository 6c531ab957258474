package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Baidu's user-action SDK: keeps and logs what it is told, sends nothing. */
public class BaiduAction {

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void init(Context context, long appId, String appKey) {
        record("init " + appId + " " + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        record("activateInterval " + days);
    }

    public static void setPrintLog(boolean printLog) {
        record("printLog " + printLog);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String type) {
        record(type);
    }

    public static void logAction(String type, JSONObject params) {
        record(type + " " + params);
    }

    /** What it was told, oldest first. */
    public static List<String> events() {
        return EVENTS;
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("BaiduAction", event);
    }
}

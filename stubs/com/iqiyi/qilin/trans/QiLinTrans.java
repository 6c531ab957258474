package com.iqiyi.qilin.trans;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for iQiyi's QiLin conversion SDK: keeps and logs what it is told, sends nothing. */
public class QiLinTrans {

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void setDebug(TransParam.LogLevel level, boolean enable, String tag) {
        record("debug " + level + " " + enable + " " + tag);
    }

    public static void init(Context context, String appId) {
        record("init " + appId);
    }

    public static void onResume() {
        record("resume");
    }

    public static void onDestroy() {
        record("destroy");
    }

    public static void uploadTrans(String eventType, JSONObject params) {
        record(eventType + " " + params);
    }

    /** What it was told, oldest first. */
    public static List<String> events() {
        return EVENTS;
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("QiLinTrans", event);
    }
}

package com.iqiyi.qilin.trans;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for iQiyi's QiLin conversion SDK: logs what it is told, sends nothing. */
public class QiLinTrans {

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

    private static void record(String event) {
        Log.i("QiLinTrans", event);
    }
}

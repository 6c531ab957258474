package com.dratalix.sdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

//平台参数：游戏在AndroidManifest.xml的<meta-data>中配置
public class SqConfig {
    private static final String SQ_APP_ID = "SQ_APP_ID";
    private static final String SQ_APP_KEY = "SQ_APP_KEY";
    private static final String SQ_SUB_SDK_VERSION = "SQ_SUB_SDK_VERSION";

    private Bundle metaData;

    public static SqConfig instance(Context context) {
        return new SqConfig(context);
    }

    private SqConfig(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            SqLog.d("读取meta-data失败：" + e.getMessage());
        }
    }

    private String get(String name) {
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? "" : value.toString();
    }

    public String getAppID() {
        return get(SQ_APP_ID);
    }

    public String getAppKey() {
        return get(SQ_APP_KEY);
    }

    public String getSubSdkVerion() {
        return get(SQ_SUB_SDK_VERSION);
    }
}

package com.rallabex.sdk.base.utils;

import android.provider.Settings;

/**
 * Description 设备信息
 */
public class DeviceUtils {

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}

/*
 * Thin wrapper over android.util.Log that tags every line with the SDK tag and can drop all output
 * through logDisabled. showSdkInfo prints the configuration constants between separator lines.
 */
package com.rallabex.sdk.base.utils;

import android.util.Log;

import com.rallabex.sdk.base.config.Constants;

/**
  * Description 自定义日志
*/
public class LogUtil {

    private static boolean logDisabled = false;
    private static String TAG = Constants.SDK_TAG;

    private LogUtil() {
    }

    public static void e(String msg) {
        if (logDisabled) {
            return;
        }
        // The tag is repeated inside the message, so a line reads "<tag> --> : msg".
        Log.e(TAG, Constants.SDK_TAG+" --> " + ": " + msg);
    }

    public static void i(String msg) {
        if (logDisabled) {
            return;
        }
        Log.i(TAG, Constants.SDK_TAG+" --> " + ": " + msg);
    }

    public static void showLine() {
        i("************************");
    }

    public static void showSdkInfo() {
        i("************************");
        i("TAG: "+Constants.SDK_TAG);
        i("VERSION: "+Constants.SDK_VERSION);
        i("REDBAGRELEASE: "+Constants.SDK_REDBAGE_RELEASE);
        i("URL: "+Constants.API_BASE);
        i("************************");
        i("CHANNEL_ID: "+Constants.SDK_CHANNEL_ID);
        // 渠道密钥不输出到日志
        i("CHANNEL_KEY: ******");
    }
}

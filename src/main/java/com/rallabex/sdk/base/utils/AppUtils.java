package com.rallabex.sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.rallabex.sdk.base.SdkApplication;

/**
 * Description 应用信息
 */
public class AppUtils {

    public static Context getContext() {
        return SdkApplication.getContext();
    }

    public static String getAppName() {
        Context context = getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static PackageInfo getPackageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("package info error: " + e.getMessage());
            return new PackageInfo();
        }
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return getContext().getPackageName().equals(process.processName);
            }
        }
        return false;
    }
}

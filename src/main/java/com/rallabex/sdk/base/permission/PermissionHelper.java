package com.rallabex.sdk.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Description 权限检查
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}

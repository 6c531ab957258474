package com.rallabex.sdk.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Description 权限检查
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

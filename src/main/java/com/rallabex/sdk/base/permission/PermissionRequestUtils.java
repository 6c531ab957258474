package com.rallabex.sdk.base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 动态申请权限
 */
public class PermissionRequestUtils {

    private static final int REQUEST_CODE = 0x101;

    private static PermissionRequestUtils instance;
    private PermissionCallBack callBack;

    public interface PermissionCallBack {
        void allowPermission();

        void refusePermission(List<String> refusePermission);
    }

    private PermissionRequestUtils() {
    }

    public static PermissionRequestUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionRequestUtils.class) {
                if (instance == null) {
                    instance = new PermissionRequestUtils();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission(Activity activity, String permission) {
        return PermissionHelper.hasPermission(activity, permission);
    }

    /**
     * 申请权限（空项忽略）
     */
    public void requestPermission(Activity activity, String[] permissions, PermissionCallBack callBack) {
        this.callBack = callBack;
        List<String> request = new ArrayList<>();
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) {
                request.add(permission);
            }
        }
        ActivityCompat.requestPermissions(activity, request.toArray(new String[0]), REQUEST_CODE);
    }

    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        List<String> refuse = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refuse.add(permissions[i]);
            }
        }
        PermissionCallBack result = callBack;
        callBack = null;
        if (refuse.isEmpty()) {
            result.allowPermission();
        } else {
            result.refusePermission(refuse);
        }
    }
}

/*
 * Checks for phone-state and storage permissions each time the activity resumes, asks only for
 * those missing, then starts SDK initialisation and closes itself. Initialisation proceeds whether
 * permissions are granted or refused, so the request never blocks it. The system's permission
 * result is handed to both the Baidu helper and the shared permission utility.
 */
package com.rallabex.sdk.ui.activity;

import android.Manifest;
import android.text.TextUtils;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.othersdk.BaiDuHelper;
import com.rallabex.sdk.base.permission.PermissionRequestUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.util.List;

/**
 * <p>功能描述：初始化Activity</p>
 */
public class WanInitActivity extends WanBaseActivity {

    @Override
    public String setLayoutName() {
        return null;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slot 0 holds phone state and slot 1 holds storage; a slot left null means that
        // permission is already granted. With phone state granted but storage not, the array is
        // {null, WRITE_EXTERNAL_STORAGE} and the request branch runs.
        String[] requestPermissions = new String[2];
        // 申请尚未授予的危险权限
        if (!PermissionRequestUtils.getInstance()
                .hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions[0] = Manifest.permission.READ_PHONE_STATE;
        }
        if (!PermissionRequestUtils.getInstance()
                .hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        // 权限均已授予，直接初始化
        if (TextUtils.isEmpty(requestPermissions[0]) && TextUtils.isEmpty(
                requestPermissions[1])) {
            startInit();
        } else {
            PermissionRequestUtils.getInstance()
                    .requestPermission(WanInitActivity.this, requestPermissions,
                            new PermissionRequestUtils.PermissionCallBack() {
                        @Override
                        public void allowPermission() {
                            startInit();
                        }

                        @Override
                        public void refusePermission(List<String> refusePermission) {
                            startInit();
                        }
                    });
        }
    }

    /**
     * Runs from either branch of onResume. It finishes the activity, so the activity serves only
     * as a host for the permission prompt.
     */
    private void startInit() {
        LogUtil.i("permission request finish");
        InitImpl.getInstance().initStart();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the same result to both consumers, so each can react to its own request code.
        BaiDuHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestUtils.getInstance().requestPermissionsResult(requestCode, permissions,
                grantResults);
    }
}

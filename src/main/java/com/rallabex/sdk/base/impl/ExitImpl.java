package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.othersdk.EventCountUtil;

/**
 * 退出游戏确认
 */
public class ExitImpl {

    private static ExitImpl instance;

    private ExitImpl() {
    }

    public static ExitImpl getInstance() {
        if (instance == null) {
            synchronized (ExitImpl.class) {
                if (instance == null) {
                    instance = new ExitImpl();
                }
            }
        }
        return instance;
    }

    public void exit(Activity activity, final ExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventCountUtil.exit();
                        callback.onExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}

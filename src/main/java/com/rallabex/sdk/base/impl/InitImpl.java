/*
 * Runs SDK initialization. init stores the activity, request params and callback, checks the
 * channel configuration and two runtime permissions, then either hands off to WanInitActivity or
 * calls initStart. initStart sends the init request and parses the response into initParam, which
 * other classes read through getInitParam. It then sets visitor mode and shows update and notice
 * dialogs before reporting through initSuccess or initError. initStart and initError use the
 * context and callback that init stores, so init has to run first.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.InitParam;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.othersdk.UCHelper;
import com.rallabex.sdk.base.permission.PermissionHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.activity.WanInitActivity;
import com.rallabex.sdk.ui.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * sdk 初始化
 * */
public class InitImpl {

    /**
     * Static, so cleanCache dropping the instance does not reset it.
     */
    private static boolean hasInit = false;//是否初始化

    private InitParam initParam;
    private static InitImpl instance;

    private Map<String,Object> params;

    private InitCallback initCallback;
    private Activity context;

    private InitImpl() {

    }

    /**
     * Lazily creates the singleton, and the second null check inside the lock keeps two threads
     * from both creating one.
     */
    public static InitImpl getInstance(){
        if(instance == null){
            synchronized (InitImpl.class){
                if(instance == null){
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }


    /**
     * 是否已经初始化了
     * @return true(已经初始化) false(未初始化)
     */
    public boolean isInit() {
        return instance != null && hasInit;
    }



    public InitParam getInitParam(){
        return initParam;
    }


    /**
     * 初始化操作
     *
     * @param initCallback 回调监听
     */
    public void init(Activity activity, Map<String,Object> params, InitCallback initCallback) {

        this.initCallback = initCallback;
        this.params = params;
        this.context = activity;


        final String channelId = Constants.SDK_CHANNEL_ID;
        final String channelKey = Constants.SDK_CHANNEL_KEY;
        LogUtil.i("channelId :"+channelId);
        // Only whether the key is empty is logged, never its value.
        LogUtil.i("channelKey :"+(TextUtils.isEmpty(channelKey) ? "empty" : "***"));

        // Both values must be non-empty, and the failure goes through initError, which needs the
        // initCallback assigned above.
        if(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelKey)){
            String errMsg = "meta-data parameter configuration error";
            initError(errMsg);
            return;
        }

        // 检查是否已经拥有权限
        ArrayList<String> permissions = new ArrayList<>();

        // 读取手机信息的权限
        if (!PermissionHelper.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            permissions.add("android.permission.READ_PHONE_STATE");
        }

        // 去写文件的权限
        if (!PermissionHelper.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        // If either permission is missing, WanInitActivity is started and this method returns
        // without calling initStart or reporting anything to initCallback.
        if (permissions.size() > 0) {

            LogUtil.i("no permission, activity");

            Intent intent = new Intent(context, WanInitActivity.class);
            context.startActivity(intent);
            return;
        }

        LogUtil.i("has permission..");
        // 埋点
        EventCountUtil.activityOnCreate(AppUtils.getContext());
        initStart();
    }



    public void initStart() {

        LogUtil.i("start init");

        UCHelper.onLaunchApp();
        // Uses the context stored by init, which is why initStart depends on init having run.
        HistoryAccountImpl.getInstance().getHistoryAccount(context);

        // 1.调用接口
        WanRequestHelper.init(context,params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                // Replaced by each init response and read by AntiAddictionImpl.isOpenAntiAddiction
                // through getInitParam.
                initParam = JsonUtils.jsonToClass(data, InitParam.class);

                // Visitor mode is on only when the flag equals the literal, and any other value
                // turns it off in VisitorImpl.
                Boolean isVisitorMode = initParam.getIs_visitor_mode().equals("abc");
                LogUtil.i("是否开启防沉迷：" + (JsonUtils.getStringValue(data, "is_anti")).equals("abc"));
                LogUtil.i("是否开启游客模式：" + isVisitorMode);
                LogUtil.i("是否强制阅读用户协议：" + (JsonUtils.getStringValue(data,"force_read")).equals("1"));

                VisitorImpl.getInstance().setOpenVisitorMode(isVisitorMode);

                // 版本更新是否弹出来
                int updateCode = initParam.getUpdate();
                // Traced values: update 2 makes both flags true (forced update), update 1 makes
                // only isUpdate true, and any other value, such as 0, means no update.
                boolean isMustUpdate = updateCode == 2;
                boolean isUpdate = updateCode == 1 || isMustUpdate;

                // 有更新版本就去更新
                if (isUpdate) {

                    LogUtil.i("has update version, show update.");

                    final String urlApk = initParam.update_url;
                    String updateContent = initParam.getUpdate_notice();

                    // In this branch initSuccess runs only from the update dialog's cancel
                    // listener, so init completes only after the user cancels the update prompt.
                    UpdateDialog updateDialog = new UpdateDialog(context, urlApk, updateContent, isMustUpdate);

                    updateDialog.setOnCancelClickListener(new UpdateDialog.OnCancelClickListener() {
                        @Override
                        public void cancelClick() {
                            initSuccess();
                        }
                    });

                    DialogManager.getInstance().showNoticeDialog(context, data);

                } else {
                    // With no update, the notice dialog is shown and success is reported at once,
                    // without waiting for the notice to close.
                    DialogManager.getInstance().showNoticeDialog(context, data);
                    initSuccess();
                }

            }

            @Override
            public void onHttpError(String msg) {

                initError(msg);

            }
        });
    }

    /**
     * 初始化失败回调
     * */
    public void initError(String msg) {
        LogUtil.i("init error: " + msg);
        // Cleared on failure, so a failed re-init after an earlier success makes isInit report
        // false.
        hasInit = false;
        initCallback.onError(msg);
    }

    /**
     * 初始化成功回调
     * */
    private void initSuccess() {
        LogUtil.i("init success");
        hasInit = true;
        initCallback.onSuccess();
    }

    /**
     * 回收资源
     */
    public void cleanCache(){
        // Drops the singleton, and the next getInstance builds a new one with null initParam,
        // callback and context, while the static hasInit keeps its value.
        instance = null;
    }


}

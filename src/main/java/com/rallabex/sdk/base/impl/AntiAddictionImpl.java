/*
 * Decides how anti-addiction rules apply to a logged-in user. isOpenAntiAddiction reads the init
 * response held by InitImpl. getUserAnitInfo requests the user's adult status and turns it into
 * enter-game and timer flags for an AntiCallback. updateUserStatus is the periodic status report
 * that can force the player out. getUserAnitInfo keeps the parsed response in antiParam, so
 * isNeedOpenAnti returns false until one such response has been stored.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;

import com.rallabex.sdk.base.bean.AntiParam;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;

/**
 * 防沉迷接口的获取
 * */
public class AntiAddictionImpl {

    /**
     * Set from each successful getUserAnitInfo response to whatever jsonToClass returns, so a null
     * parse result also clears an earlier value.
     */
    private AntiParam antiParam;

    /**
     * Holder idiom: the instance is built when AntiAddictionImplInner is first loaded on the first
     * getInstance call, and JVM class initialization makes that happen once.
     */
    public static AntiAddictionImpl getInstance(){
        return AntiAddictionImplInner.instance;
    }

    private static class AntiAddictionImplInner{
        private static AntiAddictionImpl instance = new AntiAddictionImpl();
    }

    // 判断是否开启防沉迷
    public boolean isOpenAntiAddiction() {
        // Before the init response has been parsed, initParam is null, so the switch counts as
        // off.
        if(InitImpl.getInstance().getInitParam() == null){
            return false;
        }

        return InitImpl.getInstance().getInitParam().getIs_anti().equals("abc");
    }

    /**
     * 获取防沉迷相关信息，进行处理
     * @param callback 登录回调
     * */
    public void getUserAnitInfo(Activity activity, final AntiCallback callback) {
        WanRequestHelper.isAdult(activity,new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                LogUtil.i("用户防沉迷相关信息" + data);

                // Stored in the field, not a local, because isNeedOpenAnti reads it after this
                // callback finishes.
                antiParam = JsonUtils.jsonToClass(data, AntiParam.class);

                if (antiParam == null) {
                    callback.onError("请求接口出错：防沉迷对象为空");
                    return;
                }

                boolean isEnterGame;                    // 是否可以进入游戏
                boolean isAntiTimer = false;            // 是否开启防沉迷定时上报
                String tipsOffline = antiParam.getTips_offline(); // 错误信息提示

                // Any is_adult value other than the literal counts as a minor. Traced outcomes: a
                // minor in a forbidden period gives (false, false, tips), a minor outside it gives
                // (true, true, tips), and an adult gives (true, false, tips).
                if(!antiParam.getIs_adult().equals("abc")) {          // 未成年

                    if (antiParam.getForbid_time().equals("abc")) {  // 禁止时间段不让登录

                        isEnterGame = false;

                        LogUtil.i("未成年人处于禁止时段禁止进入游戏");

                    } else {

                        isEnterGame = true;
                        isAntiTimer = true;

                        LogUtil.i("未成年人处于非禁止时段登录游戏");
                    }

                } else {                                        // 成年人可以进入游戏
                    isEnterGame = true;
                    LogUtil.i("成年人直接进入游戏");
                }

                // tipsOffline is passed in every case, and the caller shows it only when entry is
                // refused.
                callback.onSuccess(isEnterGame, isAntiTimer, tipsOffline);
            }

            @Override
            public void onHttpError(String msg) {
                callback.onError(msg);
            }
        });
    }

    public boolean isNeedOpenAnti(){
        if(antiParam == null){
            return false;
        }
        // True only when the switch is on and the last stored response marks the user as a minor.
        return isOpenAntiAddiction() && !antiParam.getIs_adult().equals("abc");
    }

    /**
     * 请求用户的状态更新
     * */
    public void updateUserStatus(Activity activity) {
        WanRequestHelper.updateUserStatus(activity,new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {

                // Parsed into a local, so periodic reports never replace antiParam or change
                // isNeedOpenAnti.
                AntiParam statusParam = JsonUtils.jsonToClass(data, AntiParam.class);

                if (statusParam == null) {
                    LogUtil.i("定时上报用户登录状态出错：防沉迷对象为空");
                    return;
                }

                // The timer is destroyed before the exit dialog is shown, so no further reports
                // are scheduled while the player is being forced out.
                if(statusParam.getForce_offline().equals("abc")){
                    TimerManager.getInstance().destroyTimer();
                    final String tips = statusParam.getTips_offline();
                    DialogManager.getInstance().showExitDialog(activity, tips);
                }
            }

            @Override
            public void onHttpError(String msg) {
                // Failures are only logged and the timer is left running.
                LogUtil.i("定时上报用户登录状态出错updateUserStatus"+msg);
            }
        });
    }




}

/*
 * Runs two periodic jobs through TimerUils for anti-addiction control: a play-time counter kept
 * per user in SpUtil storage, and a repeating report trigger. Timer callbacks do not invoke the
 * user callbacks directly; they post a message to a handler, which checks the counter and calls
 * EnjoyGameEndCallback or TimingReportCallback. Both start methods store their callback before
 * checking the switches, so the callback is kept even when they return early. destroyTimer stops
 * timer tasks through TimerUils.
 */
package com.rallabex.sdk.base.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.EnjoyGameEndCallback;
import com.rallabex.sdk.base.callback.TimerTaskCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.TimerUils;

/**
 * 定时器管理类
 */
public class TimerManager {

    /**
     * Counter value at or above which the play-time callback fires; each timer tick adds one.
     */
    public static final int MaxAliveTime = 60;

    private static TimerManager instance;

    private static final int FLAG_ENGOY_GAME_TIME = 0; //体验时长
    private static final int FLAG_UPDATE_USER_STATUS = 1; //上报用户行为

    /**
     * Prefix joined with the user id to give one stored counter per account.
     */
    private static final String SP_TIME_MINUTES_KEY = "time_minutes_"; //记录哪个账号体验了多少分钟

    /**
     * -1 means no stored count; shared by the read path and the timer tick.
     */
    private int timeMinutes = -1; //体验分钟数

    private EnjoyGameEndCallback enjoyGameEndCallback; //体验结束回执
    private TimingReportCallback timingReportCallback; //定时上报回执

    /**
     * Built with the Handler(Callback) constructor, so it uses the looper of the thread that first
     * creates this manager, and messages are handled there rather than on the timer's thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_ENGOY_GAME_TIME:
                    // Fires on every tick once the limit is reached, not just the first: a stored
                    // 59 becomes 60 on the next tick and triggers, and 61 triggers again.
                    if (timeMinutes >= MaxAliveTime) {
                        //需要实名认证
                        if (enjoyGameEndCallback != null) {
                            enjoyGameEndCallback.enjoyGameEndCallback();
                        }
                    }
                    break;
                case FLAG_UPDATE_USER_STATUS:
                    if (timingReportCallback != null) {
                        timingReportCallback.timingReportCallback();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the handler's own handleMessage run as well, which does nothing
            // in a plain Handler.
            return false;
        }
    });

    public static TimerManager getInstance() {
        if (instance == null) {
            synchronized (TimerManager.class) {
                if (instance == null) {
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }

    private TimerManager() {
    }

    //获取体验时间
    public int getTimeMinutes(String uid) {
        // Falls back to -1 when the key is absent; a stored 0 or negative count is also turned
        // into -1, so the next tick counts from 0.
        int time = (Integer) SpUtil.get(SP_TIME_MINUTES_KEY + uid, -1);
        if (time > 0) {
            timeMinutes = time;
        } else {
            timeMinutes = -1;
        }
        return timeMinutes;
    }

    //设置体验时间
    public void setTimeMinutes(int timeMinutes, String uid) {
        SpUtil.put(SP_TIME_MINUTES_KEY + uid, timeMinutes);
    }

    /**
     * 防沉迷体验时长
     *
     * @param activity
     */
    public void startAntiTimer(final Activity activity, final String uid, EnjoyGameEndCallback callback) {
        enjoyGameEndCallback = callback;
        if (!AntiAddictionImpl.getInstance().isOpenAntiAddiction()) {
            return;
        }

        // Counting starts only for a logged-in user with a non-empty uid; the counter is loaded
        // from storage so play time carries over between sessions for that account.
        if (LoginImpl.getInstance().isLogin() && !TextUtils.isEmpty(uid)) {
            timeMinutes = getTimeMinutes(uid);
        } else {
            return;
        }
        LogUtil.i("账号可体验一小时");
        TimerUils.getInstance().startTimerTask(1, new TimerTaskCallback() {
            @Override
            public void delayTimeCallback() {
                // Saved after each increment so the count persists even if the timer stops before
                // reaching the limit.
                timeMinutes++;
                setTimeMinutes(timeMinutes, uid);
                LogUtil.i("体验游戏开始计时" + timeMinutes + "分钟");
                handler.sendEmptyMessage(FLAG_ENGOY_GAME_TIME);
            }
        });
    }

    /**
     * 未成年用户行为上报
     *
     * @param callback
     */
    public void startTimingReport(TimingReportCallback callback) {
        timingReportCallback = callback;
        //防沉迷接口开关
        if (!AntiAddictionImpl.getInstance().isNeedOpenAnti()) {
            return;
        }
        if (TextUtils.isEmpty(LoginImpl.getInstance().getUserInfoToken())) {
            return;
        }
        if ("1".equals(LoginImpl.getInstance().getUserInfo().getVisitor_account())) {
            return;
        }
        // The interval arrives as a string from the init parameters; Integer.parseInt throws
        // NumberFormatException if it is not a plain integer, and the timer is then not started.
        String uploadIntervalTime = InitImpl.getInstance().getInitParam().getUpload_interval_time();
        LogUtil.i("未成年用户在线时长上报");
        TimerUils.getInstance().startTimerTask(Integer.parseInt(uploadIntervalTime), new TimerTaskCallback() {
            @Override
            public void delayTimeCallback() {
                handler.sendEmptyMessage(FLAG_UPDATE_USER_STATUS);
            }
        });
    }

    public void destroyTimer() {
        TimerUils.getInstance().destroyTimerTask();
    }
}

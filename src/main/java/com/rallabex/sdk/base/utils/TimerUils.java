/*
 * Runs a callback on one background thread, at once and then every given number of minutes; the
 * shared instance holds the executor and task, which destroyTimerTask cancels and clears so a
 * later start builds a new executor.
 */
package com.rallabex.sdk.base.utils;

import com.rallabex.sdk.base.callback.TimerTaskCallback;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
  * Description 定时器倒计时
*/
public class TimerUils {
    // 启动定时器
    private ScheduledExecutorService fqTimer;
    private ScheduledFuture future;
    private int timeMinutes = -1;
    private static TimerUils instance = null;
    // sp缓存时长key
    private static final String SP_TIME_MINUTES_KEY = "time_minutes_";

    private TimerUils() {

    }

    /**
     * Double-checked locking creates the instance only once, even when it is first called from
     * several threads.
     */
    public static TimerUils getInstance() {
        if (instance == null) {
            synchronized (TimerUils.class) {
                if (instance == null) {
                    instance = new TimerUils();
                }
            }
        }
        return instance;
    }

    /**
     * Minutes become seconds for the gap between runs: delayTime 5 waits 300 s after each run
     * ends, and a delayTime of 0 or less makes the executor reject the schedule.
     */
    public void startTimerTask(final int delayTime, final TimerTaskCallback callback) {

        if (fqTimer == null) {
            fqTimer = new ScheduledThreadPoolExecutor(1);
        }

        // 立即执行，之后每隔 delayTime 分钟执行一次
        future = fqTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                callback.delayTimeCallback();
            }
        }, 0, delayTime * 60, TimeUnit.SECONDS);
    }


    public void destroyTimerTask() {
        if (future != null) {
            LogUtil.i("取消定时器倒计时");
            // Passing true interrupts a callback that is running now.
            future.cancel(true);
        }
        if (fqTimer != null) {
            LogUtil.i("清除定时器倒计时");
            fqTimer.shutdownNow();
            fqTimer = null;
        }
    }

}

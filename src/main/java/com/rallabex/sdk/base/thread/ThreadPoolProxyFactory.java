package com.rallabex.sdk.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description 线程池
 */
public class ThreadPoolProxyFactory {

    private static ExecutorService normalThreadPoolProxy;

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = Executors.newFixedThreadPool(5);
        }
        return normalThreadPoolProxy;
    }
}

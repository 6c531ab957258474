/*
 * A lazily created singleton subclass of SdkManager whose init forwards to the base init with no
 * parameter map. Games call getInstance and then use the inherited login, pay and lifecycle
 * methods on that one shared instance.
 */
package com.rallabex.inmome;

import android.app.Activity;

import com.rallabex.sdk.base.SdkManager;
import com.rallabex.sdk.base.callback.InitCallback;

/**
 * openSdk代码入口
 */
public class MmGame extends SdkManager {

    private static MmGame instance;

    private MmGame() {
    }

    public static MmGame getInstance() {
        if (instance == null) {
            synchronized (MmGame.class) {
                if (instance == null) {
                    instance = new MmGame();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context      需要是Activity上下文
     * @param initCallback 初始化回调，不可为null
     */
    public void init(final Activity context, final InitCallback initCallback) {
        super.init(context, null, initCallback);
    }
}

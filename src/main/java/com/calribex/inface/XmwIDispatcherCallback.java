package com.calribex.inface;

/**
 * xmw SDK 回调给游戏的结果：statusCode 0 成功，99 取消或失败，1 切换账号
 */
public interface XmwIDispatcherCallback {

    void onFinished(int statusCode, String message);
}

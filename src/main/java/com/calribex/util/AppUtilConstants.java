package com.calribex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开其它应用
 */
public class AppUtilConstants {

    /** 打开与客服 QQ 的会话 */
    public static void QQ(Context context, String qq) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (ActivityNotFoundException e) {
            Tools.toast(context, "请先安装QQ");
        }
    }
}

/*
 * Application base that restores stored state early and starts SDK helpers when the process
 * launches. attachBaseContext reads a flag and a file name from the "wan_game_info" preferences
 * and hands the name to HotFix.fixDexFile. onCreate then stores the application as the static
 * context and starts logging, event counting and MdidHelper. On first install it also looks up old
 * accounts under a preferences name chosen by the SDK tag.
 */
package com.rallabex.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.fix.HotFix;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.othersdk.MdidHelper;
import com.rallabex.sdk.base.utils.FindHistoryAccountUtils;
import com.rallabex.sdk.base.utils.LogUtil;

public class SdkApplication extends Application {

    //上下文
    private static Context context;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // This runs before onCreate, so it must use the base context passed in, because the static
        // context is still unset here.
        SharedPreferences infoPreferences = base.getSharedPreferences("wan_game_info", MODE_PRIVATE);
        boolean isFix = infoPreferences.getBoolean("wan_fix_status", false);
        String tinkerFileName = infoPreferences.getString("wan_fix_file_name", "");
        // Both a true flag and a non-empty name are needed. Missing keys default to false and "",
        // which skips the call.
        if (isFix && !TextUtils.isEmpty(tinkerFileName)) {
            HotFix.fixDexFile(base, tinkerFileName);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before getOldAccountList runs, because that method passes the static context
        // on.
        context = this;
        LogUtil.showSdkInfo();
        EventCountUtil.applicationOnCreate(this);
        MdidHelper.init(this);
        getOldAccountList();
    }

    private void getOldAccountList() {
        // 首次安装时，按渠道找回历史账号
        if (FindHistoryAccountUtils.isFristInstallApp()) {
            // Three tags share "fqgame_sdk_info". A tag that matches no case looks up nothing.
            switch (Constants.SDK_TAG) {
                case "mmSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "fqgame_sdk_info");
                    break;
                case "drataLix":
                    FindHistoryAccountUtils.getOldAccountList(context, "itogame_sdk_info");
                    break;
                case "wdSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "fqgame_sdk_info");
                    break;
                case "xdSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "xdsdk_info");
                    break;
                case "igwSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "iguowan_sdk_info");
                    break;
                case "fqSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "fqgame_sdk_info");
                    break;
            }
        }
    }
}

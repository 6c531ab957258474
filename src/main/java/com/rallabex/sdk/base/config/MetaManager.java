package com.rallabex.sdk.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

/**
 * 读取游戏清单文件中的meta-data参数
 */
public class MetaManager {

    private static MetaManager instance;

    private MetaManager() {
    }

    public static MetaManager instance() {
        if (instance == null) {
            synchronized (MetaManager.class) {
                if (instance == null) {
                    instance = new MetaManager();
                }
            }
        }
        return instance;
    }

    String getValue(String key) {
        Context context = AppUtils.getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("meta-data " + key + " error: " + e.getMessage());
            return "";
        }
    }

    public String getChannelKey() {
        return getValue("wan_channel_key");
    }

    public String getSdkType() {
        return getValue("wan_sdk_type");
    }

    public String getSdkVersion() {
        return getValue("wan_sdk_version");
    }

    public String getJrttAppId() {
        return getValue("wan_jrtt_app_id");
    }

    public String getBaiDuAppId() {
        return getValue("wan_baidu_app_id");
    }

    public String getBaiDuAppKey() {
        return getValue("wan_baidu_app_key");
    }

    public String getQiyAppId() {
        return getValue("wan_qiy_app_id");
    }

    public String getUcAppId() {
        return getValue("wan_uc_app_id");
    }

    public String getUcAppName() {
        return getValue("wan_uc_app_name");
    }

    public String getGdtAppId() {
        return getValue("wan_gdt_app_id");
    }

    public String getGdtAppKey() {
        return getValue("wan_gdt_app_key");
    }

    public String getKsAppId() {
        return getValue("wan_ks_app_id");
    }

    public String getKsAppName() {
        return getValue("wan_ks_app_name");
    }
}

package com.rallabex.sdk.base.config;

import com.rallabex.sdk.base.BuildConfig;

/**
 * SDK常量，渠道参数来自游戏清单文件的meta-data
 */
public class Constants {

    public static final String SDK_TAG = "mmSdk";

    public static final String SDK_VERSION = BuildConfig.VERSION_NAME;

    public static final String API_BASE = "https://api.rallabex.example";

    public static final boolean SDK_IS_DEBUG = BuildConfig.DEBUG;

    //红包版本
    public static boolean SDK_REDBAGE_RELEASE = Boolean.parseBoolean(MetaManager.instance().getValue("wan_redbag_release"));

    //渠道标识
    public static String SDK_CHANNEL_ID = MetaManager.instance().getValue("wan_channel_id");

    //渠道密钥
    public static String SDK_CHANNEL_KEY = MetaManager.instance().getChannelKey();
}

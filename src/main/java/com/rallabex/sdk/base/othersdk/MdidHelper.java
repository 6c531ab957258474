/*
 * Gets the device OAID through the mdid SDK and caches it in the private SharedPreferences file
 * sdk_info. init first loads any stored value into the static OAID and then starts the SDK. Its
 * callback keeps a stored value, or else takes the supplier's OAID and writes it back. getOaid
 * returns the static field as it is at call time: null before init, the stored or empty string
 * after it, and the supplier's value only once the callback has filled it.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MdidHelper {
    public static final String STR_OAID = "oaid";
    private static final String SP_NAME = "sdk_info";
    private static final String TAG = "MdidHelper";
    private static SharedPreferences sharedPreferences;
    private static String OAID;

    public static String getOaid() {
        setLog("getOaid--->: " + OAID);
        return OAID;
    }

    public static void init(final Application application) {
        try {
            //初始化SharedPreferences
            sharedPreferences = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            //获取本地SP存储的OAID
            OAID = sharedPreferences.getString(STR_OAID, "");
            setLog("mdid 初始化");
            //初始化开放设备标识
            JLibrary.InitEntry(application);
            MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    //建议首先判断 本地是否有OAID（SP存储的）
                    if (!TextUtils.isEmpty(OAID)) {
                        setLog("odid已存在：" + OAID);
                        return;
                    }
                    //如果没有存储的则从原来方法获取
                    setLog("获取odid");
                    if (idSupplier == null) {
                        setLog("获取odid失败，idSupplier为空");
                        return;
                    }
                    // Whatever getOAID returns is kept and persisted without a check. Later
                    // launches then take the stored value and never ask the supplier again.
                    OAID = idSupplier.getOAID();
                    //初始化成功后保存OAID到本地
                    setOaidSp(OAID);
                    setLog(isSupport + " ,OAID--->: " + OAID);
                }
            });


        } catch (Throwable e) {
            // Any throwable from the preference reads or the SDK setup is logged and swallowed, so
            // init never fails its caller. OAID keeps whatever was loaded before the failure.
            setLog("mdid error: " + e.getMessage());
        }
    }

    ///保存OAID到SP
    private static void setOaidSp(String oaid) {
        if (sharedPreferences == null) return;
        // commit writes synchronously on the calling thread, unlike apply. Its boolean result is
        // ignored.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STR_OAID, oaid);
        editor.commit();
    }

    private static void setLog(String msg) {
        Log.i(TAG, msg);
    }
}

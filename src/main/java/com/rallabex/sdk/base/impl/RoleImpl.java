/*
 * Handles the game's role events: creating a role, entering a server and levelling up. upload
 * sends each one to the server endpoints that match its type and the red-bag release flag. Every
 * call, whatever its type, then passes the role to EventCountUtil. It also keeps the role's JSON
 * map in memory and in SpUtil, where getRoleInfo can read it. The uploads run in the background,
 * and their results are only logged.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;

import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.Map;

public class RoleImpl {

    private static RoleImpl instance;

    /**
     * upload matches these values with equals, so the match is exact and case-sensitive.
     */
    public static String TYPE_ROLE_CREATE = "create";
    public static String TYPE_ROLE_ENTER = "enterSever";
    public static String TYPE_ROLE_LEVEL_UP = "levelUp";

    private Map<String, Object> roleInfo;

    private RoleImpl() {
    }

    public static RoleImpl getInstance() {
        if (instance == null) {
            synchronized (RoleImpl.class) {
                if (instance == null) {
                    instance = new RoleImpl();
                }
            }
        }
        return instance;
    }

    public void upload(Activity context, String type, RoleInfo roleInfo) {

        LogUtil.i(type);
        LogUtil.i(roleInfo.toString());

        // A null type fails here. The enter-server upload happens in both release modes.
        if (type.equals(TYPE_ROLE_ENTER)) {
            uploadRoleEnterGame(context, roleInfo);
        }

        if (Constants.SDK_REDBAGE_RELEASE) {
            //创建角色时等级固定为1，创建和升级都上报
            if (type.equals(RoleImpl.TYPE_ROLE_CREATE)) {
                roleInfo.setRoleLevel("1");
            }
            // Example: with the flag on, levelUp uploads the role info; with it off, levelUp skips
            // it and only create uploads.
            if (type.equals(RoleImpl.TYPE_ROLE_CREATE) || type.equals(RoleImpl.TYPE_ROLE_LEVEL_UP)) {
                uploadroleInfo(context, type, roleInfo);
            }
        } else {
            if (type.equals(RoleImpl.TYPE_ROLE_CREATE)) {
                uploadroleInfo(context, type, roleInfo);
            }
        }

        // Unrecognised type strings still reach the analytics and caching steps.
        EventCountUtil.setRoleInfo(type, roleInfo);
        this.roleInfo = roleInfo.getJson();
        SpUtil.setRoleInfo(JsonUtils.mapToJsonString(roleInfo.getJson()));
    }


    //上报角色信息
    private void uploadroleInfo(Activity activity, String type, RoleInfo roleInfo) {
        WanRequestHelper.uploadRoleInfo(activity, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("role info up success!");
            }

            @Override
            public void onHttpError(String data) {
                LogUtil.i("role info up error：" + data);
            }
        });
    }


    //进入游戏时上报角色信息
    private void uploadRoleEnterGame(Activity activity, RoleInfo roleInfo) {
        WanRequestHelper.uploadRoleEnterGame(activity, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("role info enter game success!");
            }

            @Override
            public void onHttpError(String data) {
                LogUtil.i("role info  enter game error：" + data);

            }
        });
    }

    /**
     * Returns the map from the latest upload, or null if upload has not been called yet.
     */
    public Map<String, Object> getRoleInfo() {
        return roleInfo;
    }
}

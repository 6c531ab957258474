/*
 * Imports account names and passwords saved by an older client into the SDK's history store
 * through HistoryAccountImpl. The old data sits under "userlist" in a SharedPreferences file named
 * by the caller, as Base64 text of a Java-serialized list of maps. A boolean under TAG defaults to
 * true and is set to false by getOldAccountList. As a result, isFristInstallApp reports true only
 * until the first import attempt.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.rallabex.sdk.base.impl.HistoryAccountImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
  * Description 找回老账号
*/
public class FindHistoryAccountUtils {
    // 是否为第一次安装
    private static final String TAG = "wan_find_history_account";

    /**
     * 是否为第一次安装应用
     *
     * @return
     */
    public static boolean isFristInstallApp() {
        return (boolean) SpUtil.get(TAG, true);
    }

    /**
     * 通过历史的账号来匹配本地的历史账号
     */
    public static void getOldAccountList(Context context, String historyDataName) {
        //做个缓存表示为已经看过这个方法
        SpUtil.put(TAG, false);
        SharedPreferences sp = context.getSharedPreferences(historyDataName, Context.MODE_PRIVATE);
        String userListString = sp.getString("userlist", null);
        // With no stored list, nothing is imported.
        if (userListString != null) {
            List<HashMap<String, String>> mData = stringToAccountList(userListString);
            for (int i = 0; i < mData.size(); i++) {
                String username = mData.get(i).get("username");
                // Each entry's "username" and "userpass" values are passed on with "0" as the
                // third argument.
                String password = mData.get(i).get("userpass");
                //把读取出来的这些老账号密码保存在sp，做统一的管理
                HistoryAccountImpl.getInstance().addNewAccount(username, password, "0");
            }
        }
    }

    /**
     * 对文件流解析的具体的实现
     *
     * @param accountListString
     * @return
     */
    private static List<HashMap<String, String>> stringToAccountList(String accountListString) {
        // Base64 text is decoded to bytes, and ObjectInputStream rebuilds the list from them. A
        // stream, I/O or class-loading failure is printed and the empty list is returned, so the
        // caller's loop does nothing.
        byte[] listBytes = Base64.decode(accountListString.getBytes(),
                Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                listBytes);
        List<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            accountList = (List<HashMap<String, String>>) objectInputStream
                    .readObject();
            objectInputStream.close();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return accountList;
    }
}

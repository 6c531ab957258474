/*
 * Keeps a most-recent-first history of login names and phone numbers in SpUtil storage, each list
 * kept as a JSON array string under the key "account" or "phone". Each name's password is stored
 * under the name itself, and its account-type flag under ACCOUNT_TYPE_VISITOR plus the name.
 * getHistoryAccount fills storage from a server request only when both lists are absent.
 * addAccount puts a name at the head and rewrites the list, while getAccountPwd and
 * clearTopAccount read or drop that head entry.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取历史账号信息
 */
public class HistoryAccountImpl {

    public static String TYPE_ACCOUNT = "account";
    public static String TYPE_PHONE = "phone";
    public static String ACCOUNT_TYPE_VISITOR = "account_type_visitor";

    private static HistoryAccountImpl historyAccount;

    /**
     * Creates the single instance lazily, checking null again inside the lock so that two racing
     * callers build only one; the lock is on the LoginImpl class.
     */
    public static HistoryAccountImpl getInstance () {
        if (historyAccount == null) {
            synchronized (LoginImpl.class) {
                if (historyAccount == null) {
                    historyAccount = new HistoryAccountImpl();
                }
            }
        }
        return historyAccount;
    }


    /**
     * 获取历史账号信息
     */
    public void getHistoryAccount(Activity context) {

        LogUtil.showLine();
        LogUtil.i("get account list");

        // An empty stored string also counts as absent, because getHisToryAccount returns null for
        // it.
        if (getAccountList() == null && getPhoneList() == null) {
            LogUtil.i("no account , request account list!");
            WanRequestHelper.getHistoryAccount(context,new HttpCallback() {
                @Override
                public void onHttpSuccess(String data) {

                    LogUtil.i("request account list success ,save! ");
                    String phoneList = JsonUtils.getStringValue(data,"phones_list");
                    // The phone list is stored as the raw server string, with no per-entry
                    // password or type flag.
                    saveHistoryData(TYPE_PHONE, phoneList);
                    String accountStr = JsonUtils.getStringValue(data,"accounts_list");
                    String visitorList = JsonUtils.getStringValue(data,"visitor_list");
                    // Each add goes to the head, so accounts [a, b] then visitors [v] end up as
                    // [v, b, a]; accounts get flag "0" and visitors "1".
                    saveHistoryAccount(JsonUtils.jsonArrayToStringList(accountStr),"0");
                    saveHistoryAccount(JsonUtils.jsonArrayToStringList(visitorList),"1");
                }

                @Override
                public void onHttpError(String msg) {
                    LogUtil.i("request account list error: "+msg );
                }
            });
        } else {

            LogUtil.i("has account, return");
        }
    }

    private void saveHistoryAccount(List<String> accountList, String accountType) {
        if (accountList != null && accountList.size() > 0) {
            for (String account : accountList) {
                // Reuses a password already stored under the name; "" means none, and addAccount
                // then leaves the password key untouched.
                String pwd = (String) SpUtil.get(account, "");
                addNewAccount(account, pwd,accountType);
            }
        }
    }

    public List<String> getAccountList() {
        return getHisToryAccount(TYPE_ACCOUNT);
    }

    public List<String> getPhoneList() {
        return getHisToryAccount(TYPE_PHONE);
    }

    /**
     * 新增历史账号
     */
    public void addNewAccount(String name, String pwd,String accountType) {
        addAccount(TYPE_ACCOUNT, name, pwd,accountType);
    }

    /**
     * 新增历史手机
     */
    public void addNewPhone(String phone, String pwd,String accountType) {
        addAccount(TYPE_PHONE, phone, pwd,accountType);
    }

    private void addAccount(String type, String name, String pwd,String accountType) {
        if (TextUtils.isEmpty(name)) {
            LogUtil.e("add new account fail, name is empty:" + name);
            return;
        }
        // Trimming runs after the emptiness check, so a whitespace-only name gets through and is
        // stored as "".
        name = name.trim();
        List<String> accountNameList = new ArrayList<>();
        accountNameList.add(0, name);
        // An empty password never overwrites one saved earlier, but the type flag below is always
        // rewritten.
        if (!TextUtils.isEmpty(pwd)) {
            SpUtil.put(name, pwd);
        }
        SpUtil.put(ACCOUNT_TYPE_VISITOR + name,accountType);

        List<String> oldAccountList;
        if (TYPE_ACCOUNT.equals(type)) {
            oldAccountList = getAccountList();
        } else {
            oldAccountList = getPhoneList();
        }

        // Removing the old copy before appending keeps each name once: old [b, a] plus a gives [a,
        // b].
        if (oldAccountList != null) {
            if (oldAccountList.contains(name)) {
                oldAccountList.remove(name);
            }
            accountNameList.addAll(oldAccountList);
        }
        String newAccount = JsonUtils.stringListToJsonString(accountNameList);
        saveHistoryData(type, newAccount);
    }

    // type  区分是历史账号还是历史手机
    private List<String> getHisToryAccount(String type) {

        String accountJson =(String) SpUtil.get(type, "");

        if(TextUtils.isEmpty(accountJson)) {
            return null;
        }
        return JsonUtils.jsonArrayToStringList(accountJson);
    }

    /**
     * 保存账号信息
     */
    public void saveHistoryData(String type, String accountList) {
        // An empty type is ignored, while any accountList value, empty included, is written as
        // given.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        SpUtil.put(type, accountList);
    }

    /**
     * 获取账号密码
     */
    public String getAccountPwd () {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();

        if(accountList == null || accountList.size() == 0) {
            return "";
        }

        // 获取最新的账号的密码
        return (String) SpUtil.get(accountList.get(0), "");

    }

    /**
     * 清除首部账号
     * */
    public void clearTopAccount() {
        List<String> accountList = getAccountList();
        if (accountList != null && accountList.size() > 0) {
            // Only the name leaves the list; its password and type flag stay in storage.
            accountList.remove(0);
            String newAccount = JsonUtils.stringListToJsonString(accountList);
            saveHistoryData(TYPE_ACCOUNT, newAccount);
        }
    }




}

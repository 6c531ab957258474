package com.rallabex.sdk.base.utils;

import android.text.TextUtils;

/**
 * Description 输入校验
 */
public class DataCheckUtils {

    //3-18位字母数字的用户名
    public static boolean isUserName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("[A-Za-z0-9]{3,18}");
    }

    //6-20位字母数字的密码
    public static boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("[A-Za-z0-9]{6,20}");
    }

    //11位手机号码
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("1[3-9][0-9]{9}");
    }

    //6位验证码
    public static boolean isPhoneCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches("[0-9]{6}");
    }

    //中文姓名
    public static boolean isName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("[\\u4e00-\\u9fa5·]{2,15}");
    }

    //18位身份证号码，校验末位校验码
    public static boolean isId(String id) {
        if (TextUtils.isEmpty(id) || !id.matches("[1-9][0-9]{16}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

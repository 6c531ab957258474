package com.rallabex.sdk.base.utils;

import android.util.Base64;

import com.rallabex.sdk.base.config.Constants;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Description 密码加密与请求签名，密钥为渠道密钥
 */
public class DesTool {

    /**
     * DES加密（密钥取渠道密钥），Base64输出
     */
    public static String encrypt(String text) {
        try {
            DESKeySpec keySpec = new DESKeySpec(String.format("%-8s", Constants.SDK_CHANNEL_KEY).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("encrypt error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 签名：md5(请求数据 + 渠道密钥)
     */
    public static String getSign(String data) {
        return md5(data + Constants.SDK_CHANNEL_KEY);
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("md5 error: " + e.getMessage());
            return "";
        }
    }
}

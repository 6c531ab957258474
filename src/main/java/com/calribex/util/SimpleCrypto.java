package com.calribex.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 旧版 SDK 保存密码用的 3DES（ECB）
 */
public class SimpleCrypto {

    private static final byte[] KEY = "xmwsdk_yxq_xmw_info_3des".getBytes();

    public static byte[] ees3DecodeECB(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
        return cipher.doFinal(data);
    }
}

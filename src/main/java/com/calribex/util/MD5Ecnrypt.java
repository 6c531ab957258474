package com.calribex.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Ecnrypt {

    /** @return 小写十六进制的 MD5 */
    public static String EncodeMD5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

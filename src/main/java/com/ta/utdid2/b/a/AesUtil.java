/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a 128-bit key
 * derived from a seed string, and carries the ciphertext as uppercase hex. encrypt and decrypt
 * derive the key the same way and build the same block-sized IV. That lets text encrypted with a
 * seed be decrypted with that seed.
 */
package com.ta.utdid2.b.a;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 */
public final class AesUtil {

	/**
	 * 加密
	 */
    public static String encrypt(final String seed, final String clearText) {
        // Stays null if any step throws, so the method then returns null rather than hex.
        byte[] result = null;

        try {
            // getBytes uses the platform default charset for the seed and the text. decrypt does
            // the same, so a round trip relies on that charset matching.
            byte[] rawKey = generateKey(seed.getBytes());
            byte[] rawText = clearText.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV array is one cipher block long, 16 bytes for AES. decrypt builds an identical
            // one.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));

            result = cipher.doFinal(rawText);
        } catch (Exception e) {
            e.printStackTrace(); // 获取发生异常的信息
        }

        if (null != result) {
            return toHex(result);
        }

        return null;
    }

	/**
	 * 解密
	 */
    public static String decrypt(String seed, String encrypted) {
        try {
            byte[] rawKey = generateKey(seed.getBytes());
            // Each pair of hex digits becomes one byte. For example, "FF" parses to 255, and
            // byteValue turns that into -1. An odd trailing digit is dropped.
            byte[] enc = new byte[encrypted.length() / 2];
            for (int i = 0; i < enc.length; i++) {
                enc[i] = Integer.valueOf(encrypted.substring(i * 2, i * 2 + 2), 16).byteValue();
            }

            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));

            return new String(cipher.doFinal(enc));
        } catch (Exception e) {
            // Any exception, such as from malformed hex or failed padding, yields null.
            return null;
        }
    }

    private static byte[] generateKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        // Seeding SHA1PRNG before it produces any output makes it deterministic, so the same seed
        // gives the same 128-bit key on each call.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        sr.setSeed(seed);
        kgen.init(128, sr);

        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Shifting then masking takes the high nibble. For example, byte -1 (0xFF) gives 15
            // for both nibbles and appends "FF".
            int hex = (buf[i] >> 4) & 0x0F;
            result.append(HEX_DIGITS[hex]);
            hex = buf[i] & 0x0F;
            result.append(HEX_DIGITS[hex]);
        }
        return result.toString();
    }
}

/*
 * Computes message digests with java.security.MessageDigest and returns them as lowercase hex, two
 * characters per byte. encode accepts any algorithm name, and encodeByMD5 fixes the algorithm to
 * MD5. An unknown algorithm, or a null input to encodeByMD5, surfaces as a RuntimeException.
 */
package com.zg.sdk.utils;

import java.security.MessageDigest;

/**
 * 编码工具类
 *
 */
public class ZgEncoderUtil {

    /**
     * 字符串编码
     */
    public static String encode(String type, String value) {
        // Null input passes through as null instead of throwing.
        if (value == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            // getBytes uses the platform default charset, so digests of non-ASCII text depend on
            // it.
            messageDigest.update(value.getBytes());
            return bytesToHexString(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 字节数组转十六进制字符串
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking keeps values in 0..255, so negative bytes are not sign-extended: byte -1
            // becomes 255, giving "ff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero, for example 10 gives "a" and is written as
            // "0a".
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * MD5编码 32位长度，不够补0
     */
    public static String encodeByMD5(String str) {
        try {
            // 创建具有指定算法名称的信息摘要
            byte[] bytes = str.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
            md5.update(bytes);
            // MD5 yields 16 bytes, so the result is always 32 hex characters.
            byte[] digest = md5.digest();// 计算出16个长度的字节数组出来
            // 将得到的字节转成16进制数
            return bytesToHexString(digest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

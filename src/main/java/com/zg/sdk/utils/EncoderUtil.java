/*
 * Hashes strings with a named MessageDigest algorithm and writes the digest as lowercase hex, two
 * characters per byte. Both entry points hash the string's platform-default bytes and wrap any
 * failure, such as an unknown algorithm name, in a RuntimeException.
 */
package com.zg.sdk.utils;

import java.security.MessageDigest;

public class EncoderUtil {

    public static String encode(String algorithm, String str) {
        // Null input gives null here, whereas encodeByMD5 wraps the resulting NullPointerException
        // in a RuntimeException.
        if (str == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(str.getBytes());
            return bytesToHexString(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encodeByMD5(String str) {
        try {
            byte[] strByte = str.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(strByte);
            return bytesToHexString(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src != null && src.length > 0) {
            for (int i = 0; i < src.length; i++) {
                // Masking gives 0..255 so negative bytes print correctly: byte -1 becomes 255 and
                // "ff", and 10 becomes "a", padded to "0a".
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
        return null;
    }
}

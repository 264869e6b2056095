/*
 * Computes MD5 hex digests of strings.
 */
package com.zg.fusion.http.util.encode;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Provider {
    /**
     * The MD5 of the string's bytes as 32 lowercase hex digits.
     */
    public static String md5string(String str) {
        try {
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // where that charset differs.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            // Signum 1 reads the digest as a positive number, and %032x pads leading zeros so the
            // result is always 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Checked exceptions are wrapped, so callers never need to catch them.
            throw new RuntimeException(e);
        }
    }
}

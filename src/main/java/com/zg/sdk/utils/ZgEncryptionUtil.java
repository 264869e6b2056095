/*
 * Encrypts strings with AES in CBC mode without padding. encrypt zero-fills the plaintext to a
 * whole number of blocks, uses the password bytes as the key and the reversed password as the IV,
 * and returns uppercase hex. decrypt reverses these steps and strips every NUL character. Both
 * return null on any failure.
 */
package com.zg.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ZgEncryptionUtil {

    /**
     * 加密
     *
     */
    public static String encrypt(String content, String password) {

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // For AES this is 16 bytes.
            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                // Example: 20 bytes round up to 32, while 16 stays 16; the extra bytes stay zero
                // because new Java arrays are zero-filled.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            // The key must be 16, 24 or 32 bytes and the IV exactly 16, and the IV has the
            // password's length, so only a 16-byte password works; otherwise init throws and null
            // is returned.
            SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");
            String iv = new StringBuffer(password).reverse().toString();
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);

            return parseByte2HexStr(encrypted);

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解密
     *
     */
    public static String decrypt(String content, String password) {
        try {
            byte[] encrypted1 = parseHexStr2Byte(content);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(password.getBytes(), "AES");
            String iv = new StringBuffer(password).reverse().toString();
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original);

            // Removes the zero fill, but also any NUL characters that were in the original
            // content.
            return originalString.replace("\0", "");

        } catch (Exception e) {
        }
        return null;
    }


    // 二进制转字符串
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            // Output is uppercase; parseHexStr2Byte accepts either case.
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }


    public static byte[] parseHexStr2Byte(String hexStr) {
        // Empty input gives null.
        if (hexStr.length() < 1)
            return null;
        // An odd length drops the final character, for example "0A1" gives one byte, 10; a non-hex
        // character throws NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            // Example: "FF" gives 15 * 16 + 15 = 255, stored as byte -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

}

/*
 * AES-CBC helpers that zero-pad plaintext to whole blocks and encrypt with a string key whose
 * reversed bytes serve as the IV. Ciphertext moves as uppercase hex, and decrypt reverses the
 * steps. Both methods return null when any step throws.
 */
package com.zg.fusion.http.util.encode;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {


    /**
     * 加密
     *
     * @param content
     * @param key
     * @return
     */
    public static String encrypt(String content, String key) {
        try {

            // NoPadding requires the input to already be a whole number of blocks, hence the
            // manual zero fill below.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");//"算法/模式/补码方式"
            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            // Round up to the block size: with 16-byte blocks, 20 bytes gives 20 % 16 = 4, so 12
            // zero bytes are added for a total of 32. An exact multiple is left as it is.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            // The key string, reversed and re-encoded, is the IV, so the key must encode to
            // exactly 16 bytes. Any other length makes init throw, and the method returns null.
            byte[] iv = new StringBuffer(key).reverse().toString().getBytes();
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = cipher.doFinal(plaintext);
            return parseByte2HexStr(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 解密
     *
     * @param content
     * @param key
     * @return
     */
    public static String decrypt(String content, String key) {
        try {
            byte[] encrypted1 = parseHexStr2Byte(content);
            // An empty hex string yields null here and never reaches the cipher.
            if (encrypted1 == null) return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(new StringBuffer(key).reverse().toString().getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // The zero padding added by encrypt stays in the returned string. Input that is not a
            // multiple of 16 bytes makes doFinal throw, which gives null.
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static byte[] to16BitBytes(String data) {
        if (data == null) {
            return null;
        }
        int length = data.length() / 16 + data.length() % 16 == 0 ? 0 : 1;
        length *= 16;

        byte[] result = new byte[length];
        System.arraycopy(data.getBytes(), 0, result, 0, data.length());
        return result;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param byteStr 需要转换的字节数组
     * @return 十六进制字符串
     */
    public static String parseByte2HexStr(byte byteStr[]) {

        StringBuilder sb = new StringBuilder();
        for (byte aByteStr : byteStr) {

            // Masking with 0xFF maps negative bytes into 0–255, so -1 becomes ff. A one-digit
            // result such as a is left-padded to 0a, then uppercased to 0A.
            String hex = Integer.toHexString(aByteStr & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }

        return sb.toString();

    }

    /**
     * 将十六进制字符串转换为字节数组
     *
     * @param hexStr 十六进制数
     * @return
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        // Two hex digits make one byte. An odd trailing digit is ignored, and a non-hex digit
        // throws NumberFormatException.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);

            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);

            result[i] = (byte) (high * 16 + low);

        }
        return result;
    }
}

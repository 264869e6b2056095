package com.zg.fusion.http.util;

import com.zg.fusion.http.util.encode.Encryption;
import com.zg.fusion.http.util.encode.MD5Provider;

import java.util.HashMap;
import java.util.Map;

public class FusionEncryptionUtil {
    /**
     * 加密
     * @param body 明文
     * @return 加密后内容
     */
    public static Map<String,String> encodeBody(String body) {

        String tim_stamp = getRandomMd5string();

        //aes加密
        String seres = MD5Provider.md5string(tim_stamp);
        String enc_key = seres+seres;
        String aes_enc_key = getEncKey(enc_key,""+System.currentTimeMillis());
        String enc_body = Encryption.encrypt(body, aes_enc_key.substring(0, aes_enc_key.length() - 13));
        Map<String,String> map = new HashMap<>();
        map.put("p",enc_body);
        map.put("ts",tim_stamp);
        return map;

    }


    public static String getEncKey(String enc_key, String md5string) {
        try {
            StringBuilder aes_enc_key_ = new StringBuilder();
            int key_length = enc_key.length();
            for (int i = 0; i <= key_length - 1; i++) {
                if (aes_enc_key_.length() < 16) {
                    aes_enc_key_.append(enc_key.charAt(i));
                } else {
                    break;
                }
            }
            return aes_enc_key_ + md5string;
        } catch (Exception ignore) {
        }
        return "";
    }

    private static String getRandomMd5string() {
        String tim_stamp = String.valueOf(System.currentTimeMillis());
        String jncsjd = MD5Provider.md5string(tim_stamp);
        String timm = MD5Provider.md5string(jncsjd.hashCode()+tim_stamp+ranNumber());
        return timm;
    }

    private static String ranNumber() {
        StringBuilder tim = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            int num = (int) (Math.random() * 10);
            tim.append(num);
        }
        return tim.toString();
    }

    public static String decodeResult(String result, String t) {
        // 参数为空
        if(isTextEmpty(result) || isTextEmpty(t)){
            return "";
        }

        //aes解密
        String seres = MD5Provider.md5string(t);
        String enc_key = seres+seres;
        String aes_enc_key = getEncKey(enc_key,""+System.currentTimeMillis());
        String enc_body = Encryption.decrypt(result, aes_enc_key.substring(0, aes_enc_key.length() - 13));
        if(enc_body != null){
            enc_body = enc_body.replace("\u0000","");
        }
        return enc_body;

    }

    public static String decryptResultFoeChannel(String result, String originExt){
        String seres = MD5Provider.md5string(originExt);
        String enc_key = seres+seres;
        String aes_enc_key = getEvenStr(enc_key);
        String enc_body = Encryption.decrypt(result, aes_enc_key);
        if(enc_body != null){
            enc_body = enc_body.replace("\u0000","");
        }
        return enc_body;
    }
    public static String getEvenStr(String timeMillis) {
        String result = null;
        try {
            StringBuilder key = new StringBuilder();
            timeMillis = timeMillis + timeMillis + timeMillis + timeMillis;
            int key_length = timeMillis.length();
            for (int i = 0; i <= key_length - 1; i += 5) {
                if (key.length() < 16) {
                    key.append(timeMillis.charAt(i));
                } else {
                    break;
                }
            }
            result = key.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断文本内容为空
     * @param text 输入文本
     * @return true为空，false为非空
     */
    private static boolean isTextEmpty(String text) {
        return text == null || text.isEmpty();
    }
}

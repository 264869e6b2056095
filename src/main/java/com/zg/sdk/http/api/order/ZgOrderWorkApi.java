/*
 * Builds a worker that yields an H5 pay URL. It takes the common info map from
 * ZgWorkApi.commonInfoWorker and adds the player, role, price and order fields. It then serializes
 * the map to JSON and encrypts it with a key derived from the current time in seconds. The
 * ciphertext goes into the p query parameter and the same seconds value into ts, so the key can be
 * derived again from the URL alone.
 */
package com.zg.sdk.http.api.order;

import android.text.TextUtils;

import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.utils.ZgEncoderUtil;
import com.zg.sdk.utils.ZgEncryptionUtil;

import java.util.Map;

public class ZgOrderWorkApi {

    public static IFusionWorker<String> getCreatePayUrlWorker(
            final CommonPayParamInfo cpPayInfo,
            final CommonMakeOrderResult zgOrderInfo,
            final String userId,
            final String basePayUrl,
            final String notifyUrl) {
        // 1. get common info
        return ZgWorkApi.commonInfoWorker()
                .map(commonInfoMap -> {
                    // The common info map is filled in place and passed on, so any existing entry
                    // with one of these keys is overwritten.
                    commonInfoMap.put("uid", userId);
                    commonInfoMap.put("server_id", cpPayInfo.getServerId());
                    commonInfoMap.put("server_name", cpPayInfo.getServerName());
                    commonInfoMap.put("role_id", cpPayInfo.getRoleId());
                    commonInfoMap.put("user_name", cpPayInfo.getRoleName());
                    commonInfoMap.put("fee", String.valueOf(cpPayInfo.getTotalPrice()));
                    commonInfoMap.put("callback_info", zgOrderInfo.getOrderId());
                    commonInfoMap.put("cpOrderId", cpPayInfo.getOrderId());
                    commonInfoMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    commonInfoMap.put("sdk", "android");
                    // device and app_name copy the values the map already holds under deviceId and
                    // package_name; if either key is missing, null is stored.
                    commonInfoMap.put("device", commonInfoMap.get("deviceId"));
                    commonInfoMap.put("app_name", commonInfoMap.get("package_name"));
                    commonInfoMap.put("notify_url", notifyUrl);
                    commonInfoMap.put("is_majia", "0");
                    commonInfoMap.put("request_h5_pay_domain", "1");
                    return commonInfoMap;
                })
                .map(reqMap -> {
                    String origin = httpReq2JsonStr(reqMap);
                    // This value is in seconds, unlike the milliseconds timestamp field above. The
                    // one variable both derives the key and is sent as ts, so they always match.
                    String ts = String.valueOf(System.currentTimeMillis() / 1000);
                    String key = getKey(ts);
                    String encrypt = ZgEncryptionUtil.encrypt(origin, key);
                    String baseUrl = basePayUrl;
                    if(TextUtils.isEmpty(baseUrl)){
                        baseUrl = "";
                    }
                    // The p parameter is joined according to the shape of the base URL: "/pay"
                    // becomes "/pay?p=", "/pay?" becomes "/pay?p=", and "/pay?a=1" becomes
                    // "/pay?a=1&p=". A null or empty base gives just "?p=".
                    if (baseUrl.contains("?")) {
                        if (baseUrl.endsWith("?")) {
                            baseUrl += "p=";
                        } else {
                            baseUrl += "&p=";
                        }
                    } else {
                        baseUrl += "?p=";
                    }
                    return new StringBuilder(baseUrl)
                            .append(encrypt)
                            .append("&ts=")
                            .append(ts)
                            .toString();
                });
    }

    private static String httpReq2JsonStr(Map<String, String> map) {
        return FusionGsonUtil.toJson(map);
    }

    // Key: every 5th char of the repeated MD5 of the timestamp, up to 16 chars
    private static String getKey(String ts) {
        String r = ZgEncoderUtil.encodeByMD5(ts);
        r = r + r;
        r = r + r + r + r;
        int length = r.length();
        String key = "";
        // If the digest is 32 characters, r holds eight copies (256 characters) and the loop takes
        // indices 0, 5, ..., 75. Modulo 32, these are digest positions 0, 5, 10, 15, 20, 25, 30,
        // 3, 8, 13, 18, 23, 28, 1, 6, 11.
        for (int i = 0; i <= length - 1; i += 5) {
            if (key.length() >= 16) {
                break;
            }
            key += r.charAt(i);
        }
        return key;
    }

    private ZgOrderWorkApi() {

    }
}

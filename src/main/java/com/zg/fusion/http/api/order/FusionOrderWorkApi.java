/*
 * Builds a worker that turns the common request map from FusionWorkApi.commonInfoWorker into an
 * encrypted pay-page URL. The map step adds user, role, server, price and order fields to that
 * map, serializes it to JSON, and encrypts the JSON with a 16-character key derived from the
 * current second. It then appends the ciphertext and that second to the URL that FusionUrlsManager
 * returns for (5, "wap", "index"). Nothing runs until the returned worker is executed, and all the
 * work happens inside the map callback.
 */
package com.zg.fusion.http.api.order;

import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.http.util.encode.Encryption;
import com.zg.fusion.http.util.encode.MD5Provider;
import com.zg.fusion.init.FusionUrlsManager;
import com.zg.fusion.work.base.worker.IFusionWorker;

public class FusionOrderWorkApi {

    /**
     * Private so the class is used only through its static factory.
     */
    private FusionOrderWorkApi() {
    }

    /**
     * 生成支付url
     *
     * @param channelName     渠道
     * @param channelVersion  渠道版本
     * @param payParamInfo    支付参数
     * @param makeOrderResult 下单结果
     * @param userId          用户id
     * @param notifyUrl       通知url
     * @return 支付url
     */
    public static IFusionWorker<String> getGetCutPayUrlWorker(final String channelName,
                                                              final String channelVersion, final CommonPayParamInfo payParamInfo,
                                                              final CommonMakeOrderResult makeOrderResult,
                                                              final String userId,
                                                              final String notifyUrl) {
        // The callback mutates and returns through the same source map produced by the common-info
        // worker, so entries already there are kept unless a key below overwrites them.
        IFusionWorker<String> getPayParamWork = FusionWorkApi.commonInfoWorker(channelName, channelVersion)
                .map(source -> {
                    source.put("uid", userId);
                    source.put("server_id", payParamInfo.getServerId());
                    source.put("server_name", payParamInfo.getServerName());
                    source.put("role_id", payParamInfo.getRoleId());
                    source.put("user_name", payParamInfo.getRoleName());
                    source.put("fee", String.valueOf(payParamInfo.getTotalPrice()));
                    // callback_info takes the id from the make-order result, while cpOrderId takes
                    // the payment parameters' own order id; the two come from different objects.
                    source.put("callback_info", makeOrderResult.getOrderId());
                    source.put("cpOrderId", payParamInfo.getOrderId());
                    source.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    source.put("sdk", "android");
                    // device and app_name copy values that must already be in the map under
                    // deviceId and package_name; if a key is absent, get returns null and null is
                    // stored.
                    source.put("device", source.get("deviceId"));
                    source.put("app_name", source.get("package_name"));
                    source.put("notify_url", notifyUrl);
                    source.put("game_id", FusionManifestUtil.getInstance().getAsString("fusion_zg_child_game_id"));
                    source.put("is_majia", "0");
                    source.put("request_h5_pay_domain", "1");

                    String jsonInfo = FusionGsonUtil.toJson(source);

                    // 由秒级时间戳的md5派生16位密钥
                    String ms = String.valueOf(System.currentTimeMillis() / 1000);
                    String aesKeyTemp = MD5Provider.md5string(ms);
                    // Doubling and then doubling twice more repeats the digest eight times, so the
                    // stride-5 walk below has enough characters; with a 32-character digest the
                    // temp string is 256 long.
                    aesKeyTemp = aesKeyTemp + aesKeyTemp;
                    aesKeyTemp = aesKeyTemp + aesKeyTemp + aesKeyTemp + aesKeyTemp;
                    String aesKey = "";

                    int len = aesKeyTemp.length();
                    int i = 0;
                    // Takes every fifth character starting at index 0 until 16 are collected, that
                    // is indices 0, 5, …, 75. A full key therefore needs at least 76 characters,
                    // which means a digest of at least 10 characters; a shorter digest ends the
                    // loop at the string's end with a shorter key.
                    while (i <= len - 1 && aesKey.length() < 16) {
                        aesKey += aesKeyTemp.charAt(i);
                        i += 5;
                    }
                    String encryptStr = Encryption.encrypt(jsonInfo, aesKey);

                    // ts is the same seconds value the key was derived from, while the JSON's
                    // timestamp field is a separate millisecond reading taken earlier.
                    return FusionUrlsManager
                            .getInstance()
                            .getUrl(5,
                                    "wap",
                                    "index") + "&p=" + encryptStr + "&ts=" + ms;
                });

        return getPayParamWork;
    }

}

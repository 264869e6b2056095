/*
 * Holds one process-wide map of extra string parameters and reads named entries from it. A caller
 * stores the map once through initExParams, then each getter looks up its own fixed key; until a
 * map is stored, every getter returns null. The single instance is built lazily by the holder
 * class, which the JVM initialises on the first getInstance call.
 */
package com.zg.sdk.ex.params;

import java.util.Map;

/**
 * desc：额外自定义参数管理类
 */
public class ZgExParamsManager {

    public static final String KEY_HONGBAO_URL = "hongbao_url";
    public static final String KEY_USER_CENTER_URL = "user_center_url";

    public static final String KEY_GAME_NAME = "key_game_name";

    public static final String KEY_CHANNEL_NAME = "key_channel_name";

    public static final String KEY_CHANNEL_ID = "key_channel_id";

    public static final String KEY_FUSION_GAME_ID = "key_fusion_game_id";

    //微信h5支付使用的referer参数
    public static final String KEY_WECHAT_H5_PAY_REFERER = "key_wechat_h5_pay_referer";

    /**
     * Kept as the very reference passed in, so later changes the caller makes to that map show
     * through the getters.
     */
    private Map<String, String> exParams;

    /**
     * Replaces any earlier map; passing null makes every getter return null again.
     */
    public void initExParams(Map<String, String> exParams) {
        this.exParams = exParams;
    }

    /**
     * 获取红包url
     *
     * @return url
     */
    public String getHongBaoUrl() {
        // A null or empty map yields null before the lookup; a key absent from a filled map also
        // yields null.
        if (exParams == null || exParams.isEmpty())
            return null;
        return exParams.get(KEY_HONGBAO_URL);
    }

    /**
     * 获取用户中心url
     *
     * @return url
     */
    public String getUserCenterUrl() {
        if (exParams == null || exParams.isEmpty())
            return null;
        return exParams.get(KEY_USER_CENTER_URL);
    }

    /**
     * 获取游戏名字
     *
     * @return 游戏名字
     */
    public String getGameName() {
        // Only a null map is screened here; an empty map reaches get, which returns null for the
        // missing key.
        if (exParams == null)
            return null;
        return exParams.get(KEY_GAME_NAME);
    }

    /**
     * 获取渠道名字
     *
     * @return 渠道名字
     */
    public String getChannelName() {
        if (exParams == null)
            return null;
        return exParams.get(KEY_CHANNEL_NAME);
    }

    /**
     * 获取渠道id
     *
     * @return 渠道id
     */
    public String getChannelId() {
        if (exParams == null)
            return null;
        return exParams.get(KEY_CHANNEL_ID);
    }

    /**
     * 获取融合游戏id
     *
     * @return 融合游戏id
     */
    public String getFusionGameId() {
        if (exParams == null)
            return null;
        return exParams.get(KEY_FUSION_GAME_ID);
    }

    /**
     * 获取微信H5支付referer
     *
     * @return 微信H5支付referer
     */
    public String getWechatH5PayReferer() {
        if (exParams == null)
            return null;
        return exParams.get(KEY_WECHAT_H5_PAY_REFERER);
    }

    public static ZgExParamsManager getInstance() {
        return Holder.instance;
    }

    private ZgExParamsManager() {
    }

    private static final class Holder {
        private static final ZgExParamsManager instance = new ZgExParamsManager();
    }
}

/*
 * Metadata key names that the SDK reads: the channel implementation, the game, child game and
 * package ids, the online flag, the game name, the entry activity, whether APIs may be called
 * before the agreement is accepted, and the privacy dialog style options.
 */
package com.zg.fusion.constant;

public interface FusionMetaDataConst {

    String KEY_CHANNEL_IMPL = "fusion_channel_impl";

    String KEY_ZG_FUSION_GAME_ID = "fusion_zg_game_id";
    String KEY_ZG_FUSION_CHILD_GAME_ID = "fusion_zg_child_game_id";
    String KEY_ZG_FUSION_PACKAGE_ID = "fusion_zg_package_id";
    String KEY_ZG_FUSION_IS_ON_LINE = "fusion_zg_online";
    String KEY_ZG_FUSION_GAME_NAME = "fusion_zg_game_name";

    String KEY_ZG_FUSION_ENTER_ACT = "zg_fusion_enter_act";
    /**
     * The value under this key decides whether API requests are allowed before the user accepts
     * the agreement.
     */
    String KEY_ZG_FUSION_CAN_REQ_API_BEFORE_AGREEMENT = "zg_fusion_can_req_api_before_agreement";

    // 是否支持隐私政策弹框自定义样式
    String KEY_ZG_FUSION_PRIVACY_POLICY_STYLE = "zg_fusion_privacy_policy_style";
    // 隐私政策弹框背景色
    String KEY_ZG_FUSION_PRIVACY_POLICY_BG_COLOR = "zg_fusion_privacy_policy_bg_color";
    // 隐私政策弹框背景图片
    String KEY_ZG_FUSION_PRIVACY_POLICY_BG_IMG = "zg_fusion_privacy_policy_bg_img";
}

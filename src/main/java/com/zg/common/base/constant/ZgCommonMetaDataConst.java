/*
 * String keys for common SDK metadata: text, title, divider and input colors, button backgrounds
 * and foregrounds, a back image, customer-service and general backgrounds, plus a plan id and a
 * platform name. Readers look values up by these exact strings, so changing a value breaks stored
 * or configured entries that use the old key.
 */
package com.zg.common.base.constant;

public interface ZgCommonMetaDataConst {
    String KEY_ZG_FUSION_COMMON_FONT_COLOR = "key_zg_fusion_common_font_color";
    String KEY_ZG_FUSION_COMMON_LINK_FONT_COLOR = "key_zg_fusion_common_link_font_color";
    String KEY_ZG_FUSION_COMMON_TITLE_COLOR = "key_zg_fusion_common_title_color";

    String KEY_ZG_FUSION_COMMON_CLEAR_COLOR = "key_zg_fusion_common_clear_color";
    String KEY_ZG_FUSION_COMMON_DIVIDER_COLOR = "key_zg_fusion_common_divider_color";
    /**
     * Unlike its neighbours, this key and KEY_ZG_FUSION_COMMON_BACK_IMG do not end in "_color".
     */
    String KEY_ZG_FUSION_COMMON_BTN_BG = "key_zg_fusion_common_btn_bg";

    String KEY_ZG_FUSION_COMMON_HIDE_PWD_COLOR = "key_zg_fusion_common_hide_pwd_color";
    String KEY_ZG_FUSION_COMMON_BACK_IMG = "key_zg_fusion_common_back_img";

    String KEY_ZG_FUSION_COMMON_INPUT_FONT_COLOR = "key_zg_fusion_common_input_font_color";
    String KEY_ZG_FUSION_COMMON_INPUT_HINT_COLOR = "key_zg_fusion_common_input_hint_coloR";

    /**
     * The pure-button pair has separate background and foreground keys, distinct from the btn_bg
     * and btn_fg_color keys.
     */
    String KEY_ZG_FUSION_COMMON_PURE_BTN_BG_COLOR = "key_zg_fusion_common_pure_btn_bg_color";
    String KEY_ZG_FUSION_COMMON_PURE_BTN_FG_COLOR = "key_zg_fusion_common_pure_btn_fg_color";

    String KEY_ZG_FUSION_COMMON_BTN_FG_COLOR = "key_zg_fusion_common_btn_fg_color";

    String KEY_ZG_FUSION_KEFU_BG = "key_zg_fusion_kefu_bg";

    String KEY_ZG_FUSION_COMMON_BG = "key_zg_fusion_common_bg";

    /**
     * These two values use the "fusion_zg_" prefix instead of "key_zg_fusion_", so they cannot be
     * matched by the other keys' prefix.
     */
    String KEY_ZG_FUSION_PLAN_ID = "fusion_zg_planId";
    String KEY_ZG_FUSION_PF_NAME = "fusion_zg_pfname";
}

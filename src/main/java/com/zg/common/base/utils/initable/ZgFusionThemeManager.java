/*
 * Supplies the SDK's UI theme: drawable ids for backgrounds, buttons and the back image, and
 * integer colours for text, inputs, buttons and dividers. Each value can be overridden through
 * manifest meta-data read by FusionManifestUtil, and falls back to the constants here when the key
 * is absent. FusionResUtil turns drawable names into ids. Both of those singletons must be
 * initialised before any getter runs, or their checkInit throws.
 */
package com.zg.common.base.utils.initable;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的UI样式
 */
public class ZgFusionThemeManager {
    private static final String DEFAULT_BG = "zg_sdk_gray_frame_login";
    /**
     * This is the same drawable name as DEFAULT_BG, so without an override getKefuBg resolves the
     * same drawable as getCommonBg.
     */
    private static final String DEFAULT_KEFU_BG = "zg_sdk_gray_frame_login";
    private static final String DEFAULT_BTN_BG = "zg_sdk_def_btn_bg";
    private static final String DEFAULT_BACK = "zg_sdk_def_back";

    /**
     * Color.parseColor adds full alpha to a six-digit code, so "#333333" below becomes 0xFF333333.
     * Several defaults reuse this title value.
     */
    private static final int DEF_TITLE_COLOR = Color.parseColor("#ffae00");
    private static final int DEF_BTN_BG_COLOR = DEF_TITLE_COLOR;
    private static final int DEF_BTN_FG_COLOR = Color.WHITE;

    private static final int DEF_COMMON_FONT_COLOR = Color.parseColor("#333333");
    private static final int DEF_LINK_COLOR = DEF_TITLE_COLOR;
    private static final int DEF_INPUT_COLOR = DEF_COMMON_FONT_COLOR;
    private static final int DEF_INPUT_HINT_COLOR = Color.parseColor("#a9aba9");
    private static final int DEF_INPUT_CLEAR_COLOR = DEF_INPUT_HINT_COLOR;
    private static final int DEF_INPUT_PWD_EYE_COLOR = DEF_INPUT_COLOR;
    private static final int DEF_IMG_BTN_COLOR = Color.WHITE;
    private static final int DEF_DIVIDER_COLOR = Color.parseColor("#cccccc");

    // ---------------------------------------------------------------------------- 背景相关 ----------------------------------------------------------------------------
    public int getCommonBg() {
        final String bgName = getCommonBgName();
        return FusionResUtil.getInstance().getDrawableId(bgName);
    }

    public int getKefuBg() {
        final String bgName = getCommonBgNameByKey("key_zg_fusion_kefu_bg", DEFAULT_KEFU_BG);
        return FusionResUtil.getInstance().getDrawableId(bgName);
    }

    /**
     * 获取按钮背景的图片
     */
    public int getCommonBtnBg() {
        final String bgName = getCommonBtnBgName();
        return FusionResUtil.getInstance().getDrawableId(bgName);
    }

    public String getCommonBtnBgName() {
        return getCommonBgNameByKey("key_zg_fusion_common_btn_bg", DEFAULT_BTN_BG);
    }

    public int getBackImg() {
        final String bgName = getCommonBgNameByKey("key_zg_fusion_common_back_img", DEFAULT_BACK);
        return FusionResUtil.getInstance().getDrawableId(bgName);
    }

    public String getCommonBgName() {
        return getCommonBgNameByKey("key_zg_fusion_common_bg", DEFAULT_BG);
    }

    public String getCommonBgNameByKey(String key, String def) {
        // getAsString stringifies any stored type, so a non-string meta value is used in its text
        // form; null or an empty string selects def. For example, a manifest value my_bg returns
        // "my_bg", and getDrawableId then returns 0 if no drawable has that name.
        String bgResName = FusionManifestUtil.getInstance().getAsString(key);
        if (!TextUtils.isEmpty(bgResName)) {
            return bgResName;
        }
        return def;
    }
    // ---------------------------------------------------------------------------- 背景相关 ----------------------------------------------------------------------------

    // ---------------------------------------------------------------------------- 颜色相关 ----------------------------------------------------------------------------
    public int getCommonColorByTag(String TAG) {
        // TAG must be a key of DEF_COLOR_MAP. An unknown key gives null, and unboxing it to int
        // throws NullPointerException before the manifest is read.
        int def = DEF_COLOR_MAP.get(TAG);
        // getMetaInt returns def when the key is missing or was declared with a non-integer type,
        // so only integer meta values override the default.
        return FusionManifestUtil.getInstance().getMetaInt(TAG, def);
    }


    public int getTitleColor() {
        return getCommonColorByTag("key_zg_fusion_common_title_color");
    }

    public int getCommonFontColor() {
        return getCommonColorByTag("key_zg_fusion_common_font_color");
    }

    public int getCommonLinkColor() {
        return getCommonColorByTag("key_zg_fusion_common_link_font_color");
    }

    public int getCommonBtnFgColor() {
        return getCommonColorByTag("key_zg_fusion_common_btn_fg_color");
    }

    public int getCommonInputFontColor() {
        return getCommonColorByTag("key_zg_fusion_common_input_font_color");
    }

    public int getCommonInputHintColor() {
        // The key ends with a capital R, here and in DEF_COLOR_MAP, and must match the manifest
        // name exactly.
        return getCommonColorByTag("key_zg_fusion_common_input_hint_coloR");
    }

    public int getCommonClearColor() {
        return getCommonColorByTag("key_zg_fusion_common_clear_color");
    }

    public int getCommonHidePwdColor() {
        return getCommonColorByTag("key_zg_fusion_common_hide_pwd_color");
    }

    public int getPureBtnBgColor() {
        return getCommonColorByTag("key_zg_fusion_common_pure_btn_bg_color");
    }

    public int getPureBtnFgColor() {
        return getCommonColorByTag("key_zg_fusion_common_pure_btn_fg_color");
    }

    public int getCommonDividerColor() {
        return getCommonColorByTag("key_zg_fusion_common_divider_color");
    }

    /**
     * Declared after the colour constants it reads. Java runs static initialisers in textual
     * order, so every constant is already set when the block below fills the map.
     */
    private final static Map<String, Integer> DEF_COLOR_MAP = new HashMap<>();

    static {
        DEF_COLOR_MAP.put("key_zg_fusion_common_title_color", DEF_TITLE_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_font_color", DEF_COMMON_FONT_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_link_font_color", DEF_LINK_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_btn_fg_color", DEF_BTN_FG_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_input_font_color", DEF_INPUT_COLOR);
        // DEF_INPUT_CLEAR_COLOR holds the same value as DEF_INPUT_HINT_COLOR, so the hint and
        // clear colours share one default.
        DEF_COLOR_MAP.put("key_zg_fusion_common_input_hint_coloR", DEF_INPUT_CLEAR_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_clear_color", DEF_INPUT_CLEAR_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_hide_pwd_color", DEF_INPUT_PWD_EYE_COLOR);
        // Some defaults are shared by value: the pure-button background equals the title colour,
        // and both button foregrounds are Color.WHITE.
        DEF_COLOR_MAP.put("key_zg_fusion_common_pure_btn_bg_color", DEF_BTN_BG_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_pure_btn_fg_color", DEF_BTN_FG_COLOR);
        DEF_COLOR_MAP.put("key_zg_fusion_common_divider_color", DEF_DIVIDER_COLOR);
    }
    // ---------------------------------------------------------------------------- 颜色相关 ----------------------------------------------------------------------------

    // ---------------------------------------------------------------------------- 单例相关 ----------------------------------------------------------------------------
    public static ZgFusionThemeManager getInstance() {
        // The Holder class is loaded on first use, so the instance is created lazily, and the
        // JVM's class initialisation ensures only one is built.
        return Holder.instance;
    }

    private static final class Holder {
        private static final ZgFusionThemeManager instance = new ZgFusionThemeManager();
    }

    private ZgFusionThemeManager() {

    }
    // ---------------------------------------------------------------------------- 单例相关 ----------------------------------------------------------------------------
}

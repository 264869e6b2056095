package com.zg.sdk.constant;

/**
 * description: sp 管理
 * <p>
 *
 */
public interface ZgSpConstant {

    /**
     * 非首次进入
     */
    String KEY_APP_FIRST_LOAD = "key_app_first_load";

    /**
     * 缓存 sdk 自定义的设备信息
     */
    String KEY_PARAMS_DEVICE = "key_params_device";

    /**
     * 游戏内本地记录菜单显隐状态
     */
    String KEY_LOCAL_MENU_SHOW_STATE = "key_local_menu_show_state";

    /**
     * 下载图片时保存的 key
     */
    String KEY_LAST_LOGO_FILE_NAME = "key_last_logo_file_name";

    /**
     * 菜单数据缓存
     */
    String KEY_ZG_SDK_PANEL_MENU_FILE_NAME_INFO = "key_zg_sdk_panel_menu_file_name_info";

    /**
     * 隐藏悬浮球时，不需显示小红点提示
     */
    String KEY_NO_TIPS_WHEN_HIDE_FLOAT = "key_no_tips_when_hide_float";

    /**
     * 上次进行风险弹窗提醒的日期
     */
    String KEY_LAST_SHOW_RISK_DAY = "key_last_show_risk_day";
}

/*
 * Key names for stored values: the last config fetch time, the accepted agreement version, and the
 * times of the last permission request and the last remote agreement check.
 */
package com.zg.fusion.constant;

public interface FusionSPConst {

    //配置数据最后一次获取的时间
    String KEY_SETTING_CONFIG_LAST_SAVE_TIME = "key_setting_config_last_save_time";

    //用户协议接受版本
    String KEY_USER_AGREEMENT_ACCEPT_VERSION = "key_user_agreement_accept_version";
    /**
     * 最近一次未同意用户协议时，请求权限的时间
     */
    String KEY_USER_AGREEMENT_LAST_REQUEST_PERMISSION_TIME = "key_user_agreement_last_request_permission_time";

    String KEY_USER_AGREEMENT_LAST_CHECK_REMOTE_TIME = "key_user_agreement_last_check_remote_time";
}

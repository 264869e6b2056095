package com.zg.sdk.config;

/**
 * <pre>
 * desc   : ZgSdk 配置常量
 * </pre>
 */
public interface IZgSdkConfigConst {

    /**
     * 登录类型
     */
    interface DEF_LOGIN_TYPE {
        /**
         * 帐号登录类型
         */
        int TYPE_ACCOUNT_LOGIN = 1;

        /**
         * 手机登录类型
         */
        int TYPE_PHONE_LOGIN = 2;
    }

}

/*
 * Reads the mutable static fields of ZgSdkLocalConfig at call time, so the next call sees any
 * reassignment. ZgSdkConfigManager uses these values as fallbacks.
 */
package com.zg.sdk.config;

/**
 * <pre>
 * desc   : Sdk 本地配置管理器
 * </pre>
 */
public class ZgSdkLocalConfigManager {

    /**
     * 是否在手机登录界面显示其它登录
     */
    public static boolean getPhoneShowOtherLogin() {
        return ZgSdkLocalConfig.PHONE_SHOW_OTHER_LOGIN;
    }

    /**
     * 获取自动登录延迟时间
     */
    public static long getAutoLoginDelayTime() {
        return ZgSdkLocalConfig.AUTO_LOGIN_DELAY_TIME;
    }

    /**
     * 获取切换账号后默认登录类型
     */
    public static int getDefLoginTypeAfterSwitch() {
        return ZgSdkLocalConfig.DEF_LOGIN_TYPE;
    }
}

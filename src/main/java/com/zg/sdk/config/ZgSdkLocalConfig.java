package com.zg.sdk.config;

/**
 * <pre>
 * desc   : ZgSdk 本地配置
 * </pre>
 */
public class ZgSdkLocalConfig {

    /**
     * 是否在手机登录界面显示其它登录
     */
    public static boolean PHONE_SHOW_OTHER_LOGIN = true;

    /**
     * 自动登录延迟时间（单位：毫秒）
     */
    public static long AUTO_LOGIN_DELAY_TIME = 2000;

    /**
     * 默认登录类型
     *
     * @see IZgSdkConfigConst.DEF_LOGIN_TYPE
     */
    public static int DEF_LOGIN_TYPE = IZgSdkConfigConst.DEF_LOGIN_TYPE.TYPE_ACCOUNT_LOGIN;
}

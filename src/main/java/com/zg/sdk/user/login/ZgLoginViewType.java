package com.zg.sdk.user.login;

/**
 * 登录界面类型
 */
public class ZgLoginViewType {

    /**
     * 实名制
     */
    public final static ZgLoginViewType REAL_NAME = new ZgLoginViewType();

    /**
     * 登录选项界面
     */
    public final static ZgLoginViewType CHOOSE_LOGIN = new ZgLoginViewType();

    /**
     * 一键账户登录
     */
    public final static ZgLoginViewType QUICK_AUTH = new ZgLoginViewType();

    /**
     * 账号登录
     */
    public final static ZgLoginViewType ACCOUNT_LOGIN = new ZgLoginViewType();

    /**
     * 手机号登录
     */
    public final static ZgLoginViewType PHONE_LOGIN = new ZgLoginViewType();

    /**
     * 自动登录
     */
    public final static ZgLoginViewType AUTO_LOGIN = new ZgLoginViewType();

}

/*
 * Integer step codes for reporting user progress, grouped in blocks by phase: app start 1–3, init
 * 1000s, login 2000s, float ball and panel 3000s, pay 4000s, extension events 10000. Every value
 * in the interface is distinct, so a step code identifies its step on its own. Each login method
 * has a block of ten holding show, start and success codes. Panel entries pair a click code with a
 * show code one higher.
 */
package com.zg.common.base.constant;

public interface IFusionReportStepConst {
    int STEP_START_APP = 1;
    int STEP_SHOW_AGREEMENT = 2;
    int STEP_AGREE_AGREEMENT = 3;


    /**
     * Sits at the base of the init block. It is a separate code from STEP_START_APP.
     */
    int STEP_START_GAME = 1000;

    // 初始化阶段1000
    int STEP_START_INIT = 1001;
    int STEP_SHOW_UPDATE = 1002;
    int STEP_START_UPDATE = 1003;
    int STEP_CANCEL_UPDATE = 1004;
    int STEP_UPDATE_DOWN_SUC = 1005;
    int STEP_UPDATE_DOWN_FAIL = 1006;
    int STEP_INIT_SUC = 1007;
    int STEP_INIT_FAIL = 1008;


    // 登录阶段2000
    int STEP_START_LOGIN = 2001;
    // 手机快捷登录
    int STEP_SHOW_PHONE_LOGIN = 2010;
    int STEP_START_SEND_SMS_CODE = 2011;
    int STEP_SEND_SMS_CODE_SUC = 2012;
    int STEP_START_PHONE_LOGIN = 2013;
    int STEP_PHONE_LOGIN_SUC = 2014;
    // 自动登录
    int STEP_SHOW_AUTO_LOGIN = 2020;
    int STEP_START_AUTO_LOGIN = 2021;
    int STEP_AUTO_LOGIN_SUC = 2022;
    // 账号登录
    int STEP_SHOW_ACCOUNT_LOGIN = 2030;
    int STEP_START_ACCOUNT_LOGIN = 2031;
    int STEP_ACCOUNT_LOGIN_SUC = 2032;
    // 快速注册
    int STEP_SHOW_QUICK_REGISTER = 2040;
    int STEP_START_QUICK_REGISTER = 2041;
    int STEP_QUICK_REGISTER_SUC = 2042;
    // 刷新实名
    int STEP_SHOW_REAL_NAME = 2050;
    int STEP_START_REAL_NAME = 2051;
    int STEP_REAL_NAME_SUC = 2052;
    // 绑定手机号
    int STEP_SHOW_BIND_PHONE = 2060;
    int STEP_START_BIND_PHONE =2061;
    int STEP_BIND_PHONE_SUC = 2062;

    // SDK层登录成功
    int STEP_SDK_LOGIN_SUC = 2100;


    // 悬浮球入口3000
    int STEP_SHOW_FLOAT = 3000;
    int STEP_CLICK_FLOAT = 3001;

    // 面板入口3010
    int STEP_CLICK_PANEL_ACCOUNT = 3010;
    int STEP_SHOW_UCENTER_ACCOUNT = 3011;
    // 面板入口3020
    int STEP_CLICK_PANEL_GIFT = 3020;
    int STEP_SHOW_UCENTER_GIFT= 3021;
    // 面板入口3030
    int STEP_CLICK_PANEL_KEFU = 3030;
    int STEP_SHOW_UCENTER_KEFU= 3031;
    // 面板入口3040
    int STEP_CLICK_PANEL_DOWN = 3040;
    int STEP_SHOW_UCENTER_DOWN = 3041;
    // 面板入口3050
    int STEP_CLICK_PANEL_SETTING = 3050;
    int STEP_SHOW_UCENTER_SETTING = 3051;


    //SDK支付4000
    int STEP_SDK_START_PAY = 4000;
    // 显示支付弹窗
    int STEP_SHOW_PAY_VIEW = 4001;

    // 微信支付
    int STEP_START_WECHAT_PAY = 4010;
    int STEP_WECHAT_PAY_SUC = 4011;
    // 支付宝支付
    int STEP_START_ALI_PAY = 4020;
    int STEP_ALI_PAY_SUC = 4021;

    // 扩展事件10000
    int STEP_EXT_EVENT = 10000;
}

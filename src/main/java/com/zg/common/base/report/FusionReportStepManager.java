/*
 * Forwards numbered progress steps to every registered listener: app launch and agreement, game
 * start and package init or update, login and registration, the floating ball and personal-center
 * panel, and payment. Each public dispatchXxx method maps to one fixed step code and passes it to
 * dispatchStepEvent. dispatchStepEvent calls onStep on each non-null callback in registration
 * order. dispatchExtStepEvent does the same with onCustomEvent, the single code 10000 and a
 * caller-supplied map. Listeners live in one shared list, filled by registerStepCallback and
 * emptied by unRegisterStepCallback, and a step dispatched while the list is empty is dropped, not
 * buffered.
 */
package com.zg.common.base.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private and getInstance hands out one instance, so every caller registers on
 * and dispatches through the same listener list.
 */
public class FusionReportStepManager {

    // ------------- step event, 用以上报进度
    private static final int STEP_START_APP = 1; // app 启动
    private static final int STEP_SHOW_AGREEMENT = 2; // 显示 "协议" 页面
    private static final int STEP_CHECK_AGREE_AGREEMENT = 3; // 点击同意协议

    /**
     * The constants are private, so listeners receive only the raw int and must match these exact
     * numbers themselves; changing a value changes what every listener sees for that step.
     */
    private static final int STEP_START_GAME = 1000; // 游戏启动
    private static final int STEP_START_INIT = 1001; // 开始裸包初始化
    private static final int STEP_SHOW_UPDATE = 1002; // 开始显示裸包升级
    private static final int STEP_START_UPDATE = 1003; // 开始裸包更新
    private static final int STEP_CANCEL_UPDATE = 1004; // 用户取消更新
    private static final int STEP_UPDATE_DOWNLOAD_SUC = 1005; // 裸包下载成功
    private static final int STEP_UPDATE_DOWNLOAD_FAIL = 1006; // 裸包下载失败
    private static final int STEP_INIT_SUC = 1007; // 裸包初始化成功
    private static final int STEP_INIT_FAIL = 1008; // 裸包初始化失败

    private static final int STEP_START_LOGIN = 2001; // 开始登录
    private static final int STEP_SHOW_PHONE_LOGIN = 2010; // 显示手机登录视图
    private static final int STEP_START_SEND_SMS_CODE = 2011; // 点击发送短信验证码
    private static final int STEP_SEND_SMS_CODE_SUC = 2012; // 短信验证码发送成功
    private static final int STEP_START_PHONE_LOGIN = 2013; // 点击手机登录
    private static final int STEP_PHONE_LOGIN_SUC = 2014; // 手机登录成功

    private static final int STEP_SHOW_AUTO_LOGIN = 2020; // 显示自动登录视图
    private static final int STEP_START_AUTO_LOGIN = 2021; // 开始自动登录
    private static final int STEP_AUTO_LOGIN_SUC = 2022; // 自动登录成功

    private static final int STEP_SHOW_ACCOUNT_LOGIN = 2030; // 显示账号登录视图
    private static final int STEP_START_ACCOUNT_LOGIN = 2031; // 开始账号登录
    private static final int STEP_ACCOUNT_LOGIN_SUC = 2032; // 账号登录成功

    private static final int STEP_SHOW_QUICK_REGISTER = 2040; // 显示快速注册视图
    private static final int STEP_START_QUICK_REGISTER = 2041; // 点击快速注册
    private static final int STEP_QUICK_REGISTER_SUC = 2042; // 快速注册成功

    private static final int STEP_SHOW_REAL_NAME = 2050; // 显示实名认证视图
    private static final int STEP_START_REAL_NAME_REGISTER = 2051; // 点击实名认证
    private static final int STEP_REAL_NAME_SUC = 2052; // 实名认证成功

    private static final int STEP_SHOW_BIND_PHONE = 2060; // 显示绑定手机视图
    private static final int STEP_START_BIND_PHONE = 2061; // 点击绑定手机
    private static final int STEP_BIND_PHONE_SUC = 2062; // 绑定手机成功

    /**
     * 2100 sits outside the 20x0 sub-groups, so a listener can tell this code apart from the
     * per-view success codes 2014, 2022, 2032 and so on.
     */
    private static final int STEP_SDK_LOGIN_SUC = 2100; // sdk 登录成功回调

    private static final int STEP_SHOW_FLOAT = 3000; // 显示悬浮球
    private static final int STEP_CLICK_FLOAT = 3001; // 点击悬浮球

    private static final int STEP_CLICK_PANEL_ACCOUNT = 3010; // 点击面板 - 账号
    private static final int STEP_SHOW_UCENTER_ACCOUNT = 3011; // 显示个人中心 - 账号

    private static final int STEP_CLICK_PANEL_GIFT = 3020; // 点击面板 - 礼包
    private static final int STEP_SHOW_UCENTER_GIFT = 3021; // 显示个人中心 - 礼包

    private static final int STEP_CLICK_PANEL_KEFU = 3030; // 点击面板 - 客服
    private static final int STEP_SHOW_UCENTER_KEFU = 3031; // 显示个人中心 - 客服

    private static final int STEP_CLICK_PANEL_DOWN = 3040; // 点击面板 - 下载中心
    private static final int STEP_SHOW_UCENTER_DOWN = 3041; // 显示个人中心 - 下载中心

    private static final int STEP_CLICK_PANEL_SETTING = 3050; // 点击面板 - 设置
    private static final int STEP_SHOW_UCENTER_SETTING = 3051; // 显示个人中心 - 设置

    private static final int STEP_SDK_START_PAY = 4000; // 开始支付
    private static final int STEP_SHOW_PAY_VIEW = 4001; // 显示支付屏

    private static final int STEP_START_WECHAT = 4010; // 开始微信支付
    private static final int STEP_WECHAT_PAY_SUC = 4011; // 微信支付成功

    private static final int STEP_START_ALI_PAY = 4020; // 开始支付宝支付
    private static final int STEP_ALI_PAY_SUC = 4021; // 支付宝支付成功

    // ----------- ext event
    private static final int EVENT_EXT_EVENT = 10000; // 外部自定义事件
    // ----------------------------------------------

    private List<IFusionOnStepCallback> onStepCallbacks = new ArrayList<>();


    // ----------- step event
    /**
     * app 启动
     */
    public void dispatchStartApp() {
        // Nothing is recorded or de-duplicated here, so calling a dispatch method twice reports
        // the same step twice to every listener.
        final int step = STEP_START_APP;
        dispatchStepEvent(step);
    }

    /**
     * 显示用户协议
     */
    public void dispatchShowAgreement() {
        final int step = STEP_SHOW_AGREEMENT;
        dispatchStepEvent(step);
    }

    /**
     * 点击"同意此协议"
     */
    public void dispatchAgreeAgreement() {
        final int step = STEP_CHECK_AGREE_AGREEMENT;
        dispatchStepEvent(step);
    }

    /**
     * 游戏启动
     */
    public void dispatchStartGame() {
        final int step = STEP_START_GAME;
        dispatchStepEvent(step);
    }

    /**
     * 开始裸包初始化
     */
    public void dispatchStartInit() {
        final int step = STEP_START_INIT;
        dispatchStepEvent(step);
    }

    /**
     * Reports 1002, the point where the package-upgrade view is shown, between 1001 (init started)
     * and 1003 (update started).
     */
    public void dispatchShowUpdate() {
        final int step = STEP_SHOW_UPDATE;
        dispatchStepEvent(step);
    }

    /**
     * 开始裸包更新
     */
    public void dispatchStartUpdate() {
        final int step = STEP_START_UPDATE;
        dispatchStepEvent(step);
    }

    /**
     * 取消裸包更新
     */
    public void dispatchCancelUpdate() {
        final int step = STEP_CANCEL_UPDATE;
        dispatchStepEvent(step);
    }

    /**
     * 裸包下载成功
     */
    public void dispatchUpdateDownSuc() {
        final int step = STEP_UPDATE_DOWNLOAD_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 裸包下载失败
     */
    public void dispatchUpdateDownFail() {
        final int step = STEP_UPDATE_DOWNLOAD_FAIL;
        dispatchStepEvent(step);
    }

    /**
     * 裸包初始化成功
     */
    public void dispatchInitSuc() {
        final int step = STEP_INIT_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 裸包初始化失败
     */
    public void dispatchInitFail() {
        final int step = STEP_INIT_FAIL;
        dispatchStepEvent(step);
    }

    /**
     * 开始 sdk 登录
     */
    public void dispatchStartLogin() {
        final int step = STEP_START_LOGIN;
        dispatchStepEvent(step);
    }

    /**
     * 显示手机登录界面
     */
    public void dispatchShowPhoneLogin() {
        final int step = STEP_SHOW_PHONE_LOGIN;
        dispatchStepEvent(step);
    }

    /**
     * 点击获取验证码
     */
    public void dispatchStartSendSmsCode() {
        final int step = STEP_START_SEND_SMS_CODE;
        dispatchStepEvent(step);
    }

    /**
     * 短信验证码发送成功
     */
    public void dispatchSendSmsCodeSuc() {
        final int step = STEP_SEND_SMS_CODE_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 点击手机登录
     */
    public void dispatchStartPhoneLogin() {
        final int step = STEP_START_PHONE_LOGIN;
        dispatchStepEvent(step);
    }

    /**
     * 手机登录成功
     */
    public void dispatchPhoneLoginSuc() {
        final int step = STEP_PHONE_LOGIN_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 显示自动登录视图
     */
    public void dispatchShowAutoLogin() {
        final int step = STEP_SHOW_AUTO_LOGIN;
        dispatchStepEvent(step);
    }

    /**
     * 开始自动登录, 自动登录中
     */
    public void dispatchStartAutoLogin() {
        final int step = STEP_START_AUTO_LOGIN;
        dispatchStepEvent(step);
    }

    /**
     * 自动登录成功
     */
    public void dispatchAutoLoginSuc() {
        final int step = STEP_AUTO_LOGIN_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 显示账号登录视图
     */
    public void dispatchShowAccountLogin() {
        final int step = STEP_SHOW_ACCOUNT_LOGIN;
        dispatchStepEvent(step);
    }

    /**
     * 点击开始账号登录
     */
    public void dispatchStartAccountLogin() {
        final int step = STEP_START_ACCOUNT_LOGIN;
        dispatchStepEvent(step);
    }

    /**
     * 账号登录成功
     */
    public void dispatchAccountLoginSuc() {
        final int step = STEP_ACCOUNT_LOGIN_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 显示快速注册视图
     */
    public void dispatchShowQuickRegister() {
        final int step = STEP_SHOW_QUICK_REGISTER;
        dispatchStepEvent(step);
    }

    /**
     * 快速注册中...
     */
    public void dispatchStepStartQuickRegister() {
        final int step = STEP_START_QUICK_REGISTER;
        dispatchStepEvent(step);
    }

    /**
     * 快速注册成功
     */
    public void dispatchQuickRegisterSuc() {
        final int step = STEP_QUICK_REGISTER_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 显示实名认证视图
     */
    public void dispatchShowRealName() {
        final int step = STEP_SHOW_REAL_NAME;
        dispatchStepEvent(step);
    }

    /**
     * 点击开始实名认证
     */
    public void dispatchStartRealName() {
        final int step = STEP_START_REAL_NAME_REGISTER;
        dispatchStepEvent(step);
    }

    /**
     * 实名认证成功
     */
    public void dispatchRealNameSuc() {
        final int step = STEP_REAL_NAME_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 显示绑定手机视图
     */
    public void dispatchShowBindPhone() {
        final int step = STEP_SHOW_BIND_PHONE;
        dispatchStepEvent(step);
    }

    /**
     * 点击开始绑定手机
     */
    public void dispatchStartBindPhone() {
        final int step = STEP_START_BIND_PHONE;
        dispatchStepEvent(step);
    }

    /**
     * 绑定手机成功
     */
    public void dispatchBindPhoneSuc() {
        final int step = STEP_BIND_PHONE_SUC;
        dispatchStepEvent(step);
    }

    /**
     * sdk 登录成功回调
     */
    public void dispatchSdkLoginSuc() {
        final int step = STEP_SDK_LOGIN_SUC;
        dispatchStepEvent(step);
    }

    /**
     * Reports 3000, the first code of the floating-ball range; the click and panel codes 3001-3051
     * follow it.
     */
    public void dispatchShowFloat() {
        final int step = STEP_SHOW_FLOAT;
        dispatchStepEvent(step);
    }

    /**
     * 点击悬浮球
     */
    public void dispatchClickFloat() {
        final int step = STEP_CLICK_FLOAT;
        dispatchStepEvent(step);
    }

    /**
     * 点击个人中心面板 - 账号
     */
    public void dispatchClickPanelAccount() {
        final int step = STEP_CLICK_PANEL_ACCOUNT;
        dispatchStepEvent(step);
    }

    /**
     * 显示个人中心面板 - 账号
     */
    public void dispatchShowUcenterAccount() {
        final int step = STEP_SHOW_UCENTER_ACCOUNT;
        dispatchStepEvent(step);
    }

    /**
     * 点击个人中心面板 - 礼包
     */
    public void dispatchClickPanelGift() {
        final int step = STEP_CLICK_PANEL_GIFT;
        dispatchStepEvent(step);
    }

    /**
     * 显示个人中心面板 - 礼包
     */
    public void dispatchShowUcenterGift() {
        final int step = STEP_SHOW_UCENTER_GIFT;
        dispatchStepEvent(step);
    }

    /**
     * 点击个人中心面板 - 客服
     */
    public void dispatchClickPanelKefu() {
        final int step = STEP_CLICK_PANEL_KEFU;
        dispatchStepEvent(step);
    }

    /**
     * 显示个人中心面板 - 客服
     */
    public void dispatchShowUcenterKefu() {
        final int step = STEP_SHOW_UCENTER_KEFU;
        dispatchStepEvent(step);
    }

    /**
     * 点击个人中心面板 - 下载中心
     */
    public void dispatchClickPanelDown() {
        final int step = STEP_CLICK_PANEL_DOWN;
        dispatchStepEvent(step);
    }

    /**
     * 显示个人中心面板 - 下载中心
     */
    public void dispatchShowUcenterDown() {
        final int step = STEP_SHOW_UCENTER_DOWN;
        dispatchStepEvent(step);
    }

    /**
     * 点击个人中心面板 - 设置
     */
    public void dispatchClickPanelSetting() {
        final int step = STEP_CLICK_PANEL_SETTING;
        dispatchStepEvent(step);
    }

    /**
     * 显示个人中心面板 - 设置
     */
    public void dispatchShowUcenterSetting() {
        final int step = STEP_SHOW_UCENTER_SETTING;
        dispatchStepEvent(step);
    }

    /**
     * sdk 开始支付
     */
    public void dispatchSdkStartPay() {
        final int step = STEP_SDK_START_PAY;
        dispatchStepEvent(step);
    }

    /**
     * 显示支付面板
     */
    public void dispatchShowPayView() {
        final int step = STEP_SHOW_PAY_VIEW;
        dispatchStepEvent(step);
    }

    /**
     * 开始微信支付
     */
    public void dispatchStartWechatPay() {
        final int step = STEP_START_WECHAT;
        dispatchStepEvent(step);
    }

    /**
     * 微信支付成功
     */
    public void dispatchWechatPaySuc() {
        final int step = STEP_WECHAT_PAY_SUC;
        dispatchStepEvent(step);
    }

    /**
     * 开始支付宝支付
     */
    public void dispatchStartAliPay() {
        final int step = STEP_START_ALI_PAY;
        dispatchStepEvent(step);
    }

    /**
     * 支付宝支付成功
     */
    public void dispatchAliPaySuc() {
        final int step = STEP_ALI_PAY_SUC;
        dispatchStepEvent(step);
    }

    // ----------- ext event

    /**
     * 外部自定义事件触发
     * @param custom 外部自定义事件携带的数据
     */
    public void dispatchExtStepEvent(Map<String, String> custom) {
        // A null or empty map is dropped before any listener is reached, so onCustomEvent only
        // ever receives a map with at least one entry.
        if (null == custom || custom.isEmpty()) {
            return;
        }
        // Every external event carries the same code 10000, so listeners can tell external events
        // apart only by the map contents.
        final int step = EVENT_EXT_EVENT;
        final List<IFusionOnStepCallback> callbacks = onStepCallbacks;
        if (null == callbacks || callbacks.isEmpty()) {
            return;
        }
        // Listeners are visited in the order they were registered; a null entry is skipped.
        for (IFusionOnStepCallback item : callbacks) {
            if (null == item) {
                continue;
            }
            try {
                // onCustomEvent has an empty default body in IFusionOnStepCallback, so a listener
                // that implements only onStep silently ignores these events.
                item.onCustomEvent(step, custom);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // ----------------------------------------------
    /**
     * 步骤记录事件触发
     *
     * @param step 步骤事件标识
     */
    public void dispatchStepEvent(int step) {
        final List<IFusionOnStepCallback> callbacks = onStepCallbacks;
        // With no listener registered the step is discarded immediately; there is no queue that
        // replays it to a later registration.
        if (null == callbacks || callbacks.isEmpty()) {
            return;
        }
        for (IFusionOnStepCallback item : callbacks) {
            if (null == item) {
                continue;
            }

            try {
                // Like the external path, each listener call is isolated, so one throwing listener
                // does not stop later listeners from seeing the step.
                item.onStep(step);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册步骤事件回调
     *
     * @param callback 回调对象
     */
    public void registerStepCallback(IFusionOnStepCallback callback) {
        if (null == callback) {
            return;
        }
        // contains compares with equals, so registering the same callback twice keeps a single
        // entry and it is notified only once per step.
        if (onStepCallbacks.contains(callback)) {
            return;
        }
        onStepCallbacks.add(callback);
    }

    /**
     * 解除注册步骤事件回调
     *
     * @param callback 回调对象
     */
    public void unRegisterStepCallback(IFusionOnStepCallback callback) {
        // ArrayList.remove(Object) removes the first equal entry; a callback that was never
        // registered, or null, leaves the list unchanged.
        onStepCallbacks.remove(callback);
    }

    private FusionReportStepManager() {
    }

    /**
     * The instance is built when Holder is first initialized, which happens on the first
     * getInstance call; JVM class initialization runs that once, with no explicit locking here.
     */
    public static FusionReportStepManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final FusionReportStepManager instance = new FusionReportStepManager();
    }
}

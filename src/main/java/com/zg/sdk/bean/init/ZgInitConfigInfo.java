/*
 * Initialisation settings read from JSON with Gson, where @SerializedName ties each annotated
 * field to a key. The class has a default constructor, so Gson keeps the field initializers: a
 * missing key leaves its int at 0, its object or string at null, and the fields with explicit
 * initial values at those values. Fields with no annotation are read under Gson's default naming
 * from a key equal to the field name. Most values are passed on raw, and callers read them.
 */
package com.zg.sdk.bean.init;

import com.google.gson.annotations.SerializedName;

/**
 * 初始化配置信息
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ZgInitConfigInfo {

	/**
	 * 账号策略
	 */
	@SerializedName("account_strategy") private int accountStrategy;

	/**
	 * 用户协议地址
	 */
	@SerializedName("xieyi_url") private String agreementUrl;
	/**
	 * 支付地址
	 */
	@SerializedName("pay_url") private String basePayUrl;
	/**
	 * 暗Logo
	 */
	@SerializedName("dark_logo") private String darkLogo;
	/**
	 * 数据上传
	 */
	@SerializedName("data_push") private int dataPush;
	/**
	 * 帮助页面地址
	 */
	@SerializedName("help_url") private String helpUrl;
	/**
	 * 红包
	 */
	@SerializedName("hongbao") private int hongBao;
	/**
	 * 显示开关
	 */
	@SerializedName("isdisplay") private String isDisplay;
	/**
	 * 忘记密码地址
	 */
	@SerializedName("forget_url") private String kefuUrl;
	/**
	 * 左侧Logo
	 */
	@SerializedName("left_logo") private String leftLogo;
	/**
	 * 亮Logo
	 */
	@SerializedName("light_logo") private String lightLogo;
	/**
	 * 登录页图片
	 */
	@SerializedName("login_logo") private String loginLogo;
	/**
	 * 应用包名
	 */
	@SerializedName("package_name") private String packageName;
	/**
	 * 悬浮球面板配置
	 */
	@SerializedName("panel_info") private ZgInitPanelInfo panelInfo;
	/**
	 * 是否是新的支付
	 */
	@SerializedName("use_new_pay") private boolean useNewPay = false;
	/**
	 * 新版支付地址
	 */
	@SerializedName("pay_url_new") private String payUrlNew;
	/**
	 * 防沉迷限制提示类型
	 */
	@SerializedName("user_anti_addiction_limit_tip_type") private int userAntiAddictionLimitTipType = 0;
	/**
	 * 注册界面配置
	 */
	@SerializedName("reg_ui_cfg") private int regUiCfg;
	/**
	 * 注册自动分配密码配置
	 */
	@SerializedName("reg_auto_passwd_cfg") private int regAutoPwdCfg;
	/**
	 * 快速注册
	 */
	@SerializedName("quick_register") private int quickRegister;
	/**
	 * 隐私政策
	 */
	@SerializedName("zhengce_url") private String policyUrl;
	/**
	 * 登录读写权限模式
	 */
	@SerializedName("login_rw_permission_mode") private int loginRWPermissionMode = 0;
	/**
	 * 微信应用名称
	 */
	@SerializedName("wx_app_name") private String wxAppName;
	/**
	 * 微信 code
	 */
	@SerializedName("wx_code") private String wxCode;
	/**
	 * 账号登录页面是否显示用户协议
	 */
	@SerializedName("account_login_show_protocol") private int accountLoginShowUserAgreementProtocol = 0;
	/**
	 * 手机登录页面是否显示用户协议
	 */
	@SerializedName("phone_login_show_protocol") private int phoneLoginShowUserAgreementProtocol = 0;
	/**
	 * 手机认证,1为开启
	 */
	@SerializedName("phone_auth") private int phoneAuth;
	/**
	 * 手机登录配置
	 */
	@SerializedName("phone_login_cfg") private int phoneLoginCfg;
	/**
	 * 右侧Logo
	 */
	@SerializedName("right_logo") private String rightLogo;
	/**
	 * 支付页面不使用缓存
	 */
	private boolean payPageNoCache = false;
	/**
	 * 用户中心页面不使用缓存
	 */
	private boolean uCenterPageNoCache = false;
	/**
	 * 快速注册时是否请求权限
	 */
	private boolean reqQuickRegisterPermission = true;
	/**
	 * 是否显示退出弹窗
	 */
	private boolean showExitDialog = true;
	/**
	 * 手机号登录页其他登录方式
	 */
	private String phoneShowOtherLogin;
	/**
	 * 自动登录延迟时间
	 */
	private long autoLoginDelayTime = -1L;
	/**
	 * 切换账号后默认登录方式
	 */
	private int defLoginTypeAfterSwitch = -1;

	// Filled from the JSON key "xieyi_url".
	public String getAgreementUrl() {
		return agreementUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	public String getDarkLogo() {
		return darkLogo;
	}

	public void setDarkLogo(String darkLogo) {
		this.darkLogo = darkLogo;
	}

	public int getDataPush() {
		return dataPush;
	}

	public void setDataPush(int dataPush) {
		this.dataPush = dataPush;
	}

	// Returns the value read from the JSON key "forget_url".
	public String getKefuUrl() {
		return kefuUrl;
	}

	public void setKefuUrl(String kefuUrl) {
		this.kefuUrl = kefuUrl;
	}

	// Filled from the JSON key "help_url".
	public String getHelpUrl() {
		return helpUrl;
	}

	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	// Filled from the key "hongbao"; 0 when the key is absent.
	public int getHongBao() {
		return hongBao;
	}

	public void setHongBao(int hongBao) {
		this.hongBao = hongBao;
	}

	// Kept as the raw string from "isdisplay"; no parsing is done here.
	public String getIsDisplay() {
		return isDisplay;
	}

	public void setIsDisplay(String isDisplay) {
		this.isDisplay = isDisplay;
	}

	public String getLeftLogo() {
		return leftLogo;
	}

	public void setLeftLogo(String leftLogo) {
		this.leftLogo = leftLogo;
	}

	public String getLightLogo() {
		return lightLogo;
	}

	public void setLightLogo(String lightLogo) {
		this.lightLogo = lightLogo;
	}

	public String getLoginLogo() {
		return loginLogo;
	}

	public void setLoginLogo(String loginLogo) {
		this.loginLogo = loginLogo;
	}

	// The raw number from "phone_auth"; isPhoneAuth reduces it to a yes or no.
	public int getPhoneAuth() {
		return phoneAuth;
	}

	public void setPhoneAuth(int phoneAuth) {
		this.phoneAuth = phoneAuth;
	}

	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}

	public void setPhoneLoginCfg(int phoneLoginCfg) {
		this.phoneLoginCfg = phoneLoginCfg;
	}

	// Filled from the JSON key "zhengce_url".
	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String policyUrl) {
		this.policyUrl = policyUrl;
	}

	// Filled from the key "quick_register"; 0 when it is missing.
	public int getQuickRegister() {
		return quickRegister;
	}

	public void setQuickRegister(int quickRegister) {
		this.quickRegister = quickRegister;
	}

	public int getRegAutoPwdCfg() {
		return regAutoPwdCfg;
	}

	public void setRegAutoPwdCfg(int regAutoPwdCfg) {
		this.regAutoPwdCfg = regAutoPwdCfg;
	}

	public int getRegUiCfg() {
		return regUiCfg;
	}

	public void setRegUiCfg(int regUiCfg) {
		this.regUiCfg = regUiCfg;
	}

	public String getRightLogo() {
		return rightLogo;
	}

	public void setRightLogo(String rightLogo) {
		this.rightLogo = rightLogo;
	}

	public String getWxAppName() {
		return wxAppName;
	}

	public void setWxAppName(String wxAppName) {
		this.wxAppName = wxAppName;
	}

	public String getWxCode() {
		return wxCode;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	// Filled from the key "account_strategy"; 0 when it is missing.
	public int getAccountStrategy() {
		return accountStrategy;
	}

	public void setAccountStrategy(int accountStrategy) {
		this.accountStrategy = accountStrategy;
	}

	// True only for exactly 1: a value of 1 gives true, 2 gives false, and a missing key leaves 0,
	// which gives false.
	public boolean isPhoneAuth() {
		return phoneAuth == 1;
	}

	// Filled from the JSON key "pay_url"; the address for the newer flow is held separately in
	// payUrlNew.
	public String getBasePayUrl() {
		return basePayUrl;
	}

	public void setBasePayUrl(String basePayUrl) {
		this.basePayUrl = basePayUrl;
	}

	// Filled from the JSON key "pay_url_new".
	public String getPayUrlNew() {
		return payUrlNew;
	}

	public void setPayUrlNew(String payUrlNew) {
		this.payUrlNew = payUrlNew;
	}

	// Filled from "use_new_pay"; it stays false when the key is absent.
	public boolean isUseNewPay() {
		return useNewPay;
	}

	public void setUseNewPay(boolean useNewPay) {
		this.useNewPay = useNewPay;
	}

	// Filled from "login_rw_permission_mode"; 0 when it is absent.
	public int getLoginRWPermissionMode() {
		return loginRWPermissionMode;
	}

	public void setLoginRWPermissionMode(int loginRWPermissionMode) {
		this.loginRWPermissionMode = loginRWPermissionMode;
	}

	// Filled from "account_login_show_protocol"; 0 when it is absent.
	public int getAccountLoginShowUserAgreementProtocol() {
		return accountLoginShowUserAgreementProtocol;
	}

	public void setAccountLoginShowUserAgreementProtocol(int accountLoginShowUserAgreementProtocol) {
		this.accountLoginShowUserAgreementProtocol = accountLoginShowUserAgreementProtocol;
	}

	// Filled from "phone_login_show_protocol"; 0 when it is absent.
	public int getPhoneLoginShowUserAgreementProtocol() {
		return phoneLoginShowUserAgreementProtocol;
	}

	public void setPhoneLoginShowUserAgreementProtocol(int phoneLoginShowUserAgreementProtocol) {
		this.phoneLoginShowUserAgreementProtocol = phoneLoginShowUserAgreementProtocol;
	}

	// Filled from "user_anti_addiction_limit_tip_type"; 0 when it is absent.
	public int getUserAntiAddictionLimitTipType() {
		return userAntiAddictionLimitTipType;
	}

	public void setUserAntiAddictionLimitTipType(int userAntiAddictionLimitTipType) {
		this.userAntiAddictionLimitTipType = userAntiAddictionLimitTipType;
	}

	// The nested "panel_info" object parsed into a ZgInitPanelInfo; null when the key is missing,
	// so check before use.
	public ZgInitPanelInfo getPanelInfo() {
		return panelInfo;
	}

	public void setPanelInfo(ZgInitPanelInfo panelInfo) {
		this.panelInfo = panelInfo;
	}

	// This class has no setter for this flag, so only deserialization under the field name changes
	// it from false.
	public boolean isPayPageNoCache() {
		return payPageNoCache;
	}

	// Like payPageNoCache: there is no setter here, and it stays false unless JSON sets it.
	public boolean isUcenterPageNoCache() {
		return uCenterPageNoCache;
	}

	// Defaults to true, and this class has no setter, so it stays true unless JSON sets it.
	public boolean reqQuickRegisterPermission() {
		return reqQuickRegisterPermission;
	}

	// Defaults to true when nothing sets it.
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	public void setShowExitDialog(boolean showExitDialog) {
		this.showExitDialog = showExitDialog;
	}

	// Raw string with no JSON annotation; null unless set.
	public String getPhoneShowOtherLogin() {
		return phoneShowOtherLogin;
	}

	public void setPhoneShowOtherLogin(String phoneShowOtherLogin) {
		this.phoneShowOtherLogin = phoneShowOtherLogin;
	}

	// -1 unless JSON or the setter gives another value.
	public long getAutoLoginDelayTime() {
		return autoLoginDelayTime;
	}

	public void setAutoLoginDelayTime(long autoLoginDelayTime) {
		this.autoLoginDelayTime = autoLoginDelayTime;
	}

	// -1 unless JSON or the setter gives another value.
	public int getDefLoginTypeAfterSwitch() {
		return defLoginTypeAfterSwitch;
	}

	public void setDefLoginTypeAfterSwitch(int defLoginTypeAfterSwitch) {
		this.defLoginTypeAfterSwitch = defLoginTypeAfterSwitch;
	}
}

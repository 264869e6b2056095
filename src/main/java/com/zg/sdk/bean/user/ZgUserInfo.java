/*
 * Represents a logged-in account as Gson builds it from JSON. Annotated fields take the snake_case
 * keys, and the others take their field names as keys. Gson builds it through the no-argument
 * constructor, so the defaults (legalAdultAge 18 and the 300 ms delays in UcenterPanelConfig)
 * survive when keys are absent. The derived checks isRealName, underAge and unRealNameOrUnderAge
 * combine realNameStatus and age against legalAdultAge. The two nested classes carry the risk-tip
 * and user-center panel settings.
 */
package com.zg.sdk.bean.user;

import com.google.gson.annotations.SerializedName;
import com.zg.sdk.bean.init.ZgInitPanelInfo;

import java.util.Objects;

/**
 * <pre>
 * desc   : 账户信息
 * </pre>
 */
public class ZgUserInfo {

    /**
     * 用户 id
     */
    @SerializedName("user_id")
    private String  userId;

    /**
     * 旧用户id
     */
    @SerializedName("old_id")
    private String  oldId;

    /**
     * 时间戳
     */
    private String  timestamp;

    /**
     * 签名
     */
    private String  sign;

    /**
     * 用户名称
     */
    private String  name;

    /**
     * 用户密码
     */
    private String  password;

    /**
     * 手机号
     */
    private String  phone;

    /**
     * 邮箱
     */
    private String  email;

    /**
     * 实名认证状态："1" 为已实名
     */
    @SerializedName("real_name_status")
    private String realNameStatus;

    /**
     * 充值限额
     */
    @SerializedName("charge_limit")
    private String charge_limit;

    /**
     * 未实名或未成年（年龄小于{@link #legalAdultAge}）时
     * 登录是否提示实名认证的配置
     */
    @SerializedName("login_real_name_cfg")
    private int loginRealNameConfig;

    /**
     * 玩家风险提示配置
     */
    @SerializedName("risk_tips_cfg")
    private RiskTipsConfig riskTipsConfig;

    /**
     * 界面相关信息
     */
    private ZgInitPanelInfo panelInfo;

    /**
     * 充值金额限制提示语显示规则
     */
    @SerializedName("charge_limit_view_cfg")
    private String chargeLimitViewConfig;

    /**
     * 游戏服务 Url
     */
    @SerializedName("gm_url")
    private String  gameUrl;

    /**
     * 用户年龄
     */
    private int     age;

    /**
     * 用户是否为游客进行的登录注册
     */
    @SerializedName("isauto")
    private String  isVisitor;

    /**
     * 登录时的注册类型
     */
    private int     loginRegisterType;

    /**
     * 法定成年年龄
     */
    private int     legalAdultAge = 18;

    /**
     * 实名是否已认证
     *
     * @return true：实名，false：未实名。
     */
    public boolean isRealName() {
        // Objects.equals treats a null status as not verified, and only the exact string "1"
        // counts, so "01" or " 1" give false. It reads through the getter rather than the field.
        return Objects.equals(getRealNameStatus(), "1");
    }

    /**
     * 是否未成年
     *
     * @return true：未成年，false：已成年。
     */
    public boolean underAge() {
        // A missing age stays 0 and so counts as under age. For example, age 17 gives true and age
        // 18 gives false, because legalAdultAge has no setter and stays 18 unless JSON supplies
        // it.
        return getAge() < legalAdultAge;
    }

    /**
     * 用户中心面板配置
     */
    private UcenterPanelConfig panelConfig = null;

    /**
     * Null unless set by a caller or by a panelConfig key, so callers must check for null before
     * reading fetch settings.
     */
    public UcenterPanelConfig getPanelConfig() {
        return panelConfig;
    }

    public void setPanelConfig(UcenterPanelConfig panelConfig) {
        this.panelConfig = panelConfig;
    }

    /**
     * 是否未实名或未成年
     *
     * @return true：未实名或未成年，否则：非未实名且非未成年。
     */
    public boolean unRealNameOrUnderAge() {
        // The real-name check runs first and returns at once, so an unverified user is flagged
        // whatever the age.
        if (!isRealName()) {
            // 未实名
            return true;
        }
        // This is reached only for verified users: status "1" with age 16 gives true, while status
        // "1" with age 18 falls through.
        if (underAge()) {
            // 未成年
            return true;
        }
        // False only when the user is both verified and at or over legalAdultAge.
        return false;
    }

    /**
     * 风险预警配置
     */
    public static final class RiskTipsConfig {
        /**
         * 预警模式
         */
        private int mode;

        /**
         * 内容展示方式
         */
        @SerializedName("showtype")
        private int showType;

        /**
         * Stays 0 when the JSON has no mode key.
         */
        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Filled from the key showtype, not showType.
         */
        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }
    }

    /**
     * 用户中心面板配置
     */
    public static final class UcenterPanelConfig {
        /**
         * 是否实时拉取【用户中心】数据
         * 0：不实时拉取（默认）
         * 1：实时拉取
         */
        private int realTimeFetchMode;

        /**
         * 实时拉取【用户中心】数据时 开始延迟时间（单位：毫秒）
         * 默认：300
         */
        private long realTimeFetchDelayTime = 300;

        /**
         * 首次拉取用户中心数据时 开始延迟时间（单位：毫秒）
         * 默认：300
         */
        private long firstFetchDelayTime = 300;

        /**
         * Returns the raw value, while isRealTimeFetch treats only 1 as real-time.
         */
        public int getRealTimeFetchMode() {
            return realTimeFetchMode;
        }

        /**
         * 是否为实时调取数据模式。
         *
         * @return true：为实时调取模式，false：否则不是。
         */
        public boolean isRealTimeFetch() {
            // Any value other than 1, including 2 or a negative, counts as not real-time.
            return realTimeFetchMode == 1;
        }

        public void setRealTimeFetchMode(int realTimeFetchMode) {
            this.realTimeFetchMode = realTimeFetchMode;
        }

        /**
         * In milliseconds. It keeps 300 when the key is absent, and the value is not
         * range-checked, so negatives are returned as stored.
         */
        public long getRealTimeFetchDelayTime() {
            return realTimeFetchDelayTime;
        }

        public void setRealTimeFetchDelayTime(long realTimeFetchDelayTime) {
            this.realTimeFetchDelayTime = realTimeFetchDelayTime;
        }

        /**
         * In milliseconds. The default of 300 applies when no value is set.
         */
        public long getFirstFetchDelayTime() {
            return firstFetchDelayTime;
        }

        public void setFirstFetchDelayTime(long firstFetchDelayTime) {
            this.firstFetchDelayTime = firstFetchDelayTime;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    /**
     * The raw string from charge_limit, not parsed into a number here.
     */
    public String getCharge_limit() {
        return charge_limit;
    }

    public void setCharge_limit(String charge_limit) {
        this.charge_limit = charge_limit;
    }

    /**
     * 0 when login_real_name_cfg is absent.
     */
    public int getLoginRealNameConfig() {
        return loginRealNameConfig;
    }

    public void setLoginRealNameConfig(int loginRealNameConfig) {
        this.loginRealNameConfig = loginRealNameConfig;
    }

    public RiskTipsConfig getRiskTipsConfig() {
        return riskTipsConfig;
    }

    public void setRiskTipsConfig(RiskTipsConfig riskTipsConfig) {
        this.riskTipsConfig = riskTipsConfig;
    }

    /**
     * No annotation, so Gson fills this from a key named panelInfo.
     */
    public ZgInitPanelInfo getPanelInfo() {
        return panelInfo;
    }

    public void setPanelInfo(ZgInitPanelInfo panelInfo) {
        this.panelInfo = panelInfo;
    }

    public String getChargeLimitViewConfig() {
        return chargeLimitViewConfig;
    }

    public void setChargeLimitViewConfig(String chargeLimitViewConfig) {
        this.chargeLimitViewConfig = chargeLimitViewConfig;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    /**
     * This feeds underAge, which compares it against legalAdultAge.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * A string taken from the key isauto, not a boolean, so callers compare its text.
     */
    public String getIsVisitor() {
        return isVisitor;
    }

    public void setIsVisitor(String isVisitor) {
        this.isVisitor = isVisitor;
    }

    /**
     * No annotation, so this maps from the key loginRegisterType and defaults to 0.
     */
    public int getLoginRegisterType() {
        return loginRegisterType;
    }

    public void setLoginRegisterType(int loginRegisterType) {
        this.loginRegisterType = loginRegisterType;
    }
}

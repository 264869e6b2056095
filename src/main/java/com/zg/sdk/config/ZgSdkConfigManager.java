/*
 * Resolves login settings by preferring the server init config from ZgInitManager and falling back
 * to local defaults from ZgSdkLocalConfigManager. Each getter rereads the init config on every
 * call. Before init, or when a server value is empty or out of range, the local default applies.
 */
package com.zg.sdk.config;

import android.text.TextUtils;

import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;

import java.util.Objects;

/**
 * <pre>
 * desc   : Sdk 配置管理器
 * </pre>
 */
public class ZgSdkConfigManager {

    /**
     * 是否在手机登录界面显示其它登录
     *
     * @return true：显示，否则不显示。
     */
    public boolean isPhoneShowOtherLogin() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig != null) {
            String phoneShowOtherLogin = initConfig.getPhoneShowOtherLogin();
            // An empty or null string defers to the local default. Any other value is true only
            // when it is exactly "1", so "0" or "true" give false.
            if (!TextUtils.isEmpty(phoneShowOtherLogin)) {
                return Objects.equals(phoneShowOtherLogin, "1");
            }
        }
        return ZgSdkLocalConfigManager.getPhoneShowOtherLogin();
    }

    /**
     * 获取自动登录延迟时间
     *
     * @return 延迟时间
     */
    public long getAutoLoginDelayTime() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig != null) {
            long autoLoginDelayTime = initConfig.getAutoLoginDelayTime();
            // Zero is kept as a valid delay; only a negative such as -1 falls back to the local
            // 2000 ms.
            if (autoLoginDelayTime >= 0) {
                return autoLoginDelayTime;
            }
        }
        return ZgSdkLocalConfigManager.getAutoLoginDelayTime();
    }

    /**
     * 获取切换账号后默认登录类型
     *
     * @return 登录类型
     */
    public int getDefLoginTypeAfterSwitch() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig != null) {
            int defLoginTypeAfterSwitch = initConfig.getDefLoginTypeAfterSwitch();
            // Only positive types override; 0 falls back to the local account-login type 1.
            if (defLoginTypeAfterSwitch > 0) {
                return defLoginTypeAfterSwitch;
            }
        }
        return ZgSdkLocalConfigManager.getDefLoginTypeAfterSwitch();
    }

    private ZgSdkConfigManager() {
    }

    private static final class Holder {
        /**
         * Created on the first call to getInstance, when the JVM initializes this holder class.
         */
        private static final ZgSdkConfigManager instance = new ZgSdkConfigManager();
    }

    public static ZgSdkConfigManager getInstance() {
        return Holder.instance;
    }
}

// Stand-in for ByteDance's AppLog analytics SDK: its start-up settings.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;

    /**
     * The stub drops the channel argument, while the real InitConfig keeps the channel it is
     * given.
     */
    public InitConfig(String appId, String channel) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean enable) {
    }

    public void setAutoTrackEnabled(boolean enable) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setOaidEnabled(boolean enable) {
    }

    public void setReportOaidEnable(boolean enable) {
    }
}

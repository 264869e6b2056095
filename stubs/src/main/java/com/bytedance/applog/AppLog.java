// Stand-in for ByteDance's AppLog analytics SDK (not served by any registry here). It keeps the
// events it is given in memory, where a test can read them.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final AppLog INSTANCE = new AppLog();
    private static volatile InitConfig config;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores the flag. The real AppLog uses it to turn encryption and compression of
     * the reported data on or off.
     */
    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        EVENTS.add("init " + initConfig.getAppId());
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getAbSdkVersion() {
        return "stand-in";
    }

    public static void onEventV3(String event, JSONObject params) {
        EVENTS.add(event + " " + params);
    }
}

/*
 * Static facade over one CommonSPHelper bound to the preference store named zg_sdk, offering typed
 * get, put and remove calls. init must run first, because each accessor goes through getSpHelper,
 * which throws IllegalStateException while no helper exists. init swallows construction errors, so
 * a failed init leaves the helper null and later calls fail the same way.
 */
package com.zg.sdk.utils;

import android.content.Context;

import com.zg.common.base.utils.CommonSPHelper;
import com.zg.common.base.utils.initable.FusionLog;

import java.util.Map;
import java.util.Set;

public class ZgSP {

    private static final String TAG = "ZG_SP";
    private static final String SP_NAME = "zg_sdk";
    private static CommonSPHelper spHelper = null;

    /**
     * Throwing here blocks instantiation even through reflection, keeping all access static.
     */
    private ZgSP() {
        throw new UnsupportedOperationException(
                "Should not create instance of Util class. Please use as static..");
    }

    /**
     * A repeated call replaces the helper with a fresh one over the same store name.
     */
    public synchronized static void init(Context context) {
        try {
            spHelper = new CommonSPHelper(context, SP_NAME);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



    public static boolean getBoolean(String key, boolean defValue) {
        return getSpHelper().getBoolean(key, defValue);
    }


    /**
     * defValue is returned when the key is absent; ZgParamsUtil passes an empty string and treats
     * it as meaning no stored device id.
     */
    public static String getString(String key, String defValue) {
        return getSpHelper().getString(key, defValue);
    }


    public static int getInt(String key, int defValue) {
        return getSpHelper().getInt(key, defValue);
    }


    public static long getLong(String key, long defValue) {
        return getSpHelper().getLong(key, defValue);
    }


    public static float getFloat(String key, float defValue) {
        return getSpHelper().getFloat(key, defValue);
    }


    public static Set<String> getStringSet(String key, Set<String> defValues) {
        return getSpHelper().getStringSet(key, defValues);
    }


    /**
     * Returns every stored entry keyed by name, with values of mixed types.
     */
    public static Map<String, ?> getAll() {
        return getSpHelper().getAll();
    }


    public static void putBoolean(String key, boolean value) {
        getSpHelper().putBoolean(key, value);
    }


    public static void putString(String key, String value) {
        getSpHelper().putString(key, value);
    }


    public static void putInt(String key, int value) {
        getSpHelper().putInt(key, value);
    }


    public static void putLong(String key, long value) {
        getSpHelper().putLong(key, value);
    }


    public static void putFloat(String key, float value) {
        getSpHelper().putFloat(key, value);
    }


    public static void putStringSet(String key, Set<String> values) {
        getSpHelper().putStringSet(key, values);
    }


    public static void remove(String key) {
        getSpHelper().remove(key);
    }


    /**
     * Every public getter and putter passes through this gate, so none of them touches a null
     * helper.
     */
    private static CommonSPHelper getSpHelper() {
        checkInit();
        return spHelper;
    }

    /**
     * 验证是否已经初始化
     */
    private static void checkInit() {
        if (spHelper == null) {
            throw new IllegalStateException("you should init FusionSP before use it");
        }
    }

    /**
     * 调试日志打印
     *
     * @param msg 日志内容
     */
    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

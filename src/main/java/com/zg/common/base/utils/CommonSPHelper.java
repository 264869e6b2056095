/*
 * Wraps one named SharedPreferences file opened in private mode with typed get, put and remove
 * calls. Reads pass the caller's default through for missing keys. Every write opens its own
 * editor and calls apply, which updates memory at once and persists in the background.
 */
package com.zg.common.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zg.common.base.utils.initable.FusionLog;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CommonSPHelper {

    private static final String TAG = "CommonSpHelper";

    private final SharedPreferences sp;

    /**
     * The constructor either leaves sp non-null or throws NullPointerException: for a null
     * context, or when opening the preferences file failed.
     */
    public CommonSPHelper(Context context, String name) throws NullPointerException {
        Objects.requireNonNull(context, "constructor init with null context");
        SharedPreferences temp = null;
        // An exception from getSharedPreferences is printed and logged, then surfaces as the
        // NullPointerException from the second requireNonNull below.
        try {
            temp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
            logD("init fail : " + e.getMessage());
        }
        Objects.requireNonNull(temp, "constructor init with null sp");
        this.sp = temp;
    }

    public boolean getBoolean(String key, boolean def) {
        return getSp().getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return getSp().getString(key, def);
    }

    public int getInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return getSp().getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return getSp().getFloat(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return getSp().getStringSet(key, def);
    }

    /**
     * The map comes straight from SharedPreferences.getAll.
     */
    public Map<String, ?> getAll() {
        return getSp().getAll();
    }

    /**
     * Each put applies on its own, so writing three keys issues three separate apply calls instead
     * of one batched edit.
     */
    public void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        getSp().edit().putFloat(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        getSp().edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        getSp().edit().remove(key).apply();
    }


    /**
     * Every accessor reaches the preferences through here, so the init check runs before each read
     * and write.
     */
    private SharedPreferences getSp() {
        checkInit();
        return sp;
    }

    private void checkInit() {
        if (null == sp) {
            throw new IllegalStateException("you should init FusionSP before use it");
        }
    }

    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

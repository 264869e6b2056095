/*
 * Reads the app's manifest meta-data and package details through a Context stored by init, and is
 * exposed as a lazily created singleton. Each public reader calls checkInit, which throws
 * UnsupportedOperationException until init has stored a non-null Context. The meta-data Bundle is
 * fetched through PackageManager with GET_META_DATA and kept in a static field. Each typed getter
 * reads from that Bundle and returns its default when no Bundle is available. The package-info
 * getters query PackageManager on every call and fall back to fixed defaults on failure.
 */
package com.zg.common.base.utils.initable;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FusionManifestUtil {
    /**
     * This field is static, so one cached Bundle is shared even though the Context belongs to the
     * instance.
     */
    private static Bundle metaData;

    public Context context;

    public void init(Context context) {
        this.context = context;
    }

    private Bundle getMetaData() {
        checkInit();
        // A null Bundle is not remembered. After a failure, or when the app declares no meta-data,
        // the lookup runs again on the next call.
        if (null != metaData)
            return metaData;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            showEx(e);
            return null;
        }
        return metaData;
    }

    public boolean getMetaBoolean(String key, boolean defaultBoolean) {
        checkInit();
        Bundle meta = getMetaData();
        if (null != meta) {
            // Bundle.getBoolean gives defaultBoolean both for a missing key and for a value stored
            // with another type.
            return meta.getBoolean(key, defaultBoolean);
        }
        return defaultBoolean;
    }

    public long getMetaILong(String key) {
        return getMetaILong(key, 0);
    }

    public long getMetaILong(String key, long defaultLong) {
        checkInit();
        Bundle meta = getMetaData();
        if (null != meta) {
            // The manifest stores numbers as Integer, so widen those; otherwise Bundle returns the
            // default both when the key is missing and when the stored value has another type.
            Object value = meta.get(key);
            if (value instanceof Integer) {
                return ((Integer) value).longValue();
            }
            return meta.getLong(key, defaultLong);
        }
        return defaultLong;
    }

    public int getMetaInt(String key) {
        return getMetaInt(key, 0);
    }

    public int getMetaInt(String key, int defaultInt) {
        checkInit();
        Bundle meta = getMetaData();
        if (null != meta) {
            // A value declared as text rather than as an integer is a type mismatch, so defaultInt
            // comes back.
            return meta.getInt(key, defaultInt);
        }
        return defaultInt;
    }

    public String getMetaString(String key) {
        // A missing key gives an empty string, not null.
        return getMetaString(key, "");
    }

    public String getMetaString(String key, String defaultString) {
        checkInit();
        Bundle meta = getMetaData();
        if (null != meta) {
            return meta.getString(key, defaultString);
        }
        return defaultString;
    }

    public Object get(String key) {
        checkInit();
        Bundle meta = getMetaData();
        if (null != meta) {
            return meta.get(key);
        }

        return null;
    }

    public String getAsString(String key) {
        checkInit();
        Object value = get(key);
        if (null == value) {
            return null;
        }
        try {
            // Converts whatever type was stored: an Integer 42 becomes "42", and a Boolean true
            // becomes "true".
            return String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取包名称
     *
     * @return APP的包名称
     */
    public String getPackageName() {
        checkInit();
        String packName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Read back from PackageInfo, so it normally matches context.getPackageName(); an
            // empty string is returned if the lookup throws.
            packName = info.packageName;
        } catch (Exception e) {
            showEx(e);
        }
        return packName;
    }

    /**
     * 获取版本号
     *
     * @return APP的版本号
     */
    public int getVersionCode() {
        checkInit();
        // These are the defaults returned when the package lookup throws: 1 here and "1.0" in
        // getVersionName.
        int versionCode = 1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            showEx(e);
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     *
     * @return APP的版本名称
     */
    public String getVersionName() {
        checkInit();
        String versionName = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            showEx(e);
        }
        return versionName;
    }

    private static void showLog(String msg) {

    }

    private static void showEx(Throwable throwable) {

    }

    private void checkInit() {
        if (this.context == null) {
            throw new UnsupportedOperationException("ManifestUtil 未初始化成功, 请检查Application生命周期中是否正确调用FusionSdk对应的方法");
        }
    }

    public static FusionManifestUtil getInstance() {
        return Holder.instance;
    }

    private FusionManifestUtil() {

    }

    private static final class Holder {
        private static final FusionManifestUtil instance = new FusionManifestUtil();
    }

}

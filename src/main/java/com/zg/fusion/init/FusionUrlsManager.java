/*
 * Keeps the server's URL settings in a process-wide singleton and builds request URLs from them.
 * The static saveToLocal and getFromLocal write and read the same settings as JSON in one file.
 * Both are synchronized on the class, so saves and loads through this class never overlap, and a
 * successful save also records its time in shared preferences. init replaces the in-memory
 * settings, and every getter reads whatever init last set.
 */
package com.zg.fusion.init;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.fusion.bean.init.FusionUrlResultBean;
import com.zg.fusion.constant.FusionSPConst;
import com.zg.fusion.utils.initable.FusionFileUtils;
import com.zg.fusion.utils.initable.FusionSP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The URLs of ?ct=api_url&ac=get_setting, kept in memory and saved to the url setting file, which
 * stands in when the server cannot be reached.
 */
public class FusionUrlsManager {
    /**
     * volatile so settings passed to init on one thread are seen by getters on others; starts as
     * FusionUrlResultBean.empty instead of null.
     */
    private volatile FusionUrlResultBean urls = FusionUrlResultBean.empty;

    /**
     * Holder idiom: the instance is made on the first getInstance call, and class loading makes
     * that thread-safe.
     */
    private static final class Holder {
        private static final FusionUrlsManager instance = new FusionUrlsManager();
    }

    public static FusionUrlsManager getInstance() {
        return Holder.instance;
    }

    public synchronized static boolean saveToLocal(FusionUrlResultBean data) {
        File file = FusionFileUtils.getUrlSettingFilePath();
        // Returns false without touching the file when there is nothing to save or no file path.
        if (data == null || file == null) {
            return false;
        }
        try {
            // FileOutputStream truncates the file, so the new JSON replaces the earlier settings.
            boolean saved = CommonFileUtils.writeTextToOutputStream(FusionGsonUtil.toJson(data), new FileOutputStream(file));
            if (saved) {
                // The save time is only recorded when the write reports success.
                FusionSP.putLong(FusionSPConst.KEY_SETTING_CONFIG_LAST_SAVE_TIME, System.currentTimeMillis());
            }
            return saved;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }

    public synchronized static FusionUrlResultBean getFromLocal() {
        File file = FusionFileUtils.getUrlSettingFilePath();
        // Null means there are no saved settings, either because there is no path or because the
        // file does not exist yet.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            String text = CommonFileUtils.readTextFromInputStream(new FileInputStream(file));
            // An exception while reading or parsing is caught below and also ends as null.
            return text == null ? null : FusionGsonUtil.fromJson(text, FusionUrlResultBean.class);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a non-null bean, because the getters below dereference it without a check.
     */
    public void init(FusionUrlResultBean urls) {
        this.urls = urls;
    }

    /**
     * 1 user centre, 2 hongbao, 3 pay notify base (ends with "/"), 5 pay page.
     */
    public String getBaseUrl(int type) {
        // Type 4 and any other unlisted value fall to the default and return null.
        switch (type) {
            case 1:
                return urls.getUser();
            case 2:
                return urls.getHb();
            case 3:
                return urls.getPfp();
            case 5:
                return urls.getZf();
            default:
                return null;
        }
    }

    public String getUrl(int type, String ct, String ac) {
        // ct and ac are not encoded. For example, getUrl(1, "user", "forbids") gives the user base
        // followed by "?ct=user&ac=forbids". For an unknown type the base is null, and the result
        // begins with the text "null".
        return getBaseUrl(type) + "?ct=" + ct + "&ac=" + ac;
    }

    public String getWechatH5PayReferer() {
        return urls.getWechatH5PayReferer();
    }

    public int getLoginFailTipType() {
        return urls.getLoginFailTipType();
    }

    /**
     * The notice background for the screen's orientation.
     */
    public String getNotice(boolean portrait) {
        return portrait ? urls.getNotice_y() : urls.getNotice_x();
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private FusionUrlsManager() {}
}

/*
 * Stores the init config as JSON in the file given by ZgFileUtil.getConfigFilePath and reads it
 * back. ZgInitManager writes each fresh config here and reads it back when its network request
 * fails. Both static methods are synchronized on the class, so a save and a load never interleave,
 * and both report problems as false or null instead of throwing.
 */
package com.zg.sdk.init;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.utils.ZgFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ZgInitConfigManager {
    private static final class Holder {
        private static final ZgInitConfigManager instance = new ZgInitConfigManager();
    }

    public static ZgInitConfigManager getInstance() {
        return Holder.instance;
    }

    private ZgInitConfigManager() {

    }

    public void init(ZgInitConfigInfo initConfig) {

    }

    /**
     * Returns false if there is no path, data is null or the write throws. A FileOutputStream
     * opened without append truncates the file, so an existing config is replaced rather than
     * extended.
     */
    public synchronized static boolean saveToLocal(ZgInitConfigInfo data) {
        File file = ZgFileUtil.getConfigFilePath();
        if (file == null) {
            return false;
        }
        boolean r = false;
        try {
            if (data == null) {
                return false;
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            r = CommonFileUtils.writeTextToOutputStream(FusionGsonUtil.toJson(data), new FileOutputStream(file));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return r;
    }

    /**
     * Returns null if there is no path, the file does not exist (FileInputStream throws, and that
     * is caught) or the content cannot be parsed.
     */
    public synchronized static ZgInitConfigInfo getFromLocal() {
        File file = ZgFileUtil.getConfigFilePath();
        if (file == null) {
            return null;
        }
        ZgInitConfigInfo r = null;
        try {
            r = readFromInputStream(new FileInputStream(file));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return r;
    }

    /**
     * Parse errors are caught here, so a corrupt file gives null just like a missing one.
     */
    private static ZgInitConfigInfo readFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String text = CommonFileUtils.readTextFromInputStream(inputStream);
        if (text == null) {
            return null;
        }
        ZgInitConfigInfo r = null;
        try {
            r = FusionGsonUtil.fromJson(text, ZgInitConfigInfo.class);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return r;
    }


}

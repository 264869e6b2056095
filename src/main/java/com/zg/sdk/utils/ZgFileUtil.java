/*
 * Resolves the SDK's app-private directory zg_sdk under CommonFileUtils.getAppFileDir, caches it
 * in a static field and recreates it whenever it is deleted. The image directory and the
 * init_config.json path are derived from it, and ZgAccountFileUtil builds its account directory on
 * the same base.
 */
package com.zg.sdk.utils;

import android.content.Context;

import com.zg.common.base.utils.initable.CommonFileUtils;

import java.io.File;

public class ZgFileUtil {

    private static final String TAG = "FusionFileUtils";

    private static final String ZG_SDK_DIR_NAME = "zg_sdk";

    private static final String ZG_CONFIG_NAME = "init_config.json";

    private static final String ZG_IMG_PATH = "img";

    private static final String LIGHT_LOGO_FILE_NAME = "light_logo.png";

    private static final String LIGHT_LOGO_FILE_TEMP_NAME = "light_logo_temp.png";

    private static File zgSdkFileDir;


    private ZgFileUtil() {

    }


    public static void init(Context context) {

    }

    public static File getZgSdkFilePath() {
        synchronized (ZgFileUtil.class) {
            // Rebuilds when nothing is cached, the directory was deleted, or the path is no longer
            // a directory.
            if (zgSdkFileDir == null || !zgSdkFileDir.exists() || !zgSdkFileDir.isDirectory()) {
                //为null，不存在，不是文件夹（是文件，不非法）
                if (zgSdkFileDir != null && zgSdkFileDir.isFile()) {
                    zgSdkFileDir.delete();
                }

                File filesDir = CommonFileUtils.getAppFileDir();
                // The path is fixed on the first call; later calls only recreate that same path.
                if (zgSdkFileDir == null) {
                    zgSdkFileDir = new File(filesDir, ZG_SDK_DIR_NAME);
                }
                if (!zgSdkFileDir.exists()) {
                    // mkdir needs the app files directory to exist already; if it fails, callers
                    // get null.
                    boolean createSuccess = zgSdkFileDir.mkdir();
                    if (!createSuccess) {
                        return null;
                    }
                }
            }

            return zgSdkFileDir;
        }
    }

    public static File getFloatImgPath() {
        File zgSdkFilePath = getZgSdkFilePath();
        if (zgSdkFilePath == null) {
            return null;
        }

        File imgDir = new File(zgSdkFilePath, ZG_IMG_PATH);
        // A plain file named img is removed first; if that fails, null is returned instead of a
        // path that cannot hold images.
        if (imgDir.isFile()) {
            boolean delete = imgDir.delete();
            //文件删除失败直接返回
            if (!delete) {
                return null;
            }
        }
        if (!imgDir.exists()) {
            boolean mkdirsSuccess = imgDir.mkdirs();
            if (!mkdirsSuccess) {
                return null;
            }
        }

        return imgDir;
    }

    public static File getConfigFilePath() {
        File zgSdkFilePath = getZgSdkFilePath();
        if (zgSdkFilePath == null) {
            return null;
        }
        // Only builds the path; the config file is neither created nor checked, so callers must
        // handle its absence.
        return new File(zgSdkFilePath, ZG_CONFIG_NAME);
    }
}

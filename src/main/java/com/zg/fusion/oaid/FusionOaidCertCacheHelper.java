/*
 * Keeps an OAID certificate as text in a per-package file under the app's files directory, and
 * seeds that file from a bundled asset of the same name. Reads use the cache file when it exists.
 * Otherwise, under a shared lock, they read the asset and save it before returning it. Saving
 * takes the same lock, so seeding and an explicit save cannot overlap. A missing context, missing
 * files, empty text and read errors are logged and answered with null or false.
 */
package com.zg.fusion.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.common.base.utils.initable.FusionAssetsUtil;
import com.zg.common.base.utils.initable.FusionLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * oaid证书 缓存管理
 */

public class FusionOaidCertCacheHelper {

    private static final String TAG = "FusionOaidCertCacheHelper";

    /**
     * Used both as the cache subfolder under the app files directory and as the assets subfolder,
     * so cache and asset paths share the form zg_oaid/<package>.cert.pem.
     */
    private static final String ZG_OAID_CACHE_DIR_NAME = "zg_oaid";

    /**
     * Guards seeding and writing of the cache file; getOaidCertFromCache holds it while calling
     * saveOaidCertToCache, which works because Java monitors are reentrant.
     */
    private static final Object saveCert2CacheLock = new Object();

    /**
     * oaid 从缓存中获取 当缓存文件不存在时 会去本地assets文件中读取证书直接返回 并同步缓存
     *
     * @param ctx 上下文
     * @return oaidCert
     */
    public static String getOaidCertFromCache(Context ctx) {
        logD("start get oaid cert from cache with cxt : " + ctx);
        File oaidCertCacheFile = getOaidCertCacheFIle(ctx);
        String oaidCertStr;
        // The first check runs without the lock, so the common case of an existing cache file
        // needs no synchronization.
        if (!isOaidCacheFileExist(oaidCertCacheFile)) {
            synchronized (saveCert2CacheLock) {
                // Checked again under the lock because another thread may have seeded the file
                // while this one waited; without this check the asset would be read and written
                // twice.
                if (!isOaidCacheFileExist(oaidCertCacheFile)) {
                    logD("oaid cert cache file not exist, start get oaid from assets");
                    oaidCertStr = getOaidCertFromAssets(ctx);
                    // Missing or empty asset text is not cached, so the result is null and the
                    // next call tries the asset again.
                    if (!TextUtils.isEmpty(oaidCertStr)) {
                        logD("get oaid from assets success, start save oaid to cache file");
                        saveOaidCertToCache(ctx, oaidCertStr);
                    }
                    logD("get oaid from assets finish");
                    return oaidCertStr;
                }
            }
        }
        logD("oaid cert cache file exist, start get oaid from cache file");
        // An empty or unreadable cache file gives null here and is not replaced from the asset by
        // this method.
        oaidCertStr = getOaidCertFromCacheFile(ctx, oaidCertCacheFile);
        return oaidCertStr;
    }

    /**
     * 同步　保存oaidCert 证书到缓存文件中
     *
     * @param oaidCert 证书
     * @param ctx      上下文
     * @return true or false
     */
    public static boolean saveOaidCertToCache(Context ctx, String oaidCert) {
        synchronized (saveCert2CacheLock) {
            logD("start save oaid cert to cache");
            if (ctx == null) {
                logD("save oadi cert to cache cancel : context is empty");
                return false;
            }
            if (TextUtils.isEmpty(oaidCert)) {
                logD("save oaid to cache cancel : oaid cdert is empty");
                return false;
            }
            File filesDir = CommonFileUtils.getAppFileDir();
            // The app files directory must already exist; this method creates only the zg_oaid
            // folder inside it.
            if (filesDir == null || !filesDir.exists() || !filesDir.isDirectory()) {
                logD("save oaid to cache : app not exist or is not dir");
                return false;
            }
            // oaid文件夹地址
            File oaidDir = new File(filesDir, ZG_OAID_CACHE_DIR_NAME);
            // A plain file holding the folder name is removed first so mkdir can create the
            // folder; when nothing exists, isDirectory is false and delete does nothing.
            if (!oaidDir.isDirectory()) {
                logD("save oaid to cache : oaid dir is not dir, delete it");
                oaidDir.delete();
            }
            if (!oaidDir.exists()) {
                logD("save oaid to cache : oaid dir is not exist");
                oaidDir.mkdir();
            }
            // oaid 文件名称
            String oadiFileName = getOaidCertFileName(ctx);
            File oaidCertFile = new File(oaidDir, oadiFileName);
            try {
                // FileOutputStream truncates any existing cache file, so a save replaces the
                // previous certificate instead of appending to it.
                boolean res = CommonFileUtils.writeTextToOutputStream(oaidCert, new FileOutputStream(oaidCertFile));
                logD("save oaid to cache result : " + res);
                return res;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 从assets文件中获取证书 文件名规则 zg_oaid/pkgName.cert.pem
     *
     * @param ctx 上下文
     * @return 证书字符串
     */
    private static String getOaidCertFromAssets(Context ctx) {
        logD("start get oaid from assets");
        if (ctx == null) {
            logD("get oaid form assets cancel : context is empty");
            return null;
        }
        String pkg = ctx.getPackageName();
        // zg_oaid/pkgName.cert.pem
        String cerPathName = ZG_OAID_CACHE_DIR_NAME + File.separator + pkg + ".cert.pem";
        try {
            // Assets come from FusionAssetsUtil rather than ctx; a missing asset makes open throw,
            // which is caught below and answered with null.
            String oaidCert = CommonFileUtils.readTextFromInputStream(FusionAssetsUtil.getAssets().open(cerPathName));
            if (TextUtils.isEmpty(oaidCert)) {
                logD("get oaid from assets : oaid cert is empty");
                return null;
            }
            logD("get oaid from assets finish");
            return oaidCert;
        } catch (Throwable t) {
            logD("get oaid from assets error : " + t.getMessage());
            t.printStackTrace();
            return null;
        }
    }

    /**
     * 从证书缓存文件中获取证书字符串
     *
     * @param ctx            上下文
     * @param cacheFile 证书缓存文件
     * @return 证书字符串
     */
    private static String getOaidCertFromCacheFile(Context ctx, File cacheFile) {
        logD("start get oaid from cache file");
        if (ctx == null) {
            logD("get oaid from cache file cancel : context is null");
            return null;
        }
        // Existence is checked again because the file can disappear between the caller's check and
        // this read.
        if (cacheFile == null || !cacheFile.exists() || !cacheFile.isFile()) {
            logD("get oaid form cache file cancel : oaid cert file is null or not exist");
            return null;
        }
        try {
            String oaidCert = CommonFileUtils.readTextFromInputStream(new FileInputStream(cacheFile));
            if (TextUtils.isEmpty(oaidCert)) {
                logD("get oaid from cache file : oaid cert is empty or null");
                return null;
            }
            logD("get oaid from cache file success");
            return oaidCert;
        } catch (Throwable t) {
            logD("get oaid from cache file error : " + t.getMessage());
            t.printStackTrace();
            return null;
        }
    }

    /**
     * 获取证书缓存文件对象
     *
     * @param ctx 上下文
     * @return file
     */
    private static File getOaidCertCacheFIle(Context ctx) {
        if (ctx == null) {
            return null;
        }
        // Builds the path without touching the disk; if the folder does not exist yet,
        // isOaidCacheFileExist reports false.
        File filesDir = CommonFileUtils.getAppFileDir();
        if (filesDir == null) {
            return null;
        }
        // oaid文件夹地址
        File oaidDir = new File(filesDir, ZG_OAID_CACHE_DIR_NAME);
        // oaid 文件名称
        String oadiFileName = getOaidCertFileName(ctx);
        return new File(oaidDir, oadiFileName);
    }

    /**
     * 判断 oaid证书缓存文件是否存在
     *
     * @param oaidCertCacheFile 证书地址
     * @return 存在且为文件时返回 true
     */
    private static boolean isOaidCacheFileExist(File oaidCertCacheFile) {
        if (oaidCertCacheFile == null) {
            return false;
        }
        if (!oaidCertCacheFile.exists()) {
            return false;
        }
        // A directory at the certificate path counts as absent, which sends the caller to the
        // asset seeding path.
        return oaidCertCacheFile.isFile();
    }

    /**
     * oaid 证书 文件命名规则 packageName.cert.pem
     *
     * @return 文件名称字符串
     */
    private static String getOaidCertFileName(Context ctx) {
        // ctx must be non-null; both callers check it first. For example, package com.example.app
        // gives com.example.app.cert.pem.
        return ctx.getPackageName() + ".cert.pem";
    }

    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

}

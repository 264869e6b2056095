/*
 * Caches the app's four storage directories from a Context and offers static helpers to check
 * external storage state and read/write permissions and to move text through streams. init must
 * run first: each directory getter calls checkInit, which throws IllegalStateException until init
 * has received a non-null Context. The stream helpers and the storage checks need no init and
 * share no state with the directory fields.
 */
package com.zg.common.base.utils.initable;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.zg.common.base.utils.CommonPermissionUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class CommonFileUtils {
    private static final String TAG = "FusionFileUtils";

    /**
     * 本地文件夹，apk删除后会被清除
     */
    private static File appFileDir;

    /**
     * 外部空间文件夹，apk删除后会保留
     */
    private static File appExFileDir;

    /**
     * 本地缓存文件夹，会被系统回收
     */
    private static File appCacheDir;

    /**
     * 外部缓存文件夹，会被系统回收
     */
    private static File appExCacheDir;

    /**
     * 是否初始化
     */
    private static boolean isInit = false;

    /**
     * A null context returns early without setting isInit, so later getter calls still throw.
     * Calling init again replaces the cached directories.
     */
    public synchronized static void init(Context context) {
        if (context == null) {
            FusionLog.d(TAG, "init fail : context is null");
            return;
        }
        appFileDir = context.getFilesDir();
        // getExternalFilesDir and getExternalCacheDir return null when shared storage is
        // unavailable, so the external getters can yield null even after init.
        appExFileDir = context.getExternalFilesDir(null);
        appCacheDir = context.getCacheDir();
        appExCacheDir = context.getExternalCacheDir();

        // Set last, so the flag becomes true only once all four fields have been assigned.
        isInit = true;
    }

    public static File getAppFileDir() {
        checkInit();
        return appFileDir;
    }

    public static File getAppExFileDir() {
        checkInit();
        return appExFileDir;
    }

    public static File getAppCacheDir() {
        checkInit();
        return appCacheDir;
    }

    public static File getAppExCacheDir() {
        checkInit();
        return appExCacheDir;
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean sdcardAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) or any thrown
        // error yields false.
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                FusionLog.d(TAG, "SDCard无法正常使用...");
                return false;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 是否拥有文件读写权限
     */
    public static boolean hasFileRWPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Both permissions must be granted; holding only one of them returns false.
        boolean hasWriteFilePermission = CommonPermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasReadFilePermission = CommonPermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasWriteFilePermission && hasReadFilePermission) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从流里面读取文本
     *
     * @return 读取到的文件内容字符串
     */
    public static String readTextFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        String str = null;
        BufferedReader reader = null;
        try {
            StringBuilder data = new StringBuilder();
            // InputStreamReader uses the platform default charset. Reading 1024 chars at a time, a
            // 2500-char stream arrives in chunks of 1024, 1024 and 452 before read returns -1.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            char[] inputChar = new char[1024];
            int read;
            while ((read = reader.read(inputChar)) != -1) {
                data.append(inputChar, 0, read);
            }
            str = data.toString();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the caller's InputStream, so that stream
                    // cannot be reused afterwards.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    /**
     * 将文本写入输出流
     *
     * @param outputStream 待写入的流
     * @return 是否写入成功
     */
    public static boolean writeTextToOutputStream(String text, OutputStream outputStream) {
        // A null outputStream or null text throws inside the try and yields false. In every case
        // the finally block closes a non-null caller stream, so ownership of the stream passes to
        // this method.
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(outputStream));
            out.write(text);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void checkInit() {
        if (!isInit) {
            throw new IllegalStateException("you should init FileUtils before use it");
        }
    }

    private CommonFileUtils(){
    }

}

/*
 * Singleton that caches images from http or https URLs as files and decodes them into bitmaps.
 * init() must run first. It picks external cache storage when the storage is mounted, otherwise
 * internal cache, and creates the image and temp subdirectories. Methods that call checkInit throw
 * IllegalStateException if init() has not run. downImgWorker looks up the cached file under a
 * per-URL lock; when the file is missing, it switches to a download worker from
 * FusionCommonWorkAPi. loadImgWorker decodes the resulting file. The cache file name and the lock
 * key are the same string derived from the URL, so deletes given that name share the lock with
 * loads of the URL.
 */
package com.zg.common.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.api.FusionCommonWorkAPi;
import com.zg.common.imgloader.lock.FusionDefLockByKey;
import com.zg.fusion.http.util.encode.MD5Provider;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.io.File;
import java.util.Objects;
import java.util.Set;

public class ZgFusionImgLoader {
    private static final String TAG = "ZgFusionImgLoader";
    /**
     * Sentinel compared by identity in downImgWorker to mean that no usable cached file exists.
     */
    private static final File EMPTY_FILE = new File("empty");

    private static final String IMG_LOADER_CACHE_DIR_NAME = "zg_fusion_img_loader";
    private static final String IMG_FILE_DIR_NAME = "zg_fusion_img";
    private static final String IMG_FILE_TEMP_DIR_NAME = "zg_fusion_img_temp";
    private static final IllegalArgumentException ILLEGAL_IMG_URL_ERROR = new IllegalArgumentException("img url is null or not a legal url");
    /**
     * Locks by string key; the loader uses the file name derived from a URL as the key.
     */
    private final FusionDefLockByKey<String> lockByKey = new FusionDefLockByKey<>();
    private Context appCxt;

    private File imgFileCacheDir;
    private File tempImgFileCacheDir;

    private ZgFusionImgLoader() {
    }

    public void init(Context cxt) {
        Objects.requireNonNull(cxt);
        appCxt = cxt;
        //初始化文件根目录
        final File cacheRootDir = getAppCacheDir(cxt);
        final File dataCacheRootDir = new File(cacheRootDir, IMG_LOADER_CACHE_DIR_NAME);

        //初始化文件夹
        File imgFileCacheDir = new File(dataCacheRootDir, IMG_FILE_DIR_NAME);
        ensureFileDirExist(imgFileCacheDir);
        this.imgFileCacheDir = imgFileCacheDir;

        //初始化临时图片文件夹
        File tempImgFileCacheDir = new File(dataCacheRootDir, IMG_FILE_TEMP_DIR_NAME);
        ensureFileDirExist(tempImgFileCacheDir);
        this.tempImgFileCacheDir = tempImgFileCacheDir;
    }

    /**
     * 确保指定文件目录存在
     */
    private void ensureFileDirExist(File dirPath) {
        if (dirPath == null) return;
        try {
            // A plain file at the directory path would make mkdirs fail, so it is deleted first.
            // Errors are only printed, and the field is still assigned afterwards.
            if (dirPath.isFile()) {
                dirPath.delete();
            }
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 获取应用的缓存根目录
     */
    private File getAppCacheDir(Context cxt) {
        if (exCacheDirAvailable(cxt)) {
            return cxt.getExternalCacheDir();
        } else {
            return cxt.getCacheDir();
        }
    }

    /**
     * 判断外部存储是否可用
     */
    private boolean exCacheDirAvailable(Context cxt) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据图片文件名，找到其在本地中的地址，然后删除之
     */
    public void deleteImgCache(Set<String> localFileNameToBeDelete) {
        // Each name gets its own delete worker, started on the io scheduler.
        if (localFileNameToBeDelete == null || localFileNameToBeDelete.isEmpty()) return;
        for (String fileName : localFileNameToBeDelete) {
            delImgCacheWorker(fileName).workOn(IFusionSchedulers.io).work();//确保在io线程进行
        }
    }

    /**
     * 当某张图删除时，返回worker
     */
    public IFusionWorker<Boolean> delImgCacheWorker(final String fileName) {
        return FusionWork.create(new FusionDisposedWorkGuide<Boolean>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super Boolean> dispatcher) throws Throwable {
                //一段时间内这一张图加锁
                lock(fileName);
                try {
                    File localFile = getLocalFile(fileName);
                    boolean isTarFileDeleted = localFile.delete();
                    dispatcher.dispatch(isTarFileDeleted);
                    dispatcher.finish();

                } finally {
                    unLock(fileName);
                }
            }
        });
    }

    /**
     * 加载图片的工作流
     */
    public IFusionWorker<Bitmap> loadImgWorker(final String url) {
        return downImgWorker(url)
                .map(file -> BitmapFactory.decodeFile(file.getPath()));
    }

    /**
     * 下载图片，如果存在，就不下载了，直接返回本地图片文件
     */
    public IFusionWorker<File> downImgWorker(final String url) {
        return (FusionWork.create(new FusionDisposedWorkGuide<File>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super File> dispatcher) throws Throwable {
                String urlLockKey = url2LocalFileName(url);
                if (TextUtils.isEmpty(url) ||
                        !(url.startsWith("http://") || url.startsWith("https://")) ||
                        TextUtils.isEmpty(urlLockKey)) {
                    final IllegalImgUrlError err = new IllegalImgUrlError("log img work error, " +
                            "img url is null or illegal url : " + url + " urlLockKey : " + urlLockKey);
                    logD(err.getMessage());
                    throw err;
                }
                lock(urlLockKey);
                try {
                    File localFile = getLocalFileByUrl(url);
                    // A null path, an absent file or a directory at that path all count as no
                    // cache and become EMPTY_FILE.
                    if (localFile == null || !localFile.exists() || !localFile.isFile()) {
                        //本地没有可用的缓存文件
                        localFile = EMPTY_FILE;
                    }
                    dispatcher.dispatch(localFile);
                    dispatcher.finish();
                } finally {
                    unLock(urlLockKey);
                }
            }
        })
                .onErrorReturn(e -> {
                    if (e instanceof IllegalImgUrlError) {
                        //图片url非法，整个worker被中断，不在接收新的事件
                        throw e;
                    } else {
                        return EMPTY_FILE;
                    }
                })
                .flatMap(file -> {
                    if (file == EMPTY_FILE) {
                        //如果不存在文件，则进行下载操作
                        return FusionCommonWorkAPi.getImgDownloadWorker(url, getTempSaveFile(url), getLocalFileByUrl(url));
                    }
                    // A cached file is re-emitted as a one-item worker, so both branches of
                    // flatMap return the same worker type.
                    return FusionWork.create(dispatcher -> {
                        dispatcher.dispatch(file);
                        dispatcher.finish();
                    });
                }));
    }

    /**
     * 对指定key加锁
     */
    private void lock(String key) {
        lockByKey.lock(key);
    }

    /**
     * 对某指定key解锁
     */
    private void unLock(String key) {
        lockByKey.unLock(key);
    }

    /**
     * 获取图片url，取得临时图片的保存处
     */
    private File getTempSaveFile(String url) {
        checkInit();
        // An empty URL has no temp location, so null is returned.
        if (TextUtils.isEmpty(url)) return null;
        String imgFileName = url2LocalFileName(url);
        if (imgFileName == null) return null;
        return new File(tempImgFileCacheDir, imgFileName);
    }

    /**
     * 根据图片url，获取对应的本地缓存地址
     */
    public File getLocalFileByUrl(String url) {
        checkInit();
        if (TextUtils.isEmpty(url)) return null;
        String imgFileName = url2LocalFileName(url);
        if (imgFileName == null) return null;
        return getLocalFile(imgFileName);
    }

    /**
     * 获取本地图片对应的文件
     */
    public File getLocalFile(String fileName) {
        // Does not call checkInit; with a null directory, File treats fileName as a relative path.
        return new File(imgFileCacheDir, fileName);
    }

    private void checkInit() {
        if (imgFileCacheDir == null) {
            throw new IllegalStateException("you should init img load before use it");
        }
    }

    /**
     * 将url转化为本地文件名，同时用作加锁的key
     * 有的时候需要防止同时操作同一个文件
     */
    public String url2LocalFileName(String url) {
        // Returns null for an empty URL; otherwise returns MD5Provider.md5string of the URL.
        // Because the same URL always yields the same name, repeated loads reuse one cache file
        // and one lock.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return MD5Provider.md5string(url);
    }

    /**
     * 判断本地文件是否缓存到本地了
     */
    public boolean localFileExist(String imgFileName) {
        checkInit();
        File localFile = getLocalFile(imgFileName);
        // True for any existing entry with that name, whether it is a file or a directory.
        return localFile != null && localFile.exists();
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    public static ZgFusionImgLoader getInstance() {
        return Holder.instance;
    }

    /**
     * The holder defers creating the singleton until getInstance first runs; class initialization
     * makes that creation happen only once.
     */
    private static final class Holder {
        private static final ZgFusionImgLoader instance = new ZgFusionImgLoader();
    }

    /**
     * A distinct type lets onErrorReturn tell an illegal URL apart from other failures and rethrow
     * only that one.
     */
    private static final class IllegalImgUrlError extends IllegalArgumentException {
        private IllegalImgUrlError(String s) {
            super(s);
        }
    }
}

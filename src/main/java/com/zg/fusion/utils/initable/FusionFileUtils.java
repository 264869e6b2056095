/*
 * Manages the SDK's private storage: a base folder under the app's file directory, a submit-data
 * cache folder inside it, and an APK download folder under the external cache directory. Each
 * directory getter builds its path lazily, caches the File in a static field, and returns null
 * when the folder cannot be created. init must run first, since most getters call checkInit. init
 * also removes leftover APK files from the download folder in the background.
 */
package com.zg.fusion.utils.initable;

import android.content.Context;

import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

import java.io.File;

// fusion 内部使用的 文件 和缓存

public class FusionFileUtils
{
    private static final String TAG = "FusionFileUtils";
    
    private static final String ZG_FUSION_DIR_NAME = "zg_fusion";
    private static final String ZG_FUSION_SUBMIT_DATA_CACHE_DIR = "submit_data";
    private static final String ZG_FUSION_APK_DOWNLOAD_DIR = "zg_apk_download";
    
    private static final String ZG_FUSION_AGREEMENT_INFO_FILE_NAME = "zg_fusion_agreement.json";
    private static final String ZG_FUSION_URL_SETTING_FILE_NAME = "zg_fusion_url_setting.json";
    
    
    /**
     * Set by init; checkInit throws for callers until it is true.
     */
    private static boolean isInit = false;
    /**
     * Cached directory handles, each null until its getter first resolves it.
     */
    private static File fusionFileDir = null;
    private static File fusionExFileDir = null;
    private static File fusionCacheDir = null;
    private static File fusionExCacheDir = null;
    private static File fusionSubmitDataCacheDir = null;
    private static File fusionApkDownloadDir = null;
    
    
    public static synchronized void init( Context context )
    {
        if ( context == null )
        {
            FusionLog.d( TAG, "init fail : context is null" );
            return;
        }
        
        // The flag must be set before tryDeleteApkFile, because that path calls
        // getFusionApkDownloadPath, whose checkInit would otherwise throw.
        isInit = true;
        
        tryDeleteApkFile();
    }
    
    public static File getFusionFilePath()
    {
        checkInit();
        
        synchronized ( FusionFileUtils.class )
        {
            // 如果路径已知存在，并且是文件夹，则直接返回
            if ( fusionFileDir != null && fusionFileDir.exists() && fusionFileDir.isDirectory() )
            {
                return fusionFileDir;
            }
            
            // 如果存在了，但不是文件夹，则删除此文件，准备生成文件夹
            if ( fusionFileDir != null && fusionFileDir.isFile() )
            {
                fusionFileDir.delete();
            }
            
            // The app file directory is the parent; the handle is built once and reused on later
            // calls.
            File filePath = CommonFileUtils.getAppFileDir();
            
            // 开始生成文件夹
            if ( fusionFileDir == null )
            {
                fusionFileDir = new File( filePath, ZG_FUSION_DIR_NAME );
            }
            
            // mkdir creates only the last level, so this succeeds only if the parent already
            // exists.
            boolean createSu = fusionFileDir.exists() || fusionFileDir.mkdir();
            
            if ( !createSu )
            {
                return null;
            }
            
            return fusionFileDir;
        }
    }
    
    public static File getFusionApkDownloadPath()
    {
        checkInit();
        
        synchronized ( FusionFileUtils.class )
        {
            // 如果路径已知存在，并且是文件夹，则直接返回
            if ( fusionApkDownloadDir != null && fusionApkDownloadDir.exists() && fusionApkDownloadDir.isDirectory() )
            {
                return fusionApkDownloadDir;
            }
            
            // 如果存在了，但不是文件夹，则删除此文件，准备生成文件夹
            if ( fusionApkDownloadDir != null && fusionApkDownloadDir.isFile() )
            {
                fusionApkDownloadDir.delete();
            }
            
            // Downloads live under the external cache directory, not the app file directory used
            // for the base folder.
            File filePath = CommonFileUtils.getAppExCacheDir();
            
            // 开始生成文件夹
            if ( fusionApkDownloadDir == null )
            {
                fusionApkDownloadDir = new File( filePath, ZG_FUSION_APK_DOWNLOAD_DIR );
            }
            
            boolean createSu = fusionApkDownloadDir.exists() || fusionApkDownloadDir.mkdir();
            
            if ( !createSu )
            {
                return null;
            }
            
            return fusionApkDownloadDir;
        }
    }
    
    public static File getAgreementFilePath()
    {
        checkInit();
        File filePath = getFusionFilePath();
        if ( filePath == null ) { return null; }
        
        // Only a File handle is built; the JSON file is neither created nor checked here.
        File agreementFile = new File( filePath, ZG_FUSION_AGREEMENT_INFO_FILE_NAME );
        return agreementFile;
    }
    
    public static File getUrlSettingFilePath()
    {
        checkInit();
        File filePath = getFusionFilePath();
        if ( filePath == null ) { return null; }
        
        File urlSettingFile = new File( filePath, ZG_FUSION_URL_SETTING_FILE_NAME );
        return urlSettingFile;
    }
    
    
    /**
     * Resolves to the same zg_fusion folder as getFusionFilePath, but checks only that the path
     * exists, not that it is a directory.
     */
    public static File getFusionCacheDir()
    {
        checkInit();
        // 如果路径已知存在，则直接返回
        
        if ( fusionCacheDir != null && fusionCacheDir.exists() )
        {
            return fusionCacheDir;
        }
        
        File filePath = CommonFileUtils.getAppFileDir();
        if ( fusionCacheDir == null )
        {
            fusionCacheDir = new File( filePath, ZG_FUSION_DIR_NAME );
        }
        
        boolean createSu = fusionCacheDir.exists() || fusionCacheDir.mkdir();
        
        if ( !createSu )
        {
            return null;
        }
        
        return fusionCacheDir;
    }
    
    /**
     * Synchronized on the class, so it shares one lock with init and with the blocks in the two
     * directory getters above.
     */
    public static synchronized File getFusionSubmitDataCacheDir()
    {
        if ( fusionSubmitDataCacheDir != null && fusionSubmitDataCacheDir.exists() && fusionSubmitDataCacheDir.isDirectory() )
        {
            return fusionSubmitDataCacheDir;
        }
        
        // The result sits inside this folder, for example <app files>/zg_fusion/submit_data.
        File filePath = getFusionCacheDir();
        if ( filePath == null )
        {
            return null;
        }
        
        // 如果 Fusion File 没有创建成功，则直接返回失败
        if ( !filePath.exists() )
        {
            boolean mkdirSu = filePath.mkdir();
            if ( !mkdirSu )
            {
                return null;
            }
        }
        
        File cacheDir = new File( filePath, ZG_FUSION_SUBMIT_DATA_CACHE_DIR );
        
        if ( !cacheDir.exists() )
        {
            boolean mkdirSu = cacheDir.mkdir();
            if ( !mkdirSu )
            {
                return null;
            }
        }
        else
        {
            // 如果发现这个路径存在了，但是不是文件夹，则删除。
            if ( cacheDir.isFile() )
            {
                // If a plain file occupies the name it is deleted; a failed delete returns null.
                boolean deleteSu = cacheDir.delete();
                if ( !deleteSu )
                {
                    return null;
                }
            }
        }
        
        // Cached only after every step succeeded, so a failed attempt is retried on the next call.
        fusionSubmitDataCacheDir = cacheDir;
        return fusionSubmitDataCacheDir;
    }
    
    private static void tryDeleteApkFile()
    {
        final File filePath = getFusionApkDownloadPath();
        // Nothing to clean when the download folder is missing or could not be created.
        if ( filePath == null || !filePath.exists() )
        {
            return;
        }
        
        // Deletion runs on the io scheduler, so init returns without waiting. The dispatcher gets
        // true and finish on success, or the caught error.
        FusionWork.create( dispatcher -> {
                    try
                    {
                        deleteApkFileSync( filePath );
                        dispatcher.dispatch( true );
                        dispatcher.finish();
                    }
                    catch ( Throwable t )
                    {
                        t.printStackTrace();
                        dispatcher.error( t );
                    }
                } )
                .workOn( IFusionSchedulers.io )
                .work();
    }
    
    /**
     * A plain file is deleted whatever its extension; for a directory only its direct children
     * ending in .apk are deleted, without recursion. A null or missing path returns false.
     */
    public static boolean deleteApkFileSync( File path )
    {
        if ( ( path == null ) || !path.exists() )
        {
            return false;
        }
        
        // 如果传递的 路径是文件，则直接删除
        if ( path.isFile() )
        {
            return path.delete();
        }
        
        boolean deleteSucc = true;
        try
        {
            // For example, a folder holding a.apk, b.apk and notes.txt: notes.txt is skipped; if
            // b.apk fails to delete, a.apk is still removed and the result is false.
            final File[] files = path.listFiles( ( dir, name ) -> ( name != null && name.endsWith( ".apk" ) ) );
            if ( files == null || files.length <= 0 )
            {
                // An empty folder, or one with no .apk names, counts as success.
                return true;
            }
            
            for ( File file : files )
            {
                if ( !file.delete() )
                {
                    deleteSucc = false;
                }
            }
            
            return deleteSucc;
        }
        catch ( Throwable t )
        {
            t.printStackTrace();
            return false;
        }
    }
    
    private static void checkInit()
    {
        if ( !isInit )
        {
            // Thrown for any getter that calls this before init has run.
            throw new IllegalStateException( "you should init FileUtils before use it" );
        }
    }
    
    private FusionFileUtils()
    {
    }
}

/*
 * Static wrapper over one CommonSPHelper store named zg_fusion. init creates the helper. Every
 * getter and setter then goes through getSpHelper, which throws until init has succeeded. Defaults
 * and storage behaviour are those of CommonSPHelper.
 */
package com.zg.fusion.utils.initable;

import android.content.Context;

import com.zg.common.base.utils.CommonSPHelper;
import com.zg.common.base.utils.initable.FusionLog;

import java.util.Map;
import java.util.Set;

/**
 * 所有的功能，都只在init之后才可以用
 */
public class FusionSP
{
    private static final String TAG = "FusionSP";
    
    /**
     * Shared by all callers; null until init succeeds.
     */
    private static CommonSPHelper spHelper;
    
    public synchronized static void init( Context context )
    {
        try
        {
            // Calling init again replaces the helper with a new one over the same store name.
            spHelper = new CommonSPHelper( context, SP_NAME );
        }
        catch ( Throwable throwable )
        {
            // A failure is only printed and leaves spHelper unchanged, so if it was never set,
            // later calls throw from checkInit.
            throwable.printStackTrace();
        }
    }
    
    private final static String SP_NAME = "zg_fusion";
    
    private FusionSP()
    {
        // Throwing here blocks instances even when the constructor is reached through reflection.
        throw new UnsupportedOperationException( "Should not create instance of Util class. Please use as static.." );
    }
    
    public static boolean getBoolean( String key, boolean defValue )
    {
        return getSpHelper().getBoolean( key, defValue );
    }
    
    public static String getString( String key, String defValue )
    {
        return getSpHelper().getString( key, defValue );
    }
    
    public static int getInt( String key, int defValue )
    {
        return getSpHelper().getInt( key, defValue );
    }
    
    public static long getLong( String key, long defValue )
    {
        return getSpHelper().getLong( key, defValue );
    }
    
    public static float getFloat( String key, float defValue )
    {
        return getSpHelper().getFloat( key, defValue );
    }
    
    public static Set<String> getStringSet( String key, Set<String> defValue )
    {
        return getSpHelper().getStringSet( key, defValue );
    }
    
    public static Map<String, ?> getAll()
    {
        return getSpHelper().getAll();
    }
    
    public static void putBoolean( String key, boolean value )
    {
        getSpHelper().putBoolean( key, value );
    }
    
    public static void putString( String key, String value )
    {
        getSpHelper().putString( key, value );
    }
    
    public static void putInt( String key, int value )
    {
        getSpHelper().putInt( key, value );
    }
    
    public static void putLong( String key, long value )
    {
        getSpHelper().putLong( key, value );
    }
    
    public static void putFloat( String key, float value )
    {
        getSpHelper().putFloat( key, value );
    }
    
    public static void putStringSet( String key, Set<String> value )
    {
        getSpHelper().putStringSet( key, value );
    }
    
    public static void remove( String key )
    {
        getSpHelper().remove( key );
    }
    
    /**
     * Every accessor goes through here, so each one gets the init check.
     */
    private static CommonSPHelper getSpHelper()
    {
        checkInit();
        return spHelper;
    }
    
    private static void checkInit()
    {
        if ( spHelper == null )
        {
            throw new IllegalStateException( "you should init FusionSP before use it" );
        }
    }
    
    private static void logD( String msg )
    {
        FusionLog.d( TAG, msg );
    }
}

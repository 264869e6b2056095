/*
 * Gathers the common request parameters: game, package and child-game IDs read from manifest
 * metadata, plus the SDK version. One shared instance serves them. getCommonInfo builds a new map
 * on each call, and updateTfParams can replace the package ID and store a pay URL at runtime. Both
 * take the instance lock, so an update never interleaves with a map being built.
 */
package com.zg.fusion.utils.initable;

import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.common.base.utils.initable.privacy.FusionCommonParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * common params util
 */
public class FusionParamUtil
{
    private static final String TAG = "Fusion-common_param";

    private String gameId;
    private String gameName;
    private String packageId;
    private String childGameId;

    private final String sdkVersion = "1.2.47";
    /**
     * Integer form of the SDK version, kept as a string because the map holds strings.
     */
    private final String sdkVersionInt = String.valueOf( 47 );
    private Context appContext;
    private volatile String payUrl;

    private FusionParamUtil()
    {
    }

    public void init( Context context )
    {
        this.appContext = context;
    }

    public synchronized Map<String, String> getCommonInfo()
    {
        long start = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();

        String game_id = getGameId();
        map.put( "game_id", game_id );

        String game_name = getGameName();
        map.put( "game_name", game_name );

        String package_id = getPackageId();
        map.put( "package_id", package_id );
        // The package ID goes out under two keys, package_id and from_id.
        map.put( "from_id", package_id );

        String pf_game_id = getChildGameId();
        map.put( "pf_game_id", pf_game_id );

        String version = getSdkVersion();
        map.put( "version", version );

        String version_int = getSdkVersionInt();
        map.put( "version_int", version_int );

        FusionLog.d( TAG, "getCommonInfo: get params finish with  " + ( System.currentTimeMillis() - start ) + "  ms" );
        return map;
    }

    public void updateTfParams( String tfPlanid, String tfPfname, String packageId, String payUrl )
    {
        // The plan ID goes to the shared common helper outside this lock; only the local fields
        // are guarded.
        FusionCommonParamUtil.getInstance().updatePlanId( tfPlanid, tfPfname );
        synchronized ( this )
        {
            // An empty package ID keeps the current one, while payUrl is overwritten even when
            // empty or null.
            if ( !isEmpty( packageId ) )
            {
                this.packageId = packageId;
            }
            this.payUrl = payUrl;
        }
    }

    private String getGameId()
    {
        // The manifest is read only while the cached value is empty, so an empty manifest entry is
        // looked up again on every call.
        if ( isEmpty( gameId ) )
        {
            gameId = FusionManifestUtil.getInstance().getAsString( "fusion_zg_game_id" );
        }
        return gameId;
    }

    private String getGameName()
    {
        if ( isEmpty( gameName ) )
        {
            gameName = FusionManifestUtil.getInstance().getAsString( "fusion_zg_game_name" );
        }
        return gameName;
    }

    private String getPackageId()
    {
        if ( isEmpty( packageId ) )
        {
            // Once updateTfParams has stored a non-empty ID, this lookup is skipped and the
            // runtime value wins over the manifest.
            packageId = FusionManifestUtil.getInstance().getAsString( "fusion_zg_package_id" );
        }
        return packageId;
    }

    private String getChildGameId()
    {
        if ( isEmpty( childGameId ) )
        {
            childGameId = FusionManifestUtil.getInstance().getAsString( "fusion_zg_child_game_id" );
        }
        return childGameId;
    }

    private String getSdkVersion()
    {
        return sdkVersion;
    }

    private String getSdkVersionInt()
    {
        return sdkVersionInt;
    }

    private boolean isEmpty( String value )
    {
        return TextUtils.isEmpty( value );
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and class
     * initialization makes that thread-safe.
     */
    private static final class Holder
    {
        private static final FusionParamUtil instance = new FusionParamUtil();

    }

    public static FusionParamUtil getInstance()
    {
        return Holder.instance;
    }
}

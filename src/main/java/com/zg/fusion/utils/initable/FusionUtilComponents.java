/*
 * Starts the SDK's utility singletons in a fixed order. It must run before FusionSP,
 * FusionFileUtils or FusionParamUtil are used. onAgreementAccept only forwards to the common
 * components.
 */
package com.zg.fusion.utils.initable;

import android.content.Context;

import com.zg.common.base.utils.initable.CommonUtilComponents;
import com.zg.common.imgloader.ZgFusionImgLoader;
import com.zg.fusion.channel.IFusionChannel;

// 需要被启动
public class FusionUtilComponents
{
    public static void init( Context context, IFusionChannel confChannel )
    {
        // Common components come first, because FusionFileUtils.init immediately resolves its
        // download folder through CommonFileUtils.
        CommonUtilComponents.init( context );
        FusionSP.init( context );
        FusionFileUtils.init( context );
        FusionParamUtil.getInstance().init( context );
        ZgFusionImgLoader.getInstance().init( context );
    }
    
    public static void onAgreementAccept( Context context )
    {
        CommonUtilComponents.onAgreementAccept( context );
    }
    
    private FusionUtilComponents()
    {
    }
}

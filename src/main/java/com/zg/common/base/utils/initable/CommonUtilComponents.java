/*
 * Initialises the package's context-bound utilities in one call. FusionCommonParamUtil is left to
 * a separate onAgreementAccept step, which runs only when the caller invokes it.
 */
package com.zg.common.base.utils.initable;

import android.content.Context;

import com.zg.common.base.utils.initable.privacy.FusionCommonParamUtil;

/**
 * 所有的工具类组件
 */
public class CommonUtilComponents {

    public static void init(Context context) {
        FusionContextUtil.getInstance().init(context);
        CommonSp.init(context);
        CommonFileUtils.init(context);
        FusionManifestUtil.getInstance().init(context);
        FusionLog.init(context);
        FusionResUtil.getInstance().init(context);
        FusionAssetsUtil.init(context);
    }

    public static void onAgreementAccept(Context context) {
        FusionCommonParamUtil.getInstance().init(context);
    }

    private CommonUtilComponents() {
    }

}

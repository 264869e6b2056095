/*
 * Base web activity that fills in the base class's image-loading hook by returning a worker from
 * the shared ZgFusionImgLoader singleton.
 */
package com.zg.sdk.web;

import android.graphics.Bitmap;

import com.zg.common.base.act.FusionBaseWebAct;
import com.zg.common.imgloader.ZgFusionImgLoader;
import com.zg.fusion.work.base.worker.IFusionWorker;

public abstract class ZgSdkBaseWebAct extends FusionBaseWebAct {

    @Override
    protected IFusionWorker<Bitmap> getLoadImgWorker(String imgUrl) {
        return ZgFusionImgLoader.getInstance().loadImgWorker(imgUrl);
    }
}

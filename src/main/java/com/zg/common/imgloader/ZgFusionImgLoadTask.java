/*
 * Builder that collects a URL, a placeholder and an error resource for one image request, then
 * starts the load in into(). into() shows the placeholder at once and asks the shared loader for a
 * bitmap worker. That worker runs on the io scheduler and reports on the main scheduler, setting
 * either the bitmap or the error image on the view.
 */
package com.zg.common.imgloader;

import android.content.Context;
import android.widget.ImageView;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

public class ZgFusionImgLoadTask {
    private final Context context;

    private String url;
    /**
     * The value 0 means no resource was set; into() leaves the view untouched for a zero id.
     */
    private int errResId = 0;
    private int placeHolder = 0;

    public ZgFusionImgLoadTask(Context context) {
        this.context = context;
    }

    public ZgFusionImgLoadTask load(String url) {
        this.url = url;
        return this;
    }

    public ZgFusionImgLoadTask error(int resError) {
        this.errResId = resError;
        return this;
    }

    public ZgFusionImgLoadTask holder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public void auto(ImageView iv) {
        this.into(iv);
    }

    /**
     * Returns the IFusionDisposable from work() to the caller; auto() discards it.
     */
    public IFusionDisposable into(final ImageView iv) {
        if (this.placeHolder != 0 && iv != null) {
            iv.setImageResource(placeHolder);
        }
        return ZgFusionImgLoader.getInstance().loadImgWorker(url)
                .workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(bitmap -> {
                    if (iv != null) {
                        iv.setImageBitmap(bitmap);
                    }
                }, e -> {
                    if (this.errResId != 0 && iv != null) {
                        iv.setImageResource(this.errResId);
                    }
                });
    }
}

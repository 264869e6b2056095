/*
 * Shows the URL passed in the intent in a WebView that is created in code and placed in the
 * layout's web_container; the close button acts as back. Loading is left to the base class's
 * initWebView. The base class gets a bridge that only records disposal, and images come from
 * ZgFusionImgLoader.
 */
package com.zg.common.base.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zg.common.base.act.FusionBaseWebAct;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.imgloader.ZgFusionImgLoader;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.worker.IFusionWorker;

/**
 * A plain web page for agreement and privacy links; it needs no channel.
 */
public class ZgFusionWebViewActivity extends FusionBaseWebAct {
    private static final String KEY_ARGS_WEB_URL = "key_args_web_url";

    /**
     * From a non-Activity context there is no task to join, so FLAG_ACTIVITY_NEW_TASK is added;
     * without it Android refuses the start.
     */
    public static void start(Context context, String webUrl) {
        Intent intent = new Intent(context, ZgFusionWebViewActivity.class);
        intent.putExtra(KEY_ARGS_WEB_URL, webUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are looked up by name at runtime through FusionResUtil rather than
        // through R.
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_web"));
        // Null if the intent carries no URL; the value is handed on unchanged.
        String webUrl = getIntent().getStringExtra(KEY_ARGS_WEB_URL);
        WebView webView = new WebView(this);
        ViewGroup webContainer = findViewById(FusionResUtil.getInstance().getIdByName("web_container"));
        // Inserted at index 0 with -1 for both sizes, which is MATCH_PARENT, so it fills the
        // container and comes before any children the layout already has.
        webContainer.addView(webView, 0, new ViewGroup.MarginLayoutParams(-1, -1));
        findViewById(FusionResUtil.getInstance().getIdByName("fusion_web_close")).setOnClickListener(v -> onBackPressed());
        initWebView(webView, webUrl);
    }

    @Override
    protected IFusionDisposable getJsBridge() {
        // Offers no JavaScript methods; its only state is the disposed flag, which stays true once
        // dispose() runs.
        return new IFusionDisposable() {
            private boolean disposed;

            @Override
            public boolean isDisposed() {
                return disposed;
            }

            @Override
            public void dispose() {
                disposed = true;
            }
        };
    }

    @Override
    protected IFusionWorker<Bitmap> getLoadImgWorker(String img) {
        // Each image URL becomes a worker from the shared ZgFusionImgLoader.
        return ZgFusionImgLoader.getInstance().loadImgWorker(img);
    }
}

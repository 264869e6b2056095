/*
 * A ClickableSpan that opens its url in ZgFusionWebViewActivity when tapped and draws without an
 * underline.
 */
package com.zg.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zg.common.base.webview.ZgFusionWebViewActivity;

import java.lang.ref.WeakReference;

/**
 * The context is held weakly so a span kept by the TextView does not keep the dialog's context
 * alive. A click does nothing once the context is gone.
 */
public class ZgClickableSpanToWebView extends ClickableSpan {
    private final WeakReference<Context> contextReference;
    private final String url;
    /**
     * url is passed through unchanged; it is not checked for null or empty.
     */
    public ZgClickableSpanToWebView(Context context, String url) {
        this.contextReference = new WeakReference<>(context);
        this.url = url;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // The underline is removed. Link colour comes from the separate ForegroundColorSpan.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (contextReference.get()!=null){
            // The page starts from the span's own context, not from the clicked View's.
            ZgFusionWebViewActivity.start(contextReference.get(), url);
        }
    }
}

/*
 * Configures a WebView's settings and loads a page into it. The shorter initWebViewSetting
 * overloads chain to the five-argument one, with networkError and loadUrl defaulting to true. That
 * method sets cookie, JavaScript, zoom, viewport, cache and file-access options, then calls
 * loadUrl unless loadUrl is false. loadUrl checks connectivity through
 * FusionNetWorkUtils.isNetworkAvailable and either shows an inline error message or requests the
 * url with a fixed User-Agent header.
 */
package com.zg.common.base.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zg.common.base.utils.initable.FusionLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用WEBVIEW 工具
 */
public class FusionWebViewUtil {

    /**
     * Log tag used when loadUrl logs each requested url.
     */
    private static final String TAG = "Fusion-webview-util";

    /**
     * 初始化 WEBVIEW
     *
     * @param webView
     * @param context
     * @param url
     */
    public static void initWebViewSetting(WebView webView, Context context, String url) {
        initWebViewSetting(webView, context, url, true);
    }

    /**
     * 初始化 WEBVIEW
     *
     * @param webView
     * @param context
     * @param url
     */
    public static void initWebViewSetting(WebView webView, Context context, String url, boolean networkError) {
        initWebViewSetting(webView, context, url, networkError, true);
    }

    /**
     * 初始化 WEBVIEW
     *
     * @param webView
     * @param context
     * @param url
     * @param networkError 网络错误展示提示页面
     */
    public static void initWebViewSetting(WebView webView, Context context, String url, boolean networkError, boolean loadUrl) {
        //设置浏览器
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true); //js 缓存 防加载页闪退

        // 允许携带第三方cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are enabled for this WebView only from Lollipop on.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            // Pages loaded from file URLs may not read other file URLs or content from any origin.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        settings.setDefaultTextEncodingName("UTF-8");// 设置网页默认显示的编码方式
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口

        // 关闭webview中缩放按钮
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // 隐藏原生的缩放控件
        if (Build.VERSION.SDK_INT >= 11) {

            settings.setDisplayZoomControls(false);

        }


        // 支持 viewport
        // 没有他WebView根本不理你给的缩放窗口比率，而默认总是把整个页面宽度缩放到和webview一样宽
        settings.setUseWideViewPort(true);
        // 针对自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 表示加载的页面的分辨率将适合屏幕的分辨率
        settings.setLoadWithOverviewMode(true);
        // 隐藏横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 隐藏纵向滚动条
        webView.setVerticalScrollBarEnabled(false);
        //不加载cache缓存内容
        settings.setAppCacheEnabled(false);
        // 设置Setting的密码保存不保存到 应用偏好 里面
        settings.setSavePassword(false);
        //启用JS
        settings.setJavaScriptEnabled(true);
        //自适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        //是否支持使用window.open()打开窗口
        settings.setSupportMultipleWindows(false);
        // The app cache path is the webcache folder inside the app's files directory.
        settings.setAppCachePath(webView.getContext().getFilesDir().getAbsolutePath() + "/webcache");

        //允许 https 页面加载 http 图片、媒体等内容（http 脚本不加载）
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets https pages load some http content; set only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 不加这条缩放整体效果不出来
        settings.setUseWideViewPort(true);
        // General file access is enabled, while the cross-file access flags set earlier stay
        // false.
        settings.setAllowFileAccess(true);
        // These later calls replace the earlier NORMAL layout with TEXT_AUTOSIZING and turn zoom
        // support back on; since the last call wins, these are the values the WebView keeps.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setSupportZoom(true);// 设置是否支持缩放
        // With loadUrl false the settings are applied but nothing is loaded, leaving loading to
        // the caller.
        if (!loadUrl) {
            return;
        }

        //公共 载入url
        loadUrl(webView, context, url, networkError);

    }

    /**
     * A null webView makes the call do nothing.
     */
    public static void loadUrl(WebView webView, Context context, String url, boolean networkError) {
        if (webView == null) {
            return;
        }
        // The offline message is shown only when the network check fails and networkError is true;
        // with networkError false the url is requested even when offline.
        if (!FusionNetWorkUtils.isNetworkAvailable(context) && networkError) {
            webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null); // 加载页面
            return;
        }
        FusionLog.e(TAG, url);
        // Each request sends a User-Agent header of "Android" along with the url.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Android");
        webView.loadUrl(url, headers);
    }

}

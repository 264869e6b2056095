/*
 * Full-screen user-center web page, opened through the static start helpers with a URL and an
 * optional JSON config string in the intent. onCreate rejects non-http URLs, builds a WebView
 * inside the layout's container and wires the close button. It then applies the config (background
 * colour and back-button visibility) and, when the init config asks for it, turns off caching.
 * JavaScript on the page reaches the SDK through the ZgUserCenterJsBridge that this class
 * supplies.
 */
package com.zg.sdk.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ZgSdkWebViewActivity extends ZgSdkBaseWebAct {

    private static final String TAG = "ZgSdkWebViewActivity";

    /**
     * Intent extra keys, shared with subclasses; the config extra is only added when it is not
     * null.
     */
    protected static final String KEY_ARGS_WEB_URL = "key_args_web_url";
    protected static final String KEY_ARGS_CONFIG = "key_args_config";

    /**
     * Keys that initConfig reads from the parsed config map.
     */
    private static final String KEY_BG_COLOR = "bgColor";
    private static final String KEY_SHOW_BACK = "showBack";

    private String webUrl;

    private ImageView ivBack;

    /**
     * Puts the URL and config into an intent for this activity and hands it to start(Context,
     * Intent).
     */
    public static void start(Context context, String webUrl, String config) {
        Intent intent = new Intent(context, ZgSdkWebViewActivity.class);
        intent.putExtra(KEY_ARGS_WEB_URL, webUrl);
        if (config != null) {
            intent.putExtra(KEY_ARGS_CONFIG, config);
        }
        start(context, intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
     * activity, so a non-Activity context gets the flag. An Activity context instead has
     * overridePendingTransition(0, 0) called on it first.
     */
    public static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String webUrl) {
        start(context, webUrl, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_web"));
        String config = null;
        Intent intent = getIntent();
        if (intent != null) {
            webUrl = intent.getStringExtra(KEY_ARGS_WEB_URL);
            config = intent.getStringExtra(KEY_ARGS_CONFIG);
        }
        // This is only a prefix check, so both http and https pass. A missing URL or any other
        // scheme closes the page before any view is set up.
        if (webUrl == null || !webUrl.startsWith("http")) {
            logD("web act onCreate fail web url is null or not start http");
            finish();
            return;
        }

        WebView webView = new WebView(this);
        ViewGroup webContainer = findViewById(FusionResUtil.getInstance().getIdByName("web_container"));
        // The WebView is inserted at index 0 with MATCH_PARENT size, so views already in the
        // container are drawn above it.
        webContainer.addView(webView, 0, new ViewGroup.MarginLayoutParams(-1, -1));

        ivBack = findViewById(FusionResUtil.getInstance().getIdByName("fusion_web_close"));
        ivBack.setOnClickListener(v -> onBackPressed());

        initWebView(webView, webUrl);

        // ivBack must be assigned before this call, because initConfig sets its visibility.
        initConfig(config);

        ZgInitConfigInfo initConfigInfo = ZgInitManager.getInstance().getInitConfig();
        // A missing init config counts as caching allowed; the no-cache settings are applied after
        // initWebView has run.
        boolean pageNoCache = initConfigInfo != null && initConfigInfo.isUcenterPageNoCache();
        if (pageNoCache) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    @Override
    protected IFusionDisposable getJsBridge() {
        return new ZgUserCenterJsBridge(this);
    }

    /**
     * Parses config as a JSON map. A null, malformed or empty string yields an empty map, so every
     * setting falls back to its default. Example: {"bgColor":"#336699","showBack":"1"} gives that
     * colour and a visible back button, while {} gives colour 0 (fully transparent) and a hidden
     * button.
     */
    private void initConfig(String config) {
        Map map = null;
        try {
            map = FusionGsonUtil.toMap(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (map == null) {
            map = new HashMap();
        }

        String bgColorStr = (String) map.get(KEY_BG_COLOR);
        int bgColor = 0;
        // An empty or unparseable colour string leaves bgColor at 0.
        if (!TextUtils.isEmpty(bgColorStr)) {
            try {
                bgColor = Color.parseColor(bgColorStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        webView.setBackgroundColor(bgColor);

        String showBackStr = (String) map.get(KEY_SHOW_BACK);
        boolean showBack = false;
        // Only the exact string "1" shows the back button; "true", "0" or a missing key hide it.
        if (!TextUtils.isEmpty(showBackStr)) {
            if (Objects.equals(showBackStr, "1")) {
                showBack = true;
            }
        }

        ivBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

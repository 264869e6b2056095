/*
 * Shows the same user-center page inside a dialog instead of an activity. onCreateView loads the
 * shared layout, reads the policy URL, sets up the web view and hides the navigation bar. Window
 * size and gravity follow orientation through initSize, which runs again on a configuration change
 * and is followed by a reload. Page calls go to a ZgUserCenterJsBridge registered as "GAMESDK",
 * and its logout callback dismisses the dialog. dismiss always tears down both the web view and
 * the bridge.
 */
package com.zg.sdk.user.center;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.FusionWebViewUtil;
import com.zg.common.base.utils.ZgNavigationBarUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.ex.params.ZgExParamsManager;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.web.ZgUserCenterJsBridge;

public class ZgUserCenterDialog extends BaseDialog {
    private WebView webView;
    private boolean showPrivacyPolicy = false;
    private String privacyPolicyUrl = "";
    private ZgUserCenterJsBridge jsBridge;

    public ZgUserCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        // The window feature is requested before the base setup and setContentView run.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateView();
        // Tapping outside the dialog or pressing back cancels it, which tears down the page
        // through dismiss.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_user_center"));
        webView = findViewById(FusionResUtil.getInstance().getIdByName("web"));
        // A transparent background lets the area around the page content show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        initPrivacyPolicy();
        initWebView();
        ZgNavigationBarUtil.hideNavigation(getWindow());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ZgNavigationBarUtil.hideNavigation(getWindow());
        }
    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfigure) {
        super.onConfigurationChanged(context, newConfigure);
        initSize();
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    @Override
    protected void initSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean isLandScape = isLandScape();
        int width = isLandScape ? (ViewGroup.LayoutParams.MATCH_PARENT) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = FusionResUtil.getInstance().getScreenHeight();
        int gravity;
        int marginLeft = 0;
        if (isLandScape) {
            marginLeft = FusionResUtil.dip2px(getContext(), 24);
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            width = (int) (height * 0.75);
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            height = (int) (height * 0.618);
        }
        if (params != null) {
            params.gravity = gravity;
            params.width = width;
            params.height = height;
            getWindow().setAttributes(params);
        }
        // webView is null before onCreateView assigns it and after destroy, so the margin step is
        // skipped then.
        if (this.webView != null) {
            //让webView向右移动24dp
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = marginLeft;
            }
            webView.requestLayout();
        }
    }

    private boolean isLandScape() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Static and separate from the activity's flag, so the first dialog in the process clears the
     * cache once, regardless of the activity.
     */
    private static boolean first_load = true;

    private void initWebView() {
        if (first_load) {
            first_load = false;
            webView.clearCache(true);
        }
        String url = ZgExParamsManager.getInstance().getUserCenterUrl();
        FusionWebViewUtil.initWebViewSetting(webView, getContext(), url);
        jsBridge = new ZgUserCenterJsBridge(getContext());
        // The logout callback dismisses the dialog, and dismiss in turn destroys the web view and
        // the bridge.
        jsBridge.setLogoutCallback(new IFusionSuccessCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                ZgUserCenterDialog.this.dismiss();
            }
        });
        webView.addJavascriptInterface(jsBridge, "GAMESDK");
    }

    private void initPrivacyPolicy() {
        String policyUrl = "";
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig != null) {
            policyUrl = initConfig.getPolicyUrl();
        }
        this.privacyPolicyUrl = policyUrl;
        this.showPrivacyPolicy = !TextUtils.isEmpty(policyUrl);
    }

    @Override
    public void dismiss() {
        // Teardown follows the base dismiss every time, so the page is released on cancel, on back
        // and on logout.
        super.dismiss();
        this.destroy();
    }

    public void destroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // The field is cleared before onDestroy runs, so a second destroy call finds null and
        // doesn't tear down the bridge again.
        ZgUserCenterJsBridge oldBridge = jsBridge;
        jsBridge = null;
        if (oldBridge != null) {
            oldBridge.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's history first and falls back to the dialog's own back handling
        // only when there is no history or the view is gone.
        if (webView == null || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

}

/*
 * Hosts a pay page in a WebView and turns what happens in it into an outcome sent through
 * FusionPayActivityNotifyManager. Enter is sent on start, then finish, cancel or failed, and each
 * of those also calls finish(). The pay URL arrives in the KEY_PAY_URL extra. Payment-app scheme
 * links are sent out as ACTION_VIEW intents, and returning to the foreground afterwards counts as
 * finished. The page talks back through the webView JavaScript bridge, and subclasses supply the
 * Referer header, the order-query worker and the help dialog.
 */
package com.zg.common.base.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.dialog.ZgProgressDialog;
import com.zg.common.base.error.pay.CommonPayErrorList;
import com.zg.common.base.utils.FusionCommonExtUtil;
import com.zg.common.base.utils.ZgNavigationBarUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class CommonBasePayActivity extends Activity {

    private static final String TAG = "FusionCutPayActivity";

    protected static final String KEY_PAY_URL = "KEY_PAY_URL";

    private String payUrl;

    private WebView mWebView;

    private View ivBack;

    /**
     * Set once a payment app was launched; onResume then treats the next foreground return as a
     * finished payment.
     */
    private boolean h5PayStarted = false;

    /**
     * Set by the page's payClick bridge call. It decides whether leaving through close, back or a
     * missing order query reports finish (true) or cancel (false).
     */
    private boolean payClicked;

    private ZgProgressDialog progress;

    private IFusionDisposable checkOrderWorker;

    /**
     * The last pay way the page reported, passed to listeners with finish; it stays null if the
     * page never reported one.
     */
    private String payWay;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ZgNavigationBarUtil.hideNavigation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(FusionResUtil.getInstance().getLayoutByName("activity_zg_fusion_cut_pay"));

        ViewGroup viewGroup = findViewById(FusionResUtil.getInstance().getIdByName("web_container"));
        // The WebView is built in code and added at index 0, so it sits beneath any views the
        // container already holds.
        WebView webView = new WebView(this);
        viewGroup.addView(webView, 0, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mWebView = webView;
        Intent intent = getIntent();
        payUrl = intent.getStringExtra(KEY_PAY_URL);
        ErrorBean errorBean = checkInputParams(payUrl);
        ZgNavigationBarUtil.hideNavigation(this);
        // On an empty URL the failure is dispatched and the activity finishes before the close
        // listener or the WebView settings are set up, and dispatchEnter is not sent.
        if (errorBean != null) {
            dispatchFailed(errorBean);
            return;
        }
        dispatchEnter(payUrl);

        ivBack = findViewById(FusionResUtil.getInstance().getIdByName("fusion_web_close"));
        ivBack.setOnClickListener(v -> {
            if (payClicked) {
                dispatchFinish();
            } else {
                dispatchCancel();
            }
        });

        h5PayStarted = false;

        initWebView();
    }

    @Override
    public void onBackPressed() {
        // A URL carrying the xy_inner_ext=xy_return_page marker means the page has reached its
        // return page, so back reports finish. Otherwise back walks WebView history, except from
        // the original pay URL, and leaves once there is nothing to go back to.
        String url = mWebView.getUrl();
        if (!TextUtils.isEmpty(url) && url.contains("xy_inner_ext=xy_return_page")) {
            dispatchFinish();
        } else {
            if (!Objects.equals(url, payUrl) && mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (payClicked) {
                dispatchFinish();
            } else {
                dispatchCancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean foreground = FusionCommonExtUtil.appOnForeground(this);
        if (h5PayStarted && foreground) {
            // 表示从h5支付之后切回来了。那就默认告知支付成功，真实的成功与否后面在进行确认。
            dispatchFinish();
        }
    }

    private void initWebView() {
        initSetting();
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * @return true 网页跳转由客户端自己处理，需要自行实现页面跳转、页面加载
             * 等操作
             * false 网页跳转由WebView处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logD("准备加载:" + url);
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // Matching pay-page URLs are reloaded by the client with a Referer header. The
                // header comes from the zgyx_sdk_pay_index parameter when present, which is then
                // stripped from the URL, and otherwise from getWechatH5PayReferer(). With neither,
                // the WebView loads the URL itself.
                if (url.contains("wx.tenpay.com/cgi-bin")) {
                    // 判断前缀是否包含有资源的Referer信息，如果有，取出referer信息
                    String referer = FusionCommonExtUtil.getParamFromUrl(url, "zgyx_sdk_pay_index");
                    if (!TextUtils.isEmpty(referer)) { //从前缀中实例化referer
                        url = FusionCommonExtUtil.deleteParamFromUrl(url, "zgyx_sdk_pay_index", referer);
                    } else {
                        referer = getWechatH5PayReferer();
                    }
                    if (TextUtils.isEmpty(referer)) {
                        return false;
                    }
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", referer);
                    mWebView.loadUrl(url, header);
                    return true;
                }
                // Payment-app scheme URLs are not loaded in the WebView but handed to the system.
                // The page is hidden and h5PayStarted is set, so onResume finishes the flow on
                // return. If no app resolves the intent, the failure names which scheme had no
                // handler.
                if (isWechatPayClientUrl(url) || isAliPayClientUrl(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        mWebView.setVisibility(View.GONE);
                        h5PayStarted = true;
                    } else {
                        ErrorBean errorBean;
                        if (isWechatPayClientUrl(url)) {
                            errorBean = CommonPayErrorList.ERROR_PAY_WEIXIN_NOT_INSTALLED;
                        } else {
                            if (isAliPayClientUrl(url)) {
                                errorBean = CommonPayErrorList.ERROR_PAY_ZHIFUBAO_NOT_INSTALLED;
                            } else {
                                errorBean = CommonPayErrorList.ERROR_PAY_TYPE_NOT_SUPPORT;
                            }
                        }
                        dispatchFailed(errorBean);
                    }
                    return true;
                }
                return false;
            }
        });
        // The first load sends User-Agent: Android as an extra header. The client is installed
        // before this, so links followed from this page pass through shouldOverrideUrlLoading.
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", "Android");
        mWebView.loadUrl(payUrl, header);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initSetting() {
        // WebView加载web资源
        WebSettings webSettings = mWebView.getSettings();
        //设置属性，这里的webSettings其实引用的就是mWebView的getSettings
        // 数据库和缓存是Android提供的两种保存数据的方法，但对于WebView而言，
        // 它们都是默认关闭的。我们可以通过WebView的getSettings()获取
        // WebSetting来进行操作，例如：mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings()
                .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);  //设置混合模式 允许https和http混合
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //开启javascript
        webSettings.setJavaScriptEnabled(true);
        //写js的时候会有很多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // localStorage  sessionStorage
        webSettings.setDomStorageEnabled(true);
        // 设置应用缓存模式
        // LOAD_CACHE_ONLY：不使用网络，只读取本地缓存数据
        // LOAD_CACHE_ELSE_NETWORK：不使用网络，本地没有缓存的情况下才使用网络
        // LOAD_DEFAULT ：根据cache-control决定是否从网络上取数据
        // LOAD_NO_CACHE：不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 对HTML排版方式进行相关设置。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setDisplayZoomControls(false); //不显示webview缩放按钮
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setBuiltInZoomControls(true); //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setAllowFileAccess(true); // 允许文件访问

        // Exposes FusionCutJs to page scripts under the name webView; only its
        // @JavascriptInterface methods can be called from JavaScript.
        mWebView.addJavascriptInterface(new FusionCutJs(), "webView");
    }

    private boolean isWechatPayClientUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("weixin://wap/pay?");
    }

    private boolean isAliPayClientUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("alipays://platformapi/startApp");
    }

    private ErrorBean checkInputParams(String payUrl) {
        ErrorBean errorBean = null;
        if (TextUtils.isEmpty(payUrl)) {
            errorBean = CommonPayErrorList.ERROR_PARAMS_ERROR_EMPTY_PAY_URL;
        }
        return errorBean;
    }

    /**
     * A null error falls back to ERROR_PAY_UNKNOWN so listeners still get a code and message.
     */
    private void dispatchFailed(ErrorBean errorBean) {
        if (errorBean == null) {
            errorBean = CommonPayErrorList.ERROR_PAY_UNKNOWN;
        }
        dispatchFailed(errorBean.getCode(), errorBean.getMsg());
    }

    private void dispatchFailed(String errCode, String errMsg) {
        FusionPayActivityNotifyManager.getInstance().dispatchFailed(payUrl, errCode, errMsg);
        finish();
    }

    private void dispatchCancel() {
        FusionPayActivityNotifyManager.getInstance().dispatchCancel(payUrl);
        finish();
    }

    /**
     * Listeners get payWay as last set by the page, possibly null.
     */
    private void dispatchFinish() {
        FusionPayActivityNotifyManager.getInstance().dispatchFinish(payUrl, payWay);
        finish();
    }

    private void dispatchEnter(String payUrl) {
        FusionPayActivityNotifyManager.getInstance().dispatchEnter(payUrl);
    }

    /**
     * Bridge methods run on a WebView thread, not the main one. Calls that touch views or activity
     * state are posted with runOnUiThread, while payClicked is written directly.
     */
    private class FusionCutJs {
        @JavascriptInterface
        public void PayConfirm() { //支付确认页点击确认支付触发
            logD("PayConfirm");
            runOnUiThread(() -> checkOrderWhenFinish());
        }

        @JavascriptInterface
        public void payWaySelect(String pay_way) {  //选择支付方式
            onPayWaySelect(pay_way);
        }

        @JavascriptInterface
        public void payClick() { //前台跳转
            payClicked = true;
            logD("payClick");
        }

        @JavascriptInterface
        public void anLog(String a) { //日志

            logD("from js anLog : " + a);
        }

        @JavascriptInterface
        public void Services() {  //点击帮助中心

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = getHelpDialog();
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
        }

    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * Shows the shared progress dialog, with a default text when msg is null; getProgress creates
     * the dialog on first use.
     */
    public void showLoading(String msg) {
        if (msg == null) {
            msg = "加载中...";
        }
        getProgress().show(msg);
    }

    private void onPayWaySelect(String pay_way) {
        // 该回调会在子线程中，需要去到主线程中去。
        runOnUiThread(() -> payWay = pay_way);
    }

    public void dismissLoading() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    private ZgProgressDialog getProgress() {
        if (progress == null) {
            progress = new ZgProgressDialog(this);
        }
        return progress;
    }

    /**
     * Disposes any earlier check first, so repeated confirm presses leave only the last query
     * reporting. With no query worker the flow ends at once as finish or cancel, depending on
     * payClicked. Otherwise the loading dialog shows until the query reports on the main thread.
     */
    private void checkOrderWhenFinish() {
        IFusionDisposable disposable = checkOrderWorker;
        if (disposable != null) {
            disposable.dispose();
        }

        IFusionWorker<FusionCheckOrderResult> worker = getQueryOrderWorker();
        if (worker == null) {
            if (payClicked) {
                dispatchFinish();
            } else {
                dispatchCancel();
            }
            return;
        }
        showLoading();

        this.checkOrderWorker = worker.workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(result -> {
                    // Success, failure and query errors all end in dispatchFinish, because
                    // payFailed reports finish too; the query changes only the timing, not the
                    // outcome sent.
                    if (result.paySuccess()) {
                        dispatchFinish();
                    } else {
                        payFailed();
                    }
                    dismissLoading();
                }, throwable -> {
                    FusionLog.Ex(TAG, throwable);
                    payFailed();
                    dismissLoading();
                });
    }

    private void payFailed() {
        // 当前渠道下，点击完成之后，都认为支付成功。确认是否成功留着后面查询就行。
        dispatchFinish();
    }

    @Override
    protected void onDestroy() {
        // Blanks the page and clears history, then detaches the view from its parent and destroys
        // it; mWebView is nulled so this block runs once.
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * Referer for matched pay-page URLs that carry no zgyx_sdk_pay_index parameter. Returning
     * empty lets the WebView load the URL without the header.
     */
    protected abstract String getWechatH5PayReferer();

    /**
     * Query run after PayConfirm. It may return null, and then the flow ends at once based on
     * payClicked.
     */
    protected abstract IFusionWorker<FusionCheckOrderResult> getQueryOrderWorker();

    /**
     * Shown when the page calls Services; null shows nothing.
     */
    protected abstract Dialog getHelpDialog();
}

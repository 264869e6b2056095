/*
 * Hosts a payment web page in a WebView and turns what happens there into pay results sent through
 * FusionPayActivityNotifyManager. onCreate rejects an empty URL, reports entry, and then styles
 * the page from its query parameters. The WebViewClient adds a Referer header to WeChat H5 pay
 * pages and hands pay-client URLs to an installed app, and the next foreground resume then
 * finishes the flow. A JavaScript bridge reports pay-way selection, pay clicks and page exits, and
 * payClicked decides whether back or exit counts as finish or cancel. Each dispatch method except
 * dispatchEnter also finishes the activity.
 */
package com.zg.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zg.common.base.act.FusionBaseWebAct;
import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.error.pay.CommonPayErrorList;
import com.zg.common.base.pay.FusionPayActivityNotifyManager;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.FusionCommonExtUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;
import com.zg.sdk.ex.params.ZgExParamsManager;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.web.ZgSdkBaseWebAct;
import com.zg.sdk.web.ZgUserCenterJsBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ZgPayActivity extends ZgSdkBaseWebAct {
    protected static final String KEY_ARGS_WEB_URL = "key_args_web_url";
    private static final String KEY_ORDER_ID = "key_order_id";
    private static final String KEY_CP_ORDER_ID = "key_cp_order_id";

    private static final String TAG = "ZgPayActivity";

    /**
     * From a non-Activity context NEW_TASK is added, since Android requires it there; from an
     * Activity, overridePendingTransition(0, 0) is called before startActivity.
     */
    public static void start(Context context, String url,final String orderId, final String cpOrderId) {
        Intent intent = new Intent(context, ZgPayActivity.class);
        intent.putExtra(KEY_ARGS_WEB_URL, url);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra(KEY_CP_ORDER_ID, cpOrderId);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String payUrl;
    /**
     * payWay is what the page reports through payWaySelect, and it only drives step reports;
     * realPayWay is set only when a pay app is launched, is sent with dispatchFinish, and stays
     * null otherwise.
     */
    private String payWay;
    private String realPayWay;
    /**
     * Set once a pay app is launched; onResume then treats a return to the foreground as payment
     * finished.
     */
    private boolean h5PayStarted = false;
    /**
     * Set by the page's payClick; it decides finish versus cancel on back and on exit.
     */
    private boolean payClicked;
    /**
     * Created lazily in getJsBridge; onCreate registers it with the page as the webView object.
     */
    private IFusionDisposable jsBridge;

    private CommonDialog payTips;

    /**
     * Main-thread handler for the delayed tips dialog; its callbacks are cleared on pause and on
     * destroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_web"));
        // The WebView is built in code and inserted at index 0, so it comes before the container's
        // other children.
        WebView mWebView = new WebView(this);
        ViewGroup container = findViewById(FusionResUtil.getInstance().getIdByName("web_container"));
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mWebView, 0, params);

        Intent intent = getIntent();
        payUrl = intent.getStringExtra(KEY_ARGS_WEB_URL);
        ErrorBean checkRes = checkInputParams(payUrl);
        // An empty URL reports failure and finishes before the enter event is sent or anything
        // loads.
        if (checkRes != null) {
            dispatchFailed(checkRes);
            return;
        }

        dispatchEnter(payUrl);


        View back = findViewById(FusionResUtil.getInstance().getIdByName("fusion_web_close"));
        back.setOnClickListener(v -> onBackPressed());
        // Hidden by default; initConfig shows it only when the URL asks for it with showBack=1.
        back.setVisibility(View.GONE);

        h5PayStarted = false;

        initWebView(mWebView, payUrl);
        initConfig(payUrl, back);

        // Page scripts reach the bridge as the JavaScript object named webView.
        mWebView.addJavascriptInterface(jsBridge, "webView");
        ZgInitConfigInfo zgInitConfigInfo = ZgInitManager.getInstance().getInitConfig();
        // A missing init config counts as caching allowed; when the flag is on, caching is
        // disabled and the existing cache and history are cleared.
        boolean clearCache = zgInitConfigInfo != null && zgInitConfigInfo.isPayPageNoCache();
        if(clearCache){
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }

    }

    /**
     * bgColor is read as hex without the hash, e.g. bgColor=ff0000 gives
     * Color.parseColor("#ff0000"), red; a missing or unparseable value leaves 0, a fully
     * transparent background.
     */
    private void initConfig(String url, View back){
        int bgColorInt = 0;
        if(url != null && url.contains("bgColor"+"=")){
            String bgColor = FusionCommonExtUtil.getParamFromUrl(url, "bgColor");
            if (!TextUtils.isEmpty(bgColor)) {
                try{
                    bgColorInt = Color.parseColor("#"+bgColor);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }

        // This is a substring match, so any URL containing showBack=1, including showBack=10,
        // shows the button.
        boolean showBack = url != null && url.contains("showBack"+"="+"1");
        webView.setBackgroundColor(bgColorInt);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    @Override
    protected IFusionDisposable getJsBridge() {
        if (null == jsBridge) {
            jsBridge = new PayJsBridge(this);
        }
        return jsBridge;
    }

    @Override
    public void onBackPressed() {
        // A return-page marker in the current URL finishes at once; otherwise the page's own
        // history is walked back, and only at the top does a prior pay click mean finish and no
        // click mean cancel.
        String backUrl = webView.getUrl();
        if (!TextUtils.isEmpty(backUrl) && backUrl.contains("xy_inner_ext=xy_return_page")) {
            dispatchFinish();
            return;
        }
        // Once the current URL equals payUrl, back stops navigating the WebView even if it could
        // go further.
        if (!Objects.equals(backUrl, payUrl) && webView.canGoBack()) {
            webView.goBack();
        } else if (payClicked) {
            dispatchFinish();
        } else {
            dispatchCancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        logD("onStart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        logD("onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // If the pay app covers this activity within the 500 ms delay, the pending show is
        // cancelled and an open dialog is dismissed.
        mHandler.removeCallbacksAndMessages(null);
        if (payTips != null && payTips.isShowing()) {
            payTips.dismiss();
        }
        logD("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logD("onResume");

        boolean isForeground = FusionCommonExtUtil.appOnForeground(this);

        // After a pay app was launched, the next resume with the app in the foreground is reported
        // as finish, carrying realPayWay.
        if (h5PayStarted && isForeground) {
            dispatchFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also drops a pending show so it cannot run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);


        if (payTips != null) {
            payTips.dismiss();
        }

    }

    /**
     * Builds the non-cancelable dialog once and reuses it; both buttons report finish, and each
     * call posts another show 500 ms later on the main handler.
     */
    private void tryShowPayTIps() {
        if (payTips == null) {
            payTips = DialogHelper.defaultTip()
                    .cancelAble(false)
                    .title("正在支付")
                    .msg("订单发起中, 请尽快完成支付...")
                    .left("取消 ").leftClick(new IOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            dispatchFinish();
                        }
                    })
                    .right("已完成支付").rightClick(new IOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View v) {
                            dispatchFinish();
                        }
                    }).build(this);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                payTips.show();
            }
        }, 500);
    }

    @Override
    protected FusionBaseWebAct.BaseWebViewClient getWebViewClient() {
        return new FusionBaseWebAct.BaseWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logD("should override url loading url : " + url + " view : " + view);
                // The base client decides first; if it handles the URL, nothing below runs.
                boolean result = super.shouldOverrideUrlLoading(view, url);
                if (result) {
                    return true;
                }

                if (TextUtils.isEmpty(url)) {
                    return false;
                }



                // WeChat H5 pay pages are reloaded with a Referer header. It comes from the
                // zgyx_sdk_pay_index query parameter, which is then stripped from the URL, or else
                // from getWechatH5PayReferer. With neither, false lets the WebView load the URL
                // unchanged.
                if (url.contains("wx.tenpay.com/cgi-bin")) {
                    String referer = FusionCommonExtUtil.getParamFromUrl(url, "zgyx_sdk_pay_index");
                    if (!TextUtils.isEmpty(referer)) {
                        url = FusionCommonExtUtil.deleteParamFromUrl(url, "zgyx_sdk_pay_index", referer);
                    } else {
                        referer = getWechatH5PayReferer();
                    }

                    if (TextUtils.isEmpty(referer)) {
                        return false;
                    }

                    Map<String, String> headerMap = new HashMap<>();
                    headerMap.put("Referer", referer);
                    webView.loadUrl(url, headerMap);
                    return true;
                }

                if (FusionCommonExtUtil.isWechatPayClientUrl(url) ||
                        FusionCommonExtUtil.isAliPayClientUrl(url)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // resolveActivity checks that an installed app can open the URL before
                    // starting it; otherwise the matching not-installed error ends the page.
                    boolean hasApp = (intent.resolveActivity(getPackageManager()) != null);
                    if (hasApp) {
                        startActivity(intent);
                        tryShowPayTIps();
                        // The page is hidden and h5PayStarted is set, so the next foreground
                        // onResume finishes the flow.
                        webView.setVisibility(View.GONE);
                        h5PayStarted = true;
                        if (FusionCommonExtUtil.isWechatPayClientUrl(url)) {
                            realPayWay = IPayConstant.PAY_WAY.WECHAT_PAY;
                        } else if (FusionCommonExtUtil.isAliPayClientUrl(url)) {
                            realPayWay = IPayConstant.PAY_WAY.ALI_PAY;
                        }
                    } else {
                        ErrorBean error = null;
                        if (FusionCommonExtUtil.isWechatPayClientUrl(url)) {
                            error = CommonPayErrorList.ERROR_PAY_WEIXIN_NOT_INSTALLED;
                        } else if (FusionCommonExtUtil.isAliPayClientUrl(url)) {
                            error = CommonPayErrorList.ERROR_PAY_ZHIFUBAO_NOT_INSTALLED;
                        } else {
                            error = CommonPayErrorList.ERROR_PAY_TYPE_NOT_SUPPORT;
                        }
                        dispatchFailed(error);
                    }


                    // True in both branches, so the WebView itself never tries to load a
                    // pay-client URL.
                    return true;
                }
                return false;
            }
        };
    }

    private ErrorBean checkInputParams(String payUrl) {
        if (TextUtils.isEmpty(payUrl)) {
            return CommonPayErrorList.ERROR_PARAMS_ERROR_EMPTY_PAY_URL;
        }
        return null;
    }

    /**
     * A null error falls back to the generic unknown pay error.
     */
    private void dispatchFailed(ErrorBean error) {
        if (null == error) {
            error = CommonPayErrorList.ERROR_PAY_UNKNOWN;
        }
        dispatchFailed(error.getCode(), error.getMsg());
    }

    /**
     * Each failure finishes the activity after notifying, the early one in onCreate included.
     */
    private void dispatchFailed(String code, String msg) {
        FusionPayActivityNotifyManager.getInstance().dispatchFailed(payUrl, code, msg);
        finish();
    }

    private void dispatchCancel() {
        FusionPayActivityNotifyManager.getInstance().dispatchCancel(payUrl);
        finish();
    }

    private void dispatchFinish() {
        // realPayWay is null unless a pay app was launched.
        FusionPayActivityNotifyManager.getInstance().dispatchFinish(payUrl, realPayWay);
        finish();
    }

    /**
     * The only dispatch that leaves the activity open.
     */
    private void dispatchEnter(String payUrl) {
        FusionPayActivityNotifyManager.getInstance().dispatchEnter(payUrl);
    }

    /**
     * Protected, so a subclass can supply a different default Referer for WeChat H5 pages.
     */
    protected String getWechatH5PayReferer() {
        return ZgExParamsManager.getInstance().getWechatH5PayReferer();
    }

    /**
     * Bridge callbacks arrive off the UI thread, so flag reads and dispatches are posted with
     * runOnUiThread.
     */
    private void onExtPage() {
        runOnUiThread(() -> {
            if (payClicked) {
                dispatchFinish();
            } else {
                dispatchCancel();
            }
        });
    }

    private void onPayClick() {
        runOnUiThread(() -> {
            payClicked = true;
            // Reports the start step for the pay way the page last selected; an unknown or absent
            // selection reports nothing.
            if (Objects.equals(payWay, IPayConstant.PAY_WAY.ALI_PAY)) {
                FusionReportStepManager.getInstance().dispatchStartAliPay();
            } else if (Objects.equals(payWay, IPayConstant.PAY_WAY.WECHAT_PAY)) {
                FusionReportStepManager.getInstance().dispatchStartWechatPay();
            }
        });
    }

    private void onPayWaySelect(String payWay) {
        // Written on the UI thread, so onPayClick, which also runs there, sees the latest choice
        // in order.
        runOnUiThread(() -> this.payWay = payWay);
    }

    private void onPayConfirm() {
        // A page confirmation is handled exactly like an exit.
        onExtPage();
    }

    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * Adds pay callbacks to the user-center bridge. Each method copies the activity reference to a
     * local, so clearing it in onDestroy cannot null it between the check and the call.
     */
    private static class PayJsBridge extends ZgUserCenterJsBridge {

        private ZgPayActivity context;

        public PayJsBridge(ZgPayActivity context) {
            super(context);
            this.context = context;
        }

        @JavascriptInterface
        @Override
        public void exitPage() {
            // The base exit runs first, then the activity decides between finish and cancel.
            super.exitPage();
            ZgPayActivity activity = this.context;
            if (activity != null) {
                activity.onExtPage();
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void payWaySelect(String payWay) {
            ZgPayActivity activity = this.context;
            if (activity != null) {
                activity.onPayWaySelect(payWay);
            }
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void PayConfirm() {
            logD("PayConfirm");
            ZgPayActivity activity = this.context;
            if (activity != null) {
                activity.onPayConfirm();
            }
        }



        @SuppressWarnings("unused")
        @JavascriptInterface
        public void payClick() {
            logD("payClick");
            ZgPayActivity activity = this.context;
            if (activity != null) {
                activity.onPayClick();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Dropping the reference lets the activity be collected and turns later page calls
            // into no-ops.
            context = null;
        }
    }
}

/*
 * Hosts a WebView in a full-screen activity, exposing a JavaScript bridge from the subclass to
 * page scripts under the name "GAMESDK" and offering to save images on long press.
 * BaseWebViewClient forwards page events to onPageStarted, onReceivedError, onReceivedHttpError
 * and onPageFinished. Those methods share two error flags, which are reset when a page starts and
 * read when it finishes. Subclasses call initWebView with a non-null view and supply the bridge
 * and a worker that loads images. Saving an image runs the decoding or loading and the gallery
 * write on the io scheduler and reports back on the main scheduler, with the work registered
 * through addWork.
 */
package com.zg.common.base.act;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zg.common.base.utils.CommonScreenShootUtil;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.FusionWebViewUtil;
import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.webview.AndroidBug5497Workaround;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;

import java.util.Objects;

public abstract class FusionBaseWebAct extends ZgBasePureActivity {

    private static final String TAG = "ZgSdkBaseWebAct";

    /**
     * Request code linking the storage permission request in requestRWPermission to its result in
     * onRequestPermissionsResult.
     */
    private static final int CODE_REQ_PERMISSION_RW = 1102;

    protected WebView webView;

    /**
     * Kept so onDestroy can drop the client's reference to this activity through destroy.
     */
    private BaseWebViewClient wevViewClient;

    /**
     * Comes from getJsBridge, is registered as "GAMESDK" and is disposed in onDestroy.
     */
    protected IFusionDisposable jsBridge;

    /**
     * onPageStarted shows the loading dialog only when the started URL equals this one, so later
     * navigations start without it.
     */
    private String webUrl;

    /**
     * Keeps the long-pressed target while the permission prompt is open, so the result callback
     * saves the same image.
     */
    private WebView.HitTestResult tempHitTestResult;

    /**
     * Set during a load, cleared in onPageStarted and read in onPageFinished. When both flags are
     * set, the resource error is handled and the HTTP one is ignored.
     */
    private boolean webLoadResError = false;
    private boolean webLoadHttpError = false;

    private AndroidBug5497Workaround workaround;

    /**
     * Static, so it is shared by every instance in the process: only the first initWebView call
     * clears the cache and history.
     */
    private static boolean first_load = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when there is no page
        // to return to.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids remove the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The bridge is disposed and the client's activity reference is dropped before the WebView
        // is torn down, so late client callbacks see a null act and only log.
        if(workaround != null) {
            workaround.onDestroy();
        }
        if(jsBridge != null) {
            jsBridge.dispose();
        }
        if(wevViewClient != null) {
            wevViewClient.destroy();
        }
        if(webView != null) {
            webView.removeJavascriptInterface("GAMESDK");
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setOnLongClickListener(null);
            ((ViewGroup)webView.getParent())
                    .removeView(webView);
            webView.destroy();
            // Cleared so later checks such as the one in onBackPressed skip the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }

    protected void initWebView(WebView view, String url) {
        if (workaround == null) {
            // Created once per activity even if initWebView runs again.
            workaround = AndroidBug5497Workaround.assistActivity(this);
        }
        this.webView = view;
        this.webUrl = url;
        // Throws NullPointerException with the given message when no view is passed.
        Objects.requireNonNull(webView, "web view is null");
        if(FusionBaseWebAct.first_load) {
            FusionBaseWebAct.first_load = false;
            webView.clearCache(true);
            webView.clearHistory();
        }
        // Must come before defAddJavascriptInterface, which registers whatever the jsBridge field
        // holds.
        this.jsBridge = getJsBridge();
        defAddJavascriptInterface(webView);
        this.wevViewClient = getWebViewClient();
        this.webView.setWebViewClient(this.wevViewClient);
        this.webView.setWebChromeClient(getWebChromeClient());
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Hit-tests the WebView passed to initWebView, not the pressed child view v.
                return onWebLongClick(view, v);
            }
        });
        // Third-party cookies default to off; subclasses change this by overriding
        // initWebViewSetting.
        initWebViewSetting(this.webView, this, url, false);
    }

    protected abstract IFusionDisposable getJsBridge();

    protected void initWebViewSetting(WebView webView, Activity act, String url, boolean thirdPartyCookie) {
        FusionWebViewUtil.initWebViewSetting(webView, act, url, thirdPartyCookie);
    }

    protected void defAddJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(jsBridge, "GAMESDK");
    }

    protected BaseWebChromeClient getWebChromeClient() {
        return new BaseWebChromeClient();
    }

    protected BaseWebViewClient getWebViewClient() {
        return new BaseWebViewClient(this);
    }

    /**
     * Offers saving only for an image or an image inside a link. Every path returns false, so the
     * WebView's own long-press handling still runs.
     */
    protected boolean onWebLongClick(WebView view, View longClickChild) {
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        if(hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            DialogHelper.defaultAlert()
                    .title("提示")
                    .msg("保存图片到本地")
                    .rightClick(new IOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            // Confirming the dialog goes through the permission check before the
                            // image is saved.
                            requestRWPermission(hitTestResult);
                        }
                    })
                    .build(this)
                    .show();
        }
        return false;
    }

    protected void requestRWPermission(WebView.HitTestResult hitTestResult) {
        // Asks at runtime only on API 23 and above when access is missing; older versions, or a
        // granted permission, save at once. The explanation panel is shown before the system
        // prompt appears.
        if(!CommonFileUtils.hasFileRWPermission(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.tempHitTestResult = hitTestResult;
            onRequestRwPermission();
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQ_PERMISSION_RW);
        } else {
            saveImgToLocal(hitTestResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == CODE_REQ_PERMISSION_RW) {
            // The explanation panel is hidden whatever the outcome, and access is checked again
            // with hasFileRWPermission instead of reading grantResults.
            View permissionDesView = getPermissionDesContainer();
            if(permissionDesView != null) {
                permissionDesView.setVisibility(View.GONE);
            }
            if(!CommonFileUtils.hasFileRWPermission(this)) {
                showToast("获取权限失败, 无法保存图片");
                return;
            }
            saveImgToLocal(tempHitTestResult);
        }
    }

    protected void onRequestRwPermission() {
        View permissionDesView = getPermissionDesContainer();
        if(permissionDesView != null) {
            permissionDesView.setVisibility(View.VISIBLE);
        }
        TextView desTv = getPermissionDesTv();
        if(desTv != null) {
            desTv.setText(getRwPermissionDesText());
        }
    }

    /**
     * Text for the permission explanation; subclasses override it to change the wording.
     */
    protected String getRwPermissionDesText() {
        return "实现帐号、图片的缓存和使用，图片保存与分享";
    }

    protected View getPermissionDesContainer() {
        // The id is looked up by name at runtime. When the layout lacks the view, findViewById
        // returns null, and both callers check for that.
        return findViewById(FusionResUtil.getInstance().getIdByName("ll_permission_des"));
    }

    protected TextView getPermissionDesTv() {
        return findViewById(FusionResUtil.getInstance().getIdByName("tv_permission_des"));
    }

    protected void saveImgToLocal(WebView.HitTestResult hitTestResult) {
        // getExtra holds the image address; when it is null or empty, a toast is shown and no work
        // starts.
        if(hitTestResult == null || TextUtils.isEmpty(hitTestResult.getExtra())) {
            showToast("保存图片失败 : 图片地址异常");
            return;
        }
        String img = hitTestResult.getExtra();
        IFusionWorker<Bitmap> bitmapWorker;
        // data: URIs are decoded in process from Base64, and any other address goes to the
        // subclass's loader.
        if(img.startsWith("data:")) {
            bitmapWorker = getMd5ToBitmapWor(img);
        } else {
            bitmapWorker = getLoadImgWorker(img);
        }
        this.showLoading();
        // Both the bitmap step and the gallery write run on io; only the final callback moves to
        // main, where it touches the dialog and toasts. The loading dialog is dismissed on both
        // success and error.
        addWork(bitmapWorker.workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.io)
                .map(new IFusionFunction<Bitmap, Boolean>() {
                    @Override
                    public Boolean apply(Bitmap bitmap) throws Throwable {
                        return CommonScreenShootUtil.saveBitmapToGalley(bitmap, FusionBaseWebAct.this);
                    }
                })
                .reportOn(IFusionSchedulers.main)
                .work(b -> {
                    dismissLoading();
                    if(b) {
                        showToast("图片保存成功");
                    } else {
                        showToast("图片保存失败, 请重试");
                    }
                }, e-> {
                    FusionLog.Ex(TAG, e);
                    dismissLoading();
                    e.printStackTrace();
                    showToast("图片保存失败, 请重试");
                }));
    }

    protected IFusionWorker<Bitmap> getMd5ToBitmapWor(String img) {
        // Emits the single decoded bitmap, which is null if decoding failed, and then finishes.
        return FusionWork.create(new FusionDisposedWorkGuide<Bitmap>() {
            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super Bitmap> dispatcher) throws Throwable {
                Bitmap bitmap = convertBase64Image2Bitmap(img);
                dispatcher.dispatch(bitmap);
                dispatcher.finish();
            }
        });
    }

    protected abstract IFusionWorker<Bitmap> getLoadImgWorker(String img);

    protected Bitmap convertBase64Image2Bitmap(String base64Image) {
        try {
            // Drops everything up to the first comma, the data URI header. For example,
            // "data:image/png;base64,AAAA" leaves "AAAA". With no comma, index is -1 and
            // substring(0) keeps the whole string.
            int index = base64Image.indexOf(",");
            String base64 = base64Image.substring(index + 1);
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which is
            // caught below. decodeByteArray returns null for bytes that are not an image.
            byte[] imgBuffer = Base64.decode(base64, 0);
            return BitmapFactory.decodeByteArray(imgBuffer,0,imgBuffer.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Objects.equals also covers a null webUrl without throwing.
        if(Objects.equals(webUrl, url)) {
            showLoading();
        }
        // Resetting the flags at every start keeps errors from an earlier load from affecting the
        // next page.
        webLoadHttpError = webLoadResError = false;
    }

    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Unlike the HTTP case, any reported error sets this flag with no main-frame check.
        webLoadResError = true;
    }

    /**
     * WebView reports HTTP errors for subresources as well as for the main page; only a main-frame
     * failure marks the page.
     */
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if(request.isForMainFrame()) {
            webLoadHttpError = true;
        }
    }

    protected void onPageFinished(WebView view, String url) {
        // Dismissed on every finish, including pages that started without showing the dialog.
        dismissLoading();
        if(webLoadResError) {
            handleWebResLoadError(view);
        } else if(webLoadHttpError) {
            handleWebHttpLoadError(view);
        }
    }

    /**
     * Closing the tip calls onBackPressed, which goes back in web history or closes the activity.
     */
    protected void handleWebResLoadError(WebView view) {
        DialogHelper.defaultTip()
                .msg("网络异常, 请稍后重试")
                .onDismiss(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                }).build(this)
                .show();
    }

    protected void handleWebHttpLoadError(WebView view) {
        DialogHelper.defaultTip()
                .msg("服务器暂时不可用, 请稍后重试")
                .onDismiss(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                }).build(this)
                .show();
    }

    /**
     * Static nested class holding an explicit activity reference that destroy clears; after that,
     * callbacks only log.
     */
    public static class BaseWebViewClient extends WebViewClient {

        private FusionBaseWebAct act;

        public void destroy() {
            act = null;
        }

        public BaseWebViewClient(FusionBaseWebAct act) {
            Objects.requireNonNull(act);
            this.act = act;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Logs the request and defers to the default, so no URL is intercepted here.
            logD("shouldoverrideUrlLoading request : " + FusionGsonUtil.toJson(request) + "\nview : " + view);
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(act != null) {
                act.onPageStarted(view, url, favicon);
            }
            logD("onPageStarted url : " + url + " \nview: " + view + "\nfavicon :" + favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(act != null) {
                act.onReceivedError(view, errorCode, description, failingUrl);
            }
            logD("onReceivedError url : " + failingUrl + "\ncode : " + errorCode + "\ndes : " + description);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Each callback runs the default first and then forwards to the activity only while
            // act is still set.
            super.onReceivedHttpError(view, request, errorResponse);
            if(act != null) {
                act.onReceivedHttpError(view, request, errorResponse);
            }
            logD("onReceivedHttpError url: " + request.getUrl()
                    + "\ncode : " + errorResponse.getStatusCode() + "\nresponse : " + FusionGsonUtil.toJson(errorResponse));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logD( "onPageFinished url : " + url + "\nview : " + view);
            if(act != null) {
                act.onPageFinished(view, url);
            }
        }
    }

    /**
     * Only logs page console messages; destroy does nothing.
     */
    protected static class BaseWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            FusionBaseWebAct.logD("onConsoleMessage : " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        public void destroy() {
        }
    }

    /**
     * All logging goes out under TAG.
     */
    private static void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

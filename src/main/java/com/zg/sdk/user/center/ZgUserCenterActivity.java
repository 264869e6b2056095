/*
 * Shows the user-center web page in a full-screen activity whose web container is sized by
 * orientation, and exposes a bridge object to the page's JavaScript under the name "GAMESDK".
 * onCreate reads the policy URL, makes a tap on the outer container finish the activity, sizes the
 * container and then loads the page. SdkJs calls back into the activity for the help dialog, phone
 * calls, logout and the policy page, and moves UI work onto the main thread. Account updates from
 * the page go to ZgUserManager with the user id and account cached by the last getUserInfo call.
 * onDestroy tears down the web view and then detaches the bridge from the activity.
 */
package com.zg.sdk.user.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.utils.FusionWebViewUtil;
import com.zg.common.base.utils.ZgNavigationBarUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.utils.initable.privacy.FusionCommonParamUtil;
import com.zg.common.base.webview.AndroidBug5497Workaround;
import com.zg.common.base.webview.ZgFusionWebViewActivity;
import com.zg.sdk.ZgSDk;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;
import com.zg.sdk.ex.params.ZgExParamsManager;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.submit.ZgSubmitDataManager;
import com.zg.sdk.user.ZgUserManager;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;
import com.zg.sdk.user.logout.EZgLogoutReason;
import com.zg.sdk.utils.ZgParamsUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZgUserCenterActivity extends Activity {
    private static final String TAG = "ZgUserCenterActivity";
    private WebView webView;
    private Dialog helpDialog;
    private AndroidBug5497Workaround workaround;
    /**
     * True only when the init config supplied a non-empty policy URL; getUserInfo reports it to
     * the page as show_privacy_policy.
     */
    private boolean showPrivacyPolicy = false;
    private String privacyPolicyUrl = "";
    /**
     * Kept so onDestroy can clear the bridge's activity reference; bridge calls that arrive after
     * that return early.
     */
    private SdkJs sdkJs;
    private ZgFusionSizeFixedWebContainer flWebContainer;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ZgNavigationBarUtil.hideNavigation(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_user_center"));
        ZgNavigationBarUtil.hideNavigation(this);
        // Kept so onDestroy can release the workaround.
        workaround = AndroidBug5497Workaround.assistActivity(this);
        webView = findViewById(FusionResUtil.getInstance().getIdByName("web"));
        flWebContainer = findViewById(FusionResUtil.getInstance().getIdByName("fl_web_container"));
        // The policy flag and URL are set before the page is loaded, so a getUserInfo call from
        // the page sees them.
        initPrivacyPolicy();
        // A tap that reaches the outer container, outside the web content, closes the user center.
        findViewById(FusionResUtil.getInstance().getIdByName("fl_container")).setOnClickListener(view -> finish());
        initSize();
        initWebView();
    }

    /**
     * Static, so only the first user-center activity in the process clears the WebView cache.
     * Later openings reuse cached content. The dialog class keeps its own separate flag.
     */
    private static boolean first_load = true;

    private void initPrivacyPolicy() {
        String policyUrl = "";
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig != null) {
            policyUrl = initConfig.getPolicyUrl();
        }
        this.privacyPolicyUrl = policyUrl;
        this.showPrivacyPolicy = !TextUtils.isEmpty(policyUrl);
    }

    private void initWebView() {
        if (first_load) {
            first_load = false;
            webView.clearCache(true);
        }
        String url = ZgExParamsManager.getInstance().getUserCenterUrl();
        FusionWebViewUtil.initWebViewSetting(webView, this, url);
        sdkJs = new SdkJs(this);
        // The page calls the @JavascriptInterface methods of SdkJs through the global object named
        // "GAMESDK".
        webView.addJavascriptInterface(sdkJs, "GAMESDK");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The container is resized first, and the reload is posted so the page renders again after
        // the new layout has been applied.
        initSize();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's history first and closes the activity only when there is no
        // history or the web view is gone.
        if (webView == null || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    /**
     * 动态修改宽高，横屏时靠左并竖直居中显示
     */
    private void initSize() {
        // Example: in landscape with a screen height of 1080 the container is 810 px wide (1080 *
        // 0.75), pinned to the start and centered vertically, and the web view gets a 24dp left
        // margin. In portrait with a height of 2400 the container fills the width, its expected
        // height is 1483 (2400 * 0.618 = 1483.2, truncated), it sits at the bottom and the margin
        // is 0.
        boolean isLandScape = isLandScape();
        // The width result is discarded; only the screen height drives the size in both
        // orientations.
        FusionResUtil.getInstance().getScreenWidth();
        int height = FusionResUtil.getInstance().getScreenHeight();
        int flWebContainerWidth;
        int gravity;
        int marginLeft = 0;
        if (isLandScape) {
            flWebContainerWidth = (int) (height * 0.75);
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            marginLeft = FusionResUtil.dip2px(this, 24);
            // The layout params height below is always MATCH_PARENT, so the real height is carried
            // by the container's expected height.
            flWebContainer.setExpectHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            flWebContainerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            flWebContainer.setExpectHeight((int) (height * 0.618));
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        //让webView向右移动24dp
        ViewGroup.LayoutParams webLayoutParams = webView.getLayoutParams();
        if (webLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) webLayoutParams).leftMargin = marginLeft;
        }
        //横屏显示的时候主要是竖直居中显示，这里设置竖直方向居中
        ViewGroup.LayoutParams flWebContainerLayoutParams = flWebContainer.getLayoutParams();
        // Freshly made MarginLayoutParams have no gravity field, so in that case the reflection
        // below throws, the exception is caught and gravity stays unset.
        if (flWebContainerLayoutParams == null) {
            flWebContainerLayoutParams = new ViewGroup.MarginLayoutParams(flWebContainerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        flWebContainerLayoutParams.width = flWebContainerWidth;
        flWebContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        try {
            // Gravity is set through reflection because the concrete params class depends on the
            // parent layout. getField finds only a public field named "gravity", as on FrameLayout
            // or LinearLayout params.
            Field f = flWebContainerLayoutParams.getClass().getField("gravity");
            if (f != null) {
                f.setInt(flWebContainerLayoutParams, gravity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        flWebContainer.setLayoutParams(flWebContainerLayoutParams);
        // The layout pass also picks up the web view's left margin, which was changed in place on
        // its existing params without calling setLayoutParams.
        flWebContainer.requestLayout();
    }

    private boolean isLandScape() {
        return FusionResUtil.getInstance().getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is replaced with blank content and its history cleared, then the view is
            // detached from its parent before destroy() is called.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // The bridge loses its activity only after the view is gone, so later page calls that
        // check for a null activity do nothing.
        if (sdkJs != null) {
            sdkJs.destroy();
        }
        if (workaround != null) {
            workaround.onDestroy();
        }
    }

    /**
     * 点击玩家中心左侧菜单，【隐私政策】跳转交互
     */
    private void openPrivacyPolicyPage() {
        // Bridge methods run on a WebView background thread, so starting the policy page is posted
        // to the UI thread.
        runOnUiThread(() -> ZgFusionWebViewActivity.start(this, privacyPolicyUrl));
    }

    //拨打电话
    private void phoneCall(String mobilePhone) {
        // Confirming with the right button only opens the dialer with the number filled in; it
        // doesn't place the call.
        DialogHelper.defaultAlert()
                .title("确认拨打电话提示")
                .msg("请确认是否立即联系客服")
                .rightClick(((dialog, view) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
                    startActivity(intent);
                })).build(this).show();
    }

    /**
     * Confirming dispatches a logout with reason USER_LOGOUT and then closes the user center.
     */
    private void logOut() {
        DialogHelper.defaultAlert()
                .title("切换账号提示")
                .msg("请确认是否退出当前角色\n使用其他账号登录游戏")
                .rightClick(new IOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        //分发退出登录
                        ZgUserManager.getInstance().dispatchLogout(EZgLogoutReason.USER_LOGOUT);
                        //关闭当前页面
                        ZgUserCenterActivity.this.finish();
                    }
                }).build(this).show();
    }

    /**
     * The dialog is built lazily on the first call and reused after that. The help URL is read
     * only at that point, and it is an empty string when there is no init config.
     */
    public Dialog getHelpDialog() {
        if (helpDialog == null) {
            String url = "";
            ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
            if (initConfig != null) {
                url = initConfig.getHelpUrl();
            }
            helpDialog = ZgDialogFactory.getHelpDialog(this, url);
        }
        return helpDialog;
    }

    /**
     * Its methods are called by page JavaScript on a WebView background thread, not the UI thread,
     * so anything that touches views or dialogs goes through runOnUiThread. It holds the activity
     * until destroy() clears it.
     */
    public static final class SdkJs {
        private ZgUserCenterActivity activity;
        /**
         * Filled only by getUserInfo. The update methods send these values, so they are null if
         * the page calls an update before getUserInfo or while no user is logged in.
         */
        private String currentUserId;
        private String currentAccount;

        public SdkJs(ZgUserCenterActivity activity) {
            this.activity = activity;
        }

        public void destroy() {
            this.activity = null;
        }

        @JavascriptInterface
        public String getUserInfo() {
            // Builds {user_info, ext_footer, fuse_channel_info, init_info}. An exception stops the
            // remaining sections, but whatever was already put is still returned.
            JSONObject data = new JSONObject();
            try {
                JSONObject user = new JSONObject();

                // 用户信息
                ZgUserInfo userInfo = ZgUserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    currentUserId = userInfo.getUserId();
                    currentAccount = userInfo.getName();
                    user.put("user_id", userInfo.getUserId());
                    user.put("name", userInfo.getName());
                    user.put("phone", userInfo.getPhone());
                    user.put("email", userInfo.getEmail());
                    user.put("password", userInfo.getPassword());
                    user.put("charge_limit", userInfo.getCharge_limit());
                    // A status string that is null or not numeric fails to parse and leaves 0; for
                    // example "2" gives 2 and null gives 0. The same applies to
                    // chargeLimitViewConfig.
                    int realNameStatus = 0;
                    try {
                        realNameStatus = Integer.parseInt(userInfo.getRealNameStatus());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    int chargeLimitViewConfig = 0;
                    try {
                        chargeLimitViewConfig = Integer.parseInt(userInfo.getChargeLimitViewConfig());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    user.put("real_name_status", realNameStatus);
                    user.put("login_real_name_cfg", userInfo.getLoginRealNameConfig());
                    user.put("charge_limit_view_cfg", chargeLimitViewConfig);
                    user.put("age", userInfo.getAge());
                    user.put("show_privacy_policy", activity.showPrivacyPolicy);
                }
                // user_info is an empty object when no user is logged in.
                data.put("user_info", user);
                //ext_footer
                Map<String, String> commonInfo = new HashMap<>();
                // The map starts from FusionCommonParamUtil's common info. ZgParamsUtil's entries
                // then overwrite any matching keys, and platform_version is set last.
                try {
                    commonInfo = FusionCommonParamUtil.getInstance().getCommonInfo();
                    if (commonInfo == null) {
                        commonInfo = new HashMap<>();
                    }
                    Map<String, String> commonParams = ZgParamsUtil.getInstance().getCommonParams(commonInfo);
                    if (commonParams != null) {
                        commonInfo.putAll(commonParams);
                    }
                    commonInfo.put("platform_version", ZgSDk.getInstance().getChannelVersion());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // If an exception interrupts the block above, commonInfo keeps whatever was
                // gathered so far, which may be the initial empty map.
                if (commonInfo == null) {
                    commonInfo = new HashMap<>();
                }
                data.put("ext_footer", new JSONObject(commonInfo));
                JSONObject fusionChannelInfo = new JSONObject();
                fusionChannelInfo.put("channel", ZgExParamsManager.getInstance().getChannelName());
                fusionChannelInfo.put("channel_id", ZgExParamsManager.getInstance().getChannelId());
                fusionChannelInfo.put("game_name", ZgExParamsManager.getInstance().getGameName());
                // These values come from the merged common map. A missing key gives null, and
                // org.json's put with a null value removes the key, so it is left out.
                fusionChannelInfo.put("package_id", commonInfo.get("package_id"));
                fusionChannelInfo.put("pf_game_id", commonInfo.get("game_id"));
                data.put("fuse_channel_info", fusionChannelInfo);

                int hongbao = 0;
                {
                    ZgInitConfigInfo initConfigInfo = ZgInitManager.getInstance().getInitConfig();
                    if (initConfigInfo != null) {
                        hongbao = initConfigInfo.getHongBao();
                    }
                    JSONObject initInfo = new JSONObject();
                    initInfo.put("hongbao", hongbao);
                    data.put("init_info", initInfo);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The result is always a JSON string, never null, even after an exception.
            String dataStr = data.toString();
            logD("getUserInfo from js");
            return dataStr;
        }

        @JavascriptInterface
        public String getRoleInfo() {
            try {
                // Returns "{}" when no role data has been submitted or when any step throws.
                FusionSubmitDataInfo data = ZgSubmitDataManager.getInstance().getDataInfo();
                if (data == null) {
                    return "{}";
                }
                JSONObject json = new JSONObject();
                json.put("serverId", data.getServerId());
                json.put("serverName", data.getServerName());
                json.put("roleId", data.getRoleId());
                json.put("roleName", data.getRoleName());
                json.put("roleLevel", data.getRoleLevel());
                return json.toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return "{}";
        }

        @JavascriptInterface
        public void UpdatePassword(String new_password) {
            // Sends the id and account cached by the last getUserInfo call, not the values current
            // at this moment.
            ZgUserManager.getInstance().updatePassword(currentUserId, currentAccount, new_password);
        }

        /**
         * @param mobile  这里为空就是mobile=false
         */
        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            // The page sends the string "false" to mean no mobile number; it is turned into an
            // empty string before the update.
            if ("false".equals(mobile)) {
                mobile = "";
            }
            ZgUserManager.getInstance().updateMobile(currentUserId, mobile);
        }

        @JavascriptInterface
        public void updaterealNameStatus(int real_name_status) {
            ZgUserManager.getInstance().updateRealNameStatus(currentUserId, real_name_status);
        }

        @JavascriptInterface
        public void updaterealName(final String data) {
            // Expects JSON such as {"real_name_status":1,"age":18}. A missing field or a value
            // that can't be converted to int throws, is logged, and no update is made.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(data);
                int real_name_status = obj.getInt("real_name_status");
                int age = obj.getInt("age");
                ZgUserManager.getInstance().updateRealName(currentUserId, real_name_status, age);
            } catch (Exception e) {
                Log.e("zg_sdk", "updaterealName err" + e.getMessage());
            }
        }

        @JavascriptInterface
        public void Services() {
            // A null activity means the user center has been destroyed, so the call is ignored.
            if (activity == null) {
                return;
            }
            // Building and showing the help dialog both need the UI thread.
            activity.runOnUiThread(() -> activity.getHelpDialog().show());
        }

        @JavascriptInterface
        public void openPrivacyPolicy() {
            if (activity == null) {
                return;
            }
            activity.openPrivacyPolicyPage();
        }

        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int which) {
        }

        @JavascriptInterface
        public void updateNotice(boolean isNotice) {

        }

        @JavascriptInterface
        public void PhoneCallTask(final String mobilePhone) {
            if (activity == null) {
                return;
            }
            // phoneCall shows a confirmation dialog, so it is posted to the UI thread.
            activity.runOnUiThread(() -> activity.phoneCall(mobilePhone));
        }

        @JavascriptInterface
        public void showloginView() {
            if (activity == null) {
                return;
            }
            // Logout goes through a confirmation dialog, so it is posted to the UI thread.
            activity.runOnUiThread(() -> activity.logOut());
        }

        @JavascriptInterface
        public void openThird(String packageName, String action) {
            // Starts the given action against the launcher component of packageName. It returns
            // silently when the package has no launch intent, and a failure to start is caught and
            // printed.
            if (activity == null) {
                return;
            }
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return;
            }
            Intent actionIntent = new Intent(action);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actionIntent.setComponent(intent.getComponent());
            try {
                activity.startActivity(actionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Uses the outer class's TAG, so the activity and its bridge log under the same tag.
         */
        private void logD(String msg) {
            FusionLog.d(TAG, msg);
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

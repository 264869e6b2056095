/*
 * Object exposed to the user-center page's JavaScript. Its annotated methods report page views and
 * return user, role, policy and channel data as JSON strings. They also trigger account actions:
 * logout, password, mobile and real-name updates, help and dial dialogs, and launching other apps.
 * WebView calls these methods on a background thread, so work touching dialogs or the user manager
 * is posted to a main-looper handler. getUserInfo caches the user id and account that the update
 * methods send later. dispose runs onDestroy once; after that every guarded entry point does
 * nothing and the context is released.
 */
package com.zg.sdk.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.FusionCommonExtUtil;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.privacy.FusionCommonParamUtil;
import com.zg.common.base.webview.ZgFusionWebViewActivity;
import com.zg.fusion.work.base.dispose.IFusionDisposable;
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
import com.zg.sdk.user.center.ZgUserCenterManager;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;
import com.zg.sdk.user.logout.EZgLogoutReason;
import com.zg.sdk.utils.ZgParamsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ZgUserCenterJsBridge implements IFusionDisposable {

    private static final String TAG = "ZgUserCenterJsBridge";

    /**
     * Not final, because onDestroy clears it; posted work and dialogs either copy it to a local or
     * check it for null.
     */
    private Context context;
    /**
     * Set once by dispose; the entry points check it before doing any work.
     */
    private final AtomicBoolean isDisposed = new AtomicBoolean(false);

    /**
     * Main-thread handler; onDestroy removes everything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Built lazily by getHelpDialog and reused until onDestroy dismisses it.
     */
    private Dialog helpDialog;
    /**
     * Invoked after the user confirms a logout in logOut; cleared by onDestroy.
     */
    private IFusionSuccessCallback<Void> logoutCallback;

    /**
     * Filled only by getUserInfo. The update methods send whatever was stored last, which is null
     * until the page has called getUserInfo with a logged-in user.
     */
    private String currentUserId;
    private String currentAccount;

    public ZgUserCenterJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onPageShow(final String pageName, int pageId) {
        switch (pageName) {
            case IUcenterConst.PAGE_NAME.SETTING:
                FusionReportStepManager.getInstance().dispatchShowUcenterSetting();
                break;
            case IUcenterConst.PAGE_NAME.PAY:
                FusionReportStepManager.getInstance().dispatchShowPayView();
                break;
            case IUcenterConst.PAGE_NAME.ACCOUNT:
                FusionReportStepManager.getInstance().dispatchShowUcenterAccount();
                break;
            case IUcenterConst.PAGE_NAME.GIFT:
                FusionReportStepManager.getInstance().dispatchShowUcenterGift();
                break;
            case IUcenterConst.PAGE_NAME.KEFU:
                FusionReportStepManager.getInstance().dispatchShowUcenterKefu();
                break;
            case IUcenterConst.PAGE_NAME.DOWN:
                FusionReportStepManager.getInstance().dispatchShowUcenterDown();
                break;
            default:
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("page_name", pageName);
                dataMap.put("event_name", "on_ext_page_show");
                FusionReportStepManager.getInstance().dispatchExtStepEvent(dataMap);
                break;
        }
        handler.post(() -> ZgUserCenterManager.getInstance().onMenuPageShow(pageId));
    }

    @JavascriptInterface
    public void copyAndOpenWechat(final String content) {
        if (isDisposed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                copyAndOpenWechatReal(content);
            }
        });
    }

    /**
     * Runs on the main thread. Empty content and a failed copy each end with a toast. Only a
     * successful copy shows the confirm dialog, whose right button tries to open the external app
     * and shows a toast if that fails.
     */
    private void copyAndOpenWechatReal(String content) {
        if (TextUtils.isEmpty(content)) {
            FusionToastUtil.show(context, "暂无内容可复制");
            return;
        }

        boolean success = FusionCommonExtUtil.copy(context, content);
        if (!success) {
            FusionToastUtil.show(context, "自动复制失败, 请手动复制");
            return;
        }

        DialogHelper.defaultAlert()
                .msg("复制成功, 是否打开微信 ? ")
                .rightClick(new IOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        boolean success = FusionCommonExtUtil.openWechat(context);
                        if (!success) {
                            FusionToastUtil.show(context, "自动打开微信失败, 请手动打开");
                        }
                    }
                })
                .build(context)
                .show();
    }

    @JavascriptInterface
    public void exitPage() {
        if (isDisposed()) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @JavascriptInterface
    public void reportEvent(int eventId) {
        if (isDisposed()) {
            return;
        }
        FusionReportStepManager.getInstance().dispatchStepEvent(eventId);
    }

    @JavascriptInterface
    public void newPage(String webUrl, String config) {
        if (isDisposed()) {
            return;
        }
        ZgSdkWebViewActivity.start(context, webUrl, config);
    }

    @JavascriptInterface
    public String getPolicyInfo() {
        if (isDisposed()) {
            return "";
        }
        JSONObject json = new JSONObject();

        String userAgreement = "";
        String privacyPolicy = "";
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig != null) {
            userAgreement = initConfig.getAgreementUrl();
            privacyPolicy = initConfig.getPolicyUrl();
        }
        try {
            // org.json drops a key whose value is null, so a null URL from the config leaves that
            // key out rather than writing null.
            json.put("userAgreement", userAgreement);
            json.put("privacyPolicy", privacyPolicy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String result = json.toString();
        logD("getPolicyInfo result : " + result);
        return result;
    }

    @JavascriptInterface
    public String getUserInfo() {
        if (isDisposed()) {
            return "";
        }
        JSONObject json = new JSONObject();

        try {
            JSONObject userInfo = new JSONObject();

            ZgUserInfo info = ZgUserManager.getInstance().getUserInfo();
            if (info != null) {
                currentUserId = info.getUserId();
                currentAccount = info.getName();
                userInfo.put("user_id", info.getUserId());
                userInfo.put("name", info.getName());
                userInfo.put("phone", info.getPhone());
                userInfo.put("email", info.getEmail());
                userInfo.put("charge_limit", info.getCharge_limit());

                int realNameStatus;
                // Status fields arrive as strings and are sent as ints: "2" becomes 2, while null
                // or non-numeric text becomes 0.
                try {
                    realNameStatus = Integer.parseInt(info.getRealNameStatus());
                } catch (Throwable e) {
                    realNameStatus = 0;
                    e.printStackTrace();
                }
                int chargeLimitConfig;
                try {
                    chargeLimitConfig = Integer.parseInt(info.getChargeLimitViewConfig());
                } catch (Throwable e) {
                    chargeLimitConfig = 0;
                    e.printStackTrace();
                }
                userInfo.put("real_name_status", realNameStatus);
                userInfo.put("login_real_name_cfg", info.getLoginRealNameConfig());
                userInfo.put("charge_limit_view_cfg", chargeLimitConfig);
                userInfo.put("age", info.getAge());

                // The privacy link is shown only when the init config holds a non-empty policy
                // URL.
                boolean show = !TextUtils.isEmpty(getPolicyUrl());
                userInfo.put("show_privacy_policy", show);
            }

            // With no logged-in user, user_info is still written but is empty.
            json.put("user_info", userInfo);

            // The footer starts from the common info map and is then overlaid with the
            // ZgParamsUtil parameters. Those parameters win on duplicate keys because putAll runs
            // last, and platform_version is added after them. If a step throws, the footer keeps
            // whatever was added so far.
            Map<String, String> footer = null;
            try {
                footer = FusionCommonParamUtil.getInstance().getCommonInfo();
                if (footer == null) {
                    footer = new HashMap<>();
                }

                Map<String, String> params = ZgParamsUtil.getInstance().getCommonParams(footer);
                if (params != null) {
                    footer.putAll(params);
                }
                footer.put("platform_version", ZgSDk.getInstance().getChannelVersion());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (footer == null) {
                footer = new HashMap<>();
            }

            json.put("ext_footer", new JSONObject(footer));

            JSONObject channelInfo = new JSONObject();
            channelInfo.put("channel", ZgExParamsManager.getInstance().getChannelName());
            channelInfo.put("channel_id", ZgExParamsManager.getInstance().getChannelId());
            channelInfo.put("game_name", ZgExParamsManager.getInstance().getGameName());
            channelInfo.put("game_id", ZgExParamsManager.getInstance().getFusionGameId());
            // package_id and pf_game_id are read back from the footer, so they are absent when the
            // footer lacks them; game_id above comes from ZgExParamsManager instead.
            channelInfo.put("package_id", footer.get("package_id"));
            channelInfo.put("pf_game_id", footer.get("game_id"));

            json.put("fuse_channel_info", channelInfo);

            int hongbao = 0;
            ZgInitConfigInfo initConfigInfo = ZgInitManager.getInstance().getInitConfig();
            if (initConfigInfo != null) {
                // hongbao stays 0 when the init config is missing.
                hongbao = initConfigInfo.getHongBao();
            }
            JSONObject initInfo = new JSONObject();
            initInfo.put("hongbao", hongbao);
            json.put("init_info", initInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String result = json.toString();
        logD("getUserInfo from js : " + result);
        return result;
    }

    private String getPolicyUrl() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        return initConfig != null ? initConfig.getPolicyUrl() : null;
    }

    @JavascriptInterface
    public String getRoleInfo() {
        if (isDisposed()) {
            return "{}";
        }
        try {
            FusionSubmitDataInfo dataInfo = ZgSubmitDataManager.getInstance().getDataInfo();
            if (dataInfo == null) {
                return "{}";
            }
            JSONObject json = new JSONObject();
            json.put("serverId", dataInfo.getServerId());
            json.put("serverName", dataInfo.getServerName());
            json.put("roleId", dataInfo.getRoleId());
            json.put("roleName", dataInfo.getRoleName());
            json.put("roleLevel", dataInfo.getRoleLevel());
            return json.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "{}";
    }

    @JavascriptInterface
    public void showloginView() {
        if (isDisposed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                logOut();
            }
        });
    }

    @JavascriptInterface
    public void UpdatePassword(String new_password) {
        if (isDisposed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZgUserManager.getInstance().updatePassword(currentUserId, currentAccount, new_password);
            }
        });
    }

    @JavascriptInterface
    public void UpdateMobile(final String mobile) {
        if (isDisposed()) {
            return;
        }
        handler.post(() -> {
            // The literal string "false" is sent as an empty mobile; any other value passes
            // unchanged.
            String mobileReal = mobile;
            if ("false".equals(mobile)) {
                mobileReal = "";
            }
            ZgUserManager.getInstance().updateMobile(currentUserId, mobileReal);
        });
    }

    @JavascriptInterface
    public void updaterealNameStatus(int realNameStatus) {
        if (isDisposed()) {
            return;
        }
        // The status is sent with the cached currentUserId on the main thread.
        handler.post(() -> ZgUserManager.getInstance().updateRealNameStatus(currentUserId, realNameStatus));
    }

    @JavascriptInterface
    public void updaterealName(String paramsJson) {
        if (isDisposed()) {
            return;
        }

        if (TextUtils.isEmpty(paramsJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(paramsJson);
            int realNameStatus = json.getInt("real_name_status");
            int age = json.getInt("age");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    ZgUserManager.getInstance().updateRealName(currentUserId, realNameStatus, age);
                }
            });
        } catch (Exception e) {
            Log.e("zg_sdk", "updaterealName err" + e.getMessage());
        }
    }

    @JavascriptInterface
    public void updateAttentionHavePrizeStatus(int status) {
        if (isDisposed()) {
            return;
        }
    }

    @JavascriptInterface
    public void updateNotice(boolean isOn) {
        if (isDisposed()) {
            return;
        }
    }

    @JavascriptInterface
    public void Services() {
        if (isDisposed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showKefu();
            }
        });
    }

    private void showKefu() {
        // Skips when onDestroy has already cleared the context.
        if (context == null) {
            return;
        }
        getHelpDialog().show();
    }

    @JavascriptInterface
    public void openPrivacyPolicy() {
        if (isDisposed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                openPrivacyPolicyPage();
            }
        });
    }

    private void openPrivacyPolicyPage() {
        // The policy URL is null when the init config is missing, and it is passed on as is.
        String url = getPolicyUrl();
        ZgFusionWebViewActivity.start(context, url);
    }

    @JavascriptInterface
    public void PhoneCallTask(final String mobilePhone) {
        if (isDisposed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                phoneCall(mobilePhone);
            }
        });
    }

    private void phoneCall(String mobilePhone) {
        // Copied to a local so the dialog's click still has a context after onDestroy clears the
        // field.
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        DialogHelper.defaultAlert()
                .title("确认拨打电话提示")
                .msg("请确认是否立即进入拨打电话页面")
                .rightClick((dialog, v) -> {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call there.
                    Intent callIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobilePhone));
                    ctx.startActivity(callIntent);
                }).build(ctx).show();
    }

    @JavascriptInterface
    public void openThird(String packageName, String action) {
        if (isDisposed()) {
            return;
        }
        if (context == null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        // the target app is not installed or has no launcher entry
        if (launchIntent == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(launchIntent.getComponent());

        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    private void logOut() {
        // Copied to a local for the same reason as in phoneCall.
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        DialogHelper.defaultAlert()
                .title("切换账号提示")
                .msg("请确认是否退出当前角色\n使用其他账号登录游戏")
                .rightClick(new IOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        // Logout is dispatched before the callback runs. The callback field is
                        // read once into a local, so a concurrent onDestroy cannot null it between
                        // the check and the call.
                        ZgUserManager.getInstance().dispatchLogout(EZgLogoutReason.USER_LOGOUT);
                        IFusionSuccessCallback<Void> callback = logoutCallback;
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }).build(ctx).show();
    }

    /**
     * Builds the help dialog on first use from the init config's help URL, or an empty URL when
     * the config is missing, and caches it. Later config changes are not picked up until onDestroy
     * clears the cache.
     */
    public Dialog getHelpDialog() {
        if (helpDialog == null) {
            String url = "";
            ZgInitConfigInfo configInfo = ZgInitManager.getInstance().getInitConfig();
            if (configInfo != null) {
                url = configInfo.getHelpUrl();
            }
            helpDialog = ZgDialogFactory.getHelpDialog(context, url);
        }
        return helpDialog;
    }

    public void setLogoutCallback(IFusionSuccessCallback<Void> logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * Releases what the bridge holds: the callback, the help dialog (dismissed), pending
     * main-thread work, and finally the context. Calling it directly does not set the disposed
     * flag, while dispose does both.
     */
    public void onDestroy() {
        logoutCallback = null;
        Dialog dialog = helpDialog;
        helpDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        context = null;
    }

    @Override
    public void dispose() {
        // compareAndSet makes teardown run only once, even if dispose is called repeatedly or from
        // several threads.
        if (isDisposed.compareAndSet(false, true)) {
            onDestroy();
        }
    }

    @Override
    public boolean isDisposed() {
        return isDisposed.get();
    }
}

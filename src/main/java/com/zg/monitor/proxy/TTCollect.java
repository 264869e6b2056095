/*
 * Connects the monitor proxy interface to the AppLog analytics SDK and to an upload listener.
 * onApplicationCreate registers a common-parameter hook that swaps the plan id for a numeric
 * HumeSDK channel, and onLaunchApp reads tt_app_id from manifest meta-data and starts AppLog.
 * Later callbacks forward login, register, checkout, purchase, role and exit events to
 * GameReportHelper or AppLog. The shared userId is set by login or register and cleared by onExit;
 * it is sent with upload types 1 (agreement), 2 (register) and 3 (purchase) through the listener,
 * so setUploadDataListener must come before those calls or their uploads are dropped.
 */
package com.zg.monitor.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.zg.common.base.utils.FusionDebugSwitch;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.privacy.FusionCommonParamUtil;
import com.zg.monitor.api.IMonitorProxy;
import com.zg.monitor.api.IOnUploadTfDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TT火山引擎的收集
 *
 */
public class TTCollect implements IMonitorProxy{
    private static final String TAG = "TTCollect";

    /**
     * Null until setUploadDataListener is called; while null, uploadTfLog only logs.
     */
    private IOnUploadTfDataListener listener;
    /**
     * Starts empty, so an agreement upload made before any login or register sends an empty
     * user_id.
     */
    private String userId = "";

    /**
     * Reset to false at the start of onLaunchApp and set true only after AppLog.init returns.
     */
    private boolean initSuccess;

    @Override
    public void onApplicationCreate(Application app, String channel, String tfPlanId) {
        logD("onApplicationCreate app : " + app + " channel : " + channel + " channelVersion : " + tfPlanId);
        // The hook returns null when no numeric channel is found; otherwise, for channel "12345"
        // and an original tf_planid "abc", it returns ori_tf_planid=abc, tt_channel_id=12345 and
        // tf_planid=12345.
        FusionCommonParamUtil.getInstance().addExCommonParamProxy(new FusionCommonParamUtil.IExCommonParamProxy() {
            @Override
            public Map<String, String> getExCommonParams(Context context, Map<String, String> oriParams) {
                String ttChanelId = getTTChanelId(context);
                logD("get ex common params : \ncontext : " + context + "\nttChanelId : " + ttChanelId + "\noriParams : " + oriParams);
                if (ttChanelId == null) {
                    return null;
                }
                // oriParams is dereferenced here, so the caller must pass a non-null map.
                String oriChannelId = oriParams.get("tf_planid");
                Map<String, String> params = new HashMap<>();
                params.put("ori_tf_planid", oriChannelId);
                params.put("tt_channel_id", ttChanelId);
                params.put("tf_planid", ttChanelId);
                return params;
            }
        });
    }

    /*
     * 只有纯数字的TT渠道号才会被使用,否则返回null。
     */
    private String getTTChanelId(Context context) {
        logD("start get tt channel id context : " + context);
        if (context == null) {
            return null;
        }
        String tt = HumeSDK.getChannel(context);
        logD("tt get channel result : " + tt);
        if (!TextUtils.isEmpty(tt)) {
            try {
                // The parsed value is discarded; parseLong only acts as a check, so "12a" or a
                // value beyond the long range throws, is caught, and leads to null.
                Long.parseLong(tt);
                return tt;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onAgreementAccept(Application app) {
        logD("onAgreementAccept app : " + app);

        // Type 1 uses whatever userId holds now, which is empty unless a login or register came
        // first.
        uploadTfLog(userId, 1);
    }

    @Override
    public void setOaid(String oaid) {
        logD("setOaid oaid : " + oaid);

    }

    @Override
    public void setUploadDataListener(IOnUploadTfDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLaunchApp(Context cxt) {
        logD("onLaunchApp cxt : " + cxt);
        // Cleared first so that every early return below leaves the flag false.
        initSuccess = false;
        String tt_app_id = null;
        try {
            // If metaData is null, bundle.get throws; the catch then leaves tt_app_id null and the
            // method returns before init.
            ApplicationInfo appInfo = cxt.getPackageManager().getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object tt_app = bundle.get("tt_app_id");
            if (tt_app != null) {
                // String.valueOf handles meta-data stored as a non-string value, such as a number.
                tt_app_id = String.valueOf(tt_app);
            }
            bundle.getString("tt_app_name");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (tt_app_id == null || TextUtils.isEmpty(tt_app_id)) {
            logE("头条SDK初始化失败, 没有配置参数 : tt_app_id");
            return;
        }
        boolean needLog = FusionDebugSwitch.isShouLog();
        // The HumeSDK channel is preferred; the plan id is used only when that channel is empty.
        String channel = HumeSDK.getChannel(cxt);
        if (TextUtils.isEmpty(channel)) {
            channel = FusionCommonParamUtil.getInstance().getPlanId();
        }

        InitConfig config = new InitConfig(tt_app_id, channel);
        config.setUriConfig(0);//设置上报域名类型
        config.setImeiEnable(true);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(needLog);
        config.setEnablePlay(true);
        config.setOaidEnabled(true);
        config.setReportOaidEnable(true);

        // Encryption and the conversion SDK are set up against the AppLog instance before
        // AppLog.init runs.
        AppLog.setEncryptAndCompress(true);

        BDConvert.getInstance().init(cxt, AppLog.getInstance());//初始化深度转化 SDK

        // The cast requires cxt to be an Activity; any other Context throws a ClassCastException
        // here, outside the try block.
        AppLog.init(cxt, config, (Activity) cxt);

        logD("TT SDK INIT SUCCESS WITH sdkVersion:" + AppLog.getSdkVersion() + " adSdkVersion:" + AppLog.getAbSdkVersion());
        initSuccess = true;
    }

    @Override
    public void collectLogin(String channel, String authUID) {
        logD("collectLogin type : " + channel + " account : " + authUID);
        // Login updates the shared userId for later uploads but sends no upload of its own.
        this.userId = authUID;
        GameReportHelper.onEventLogin(channel, true);
    }

    @Override
    public void collectRegister(String channel, String authUID) {
        logD("collectRegister type : " + channel + " account : " + authUID);
        this.userId = authUID;
        GameReportHelper.onEventRegister(channel, true);
        uploadTfLog(authUID, 2);
    }

    @Override
    public void onResume(Context cxt) {
        logD("onResume cxt : " + cxt);
    }

    @Override
    public void onPause(Context cxt) {
        logD("onPause cxt : " + cxt);
    }

    @Override
    public void collectPay(Context cxt, String payDesc, String productsID, String orderId, int picNumber, String cpOrderId, String paymentType, String currencyType, float currencyAmount, boolean uploadTfLog, Map<String, String> data) {
        // The amount is truncated toward zero and then raised to at least 1, so 6.99 reports 6 and
        // 0.5 reports 1.
        int checkoutAmount = (int) currencyAmount;
        if (checkoutAmount < 1) {
            checkoutAmount = 1;
        }
        logD("collectPay cxt : " + cxt + " amount : " + currencyAmount + " amount_after : " + checkoutAmount + " uploadTfLog : " + uploadTfLog);
        // When uploadTfLog is false, the purchase is neither reported to GameReportHelper nor
        // uploaded.
        if (uploadTfLog) {
            GameReportHelper.onEventPurchase(payDesc, productsID, orderId, picNumber, paymentType, currencyType, true, checkoutAmount);
            uploadTfLog(userId, 3);
        }
    }

    @Override
    public void collectOrderId(Context cxt, String cpOrderId, String channel, String currencyType, float currencyAmount, Map<String, String> data) {
        logD("collectOrderId cxt : " + cxt + " amount : " + currencyAmount);

        // Defaults apply when data is null or empty: one item, price 0, currency CNY and empty
        // product strings.
        int buyNum = 1;
        int totalPrice = 0;
        String product_desc = "";
        String product_name = "";
        String product_id = "";
        String currency_type = "CNY";
        if (data != null && !data.isEmpty()) {
            String temp;
            product_desc = data.get("product_desc");
            if (product_desc == null) {
                product_desc = "";
            }
            product_name = data.get("product_name");
            if (product_name == null) {
                product_name = "";
            }
            product_id = data.get("product_id");
            if (product_id == null) {
                product_id = "";
            }
            try {
                temp = data.get("buy_num");
                if (temp != null) {
                    // buyNum is assigned only when parsing succeeds, so a bad value such as "two"
                    // keeps the default of 1.
                    buyNum = Integer.parseInt(temp);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            temp = data.get("currency_type");
            if (temp != null) {
                currency_type = data.get("currency_type");
            }

            try {
                temp = data.get("total_price");
                if (temp != null) {
                    // Only integer strings parse; "6.5" throws and the catch resets totalPrice to
                    // 0. The price comes only from the map, not from currencyAmount.
                    totalPrice = Integer.parseInt(temp);
                }
            } catch (Throwable e) {
                totalPrice = 0;
                e.printStackTrace();
            }
        }

        GameReportHelper.onEventCheckOut(product_desc, product_name, product_id, buyNum, true, "zhengu", currency_type, true, totalPrice);
    }

    @Override
    public void onExit(Context cxt) {
        // Cleared before the exit event, so any upload made after exit sends an empty user_id.
        userId = "";
        logD("onExit cxt : " + cxt);
        JSONObject params = new JSONObject();
        try {
            // The exit time is in milliseconds since the epoch.
            params.put("exit_time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3("exit_app", params);
    }

    //角色收集
    @Override
    public void collectLevel(Context cxt, int event, String authUID, String role_id, String role_name, String server_id, String server_name, int level, long roleCTime) {
        logD("collectLevel type : " + event + " roleId : " + role_id + " roleName : " + role_name);
        // Only role creation and entering the game are reported; entering the game sends the
        // current level, and every other event type is ignored.
        switch (event) {
            case IMonitorProxy.TYPE_CREATE_ROLE:
                GameReportHelper.onEventCreateGameRole(role_id);
                break;
            case IMonitorProxy.TYPE_ENTER_GAME:
                GameReportHelper.onEventUpdateLevel(level);
                break;
            default:
                break;
        }
    }

    private void logE(String msg) {
        FusionLog.e(TAG, msg);
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }

    /**
     * The type codes are 1 for agreement, 2 for register and 3 for purchase; the map is built and
     * sent only when a listener is set.
     */
    private void uploadTfLog(String userId, int type) {
        logD("uploadTfLog userId : " + userId + " type : " + type);
        if (listener != null) {
            Map<String, String> data = new HashMap<>();
            data.put("user_id", userId);
            data.put("type", "" + type);
            data.put("pf_name", "baidu");
            listener.uploadTfData(data);
        }
    }

}

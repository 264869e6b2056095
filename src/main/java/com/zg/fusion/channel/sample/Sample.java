/*
 * A simulated channel for the fusion SDK that lets a tester choose the outcome of channel init and
 * exit by hand. init and exit each sleep on the io scheduler, then on the main scheduler show a
 * dialog that cannot be cancelled. The tester's button choice is forwarded to the supplied
 * business callback as success or failure. The other hooks have empty bodies or return fixed
 * values, such as the channel name "demo" and version "2.1".
 */
package com.zg.fusion.channel.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.oaid.IFusionOaidProxy;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.channel.FusionChannelBase;
import com.zg.fusion.oaid.FusionDefaultOaidProxy;
import com.zg.fusion.oaid.FusionOaidHelper;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;

import java.util.Map;

public class Sample extends FusionChannelBase {

    private final FusionOaidHelper oaidHelper = new FusionOaidHelper();

    @Override
    public String getChannelName() {
        return "demo";
    }


    @Override
    public String getChannelVersion() {
        return "2.1";
    }

    @Override
    public void onAttachBaseContext(Context app) {

    }

    @Override
    public void onApplicationCreate(Application app) {

    }


    /**
     * The worker blocks for 2 seconds on the io scheduler and then emits one true value. The
     * report stage runs on the main scheduler, because an AlertDialog must be built and shown on
     * the UI thread. The callback fires only when a button is tapped: "simulate success" calls
     * onSuccess(null) and "simulate failure" calls onFail with code "11111". Because the dialog
     * cannot be cancelled, back presses cannot dismiss it without an outcome. An error in the work
     * chain also reports "11111".
     */
    @Override
    public void init(Activity act, IFusionBusinessCallbackWrap<Void> callback) {
        //模拟渠道初始化

        FusionWork.create(new IFusionWorkGuide<Boolean>() {
                    // Thread.sleep runs here on the io thread chosen by workOn, so the 2-second
                    // wait does not freeze the UI.
                    @Override
                    public void guideWork(IFusionWorkDispatcher<? super Boolean> dispatcher) throws Throwable {
                        //卡2秒
                        Thread.sleep(2000);
                        // The success handler ignores the emitted Boolean; the value only triggers
                        // the dialog.
                        dispatcher.dispatch(true);
                        dispatcher.finish();
                    }
                }).workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(b -> new AlertDialog.Builder(act)
                                .setPositiveButton("模拟成功", (dialog1, which) -> callback.onSuccess(null))
                                .setNegativeButton("模拟失败", (dialog1, which) -> callback.onFail("11111", "渠道初始化失败"))
                                .setCancelable(false)
                                .setTitle("渠道初始化")
                                .setMessage("模拟渠道初始化")
                                .create()
                                .show(),
                        err -> callback.onFail("11111", "渠道初始化失败"));


    }

    /**
     * Empty body: the callback receives neither success nor failure.
     */
    @Override
    public void getRealNameInfo(Activity act, IFusionBusinessCallbackWrap<ZgRealNameInfo> callback) {

    }

    /**
     * Empty body: no login happens and the callback is not invoked.
     */
    @Override
    protected void loginChannel(Activity act, final IFusionBusinessCallbackWrap<Map<String, String>> callback) {
    }

    @Override
    public void logout(Activity act, IFusionBusinessCallbackWrap<Void> callback) {

    }

    @Override
    public void logoutOnUserBanned(IFusionBusinessCallbackWrap<Void> callback) {

    }

    /**
     * Supplies no extra parameters for order creation and returns null rather than an empty map.
     */
    @Override
    public Map<String, String> getMakeOrderExtParamInfo(CommonPayParamInfo info) {
        return null;
    }

    /**
     * Empty body: the pay callback is never invoked.
     */
    @Override
    public void pay(Activity act, CommonPayParamInfo payParamInfo, CommonMakeOrderResult makeOrderReuslt, IFusionBusinessCallbackWrap<FusionPayResultInfo> callback) {


    }

    /**
     * Same pattern as init with a 1-second wait; the failure button and the error path both report
     * code "2222222".
     */
    @Override
    public void exit(Activity act, final IFusionBusinessCallbackWrap<Void> exitCallback) {


        FusionWork.create(new IFusionWorkGuide<Boolean>() {
                    @Override
                    public void guideWork(IFusionWorkDispatcher<? super Boolean> dispatcher) throws Throwable {
                        //卡1秒
                        Thread.sleep(1000);
                        dispatcher.dispatch(true);
                        dispatcher.finish();
                    }
                }).workOn(IFusionSchedulers.io)
                .reportOn(IFusionSchedulers.main)
                .work(b -> new AlertDialog.Builder(act)
                                .setPositiveButton("模拟成功", (dialog1, which) -> exitCallback.onSuccess(null))
                                .setNegativeButton("模拟失败", (dialog1, which) -> exitCallback.onFail("2222222", "渠道退出失败"))
                                .setCancelable(false)
                                .setTitle("渠道退出")
                                .setMessage("模拟渠道退出")
                                .create()
                                .show(),
                        err -> exitCallback.onFail("2222222", "渠道退出失败"));
    }


    @Override
    public void submitData(Activity act, FusionSubmitDataInfo submitDataInfo, String from) {
    }


    /**
     * The lifecycle hooks from here on have empty bodies, so the host's activity events cause no
     * channel work.
     */
    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onPause(Activity act) {
    }

    @Override
    public void onNewIntent(Activity act, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {
    }

    /**
     * Returns null, so callers that need a channel id get none from this channel.
     */
    @Override
    public String getChannelId() {
        return null;
    }

    /**
     * Returns true unconditionally.
     */
    @Override
    public boolean showExitDialog() {
        return true;
    }

    @Override
    public void onCreate(Activity act) {
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onRestart(Activity act) {
    }

    @Override
    public void onStop(Activity act) {
    }

    @Override
    public void onDestroy(Activity act) {
    }

    @Override
    public void onAgreementAccept(Application app) {
    }


    @Override
    public void notifyKickResult(String kickResult) {
    }

    /**
     * Builds a new default proxy on each call instead of reusing an instance.
     */
    @Override
    public IFusionOaidProxy getOaidProxy() {

        return new FusionDefaultOaidProxy();
    }
}

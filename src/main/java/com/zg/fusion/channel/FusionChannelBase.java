/*
 * Serves as the base for channel implementations. It builds login as a chain of asynchronous steps
 * and supplies defaults for much of the rest of IFusionChannel. login calls the subclass's
 * loginChannel and passes the returned map to verifyChannelLoginInfo. It then lets
 * onChannelVerifySuccess add channel extras and gives the built FusionUserInfo to the listener.
 * The lifecycle hooks here are empty, isBindPhone and showKefu report ERROR_OP_NOT_SUPPORT, and
 * showExitDialog returns false.
 */
package com.zg.fusion.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.oaid.IFusionOaidProxy;
import com.zg.fusion.bean.user.FusionLoginVerifyResult;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.error.user.FusionUserErrorList;
import com.zg.fusion.init.FusionUrlsManager;
import com.zg.fusion.oaid.FusionDefaultOaidProxy;
import com.zg.fusion.user.FusionUserManager;

import java.util.Map;
import java.util.Objects;

/**
 * 渠道base
 */
public abstract class FusionChannelBase implements IFusionChannel {

    @Override
    public void login(final Activity activity, final IFusionBusinessCallbackWrap<FusionUserInfo> listener) {
        // Step one is the subclass's own channel login; only its success moves on to verification.
        loginChannel(activity, new IFusionBusinessCallbackWrap<Map<String, String>>() {
            @Override
            public void onSuccess(final Map<String, String> channelLoginInfo) {
                // 账号校验
                verifyChannelLoginInfo(channelLoginInfo, new IFusionBusinessCallbackWrap<FusionLoginVerifyResult>() {
                    @Override
                    public void onSuccess(FusionLoginVerifyResult verifyInfo) {
                        // Runs before the listener hears of success, so a subclass can act on the
                        // verify result; the map it returns becomes channelExInfo.
                        Map<String, String> channelEx = onChannelVerifySuccess(channelLoginInfo, verifyInfo);
                        listener.onSuccess(toUserInfo(channelLoginInfo, verifyInfo, channelEx));
                    }

                    @Override
                    public void onFail(final String code, final String msg) {
                        // A failed verification logs the channel user out before reporting. If
                        // logout succeeds, the listener gets the verification's code and msg.
                        logout(activity, new IFusionBusinessCallbackWrap<Void>() {
                            @Override
                            public void onSuccess(Void data) {
                                listener.onFail(code, msg);
                            }

                            @Override
                            public void onFail(String code, String msg) {
                                // These parameters shadow the outer ones, so when logout also
                                // fails the listener gets logout's code and msg instead.
                                listener.onFail(code, msg);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String code, String msg) {
                // A failed channel login goes straight to the listener, with no logout.
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * 渠道登录
     *
     * @param activity activity
     * @param listener 渠道登录结果
     */
    protected abstract void loginChannel(Activity activity, IFusionBusinessCallbackWrap<Map<String, String>> listener);

    /**
     * 验证渠道用户信息
     *
     * @param channelUserInfo 渠道用户信息
     * @param callback        回调
     */
    protected void verifyChannelLoginInfo(Map<String, String> channelUserInfo,
                                          IFusionBusinessCallbackWrap<FusionLoginVerifyResult> callback) {
        // The default verification delegates to FusionUserManager; a subclass may override it to
        // verify in another way.
        FusionUserManager.getInstance().verifyChannelLoginInfo(channelUserInfo, callback);
    }

    /**
     * 登录校验成功后
     *
     * @param channelLoginInfo 渠道用户信息
     * @param verifyInfo       校验信息
     * @return 渠道拓展
     */
    protected Map<String, String> onChannelVerifySuccess(Map<String, String> channelLoginInfo,
                                                         FusionLoginVerifyResult verifyInfo) {
        // Returning null leaves FusionUserInfo.channelExInfo null unless a subclass overrides
        // this.
        return null;
    }

    /**
     * 转换用户信息
     *
     * @param channelLoginInfo 渠道用户信息
     * @param verifyInfo       校验结果信息
     * @param channelEx        渠道拓展信息
     * @return 用户信息
     */
    private FusionUserInfo toUserInfo(Map<String, String> channelLoginInfo, FusionLoginVerifyResult verifyInfo,
                                      Map<String, String> channelEx) {
        String newSign = verifyInfo.getNew_sign();
        String userId = verifyInfo.getUser_id();
        String channelId = getChannelId();
        String f_channel = verifyInfo.getF_channel();
        // For example, a null or "" f_channel gives getChannelName(), while "abc" stays "abc".
        String fChannel = TextUtils.isEmpty(f_channel) ? getChannelName() : f_channel;
        String channelVer = getChannelVersion();
        // With channel name "x", an f_channel of "" falls back to "x" and keeps
        // getChannelVersion(), while an f_channel of "y" gives "1.0".
        String channelVersion = Objects.equals(fChannel, getChannelName()) ? channelVer : "1.0";
        String timestamp = verifyInfo.getTimestamp();
        String guid = verifyInfo.getGuid();
        String cpExt = verifyInfo.getCp_ext();
        // The age comes from the channel login map rather than the verify result, and a missing or
        // empty value becomes "0".
        String age = channelLoginInfo.get("age");
        String finalAge = TextUtils.isEmpty(age) ? "0" : age;
        return new FusionUserInfo(userId, newSign, timestamp, cpExt, guid, channelId, fChannel, channelVersion, "", finalAge, channelEx);
    }

    @Override
    public IFusionOaidProxy getOaidProxy() {
        // Each call returns a new FusionDefaultOaidProxy.
        return new FusionDefaultOaidProxy();
    }

    /**
     * 获取base通知url
     *
     * @return base通知url
     */
    protected String getBaseNotifyUrl() {
        return FusionUrlsManager.getInstance().getBaseUrl(3);
    }

    @Override
    public FusionResult<Boolean> isBindPhone() {
        // The default reports "not supported" as a failed FusionResult, not as false, so callers
        // must check for failure.
        return FusionResult.fail(FusionUserErrorList.ERROR_OP_NOT_SUPPORT);
    }

    @Override
    public FusionResult<Boolean> showKefu(Activity activity) {
        return FusionResult.fail(FusionUserErrorList.ERROR_OP_NOT_SUPPORT);
    }

    /**
     * The lifecycle and event hooks from here down do nothing; subclasses override the ones their
     * channel needs.
     */
    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onAttachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void notifyKickResult(String state) {

    }

    @Override
    public boolean showExitDialog() {
        // By default the channel shows no exit dialog of its own.
        return false;
    }

    /**
     * By default the submitted data is dropped unless a subclass overrides this.
     */
    @Override
    public void submitData(Activity activity, FusionSubmitDataInfo info, String userId) {

    }
}

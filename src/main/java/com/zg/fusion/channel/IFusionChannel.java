package com.zg.fusion.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.oaid.IFusionOaidProxy;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.bean.user.FusionUserInfo;

import java.util.Map;

/**
 * 融合渠道接口
 */
public interface IFusionChannel {

    /**
     * 渠道id
     *
     * @return 渠道id
     */
    String getChannelId();

    /**
     * 渠道名称
     *
     * @return 渠道名
     */
    String getChannelName();

    /**
     * 渠道版本
     *
     * @return 渠道版本
     */
    String getChannelVersion();

    /**
     * 渠道初始化
     *
     * @param activity activity
     * @param listener listener
     */
    void init(Activity activity, IFusionBusinessCallbackWrap<Void> listener);

    /**
     * 渠道登录
     *
     * @param activity activity
     * @param listener listener
     */
    void login(Activity activity, IFusionBusinessCallbackWrap<FusionUserInfo> listener);

    /**
     * 渠道登出
     *
     * @param activity activity
     * @param listener listener
     */
    void logout(Activity activity, IFusionBusinessCallbackWrap<Void> listener);

    /**
     * 退出游戏
     *
     * @param activity activity
     * @param listener listener
     */
    void exit(Activity activity, IFusionBusinessCallbackWrap<Void> listener);

    /**
     * 获取渠道实名认证数据
     *
     * @param activity activity
     * @param listener listener
     */
    void getRealNameInfo(Activity activity, IFusionBusinessCallbackWrap<ZgRealNameInfo> listener);

    /**
     * 玩家被封号时执行
     *
     * @param listener listener
     */
    void logoutOnUserBanned(IFusionBusinessCallbackWrap<Void> listener);

    /**
     * 同意协议后执行
     *
     * @param application application
     */
    void onAgreementAccept(Application application);

    /**
     * 获取oaid代理
     *
     * @return oaid代理
     */
    IFusionOaidProxy getOaidProxy();

    /**
     * 渠道支付
     *
     * @param activity        activity
     * @param zgPayParamInfo  支付信息
     * @param zgMakeOrderInfo 支付订单数据
     * @param listener        listener
     */
    void pay(Activity activity, CommonPayParamInfo zgPayParamInfo, CommonMakeOrderResult zgMakeOrderInfo, IFusionBusinessCallbackWrap<FusionPayResultInfo> listener);

    /**
     * 获取渠道下单参数
     *
     * @param commonPayParam 基础参数
     * @return 下单参数
     */
    Map<String, String> getMakeOrderExtParamInfo(CommonPayParamInfo commonPayParam);

    /**
     * 判断是否绑定手机号
     *
     * @return FusionResult
     */
    FusionResult<Boolean> isBindPhone();

    /**
     * 打开客服中心
     *
     * @param activity activity
     * @return result
     */
    FusionResult<Boolean> showKefu(Activity activity);

    /**
     * Host lifecycle callbacks forwarded to the channel. FusionChannelBase gives every hook in
     * this group a no-op default except onConfigurationChanged.
     */
    void onApplicationCreate(Application application);

    void onAttachBaseContext(Context base);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The host must forward each result here, with its request and result codes unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * This is the only lifecycle hook with no default in FusionChannelBase, so every concrete
     * channel must implement it.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * The same value is named state in FusionChannelBase. Implementations receive it as given.
     */
    void notifyKickResult(String status);

    /**
     * FusionChannelBase returns false by default.
     */
    boolean showExitDialog();

    /**
     * FusionChannelBase's default does nothing with the data or the user id.
     */
    void submitData(Activity activity, FusionSubmitDataInfo info, String uid);
}

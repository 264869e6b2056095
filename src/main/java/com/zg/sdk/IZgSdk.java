/*
 * Declares the contract a host game uses to drive the SDK: app-level setup, forwarding of the game
 * Activity lifecycle, injection of an order-status lookup and a pay-URL provider, and factory
 * methods that return business workers for init, login, logout, real-name, pay and exit. The
 * injected providers are only stored and handed back through the matching getters, for other code
 * to read. A few queries, such as the phone-binding check and the help window, return a
 * FusionResult directly instead of a worker.
 */
package com.zg.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessWorker;
import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.work.base.IFusionWorkClient;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.bean.pay.ZgPayResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.pay.IGetPayUrlWorkerCallback;
import com.zg.sdk.user.logout.IZgLogoutListener;

import java.util.Map;

/**
 * Implementations may depend on call order: in ZgSdkImpl the Activity given to initWorker is the
 * only one logoutSilentWorker can use, so calling initWorker first lets the silent logout receive
 * a non-null Activity. Each worker method there builds a fresh worker per call, so callers hold
 * and run the worker they get back. The set methods replace earlier values, and the get methods
 * return null until something has been set.
 */
public interface IZgSdk {
    /**
     * 获取渠道包版本
     */
    String getChannelVersion();

    /**
     * 获取渠道包版本 int
     */
    int getChannelVersionInt();

    /**
     * app 初始化
     */
    void onApplicationCreate(Application application, IFusionNetClient fusionNetClient, IFusionWorkClient iFusionWorkClient);

    /**
     * 用户接受协议
     */
    void onAgreementAccept(Application application);

    /**
     * 游戏 onCreate 时机生命周期
     */
    void onGameActivityCreate(Activity activity);

    /**
     * 游戏 onStart 时机生命周期
     */
    void onGameActivityStart(Activity activity);

    /**
     * 游戏 onResume 时机生命周期
     */
    void onGameActivityResume(Activity activity);

    /**
     * 游戏 onPause 时机生命周期
     */
    void onGameActivityPause(Activity activity);

    /**
     * 游戏 onStop 时机生命周期
     */
    void onGameActivityStop(Activity activity);

    /**
     * 游戏 onDestroy 时机生命周期
     */
    void onGameActivityDestroy(Activity activity);

    /**
     * 动态注入
     * 设置下单状态查询
     */
    void setCheckOrderWorkerMapper(IFusionFunction<Map<String, String>, IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>>> checkOrderWorkerMapper);

    /**
     * 动态注入
     * 设置创建 PayUrl
     */
    void setCreatePayUrlWorkerMapper(IGetPayUrlWorkerCallback createPayUrlWorkerMapper);

    /**
     * 下单状态查询
     */
    IFusionFunction<Map<String, String>, IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>>> getCheckOrderWorkerMapper();

    /**
     * 创建 PayUrl
     */
    IGetPayUrlWorkerCallback getCreatePayUrlWorkerMapper();

    /**
     * sdk 初始化 worker
     */
    IFusionBusinessWorker<Void> initWorker(Activity activity);

    /**
     * sdk 登录 worker
     */
    IFusionBusinessWorker<ZgUserInfo> loginWorker(Activity activity);

    /**
     * sdk 注销 worker
     */
    IFusionBusinessWorker<Void> logoutWorker(Activity activity);

    /**
     * sdk 隐形注销
     * 没有页面
     */
    IFusionBusinessWorker<Void> logoutSilentWorker();

    /**
     * sdk 实名认证 worker
     */
    IFusionBusinessWorker<ZgRealNameInfo> realNameInfoWorker(Activity activity);

    /**
     * sdk pay worker
     */
    IFusionBusinessWorker<ZgPayResultInfo> payWorker(Activity activity, CommonPayParamInfo payParamInfo, CommonMakeOrderResult orderResult, String createOrderUrl);

    /**
     * sdk 退出 worker
     */
    IFusionBusinessWorker<Void> exitWorker(Activity activity);

    /**
     * 设置注销监听器
     */
    void setLogoutListener(IZgLogoutListener logoutListener);

    /**
     * 横竖屏切换
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 设置扩展参数
     */
    void setExParams(final Map<String, String> exParams);

    /**
     * 是否展示退出弹窗
     * 默认true
     */
    boolean showExitDialog();

    /**
     * 当前平台是否绑定手机号
     */
    FusionResult<Boolean> isBindPhone();

    /**
     * 游戏主动显示一个客服的窗口
     */
    FusionResult<Boolean> showKefu(Activity activity);

}

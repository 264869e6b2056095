package com.zg.fusion.interfaces;

import android.app.Activity;

import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessWorker;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.bean.user.FusionUserInfo;

/**
 * sdk 对外方法代理统一入口
 */
public interface IFusionSdk extends IFusionActivityLifecycle, IFusionApplicationLifecycle, IFusionListenerSetter {


    /**
     * 初始化接口 返回void结果
     *
     * @param act activity
     */
    IFusionBusinessWorker<Void> initWorker(Activity act);

    /**
     * 开启realName的任务流
     *
     * @param activity activity
     * @return work
     */
    IFusionBusinessWorker<ZgRealNameInfo> realNameInfoWorker(Activity activity);


    /**
     * 角色提交数据接口 返回一个work 可以监听任务结束事件， 参考 {@link #submitData(Activity, FusionSubmitDataInfo, String)}
     *
     * @param act            act
     * @param dataInfo       送完数据信息
     * @param statusTagStr   标识角色提交数据状态
     * @return work
     */
    IFusionBusinessWorker<Void> submitDataWorker(Activity act, FusionSubmitDataInfo dataInfo, String statusTagStr);

    /**
     * Same submission as submitDataWorker but returns nothing, so the caller cannot observe when
     * it finishes or whether it failed.
     */
    void submitData(Activity act, FusionSubmitDataInfo submitParamBean, String submitDataStatus);

    /**
     * 获取channelID
     * @return channelid
     */
    String getChannelId();

    /**
     * 获取渠道名
     *
     * @return str
     */
    String getChannelName();


    /**
     * 是否有退出弹框
     * @return true表示渠道有退出弹框，不需要执行后续操作， false表示渠道无退出弹框，需要执行退出后结束的任务流
     */
    boolean showExitDialog();

    /**
     * 是否绑定了手机号
     * @return 是否绑定了手机号
     */
    FusionResult<Boolean> isBindPhone();

    /**
     * 获取渠道版本号
     * @return 渠道版本
     */
    String getChannelVersion();



    /**
     * 退出接口之 返回void结果
     *
     * @param act act
     */
    IFusionBusinessWorker<Void> exitWorker(Activity act);



    /**
     * 登录接口之 返回{@link FusionUserInfo}
     *
     * @param act act
     * @return 可监听事件结束 {@link IFusionBusinessWorker} 参考 rxJava
     */
    IFusionBusinessWorker<FusionUserInfo> loginWorker(Activity act);




    /**
     * 显示kefu 返回一个result 其中包含一个状态boolean值
     * @param act act
     * @return result
     */
    FusionResult<Boolean> showKefu(Activity act);


    /**
     * 退出登陆接口 无返回结果
     *
     * @param act act
     */
    IFusionBusinessWorker<Void> logoutWorker(Activity act);

    /**
     * 重复登陆弹框后 通知下线结果
     *
     * @param loginResult 登录的服务端返回结果
     */
    void notifyKickResult(String loginResult);

    /**
     * 支付接口之 返回{@link FusionPayResultInfo}
     *
     * @param act act
     * @param payParamInfo payInfo
     * @return 支付事件
     */
    IFusionBusinessWorker<FusionPayResultInfo> payWorker(Activity act, CommonPayParamInfo payParamInfo);


}

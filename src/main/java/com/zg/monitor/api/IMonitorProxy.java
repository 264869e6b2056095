package com.zg.monitor.api;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 监控的代理
 *
 */
public interface IMonitorProxy {

    /**
     * 初始化
     *
     * @param app App
     * @param channel 渠道
     * @param tfPlanId 渠道版本
     */
    void onApplicationCreate(Application app, String channel, String tfPlanId);

    /**
     * 用户协议同意之后
     */
    void onAgreementAccept(Application app);

    /**
     * 设置OAID
     *
     * @param oaid OAID ID
     */
    void setOaid(String oaid);

    /**
     * 回传数据
     *
     * @param listener 监听
     */
    void setUploadDataListener(IOnUploadTfDataListener listener);

    /**
     * launch app
     *
     * @param cxt Context
     */
    void onLaunchApp(Context cxt);

    /**
     * 账号登录成功
     *
     * @param channel 登录类型
     * @param authUID 账号
     */
    void collectLogin(String channel, String authUID);

    /**
     * 账号注册成功
     *
     * @param channel 注册类型
     * @param authUID 账号
     */
    void collectRegister(String channel, String authUID);

    /**
     * on Resume
     *
     * @param cxt Context
     */
    void onResume(Context cxt);

    /**
     * on Pause
     *
     * @param cxt Context
     */
    void onPause(Context cxt);

    /**
     * 收集支付数据
     *
     * @param cxt Context
     * @param payDesc 内容类型
     * @param productsID 内容名称
     * @param orderId 内容ID
     * @param picNum 内容数量
     * @param cpOrderId 交易ID
     * @param paymentType 支付方式
     * @param currencyType 金额类型
     * @param currencyAmount 金额大小
     * @param uploadTfLog 是否要回传数据
     * @param data 其他参数
     */
    void collectPay(Context cxt, String payDesc, String productsID, String orderId, int picNum,
                    String cpOrderId, String paymentType, String currencyType, float currencyAmount, boolean uploadTfLog,
                    Map<String, String> data);

    /**
     * 请求支付的订单ID
     *
     * @param cxt Context
     * @param cpOrderId 交易ID
     * @param channel 支付方式
     * @param currencyType 货币类型
     * @param currencyAmount 金额大小
     * @param data 其他参数
     */
    void collectOrderId(Context cxt, String cpOrderId, String channel,String currencyType, float currencyAmount,
                        Map<String, String> data);

    /**
     * 退出
     *
     * @param cxt Context
     */
    void onExit(Context cxt);

    /**
     * 收集等级信息
     *
     * @param cxt Context
     * @param event 事件类型
     * @param authUID 用户id
     * @param role_id id
     * @param role_name name
     * @param server_id SERVER ID
     * @param server_name SERVER NAME
     * @param level 等级
     * @param roleCTime 角色的创建时间戳
     */
    void collectLevel(Context cxt, int event, String authUID, String role_id, String role_name, String server_id, String server_name, int level, long roleCTime);

    /**
     * 进行选择区服
     */
    int TYPE_SELECT_SERVER = 1;

    /**
     * 角色创建
     */
    int TYPE_CREATE_ROLE = 2;

    /**
     * 进入游戏
     */
    int TYPE_ENTER_GAME = 3;

    /**
     * 角色升级
     */
    int TYPE_LEVEL_UP = 4;

    /**
     * 退出
     */
    int TYPE_EXIT_GAME = 5;

    /**
     * 任务
     */
    int TYPE_TASK = 6;

    /**
     * 荣誉
     */
    int TYPE_HONOR = 7;

    /**
     * 贵族
     */
    int TYPE_VIP_UP = 8;

}

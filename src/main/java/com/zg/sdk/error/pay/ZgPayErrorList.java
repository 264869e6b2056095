/*
 * Defines the fixed payment error beans and two static checks that each return one of them, or
 * null when there is no error. checkPayParamInfoError validates a pay request's fields before it
 * is used. parseChargeCheckResult turns the server's charge-check response into an error. Callers
 * must treat a null return as success and any non-null bean as the reason to stop. The beans are
 * shared constants, and the only new beans are made when a server message is carried over.
 */
package com.zg.sdk.error.pay;

import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.sdk.bean.pay.ZgChargeCheckResultInfo;

public class ZgPayErrorList {

    /**
     * 游戏支付错误码集合
     */
    public static final ErrorBean ERROR_UN_KNOWN = new ErrorBean("ZG_PAY_" + 100000, "支付失败, 请联系客户");
    /**
     * Codes are built by string concatenation, so "ZG_PAY_" + 100001 gives "ZG_PAY_100001".
     */
    public static final ErrorBean ERROR_SDK_NOT_INIT = new ErrorBean("ZG_PAY_" + 100001, "SDK未初始化, 请先初始化SDK");
    public static final ErrorBean ERROR_USER_NOT_LOGIN = new ErrorBean("ZG_PAY_" + 100002, "用户未登录, 请先登录用户");
    public static final ErrorBean ERROR_PAY_ALREADY_IN_PROGRESS = new ErrorBean("ZG_PAY_" + 100003, "当前支付任务正在进行中, 请等待任务结束");
    public static final ErrorBean ERROR_PAY_PARAMS_NULL = new ErrorBean("ZG_PAY_" + 100004, "支付失败, 传入支付信息为null");
    public static final ErrorBean ERROR_PARAMS_ERROR_EMPTY_CALLBACK_URL = new ErrorBean("ZG_PAY_" + 100005, "支付失败, 回调地址 callback url 为空");
    public static final ErrorBean ERROR_PARAMS_ERROR_EMPTY_USER_ID = new ErrorBean("ZG_PAY_" + 100006, "支付失败, 参数 user_id 为空, 请检查用户是否成功登录");
    public static final ErrorBean ERROR_PARAMS_ERROR_EMPTY_SERVER_ID = new ErrorBean("ZG_PAY_" + 100007, "支付失败, 参数 server_id 为空");
    public static final ErrorBean ERROR_PARAMS_ERROR_EMPTY_SERVER_NAME = new ErrorBean("ZG_PAY_" + 100008, "支付失败, 参数 server_name 为空");
    public static final ErrorBean ERROR_PARAMS_ERROR_EMPTY_ROLE_ID = new ErrorBean("ZG_PAY_" + 100009, "支付失败, 参数 role_id 为空");
    public static final ErrorBean ERROR_PARAMS_ERROR_EMPTY_ROLE_NAME = new ErrorBean("ZG_PAY_" + 100010, "支付失败, 参数 role_name 为空");
    public static final ErrorBean ERROR_CHARGE_CHECK_FAIL = new ErrorBean("ZG_PAY_" + 100011, "支付失败, 请联系客服");
    public static final ErrorBean ERROR_PAY_CANCEL = new ErrorBean("ZG_PAY_" + 100012, "取消支付");
    public static final ErrorBean ERROR_PAY_CHECK_ORDER_RETURN_NULL_DATA = new ErrorBean("ZG_PAY_" + 10013, "查询订单状态返回data为null");

    /**
     * 检查支付参数信息错误
     *
     * @param payInfo 支付参数
     * @param userId  用户id
     * @return 是否是参数错误 null-参数没有错误, 错误码--错误
     */
    public static ErrorBean checkPayParamInfoError(CommonPayParamInfo payInfo, String userId) {
        // Null is checked first so that the getter calls below never run on a null payInfo.
        if (payInfo == null) {
            return ERROR_PAY_PARAMS_NULL;
        }
        // The checks run in a fixed order and only the first failure is reported. For example, a
        // request missing both the callback URL and the role id yields only the callback URL
        // error. TextUtils.isEmpty treats null and "" the same.
        if (TextUtils.isEmpty(payInfo.getCallBackUrl())) {
            return ERROR_PARAMS_ERROR_EMPTY_CALLBACK_URL;
        }
        // userId is passed in separately rather than read from payInfo, so it is checked against
        // the argument.
        if (TextUtils.isEmpty(userId)) {
            return ERROR_PARAMS_ERROR_EMPTY_USER_ID;
        }
        if (TextUtils.isEmpty(payInfo.getServerId())) {
            return ERROR_PARAMS_ERROR_EMPTY_SERVER_ID;
        }
        if (TextUtils.isEmpty(payInfo.getServerName())) {
            return ERROR_PARAMS_ERROR_EMPTY_SERVER_NAME;
        }
        if (TextUtils.isEmpty(payInfo.getRoleId())) {
            return ERROR_PARAMS_ERROR_EMPTY_ROLE_ID;
        }
        if (TextUtils.isEmpty(payInfo.getRoleName())) {
            return ERROR_PARAMS_ERROR_EMPTY_ROLE_NAME;
        }
        return null;
    }

    /**
     * 解析支付下单结果
     *
     * @param result 下单结果
     * @return 错误码
     */
    public static ErrorBean parseChargeCheckResult(FusionBaseResponse<ZgChargeCheckResultInfo> result) {
        // A missing response has no code or message to map, so it falls back to the generic
        // unknown error.
        if (result == null) {
            return ERROR_UN_KNOWN;
        }
        // If the server sent a message, a new bean keeps ERROR_CHARGE_CHECK_FAIL's code but shows
        // that text. If not, the shared constant with its default text is returned. So an identity
        // check against the constant only matches when no message came back.
        if (!result.isSuccess()) {
            return TextUtils.isEmpty(result.getMsg())
                    ? ERROR_CHARGE_CHECK_FAIL
                    : new ErrorBean(ERROR_CHARGE_CHECK_FAIL.getCode(), result.getMsg());
        }
        // A successful response with no data still counts as a failure.
        if (result.getData() == null) {
            return ERROR_UN_KNOWN;
        }
        // Null only when the response succeeded and carried data.
        return null;
    }
}

/*
 * Defines the pay module's fixed error beans, each pairing a COM_PAY code with a message, and maps
 * numeric order-check states onto them. parseCheckOrderState looks a state up in a static table
 * that is filled once at class load, and falls back to the unknown-pay error when the state has no
 * entry. parseCheckOrderError builds a fresh bean under the shared check-order code.
 */
package com.zg.common.base.error.pay;

import com.zg.common.base.bean.exception.ErrorBean;

import java.util.HashMap;
import java.util.Map;

public class CommonPayErrorList {
    /**
     * Kept as a bare code string rather than a bean because parseCheckOrderError pairs it with a
     * caller-supplied message on each call.
     */
    public static final String ERROR_CHECK_ORDER_FAILED
            = "COM_PAY_10022";
    public static final ErrorBean ERROR_PAY_UNKNOWN = new ErrorBean("COM_PAY_10000", "支付失败, 出现未知错误");
    public static final ErrorBean ERROR_PARAMS_ERROR_EMPTY_PAY_URL = new ErrorBean("COM_PAY_10019", "支付失败, 传入支付页面的支付地址为空");
    public static final ErrorBean ERROR_PAY_WEIXIN_NOT_INSTALLED = new ErrorBean("COM_PAY_10020", "支付失败, 微信未安装或者版本太低");
    public static final ErrorBean ERROR_PAY_ZHIFUBAO_NOT_INSTALLED = new ErrorBean("COM_PAY_10021", "支付失败, 支付宝未安装或者版本太低");
    public static final ErrorBean ERROR_WAIT_NOTIFY = new ErrorBean("COM_PAY_10024", "等待支付平台回调");
    public static final ErrorBean PAY_SUCCESS = new ErrorBean("COM_PAY_10025", "支付成功");
    public static final ErrorBean ERROR_PAY_FAILED = new ErrorBean("COM_PAY_10026", "支付失败");
    public static final ErrorBean ERROR_VERIFY_FAILED = new ErrorBean("COM_PAY_10027", "验证失败");
    public static final ErrorBean ERROR_DELAYED_PAYMENT = new ErrorBean("COM_PAY_10028", "延迟到账");
    public static final ErrorBean ERROR_GET_AMOUNT_FAILED = new ErrorBean("COM_PAY_10029", "获取金额失败");
    public static final ErrorBean ERROR_PAY_USER_ID_VERIFY_FAILED = new ErrorBean("COM_PAY_10030", "支付账号id验证错误");
    public static final ErrorBean ERROR_NOTIFY_NOT_PAY = new ErrorBean("COM_PAY_10031", "未支付已回调");
    public static final ErrorBean ERROR_HTTP_VERIFY_ERROR = new ErrorBean("COM_PAY_10032", "http验证异常");
    public static final ErrorBean ERROR_PAY_AMOUNT_DIFF = new ErrorBean("COM_PAY_10033", "下单金额与实际金额不一致");
    public static final ErrorBean ERROR_PAY_TYPE_NOT_SUPPORT = new ErrorBean("COM_PAY_10034", "暂不支持该支付方式");

    /**
     * Filled only by the static block below and never changed afterwards, so reads after class
     * initialisation need no locking; keys 0 to 9 are the only states with a specific bean.
     */
    private static final Map<Integer, ErrorBean> STATE_ERROR_MAP = new HashMap<>();
    static {
        STATE_ERROR_MAP.put(0, ERROR_WAIT_NOTIFY);
        STATE_ERROR_MAP.put(1, PAY_SUCCESS);
        STATE_ERROR_MAP.put(2, ERROR_PAY_FAILED);
        STATE_ERROR_MAP.put(3, ERROR_VERIFY_FAILED);
        STATE_ERROR_MAP.put(4, ERROR_DELAYED_PAYMENT);
        STATE_ERROR_MAP.put(5, ERROR_GET_AMOUNT_FAILED);
        STATE_ERROR_MAP.put(6, ERROR_PAY_USER_ID_VERIFY_FAILED);
        STATE_ERROR_MAP.put(7, ERROR_NOTIFY_NOT_PAY);
        STATE_ERROR_MAP.put(8, ERROR_HTTP_VERIFY_ERROR);
        STATE_ERROR_MAP.put(9, ERROR_PAY_AMOUNT_DIFF);
    }

    /**
     * For example, 1 gives PAY_SUCCESS and 9 gives ERROR_PAY_AMOUNT_DIFF, while anything outside 0
     * to 9, such as -1 or 10, falls back to ERROR_PAY_UNKNOWN, so the result is never null.
     */
    public static ErrorBean parseCheckOrderState(int payStateNum) {
        ErrorBean error = STATE_ERROR_MAP.get(payStateNum);
        if (error != null) {
            return error;
        }
        return CommonPayErrorList.ERROR_PAY_UNKNOWN;
    }

    /**
     * Returns a new bean on every call, coded COM_PAY_10022, with errorMessage as its message
     * text.
     */
    public static ErrorBean parseCheckOrderError(String orderNo, String errorMessage) {
        return new ErrorBean(ERROR_CHECK_ORDER_FAILED, errorMessage);
    }
}

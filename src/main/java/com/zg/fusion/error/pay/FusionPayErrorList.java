/*
 * Collects payment error codes, either as ErrorBean constants or as bare code strings, and two
 * parsers that turn server responses into beans. parseError maps a server code to a client code
 * and keeps the server message. parseMakeOrderResultInfo checks a make-order response and returns
 * null when it is usable, otherwise the first problem it finds. STATE_ERROR_MAP links payment
 * state integers 0 to 9 to the beans for each state.
 */
package com.zg.fusion.error.pay;

import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.order.CommonMakeOrderResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FusionPayErrorList {

    // 未知错误
    public final static ErrorBean ERROR_PAY_UNKNOWN = new ErrorBean("PAY_10000", "支付失败, 出现未知错误");
    // 用户取消支付
    public final static ErrorBean ERROR_PAY_CANCELED = new ErrorBean("PAY_10001", "用户取消支付");
    // 用户空
    public final static ErrorBean ERROR_PAY_WITH_NULL_USER = new ErrorBean("PAY_10002", "当前用户未登录, 请先登录再使用支付功能");
    // 重复支付
    public final static ErrorBean ERROR_PAY_ALREADY_IN_PROGRESS = new ErrorBean("PAY_10003", "当前支付任务正在进行中, 请等待任务结束");
    // 参数为null
    public final static ErrorBean ERROR_PAY_PARAMS_NULL = new ErrorBean("PAY_10004", "支付失败, 传入支付信息为null");


    /**
     * Kept as a bare code because parseError pairs it with the server message when the server code
     * is "3".
     */
    public final static String ERROR_PARAMS_ERROR = "PAY_10005";
    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_CALLBACK_URL = new ErrorBean("PAY_10015", "支付失败, 回调地址 callback url 为空");
    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_USER_ID = new ErrorBean("PAY_10016", "支付失败, 参数 user_id 为空, 请检查用户是否成功登录");
    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_SERVER_ID = new ErrorBean("PAY_10017", "支付失败, 参数 server_id 为空");
    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_SERVER_NAME = new ErrorBean("PAY_10018", "支付失败, 参数 server_name 为空");
    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_ROLE_ID = new ErrorBean("PAY_10018", "支付失败, 参数 role_id 为空");
    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_ROLE_NAME = new ErrorBean("PAY_10018", "支付失败, 参数 role_name 为空");
    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_AMOUNT = new ErrorBean("PAY_10018", "支付失败, 参数 amount 异常");

    public final static ErrorBean ERROR_PARAMS_ERROR_EMPTY_PAY_URL = new ErrorBean("PAY_10019", "支付失败, 传入支付页面的支付地址为空");


    /**
     * These codes are what parseError produces for server codes 1001 to 1004; server code 1005
     * becomes ERROR_ORDER_CREATE_FAILED.
     */
    public static final String ERROR_UNION_LIMIT = "PAY_10006";
    public static final String ERROR_CHANNEL_OR_GAME_LIMIT = "PAY_10007";
    public static final String ERROR_DEVICE_BANNED = "PAY_10008";
    public static final String ERROR_WHITE_LIST_LIMIT = "PAY_10009";

    public static final String ERROR_ORDER_CREATE_FAILED = "PAY_10010";

    /**
     * parseMakeOrderResultInfo returns these in the order data, then orderId, then orderSign, so
     * only the first missing piece is reported.
     */
    public final static ErrorBean ERROR_PAY_MAKE_ORDER_RETURN_EMPTY_DATA = new ErrorBean("PAY_10011", "支付失败, 创建订单接口返回的 order 数据为空");
    public final static ErrorBean ERROR_PAY_MAKE_ORDER_RETURN_EMPTY_ORDER_ID = new ErrorBean("PAY_10012", "支付失败, 创建订单接口返回的 order_id 为空");
    public final static ErrorBean ERROR_PAY_MAKE_ORDER_RETURN_EMPTY_ORDER_SIGN = new ErrorBean("PAY_10013", "支付失败, 创建订单接口返回的 order_sign 为空");

    public final static ErrorBean ERROR_PAY_WEIXIN_NOT_INSTALLED = new ErrorBean("PAY_10020", "支付失败, 微信未安装或者版本太低");
    public final static ErrorBean ERROR_PAY_ZHIFUBAO_NOT_INSTALLED = new ErrorBean("PAY_10021", "支付失败, 支付宝未安装或者版本太低");
    public static final String ERROR_CHECK_ORDER_FAILED = "PAY_10022";
    public final static ErrorBean ERROR_PAY_CHECK_ORDER_RETURN_NULL_DATA = new ErrorBean("PAY_10023", "查询订单状态返回data为null");

    /**
     * Beans PAY_10024 to PAY_10033 are the values stored under state keys 0 to 9 in
     * STATE_ERROR_MAP.
     */
    public final static ErrorBean ERROR_WAIT_NOTIFY = new ErrorBean("PAY_10024", "等待支付平台回调");
    public final static ErrorBean PAY_SUCCESS = new ErrorBean("PAY_10025", "支付成功");
    public final static ErrorBean ERROR_PAY_FAILED = new ErrorBean("PAY_10026", "支付失败");
    public final static ErrorBean ERROR_VERIFY_FAILED = new ErrorBean("PAY_10027", "验证失败");
    public final static ErrorBean ERROR_DELAYED_PAYMENT = new ErrorBean("PAY_10028", "延迟到账");
    public final static ErrorBean ERROR_GET_AMOUNT_FAILED = new ErrorBean("PAY_10029", "获取金额失败");
    public final static ErrorBean ERROR_PAY_USER_ID_VERIFY_FAILED = new ErrorBean("PAY_10030", "支付账号id验证错误");

    public final static ErrorBean ERROR_NOTIFY_NOT_PAY = new ErrorBean("PAY_10031", "未支付已回调");
    public final static ErrorBean ERROR_HTTP_VERIFY_ERROR = new ErrorBean("PAY_10032", "http验证异常");
    public final static ErrorBean ERROR_PAY_AMOUNT_DIFF = new ErrorBean("PAY_10033", "下单金额与实际金额不一致");

    /**
     * Filled once in the static block below with keys 0 to 9; a lookup with any other key returns
     * null from HashMap.get.
     */
    private static final Map<Integer, ErrorBean> STATE_ERROR_MAP = new HashMap<>();

    static {
        // 0=>等待回调 1=>支付成功 2=>支付失败 3=>验证失败 4=>延迟到账 5=>获取金额失败 6=>支付账号id验证错误
        STATE_ERROR_MAP.put(0, ERROR_WAIT_NOTIFY);   //等待回调
        STATE_ERROR_MAP.put(1, PAY_SUCCESS);         //支付成功
        STATE_ERROR_MAP.put(2, ERROR_PAY_FAILED);   //支付失败
        STATE_ERROR_MAP.put(3, ERROR_VERIFY_FAILED);     // 验证失败
        STATE_ERROR_MAP.put(4, ERROR_DELAYED_PAYMENT);   //延迟到账
        STATE_ERROR_MAP.put(5, ERROR_GET_AMOUNT_FAILED);//获取金额失败
        STATE_ERROR_MAP.put(6, ERROR_PAY_USER_ID_VERIFY_FAILED);   //支付账号id验证错误
        STATE_ERROR_MAP.put(7, ERROR_NOTIFY_NOT_PAY);   //未支付已回调
        STATE_ERROR_MAP.put(8, ERROR_HTTP_VERIFY_ERROR);   //http验证异常
        STATE_ERROR_MAP.put(9, ERROR_PAY_AMOUNT_DIFF);   //下单金额与实际金额不一致
    }


    /**
     * Maps a server code and message to a bean. For example, code "1003" with msg "m" gives
     * ErrorBean("PAY_10008", "m"), and an unmatched code such as "9999" is passed through as
     * ErrorBean("9999", msg). Every result except the empty case is a new bean that carries the
     * server message.
     */
    public static ErrorBean parseError(String code, String msg) {
        // TextUtils.isEmpty treats null as empty. This check must come before the switch, because
        // a switch on a null String throws NullPointerException.
        if (TextUtils.isEmpty(code)) {
            return ERROR_PAY_UNKNOWN;
        }
        // Code "3" is handled before the switch and becomes PAY_10005 with the server message.
        if (Objects.equals(code, "3")) {
            return new ErrorBean(ERROR_PARAMS_ERROR, msg);
        }
        String convertedCode = null;
        switch (code) {
            case "1005":
                convertedCode = ERROR_ORDER_CREATE_FAILED;
                break;
            case "1001":
                convertedCode = ERROR_UNION_LIMIT;
                break;
            case "1002":
                convertedCode = ERROR_CHANNEL_OR_GAME_LIMIT;
                break;
            case "1003":
                convertedCode = ERROR_DEVICE_BANNED;
                break;
            case "1004":
                convertedCode = ERROR_WHITE_LIST_LIMIT;
                break;
        }
        // convertedCode stays null when no case matched, so the original server code is kept.
        if (TextUtils.isEmpty(convertedCode)) {
            return new ErrorBean(code, msg);
        }
        return new ErrorBean(convertedCode, msg);
    }

    /**
     * Returns one of the shared static beans, or a bean from parseError when the response reports
     * failure. A null return means the response has data with both an order id and an order sign.
     */
    public static ErrorBean parseMakeOrderResultInfo(FusionBaseResponse<CommonMakeOrderResult> result) {
        if (result == null) {
            return ERROR_PAY_UNKNOWN;
        }
        // A response that is not successful is judged only by its code and msg; its data is not
        // examined.
        if (!result.isSuccess()) {
            return parseError(result.getCode(), result.getMsg());
        }
        CommonMakeOrderResult data = result.getData();
        if (data == null) {
            return ERROR_PAY_MAKE_ORDER_RETURN_EMPTY_DATA;
        }
        if (TextUtils.isEmpty(data.getOrderId())) {
            return ERROR_PAY_MAKE_ORDER_RETURN_EMPTY_ORDER_ID;
        }
        if (TextUtils.isEmpty(data.getOrderSign())) {
            return ERROR_PAY_MAKE_ORDER_RETURN_EMPTY_ORDER_SIGN;
        }
        // Callers must read null as "no error", not as a missing result.
        return null;
    }


}

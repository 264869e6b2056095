/*
 * Fixed network error beans with NET_ codes, plus a factory for server error beans whose codes
 * carry the SERVICE_ prefix.
 */
package com.zg.common.base.error.network;

import com.zg.common.base.bean.exception.ErrorBean;

public class FusionNetWorkErrorList {

    public static final String SERVICE_ERROR_PREFIX = "SERVICE_";

    /**
     * Its code also starts with SERVICE_, so it shares the code space of createServiceNetError.
     */
    public static final ErrorBean ERROR_CONTENT_FORMAT_INCORRECT = new ErrorBean(SERVICE_ERROR_PREFIX + "000000", "服务端返回数据格式异常");
    public static final ErrorBean ERROR_UNKNOWN = new ErrorBean("NET_00000", "未知网络错误");
    public static final ErrorBean ERROR_TIME_OUT = new ErrorBean("NET_00001", "网络请求超时");
    /**
     * URL格式错误
     */
    public static final ErrorBean ERROR_MALFORMED_URL = new ErrorBean("NET_00002", "请求地址格式错误");
    /**
     * SSL异常
     */
    public static final ErrorBean ERROR_SSL_EXCEPTION = new ErrorBean("NET_00003", "安全套接字验证错误，可能是证书错误或者是未使用正确的安全套接字验证");
    public static final ErrorBean ERROR_NETWORK_EXCEPTION = new ErrorBean("NET_00004", "网络链接异常");

    public static ErrorBean createServiceNetError(int errorCode, String errorMsg) {
        // The int is appended without padding, so 0 becomes SERVICE_0, which is distinct from
        // SERVICE_000000 above.
        return new ErrorBean(SERVICE_ERROR_PREFIX + errorCode, errorMsg);
    }
}

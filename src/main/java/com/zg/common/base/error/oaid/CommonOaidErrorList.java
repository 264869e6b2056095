/*
 * Fixed ErrorBean constants for failures in obtaining the OAID, with codes from COMMON_OAID_100001
 * through COMMON_OAID_100008.
 */
package com.zg.common.base.error.oaid;

import com.zg.common.base.bean.exception.ErrorBean;

public class CommonOaidErrorList {

    /**
     * The first three cover a missing OAID proxy, an unsupported device and a timeout while
     * waiting for the value.
     */
    public static final ErrorBean ERROR_NO_OAID_PROXY = new ErrorBean("COMMON_OAID_100001", "没有oaid代理实现, 请检查是否成功初始化oaid proxy");
    public static final ErrorBean ERROR_OAID_NOT_SUPPORT = new ErrorBean("COMMON_OAID_100002", "该设备不支持oaid获取");
    public static final ErrorBean ERROR_GET_OAID_TIMEOUT = new ErrorBean("COMMON_OAID_100003", "获取 oaid 超时");

    /**
     * These five describe failures inside the SDK, and their messages say the SDK will not call
     * back onSupport in these cases.
     */
    public static final ErrorBean ERROR_CERT_INIT_ERROR = new ErrorBean("COMMON_OAID_100004", "证书未初始化或证书无效，SDK内部不会回调onSupport");
    public static final ErrorBean ERROR_DEVICE_NO_SUPPORT = new ErrorBean("COMMON_OAID_100005", "不支持的设备, SDK内部不会回调onSupport");
    public static final ErrorBean ERROR_LOAD_CONFIG_FILE_ERROR = new ErrorBean("COMMON_OAID_100006", "加载配置文件出错, SDK内部不会回调onSupport");
    public static final ErrorBean ERROR_MANUFACTURER_NO_SUPPORT = new ErrorBean("COMMON_OAID_100007", "不支持的设备厂商, SDK内部不会回调onSupport");
    public static final ErrorBean ERROR_SDK_CALL_ERROR = new ErrorBean("COMMON_OAID_100008", "sdk调用出错, SSDK内部不会回调onSupport");


}

/*
 * Holds the shared ErrorBean for unknown errors, code ZG_000001.
 */
package com.zg.sdk.error;

import com.zg.common.base.bean.exception.ErrorBean;

/**
 * description: 通用错误错误码
 * <p>
 */
public class ZgErrorList {


    public static final ErrorBean ERROR_UNKNOWN = new ErrorBean("ZG_000001", "未知错误");

}

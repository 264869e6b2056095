/*
 * Shared error definitions; ERROR_UNKNOWN is a single ErrorBean instance.
 */
package com.zg.common.base.constant;

import com.zg.common.base.bean.exception.ErrorBean;

public interface FusionErrorCode {
    ErrorBean ERROR_UNKNOWN = new ErrorBean("FUSION-100000", "未知错误");
}

/*
 * Result of an operation, either success (FusionSuccessResult) or failure (FusionFailResult),
 * created through the static factories. Check isSuccess() first: a success returns null for code,
 * msg and errorInfo, and a failure returns null for data.
 */
package com.zg.common.base.business.worker;

import com.zg.common.base.bean.exception.ErrorBean;

public abstract class FusionResult<T> {
    public abstract String code();

    public abstract String msg();

    public abstract T data();

    public abstract ErrorBean errorInfo();

    public abstract boolean isSuccess();

    public static <T> FusionResult<T> success(T data) {
        return new FusionSuccessResult<>(data);
    }

    public static <T> FusionResult<T> fail(ErrorBean errorInfo) {
        return new FusionFailResult<>(errorInfo);
    }

    public static <T> FusionResult<T> fail(String code, String msg) {
        return new FusionFailResult<>(code, msg);
    }
}

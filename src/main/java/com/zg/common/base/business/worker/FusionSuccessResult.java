/*
 * Successful outcome carrying a data value. code(), msg() and errorInfo() always return null.
 */
package com.zg.common.base.business.worker;

import com.zg.common.base.bean.exception.ErrorBean;

public class FusionSuccessResult<T> extends FusionResult<T> {
    private final T data;

    /**
     * data may be null; isSuccess() still returns true, so null data does not signal failure.
     */
    public FusionSuccessResult(T data) {
        this.data = data;
    }

    @Override
    public T data() {
        return this.data;
    }

    @Override
    public String code() {
        return null;
    }

    @Override
    public ErrorBean errorInfo() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public String msg() {
        return null;
    }
}

/*
 * Failed outcome: wraps an ErrorBean and serves code() and msg() from it. data() always returns
 * null.
 */
package com.zg.common.base.business.worker;

import com.zg.common.base.bean.exception.ErrorBean;

public class FusionFailResult<T> extends FusionResult<T> {
    private final ErrorBean errorInfo;

    /**
     * code() and msg() dereference this bean, so passing null makes them throw
     * NullPointerException.
     */
    public FusionFailResult(ErrorBean errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Builds the ErrorBean from the given code and message.
     */
    public FusionFailResult(String code, String msg) {
        this.errorInfo = new ErrorBean(code, msg);
    }

    @Override
    public ErrorBean errorInfo() {
        return this.errorInfo;
    }

    @Override
    public String code() {
        return this.errorInfo.getCode();
    }

    @Override
    public String msg() {
        return this.errorInfo.getMsg();
    }

    @Override
    public T data() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }
}

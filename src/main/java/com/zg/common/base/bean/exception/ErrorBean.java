/*
 * Holds an error code and message fixed at construction; equals is not overridden, so two beans
 * with the same code and message are still different objects.
 */
package com.zg.common.base.bean.exception;

/**
 * An error code with its message. Callers tell the known errors apart by identity.
 */
public class ErrorBean {
    private final String code;
    private final String msg;

    public ErrorBean(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrorBean{code='" + code + "', msg='" + msg + "'}";
    }
}

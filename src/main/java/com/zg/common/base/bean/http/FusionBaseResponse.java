/*
 * Generic answer envelope whose code, msg and data are set field by field; the type of data is
 * chosen by the caller.
 */
package com.zg.common.base.bean.http;

/**
 * The envelope of every server answer; code "0" is success.
 */
public class FusionBaseResponse<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Constant-first comparison: a null code counts as failure instead of throwing, and only the
     * exact string "0" succeeds, not "00".
     */
    public boolean isSuccess() {
        return "0".equals(code);
    }
}

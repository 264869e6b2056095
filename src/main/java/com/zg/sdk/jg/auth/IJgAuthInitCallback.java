/*
 * Callback reporting whether an asynchronous auth initialization succeeded or failed.
 */
package com.zg.sdk.jg.auth;

public interface IJgAuthInitCallback<T> {
    void onSuccess(T data);
    void onFail(String code, String msg);
}

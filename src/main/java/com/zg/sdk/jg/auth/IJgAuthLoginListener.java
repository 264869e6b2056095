/*
 * Receives auth-login results: operator and token, a failure code, cancellation or events.
 */
package com.zg.sdk.jg.auth;

public interface IJgAuthLoginListener {

    void onSuccess(String operator, String token);
    void onFail(int code);
    void onCancel();
    void onEvent(int cmd, String msg);
}

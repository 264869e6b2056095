/*
 * Callback for a login activity, keyed by screen tags, that carries T on finish; real-name success
 * defaults to doing nothing.
 */
package com.zg.sdk.user.login;

import com.zg.sdk.bean.user.ZgRealNameResultInfo;

public interface IFusionLoginActivityCallback<T> {

    void onEnter(String fromTag);

    void onFinish(String curTag, T data);

    void onLoginFailed(String curTag, String code, String msg);

    void onCancel(String curTag);

    default void onRealNameSuccess(String curTag, ZgRealNameResultInfo data) {

    }

}

/*
 * Listener for the outcomes a pay page reports, each tagged with its pay URL.
 */
package com.zg.common.base.pay;

public interface IFusionPayActivityCallback {

    void onEnter(String url);

    void onFinish(String url, String payType);

    void onCancel(String url);

    void onPayFailed(String url, String code, String msg);
}

// Stand-in for the third-party host framework that drives XingyouSdk: the answer of its server.
package com.common.sdk.framework.http;

public interface HttpCallBack {
    void onSuccess(String result);

    void onFail(int errCode, String errMsg);
}

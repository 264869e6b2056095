// Stand-in for the third-party host framework that drives XingyouSdk: the answer of one of its dialogs.
package com.common.sdk.framework.interfaces;

public interface ResultCallback {
    void onSuccess();

    void onFail(String msg);
}

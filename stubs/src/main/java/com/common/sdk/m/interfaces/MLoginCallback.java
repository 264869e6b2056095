// Stand-in for the third-party host framework that drives XingyouSdk: the end of its login.
package com.common.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {
    void onSuccess(Bundle loginData);

    void onSwitch();

    void onFail(String msg);
}

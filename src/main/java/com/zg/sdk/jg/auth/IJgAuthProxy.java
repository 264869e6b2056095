/*
 * Auth contract that JgAuthManager both implements and forwards to through an implementation class
 * loaded by reflection.
 */
package com.zg.sdk.jg.auth;

import android.app.Application;
import android.content.Context;

public interface IJgAuthProxy {

    void initApplication(Application application, IJgAuthInitCallback<Void> callback);
    void login(Context context, String agreementUrl, String policyUrl, IJgAuthLoginListener verifyListener);
    void destroy();
    boolean isSupport(Context context);
}

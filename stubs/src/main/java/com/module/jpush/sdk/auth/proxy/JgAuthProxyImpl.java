// Stand-in for the one-key (carrier) sign-in module. The carrier knows the SIM's number; here it is
// the system property jg.phone. The token it hands out carries that number, which the server
// stand-in reads back.
package com.module.jpush.sdk.auth.proxy;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.zg.sdk.jg.auth.IJgAuthInitCallback;
import com.zg.sdk.jg.auth.IJgAuthLoginListener;
import com.zg.sdk.jg.auth.IJgAuthProxy;

import java.nio.charset.StandardCharsets;

public class JgAuthProxyImpl implements IJgAuthProxy {
    public static final String OPERATOR = "CM";

    @Override
    public void initApplication(Application application, IJgAuthInitCallback<Void> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void login(Context context, String agreementUrl, String policyUrl, IJgAuthLoginListener verifyListener) {
        String phone = System.getProperty("jg.phone", "13800000000");
        verifyListener.onSuccess(OPERATOR,
                "jg." + Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport(Context context) {
        return true;
    }
}

/*
 * Singleton facade that loads an auth implementation by reflection and forwards calls to it, but
 * only when the manifest's module-collect entry contains .JGCollect. initApplication must run
 * first. It discards any previous proxy and clears the support flag, and it sets both again only
 * after the loaded proxy's initApplication returns without throwing. login, isSupport and destroy
 * copy the proxy into a local before using it. login answers onFail(-1) when no proxy is loaded or
 * support is off.
 */
package com.zg.sdk.jg.auth;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionManifestUtil;

public class JgAuthManager implements IJgAuthProxy {


    public static JgAuthManager getInstance() {
        return Holder.instance;
    }
    /**
     * Lazy holder: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Holder {
        private static final JgAuthManager instance = new JgAuthManager();
    }

    private static final String DEFAULT_AUTH_PROXY_PATH = "com.module.jpush.sdk.auth.proxy";


    private IJgAuthProxy proxy;
    private boolean isSupport = false;


    private JgAuthManager() {

    }

    @Override
    public void initApplication(final Application application, final IJgAuthInitCallback<Void> callback) {

        // A repeated call first releases the previous proxy, so a failed re-initialization leaves
        // no proxy at all.
        if (proxy != null) {
            proxy.destroy();
            proxy = null;
        }

        isSupport = false;

        // 未集成极光模块时直接返回
        String agent = FusionManifestUtil.getInstance().getAsString("zg_module_collect_name");
        if (TextUtils.isEmpty(agent) || !agent.contains(".JGCollect")) {
            return;
        }

        IJgAuthProxy tempProxy = newProxyInstance(".JgAuthProxyImpl");
        if (tempProxy == null) {
            return;
        }

        try{
            tempProxy.initApplication(application, new IJgAuthInitCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    if (null != callback) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    if (null != callback) {
                        callback.onFail(code, msg);
                    }
                }
            });
            // Assigned only after initApplication returns, so if it throws, proxy stays null and
            // isSupport stays false.
            proxy = tempProxy;
            isSupport = true;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }


    @Override
    public void login(Context context, String agreementUrl, String policyUrl, IJgAuthLoginListener verifyListener) {
        IJgAuthProxy tempProxy = proxy;
        if (!isSupport || tempProxy == null) {
            if (verifyListener != null) {
                verifyListener.onFail(-1);
            }
            return;
        }
        tempProxy.login(context, agreementUrl, policyUrl, verifyListener);
    }

    @Override
    public void destroy() {
        IJgAuthProxy tempProxy = proxy;
        if (tempProxy != null) {
            tempProxy.destroy();
        }
    }

    @Override
    public boolean isSupport(Context context) {
        IJgAuthProxy tempProxy = proxy;
        return isSupport && tempProxy != null && tempProxy.isSupport(context);
    }

    private IJgAuthProxy newProxyInstance(String proxyName){
        if (TextUtils.isEmpty(proxyName)) {
            return null;
        }
        // 以"."开头的类名补全默认包名
        if(proxyName.startsWith(".")){
            // Example: .JgAuthProxyImpl becomes com.module.jpush.sdk.auth.proxy.JgAuthProxyImpl.
            proxyName = DEFAULT_AUTH_PROXY_PATH + proxyName;
        }

        try {
            Class<?> clazz = Class.forName(proxyName);
            // Needs an accessible no-arg constructor; a missing class, a failed construction or a
            // ClassCastException from the wrong type all end in null.
            Object object= clazz.newInstance();
            return (IJgAuthProxy) object;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}

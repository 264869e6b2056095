/*
 * Singleton that forwards push calls to an implementation loaded by reflection, but only when the
 * manifest's module-collect entry contains .JGCollect. initApplication tears down any previous
 * proxy and then stores the new one only if that proxy's own initialization does not throw. Until
 * then, addTagsAndAlias and destroy do nothing.
 */
package com.zg.sdk.jg.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.utils.initable.FusionManifestUtil;

public class JgPushManager implements IJgPushProxy {

    public static JgPushManager getInstance() {
        return Holder.instance;
    }
    private static final class Holder {
        private static final JgPushManager instance = new JgPushManager();
    }

    private static final String DEFAULT_AUTH_PROXY_PATH = "com.module.jpush.sdk.push.proxy";

    private IJgPushProxy proxy;

    private boolean isSupport = false;


    private JgPushManager() {}

    /**
     * 初始化jpush
     */
    @Override
    public void initApplication(Application application) {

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

        IJgPushProxy tempProxy = newProxyInstance(".JgPushProxyImpl");
        if (tempProxy == null) {
            return;
        }

        try{
            tempProxy.initApplication(application);
            // Assigned only after init returns, so an exception leaves proxy null and later calls
            // become no-ops.
            proxy = tempProxy;
            isSupport = true;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private IJgPushProxy newProxyInstance(String proxyName){
        if (TextUtils.isEmpty(proxyName)) {
            return null;
        }
        // 以"."开头的类名补全默认包名
        if(proxyName.startsWith(".")){
            // Example: .JgPushProxyImpl becomes com.module.jpush.sdk.push.proxy.JgPushProxyImpl.
            proxyName = DEFAULT_AUTH_PROXY_PATH + proxyName;
        }

        try {
            Class<?> clazz = Class.forName(proxyName);
            // The class must have an accessible no-arg constructor; a missing class, a failed
            // construction or the wrong type all return null.
            Object object= clazz.newInstance();
            return (IJgPushProxy) object;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改jpush标签别名
     */
    @Override
    public void addTagsAndAlias(Context context, String pfGameId, String planId) {
        if (null == proxy) { return; }
        proxy.addTagsAndAlias(context, pfGameId, planId);
    }

    /**
     * 退出游戏数据清理
     */
    @Override
    public void destroy() {
        // proxy stays set after this, so later calls still reach the same implementation until
        // initApplication runs again.
        if (null == proxy) { return; }
        proxy.destroy();
    }
}

/*
 * Fans monitoring events out to a list of IMonitorProxy implementations that are named in the
 * manifest and created by reflection. onApplicationCreate builds the list; until it runs, the
 * other calls loop over an empty list and do nothing. Every forwarding method wraps each proxy
 * call in its own try/catch, so one throwing proxy neither stops the others nor reaches the
 * caller. Proxies reach upload and OAID services only through the single listener held here, which
 * is read at call time.
 */
package com.zg.channel.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.monitor.api.IMonitorProxy;
import com.zg.monitor.api.IOnUploadTfDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZgMonitorManager implements IMonitorProxy {

    /**
     * Filled only by onApplicationCreate and cleared at its start, so calling it again replaces
     * the proxies rather than adding duplicates.
     */
    private final List<IMonitorProxy> proxyList = new ArrayList<>();
    /**
     * Null until setUploadDataListener runs; while it is null, upload and OAID requests from
     * proxies are dropped.
     */
    private IOnUploadTfDataListener listener;
    /**
     * Package prefix applied to manifest class names that start with a dot.
     */
    private static final String DEFAULT_PROXY_PATH = "com.zg.monitor.proxy";

    /**
     * Holder idiom: the single instance is created when getInstance first loads Holder, and class
     * initialisation guarantees it is created once.
     */
    private static final class Holder {
        private static final ZgMonitorManager instance = new ZgMonitorManager();
    }

    public static ZgMonitorManager getInstance() {
        return Holder.instance;
    }

    private ZgMonitorManager() {
    }

    @Override
    public void onApplicationCreate(Application application, String channel, String version) {
        proxyList.clear();
        // The manifest value is a comma-separated list of class names. For example
        // ".Foo,com.x.Bar" loads com.zg.monitor.proxy.Foo and com.x.Bar. Blank entries and classes
        // that cannot be loaded are skipped.
        String proxyStr = FusionManifestUtil.getInstance().getAsString("zg_module_collect_name");
        if (TextUtils.isEmpty(proxyStr)) {
            return;
        }
        String[] proxyNames = proxyStr.split(",");
        if (proxyNames != null && proxyNames.length > 0) {
            for (String proxyName : proxyNames) {
                if (TextUtils.isEmpty(proxyName)) {
                    continue;
                }
                IMonitorProxy proxy = newProxyInstance(proxyName);
                if (proxy == null) {
                    continue;
                }
                proxyList.add(proxy);
            }
            // If no class could be loaded, there is nothing to wire.
            if (proxyList.isEmpty()) {
                return;
            }
            for (IMonitorProxy proxy : proxyList) {
                try {
                    // Each proxy gets a wrapper instead of the listener itself. The wrapper reads
                    // the current listener on every call, so a listener set or replaced later
                    // still takes effect.
                    proxy.setUploadDataListener(new IOnUploadTfDataListener() {
                        @Override
                        public void uploadTfData(Map<String, String> data) {
                            IOnUploadTfDataListener uploadListener = listener;
                            if (uploadListener != null) {
                                uploadListener.uploadTfData(data);
                            }
                        }

                        @Override
                        public void getOaid(IFusionSuccessCallback<String> callback) {
                            IOnUploadTfDataListener uploadListener = listener;
                            if (uploadListener != null) {
                                uploadListener.getOaid(callback);
                            }
                        }
                    });
                    // A proxy that throws here stays in the list and still receives later events.
                    proxy.onApplicationCreate(application, channel, version);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onAgreementAccept(Application application) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.onAgreementAccept(application);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOaid(String oaid) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.setOaid(oaid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUploadDataListener(IOnUploadTfDataListener onUploadDataListener) {
        listener = onUploadDataListener;
    }

    /**
     * Adds DEFAULT_PROXY_PATH to names that start with a dot. Returns null for empty names,
     * classes that cannot be found, classes that do not implement IMonitorProxy, and classes that
     * cannot be created through Class.newInstance, which needs an accessible no-argument
     * constructor.
     */
    private IMonitorProxy newProxyInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        String classPath = className;
        if (className.startsWith(".")) {
            classPath = DEFAULT_PROXY_PATH + className;
        }
        try {
            Class<?> clazz = Class.forName(classPath);
            if (clazz == null) {
                return null;
            }
            if (!IMonitorProxy.class.isAssignableFrom(clazz)) {
                return null;
            }
            return (IMonitorProxy) clazz.newInstance();
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onLaunchApp(Context context) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.onLaunchApp(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void collectLogin(String type, String uid) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.collectLogin(type, uid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void collectRegister(String type, String uid) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.collectRegister(type, uid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(Context context) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.onResume(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause(Context context) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.onPause(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void collectPay(Context context, String productType, String productName, String productId, int amount, String orderNo, String channelType, String currency, float price, boolean isFromFirstPay, Map<String, String> data) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.collectPay(context, productType, productName, productId, amount, orderNo, channelType, currency, price, isFromFirstPay, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void collectOrderId(Context context, String orderNo, String channelType, String currency, float price, Map<String, String> data) {
        // Called before payment with an empty channel type; the real pay type reaches the proxies
        // later through collectPay.
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.collectOrderId(context, orderNo, channelType, currency, price, data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onExit(Context context) {
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.onExit(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void collectLevel(Context context, int type, String uid, String roleId, String roleName, String serverId, String serverName, int level, long roleCreateTime) {
        // The data type from the submit call arrives here as type, alongside the role and server
        // fields.
        for (IMonitorProxy proxy : proxyList) {
            try {
                proxy.collectLevel(context, type, uid, roleId, roleName, serverId, serverName, level, roleCreateTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadTfLog(String userId, int type) {
        IOnUploadTfDataListener uploadListener = listener;
        if (uploadListener == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("user_id", userId);
        data.put("type", "" + type);
        data.put("pf_name", "baidu");
        uploadListener.uploadTfData(data);
    }
}

/*
 * Keeps one Context in a lazily created singleton. The Holder class is loaded on the first
 * getInstance call, and getAppContext returns null until init stores a Context.
 */
package com.zg.common.base.utils.initable;

import android.content.Context;

/**
 * SDK全生命周期的Context管理类
 */
public class FusionContextUtil {
    private Context appContext;

    public void init(Context context) {
        appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }

    public static FusionContextUtil getInstance() {
        return FusionContextUtil.Holder.instance;
    }

    private FusionContextUtil() {
    }

    private static final class Holder {
        private static final FusionContextUtil instance = new FusionContextUtil();
    }
}

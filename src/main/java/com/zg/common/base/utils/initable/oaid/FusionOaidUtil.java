/*
 * Process-wide singleton that hands OAID requests to the proxy installed by init. Until a proxy is
 * set, getOaid answers the callback at once as unsupported with empty ids.
 */
package com.zg.common.base.utils.initable.oaid;

import android.content.Context;

public class FusionOaidUtil {

    private Context appContext;
    private IFusionOaidProxy proxy;

    private FusionOaidUtil() {
    }

    public static FusionOaidUtil getInstance(){
        return Holder.instance;
    }

    public void init(Context context, IFusionOaidProxy proxy){
        this.appContext = context;
        this.proxy = proxy;
    }

    public int getOaid(IFusionOaidCallback callback){
        IFusionOaidProxy proxy = this.proxy;
        // With no proxy yet, the callback still fires synchronously, and -1 is returned to mark
        // the failure.
        if (proxy == null){
            callback.onOaidCallback(false,"","","");
            return -1;
        }else{
            return proxy.getDeviceIds(appContext,callback);
        }
    }

    private static final class Holder{
        private static final FusionOaidUtil instance = new FusionOaidUtil();
    }
}

/*
 * A lazily created singleton holding the one network client that every newCall goes through.
 * initClient must run exactly once before any call; a second init throws
 * UnsupportedOperationException, and use before init throws IllegalStateException.
 */
package com.zg.common.base.http;

import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.base.IFusionNetClient;

public class FusionNet {
    private IFusionNetClient fusionClient;
    private static final class Holder {
        private static final FusionNet instance = new FusionNet();
    }

    public static FusionNet getInstance() {
        return FusionNet.Holder.instance;
    }

    /**
     * Synchronized so that two concurrent first inits cannot both pass the null check.
     */
    public synchronized void initClient(IFusionNetClient fusionClient) {
        if (this.fusionClient != null) {
            throw new UnsupportedOperationException("net client already init, you can not init twice!!!");
        }
        this.fusionClient = fusionClient;
    }

    public static IFusionCall newCall() {
        return getInstance().getNetClient().newCall();
    }

    public IFusionNetClient getNetClient() {
        if (fusionClient == null) {
            throw new IllegalStateException("net client have not init, please make sure call initClient method first");
        }
        return fusionClient;
    }

    private FusionNet() {}
}

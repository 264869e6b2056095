/*
 * Supplies a new FusionCall on every createCall and offers one shared instance as DEFAULT, which
 * holds no state of its own.
 */
package com.zg.fusion.http.impl.call;

import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.impl.FusionClient;
import com.zg.fusion.http.impl.ICallFactory;

public class DefaultCallFactory implements ICallFactory {

    public static final ICallFactory DEFAULT = new DefaultCallFactory();

    @Override
    public IFusionCall createCall(FusionClient client) {
        return new FusionCall(client);
    }
}

/*
 * Produces a call object bound to the given client, one per request.
 */
package com.zg.fusion.http.impl;

import com.zg.fusion.http.base.IFusionCall;

public interface ICallFactory {
    IFusionCall createCall(FusionClient client);
}

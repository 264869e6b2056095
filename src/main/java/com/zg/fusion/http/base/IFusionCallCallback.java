/*
 * Receives the response of an asynchronous IFusionCall invocation.
 */
package com.zg.fusion.http.base;

public interface IFusionCallCallback {

    void onResult(IFusionResponse response);
}

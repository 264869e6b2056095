/*
 * A cancelable call that runs either asynchronously, delivering the response to a callback, or
 * synchronously, returning it.
 */
package com.zg.fusion.http.base;

import com.zg.fusion.http.base.common.FusionCancelException;

public interface IFusionCall extends IFusionCancelable {

    /**
     * 异步调用
     */
    void call(IFusionCallCallback callBack);

    /**
     * 同步调用
     */
    IFusionResponse call(IFusionRequest request) throws FusionCancelException, Throwable;
}

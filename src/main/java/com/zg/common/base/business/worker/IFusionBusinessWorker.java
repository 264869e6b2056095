/*
 * A task that is started with work() and whose callbacks can be chained.
 */
package com.zg.common.base.business.worker;

public interface IFusionBusinessWorker<T> {
    void work();

    IFusionBusinessWorker<T> onSuccess(IFusionSuccessCallback<T> successCall);

    IFusionBusinessWorker<T> onFailed(IFusionFailedCallback failedCall);
}

/*
 * Result callback for IFusionWorker.work; unlike IFusionConsumer, onResult declares no checked
 * throwable.
 */
package com.zg.fusion.work.base.subscriber;

public interface IFusionWorkResult<T> {

    void onResult(T result);

}

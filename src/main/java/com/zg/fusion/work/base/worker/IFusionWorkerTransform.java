/*
 * Reusable operator that turns one IFusionWorker into another and is passed to
 * IFusionWorker.transform.
 */
package com.zg.fusion.work.base.worker;

public interface IFusionWorkerTransform<T,R> {

    IFusionWorker<R> transform(IFusionWorker<T> upStream);

}

/*
 * Starts work for a given subscriber; IFusionWorker extends it, so workers are valid zip inputs.
 */
package com.zg.fusion.work.base.source;

import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;

/**
 * 工作抽象接口，实现此接口完成工作内容
 */
public interface IFusionWorkerSource<T> {

    void work(IFusionWorkSubscriber<? super T> subscriber);
}

/*
 * Receiver passed to IFusionWorkerSource.work, with callbacks for a disposable handle, values, an
 * error and completion.
 */
package com.zg.fusion.work.base.subscriber;

import com.zg.fusion.work.base.dispose.IFusionDisposable;

/**
 * 工作订阅接口，提供工作结果回调
 */
public interface IFusionWorkSubscriber<T> {

    void onSubscribe(IFusionDisposable disposable);

    void onNext(T value);

    void onError(Throwable throwable);

    void onComplete();
}

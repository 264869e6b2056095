/*
 * Applies mapper to each upstream value and passes the result downstream, with
 * FusionBaseWorkSubscriber supplying the rest of the subscriber.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.core.subscriber.FusionBaseWorkSubscriber;

class FusionWorkerMap<T, R> extends FusionWorker<R> {
    private final IFusionWorkerSource<T> source;
    private final IFusionFunction<T, R> mapper;

    FusionWorkerMap(IFusionWorkerSource<T> source, IFusionFunction<T, R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super R> subscriber) {
        source.work(new FusionBaseWorkSubscriber<T, R>(subscriber) {
            @Override
            public void onNext(T value) {
                // Values that arrive after done is set are ignored.
                if (done) {
                    return;
                }
                R result;
                try {
                    result = mapper.apply(value);
                } catch (Throwable t) {
                    // A throwing mapper's exception is handed to fail, and nothing is passed
                    // downstream for this value.
                    fail(t);
                    return;
                }
                downStream.onNext(result);
            }
        });
    }
}

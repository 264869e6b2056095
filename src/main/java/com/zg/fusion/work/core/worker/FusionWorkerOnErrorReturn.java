/*
 * Wraps upstream in a base subscriber that passes values through unchanged and intercepts only
 * onError. The error is given to function, and its result goes down as a final onNext followed by
 * onComplete, so downstream sees a normal end.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.core.FusionWorkPlugin;
import com.zg.fusion.work.core.subscriber.FusionBaseWorkSubscriber;

/**
 * Turns an error into a last value; what the function throws goes down as it is.
 */
class FusionWorkerOnErrorReturn<T> extends FusionWorker<T> {
    private final IFusionWorkerSource<T> source;
    private final IFusionFunction<? super Throwable, ? extends T> function;

    FusionWorkerOnErrorReturn(IFusionWorkerSource<T> source, IFusionFunction<? super Throwable, ? extends T> function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super T> subscriber) {
        source.work(new FusionBaseWorkSubscriber<T, T>(subscriber) {
            @Override
            public void onNext(T value) {
                if (!done) {
                    downStream.onNext(value);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (done) {
                    // An error that comes after the flow has already ended goes to the global
                    // plugin instead of downstream.
                    FusionWorkPlugin.onError(throwable);
                    return;
                }
                // Marked done before function is called, so a nested or repeated error cannot
                // produce a second value.
                done = true;
                T value;
                try {
                    value = function.apply(throwable);
                } catch (Throwable t) {
                    downStream.onError(t);
                    return;
                }
                // Example: upstream emits 1 and then fails; with a function returning 0,
                // downstream gets 1, then 0, then completion.
                downStream.onNext(value);
                downStream.onComplete();
            }
        });
    }
}

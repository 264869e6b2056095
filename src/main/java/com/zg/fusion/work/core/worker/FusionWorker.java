/*
 * Gives every worker its chainable operators, each of which wraps this worker as the source of a
 * new operator worker and returns it without subscribing. The lambda overloads of work build a
 * FusionLambdaSubscriber, hand it to the subclass's work(subscriber), and return it as the
 * disposable. They narrow step by step: work() ignores values, work(onResult) adds error logging,
 * and work(onResult, onError) adds an empty completion.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkComplete;
import com.zg.fusion.work.base.subscriber.IFusionWorkResult;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.fusion.work.base.worker.IFusionWorkerTransform;
import com.zg.fusion.work.core.scheduler.FusionSchedulers;
import com.zg.fusion.work.core.subscriber.FusionLambdaSubscriber;

import java.util.concurrent.TimeUnit;

/**
 * The operators every worker offers; subclasses only say how a subscriber is served.
 */
public abstract class FusionWorker<T> implements IFusionWorker<T> {
    /**
     * Log tag used only for errors that reach the default handler in work(onResult).
     */
    private static final String TAG = "FusionWork";

    @Override
    public IFusionWorker<T> onErrorReturn(IFusionFunction<? super Throwable, ? extends T> function) {
        return new FusionWorkerOnErrorReturn<>(this, function);
    }

    @Override
    public IFusionWorker<T> timeout(long timeout, TimeUnit unit) {
        // Null is passed as the fallback source, so this overload has no fallback; the timeout
        // test shows it ending in a TimeoutException.
        return new FusionWorkerTimeout<>(this, timeout, unit, null);
    }

    @Override
    public IFusionWorker<T> timeout(long timeout, TimeUnit unit, IFusionWorkerSource<? extends T> next) {
        return new FusionWorkerTimeout<>(this, timeout, unit, next);
    }

    @Override
    public <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper) {
        // With delayError false, the first error from the outer or any inner worker ends the flow
        // at once.
        return flatMap(mapper, false);
    }

    @Override
    public <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper, boolean delayError) {
        // Integer.MAX_VALUE as maxConcurrency means the running count never reaches the cap, so no
        // inner worker ever waits.
        return flatMap(mapper, delayError, Integer.MAX_VALUE);
    }

    @Override
    public <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper, boolean delayError, int maxConcurrency) {
        return new FusionWorkerFlatMap<>(this, mapper, delayError, maxConcurrency);
    }

    @Override
    public <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper, boolean delayError, int maxConcurrency, int bufferSize) {
        // Values are pushed as they come, with nothing buffered ahead, so bufferSize has no use.
        return flatMap(mapper, delayError, maxConcurrency);
    }

    @Override
    public IFusionWorker<T> reportOn(IFusionSchedulers scheduler) {
        // reportOn picks where results are delivered and workOn picks where the source runs; the
        // work test shows the source running on io and values arriving on main.
        return new FusionWorkerReportOn<>(this, FusionSchedulers.get(scheduler));
    }

    @Override
    public IFusionWorker<T> workOn(IFusionSchedulers scheduler) {
        return new FusionWorkerWorkOn<>(this, FusionSchedulers.get(scheduler));
    }

    @Override
    public <R> IFusionWorker<R> map(IFusionFunction<T, R> mapper) {
        return new FusionWorkerMap<>(this, mapper);
    }

    @Override
    public IFusionDisposable work(IFusionWorkResult<? super T> onResult, IFusionWorkResult<? super Throwable> onError, IFusionWorkComplete onComplete) {
        // The subscriber is both the consumer and the handle, so disposing the returned value
        // disposes the subscription it holds.
        FusionLambdaSubscriber<T> subscriber = new FusionLambdaSubscriber<>(onResult, onError, onComplete);
        work(subscriber);
        // Returned only after work(subscriber) has run, so a synchronous source has already
        // delivered everything by now.
        return subscriber;
    }

    @Override
    public IFusionDisposable work(IFusionWorkResult<? super T> onResult, IFusionWorkResult<? super Throwable> onError) {
        // Completion is ignored; only values and errors reach the caller.
        return work(onResult, onError, () -> {
        });
    }

    /**
     * Errors are an ordinary end of many flows, so an unhandled one is logged and dropped.
     */
    @Override
    public IFusionDisposable work(IFusionWorkResult<? super T> onResult) {
        return work(onResult, throwable -> android.util.Log.e(TAG, "unhandled work error", throwable));
    }

    @Override
    public IFusionDisposable work() {
        // Values are dropped, but errors still go to the logging handler of work(onResult).
        return work(result -> {
        });
    }

    @Override
    public <R> IFusionWorker<R> transform(IFusionWorkerTransform<T, R> transformer) {
        // Hands this worker to the transformer and returns whatever chain it builds.
        return transformer.transform(this);
    }
}

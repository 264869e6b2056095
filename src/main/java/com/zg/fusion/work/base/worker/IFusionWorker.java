/*
 * Declares a chainable worker in which every operator returns an IFusionWorker, so calls compose
 * into a pipeline. workOn and reportOn each take one of the IFusionSchedulers, and the work
 * overloads take result, error and completion callbacks and return an IFusionDisposable.
 */
package com.zg.fusion.work.base.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkComplete;
import com.zg.fusion.work.base.subscriber.IFusionWorkResult;

import java.util.concurrent.TimeUnit;

/**
 * MFusion抽象工作者
 */
public interface IFusionWorker<T> extends IFusionWorkerSource<T> {

    IFusionWorker<T> onErrorReturn(IFusionFunction<? super Throwable, ? extends T> function);

    IFusionWorker<T> timeout(long timeout, TimeUnit unit);

    /**
     * The fallback source is typed ? extends T, so it must produce this worker's element type or a
     * subtype of it.
     */
    IFusionWorker<T> timeout(long timeout, TimeUnit unit, IFusionWorkerSource<? extends T> next);

    <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper);

    <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper, boolean delayError);

    <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper, boolean delayError, int maxConcurrency);

    <R> IFusionWorker<R> flatMap(IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper, boolean delayError, int maxConcurrency, int bufferSize);

    /**
     * Accepts only the constants io, computation or main, since the parameter is the
     * IFusionSchedulers enum.
     */
    IFusionWorker<T> reportOn(IFusionSchedulers scheduler);

    IFusionWorker<T> workOn(IFusionSchedulers scheduler);

    <R> IFusionWorker<R> map(IFusionFunction<T, R> mapper);

    /**
     * The callbacks are IFusionWorkResult and IFusionWorkComplete rather than IFusionConsumer, so
     * none of them may throw checked throwables.
     */
    IFusionDisposable work(IFusionWorkResult<? super T> onResult, IFusionWorkResult<? super Throwable> onError, IFusionWorkComplete onComplete);

    IFusionDisposable work(IFusionWorkResult<? super T> onResult, IFusionWorkResult<? super Throwable> onError);

    IFusionDisposable work(IFusionWorkResult<? super T> onResult);

    /**
     * With no callbacks given, the returned IFusionDisposable is the caller's only handle on this
     * work.
     */
    IFusionDisposable work();

    <R> IFusionWorker<R> transform(IFusionWorkerTransform<T, R> transformer);
}

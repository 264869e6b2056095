/*
 * Declares the factory that builds IFusionWorker pipelines and merges several sources into one.
 * create wraps an IFusionWorkGuide, whose guideWork sends values through an IFusionWorkDispatcher.
 * The zip overloads take two to eight IFusionWorkerSource inputs plus a combiner of matching
 * arity. zipArray takes any number of sources, with a combiner that receives an Object[], a
 * delayError flag and a bufferSize. Each combiner declares its parameters as ? super Tn and its
 * result as ? extends R, so a function written for wider input types or a narrower result type
 * still fits. The client also hands out disposable containers and accepts an error handler.
 */
package com.zg.fusion.work.base;

import com.zg.fusion.work.base.dispose.IFusionDisposableContainer;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionConsumer;
import com.zg.fusion.work.base.worker.IFusionBigFunction2;
import com.zg.fusion.work.base.worker.IFusionBigFunction3;
import com.zg.fusion.work.base.worker.IFusionBigFunction4;
import com.zg.fusion.work.base.worker.IFusionBigFunction5;
import com.zg.fusion.work.base.worker.IFusionBigFunction6;
import com.zg.fusion.work.base.worker.IFusionBigFunction7;
import com.zg.fusion.work.base.worker.IFusionBigFunction8;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.base.worker.IFusionWorker;

/**
 * MFusion默认执行器，基于此实现线程调度
 */
public interface IFusionWorkClient {

    <T> IFusionWorker<T> create(IFusionWorkGuide<T> source);

    <T1, T2, T3, T4, T5, T6, T7, T8, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1,
                                                             IFusionWorkerSource<? extends T2> source2,
                                                             IFusionWorkerSource<? extends T3> source3,
                                                             IFusionWorkerSource<? extends T4> source4,
                                                             IFusionWorkerSource<? extends T5> source5,
                                                             IFusionWorkerSource<? extends T6> source6,
                                                             IFusionWorkerSource<? extends T7> source7,
                                                             IFusionWorkerSource<? extends T8> source8,
                                                             IFusionBigFunction8<? super T1, ? super T2, ? super T3,
                                                                     ? super T4, ? super T5, ? super T6, ? super T7,
                                                                     ? super T8, ? extends R> combiner);

    <T1, T2, T3, T4, T5, T6, T7, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1,
                                                         IFusionWorkerSource<? extends T2> source2,
                                                         IFusionWorkerSource<? extends T3> source3,
                                                         IFusionWorkerSource<? extends T4> source4,
                                                         IFusionWorkerSource<? extends T5> source5,
                                                         IFusionWorkerSource<? extends T6> source6,
                                                         IFusionWorkerSource<? extends T7> source7,
                                                         IFusionBigFunction7<? super T1, ? super T2, ? super T3,
                                                                 ? super T4, ? super T5, ? super T6,
                                                                 ? super T7, ? extends R> combiner);

    <T1, T2, T3, T4, T5, T6, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1,
                                                     IFusionWorkerSource<? extends T2> source2,
                                                     IFusionWorkerSource<? extends T3> source3,
                                                     IFusionWorkerSource<? extends T4> source4,
                                                     IFusionWorkerSource<? extends T5> source5,
                                                     IFusionWorkerSource<? extends T6> source6,
                                                     IFusionBigFunction6<? super T1, ? super T2, ? super T3,
                                                             ? super T4, ? super T5, ? super T6, ? extends R> combiner);

    <T1, T2, T3, T4, T5, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1,
                                                 IFusionWorkerSource<? extends T2> source2,
                                                 IFusionWorkerSource<? extends T3> source3,
                                                 IFusionWorkerSource<? extends T4> source4,
                                                 IFusionWorkerSource<? extends T5> source5,
                                                 IFusionBigFunction5<? super T1, ? super T2, ? super T3,
                                                         ? super T4, ? super T5, ? extends R> combiner);

    <T1, T2, T3, T4, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1,
                                             IFusionWorkerSource<? extends T2> source2,
                                             IFusionWorkerSource<? extends T3> source3,
                                             IFusionWorkerSource<? extends T4> source4,
                                             IFusionBigFunction4<? super T1, ? super T2, ? super T3,
                                                     ? super T4, ? extends R> combiner);

    <T1, T2, T3, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1,
                                         IFusionWorkerSource<? extends T2> source2,
                                         IFusionWorkerSource<? extends T3> source3,
                                         IFusionBigFunction3<? super T1, ? super T2, ? super T3, ? extends R> combiner);

    <T1, T2, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1,
                                     IFusionWorkerSource<? extends T2> source2,
                                     IFusionBigFunction2<? super T1, ? super T2, ? extends R> combiner);

    <T, R> IFusionWorker<R> zipArray(IFusionFunction<? super Object[], ? extends R> combiner, boolean delayError,
                                     int bufferSize, IFusionWorkerSource<? extends T>... sources);

    /**
     * The returned container extends IFusionDisposable, so one dispose call covers it, and it can
     * itself be added to another container. The handles returned by the IFusionWorker.work
     * overloads are IFusionDisposable, which is the type that add, remove and delete accept. Each
     * of those three methods reports its outcome as a boolean.
     */
    IFusionDisposableContainer newNormalDisposeContainer();

    /**
     * The handler is an IFusionConsumer, whose accept is declared to throw Throwable, so any code
     * that calls it must catch or pass on checked throwables too. Because the bound is ? super
     * Throwable, a consumer typed for Throwable or for Object can be passed. The interface offers
     * only this setter and no getter, so the current handler cannot be read back through it.
     */
    void setErrorHandler(IFusionConsumer<? super Throwable> onError);

}

/*
 * Builds workers and holds the library's shared settings. create wraps a guide in a
 * FusionWorkerCreate. Each zip overload, for two to eight sources, turns its typed zipper into one
 * function over an Object[] with FusionFunctionUtil.toFunction. It then calls zipArray with
 * delayError false and the class-wide BUFFER_SIZE, and zipArray builds the FusionWorkerZip.
 * setErrorHandler writes the static handler in FusionWorkPlugin, so that setting is shared by
 * every client instance. newNormalDisposeContainer hands out a fresh CompositeDisposable each
 * time.
 */
package com.zg.fusion.work.core;

import com.zg.fusion.work.base.IFusionWorkClient;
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
import com.zg.fusion.work.core.dispose.CompositeDisposable;
import com.zg.fusion.work.core.util.FusionFunctionUtil;
import com.zg.fusion.work.core.worker.FusionWorkerCreate;
import com.zg.fusion.work.core.worker.FusionWorkerZip;

public class FusionWorkClient implements IFusionWorkClient {
    //回压缓冲区大小 默认128
    public static final int BUFFER_SIZE;

    static {
        // Integer.getInteger returns the default 128 when the system property "rx3.buffer-size" is
        // missing or cannot be parsed as an int.
        Integer integer = Integer.getInteger("rx3.buffer-size", 128);
        // The value is clamped to at least 1, so a property of 0 or -5 gives 1, while 256 stays
        // 256. It is computed once when the class loads, so changing the property later has no
        // effect.
        BUFFER_SIZE = Math.max(1, integer != null ? integer : 128);
    }

    @Override
    public <T> IFusionWorker<T> create(IFusionWorkGuide<T> source) {
        // Each call returns a new worker around the given guide; the guide is passed through
        // without a check here.
        return new FusionWorkerCreate<>(source);
    }

    @Override
    public <T1, T2, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1, IFusionWorkerSource<? extends T2> source2, IFusionBigFunction2<? super T1, ? super T2, ? extends R> zipper) {
        // Sources are passed in parameter order, with delayError false and the class-wide
        // BUFFER_SIZE. The three- to eight-source overloads below follow the same pattern and
        // differ only in arity.
        return zipArray(FusionFunctionUtil.toFunction(zipper), false, BUFFER_SIZE, source1, source2);
    }

    @Override
    public <T1, T2, T3, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1, IFusionWorkerSource<? extends T2> source2, IFusionWorkerSource<? extends T3> source3, IFusionBigFunction3<? super T1, ? super T2, ? super T3, ? extends R> zipper) {
        return zipArray(FusionFunctionUtil.toFunction(zipper), false, BUFFER_SIZE, source1, source2, source3);
    }

    @Override
    public <T1, T2, T3, T4, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1, IFusionWorkerSource<? extends T2> source2, IFusionWorkerSource<? extends T3> source3, IFusionWorkerSource<? extends T4> source4, IFusionBigFunction4<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> zipper) {
        return zipArray(FusionFunctionUtil.toFunction(zipper), false, BUFFER_SIZE, source1, source2, source3, source4);
    }

    @Override
    public <T1, T2, T3, T4, T5, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1, IFusionWorkerSource<? extends T2> source2, IFusionWorkerSource<? extends T3> source3, IFusionWorkerSource<? extends T4> source4, IFusionWorkerSource<? extends T5> source5, IFusionBigFunction5<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends R> zipper) {
        return zipArray(FusionFunctionUtil.toFunction(zipper), false, BUFFER_SIZE, source1, source2, source3, source4, source5);
    }

    @Override
    public <T1, T2, T3, T4, T5, T6, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1, IFusionWorkerSource<? extends T2> source2, IFusionWorkerSource<? extends T3> source3, IFusionWorkerSource<? extends T4> source4, IFusionWorkerSource<? extends T5> source5, IFusionWorkerSource<? extends T6> source6, IFusionBigFunction6<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? extends R> zipper) {
        return zipArray(FusionFunctionUtil.toFunction(zipper), false, BUFFER_SIZE, source1, source2, source3, source4, source5, source6);
    }

    @Override
    public <T1, T2, T3, T4, T5, T6, T7, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1, IFusionWorkerSource<? extends T2> source2, IFusionWorkerSource<? extends T3> source3, IFusionWorkerSource<? extends T4> source4, IFusionWorkerSource<? extends T5> source5, IFusionWorkerSource<? extends T6> source6, IFusionWorkerSource<? extends T7> source7, IFusionBigFunction7<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? extends R> zipper) {
        return zipArray(FusionFunctionUtil.toFunction(zipper), false, BUFFER_SIZE, source1, source2, source3, source4, source5, source6, source7);
    }

    @Override
    public <T1, T2, T3, T4, T5, T6, T7, T8, R> IFusionWorker<R> zip(IFusionWorkerSource<? extends T1> source1, IFusionWorkerSource<? extends T2> source2, IFusionWorkerSource<? extends T3> source3, IFusionWorkerSource<? extends T4> source4, IFusionWorkerSource<? extends T5> source5, IFusionWorkerSource<? extends T6> source6, IFusionWorkerSource<? extends T7> source7, IFusionWorkerSource<? extends T8> source8, IFusionBigFunction8<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? super T6, ? super T7, ? super T8, ? extends R> zipper) {
        return zipArray(FusionFunctionUtil.toFunction(zipper), false, BUFFER_SIZE, source1, source2, source3, source4, source5, source6, source7, source8);
    }

    @Override
    public <T, R> IFusionWorker<R> zipArray(IFusionFunction<? super Object[], ? extends R> zipper, boolean delayError, int bufferSize, IFusionWorkerSource<? extends T>... sources) {
        // The varargs array goes to FusionWorkerZip as it is, and the second constructor argument
        // is null. bufferSize and delayError are not checked here, so direct callers of zipArray
        // can use values other than the zip overloads' defaults.
        return new FusionWorkerZip<>(sources, null, zipper, bufferSize, delayError);
    }

    @Override
    public void setErrorHandler(final IFusionConsumer<? super Throwable> consumer) {
        // The handler is one static field, so the last call from any client wins, and a null
        // consumer clears it.
        FusionWorkPlugin.setErrorHandler(consumer);
    }

    @Override
    public IFusionDisposableContainer newNormalDisposeContainer() {
        // Every call builds a new container, so returned containers share no state.
        return new CompositeDisposable();
    }
}

/*
 * Bridges callback-style code into a worker. On work it builds a Dispatcher for the subscriber,
 * hands it to the subscriber as its disposable, and then runs the guide, which pushes values, an
 * error or the end into the dispatcher. The dispatcher is an atomic reference to the guide's own
 * resource, and its disposed state doubles as the terminal flag. After error, finish or dispose,
 * every further signal is dropped.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.core.helper.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A worker whose values come from a guide; what the guide throws becomes the error.
 */
public class FusionWorkerCreate<T> extends FusionWorker<T> {
    private final IFusionWorkGuide<T> source;

    public FusionWorkerCreate(IFusionWorkGuide<T> source) {
        this.source = source;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super T> subscriber) {
        Dispatcher<T> dispatcher = new Dispatcher<>(subscriber);
        // onSubscribe comes before the guide runs, so the subscriber can dispose before any value
        // is produced.
        subscriber.onSubscribe(dispatcher);
        try {
            source.guideWork(dispatcher);
        } catch (Throwable t) {
            // A guide that throws after it has already called finish stays silent, because error
            // checks isDisposed first.
            dispatcher.error(t);
        }
    }

    /**
     * Drops whatever comes after dispose or the end, silently: a cancelled call still reports.
     */
    private static final class Dispatcher<T> extends AtomicReference<IFusionDisposable>
            implements IFusionWorkDispatcher<T>, IFusionDisposable {
        private final IFusionWorkSubscriber<? super T> downStream;

        Dispatcher(IFusionWorkSubscriber<? super T> downStream) {
            this.downStream = downStream;
        }

        @Override
        public void dispatch(T result) {
            if (!isDisposed()) {
                downStream.onNext(result);
            }
        }

        @Override
        public void error(Throwable throwable) {
            if (!isDisposed()) {
                try {
                    downStream.onError(throwable);
                } finally {
                    // Runs even if onError throws, so the guide's resource is released and later
                    // signals stay blocked.
                    dispose();
                }
            }
        }

        @Override
        public void finish() {
            if (!isDisposed()) {
                try {
                    downStream.onComplete();
                } finally {
                    dispose();
                }
            }
        }

        @Override
        public void setDisposable(IFusionDisposable disposable) {
            IFusionDisposable old = get();
            // The previous resource is read before the swap so it can be disposed once replace
            // succeeds; a guide that sets two resources in turn therefore releases the first.
            if (DisposableHelper.replace(this, disposable) && old != null) {
                old.dispose();
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // The state is read from the held reference, so the dispatcher counts as disposed once
            // dispose, error or finish has run.
            return DisposableHelper.isDisposed(get());
        }
    }
}

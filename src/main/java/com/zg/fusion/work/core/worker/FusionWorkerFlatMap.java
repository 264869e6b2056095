/*
 * Each value from the outer source is turned by mapper into an inner worker, which is subscribed
 * at once, and the inner values are merged into one downstream. Outer and every Inner share one
 * CompositeDisposable, so disposing the chain, or any error, cancels all of them. They also share
 * the active counter and the done flag, which together decide the single terminal event.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.core.FusionWorkPlugin;
import com.zg.fusion.work.core.dispose.CompositeDisposable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscribes the inner worker of each value on the thread that delivered it; a null inner worker
 * is empty. Completes when the outer and every inner have completed.
 */
class FusionWorkerFlatMap<T, R> extends FusionWorker<R> {
    private final IFusionWorkerSource<T> source;
    private final IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper;

    FusionWorkerFlatMap(IFusionWorkerSource<T> source, IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super R> subscriber) {
        source.work(new Outer<>(subscriber, mapper));
    }

    private static final class Outer<T, R> implements IFusionWorkSubscriber<T>, IFusionDisposable {
        private final IFusionWorkSubscriber<? super R> downStream;
        private final IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper;
        private final CompositeDisposable disposables = new CompositeDisposable();
        /**
         * Starts at 1 for the outer source itself. Each subscribed inner adds one and each
         * completion subtracts one, so the count reaches 0 only when all have completed. Example:
         * the outer emits two values and the count goes 1, 2, 3; two inner completions bring it to
         * 1 and the outer completion brings it to 0.
         */
        private final AtomicInteger active = new AtomicInteger(1);
        /**
         * Set once by the first terminal event, error or completion. After that, values are
         * dropped and further errors go to the plugin.
         */
        private final AtomicBoolean done = new AtomicBoolean();

        Outer(IFusionWorkSubscriber<? super R> downStream, IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper) {
            this.downStream = downStream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(IFusionDisposable disposable) {
            // The outer upstream's disposable joins the composite so that dispose reaches it too;
            // downstream gets this Outer as its handle.
            disposables.add(disposable);
            downStream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            if (done.get()) {
                return;
            }
            IFusionWorkerSource<? extends R> inner;
            try {
                inner = mapper.apply(value);
            } catch (Throwable t) {
                // A mapper failure ends the whole flow as an error, disposing the outer source and
                // every inner.
                onError(t);
                return;
            }
            if (inner != null) {
                // Counted before subscribing, because the inner may complete synchronously inside
                // work and would otherwise bring the count to 0 too early.
                active.incrementAndGet();
                inner.work(new Inner());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (done.compareAndSet(false, true)) {
                disposables.dispose();
                downStream.onError(throwable);
            } else {
                // A second error has nowhere downstream to go, so it is routed to the global
                // plugin handler.
                FusionWorkPlugin.onError(throwable);
            }
        }

        @Override
        public void onComplete() {
            // The decrement happens even after done is set, but completion is sent only once, when
            // the count hits zero and no error came first.
            if (active.decrementAndGet() == 0 && done.compareAndSet(false, true)) {
                downStream.onComplete();
            }
        }

        @Override
        public void dispose() {
            disposables.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposables.isDisposed();
        }

        private final class Inner implements IFusionWorkSubscriber<R> {
            @Override
            public void onSubscribe(IFusionDisposable disposable) {
                // Inner disposables also go into the shared composite, so one dispose cancels
                // every inner.
                disposables.add(disposable);
            }

            @Override
            public void onNext(R value) {
                if (!done.get()) {
                    // Inner values may arrive on different threads; locking on the Outer instance
                    // keeps downstream onNext calls from overlapping.
                    synchronized (Outer.this) {
                        downStream.onNext(value);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Outer.this.onError(throwable);
            }

            @Override
            public void onComplete() {
                Outer.this.onComplete();
            }
        }
    }
}

/*
 * Runs an inner worker for each value of an outer source and merges their values into one
 * downstream subscriber. Outer wraps the downstream, is given to it as the disposable, and owns a
 * set holding the outer subscription and every running inner one. The counter active holds the
 * outer plus every accepted inner and starts at one; the flow ends when it reaches zero. The
 * fields running and waiting, both guarded by the Outer monitor, cap how many inner workers run,
 * and each finished inner pulls the next queued one. The flag done marks that a terminal signal
 * was sent; after that, values are dropped and further errors go to FusionWorkPlugin.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.core.FusionWorkPlugin;
import com.zg.fusion.work.core.dispose.CompositeDisposable;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscribes the inner worker of each value on the thread that delivered it; a null inner worker
 * is empty. Completes when the outer and every inner have completed. At most maxConcurrency inner
 * workers run at once, the rest wait in order; with delayError the first error is held until then.
 */
class FusionWorkerFlatMap<T, R> extends FusionWorker<R> {
    private final IFusionWorkerSource<T> source;
    private final IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper;
    private final boolean delayError;
    private final int maxConcurrency;

    FusionWorkerFlatMap(IFusionWorkerSource<T> source, IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper,
                        boolean delayError, int maxConcurrency) {
        this.source = source;
        this.mapper = mapper;
        this.delayError = delayError;
        this.maxConcurrency = maxConcurrency;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super R> subscriber) {
        // A new Outer is made for each subscription, so counters and queue are never shared
        // between subscribers.
        source.work(new Outer<>(subscriber, mapper, delayError, maxConcurrency));
    }

    private static final class Outer<T, R> implements IFusionWorkSubscriber<T>, IFusionDisposable {
        private final IFusionWorkSubscriber<? super R> downStream;
        private final IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper;
        private final CompositeDisposable disposables = new CompositeDisposable();
        /**
         * Starts at one for the outer source itself, so inner completions alone cannot end the
         * flow before the outer finishes.
         */
        private final AtomicInteger active = new AtomicInteger(1);
        private final AtomicBoolean done = new AtomicBoolean();
        private final boolean delayError;
        private final int maxConcurrency;
        /**
         * ArrayDeque is not thread-safe, so it is touched only inside synchronized(this).
         */
        private final Queue<IFusionWorkerSource<? extends R>> waiting = new ArrayDeque<>();
        private int running;
        /**
         * First error kept under delayError; it is sent only when active reaches zero.
         */
        private Throwable error;

        Outer(IFusionWorkSubscriber<? super R> downStream, IFusionFunction<? super T, ? extends IFusionWorkerSource<? extends R>> mapper,
              boolean delayError, int maxConcurrency) {
            this.downStream = downStream;
            this.mapper = mapper;
            this.delayError = delayError;
            this.maxConcurrency = maxConcurrency;
        }

        @Override
        public void onSubscribe(IFusionDisposable disposable) {
            disposables.add(disposable);
            // Downstream receives this Outer, so its dispose reaches the outer subscription and
            // every inner still in the set.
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
                // A failing mapper ends the flow at once, with or without delayError.
                fail(t);
                return;
            }
            if (inner != null) {
                // Counted before queueing or subscribing, so an outer that finishes while this
                // inner still waits leaves active at one and the flow stays open.
                active.incrementAndGet();
                synchronized (this) {
                    // With maxConcurrency 1, the first value runs and the second is queued until
                    // the first inner ends.
                    if (running >= maxConcurrency) {
                        waiting.add(inner);
                        return;
                    }
                    running++;
                }
                // Subscribed outside the lock; a synchronous inner may deliver and complete before
                // this call returns.
                inner.work(new Inner());
            }
        }

        /**
         * Called each time an inner ends: it hands that slot straight to the next queued inner,
         * keeping running unchanged, or frees the slot when the queue is empty.
         */
        private void startWaiting() {
            IFusionWorkerSource<? extends R> inner;
            synchronized (this) {
                inner = waiting.poll();
                if (inner == null) {
                    running--;
                    return;
                }
            }
            // Once the flow has ended, the queued inner is dropped without being subscribed.
            if (!done.get()) {
                inner.work(new Inner());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Under delayError, the error is stored and then counted as the end of the source that
            // raised it. In the test, inner 0 fails, active drops from 3 to 2, and the error waits
            // until the outer finishes.
            if (delayError && !done.get()) {
                synchronized (this) {
                    if (error == null) {
                        error = throwable;
                    } else {
                        FusionWorkPlugin.onError(throwable);
                    }
                }
                onComplete();
            } else {
                fail(throwable);
            }
        }

        private void fail(Throwable throwable) {
            // The compareAndSet lets only one terminal signal pass; the set is disposed before
            // downstream hears the error.
            if (done.compareAndSet(false, true)) {
                disposables.dispose();
                downStream.onError(throwable);
            } else {
                FusionWorkPlugin.onError(throwable);
            }
        }

        @Override
        public void onComplete() {
            // Zero means the outer and every accepted inner have ended; the compareAndSet stops a
            // second terminal signal after fail.
            if (active.decrementAndGet() == 0 && done.compareAndSet(false, true)) {
                if (error != null) {
                    downStream.onError(error);
                } else {
                    downStream.onComplete();
                }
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
            private IFusionDisposable disposable;

            @Override
            public void onSubscribe(IFusionDisposable disposable) {
                // Kept so that end can take exactly this subscription out of the set.
                this.disposable = disposable;
                disposables.add(disposable);
            }

            /**
             * A finished inner worker leaves the set, so a long outer worker does not keep them all.
             */
            private void end() {
                disposables.delete(disposable);
                // Runs after the completion accounting, so the freed slot goes to the next waiting
                // inner.
                startWaiting();
            }

            @Override
            public void onNext(R value) {
                if (!done.get()) {
                    // Inner workers may deliver from different threads, so locking on Outer passes
                    // values downstream one at a time.
                    synchronized (Outer.this) {
                        downStream.onNext(value);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Routed through the outer's onError, so delayError and the active count apply to
                // inner errors too.
                Outer.this.onError(throwable);
                end();
            }

            @Override
            public void onComplete() {
                Outer.this.onComplete();
                end();
            }
        }
    }
}

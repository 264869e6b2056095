/*
 * Pairs each upstream value with a fresh timer on the computation scheduler, tagged with an index
 * so that a timer fired for an old index does nothing. The TimeoutSubscriber holds upstream's
 * disposable in itself and the current timer in the timer field. index counts delivered values and
 * becomes Long.MAX_VALUE once the flow has ended, so a timer, a value and an end race through
 * compareAndSet and exactly one wins. On timeout, upstream is disposed and next, if present, is
 * subscribed through Fallback.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.core.helper.DisposableHelper;
import com.zg.fusion.work.core.scheduler.FusionSchedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * When no value or end comes within the time after the start or the last value, disposes
 * upstream and goes on with next, or ends with a TimeoutException when there is none.
 */
class FusionWorkerTimeout<T> extends FusionWorker<T> {
    private final IFusionWorkerSource<T> source;
    private final long timeout;
    private final TimeUnit unit;
    private final IFusionWorkerSource<? extends T> next;

    FusionWorkerTimeout(IFusionWorkerSource<T> source, long timeout, TimeUnit unit, IFusionWorkerSource<? extends T> next) {
        this.source = source;
        this.timeout = timeout;
        this.unit = unit;
        this.next = next;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super T> subscriber) {
        TimeoutSubscriber parent = new TimeoutSubscriber(subscriber);
        subscriber.onSubscribe(parent);
        // The first timer starts before upstream is subscribed, so a source that never signals
        // still times out; index 0 stands for the start.
        parent.startTimer(0);
        source.work(parent);
    }

    private final class TimeoutSubscriber extends AtomicReference<IFusionDisposable>
            implements IFusionWorkSubscriber<T>, IFusionDisposable {
        private final IFusionWorkSubscriber<? super T> downStream;
        /**
         * Example: after two values index is 2 and the live timer was started with 2; a late timer
         * still holding 1 fails its compareAndSet.
         */
        private final AtomicLong index = new AtomicLong();
        private final AtomicReference<IFusionDisposable> timer = new AtomicReference<>();

        TimeoutSubscriber(IFusionWorkSubscriber<? super T> downStream) {
            this.downStream = downStream;
        }

        void startTimer(long idx) {
            // The previous timer is cancelled first, so at most one timer is pending.
            IFusionDisposable old = timer.get();
            if (old != null) {
                old.dispose();
            }
            DisposableHelper.replace(timer, FusionSchedulers.get(IFusionSchedulers.computation)
                    .scheduleDirect(() -> onTimeout(idx), timeout, unit));
        }

        private void onTimeout(long idx) {
            // Winning here claims the end: later values and terminal events see Long.MAX_VALUE and
            // are dropped.
            if (index.compareAndSet(idx, Long.MAX_VALUE)) {
                // Disposes upstream, which this subscriber holds, and leaves the timer slot for
                // next's disposable.
                DisposableHelper.dispose(this);
                if (next == null) {
                    downStream.onError(new TimeoutException());
                } else {
                    next.work(new Fallback());
                }
            }
        }

        @Override
        public void onSubscribe(IFusionDisposable disposable) {
            DisposableHelper.setOnce(this, disposable);
        }

        @Override
        public void onNext(T value) {
            long idx = index.get();
            // The compareAndSet loses if the timer has already claimed this index, so a value
            // racing the timeout is not delivered after the switch.
            if (idx != Long.MAX_VALUE && index.compareAndSet(idx, idx + 1)) {
                downStream.onNext(value);
                // The new timer carries the new index, so the countdown restarts from this value.
                startTimer(idx + 1);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // getAndSet claims the end; if the timeout already won, this error is dropped.
            if (index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                DisposableHelper.dispose(timer);
                downStream.onError(throwable);
            }
        }

        @Override
        public void onComplete() {
            if (index.getAndSet(Long.MAX_VALUE) != Long.MAX_VALUE) {
                DisposableHelper.dispose(timer);
                downStream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // Clears the timer slot first, which holds either the pending timer or, after a
            // switch, next's disposable, and then upstream.
            DisposableHelper.dispose(timer);
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        /**
         * Hands next's events on; disposing the chain reaches next through the timer field.
         */
        private final class Fallback implements IFusionWorkSubscriber<T> {
            @Override
            public void onSubscribe(IFusionDisposable disposable) {
                // Only reached after onTimeout has claimed the end, so the slot no longer holds a
                // live timer.
                DisposableHelper.replace(timer, disposable);
            }

            @Override
            public void onNext(T value) {
                downStream.onNext(value);
            }

            @Override
            public void onError(Throwable throwable) {
                downStream.onError(throwable);
            }

            @Override
            public void onComplete() {
                downStream.onComplete();
            }
        }
    }
}

/*
 * Defers subscribing to upstream until a task runs on the scheduler. The upstream chain, and any
 * guide at its root, therefore runs on that scheduler's thread, while signals pass straight
 * through on whichever thread delivers them. The WorkOnSubscriber holds two disposables: the
 * scheduled task in task, and upstream's own disposable in itself.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.core.helper.DisposableHelper;
import com.zg.fusion.work.core.scheduler.FusionBaseScheduler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes upstream, and so runs its guide, on the scheduler.
 */
class FusionWorkerWorkOn<T> extends FusionWorker<T> {
    private final IFusionWorkerSource<T> source;
    private final FusionBaseScheduler scheduler;

    FusionWorkerWorkOn(IFusionWorkerSource<T> source, FusionBaseScheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super T> subscriber) {
        WorkOnSubscriber<T> parent = new WorkOnSubscriber<>(subscriber);
        // Downstream gets its handle before the task is scheduled, so it can dispose even before
        // upstream is subscribed.
        subscriber.onSubscribe(parent);
        // The scheduled task's disposable is kept so that dispose can cancel it as well as
        // upstream.
        DisposableHelper.setOnce(parent.task, scheduler.scheduleDirect(() -> source.work(parent)));
    }

    private static final class WorkOnSubscriber<T> extends AtomicReference<IFusionDisposable>
            implements IFusionWorkSubscriber<T>, IFusionDisposable {
        private final IFusionWorkSubscriber<? super T> downStream;
        /**
         * Holds the scheduled task, separately from upstream's disposable, which is kept in this
         * reference itself.
         */
        private final AtomicReference<IFusionDisposable> task = new AtomicReference<>();

        WorkOnSubscriber(IFusionWorkSubscriber<? super T> downStream) {
            this.downStream = downStream;
        }

        @Override
        public void onSubscribe(IFusionDisposable disposable) {
            // setOnce keeps the first upstream disposable, which arrives on the scheduler thread.
            DisposableHelper.setOnce(this, disposable);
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

        @Override
        public void dispose() {
            DisposableHelper.dispose(task);
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}

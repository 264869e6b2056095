/*
 * Upstream signals are queued on the calling thread and drained by a single Runnable on an
 * executer created from the scheduler, so downstream always receives them on that executer. A
 * work-in-progress counter ensures only one drain runs at a time. The done flag and the error
 * field carry the end across threads. The executer is disposed when the end is delivered or on
 * dispose.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionExecuter;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.core.scheduler.FusionBaseScheduler;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Delivers values and the end on the scheduler, one at a time and in order.
 */
class FusionWorkerReportOn<T> extends FusionWorker<T> {
    private final IFusionWorkerSource<T> source;
    private final FusionBaseScheduler scheduler;

    FusionWorkerReportOn(IFusionWorkerSource<T> source, FusionBaseScheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super T> subscriber) {
        // Each subscription gets its own executer, which is disposed when that subscription ends.
        source.work(new ReportOnSubscriber<>(subscriber, scheduler.createExecuter()));
    }

    private static final class ReportOnSubscriber<T> implements IFusionWorkSubscriber<T>, IFusionDisposable, Runnable {
        // The queue holds no null, so a null value stands in it as this.
        private static final Object NULL = new Object();
        private final IFusionWorkSubscriber<? super T> downStream;
        private final IFusionExecuter executer;
        private final ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();
        /**
         * Counts signals the drain has not yet accounted for. The thread that raises it from 0
         * schedules the drain; other threads only enqueue.
         */
        private final AtomicInteger wip = new AtomicInteger();
        private IFusionDisposable upstream;
        private volatile boolean done;
        private volatile boolean disposed;
        /**
         * Not volatile: it is written before the volatile write of done and read only after done
         * has been seen true, which makes it visible to the drain thread.
         */
        private Throwable error;

        ReportOnSubscriber(IFusionWorkSubscriber<? super T> downStream, IFusionExecuter executer) {
            this.downStream = downStream;
            this.executer = executer;
        }

        @Override
        public void onSubscribe(IFusionDisposable disposable) {
            upstream = disposable;
            downStream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            if (!done) {
                // Queued before scheduling, so the drain that runs is sure to find it.
                queue.offer(value == null ? NULL : value);
                schedule();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!done) {
                error = throwable;
                // error is set first, so a drain that sees done also sees the error.
                done = true;
                schedule();
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                schedule();
            }
        }

        private void schedule() {
            // Example: three onNext calls before the drain starts push wip from 0 to 3, but only
            // the first call schedules run.
            if (wip.getAndIncrement() == 0) {
                executer.schedule(this);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // How many signals this pass accounts for; it starts at the one that scheduled the
            // run.
            int missed = 1;
            for (;;) {
                for (;;) {
                    if (disposed) {
                        queue.clear();
                        return;
                    }
                    // done is read before polling, so an empty queue with end true means no value
                    // can still be on its way.
                    boolean end = done;
                    Object value = queue.poll();
                    if (value == null) {
                        if (end) {
                            // Marked disposed before the end is delivered, so a dispose called
                            // from downstream's callback does nothing further.
                            disposed = true;
                            executer.dispose();
                            if (error != null) {
                                downStream.onError(error);
                            } else {
                                downStream.onComplete();
                            }
                            return;
                        }
                        break;
                    }
                    downStream.onNext(value == NULL ? null : (T) value);
                }
                // Subtracts what this pass handled. If signals arrived in the meantime, wip stays
                // above 0 and the outer loop drains again instead of scheduling a second run.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        @Override
        public void dispose() {
            // Setting disposed also makes a running drain clear the queue and stop at its next
            // check.
            if (!disposed) {
                disposed = true;
                upstream.dispose();
                executer.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}

/*
 * Subscribes every source in order and queues each source's values in its own ArrayDeque. Whenever
 * a value or a completion arrives, drain takes one value from every queue into a row, passes the
 * row to zipper and emits the result. All callbacks lock the shared queues list, so the queues,
 * finished and the ended flag are touched by one thread at a time. ended marks the single terminal
 * event: the first error, or the first source found both finished and empty, ends the flow and
 * disposes all sources.
 */
package com.zg.fusion.work.core.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.source.IFusionWorkerSource;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.base.worker.IFusionFunction;
import com.zg.fusion.work.core.dispose.CompositeDisposable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Combines the n-th values of all sources; ends when a finished source has no value left.
 */
public class FusionWorkerZip<T, R> extends FusionWorker<R> {
    private final List<IFusionWorkerSource<? extends T>> sources = new ArrayList<>();
    private final IFusionFunction<? super Object[], ? extends R> zipper;

    public FusionWorkerZip(IFusionWorkerSource<? extends T>[] sources,
                           Iterable<? extends IFusionWorkerSource<? extends T>> sourcesIterable,
                           IFusionFunction<? super Object[], ? extends R> zipper,
                           int bufferSize, boolean delayError) {
        // Only the array is read; a null array leaves the list empty, and work then completes at
        // once.
        if (sources != null) {
            for (IFusionWorkerSource<? extends T> source : sources) {
                this.sources.add(source);
            }
        }
        this.zipper = zipper;
    }

    @Override
    public void work(IFusionWorkSubscriber<? super R> subscriber) {
        int n = sources.size();
        CompositeDisposable disposables = new CompositeDisposable();
        List<ArrayDeque<Object[]>> queues = new ArrayList<>();
        boolean[] finished = new boolean[n];
        // A one-element array, so the anonymous subscribers can change the shared flag.
        boolean[] ended = new boolean[1];
        // Downstream gets the composite first, so its dispose reaches each source as that source
        // is added.
        subscriber.onSubscribe(disposables);
        if (n == 0) {
            subscriber.onComplete();
            return;
        }
        for (int i = 0; i < n; i++) {
            queues.add(new ArrayDeque<>());
        }
        for (int i = 0; i < n; i++) {
            final int which = i;
            sources.get(i).work(new IFusionWorkSubscriber<T>() {
                @Override
                public void onSubscribe(IFusionDisposable disposable) {
                    disposables.add(disposable);
                }

                @Override
                public void onNext(T value) {
                    // The lock also orders rows: a source emitting on another thread waits until
                    // the current drain ends.
                    synchronized (queues) {
                        // Boxed, so that a null value can wait in the queue too.
                        queues.get(which).offer(new Object[]{value});
                        drain();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    synchronized (queues) {
                        // Only the first error reaches downstream; later ones are dropped.
                        if (!ended[0]) {
                            ended[0] = true;
                            disposables.dispose();
                            subscriber.onError(throwable);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    synchronized (queues) {
                        // A finished source ends the zip only once its queue is empty; values
                        // already queued still pair up.
                        finished[which] = true;
                        drain();
                    }
                }

                private void drain() {
                    while (!ended[0]) {
                        for (int k = 0; k < n; k++) {
                            // Example with two sources: A has queued 1 and 2, and B has queued x
                            // and then finished. The first pass emits zipper([1, x]); the second
                            // finds B empty and finished and completes, so 2 is never used.
                            if (queues.get(k).isEmpty()) {
                                if (finished[k]) {
                                    ended[0] = true;
                                    disposables.dispose();
                                    subscriber.onComplete();
                                }
                                // A source that is empty but not finished means waiting for more
                                // values.
                                return;
                            }
                        }
                        Object[] row = new Object[n];
                        for (int k = 0; k < n; k++) {
                            // Each poll takes the oldest box and unwraps it, giving back null
                            // where a null value was sent.
                            row[k] = queues.get(k).poll()[0];
                        }
                        R result;
                        try {
                            result = zipper.apply(row);
                        } catch (Throwable t) {
                            // A zipper failure ends the flow like a source error; taking the lock
                            // again is allowed because Java monitors are reentrant.
                            onError(t);
                            return;
                        }
                        subscriber.onNext(result);
                    }
                }
            });
        }
    }
}

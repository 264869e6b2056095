/*
 * Runs tasks on a given thread pool. Each executer hands out PoolTask objects. A delayed task
 * first waits on one shared timer thread, which then passes it to the pool, so pool threads never
 * sleep through a delay. A task checks its own flag and its executer's just before running, so
 * disposing either drops it if it has not started, and its errors go to FusionWorkPlugin.onError.
 */
package com.zg.fusion.work.core.scheduler.pool;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionExecuter;
import com.zg.fusion.work.core.FusionWorkPlugin;
import com.zg.fusion.work.core.helper.EmptyDisposable;
import com.zg.fusion.work.core.scheduler.FusionBaseExecuter;
import com.zg.fusion.work.core.scheduler.FusionBaseScheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A scheduler on a thread pool of daemon threads; delayed tasks wait on one shared timer thread.
 */
public class FusionPoolScheduler extends FusionBaseScheduler {
    /**
     * A single daemon timer is shared by all instances and never keeps the process alive.
     */
    private static final ScheduledExecutorService TIMER =
            Executors.newSingleThreadScheduledExecutor(daemonThreads("fusion-timer"));
    private final ExecutorService pool;

    public FusionPoolScheduler(ExecutorService pool) {
        this.pool = pool;
    }

    public static ThreadFactory daemonThreads(String name) {
        // Each factory has its own counter, giving names such as fusion-io-1 and fusion-io-2.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    @Override
    public IFusionExecuter createExecuter() {
        return new PoolExecuter();
    }

    private final class PoolExecuter extends FusionBaseExecuter {
        private volatile boolean disposed;

        @Override
        public IFusionDisposable schedule(Runnable run, long delay, TimeUnit unit) {
            // A disposed executer refuses new tasks with EmptyDisposable instead of null.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            PoolTask task = new PoolTask(this, run);
            // For a delay above 0 the stored future is the timer's. Cancelling it before it fires
            // keeps the task off the pool; after that, only the run-time check stops the task.
            task.future = delay <= 0 ? pool.submit(task)
                    : TIMER.schedule(() -> pool.execute(task), delay, unit);
            // future is set after submitting, so a fast task may start while it is still null, and
            // a dispose then only sets the flag.
            return task;
        }

        @Override
        public void dispose() {
            // Only sets a flag; queued tasks see it through their isDisposed and skip.
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class PoolTask implements Runnable, IFusionDisposable {
        private final PoolExecuter executer;
        private final Runnable delegate;
        private volatile boolean disposed;
        private volatile Future<?> future;

        PoolTask(PoolExecuter executer, Runnable delegate) {
            this.executer = executer;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            if (isDisposed()) {
                return;
            }
            try {
                delegate.run();
            } catch (Throwable t) {
                // Reported to the plugin rather than left inside the pool's Future.
                FusionWorkPlugin.onError(t);
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            Future<?> f = future;
            if (f != null) {
                // false means a task that is already running is not interrupted; only pending ones
                // are cancelled.
                f.cancel(false);
            }
        }

        @Override
        public boolean isDisposed() {
            // A task counts as disposed when its executer is, so disposing the executer drops all
            // of its pending tasks.
            return disposed || executer.isDisposed();
        }
    }
}

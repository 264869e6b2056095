/*
 * Gives executers an immediate schedule and a periodic schedule, both built on the delayed
 * schedule that subclasses supply.
 */
package com.zg.fusion.work.core.scheduler;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionExecuter;

import java.util.concurrent.TimeUnit;

public abstract class FusionBaseExecuter implements IFusionExecuter {

    @Override
    public IFusionDisposable schedule(Runnable runnable) {
        // A delay of zero nanoseconds asks for the task as soon as possible.
        return schedule(runnable, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * Runs the task, then schedules it again after the period, until the result or this executer
     * is disposed.
     */
    @Override
    public IFusionDisposable schedulePeriodically(Runnable runnable, long initDelay, long period, TimeUnit unit) {
        // The handle returned to the caller; the executer never sees it.
        IFusionDisposable periodic = new IFusionDisposable() {
            private volatile boolean disposed;

            @Override
            public boolean isDisposed() {
                // Also counts as disposed once the whole executer is disposed.
                return disposed || FusionBaseExecuter.this.isDisposed();
            }

            @Override
            public void dispose() {
                disposed = true;
            }
        };
        schedule(new Runnable() {
            @Override
            public void run() {
                // Checked before each run, so a dispose takes effect at the next tick, and a run
                // already in progress finishes.
                if (!periodic.isDisposed()) {
                    runnable.run();
                    // Rescheduled only after the run ends, so the period runs from one end to the
                    // next start and runs never overlap; if runnable throws, this line is skipped
                    // and the repetition stops.
                    schedule(this, period, unit);
                }
            }
        }, initDelay, unit);
        // Disposing the result only sets a flag; a pending run still fires but does nothing.
        return periodic;
    }
}

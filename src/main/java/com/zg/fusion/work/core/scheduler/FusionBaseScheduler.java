/*
 * Base for schedulers: start and shutdown do nothing, and scheduleDirect runs one task on a fresh
 * executer from createExecuter.
 */
package com.zg.fusion.work.core.scheduler;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionExecuter;
import com.zg.fusion.work.base.scheduler.IFusionScheduler;

import java.util.concurrent.TimeUnit;

public abstract class FusionBaseScheduler implements IFusionScheduler {

    @Override
    public void start() {
    }

    @Override
    public void shutdown() {
    }

    public IFusionDisposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * Runs one task on an executer of its own, which it disposes afterwards; disposing the result
     * before the task runs drops it.
     */
    public IFusionDisposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        final IFusionExecuter executer = createExecuter();
        executer.schedule(() -> {
            try {
                run.run();
            } finally {
                executer.dispose();
            }
        }, delay, unit);
        // The executer is returned as the handle, not the scheduled task.
        return executer;
    }
}

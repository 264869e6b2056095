/*
 * Runs a Runnable now, after a delay, or repeatedly, and each call returns its own
 * IFusionDisposable; the executer itself is also disposable.
 */
package com.zg.fusion.work.base.scheduler;

import com.zg.fusion.work.base.dispose.IFusionDisposable;

import java.util.concurrent.TimeUnit;

public interface IFusionExecuter extends IFusionDisposable {

    IFusionDisposable schedule(Runnable runnable);

    IFusionDisposable schedule(Runnable runnable, long delay, TimeUnit unit);

    IFusionDisposable schedulePeriodically(Runnable runnable, long initDelay, long period, TimeUnit unit);

}

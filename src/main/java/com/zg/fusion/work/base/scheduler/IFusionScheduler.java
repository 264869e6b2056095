/*
 * Scheduler with start and shutdown hooks, plus a factory for IFusionExecuter instances.
 */
package com.zg.fusion.work.base.scheduler;

public interface IFusionScheduler {

    void start();

    IFusionExecuter createExecuter();

    void shutdown();
}

/*
 * Keeps one process-wide work client, set by initClient, and builds workers through it. create
 * passes a guide to that client. just wraps a value in a guide that dispatches it once and
 * finishes.
 */
package com.zg.common.base.work;

import com.zg.fusion.work.base.IFusionWorkClient;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.fusion.work.base.worker.IFusionWorker;

/**
 * Process-wide holder of the work client, as FusionNet holds the net client.
 */
public class FusionWork {
    /**
     * Volatile so a client set on one thread is seen by getWorkClient on others without locking.
     */
    private volatile IFusionWorkClient workClient;
    /**
     * Holder idiom: the instance is built on the first getInstance() call, and class
     * initialisation guarantees this happens once.
     */
    private static final class Holder {
        private static final FusionWork instance = new FusionWork();
    }

    public static FusionWork getInstance() {
        return FusionWork.Holder.instance;
    }

    public synchronized void initClient(IFusionWorkClient workClient) {
        this.workClient = workClient;
    }

    public IFusionWorkClient getWorkClient() {
        return workClient;
    }

    public static <T> IFusionWorker<T> create(IFusionWorkGuide<T> guide) {
        // initClient must have run first; before that getWorkClient() is null and this throws
        // NullPointerException.
        return getInstance().getWorkClient().create(guide);
    }

    public static <T> IFusionWorker<T> just(T value) {
        // Dispatch comes before finish, so the value is delivered before the work completes.
        return create(dispatcher -> {
            dispatcher.dispatch(value);
            dispatcher.finish();
        });
    }

    private FusionWork() {}
}

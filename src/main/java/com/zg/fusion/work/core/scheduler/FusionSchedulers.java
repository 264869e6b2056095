/*
 * Maps each IFusionSchedulers value to one shared scheduler. Each scheduler sits in its own holder
 * class, so it and its threads are only made when its value is first asked for.
 */
package com.zg.fusion.work.core.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.core.scheduler.main.FusionMainScheduler;
import com.zg.fusion.work.core.scheduler.pool.FusionPoolScheduler;

import java.util.concurrent.Executors;

/**
 * The scheduler behind each IFusionSchedulers name: io on a growing pool, computation on one
 * thread per core, main on the main Looper.
 */
public final class FusionSchedulers {
    private static final class Io {
        /**
         * A cached pool adds threads as tasks arrive and reuses idle ones, so blocking work does
         * not queue behind other work.
         */
        static final FusionBaseScheduler INSTANCE = new FusionPoolScheduler(
                Executors.newCachedThreadPool(FusionPoolScheduler.daemonThreads("fusion-io")));
    }

    private static final class Computation {
        /**
         * Sized once, to the core count at first use.
         */
        static final FusionBaseScheduler INSTANCE = new FusionPoolScheduler(Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors(), FusionPoolScheduler.daemonThreads("fusion-computation")));
    }

    private static final class Main {
        static final FusionBaseScheduler INSTANCE = new FusionMainScheduler(new Handler(Looper.getMainLooper()), true);
    }

    public static FusionBaseScheduler get(IFusionSchedulers scheduler) {
        // A null argument throws NullPointerException from the switch.
        switch (scheduler) {
            case io:
                return Io.INSTANCE;
            case computation:
                return Computation.INSTANCE;
            // Main and any other value get the main scheduler.
            default:
                return Main.INSTANCE;
        }
    }

    private FusionSchedulers() {}
}

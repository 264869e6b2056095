/*
 * Reusable transform: it chains workOn(io) and reportOn(main) onto any upstream worker, so work
 * runs on io and results arrive on main.
 */
package com.zg.common.base.work.helper;

import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.fusion.work.base.worker.IFusionWorkerTransform;

/**
 * 默认线程策略变换器： 在io线程执行任务，在主线程提交结果
 */
public final class ThreadTransform<T> implements IFusionWorkerTransform<T, T> {

    @Override
    public IFusionWorker<T> transform(IFusionWorker<T> upstream) {
        return upstream.workOn(IFusionSchedulers.io).reportOn(IFusionSchedulers.main);
    }
}

/*
 * Names the three thread kinds that workOn and reportOn in IFusionWorker accept.
 */
package com.zg.fusion.work.base.scheduler;

/**
 * Mfusion 默认线程执行器类别，框架基于默认执行器，实现回调线程切换
 */
public enum IFusionSchedulers {

    io, computation, main

}

/*
 * Three-argument combiner, as taken by the matching zip overload; apply may throw any Throwable.
 */
package com.zg.fusion.work.base.worker;

/**
 * 三元素转换接口
 */
public interface IFusionBigFunction3<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3) throws Throwable;
}

/*
 * Two-argument combiner, as taken by the matching zip overload; apply may throw any Throwable.
 */
package com.zg.fusion.work.base.worker;

/**
 * 双元素转换接口
 */
public interface IFusionBigFunction2<T1, T2, R> {

    R apply(T1 t1, T2 t2) throws Throwable;

}

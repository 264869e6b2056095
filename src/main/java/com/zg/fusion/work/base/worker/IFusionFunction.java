package com.zg.fusion.work.base.worker;

/**
 * 转换接口，实现此接口进行数据的转换
 *
 * @param <T> 需要转换的数据类型
 * @param <R> 转换后的数据类型
 */
public interface IFusionFunction<T, R> {
    /**
     * This type also serves as the Object[] combiner in zipArray and as the mapper in map and
     * flatMap.
     */
    R apply(T t) throws Throwable;
}

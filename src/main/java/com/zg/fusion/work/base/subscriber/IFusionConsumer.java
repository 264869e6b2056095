/*
 * Single-argument callback whose accept may throw any Throwable.
 */
package com.zg.fusion.work.base.subscriber;

/**
 * 基础回调接口
 */
public interface IFusionConsumer<T> {

    void accept(T t) throws Throwable;
}

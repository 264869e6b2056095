/*
 * Yields a value on demand, and get may throw any Throwable.
 */
package com.zg.fusion.work.core.api;

public interface IFusionSupplier<T> {

    T get() throws Throwable;
}

/*
 * Contract for taking and releasing a lock chosen by key.
 */
package com.zg.common.imgloader.lock;

public interface IFusionLockByKey<T> {
    void lock(T key);
    void unLock(T key);
}

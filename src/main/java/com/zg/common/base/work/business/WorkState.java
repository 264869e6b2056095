/*
 * Immutable snapshot of a helper's success flag and result, taken under its lock.
 */
package com.zg.common.base.work.business;

public class WorkState<T> {
    public final boolean workSuccess;
    public final T workResult;

    public WorkState(boolean workSuccess, T workResult) {
        this.workSuccess = workSuccess;
        this.workResult = workResult;
    }
}

/*
 * Receives the typed result of a successful task.
 */
package com.zg.common.base.business.worker;

public interface IFusionSuccessCallback<T> {
    void onSuccess(T result);
}

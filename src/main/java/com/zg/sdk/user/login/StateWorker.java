/*
 * Business worker whose success and failure dispatch go straight to the base class, and whose
 * workSafely does nothing.
 */
package com.zg.sdk.user.login;

import com.zg.common.base.business.worker.FusionBaseBusinessWorker;

public class StateWorker<T> extends FusionBaseBusinessWorker<T> {


    @Override
    protected void dispatchFailed(String code, String msg) {
        super.dispatchFailed(code, msg);

    }

    @Override
    protected void dispatchSuccess(T data) {
        super.dispatchSuccess(data);

    }

    @Override
    public void workSafely() {

    }
}

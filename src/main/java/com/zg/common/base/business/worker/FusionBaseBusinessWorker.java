/*
 * Runs one business task and reports its outcome to at most one success and one failure callback.
 * Callers register callbacks with onSuccess and onFailed, then call work(), which calls the
 * subclass's workSafely(). Any Exception thrown there is printed, parsed by
 * FusionThrowableErrorParse into a code and message, and sent to the failure callback. Each
 * dispatch hands its callback over once.
 */
package com.zg.common.base.business.worker;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.error.FusionThrowableErrorParse;

public abstract class FusionBaseBusinessWorker<T> implements IFusionBusinessWorker<T> {
    protected IFusionSuccessCallback<T> success;
    protected IFusionFailedCallback failed;

    @Override
    public void work() {
        // Only Exception subclasses are caught; an Error from workSafely propagates out of work().
        try {
            workSafely();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorBean errorBean = FusionThrowableErrorParse.parseError(e);
            dispatchFailed(errorBean.getCode(), errorBean.getMsg());
        }
    }

    @Override
    public IFusionBusinessWorker<T> onSuccess(IFusionSuccessCallback<T> successCall) {
        this.success = successCall;
        return this;
    }

    @Override
    public IFusionBusinessWorker<T> onFailed(IFusionFailedCallback failedCall) {
        this.failed = failedCall;
        return this;
    }


    protected abstract void workSafely();

    protected void dispatchSuccess(T result) {
        // The field is cleared before the call, so a second dispatchSuccess, or one made from
        // inside the callback, finds null and does nothing. The failure callback is left in place.
        IFusionSuccessCallback<T> tempSuccess = this.success;
        this.success = null;

        if (null != tempSuccess) {
            tempSuccess.onSuccess(result);
        }
    }

    protected void dispatchFailed(String code, String msg) {
        // Same hand-over as dispatchSuccess: the failure callback runs at most once per
        // registration.
        IFusionFailedCallback tempFailed = this.failed;
        this.failed = null;

        if (null != tempFailed) {
            tempFailed.onFail(code, msg);
        }
    }
}

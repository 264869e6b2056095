/*
 * Adds cancellation to the business worker. dispose() replaces disposeHolder with the DISPOSED
 * sentinel and clears both callbacks through disposeOnce(). From then on, results are dropped and
 * new callbacks are ignored.
 */
package com.zg.common.base.business.worker;

import com.zg.fusion.work.base.dispose.IFusionDisposable;

import java.util.concurrent.atomic.AtomicReference;

public abstract class FusionBaseDisposableBusinessWorker<T> extends FusionBaseBusinessWorker<T> implements IFusionDisposable {
    /**
     * Marker object. The worker counts as disposed only when the holder is this exact instance, so
     * its own isDisposed() value is never consulted.
     */
    private static final IFusionDisposable DISPOSED = new IFusionDisposable() {
        @Override
        public void dispose() {

        }

        @Override
        public boolean isDisposed() {
            return false;
        }
    };

    /**
     * Starts as null, meaning not disposed; it holds DISPOSED once dispose() has run.
     */
    private final AtomicReference<IFusionDisposable> disposeHolder = new AtomicReference<>();


    @Override
    protected void dispatchSuccess(T result) {
        if (isDisposed()) {
            return;
        }

        super.dispatchSuccess(result);
    }

    @Override
    protected void dispatchFailed(String code, String msg) {
        if (isDisposed()) {
            return;
        }

        super.dispatchFailed(code, msg);
    }

    @Override
    public void dispose() {
        // getAndSet returns whatever the holder held before. A non-null, non-sentinel value is
        // disposed along with this worker.
        if (disposeHolder.get() != DISPOSED) {
            IFusionDisposable old = disposeHolder.getAndSet(DISPOSED);
            // Runs before any held disposable is disposed. A subclass override that does not call
            // super leaves success and failed set.
            disposeOnce();
            if (old != DISPOSED && old != null) {
                old.dispose();
            }
        }
    }

    @Override
    public IFusionBusinessWorker<T> onSuccess(IFusionSuccessCallback<T> successCall) {
        // Once disposed, the callback is dropped, yet this is still returned, so chained calls
        // keep working.
        if (isDisposed()) {
            return this;
        }

        return super.onSuccess(successCall);
    }

    @Override
    public IFusionBusinessWorker<T> onFailed(IFusionFailedCallback failedCall) {
        if (isDisposed()) {
            return this;
        }

        return super.onFailed(failedCall);
    }

    protected void disposeOnce() {
        this.success = null;
        this.failed = null;
    }

    @Override
    public boolean isDisposed() {
        return disposeHolder.get() == DISPOSED;
    }
}

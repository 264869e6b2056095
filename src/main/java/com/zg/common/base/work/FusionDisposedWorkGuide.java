/*
 * A base guide that registers itself with the dispatcher as its disposable before any work runs.
 * It then runs guideWorkActual only if it has not been disposed yet. Subclasses poll isDisposed
 * while working; the download in FusionCommonWorkAPi does this between reads.
 */
package com.zg.common.base.work;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;

/**
 * A guide that is its own disposable: disposing the chain reaches dispose() here, which subclasses
 * override to cancel what they started.
 */
public abstract class FusionDisposedWorkGuide<T> implements IFusionWorkGuide<T>, IFusionDisposable {
    /**
     * Volatile so that a dispose() from another thread is seen by the working thread.
     */
    private volatile boolean disposed;

    /**
     * Final, so no subclass can skip the registration or the disposed check.
     */
    @Override
    public final void guideWork(IFusionWorkDispatcher<? super T> workDispatcher) throws Throwable {
        workDispatcher.setDisposable(this);
        if (!isDisposed()) {
            guideWorkActual(workDispatcher);
        }
    }

    protected abstract void guideWorkActual(IFusionWorkDispatcher<? super T> workDispatcher) throws Throwable;

    /**
     * Overrides must call super.dispose(), or isDisposed stays false and the work keeps running.
     */
    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}

/*
 * A shared disposable that is always disposed and whose dispose does nothing, returned in place of
 * null for a refused task.
 */
package com.zg.fusion.work.core.helper;

import com.zg.fusion.work.base.dispose.IFusionDisposable;

/**
 * What an executer returns for a task it refused.
 */
public enum EmptyDisposable implements IFusionDisposable {
    INSTANCE;

    @Override
    public boolean isDisposed() {
        return true;
    }

    @Override
    public void dispose() {
    }
}

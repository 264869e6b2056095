/*
 * Handle for work that is cancelled with dispose and checked with isDisposed.
 */
package com.zg.fusion.work.base.dispose;

/**
 * Disposable 基础接口
 */
public interface IFusionDisposable {

    boolean isDisposed();

    void dispose();

}

/*
 * Disposable that also groups other disposables; add, remove and delete each return a boolean.
 */
package com.zg.fusion.work.base.dispose;

/**
 * Disposable 容器
 */
public interface IFusionDisposableContainer extends IFusionDisposable {
    boolean add(IFusionDisposable disposable);

    boolean remove(IFusionDisposable disposable);

    boolean delete(IFusionDisposable disposable);
}

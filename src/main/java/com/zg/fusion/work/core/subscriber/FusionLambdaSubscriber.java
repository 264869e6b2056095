/*
 * Terminal subscriber that passes events to caller-supplied callbacks. It is its own
 * AtomicReference, holding the upstream disposable or the DisposableHelper.DISPOSED marker. A
 * terminal event or dispose stores the marker, and after that onNext and onComplete are ignored
 * while onError goes to FusionWorkPlugin. Failures inside the callbacks never propagate: an onNext
 * failure cancels upstream and becomes an error, and failures in the error or complete callbacks
 * go to the plugin.
 */
package com.zg.fusion.work.core.subscriber;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.subscriber.IFusionWorkComplete;
import com.zg.fusion.work.base.subscriber.IFusionWorkResult;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.core.FusionWorkPlugin;
import com.zg.fusion.work.core.execptions.CompositeException;
import com.zg.fusion.work.core.helper.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * description 默认实现接口，对接调用者提供的回调函数
 */
public class FusionLambdaSubscriber<T> extends AtomicReference<IFusionDisposable>
        implements IFusionDisposable, IFusionWorkSubscriber<T> {

    //任务结果回调函数实现
    private final IFusionWorkResult<? super T> onNext;
    //任务执行异常回调函数实现
    private final IFusionWorkResult<? super Throwable> onError;
    //任务正常完成回调函数的实现
    private final IFusionWorkComplete onComplete;

    public FusionLambdaSubscriber(IFusionWorkResult<? super T> onNext,
                                  IFusionWorkResult<? super Throwable> onError,
                                  IFusionWorkComplete onComplete) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
    }

    @Override
    public void onSubscribe(IFusionDisposable disposable) {
        //只设置一次上游取消对象
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNext.onResult(t);
            } catch (Throwable throwable) {
                //如果出现异常，取消上游并以错误结束。
                get().dispose();
                onError(throwable);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // The marker is stored before the callback runs, so repeated or re-entrant events that
            // arrive afterwards are ignored.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.onResult(e);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // The original error and the callback's failure are combined so that the plugin
                // gets both.
                FusionWorkPlugin.onError(new CompositeException(e, throwable));
            }
        } else {
            // Errors that arrive after termination are still reported, through the plugin.
            FusionWorkPlugin.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Marked terminated first, so any later onError is routed to the plugin.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.onComplete();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                FusionWorkPlugin.onError(throwable);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // This is true only after a terminal event or dispose has stored the marker; before
        // onSubscribe the reference is null, so events are still delivered.
        return get() == DisposableHelper.DISPOSED;
    }
}

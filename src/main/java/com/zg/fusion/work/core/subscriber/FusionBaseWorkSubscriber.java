/*
 * Middle subscriber that stores the upstream disposable once, then hands itself to the downstream
 * as that downstream's disposable. Disposing it therefore cancels the upstream. The hooks
 * beforeDownstream and afterDownstream let subclasses act around the downstream onSubscribe call.
 * A shared done flag lets only the first terminal event reach the downstream, and later errors go
 * to FusionWorkPlugin.
 */
package com.zg.fusion.work.core.subscriber;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.subscriber.IFusionWorkSubscriber;
import com.zg.fusion.work.core.FusionWorkPlugin;
import com.zg.fusion.work.core.helper.DisposableHelper;

/**
 * description 抽象的观察者接收基类,它的主要作用是对，onSubscribe的接收、onError的前置异常处理，onComplete的保护性变量(done)等行为。
 */
public abstract class FusionBaseWorkSubscriber<T, R> implements IFusionWorkSubscriber<T>, IFusionDisposable {
    /**
     * 中转下游的接收者，向下游发射做了一定的保护未完成状态
     */
    protected final IFusionWorkSubscriber<? super R> downStream;
    /**
     * 上游的取消对象
     */
    protected IFusionDisposable upstream;
    /**
     * 任务事件已完成onError或者onComplete,
     */
    protected boolean done;

    protected FusionBaseWorkSubscriber(IFusionWorkSubscriber<? super R> downStream) {
        this.downStream = downStream;
    }

    @Override
    public void onSubscribe(IFusionDisposable disposable) {
        // The upstream is stored only when DisposableHelper.validate accepts the current and new
        // values.
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            // If a subclass returns false, the downstream never gets onSubscribe and
            // afterDownstream is skipped too.
            if (beforeDownstream()) {
                downStream.onSubscribe(this);
                afterDownstream();
            }
        }
    }

    /**
     * 在下游onSubscribe()之前相应的事件回调
     *
     * @return 是否通知下游onSubscribe()，默认为true。
     */
    protected boolean beforeDownstream() {
        return true;
    }

    /**
     * 在下游onSubscribe()之后相应的事件回调
     */
    protected void afterDownstream() {
    }

    /**
     * 上游通过onError通知异常。若已完成，异常交给FusionWorkPlugin处理；否则标记完成并转发给下游。
     *
     * @param e 上游异常
     */
    @Override
    public void onError(Throwable e) {
        // After a completion or an earlier error, the new error still reaches the plugin and is
        // not lost.
        if (done) {
            //已处理错误
            FusionWorkPlugin.onError(e);
            return;
        }
        done = true;
        downStream.onError(e);
    }

    /**
     * 取消上游并以错误结束。
     */
    protected final void fail(Throwable t) {
        // Before onSubscribe there is no upstream to cancel, so only the error path runs.
        if (upstream != null) {
            upstream.dispose();
        }
        onError(t);
    }

    /**
     * 上游通过onComplete通知完成。若尚未完成，标记完成并通知下游。
     */
    @Override
    public void onComplete() {
        // Because done is shared with onError, a completion after an error is dropped silently.
        if (done) {
            //已完成
            return;
        }
        done = true;
        downStream.onComplete();
    }

    @Override
    public void dispose() {
        if (upstream != null) {
            upstream.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        // With no upstream yet, the subscriber reports itself as disposed.
        return upstream != null ? upstream.isDisposed() : true;
    }
}

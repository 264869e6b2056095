/*
 * Runs one piece of work for any number of callers and remembers a successful result, so later
 * callers are answered from it at once. work() decides under initStateLock whether to reply from
 * the cached result, queue the callback behind a run already in progress, or start a new run. The
 * subclass's workActual must end by calling dispatchWorkSuccess or dispatchWorkFail; these update
 * the shared state and drain the queued callbacks. If neither is called, workInProgress stays true
 * and later callers are only queued. A failure is not cached, so the next work() call starts
 * again, and reset() clears a cached success.
 */
package com.zg.common.base.work.business;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.constant.FusionErrorCode;
import com.zg.common.base.error.FusionThrowableErrorParse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 具备去重、缓存结果和责任链模式的work
 * 不对执行线程做约束
 *
 * @param <P> 入参 比如：Activity
 * @param <R> 结果
 */
public abstract class BaseWorkHelper<P, R> {
    /**
     * Guards workSuccess, workInProgress, workResult and callbackList; it is protected so
     * subclasses can synchronize on the same monitor.
     */
    protected final Object initStateLock = new Object();
    /**
     * 所有等待回调的监听
     */
    private final List<IFusionBusinessCallbackWrap<R>> callbackList = new ArrayList<>();
    /**
     * 初始化是否成功,当返回false时，通过监听器通知外部；当返回true时，直接返回监听器监听
     */
    private boolean workSuccess = false;
    /**
     * 任务是否在执行中
     */
    private boolean workInProgress = false;
    /**
     * 任务成功时，任务的结果
     */
    private R workResult;

    /**
     * 开始任务
     *
     * @param wrap 回调监听器
     */
    public void work(P p, IFusionBusinessCallbackWrap<R> wrap) {
        // The three checks share one lock, so two concurrent callers cannot both start the work:
        // the second one sees workInProgress and is only queued.
        synchronized (initStateLock) {
            if (workSuccess) {
                if (wrap != null) {
                    // A cached success is answered at once on the calling thread, and the callback
                    // is not stored.
                    wrap.onSuccess(workResult);
                }
                return;
            }
            if (workInProgress) {
                saveCallback(wrap);
                return;
            }
            saveCallback(wrap);//保存监听器
            workInProgress = true;//开始任务
        }
        // onWorkStart and workActual run outside the lock on the caller's thread, so dispatch
        // calls from other threads are not blocked while they run.
        onWorkStart();//开始任务
        try {
            workActual(p);//真正的任务
        } catch (Throwable e) {
            e.printStackTrace();
            //响应工作失败
            ErrorBean errorBean = FusionThrowableErrorParse.parseError(e);
            dispatchWorkFail(errorBean.getCode(), errorBean.getMsg());
        }
    }

    /**
     * 通知任务成功
     */
    protected void dispatchWorkSuccess(R workResult) {
        // The result is stored before the callbacks run, so a work() call that gets the lock after
        // this block is answered directly instead of being queued.
        synchronized (initStateLock) {
            this.workResult = workResult;
            workSuccess = true;
            workInProgress = false;
            for (Iterator<IFusionBusinessCallbackWrap<R>> it = callbackList.iterator(); it.hasNext(); ) {
                IFusionBusinessCallbackWrap<R> next = it.next();
                // Each callback is removed in finally even when it throws, so one failing listener
                // does not stop the others and is not called again later.
                try {
                    next.onSuccess(this.workResult);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    it.remove();
                }
            }
        }
        onWorkFinish();
    }

    /**
     * 通知任务失败
     */
    protected void dispatchWorkFail(ErrorBean error) {
        if (error == null) {
            error = FusionErrorCode.ERROR_UNKNOWN;
        }
        dispatchWorkFail(error.getCode(), error.getMsg());
    }

    /**
     * 通知任务失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    protected void dispatchWorkFail(String code, String msg) {
        synchronized (initStateLock) {
            // Failure clears any cached result, so the next work() call starts a fresh run.
            workSuccess = false;
            workResult = null;
            workInProgress = false;
            for (Iterator<IFusionBusinessCallbackWrap<R>> it = callbackList.iterator(); it.hasNext(); ) {
                IFusionBusinessCallbackWrap<R> next = it.next();
                try {
                    next.onFail(code, msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    it.remove();
                }
            }
        }
        onWorkFinish();
    }

    /**
     * Null listeners are ignored, so a caller can start the work without listening for it.
     */
    private void saveCallback(IFusionBusinessCallbackWrap<R> wrap) {
        if (wrap != null) {
            callbackList.add(wrap);
        }
    }

    /**
     * 获取当前任务的状态
     */
    public WorkState<R> getWorkState() {
        synchronized (initStateLock) {
            return new WorkState<>(workSuccess, workResult);
        }
    }

    /**
     * 重置任务
     */
    public void reset() {
        // Only the state is cleared. Callbacks queued for a run still in progress stay in
        // callbackList, and the next work() call starts a second run.
        synchronized (initStateLock) {
            workSuccess = false;
            workResult = null;
            workInProgress = false;
        }
    }

    /**
     * 任务结束后处理其他业务
     */
    protected void onWorkFinish() {

    }

    /**
     * 开始一个任务时需要处理的其他业务，默认什么都不做
     */
    protected void onWorkStart() {}

    /**
     * 真正的工作内容
     */
    protected abstract void workActual(P p);
}

/*
 * Runs tasks on the thread behind an Android Handler by posting each task as a Message, either
 * directly or through executers made by createExecuter. Every task is wrapped in a
 * ScheduledRunnable, which reports any throwable to FusionWorkPlugin and can be cancelled on its
 * own. Executers tag their messages with themselves as obj, so disposing an executer removes all
 * of its pending messages at once. The async flag is shared by both paths and marks each posted
 * message asynchronous.
 */
package com.zg.fusion.work.core.scheduler.main;

import android.os.Handler;
import android.os.Message;

import com.zg.fusion.work.base.dispose.IFusionDisposable;
import com.zg.fusion.work.base.scheduler.IFusionExecuter;
import com.zg.fusion.work.core.FusionWorkPlugin;
import com.zg.fusion.work.core.helper.EmptyDisposable;
import com.zg.fusion.work.core.scheduler.FusionBaseExecuter;
import com.zg.fusion.work.core.scheduler.FusionBaseScheduler;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * description 基于Handler的主线程调度器
 */
public class FusionMainScheduler extends FusionBaseScheduler {
    /**
     * Target for every posted message; tasks run on the thread of this Handler's Looper.
     */
    private Handler handler;
    //是否异步发送Message
    private boolean async;

    public FusionMainScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public IFusionExecuter createExecuter() {
        // Each call builds a new executer on the same handler and flag, so disposing one executer
        // only removes the messages it tagged.
        return new HandlerExecuter(handler, async);
    }

    @Override
    public IFusionDisposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");
        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(handler, run);
        // No obj is set here, so executer dispose never touches direct tasks; only the returned
        // disposable can cancel them.
        Message message = Message.obtain(handler, scheduledRunnable);
        if (async) {
            // Asynchronous messages are not held back by a sync barrier in the Looper's queue.
            message.setAsynchronous(true);
        }
        // The delay is truncated to milliseconds: 2 SECONDS gives 2000 ms, while 500 MICROSECONDS
        // gives 0 and runs on the next dispatch.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduledRunnable;
    }
    private static final class HandlerExecuter extends FusionBaseExecuter {
        private final Handler handler;
        private final boolean async;
        /**
         * Volatile so that a dispose on another thread is seen by schedule.
         */
        private volatile boolean disposed;

        HandlerExecuter(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public IFusionDisposable schedule(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");
            // Once disposed, nothing is posted and a shared no-op disposable is returned.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(handler, run);
            //想移除掉当前执行器任务队列中的所有任务，可以调用dispose
            Message message = Message.obtain(handler, scheduledRunnable);
            //使用当前执行器作为obj,当需要移除当前执行器中的所有任务
            //handler.removeCallbacksAndMessages(this);即可
            message.obj = this;
            if (async) {
                message.setAsynchronous(true);
            }
            handler.sendMessageDelayed(message, unit.toMillis(delay));
            /**
             * 检查执行器是否已回收，如果回收执行Runnable的移除，防止在dispose()中可能丢弃了任务
             */
            if (disposed) {
                // A dispose that ran between the first check and the send may have cleared the
                // queue before this message arrived, so the message is removed here by its
                // runnable.
                handler.removeCallbacks(scheduledRunnable);
                return EmptyDisposable.INSTANCE;
            }
            return scheduledRunnable;
        }

        @Override
        public void dispose() {
            // The flag is set before the removal, so a racing schedule either finds its message
            // removed here or sees the flag in its second check.
            disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    /**
     * Acts both as the Message callback and as the task's own disposable, so a single task can be
     * cancelled without touching the others.
     */
    private static final class ScheduledRunnable implements Runnable, IFusionDisposable {
        private final Runnable delegate;
        private final Handler handler;
        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            // Any throwable from the task is caught and sent to FusionWorkPlugin instead of
            // leaving the handler's dispatch.
            try {
                delegate.run();
            } catch (Throwable t) {
                FusionWorkPlugin.onError(t);
            }
        }

        @Override
        public void dispose() {
            // Only removes the message if it is still pending; run() does not check the flag, so a
            // task that is already running continues.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

    }
}

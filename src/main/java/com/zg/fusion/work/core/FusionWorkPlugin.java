/*
 * Holds one process-wide error handler; onError sends each error to it, and with no handler, or a
 * failing one, prints the trace and calls the thread's uncaught handler.
 */
package com.zg.fusion.work.core;

import com.zg.fusion.work.base.subscriber.IFusionConsumer;

/**
 * 提供功能请见 {@link #onError(Throwable)}
 */
public class FusionWorkPlugin {
    /**
     * Volatile, so a handler set on one thread is seen by onError on other threads.
     */
    static volatile IFusionConsumer<? super Throwable> errorHandler;

    /**
     * 设置error的，默认为空
     *
     * @param consumer error处理方
     */
    public static void setErrorHandler(IFusionConsumer<? super Throwable> consumer) {
        errorHandler = consumer;
    }

    /**
     * 把error作为，最后对异常处理的位置
     *
     * @param e error
     */
    public static void onError(Throwable e) {
        //获取设置的error处理方、默认空
        IFusionConsumer<? super Throwable> errorHandler = FusionWorkPlugin.errorHandler;
        //空异常替换为npe
        if (e == null) {
            e = new NullPointerException("onError called with a null Throwable.");
        }
        if (errorHandler != null) {
            try {
                //抛给上级
                errorHandler.accept(e);
                return;
            } catch (final Throwable ex) {
                // When the handler throws, its exception is reported first, and then the original
                // error still falls through to the default reporting below.
                ex.printStackTrace();
                uncaught(ex);
            }
        }

        e.printStackTrace();
        uncaught(e);
    }

    static void uncaught(Throwable e) {
        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(currentThread, e);
        }
    }
}

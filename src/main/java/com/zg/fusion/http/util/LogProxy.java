/*
 * Process-wide singleton that forwards each log call to a delegate set through setProxy. Until a
 * delegate is set, every call does nothing.
 */
package com.zg.fusion.http.util;

public class LogProxy implements ILogProxy {

    /**
     * Replaced at any time by setProxy; passing null turns forwarding off again.
     */
    private ILogProxy proxy;

    public void setProxy(ILogProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, guarded by the JVM's
     * class-initialization locking.
     */
    private static final class Holder {
        private static final LogProxy instance = new LogProxy();
    }

    public static LogProxy getInstance() {
        return Holder.instance;
    }

    private LogProxy() {

    }

    @Override
    public void v(String tag, String msg) {
        if (proxy != null) {
            proxy.v(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (proxy != null) {
            proxy.i(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (proxy != null) {
            proxy.d(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (proxy != null) {
            proxy.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (proxy != null) {
            proxy.e(tag, msg);
        }
    }

}

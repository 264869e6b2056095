/*
 * Process-wide broadcaster that forwards each pay-page outcome, tagged with its pay URL, to every
 * registered IFusionPayActivityCallback in registration order. Registration ignores null. The same
 * callback added twice is called twice, and unRegister removes only one copy.
 */
package com.zg.common.base.pay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FusionPayActivityNotifyManager {

    // Walked as a snapshot: a callback may unregister itself while it is told.
    private final List<IFusionPayActivityCallback> callbackList = new CopyOnWriteArrayList<>();

    private FusionPayActivityNotifyManager() {

    }

    /**
     * Callbacks run on the caller's thread, and a callback that throws stops delivery to those
     * after it.
     */
    public void dispatchEnter(String url) {
        for (IFusionPayActivityCallback callback : callbackList) {
            callback.onEnter(url);
        }
    }

    public void dispatchFinish(String url, String payWay) {
        for (IFusionPayActivityCallback callback : callbackList) {
            callback.onFinish(url, payWay);
        }
    }

    public void dispatchCancel(String url) {
        for (IFusionPayActivityCallback callback : callbackList) {
            callback.onCancel(url);
        }
    }

    public void dispatchFailed(String url, String code, String msg) {
        for (IFusionPayActivityCallback callback : callbackList) {
            callback.onPayFailed(url, code, msg);
        }
    }

    public void unRegisterPayActivityCallback(IFusionPayActivityCallback callback) {
        this.callbackList.remove(callback);
    }

    public void registerPayActivityCallback(IFusionPayActivityCallback callback) {
        if (callback != null) {
            this.callbackList.add(callback);
        }
    }

    /**
     * Lazy holder: the instance is created on the first getInstance call.
     */
    public static FusionPayActivityNotifyManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final FusionPayActivityNotifyManager instance = new FusionPayActivityNotifyManager();
    }
}

/*
 * Process-wide singleton that collects listeners for agreement acceptance and calls each one in
 * registration order whenever acceptance is dispatched. It also reports whether any agreement
 * version has ever been accepted, based on the locally stored version.
 */
package com.zg.fusion.agreement;

import com.zg.fusion.agreement.impl.FusionAgreementLocalStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私协议 全局管理
 *
 */
public class ZgFusionAgreementGlobal {
    /**
     * Plain ArrayList that is never cleared. Duplicates are kept, so a listener registered twice
     * is called twice.
     */
    private final List<IOnAgreementAcceptCallback> callbackList = new ArrayList<>();

    private ZgFusionAgreementGlobal() {
    }

    public void regisAgreementAcceptCallback(IOnAgreementAcceptCallback callback) {
        callbackList.add(callback);
    }

    public void dispatchAgreementAgree() {
        for (IOnAgreementAcceptCallback callback : callbackList) {
            callback.onAgreementAccept();
        }
    }

    /**
     * 是否有接受过隐私协议版本
     */
    public boolean isAcceptedOnce() {
        // A stored version of -1 means no version was ever accepted.
        return FusionAgreementLocalStatus.getCurrentAcceptVersion() != -1;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class Holder {
        private static final ZgFusionAgreementGlobal instance = new ZgFusionAgreementGlobal();
    }

    public static ZgFusionAgreementGlobal getInstance() {
        return Holder.instance;
    }
}

/*
 * Receives a failure as an error code and a message.
 */
package com.zg.common.base.business.worker;

public interface IFusionFailedCallback {
    void onFail(String code, String msg);
}

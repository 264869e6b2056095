/*
 * Cancellation contract shared by calls and by request and response bodies.
 */
package com.zg.fusion.http.base;

public interface IFusionCancelable {

    void cancel();

    boolean isCanceled();

}

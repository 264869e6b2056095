/*
 * Single-method callback through which an upstream can be asked to cancel.
 */
package com.zg.fusion.work.base.source;

public interface IFusionWorkCancelAbleUpStream {

    void cancel();

}

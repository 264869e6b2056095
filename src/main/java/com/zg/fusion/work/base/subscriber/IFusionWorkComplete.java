/*
 * No-argument callback passed as the completion handler to IFusionWorker.work.
 */
package com.zg.fusion.work.base.subscriber;

public interface IFusionWorkComplete {
    void onComplete();
}

/*
 * Gives request bodies a cancel flag that cancel() sets for good and isCanceled() reads.
 */
package com.zg.fusion.http.base.common;

import com.zg.fusion.http.base.IFusionRequestBody;

public abstract class FusionCancelableRequestBody implements IFusionRequestBody {
    /**
     * volatile so a cancel on one thread is seen by the thread sending the request.
     */
    private volatile boolean canceled = false;

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}

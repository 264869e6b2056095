/*
 * Chainable login task: onSuccess and onFailed register callbacks and each returns an
 * IFusionLoginWorker so calls can chain, then work() starts it.
 */
package com.zg.fusion.interfaces;

import com.zg.common.base.business.worker.IFusionFailedCallback;
import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.fusion.bean.user.FusionUserInfo;

public interface IFusionLoginWorker {

    IFusionLoginWorker onSuccess(IFusionSuccessCallback<FusionUserInfo> callback);

    IFusionLoginWorker onFailed(IFusionFailedCallback callback);

    void work();
}

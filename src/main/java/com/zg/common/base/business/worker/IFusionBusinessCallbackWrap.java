/*
 * One object that receives both success and failure callbacks.
 */
package com.zg.common.base.business.worker;

public interface IFusionBusinessCallbackWrap<T> extends IFusionSuccessCallback<T>, IFusionFailedCallback {
}

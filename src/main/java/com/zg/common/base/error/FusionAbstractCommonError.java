/*
 * Throwable base whose subclasses supply the ErrorBean that describes the failure.
 */
package com.zg.common.base.error;

import com.zg.common.base.bean.exception.ErrorBean;

public abstract class FusionAbstractCommonError extends Throwable {

    protected abstract ErrorBean getErrorInfo();
}

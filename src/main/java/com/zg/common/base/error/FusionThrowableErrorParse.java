/*
 * Turns any throwable into an ErrorBean. Subclasses of FusionAbstractCommonError report their own
 * bean, while null or any other throwable maps to FusionErrorCode.ERROR_UNKNOWN.
 */
package com.zg.common.base.error;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.constant.FusionErrorCode;

public class FusionThrowableErrorParse {

    public static ErrorBean parseError(Throwable e) {
        ErrorBean result = FusionErrorCode.ERROR_UNKNOWN;

        if (e == null) {
            return result;
        }

        if (e instanceof FusionAbstractCommonError) {
            return ((FusionAbstractCommonError) e).getErrorInfo();
        }

        return result;
    }
}

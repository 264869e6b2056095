/*
 * Error carrying a fixed ErrorBean, given directly or built from a code and a message, which
 * getErrorInfo returns unchanged.
 */
package com.zg.common.base.error;

import com.zg.common.base.bean.exception.ErrorBean;

public class FusionCommonError extends FusionAbstractCommonError {

    private final ErrorBean errorBean;

    public FusionCommonError(ErrorBean errorBean) {
        this.errorBean = errorBean;
    }

    public FusionCommonError(final String errorCode, final String errorMsg) {
        this(new ErrorBean(errorCode, errorMsg));
    }

    @Override
    protected ErrorBean getErrorInfo() {
        return errorBean;
    }
}

/*
 * Error for failures reported by the server, wrapping an ErrorBean that is either given directly
 * or built from a numeric code.
 */
package com.zg.common.base.error.network;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.error.FusionAbstractCommonError;

public class FusionNetServiceError extends FusionAbstractCommonError {

    /**
     * Shared instance for a server response whose content format is wrong.
     */
    public static final FusionNetServiceError CONTENT_FORMAT_ERROR = new FusionNetServiceError(FusionNetWorkErrorList.ERROR_CONTENT_FORMAT_INCORRECT);

    private final ErrorBean errorInfo;

    /**
     * The code gets the SERVICE_ prefix, so 500 becomes SERVICE_500.
     */
    public FusionNetServiceError(int errorCode, String errorMsg) {
        this.errorInfo = FusionNetWorkErrorList.createServiceNetError(
                errorCode,
                errorMsg
        );
    }

    public FusionNetServiceError(ErrorBean errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    protected ErrorBean getErrorInfo() {
        return errorInfo;
    }
}

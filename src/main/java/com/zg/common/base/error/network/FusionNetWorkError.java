/*
 * Wraps a low-level network throwable and, when asked for error info, maps its type to one of the
 * fixed network ErrorBean constants.
 */
package com.zg.common.base.error.network;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.error.FusionAbstractCommonError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

public class FusionNetWorkError extends FusionAbstractCommonError {

    private final Throwable throwable;

    public FusionNetWorkError(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    protected ErrorBean getErrorInfo() {
        if (throwable == null) return FusionNetWorkErrorList.ERROR_UNKNOWN;
        // Order matters. SocketTimeoutException, MalformedURLException and SSLException all extend
        // IOException, so they must be tested before the general IOException branch or they would
        // all report ERROR_NETWORK_EXCEPTION. TimeoutException is not an IOException, so it is
        // named explicitly in the timeout case.
        if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException) {
            return FusionNetWorkErrorList.ERROR_TIME_OUT;
        } else if (throwable instanceof MalformedURLException) {
            return FusionNetWorkErrorList.ERROR_MALFORMED_URL;
        } else if (throwable instanceof SSLException) {
            return FusionNetWorkErrorList.ERROR_SSL_EXCEPTION;
        } else if (throwable instanceof IOException) {
            return FusionNetWorkErrorList.ERROR_NETWORK_EXCEPTION;
        } else {
            return FusionNetWorkErrorList.ERROR_UNKNOWN;
        }
    }
}

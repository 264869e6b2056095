/*
 * Adapts ZgResponseParse.parse to the worker function interface, so a worker can map a raw
 * response string into a FusionBaseResponse of targetClass with strict, success-only decoding; a
 * blank or malformed body throws CONTENT_FORMAT_ERROR.
 */
package com.zg.sdk.http.parse;

import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.fusion.work.base.worker.IFusionFunction;

public final class ParseResultStringMapper<T> implements IFusionFunction<String, FusionBaseResponse<T>> {

    private final Class<T> targetClass;

    public ParseResultStringMapper(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public FusionBaseResponse<T> apply(String result) throws Throwable {
        return ZgResponseParse.parse(result, targetClass);
    }
}

/*
 * Holder of the values gathered by FusionRequestBuilder, returned unchanged through the
 * IFusionRequest getters; every field is final.
 */
package com.zg.fusion.http.base.common;

import com.zg.fusion.http.base.IFusionRequest;
import com.zg.fusion.http.base.IFusionRequestBody;

import java.util.Map;

public class FusionRequest implements IFusionRequest {

    private final String method;
    private final int timeout;
    private final int readTimeout;
    private final IFusionRequestBody requestBody;
    private final String url;
    private final Map<String, String> headers;

    public FusionRequest(String url,
                         Map<String, String> headers,
                         int timeout,
                         int readTimeout,
                         String method,
                         IFusionRequestBody requestBody) {
        this.url = url;
        // The map reference is kept as passed, so later changes to that map also show up in this
        // request's headers.
        this.headers = headers;
        this.timeout = timeout;
        this.readTimeout = readTimeout;
        this.method = method;
        this.requestBody = requestBody;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public IFusionRequestBody getBody() {
        return requestBody;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public Map<String, Object> getExtend() {
        // No extra data is ever attached; this always returns null.
        return null;
    }
}

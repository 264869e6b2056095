/*
 * Passes every request accessor through to a wrapped request, so a subclass can override one
 * accessor and keep the rest. FusionCall uses this to replace only the URL when following a 301 or
 * 302.
 */
package com.zg.fusion.http.impl.call;

import com.zg.fusion.http.base.IFusionRequest;
import com.zg.fusion.http.base.IFusionRequestBody;

import java.util.Map;

public class FusionRequestWrapper implements IFusionRequest {
    /**
     * Each getter reads from this delegate at the time it is called.
     */
    private final IFusionRequest request;

    public FusionRequestWrapper(IFusionRequest request) {
        this.request = request;
    }

    @Override
    public String getUrl() {
        return request.getUrl();
    }

    @Override
    public int getTimeout() {
        return request.getTimeout();
    }

    @Override
    public int getReadTimeout() {
        return request.getReadTimeout();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getHeaders() {
        return request.getHeaders();
    }

    @Override
    public IFusionRequestBody getBody() {
        return request.getBody();
    }

    @Override
    public Map<String, Object> getExtend() {
        return request.getExtend();
    }
}

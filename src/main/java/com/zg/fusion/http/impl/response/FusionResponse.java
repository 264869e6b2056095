/*
 * Holds the fixed result of one call: the originating request, the status code and message, the
 * header map and the body, all set once in the constructor.
 */
package com.zg.fusion.http.impl.response;

import com.zg.fusion.http.base.IFusionRequest;
import com.zg.fusion.http.base.IFusionResponse;
import com.zg.fusion.http.base.IFusionResponseBody;

import java.util.List;
import java.util.Map;

public class FusionResponse implements IFusionResponse {
    private final IFusionRequest request;
    private final String message;
    private final int code;
    /**
     * Stored as passed in. FusionCall hands over the connection's header map.
     */
    private final Map<String, List<String>> headers;
    private final IFusionResponseBody body;

    public FusionResponse(IFusionRequest request, int code, String message, Map<String, List<String>> headers, IFusionResponseBody body) {
        this.request = request;
        this.message = message;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public IFusionRequest getRequest() {
        return request;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Treats 200 through 299 inclusive as success, so 204 counts while 301, 304 and 404 do not.
     */
    @Override
    public boolean isSuccessful() {
        return code >= 200 && code <= 299;
    }

    @Override
    public IFusionResponseBody getBody() {
        return body;
    }
}

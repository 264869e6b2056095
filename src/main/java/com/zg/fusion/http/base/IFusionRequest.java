/*
 * Read-only view of a request: URL, headers, method, body, both timeouts, and an extra map.
 */
package com.zg.fusion.http.base;

import java.util.Map;

public interface IFusionRequest {

    String getUrl();

    Map<String, String> getHeaders();

    IFusionRequestBody getBody();

    String getMethod();

    int getTimeout();

    int getReadTimeout();

    Map<String, Object> getExtend();
}

/*
 * Result of a call: success flag, code, message, multi-valued headers, body, and the originating
 * request.
 */
package com.zg.fusion.http.base;

import java.util.List;
import java.util.Map;

public interface IFusionResponse {

    boolean isSuccessful();

    String getMessage();

    int getCode();

    IFusionRequest getRequest();

    Map<String, List<String>> getHeaders();

    IFusionResponseBody getBody();
}

/*
 * Starts request builders preset with 5 * 1000 timeouts, for form-encoded POSTs or body-less GETs;
 * each call returns a fresh builder, so callers can add a URL and headers without affecting one
 * another.
 */
package com.zg.common.base.http.api;

import com.zg.common.base.http.request.body.FusionFormUrlEncodeReqBody;
import com.zg.fusion.http.base.common.FusionRequestBuilder;

import java.util.Map;

public class CommonApi {
    private static final int DEFAULT_TIMEOUT = 5 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 5 * 1000;


    public static FusionRequestBuilder commonTimeout() {
        return FusionRequestBuilder.newBuilder()
                .timeout(DEFAULT_TIMEOUT)
                .readTimeout(DEFAULT_READ_TIMEOUT);
    }


    public static final String POST = "POST";
    public static final String GET = "GET";
    /**
     * The map becomes a URL-encoded form body, whereas GET requests built by commonGet carry no
     * body.
     */
    public static FusionRequestBuilder commonPost(Map<String, String> bodyParamsMap) {
        return commonTimeout()
            .method(POST, new FusionFormUrlEncodeReqBody(bodyParamsMap));
    }

    public static FusionRequestBuilder commonGet() {
        return commonTimeout()
            .method(GET);
    }

    private CommonApi() {}
}

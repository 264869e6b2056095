/*
 * String body sent with the application/json content type.
 */
package com.zg.fusion.http.base.common;

public abstract class FusionJsonRequestBody extends FusionSampleStringRequestBody {

    @Override
    public String getContentType() {
        return "application/json";
    }
}

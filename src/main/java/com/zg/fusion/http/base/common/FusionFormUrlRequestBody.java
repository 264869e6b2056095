/*
 * String body sent as application/x-www-form-urlencoded, encoded as UTF-8 by default.
 */
package com.zg.fusion.http.base.common;

public abstract class FusionFormUrlRequestBody extends FusionSampleStringRequestBody {
    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}

/*
 * Wraps a fixed string and returns it unchanged as the content of the inherited JSON request body.
 */
package com.zg.fusion.http.base.common;

public class FusionSampleJsonReqBody extends FusionJsonRequestBody {

    private final String content;

    public FusionSampleJsonReqBody(String content) {
        // Stored as given, with no null or format check.
        this.content = content;
    }

    @Override
    protected String getContent() {
        return this.content;
    }


}

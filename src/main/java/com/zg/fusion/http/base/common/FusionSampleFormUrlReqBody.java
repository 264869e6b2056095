/*
 * Form-urlencoded body whose text is fixed at construction and encoded to UTF-8 bytes on first
 * use.
 */
package com.zg.fusion.http.base.common;

public class FusionSampleFormUrlReqBody extends FusionFormUrlRequestBody {

    private final String content;

    public FusionSampleFormUrlReqBody(String content) {
        this.content = content;
    }

    @Override
    protected String getContent() {
        return this.content;
    }
}

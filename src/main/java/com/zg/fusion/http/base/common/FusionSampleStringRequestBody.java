/*
 * Turns the text from getContent into body bytes using getCharset, which is UTF-8 unless
 * overridden. A null text yields null bytes, which FusionByteArrayRequestBody reports as length -1
 * and writes as nothing.
 */
package com.zg.fusion.http.base.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class FusionSampleStringRequestBody extends FusionByteArrayRequestBody {

    /**
     * 编码方式
     */
    protected Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    /**
     * 获取文本
     */
    protected abstract String getContent();

    @Override
    protected byte[] generateBytesArr() {
        String content = getContent();

        Charset charset = getCharset();

        return content == null ? null : content.getBytes(charset);
    }
}

/*
 * Request body backed by a byte array that subclasses generate once and this class caches, so the
 * reported length and the written bytes come from the same array.
 */
package com.zg.fusion.http.base.common;

import java.io.IOException;
import java.io.OutputStream;

public abstract class FusionByteArrayRequestBody extends FusionCancelableRequestBody {

    /**
     * Cache for generateBytesArr; a null result is not cached, so generation runs again on every
     * access.
     */
    private byte[] byteTemp = null;

    @Override
    public long getContentLength() {
        byte[] contentByteArr = getByteArr();

        // Reports -1 when no bytes were generated; in that case writeTo writes nothing.
        return contentByteArr == null ? -1 : contentByteArr.length;
    }

    @Override
    public void writeTo(OutputStream outS) {
        byte[] contentByteArr = getByteArr();

        if (contentByteArr != null) {
            try {
                outS.write(contentByteArr, 0, contentByteArr.length);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 获取请求体字节数组
     */
    protected abstract byte[] generateBytesArr();

    private byte[] getByteArr() {
        if (byteTemp == null) {
            byteTemp = generateBytesArr();
        }
        return byteTemp;
    }
}

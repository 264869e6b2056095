/*
 * Cancelable response body that can be read as bytes, text or a stream, with content metadata and
 * close.
 */
package com.zg.fusion.http.base;

import java.io.InputStream;

public interface IFusionResponseBody extends IFusionCancelable {

    byte[] byteArr();

    String string();

    InputStream source();

    String contentType();

    long contentLength();

    String getContentEncoding();

    void close();
}

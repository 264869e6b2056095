/*
 * Cancelable request body that reports its type and length and writes itself.
 */
package com.zg.fusion.http.base;

import java.io.OutputStream;

public interface IFusionRequestBody extends IFusionCancelable {

    String getContentType();

    long getContentLength();

    void writeTo(OutputStream outS);
}

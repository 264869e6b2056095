/*
 * Concrete response body built by FusionCall. It stores the connection's content type, length and
 * encoding, and turns read failures into printed stack traces instead of thrown exceptions.
 */
package com.zg.fusion.http.impl.response;

import java.io.InputStream;

public class FusionResponseBody extends FusionBaseGZIPResponseBody {
    private final InputStream source;
    private final String contentType;
    private final long contentLength;
    private final String contentEncoding;

    public FusionResponseBody(InputStream source, String contentType, long contentLength, String contentEncoding) {
        super(source);
        this.source = source;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.contentEncoding = contentEncoding;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    /**
     * Returns -1 when the reply had no Content-Length that could be parsed.
     */
    @Override
    public long contentLength() {
        return contentLength;
    }

    /**
     * If gunzipping cannot start, the raw stream is returned, so a caller may get bytes that are
     * still compressed.
     */
    @Override
    public InputStream source() {
        try {
            return super.source();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    @Override
    public String getContentEncoding() {
        return contentEncoding;
    }

    /**
     * Returns null instead of throwing when reading fails, so callers must check for null. The
     * string method behaves the same way.
     */
    @Override
    public byte[] byteArr() {
        try {
            return super.byteArr();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String string() {
        try {
            return super.string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Serves the response stream either raw or gunzipped, depending on the content encoding that the
 * subclass reports through getContentEncoding.
 */
package com.zg.fusion.http.impl.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public abstract class FusionBaseGZIPResponseBody extends FusionBaseResponseBody {

    private final InputStream is;

    public FusionBaseGZIPResponseBody(InputStream is) {
        this.is = is;
    }

    @Override
    public InputStream source() {
        // The match on gzip ignores case, and other encodings are returned raw. The
        // GZIPInputStream constructor reads the header at once, so a bad header shows up here as a
        // RuntimeException.
        if (isGzip()) {
            try {
                return new GZIPInputStream(is);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            return is;
        }
    }

    private boolean isGzip() {
        String contentEncoding = getContentEncoding();
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            return true;
        } else {
            return false;
        }
    }
}

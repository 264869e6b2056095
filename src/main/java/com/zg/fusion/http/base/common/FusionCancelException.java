/*
 * IOException subtype named in IFusionCall's synchronous call signature for a canceled call.
 */
package com.zg.fusion.http.base.common;

import java.io.IOException;

public class FusionCancelException extends IOException {

    public FusionCancelException() {
    }

    public FusionCancelException(String msg) {
        super(msg);
    }
}

/*
 * Builds a form body with two fields: the parameter map is turned into JSON,
 * FusionEncryptionUtil.encodeBody turns that into a map holding the p and ts values, and both are
 * URL-encoded into p=...&ts=....
 */
package com.zg.common.base.http.request.body;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.fusion.http.base.common.FusionFormUrlRequestBody;
import com.zg.fusion.http.util.FusionEncryptionUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the parameters as p (their JSON, encrypted with the Fusion key) and its key seed ts.
 */
public class FusionFormUrlEncodeReqBody extends FusionFormUrlRequestBody {
    /**
     * Kept by reference and encoded only when getContent runs, so changes made to the map before
     * sending are included.
     */
    private final Map<String, String> params;

    public FusionFormUrlEncodeReqBody(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected String getContent() {
        Map<String, String> encoded = FusionEncryptionUtil.encodeBody(FusionGsonUtil.toJson(params));
        // URL-encoding keeps any &, = or + inside the values from being read as form syntax.
        return "p=" + URLEncoder.encode(encoded.get("p"), StandardCharsets.UTF_8)
                + "&ts=" + URLEncoder.encode(encoded.get("ts"), StandardCharsets.UTF_8);
    }
}

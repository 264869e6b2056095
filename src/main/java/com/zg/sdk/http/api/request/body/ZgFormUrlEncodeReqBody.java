/*
 * Builds the form body afresh on every getContent call, so each send gets a new ts and a key
 * derived from it. FusionHttpTest's zgKey repeats the same derivation to build payloads for the
 * response parser.
 */
package com.zg.sdk.http.api.request.body;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.fusion.http.base.common.FusionFormUrlRequestBody;
import com.zg.sdk.utils.EncoderUtil;
import com.zg.sdk.utils.StrUtil;
import com.zg.sdk.utils.ZgEncryptionUtil;

import java.util.Map;

/**
 * Sends the parameters as p (their JSON, encrypted with the Zg key) and ts, the time in seconds
 * that seeds the key.
 */
public class ZgFormUrlEncodeReqBody extends FusionFormUrlRequestBody {
    private final Map<String, String> params;

    public ZgFormUrlEncodeReqBody(Map<String, String> params) {
        this.params = params;
    }

    @Override
    protected String getContent() {
        // Whole seconds, so two calls within the same second get the same ts and therefore the
        // same key.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String tsMd5 = EncoderUtil.encodeByMD5(ts);
        // The MD5 hex string is doubled before getEvenStr works on it, so the key depends only on
        // ts.
        String key = StrUtil.getEvenStr(tsMd5 + tsMd5);
        return "p=" + ZgEncryptionUtil.encrypt(FusionGsonUtil.toJson(params), key) + "&ts=" + ts;
    }
}

/*
 * Turns a raw JSON reply into a typed FusionBaseResponse in two stages. First the outer envelope
 * is read with Gson as code, msg and an encoded data block. Then that block's d and ts fields go
 * to FusionEncryptionUtil.decodeResult, and the decoded text is parsed into the caller's class.
 * parseRow and the two-argument parse use the strict defaults: they throw CONTENT_FORMAT_ERROR on
 * empty or unreadable input and decode only successful replies.
 */
package com.zg.common.base.http.parse;

import com.google.gson.reflect.TypeToken;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.http.FusionResponseData;
import com.zg.common.base.error.network.FusionNetServiceError;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.fusion.http.util.FusionEncryptionUtil;

import java.lang.reflect.Type;

public class FusionResponseParse {
    /**
     * Returns only the decoded payload. It is null when the reply is not a success or decoding
     * failed, because those cases still yield a response whose data was never set.
     */
    public static <T> T parseRow(String result, Class<T> classOfT)
            throws FusionNetServiceError {
        FusionBaseResponse<T> response = parse(result, classOfT);
        return response.getData();
    }

    public static <T> FusionBaseResponse<T> parse(String result, Class<T> classOfT)
            throws FusionNetServiceError {
        return parse(result, classOfT, true, true);
    }

    /**
     * throwError chooses between throwing CONTENT_FORMAT_ERROR and returning null for empty,
     * unparseable or null-envelope input. A false checkSuccess decodes the payload even when
     * isSuccess() is false.
     */
    public static <T> FusionBaseResponse<T> parse(String result, Class<T> classOfT, boolean throwError,
                                                  boolean checkSuccess) throws FusionNetServiceError {
        if (result == null || result.length() == 0) {
            if (throwError) {
                throw FusionNetServiceError.CONTENT_FORMAT_ERROR;
            }
            return null;
        }
        try {
            // The envelope is always read with FusionResponseData as its data type, since the
            // payload arrives encoded and only becomes T after decoding.
            Type tempType = new TypeToken<FusionBaseResponse<FusionResponseData>>() {
            }.getType();
            FusionBaseResponse<FusionResponseData> response = FusionGsonUtil.getGson().fromJson(result, tempType);
            if (response == null) {
                if (throwError) {
                    throw FusionNetServiceError.CONTENT_FORMAT_ERROR;
                }
                return null;
            }
            FusionBaseResponse<T> baseResponse = new FusionBaseResponse<>();
            baseResponse.setCode(response.getCode());
            baseResponse.setMsg(response.getMsg());
            FusionResponseData data = response.getData();
            if (data != null && classOfT != null) {
                // 有需要处理的信息才进行调用。
                if (!checkSuccess || response.isSuccess()) {
                    try {
                        String decodeResult = FusionEncryptionUtil.decodeResult(data.getD(), data.getTs());
                        T realData = FusionGsonUtil.getGson().fromJson(decodeResult, classOfT);
                        baseResponse.setData(realData);
                    } catch (Throwable e) {
                        // 内容不对，直接当做空吧。
                        e.printStackTrace();
                    }
                }
            }
            return baseResponse;
        } catch (Throwable t) {
            t.printStackTrace();
            if (throwError) {
                throw FusionNetServiceError.CONTENT_FORMAT_ERROR;
            }
        }
        return null;
    }

}

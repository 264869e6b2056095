/*
 * Turns a raw response body into a FusionBaseResponse of the target type. First Gson reads an
 * envelope whose data part carries an encrypted payload d and a timestamp ts, and code and msg are
 * copied across. Then a key is derived from ts, d is decrypted and the resulting JSON is parsed
 * into targetClass. strict decides whether an unreadable body throws CONTENT_FORMAT_ERROR or
 * yields null, and parseDataOnlySuccess limits decryption to successful responses. parseRow and
 * the two-argument parse are strict, success-only shortcuts.
 */
package com.zg.sdk.http.parse;

import com.google.gson.reflect.TypeToken;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.http.FusionResponseData;
import com.zg.common.base.error.network.FusionNetServiceError;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.sdk.utils.EncoderUtil;
import com.zg.sdk.utils.StrUtil;
import com.zg.sdk.utils.ZgEncryptionUtil;

import java.lang.reflect.Type;

public class ZgResponseParse {


    /**
     * The result can be null even when no error is thrown: a non-success response or a failed
     * decryption leaves data unset.
     */
    public static <T> T parseRow(String response, Class<T> targetClass) throws FusionNetServiceError {
        FusionBaseResponse<T> jspResultInfo = parse(response, targetClass);
        return jspResultInfo.getData();
    }

    public static <T> FusionBaseResponse<T> parse(String response, Class<T> targetClass) throws FusionNetServiceError {
        return parse(response, targetClass, true, true);
    }

    public static <T> FusionBaseResponse<T> parse(String response, Class<T> targetClass, boolean strict, boolean parseDataOnlySuccess) throws FusionNetServiceError {
        if (response == null || response.length() == 0) {
            if (strict) {
                throw FusionNetServiceError.CONTENT_FORMAT_ERROR;
            }
            return null;
        }
        FusionBaseResponse<T> result;
        try {
            Type type = new TypeToken<FusionBaseResponse<FusionResponseData>>() {
            }.getType();
            FusionBaseResponse<FusionResponseData> oriResponseInfo = FusionGsonUtil.getGson().fromJson(response, type);
            // Gson gives null rather than throwing for input such as the literal null or
            // whitespace only, so this case needs its own check.
            if (oriResponseInfo == null) {
                if (strict) {
                    throw FusionNetServiceError.CONTENT_FORMAT_ERROR;
                }
                return null;
            }
            result = new FusionBaseResponse<>();
            result.setCode(oriResponseInfo.getCode());
            result.setMsg(oriResponseInfo.getMsg());
            FusionResponseData responseData = oriResponseInfo.getData();
            // Data is decoded only if the envelope has a data part and a target class is given.
            // When parseDataOnlySuccess is true, the response must also report success; otherwise
            // code and msg are returned with null data.
            if ((responseData != null) && (targetClass != null) && (!parseDataOnlySuccess || oriResponseInfo.isSuccess())) {
                // Failures of key derivation, decryption or data parsing are swallowed here, even
                // in strict mode, so the caller still gets code and msg with null data.
                try {
                    // 关键:解密
                    String d = responseData.getD();
                    String ts = responseData.getTs();
                    // The key is built from the doubled MD5 of ts passed through
                    // StrUtil.getEvenStr. This differs from ZgOrderWorkApi.getKey, so the two
                    // schemes are not interchangeable.
                    String tsMd5 = EncoderUtil.encodeByMD5(ts);
                    String doubledTsMd5 = tsMd5 + tsMd5;
                    String keys = StrUtil.getEvenStr(doubledTsMd5);
                    String json = ZgEncryptionUtil.decrypt(d, keys);
                    T data = FusionGsonUtil.getGson().fromJson(json, targetClass);
                    result.setData(data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            if (strict) {
                throw FusionNetServiceError.CONTENT_FORMAT_ERROR;
            }
            return null;
        }
        return result;
    }
}

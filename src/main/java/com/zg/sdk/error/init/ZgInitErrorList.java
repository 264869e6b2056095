/*
 * Defines the init error beans and turns an init response into one of them, returning null when
 * the response succeeded with data. parseInitResult checks for a missing response, then a failed
 * one, then missing data. Failures go through parseServiceError, which maps code 1001 to the
 * params error and wraps any other code under the unknown-error code.
 */
package com.zg.sdk.error.init;

import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.constant.ZgMetaDataConst;

import java.util.Objects;

/**
 * description: 初始化错误码
 * <p>
 */
@SuppressWarnings("WeakerAccess")
public class ZgInitErrorList {


    public static final ErrorBean ERROR_INIT_UNKNOWN = new ErrorBean("ZG_INIT_100000", "初始化未知错误");

    public static final ErrorBean ERROR_INIT_PARAMS_NULL = new ErrorBean("ZG_INIT_100001", "初始化参数为错误");

    /**
     * The message embeds the meta-data key name from ZgMetaDataConst, so the missing entry is
     * named.
     */
    public static final ErrorBean ERROR_INIT_PARAMS_FROM_ID_NULL = new ErrorBean("ZG_INIT_100002", "初始化参数package_id为空, 请检查清淡文件是否成功配置 "
            + ZgMetaDataConst.KEY_ZG_FUSION_PACKAGE_ID + " ");

    public static final ErrorBean ERROR_INIT_PARAMS_GAME_ID_NULL = new ErrorBean("ZG_INIT_100003", "初始化参数game_id为空, 请检查清淡文件是否成功配置 "
            + ZgMetaDataConst.KEY_ZG_FUSION_CHILD_GAME_ID + " ");


    public static final ErrorBean ERROR_SERVICE_RETURN_INIT_CONFIG_NULL = new ErrorBean("ZG_INIT_100004", "服务端返回初始化配置为空");


    public static ErrorBean parseInitResult(FusionBaseResponse<ZgInitConfigInfo> response) {
        if (response == null) {
            return ERROR_INIT_UNKNOWN;
        }
        if(!response.isSuccess()) {
            return parseServiceError(response.getCode(), response.getMsg());
        }
        if (response.getData() == null) {
            return ERROR_SERVICE_RETURN_INIT_CONFIG_NULL;
        }

        return null;
    }



    /**
     * A null code is handled by Objects.equals and appears as "null" in the message. For code
     * "500" with msg "timeout", the result has code ZG_INIT_100000 and message "timeout -500".
     */
    public static ErrorBean parseServiceError(String code, String msg) {
        if (Objects.equals(code, "1001")) {
            return ERROR_INIT_PARAMS_NULL;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "初始化未知错误";
        }
        return new ErrorBean(ERROR_INIT_UNKNOWN.getCode(), msg + " -" + code);
    }
}

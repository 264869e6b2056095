/*
 * Defines the user-module error beans and parsers for the send-code, real-name, register, login
 * and bind-phone responses. Each parser checks in the same order. A null response gives
 * ZgErrorList.ERROR_UNKNOWN, a failed response is mapped from the server code and message, and a
 * success without data gives an error. Otherwise it returns null, meaning the call worked. When a
 * server message is present, a new ErrorBean reuses the matching constant's code with that text,
 * so callers should compare codes rather than object identity.
 */
package com.zg.sdk.error.user;

import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.sdk.bean.user.ZgRealNameResultInfo;
import com.zg.sdk.bean.user.ZgUserBindPhoneResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;
import com.zg.sdk.error.ZgErrorList;

import java.util.Objects;

public class ZgUserErrorList {

    /**
     * 用户模块错误码集合
     */
    public static final ErrorBean ERROR_LOGIN_CANCEL = new ErrorBean("ZG_USER_" + 100001, "用户取消登录");
    public static final ErrorBean ERROR_SEND_CODE_PARAMS_ERROR = new ErrorBean("ZG_USER_" + 100002, "发送验证码参数错误");
    public static final ErrorBean ERROR_SDK_NOT_INIT_SUCCESS = new ErrorBean("ZG_USER_" + 100003, "sdk 未初始化成功,  请先初始化SDK");
    public static final ErrorBean ERROR_REAL_NAME_RETURN_NULL_DATA = new ErrorBean("ZG_USER_" + 100004, "实名认证失败, 接口返回数据为空");
    public static final ErrorBean ERROR_REAL_NAME_FAIL = new ErrorBean("ZG_USER_" + 100005, "认证失败, 请联系客服");
    public static final ErrorBean ERROR_REAL_NAME_ALREADY_VERIFY = new ErrorBean("ZG_USER_" + 100006, "您已经实名验证过.");
    public static final ErrorBean ERROR_LOGIN_FAIL = new ErrorBean("ZG_USER_" + 100007, "登录失败, 请联系客服.");
    public static final ErrorBean ERROR_LOGIN_RETURN_NULL_DATA = new ErrorBean("ZG_USER_" + 100008, "登录失败, 接口返回数据为空");
    public static final ErrorBean ERROR_BIND_PHONE_FAIL = new ErrorBean("ZG_USER_" + 100009, "绑定手机失败, 请联系客服.");
    public static final ErrorBean ERROR_BIND_PHONE_RETURN_NULL_DATA = new ErrorBean("ZG_USER_" + 100010, "绑定手机失败, 接口返回数据为空");
    public static final ErrorBean ERROR_BIND_PHONE_ALREADY_BIND = new ErrorBean("ZG_USER_" + 100011, "您已经绑定了该手机");
    public static final ErrorBean ERROR_REGISTER_FAIL = new ErrorBean("ZG_USER_" + 1000012, "注册失败, 请联系客服.");
    public static final ErrorBean ERROR_REGISTER_RETURN_NULL_DATA = new ErrorBean("ZG_USER_" + 100013, "注册失败, 接口返回数据为空");
    public static final ErrorBean ERROR_REGISTER_ACCOUNT_BEEN_REGISTER = new ErrorBean("ZG_USER_" + 100014, "该账户已经被注册");
    public static final ErrorBean ERROR_LOGIN_WHEN_USER_ANTI_LIMIT_IS_SHOWING = new ErrorBean("ZG_USER_" + 100015, "正在显示防沉迷提示框, 禁止登录");
    public static final ErrorBean ERROR_GET_REAL_NAME_INFO_UN_LOGIN = new ErrorBean("ZG_USER_" + 100016, "用户未登录");


    /**
     * 解析发送验证码结果
     *
     * @param result 结果
     * @return 错误属性
     */
    public static ErrorBean parseSendCodeResult(FusionBaseResponse<ZgSendCodeResultInfo> result) {
        // This null case uses the generic bean from ZgErrorList, not one defined here.
        if (result == null) {
            return ZgErrorList.ERROR_UNKNOWN;
        }
        if (!result.isSuccess()) {
            // Only server code "1" gets a specific mapping. An empty code or any other code gives
            // the unknown error, and the server message is dropped. For example, code "1" with
            // message "X" gives code ZG_USER_100002 with text "X", while code "2" gives
            // ERROR_UNKNOWN.
            String code = result.getCode();
            if (TextUtils.isEmpty(code)) {
                return ZgErrorList.ERROR_UNKNOWN;
            }
            if (Objects.equals(code, "1")) {
                return TextUtils.isEmpty(result.getMsg())
                        ? ERROR_SEND_CODE_PARAMS_ERROR
                        : new ErrorBean(ERROR_SEND_CODE_PARAMS_ERROR.getCode(), result.getMsg());
            } else {
                return ZgErrorList.ERROR_UNKNOWN;
            }
        }
        // A success without data reuses the generic unknown error; there is no send-code-specific
        // bean for it.
        if (result.getData() == null) {
            return ZgErrorList.ERROR_UNKNOWN;
        }
        return null;
    }

    /**
     * 解析实名认证结果
     *
     * @param result 认证结果
     * @return 是否出错
     */
    public static ErrorBean parseRealNameResult(FusionBaseResponse<ZgRealNameResultInfo> result) {
        if (result == null) {
            return ZgErrorList.ERROR_UNKNOWN;
        }
        if (!result.isSuccess()) {
            // 已经实名认证过
            if (Objects.equals("20001", result.getCode())) {
                // This case returns the constant unchanged, so any server message for it is
                // discarded.
                return ERROR_REAL_NAME_ALREADY_VERIFY;
            }
            // Any other failure code falls back to the real-name failure code, keeping the server
            // message when one is present.
            return TextUtils.isEmpty(result.getMsg())
                    ? ERROR_REAL_NAME_FAIL
                    : new ErrorBean(ERROR_REAL_NAME_FAIL.getCode(), result.getMsg());
        }
        if (result.getData() == null) {
            return ERROR_REAL_NAME_RETURN_NULL_DATA;
        }
        // A successful call can still fail here. A status of "0" gives ERROR_REAL_NAME_FAIL with
        // its default text. A null status does not equal "0", so it passes as success.
        if (Objects.equals(result.getData().getRealNameStatus(), "0")) {
            return ERROR_REAL_NAME_FAIL;
        }
        return null;
    }

    /**
     * 解析注册结果
     *
     * @param result 结果
     * @return 错误属性
     */
    public static ErrorBean parseRegisterResult(FusionBaseResponse<ZgUserInfo> result) {
        if (result == null) {
            return ZgErrorList.ERROR_UNKNOWN;
        }
        if (!result.isSuccess()) {
            // Any of these three codes maps to the already-registered error. All other failure
            // codes map to the register failure below. In both cases a non-empty server message
            // replaces the default text.
            if (Objects.equals("20010", result.getCode())
                    || Objects.equals("20011", result.getCode())
                    || Objects.equals("20012", result.getCode())
            ) {
                return TextUtils.isEmpty(result.getMsg())
                        ? ERROR_REGISTER_ACCOUNT_BEEN_REGISTER
                        : new ErrorBean(ERROR_REGISTER_ACCOUNT_BEEN_REGISTER.getCode(), result.getMsg());
            }
            return TextUtils.isEmpty(result.getMsg())
                    ? ERROR_REGISTER_FAIL
                    : new ErrorBean(ERROR_REGISTER_FAIL.getCode(), result.getMsg());
        }
        if (result.getData() == null) {
            return ERROR_REGISTER_RETURN_NULL_DATA;
        }
        return null;
    }

    /**
     * 解析登录结果
     *
     * @param result 结果
     * @return 错误属性
     */
    public static ErrorBean parseLoginResult(FusionBaseResponse<ZgUserInfo> result) {
        if (result == null) {
            return ZgErrorList.ERROR_UNKNOWN;
        }
        // Login has no code-specific mapping, so every failed response becomes the login failure
        // code, with the server message when one is present.
        if (!result.isSuccess()) {
            return TextUtils.isEmpty(result.getMsg())
                    ? ERROR_LOGIN_FAIL
                    : new ErrorBean(ERROR_LOGIN_FAIL.getCode(), result.getMsg());
        }
        // A success with no user data is reported with its own login bean rather than the generic
        // unknown one.
        if (result.getData() == null) {
            return ERROR_LOGIN_RETURN_NULL_DATA;
        }
        return null;
    }

    /**
     * 解析绑定手机结果
     *
     * @param result 结果
     * @return 错误属性
     */
    public static ErrorBean parseBindPhoneResult(FusionBaseResponse<ZgUserBindPhoneResultInfo> result) {
        if (result == null) {
            return ZgErrorList.ERROR_UNKNOWN;
        }
        if (!result.isSuccess()) {
            // 填写的手机已经绑定了
            if (Objects.equals("20002", result.getCode())) {
                // Like the real-name case above, this returns the constant as is and ignores any
                // server message.
                return ERROR_BIND_PHONE_ALREADY_BIND;
            }
            return TextUtils.isEmpty(result.getMsg())
                    ? ERROR_BIND_PHONE_FAIL
                    : new ErrorBean(ERROR_BIND_PHONE_FAIL.getCode(), result.getMsg());
        }
        // A successful bind with no data is still reported as a failure, using the bind-phone
        // null-data bean.
        if (result.getData() == null) {
            return ERROR_BIND_PHONE_RETURN_NULL_DATA;
        }
        return null;
    }
}

/*
 * Builds POST requests for the SDK's server endpoints. Each public method pairs a parameter map
 * with a URL that getUrlFor makes from one of three base hosts, chosen by a private type code,
 * plus a query string naming the action. Most go through commonPost, which sends the map as a
 * form-url-encoded body with the shared timeout settings; checkOrder uses CommonApi.commonPost
 * instead.
 */
package com.zg.sdk.http.api;

import com.zg.common.base.http.api.CommonApi;
import com.zg.fusion.http.base.common.FusionRequestBuilder;
import com.zg.sdk.http.api.request.body.ZgFormUrlEncodeReqBody;

import java.util.Map;

public class ZgApi {
    //请求入口
    public static final String BASE_SDK_API_URL = "https://sdkapi.sdk-host.example/";

    //融合游戏平台的域名
    public static final String BASE_FUSION_API_URL = "https://fusionapi.sdk-host.example/";

    //请求日志
    public static final String BASE_SDK_LOG_URL = "https://sdklog.sdk-host.example/";
    /**
     * Type codes accepted by getBaseUrl: 1 selects the SDK API host, 2 the log host and 3 the
     * fusion platform host.
     */
    private static final int TYPE_SDK_API = 1;
    private static final int TYPE_SDK_LOG = 2;
    private static final int TYPE_FUSION_API = 3;

    public static FusionRequestBuilder init(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_API, "?ct=init"));
    }

    public static FusionRequestBuilder sendLoginStepLog(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_LOG, "?ct=log&ac=reg_step_log"));
    }

    public static FusionRequestBuilder sendFloatViewLog(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_LOG, "?ct=log&ac=buoy_log"));
    }

    public static FusionRequestBuilder sengCodeWork(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_API, "?ct=send_code"));
    }

    public static FusionRequestBuilder realName(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_API, "?ct=user&ac=real_name"));
    }

    public static FusionRequestBuilder login(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_API, "?ct=user&ac=login"));
    }

    public static FusionRequestBuilder register(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_API, "?ct=user&ac=register"));
    }

    public static FusionRequestBuilder bindPhone(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_API, "?ct=user&ac=bind_phone"));
    }

    public static FusionRequestBuilder chargeCheck(Map<String, String> bodyParamMp) {
        return commonPost(bodyParamMp).url(getUrlFor(TYPE_SDK_API, "?ct=user&ac=charge_check"));
    }

    /**
     * H5订单检测
     *
     * @param bodyParamMp 参数
     * @return req
     */
    public static FusionRequestBuilder checkOrder(Map<String, String> bodyParamMp) {
        // Goes to the fusion platform host and builds its body through CommonApi.commonPost rather
        // than this class's form-encoded helper.
        return CommonApi.commonPost(bodyParamMp).url(getUrlFor(TYPE_FUSION_API, "?ct=order&ac=check_h5"));
    }

    /**
     * 上报登录注册日志
     *
     * @param bodyParamMap 参数
     * @return req
     */
    public static FusionRequestBuilder reportLogin(Map<String, String> bodyParamMap) {
        return commonPost(bodyParamMap).url(getUrlFor(TYPE_SDK_LOG, "?ct=log&ac=sdk_user_reg_log"));
    }

    public static FusionRequestBuilder onlineReport(Map<String, String> bodyParamMap) {
        // Online time goes to the SDK API host under the user controller, unlike the log-host
        // reports.
        return commonPost(bodyParamMap).url(getUrlFor(TYPE_SDK_API, "?ct=user&ac=user_online_time"));
    }

    public static FusionRequestBuilder reportStepLog(Map<String, String> bodyParamMap) {
        return commonPost(bodyParamMap).url(getUrlFor(TYPE_SDK_LOG, "?ct=report&ac=step_log"));
    }

    public static FusionRequestBuilder fetchPanelInfo(Map<String, String> bodyParamMap) {
        return commonPost(bodyParamMap).url(getUrlFor(TYPE_SDK_API, "?ct=panel_info_config&ac=index"));
    }

    private static FusionRequestBuilder commonPost(Map<String, String> paramMp) {
        // The timeout-configured builder from CommonApi gets its method set to POST, with the map
        // wrapped as a form-url-encoded body.
        return CommonApi.commonTimeout().method("POST", new ZgFormUrlEncodeReqBody(paramMp));
    }

    public static String getUrlFor(int type, String func) {
        // Joins base and suffix with no separator, so the suffix must begin with ?. For example,
        // type 2 with "?ct=log&ac=buoy_log" yields the log host's root followed by that query.
        return getBaseUrl(type) + func;
    }

    public static String getBaseUrl(int type) {
        switch (type) {
            case TYPE_SDK_API:
                return BASE_SDK_API_URL;
            case TYPE_SDK_LOG:
                return BASE_SDK_LOG_URL;
            case TYPE_FUSION_API:
                return BASE_FUSION_API_URL;
            default:
                // Unknown type codes give an empty base, so getUrlFor then returns only the
                // suffix.
                return "";
        }
    }

    /**
     * The private constructor leaves the class with static methods only.
     */
    private ZgApi() {
    }
}

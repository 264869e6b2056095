/*
 * Builds POST request builders for the fusion backend actions. Each one starts from
 * CommonApi.commonPost with the caller's parameters and sets a URL made of a base address plus a
 * query string that picks the controller and action. The public methods only return a builder, and
 * nothing in this class sends it. Only checkAgreement changes the timeouts.
 */
package com.zg.fusion.http.api;

import com.zg.common.base.http.api.CommonApi;
import com.zg.fusion.http.base.common.FusionRequestBuilder;

import java.util.Map;

/**
 * 对 SDK API 的扩充实现
 */
public class FusionApi {

    /**
     * getBaseUrlFor returns this for TYPE_FUSION, and every public method appends its query string
     * directly to it.
     */
    public static final String BASE_URL_FUSION = "https://sdkapi.example/";

    /**
     * The only domain type defined here. getBaseUrlFor maps any other value to an empty base,
     * which would leave only the query string as the URL.
     */
    private static final int TYPE_FUSION = 1;

    public static FusionRequestBuilder checkAgreement(Map<String, String> params) {
        // Only this request sets timeout and readTimeout, both to 3000. Every other builder keeps
        // whatever commonPost configured.
        return commonPost(params)
                .timeout(3000)
                .readTimeout(3000)
                .url(getUrlFor(TYPE_FUSION, "?ct=agreement&ac=get_agreement"))
                ;
    }

    public static FusionRequestBuilder getSetting(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=api_url&ac=get_setting"))
                ;
    }

    public static FusionRequestBuilder init(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=init"))
                ;
    }

    public static FusionRequestBuilder fetchOaidCertOnline(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=android&ac=get_oaid_cert"))
                ;
    }

    public static FusionRequestBuilder iosSwitchInfo(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=ios&ac=get_switch_info"))
                ;
    }

    public static FusionRequestBuilder h5GameInfo(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=init&ac=h5_game_info"))
                ;
    }

    public static FusionRequestBuilder checkUpdate(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=spread&ac=index"))
                ;
    }

    public static FusionRequestBuilder uploadCrash(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=monitor&ac=error"))
                ;
    }

    public static FusionRequestBuilder uploadTfLog(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=tf_log&ac=loading_tf_log"))
                ;
    }

    public static FusionRequestBuilder loginVerify(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=user&ac=login"))
                ;
    }

    public static FusionRequestBuilder checkUserBanned(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=user&ac=forbids"))
                ;
    }

    public static FusionRequestBuilder checkPackageLimit(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=init&ac=restrict_package"))
                ;
    }

    /**
     * The action is appended as given after ac=, with no encoding here, so for action "create" the
     * URL ends in ?ct=role&ac=create.
     */
    public static FusionRequestBuilder submitData(Map<String, String> params, String action) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=role&ac=" + action))
                ;
    }

    public static FusionRequestBuilder makeOrder(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=pay&ac=make_order"))
                ;
    }

    public static FusionRequestBuilder checkOrder(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=order&ac=check_h5"))
                ;
    }

    /**
     * Same action as checkOrder, but under the order_new controller.
     */
    public static FusionRequestBuilder checkOrderNew(Map<String, String> params) {
        return commonPost(params)
                .url(getUrlFor(TYPE_FUSION, "?ct=order_new&ac=check_h5"))
                ;
    }

    /**
     * 获取对应的 url 串
     *
     * @param type 域名特征
     * @param url  后端方法
     * @return 合并后的串
     */
    private static String getUrlFor(int type, String url) {
        // Plain concatenation. For TYPE_FUSION and "?ct=init" the result is BASE_URL_FUSION
        // followed directly by ?ct=init, with no separator added.
        return getBaseUrlFor(type) + url;
    }

    /**
     * 生成 post 请求
     *
     * @param params 请求参数
     * @return 请求
     */
    private static FusionRequestBuilder commonPost(Map<String, String> params) {
        // All requests share the POST setup from CommonApi.commonPost, whose result is returned
        // here as a FusionRequestBuilder.
        return CommonApi.commonPost(params);
    }

    /**
     * Private so the class serves only as a holder of static factory methods.
     */
    private FusionApi() {
    }

    /**
     * 用于根据域名特征, 获取对应的 base url
     *
     * @param type 域名类型特征
     * @return base url
     */
    private static String getBaseUrlFor(int type) {
        if (type == TYPE_FUSION) {
            return BASE_URL_FUSION;
        } else {
            return "";
        }
    }
}

/*
 * Fluent builder for FusionRequest. Each setter stores one value and returns the same builder, and
 * build passes the current fields to a new request. GET presets the method; POST presets the
 * method and the body. Fields that are never set stay null or 0.
 */
package com.zg.fusion.http.base.common;

import com.zg.fusion.http.base.IFusionRequestBody;
import com.zg.fusion.http.base.IFusionRequestMethod;

import java.util.HashMap;
import java.util.Map;

public class FusionRequestBuilder {

    private String url;
    private Map<String, String> headers;
    private int timeout;
    private int readTimeout;
    private String method;
    private IFusionRequestBody body;

    public static FusionRequestBuilder newBuilder() {
        return new FusionRequestBuilder();
    }

    public static FusionRequestBuilder GET() {
        return newBuilder().method(IFusionRequestMethod.GET);
    }

    public static FusionRequestBuilder POST(IFusionRequestBody body) {
        return newBuilder().method(IFusionRequestMethod.POST, body);
    }

    /**
     * 设置请求url
     *
     * @param url 请求路径
     */
    public FusionRequestBuilder url(String url) {
        this.url = url;

        return this;
    }

    /**
     * 在请求头添加内容
     *
     * @param key   键
     * @param value 值
     */
    public FusionRequestBuilder header(String key, String value) {
        // A pair with a null or empty key or value is dropped silently; the map is created lazily
        // on first use.
        if (!isEmpty(key) && !isEmpty(value)) {
            if (headers == null) {
                headers = new HashMap<>();
            }

            headers.put(key, value);
        }

        return this;
    }

    public FusionRequestBuilder addHeaders(Map<String, String> hds) {
        if (hds != null && !hds.isEmpty()) {
            if (headers == null) {
                // The first addHeaders copies the given map, and later calls merge into it, with
                // later values replacing earlier ones for the same key.
                headers = new HashMap<>(hds);
            } else {
                headers.putAll(hds);
            }
        }

        return this;
    }

    public FusionRequestBuilder headers(Map<String, String> headers) {
        // Replaces the whole header map with the caller's map, discarding earlier entries; later
        // header calls then write into that caller-owned map if it is non-null.
        this.headers = headers;

        return this;
    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     */
    public FusionRequestBuilder timeout(int timeout) {
        this.timeout = timeout;

        return this;
    }

    /**
     * 设置读取数据超时时间
     *
     * @param readTimeout 读取超时时间
     */
    public FusionRequestBuilder readTimeout(int readTimeout) {
        this.readTimeout = readTimeout;

        return this;
    }

    /**
     * 请求方法
     */
    public FusionRequestBuilder method(String method) {
        // A body already set is left unchanged.
        this.method = method;

        return this;
    }

    /**
     * 请求方法
     */
    public FusionRequestBuilder method(String method, IFusionRequestBody body) {
        this.method = method;
        this.body = body;

        return this;
    }

    /**
     * 生成请求对象
     */
    public FusionRequest build() {
        // The header map is passed by reference, so building twice from one builder yields
        // requests that share the same map.
        return new FusionRequest(url, headers, timeout, readTimeout, method, body);
    }

    private boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}

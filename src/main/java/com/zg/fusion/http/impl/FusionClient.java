/*
 * Builds a net client from a Builder: both timeouts, a default header map and a call factory are
 * taken once in the private constructor. newCall() passes the client itself to the factory, so
 * each call reads its timeouts and headers from this object. When no factory was given,
 * DefaultCallFactory.DEFAULT is used.
 */
package com.zg.fusion.http.impl;

import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.http.impl.call.DefaultCallFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The net client: the defaults every call falls back on, and the factory that makes the calls.
 */
public class FusionClient implements IFusionNetClient {
    private final int timeout;
    private final int readTimeout;
    private final Map<String, String> defaultHeader;
    private final ICallFactory callFactory;

    private FusionClient(Builder builder) {
        this.timeout = builder.timeout;
        this.readTimeout = builder.readTimeout;
        // The map is kept by reference, not copied, so later changes to the map passed to
        // defaultHeaders show up here.
        this.defaultHeader = builder.defaultHeader;
        this.callFactory = builder.callFactory != null ? builder.callFactory : DefaultCallFactory.DEFAULT;
    }

    @Override
    public IFusionCall newCall() {
        // Each call is a fresh IFusionCall from the factory.
        return callFactory.createCall(this);
    }

    public int getTimeout() {
        return timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getDefaultHeader() {
        return defaultHeader;
    }

    /**
     * Every request names its full URL, so there is no base to prefix.
     */
    public String getBaseUrl() {
        return null;
    }

    public static class Builder {
        /**
         * Both timeouts stay 0 when their builder methods are never called.
         */
        private int timeout;
        private int readTimeout;
        /**
         * Starts as an empty map, so a client built without defaultHeaders still has a map;
         * passing null to defaultHeaders replaces it with null.
         */
        private Map<String, String> defaultHeader = new HashMap<>();
        private ICallFactory callFactory;

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder defaultHeaders(Map<String, String> defaultHeader) {
            this.defaultHeader = defaultHeader;
            return this;
        }

        public Builder callFactory(ICallFactory callFactory) {
            this.callFactory = callFactory;
            return this;
        }

        public FusionClient build() {
            return new FusionClient(this);
        }
    }
}

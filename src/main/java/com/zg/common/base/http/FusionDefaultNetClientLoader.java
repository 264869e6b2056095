/*
 * Builds a default network client with both timeouts set to 10 * 1000, an empty default-header map
 * and the default call factory, ready to be passed to FusionNet.initClient.
 */
package com.zg.common.base.http;

import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.http.impl.FusionClient;
import com.zg.fusion.http.impl.call.DefaultCallFactory;

import java.util.HashMap;
import java.util.Map;

public class FusionDefaultNetClientLoader {
    public static IFusionNetClient load() {
        Map<String, String> headMap = new HashMap<>();

        return new FusionClient.Builder()
            .timeout(10 * 1000)
            .readTimeout(10 * 1000)
            .defaultHeaders(headMap)
            .callFactory(DefaultCallFactory.DEFAULT)
            .build();
    }

}

// Stand-in for the third-party host framework that drives XingyouSdk: its JSON helper.
package com.common.sdk.m.controller;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformManager {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String mapToJson(HashMap map) {
        return new JSONObject(map).toString();
    }
}

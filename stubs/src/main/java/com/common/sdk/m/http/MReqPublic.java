// Stand-in for the third-party host framework's login check against its own server: it accepts
// login data that is a JSON object and answers with that JSON.
package com.common.sdk.m.http;

import android.content.Context;

import com.common.sdk.framework.http.HttpCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MReqPublic {
    public static void mLogin(Context context, String json, HttpCallBack callBack, boolean showLoading) {
        try {
            callBack.onSuccess(new JSONObject(json).toString());
        } catch (JSONException | NullPointerException e) {
            callBack.onFail(-1, "invalid login data: " + e.getMessage());
        }
    }
}

// Stand-in for the third-party host framework that drives XingyouSdk (a host program, not rebuilt
// here). Its own hooks do nothing; the adapter's overrides do the work, and the answers reach the
// recording PlatformCallBack.
package com.common.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.common.sdk.m.interfaces.MLoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class PlatformCore {
    private final PlatformCallBack platformCallBack = new PlatformCallBack();

    public PlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    public void mInit(Context context) {
    }

    public void mUserLogin(Context context) {
    }

    public void mUserLogout(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> orderInfo) {
    }

    public void mExitGame(Context context) {
    }

    public void mRoleCreate(HashMap<String, String> roleInfo) {
    }

    public void serverSelect(HashMap<String, String> roleInfo) {
    }

    public void mRoleEnterGame(HashMap<String, String> roleInfo) {
    }

    public void mRoleUpgrade(HashMap<String, String> roleInfo) {
    }

    public void mRoleUpdate(HashMap<String, String> roleInfo) {
    }

    public void mOnCreate(Context context, Bundle savedInstanceState) {
    }

    public void mOnRestart() {
    }

    public void mOnStart() {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnDestroy() {
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void mOnNewIntent(Intent intent) {
    }

    public void mOnConfigurationChanged(Configuration newConfig) {
    }

    public String mapToJson(HashMap<String, String> map) {
        return PlatformManager.mapToJson(map);
    }

    /**
     * Turns the verified login JSON into the bundle handed to the game.
     */
    public void mLoginSuccess(String serverResult, MLoginCallback callback) {
        try {
            JSONObject json = new JSONObject(serverResult);
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
            callback.onSuccess(bundle);
        } catch (JSONException e) {
            callback.onFail(e.getMessage());
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        platformCallBack.onLoginFail(msg);
    }

    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle loginData) {
        platformCallBack.onLoginSuccess(isSwitch, loginData);
    }

    public void sendLog(String log) {
        Log.d("PlatformCore", log);
    }
}

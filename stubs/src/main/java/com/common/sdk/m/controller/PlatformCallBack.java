// Stand-in for the third-party host framework: the game's callback, which records what it is told.
package com.common.sdk.m.controller;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformCallBack {
    public final List<String> events = new CopyOnWriteArrayList<>();

    public void onInitSuccess() {
        events.add("initSuccess");
    }

    public void onInitFail(String msg) {
        events.add("initFail " + msg);
    }

    public void onLoginSuccess(boolean isSwitch, Bundle loginData) {
        events.add((isSwitch ? "switchSuccess " : "loginSuccess ") + loginData);
    }

    public void onLoginFail(String msg) {
        events.add("loginFail " + msg);
    }

    public void onLogoutSuccess() {
        events.add("logoutSuccess");
    }

    public void onLogoutFail(String msg) {
        events.add("logoutFail " + msg);
    }

    public void onPaySuccess(Bundle result) {
        events.add("paySuccess");
    }

    public void onPayFail(String msg) {
        events.add("payFail " + msg);
    }

    public void onExitGameSuccess() {
        events.add("exitSuccess");
    }

    public void onExitGameFail() {
        events.add("exitFail");
    }
}

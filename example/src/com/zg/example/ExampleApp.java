/*
 * Connects the game's Application to the SDK: the SDK gets the base context as soon as it is
 * attached, then the Application itself once created, and only after that are the logout and
 * account-switch listeners registered. Each listener call appends one line to GLOBAL_EVENTS, such
 * as "switch u1". The copy-on-write list lets readers iterate while a listener adds.
 */
package com.zg.example;

import android.app.Application;
import android.content.Context;

import com.zg.fusion.FusionSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's Application: it hands its start to the SDK and listens for logouts and account
 * switches the SDK decides on.
 */
public class ExampleApp extends Application {
    /** What the two global listeners were told, newest last. */
    public static final List<String> GLOBAL_EVENTS = new CopyOnWriteArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FusionSdk.getInstance().onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FusionSdk.getInstance().onApplicationCreate(this);
        FusionSdk.getInstance()
                .setGlobalLogoutListener((reason, code, msg) -> GLOBAL_EVENTS.add("logout " + reason + " " + code + " " + msg))
                .setUserSwitchListener(user -> GLOBAL_EVENTS.add("switch " + user.getUserId()));
    }
}

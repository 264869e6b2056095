/*
 * Mirrors the Android Activity callbacks so one implementation can receive each lifecycle event,
 * new intents, activity results, configuration changes and permission results, with the Activity
 * always passed as the first argument.
 */
package com.zg.fusion.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期处理相关接口 入口
 */
public interface IFusionActivityLifecycle {


    void onStart(Activity act);

    void onRestart(Activity activity);

    void onStop(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onDestroy(Activity act);

    void onNewIntent(Activity act, Intent intent);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity act, Configuration newConfig);

    void onCreate(Activity act);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}

/*
 * Forwards each Activity lifecycle callback to the channel returned by getChannel(). onResume and
 * onConfigurationChanged also notify FusionGlobalLifecycleManager, always after the channel has
 * handled the event. Subclasses supply the channel.
 */
package com.zg.fusion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.interfaces.IFusionActivityLifecycle;

public abstract class FusionActivityLifecycleDispatcher extends FusionListenerSetter implements IFusionActivityLifecycle {

    @Override
    public void onCreate(Activity activity) {
        getChannel().onCreate(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        getChannel().onNewIntent(activity, intent);
    }

    @Override
    public void onStart(Activity activity) {
        getChannel().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        getChannel().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        getChannel().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        getChannel().onResume(activity);
        // Global resume listeners run only after the channel's own onResume has returned.
        FusionGlobalLifecycleManager.getInstance().dispatchOnActivityResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        getChannel().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        getChannel().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        getChannel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        getChannel().onConfigurationChanged(activity, newConfig);
        // Global listeners see the configuration change after the channel.
        FusionGlobalLifecycleManager.getInstance().dispatchOnConfigureChange(activity, newConfig);
    }

    /**
     * Every callback dereferences this result directly, so it must be non-null before any
     * lifecycle method is called.
     */
    public abstract IFusionChannel getChannel();
}

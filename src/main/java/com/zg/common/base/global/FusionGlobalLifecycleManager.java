/*
 * A process-wide singleton that passes activity configuration changes and resumes on to registered
 * listeners. Callers register listeners, and whoever receives those events calls the matching
 * dispatch method. That method invokes every listener of its kind in registration order and passes
 * the activity through unchanged.
 */
package com.zg.common.base.global;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class FusionGlobalLifecycleManager {
    public interface IOnConfigureChangeListener {
        void onConfigurationChanged(Activity activity, Configuration configuration);
    }

    public interface IOnActivityResumeListener {
        void onResume(Activity activity);
    }

    /**
     * Created eagerly and final; registration drops null listeners, so dispatch can call each
     * entry without a null check.
     */
    private final List<IOnConfigureChangeListener> configureChangeListenerList = new ArrayList<>();
    /**
     * Stays null until the first resume registration, which is why dispatch and unregister check
     * it for null first.
     */
    private List<IOnActivityResumeListener> resumeListenerList = null;
    public void registerConfigureChangeListener(IOnConfigureChangeListener listener) {
        if (listener == null) return;
        configureChangeListenerList.add(listener);
    }

    public void unRegisterConfigureChangeListener(IOnConfigureChangeListener listener) {
        // Removes only one occurrence, so a listener registered twice is notified twice until it
        // is removed twice.
        configureChangeListenerList.remove(listener);
    }

    public void dispatchOnConfigureChange(Activity activity, Configuration newConfig) {
        for (IOnConfigureChangeListener listener : configureChangeListenerList) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void dispatchOnActivityResume(Activity activity) {
        if (resumeListenerList != null) {
            for (IOnActivityResumeListener listener : resumeListenerList) {
                listener.onResume(activity);
            }
        }
    }

    public void registerOnResumeListener(IOnActivityResumeListener listener) {
        if (resumeListenerList == null) {
            resumeListenerList = new ArrayList<>();
        }
        resumeListenerList.add(listener);
    }

    public void unRegisterOnResumeListener(IOnActivityResumeListener listener) {
        if (resumeListenerList != null) {
            resumeListenerList.remove(listener);
        }
    }

    private FusionGlobalLifecycleManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation guarantees a single instance across threads.
     */
    private static final class Holder {
        private static final FusionGlobalLifecycleManager instance = new FusionGlobalLifecycleManager();
    }

    public static FusionGlobalLifecycleManager getInstance() {
        return Holder.instance;
    }
}

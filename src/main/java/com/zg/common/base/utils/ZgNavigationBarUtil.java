/*
 * Switches a window to full screen by setting a fixed set of system-UI flags on its decor view;
 * the Activity form just uses the activity's window.
 */
package com.zg.common.base.utils;

import android.app.Activity;
import android.view.Window;

/**
 * Immersive full screen: the flags BaseDialog.showImmersive sets too.
 */
public class ZgNavigationBarUtil {
    private static final int IMMERSIVE_FLAGS = 4871;

    public static void hideNavigation(Activity activity) {
        hideNavigation(activity.getWindow());
    }

    public static void hideNavigation(Window window) {
        // This replaces every system-UI flag on the decor view rather than adding to those already
        // set.
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }
}

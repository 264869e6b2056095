/*
 * Shows the given message as a short-duration Toast using the supplied context.
 */
package com.zg.common.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * toast
 */
public class FusionToastUtil {

    public static void show(Context appContext, String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}

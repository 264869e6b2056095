// Stand-in for the third-party host framework's exit dialog: confirm answers success, cancel fail.
package com.common.sdk.m.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.common.sdk.framework.interfaces.ResultCallback;

public class MViewUtil {
    public static void showAndoridExit(Activity activity, ResultCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> callback.onSuccess())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onFail("cancel"))
                .show();
    }
}

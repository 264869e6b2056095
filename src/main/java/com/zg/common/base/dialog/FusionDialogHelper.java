/*
 * Static helpers that make a dialog non-cancelable and size its window as a fixed fraction of the
 * display, swapping the width and height ratios according to the current orientation.
 */
package com.zg.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public class FusionDialogHelper {

    public static void initStyle(Dialog dialog) {
        // Neither a touch outside nor the back key closes the dialog, so it must be dismissed in
        // code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public static void initSize(Dialog dialog) {
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER;
            // In portrait the window is 85% of the display width and 45% of its height, so
            // 1080x2340 pixels gives 918x1053. Any other orientation value uses 45% width and 85%
            // height. The int cast drops the fraction.
            layoutParams.width = getWidth(dialog.getContext());
            layoutParams.height = getHeight(dialog.getContext());
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    private static int getHeight(Context context) {
        int screeOriation = getScreenOrientation(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (screeOriation == Configuration.ORIENTATION_PORTRAIT) {
            return (int) (dm.heightPixels * 0.45);
        } else {
            return (int) (dm.heightPixels * 0.85);
        }
    }

    private static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    private static int getWidth(Context context) {
        int screeOriation = getScreenOrientation(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (screeOriation == Configuration.ORIENTATION_PORTRAIT) {
            return (int) (dm.widthPixels * 0.85);
        } else {
            return (int) (dm.widthPixels * 0.45);
        }
    }
}

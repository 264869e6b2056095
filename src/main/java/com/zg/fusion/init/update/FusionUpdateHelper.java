/*
 * Keeps at most one update dialog open. updateApk dismisses any previous dialog, creates a
 * FusionUpdateDialog for the spread, forwards its dismissal to the listener given to
 * setOnDismissListener and shows it with showImmersive. The listener is read only when a dismissal
 * happens, so setting it after updateApk still takes effect.
 */
package com.zg.fusion.init.update;

import android.app.Activity;
import android.content.DialogInterface;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.bean.init.FusionCheckUpdateResultBean;

public class FusionUpdateHelper {
    private static final String TAG = "Fusion-update-helper";
    private BaseDialog dialog;
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void updateApk(Activity activity, FusionCheckUpdateResultBean.SpreadBean spread) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = createDialog(activity, spread);
        dialog.setOnDismissListener(dialog -> {
            DialogInterface.OnDismissListener l = FusionUpdateHelper.this.onDismissListener;
            if (l != null) {
                l.onDismiss(dialog);
            }
        });
        dialog.showImmersive();
    }

    private BaseDialog createDialog(Activity activity, FusionCheckUpdateResultBean.SpreadBean spread) {
        // spread must not be null here, because toString is called on it.
        logD("create dialog with act : " + activity + spread.toString());
        return new FusionUpdateDialog(activity, spread);
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

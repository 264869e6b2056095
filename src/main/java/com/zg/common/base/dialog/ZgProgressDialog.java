/*
 * Loading dialog that inflates a layout found by name, shows a message and an animated icon, and
 * shows itself through showImmersive. The animation is started before showing and stopped when the
 * dialog is dismissed. Outside dismiss listeners are kept in a field and called from an internal
 * listener after the animation has stopped.
 */
package com.zg.common.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zg.common.base.utils.initable.FusionResUtil;

public class ZgProgressDialog extends BaseDialog {

    private TextView tvMsg;
    private ImageView ivIcon;
    /**
     * The caller's listener, which setOnDismissListener stores here instead of replacing the
     * internal one.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public ZgProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_dialog_loading"));
        tvMsg = findViewById(FusionResUtil.getInstance().getIdByName("tv_msg"));
        ivIcon = findViewById(FusionResUtil.getInstance().getIdByName("iv_icon"));
        ProgressBar pb = findViewById(FusionResUtil.getInstance().getIdByName("progress"));
        // API 21以上才有该方法
        pb.setProgressTintList(ColorStateList.valueOf(Color.RED));

        // Registered on the superclass so the override below cannot displace it. A listener set
        // earlier through the override is still called, because the field is read at dismiss time.
        super.setOnDismissListener(dialogInterface -> {
            stopLoadingAnim();
            if (dismissListener != null) {
                dismissListener.onDismiss(dialogInterface);
            }
        });
    }

    public void show(String msg) {
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        // The icon animation starts only if the icon view exists and its drawable is an
        // AnimationDrawable; otherwise nothing happens.
        startLoadingAnim();
        super.showImmersive();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopLoadingAnim();
    }

    private void startLoadingAnim() {
        if (ivIcon == null) {
            return;
        }
        Drawable drawable = ivIcon.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            return;
        }
        ((AnimationDrawable) drawable).start();
    }

    /**
     * Protected so subclasses can stop the animation themselves, with the same no-op rules as
     * startLoadingAnim.
     */
    protected void stopLoadingAnim() {
        if (ivIcon == null) {
            return;
        }
        Drawable drawable = ivIcon.getDrawable();
        if (!(drawable instanceof AnimationDrawable)) {
            return;
        }
        ((AnimationDrawable) drawable).stop();
    }
}

/*
 * Shows a one-button dialog telling the user that shaking brings the assistant back, with a
 * checkable "don't show again" label, and reports confirmation through the callback set by
 * setConfirmCallback. The opt-out is read from ZgSP at construction and written when the user
 * confirms with the label checked. Once it is set, showTips skips the dialog and calls the
 * callback directly. The dialog is built once on first use and reused, and onDestroy dismisses it.
 */
package com.zg.sdk.user.center;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.common.base.business.worker.IFusionSuccessCallback;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;
import com.zg.sdk.utils.ZgSP;

/**
 * 摇一摇提示框帮助处理类
 */
public class ZgUcenterShakeTipsHelper {
    private final Activity activity;

    /**
     * This is an in-memory copy of the stored flag, and it is also set when the user opts out, so
     * later showTips calls on this instance skip the dialog.
     */
    private boolean noTipsWhenHideFloat = false;

    public ZgUcenterShakeTipsHelper(Activity activity) {
        this.activity = activity;
        noTipsWhenHideFloat = ZgSP.getBoolean("key_no_tips_when_hide_float",false);
    }

    public void showTips() {
        if (noTipsWhenHideFloat){
            dispatchConfirmCallback();
            return;
        }
        // The dialog is built on the first call and reused after that.
        getShakeTipsDialog().show();
    }

    public void hideTips() {
        // Calling this before the dialog has been built does nothing.
        if (shakeTipsDialog!=null){
            shakeTipsDialog.dismiss();
        }
    }

    public boolean isShowingTips(){
        return shakeTipsDialog!=null && shakeTipsDialog.isShowing();
    }

    private CommonDialog shakeTipsDialog;

    private CommonDialog getShakeTipsDialog() {
        if (shakeTipsDialog==null){
            LinearLayout contentLayout = new LinearLayout(activity);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setGravity(Gravity.CENTER);

            TextView tvContent = new TextView(activity);
            tvContent.setText("下次不在提示");
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            tvContent.setTextColor(Color.parseColor("#FF353535"));
            tvContent.setCompoundDrawablePadding(FusionResUtil.dip2px(activity,3));
            int padding = FusionResUtil.dip2px(activity,5);
            tvContent.setPadding(padding,padding,padding,padding);
            // Each tap toggles the selected state. That state picks the checkbox image through the
            // StateListDrawable and decides the opt-out on confirm.
            tvContent.setOnClickListener(v -> {
                boolean selected = !tvContent.isSelected();
                tvContent.setSelected(selected);
            });

            int trueId = FusionResUtil.getInstance().getDrawableId("zg_sdk_login_register_accept_agreement_true");
            int falseId = FusionResUtil.getInstance().getDrawableId("zg_sdk_login_register_accept_agreement_false");
            int size = FusionResUtil.dip2px(activity,12);
            StateListDrawable drawable = new StateListDrawable();
            Drawable trueDrawable = ContextCompat.getDrawable(activity,trueId);
            // StateListDrawable uses the first state that matches, so the selected entry must be
            // added before WILD_CARD, which matches everything.
            drawable.addState(new int[]{android.R.attr.state_selected}, trueDrawable);
            Drawable falseDrawable = ContextCompat.getDrawable(activity,falseId);
            drawable.addState(StateSet.WILD_CARD, falseDrawable);
            // setCompoundDrawables draws with the bounds as they are, so the 12 dp square must be
            // set here.
            drawable.setBounds(0,0,size,size);
            tvContent.setCompoundDrawables(drawable,null,null,null);
            // The label starts checked, so confirming without tapping it opts the user out.
            tvContent.setSelected(true);

            contentLayout.addView(tvContent,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

            shakeTipsDialog = DialogHelper.defaultBuilder()
                    .title("摇一摇, 重新召唤小助手")
                    .right("我知道了")
                    .customView(contentLayout)
                    .rightClick(new IOnClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            // 下次不再提示
                            boolean needNoTipsNextTime = tvContent.isSelected();
                            if (needNoTipsNextTime){
                                ZgUcenterShakeTipsHelper.this.noTipsWhenHideFloat = true;
                                ZgSP.putBoolean("key_no_tips_when_hide_float",true);
                            }

                            // The callback fires whether or not the user opted out.
                            dispatchConfirmCallback();
                        }
                    })
                    .build(activity);
        }
        return shakeTipsDialog;
    }

    private void dispatchConfirmCallback() {
        if (confirmCallback!=null){
            confirmCallback.onSuccess(null);
        }
    }

    private IFusionSuccessCallback<Void> confirmCallback;
    public void setConfirmCallback(IFusionSuccessCallback<Void> callback) {
        this.confirmCallback = callback;
    }

    /**
     * Only dismisses the dialog; the callback and activity references are kept.
     */
    public void onDestroy() {
        hideTips();
    }
}

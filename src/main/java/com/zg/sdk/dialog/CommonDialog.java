/*
 * Shows a centered dialog whose title, message, optional custom view and one or two buttons come
 * from a CommonDialogBuilder, with the layout and view ids looked up by name through
 * FusionResUtil. The constructor only copies builder values. onCreateView sets the content, fills
 * or hides each part, then adds the custom view, lays out the buttons and wires their clicks, in
 * that order. A button tap dismisses the dialog unless that button's intercept flag is set, then
 * calls its listener.
 */
package com.zg.sdk.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.initable.FusionResUtil;

public class CommonDialog extends BaseDialog {

    private final String title;
    private String msg;
    private final String leftButton;
    private final String rightButton;
    private IOnClickListener leftClick;
    private IOnClickListener rightClick;
    private Button tvLeft;
    private Button tvRight;
    /**
     * Applied after setCanceledOnTouchOutside(true), which in the platform Dialog also turns
     * cancelable on. With false here, neither back nor an outside touch closes the dialog.
     */
    private final boolean cancelAble;
    /**
     * When true, the matching button leaves the dialog open, and its listener must dismiss it.
     */
    private final boolean interceptLeft;
    private final boolean interceptRight;
    private View customView;

    public CommonDialog(Context context, CommonDialogBuilder builder) {
        super(context);
        this.title = builder.title;
        this.msg = builder.msg;
        this.leftButton = builder.leftButton;
        this.rightButton = builder.rightButton;
        this.leftClick = builder.leftClick;
        this.rightClick = builder.rightClick;
        this.cancelAble = builder.cancelAble;
        this.interceptLeft = builder.interceptLeft;
        this.interceptRight = builder.interceptRight;
        this.customView = builder.customView;
        setOnDismissListener(builder.onDismiss);
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();

        setContentView(FusionResUtil.getInstance().getLayoutByName("dialog_zg_fusion_common_dialog"));
        setCanceledOnTouchOutside(true);
        setCancelable(cancelAble);

        // Kept in fields because initClick and the later leftClick/rightClick calls attach
        // handlers to them. They stay null until this method runs.
        tvLeft = findViewById(FusionResUtil.getInstance().getIdByName("btn_left"));
        tvRight = findViewById(FusionResUtil.getInstance().getIdByName("btn_right"));
        TextView tvTitle = findViewById(FusionResUtil.getInstance().getIdByName("tv_title"));
        // TextUtils.isEmpty treats null and "" alike, so an unset title hides the view.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        TextView tvMsg = findViewById(FusionResUtil.getInstance().getIdByName("tv_msg"));
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }

        // initClick dereferences tvLeft and tvRight, so the layout must contain btn_left and
        // btn_right.
        initCustomView();
        initButtons();
        initClick();
    }

    private void initCustomView() {
        if (customView == null) {
            return;
        }
        LinearLayout llContainer = findViewById(FusionResUtil.getInstance().getIdByName("ll_top_container"));
        // Without the container, the custom view is quietly not added.
        if (llContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = customView.getLayoutParams();
        // Default params are MATCH_PARENT width (-1), WRAP_CONTENT height (-2) and a 12dp top
        // margin. Params the view already carries are used unchanged.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(-1, -2);
            ((LinearLayout.LayoutParams) layoutParams).topMargin = FusionResUtil.dip2px(getContext(), 12f);
        }
        llContainer.addView(customView, layoutParams);
    }

    /**
     * Stores the message for a later onCreateView and, when the message view is found, sets its
     * text. Visibility is not changed, so a view hidden for an empty message stays hidden.
     */
    public CommonDialog setMsg(String msg) {
        this.msg = msg;
        TextView tvMsg = findViewById(FusionResUtil.getInstance().getIdByName("tv_msg"));
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        return this;
    }

    @Override
    protected void initSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.gravity = Gravity.CENTER;
            // For example, 1080px wide in portrait gives 864px, and 2340px wide in landscape gives
            // 1287px.
            params.width = getWidth();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private int getWidth() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (int) (widthPixels * 0.8);
        }
        return (int) (widthPixels * 0.55);
    }

    private void initButtons() {
        Button btnLeft = findViewById(FusionResUtil.getInstance().getIdByName("btn_left"));
        Button btnRight = findViewById(FusionResUtil.getInstance().getIdByName("btn_right"));
        View vCenterLine = findViewById(FusionResUtil.getInstance().getIdByName("v_center_line"));
        // With both labels empty, the first inner branch runs, showing only the right button with
        // no text.
        if (TextUtils.isEmpty(leftButton) || TextUtils.isEmpty(rightButton)) {
            if (TextUtils.isEmpty(leftButton)) {
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText(rightButton);
                vCenterLine.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
            } else {
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText(leftButton);
                vCenterLine.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
            }
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(leftButton);

            // The divider appears only when both buttons are shown.
            vCenterLine.setVisibility(View.VISIBLE);

            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(rightButton);
        }

    }

    private void initClick() {
        // The listener field is read at tap time, so a listener set later through leftClick still
        // runs.
        tvLeft.setOnClickListener(v -> {
            // Dismissal happens before the listener runs. The listener gets the dialog, so an
            // intercepting one can dismiss it itself.
            if (!interceptLeft) {
                dismiss();
            }
            if (leftClick != null) {
                leftClick.onClick(CommonDialog.this, v);
            }
        });
        tvRight.setOnClickListener(v -> {
            if (!interceptRight) {
                dismiss();
            }
            if (rightClick != null) {
                rightClick.onClick(CommonDialog.this, v);
            }
        });
    }

    /**
     * Replaces the left listener. If the buttons exist, the handler is set again with the same
     * dismiss-then-call logic; otherwise initClick picks up the field later. Returns this for
     * chaining.
     */
    public CommonDialog leftClick(IOnClickListener leftClick) {
        this.leftClick = leftClick;
        if (tvLeft != null) {
            tvLeft.setOnClickListener(v -> {
                if (!interceptLeft) {
                    dismiss();
                }
                if (this.leftClick != null) {
                    this.leftClick.onClick(CommonDialog.this, v);
                }
            });
        }
        return this;
    }

    /**
     * Same as leftClick, for the right button and interceptRight.
     */
    public CommonDialog rightClick(IOnClickListener rightClick) {
        this.rightClick = rightClick;
        if (tvRight != null) {
            tvRight.setOnClickListener(v -> {
                if (!interceptRight) {
                    dismiss();
                }
                if (this.rightClick != null) {
                    this.rightClick.onClick(CommonDialog.this, v);
                }
            });
        }
        return this;
    }

    /**
     * 以沉浸式方式显示弹窗
     */
    @Override
    public void show() {
        super.showImmersive();
    }
}

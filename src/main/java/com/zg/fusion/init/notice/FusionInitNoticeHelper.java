/*
 * Shows the init notice in a non-cancelable dialog whose title, HTML content and optional
 * background image come from the notice and a URL. Only the confirm button closes it. The dismiss
 * listener takes the callback and clears the field before running it, so each callback runs at
 * most once. dismiss() clears the callback first, so closing the dialog from code never runs it.
 */
package com.zg.fusion.init.notice;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.imgloader.ZgFusionImg;
import com.zg.fusion.bean.init.FusionInitResultBean;

/**
 * Shows the init notice; closing it runs the dismiss callback, once.
 */
public class FusionInitNoticeHelper {
    private Runnable dismissCallback;
    private BaseDialog dialog;

    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void showNotice(Activity activity, FusionInitResultBean.InitNoticeBean notice, String bgUrl) {
        // A new dialog is made on every call and replaces the field, so dismiss() only reaches the
        // latest one.
        dialog = new BaseDialog(activity) {
            @Override
            protected void onCreateView() {
                FusionResUtil res = FusionResUtil.getInstance();
                setContentView(res.getLayoutByName("zg_fusion_dialog_init_notice"));
                TextView title = findViewById(res.getIdByName("tv_title"));
                // Falls back to "公告" when the notice has no title.
                title.setText(notice.getTitle() == null ? "公告" : String.valueOf(notice.getTitle()));
                TextView content = findViewById(res.getIdByName("tv_content"));
                // A null content shows as empty text; otherwise the content is parsed as HTML.
                content.setText(Html.fromHtml(notice.getContent() == null ? "" : String.valueOf(notice.getContent())));
                ImageView bg = findViewById(res.getIdByName("iv_bg"));
                // Without a background URL, the image view keeps what its layout gives it.
                if (bgUrl != null) {
                    ZgFusionImg.with(activity).load(bgUrl).into(bg);
                }
                // The only way to close the dialog from the UI, since it cannot be cancelled.
                findViewById(res.getIdByName("btn_confirm")).setOnClickListener(v -> dismiss());
            }
        };
        // Back presses and outside touches cannot close the dialog.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            // Read, then cleared before running, so a second dismiss event finds no callback.
            Runnable callback = dismissCallback;
            dismissCallback = null;
            if (callback != null) {
                callback.run();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        // Cleared before dismissing, so the listener finds nothing to run when the dialog is
        // closed from code.
        dismissCallback = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

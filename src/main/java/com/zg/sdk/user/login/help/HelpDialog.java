/*
 * Builds its view in onCreateView from named layout resources and fills the title and number from
 * constructor values. A null or empty title falls back to the default heading. An empty kefuUrl
 * leaves the number blank, while the button still passes that URL to ZgKefuHelper.connectKefu.
 */
package com.zg.sdk.user.login.help;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.user.login.kefu.ZgKefuHelper;

/**
 * The QQ customer-service dialog: shows the number, and the button copies it and opens QQ.
 */
public class HelpDialog extends BaseDialog {
    private final String kefuUrl;
    private final String title;

    public HelpDialog(Context context, String kefuUrl) {
        // The two-argument form passes a null title, which onCreateView turns into the default
        // heading.
        this(context, kefuUrl, null);
    }

    public HelpDialog(Context context, String kefuUrl, String title) {
        super(context);
        this.kefuUrl = kefuUrl;
        this.title = title;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        FusionResUtil res = FusionResUtil.getInstance();
        setContentView(res.getLayoutByName("zg_sdk_dialog_help"));
        setCanceledOnTouchOutside(true);
        TextView tvTitle = findViewById(res.getIdByName("tv_title"));
        tvTitle.setText(TextUtils.isEmpty(title) ? "联系客服" : title);
        TextView tvNumber = findViewById(res.getIdByName("tv_qq_number"));
        tvNumber.setText(TextUtils.isEmpty(kefuUrl) ? "" : "客服QQ: " + ZgKefuHelper.getKefuNumber(kefuUrl));
        findViewById(res.getIdByName("btn_connect_kefu")).setOnClickListener(v -> ZgKefuHelper.connectKefu(getContext(), kefuUrl));
    }

    @Override
    public void show() {
        // show is overridden so that every caller gets the immersive variant instead of the plain
        // one.
        super.showImmersive();
    }
}

/*
 * Agreement dialog that renders HTML content and turns each link into a clickable span that opens
 * a web view, with refuse and agree buttons. show(IOnAgree, IOnDenied) stores both callbacks and
 * then shows the dialog. onCreateView inflates the layout and wires the views through initView.
 * Each link URL is mapped through the content bean's tips: the first tip whose name occurs in the
 * URL supplies the target, and otherwise the URL is used as is.
 */
package com.zg.fusion.agreement.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.FusionDebugSwitch;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.utils.initable.ZgFusionThemeManager;
import com.zg.fusion.agreement.proxy.IAgreementDialog;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;
import com.zg.sdk.utils.ZgClickableSpanToWebView;

import java.util.List;

public class FusionAgreementDialog extends BaseDialog implements IAgreementDialog {

    private final FusionAgreementContentBean contentBean;
    private IOnAgree onAgreeCallback;
    private IOnDenied onDeniedCallback;

    public FusionAgreementDialog(@NonNull Context context, FusionAgreementContentBean contentBean) {
        super(context);
        this.contentBean = contentBean;
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        setContentView(FusionResUtil.getInstance().getLayoutByName("dialog_zg_fusion_agreement"));
        initView();
    }

    @Override
    public void show() {
        // Every show, including the one with callbacks, goes through the base dialog's immersive
        // display.
        super.showImmersive();
    }

    public void setOnAgreeCallback(IOnAgree onAgreeCallback) {
        this.onAgreeCallback = onAgreeCallback;
    }

    public void setOnDeniedCallback(IOnDenied onDeniedCallback) {
        this.onDeniedCallback = onDeniedCallback;
    }

    private CharSequence getSpanContent(String content) {
        // fromHtml turns each `<a href>` into a URLSpan. The result is copied into a mutable
        // builder so those spans can be swapped.
        Spanned spanned = Html.fromHtml(content);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        int length = spanned.length();
        URLSpan[] spans = spannableStringBuilder.getSpans(0, length, URLSpan.class);
        if (spans != null && spans.length > 0) {
            for (URLSpan span : spans) {
                setClickSpanForUrl(spannableStringBuilder, span);
            }
        }
        return spannableStringBuilder;
    }

    private void setClickSpanForUrl(SpannableStringBuilder spannableStringBuilder, URLSpan span) {
        // Range and flags are read before removeSpan, because a detached span no longer reports
        // its start or end.
        int spanStart = spannableStringBuilder.getSpanStart(span);
        int spanEnd = spannableStringBuilder.getSpanEnd(span);
        int spanFlags = spannableStringBuilder.getSpanFlags(span);
        spannableStringBuilder.removeSpan(span);

        ClickableSpan clickAbleSpan = new ZgClickableSpanToWebView(getContext(), getConfinedUrl(span));
        spannableStringBuilder.setSpan(clickAbleSpan, spanStart, spanEnd, spanFlags);

        // A colour span over the same range gives links the theme's link colour.
        int commonLinkColor = ZgFusionThemeManager.getInstance().getCommonLinkColor();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(commonLinkColor);
        spannableStringBuilder.setSpan(foregroundColorSpan, spanStart, spanEnd, spanFlags);

    }

    private String getConfinedUrl(URLSpan urlSpan) {
        if (urlSpan == null) {
            // With no tip match, the raw URL is returned. For example, href "x_b" against tips
            // named "a" and "b" returns the url of tip "b". Tips with an empty name are skipped,
            // and the first match wins.
            return null;
        }
        String name = urlSpan.getURL();

        if (contentBean != null) {
            List<FusionAgreementContentBean.FusionAgreementTipItem> tips = contentBean.getTips();
            if (tips != null && !tips.isEmpty()) {
                for (FusionAgreementContentBean.FusionAgreementTipItem item : tips) {
                    String tipName = item.getName();
                    if (TextUtils.isEmpty(tipName)) {
                        continue;
                    }
                    if (!name.contains(tipName)) {
                        continue;
                    }
                    return item.getUrl();
                }
            }
        }

        return name;
    }

    private void initView() {
        View tvTitle = findViewById(FusionResUtil.getInstance().getIdByName("tv_title"));
        // A tap on the title goes to the debug switch handler.
        tvTitle.setOnClickListener(v-> FusionDebugSwitch.debugSwitchClick(getContext()));

        TextView tvContent = findViewById(FusionResUtil.getInstance().getIdByName("tv_content"));
        String content = contentBean.getContent();
        // Empty content leaves tv_content as the layout defines it.
        if (!TextUtils.isEmpty(content)) {
            // LinkMovementMethod is needed for taps on ClickableSpan to reach the span.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(getSpanContent(content));
        }

        TextView tvContentMore = findViewById(FusionResUtil.getInstance().getIdByName("tv_content_more"));
        // The extra-text view is always hidden in this dialog.
        tvContentMore.setVisibility(View.GONE);

        View refuse = findViewById(FusionResUtil.getInstance().getIdByName("btn_refuse"));
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no deny callback, refuse does nothing. The dialog closes only when the
                // callback returns true.
                if (onDeniedCallback != null) {
                    if (onDeniedCallback.onDenied()) {
                        dismiss();
                    }
                }
            }
        });
        Button agree = findViewById(FusionResUtil.getInstance().getIdByName("btn_agree"));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ZgFusionThemeManager.getInstance().getPureBtnBgColor());
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(FusionResUtil.dip2px(getContext(), 8));
        agree.setBackground(drawable);
        agree.setTextColor(ZgFusionThemeManager.getInstance().getPureBtnFgColor());
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the agree callback runs, so the callback sees it
                // closed.
                dismiss();
                if (onAgreeCallback != null) {
                    onAgreeCallback.onAgree();
                }
            }
        });
    }

    private void initContentMore(TextView tvContentMore) {
        List<FusionAgreementContentBean.FusionAgreementTipItem> tips = contentBean.getTips();
        if (tips == null || tips.isEmpty()) {
            tvContentMore.setVisibility(View.GONE);
            return;
        }

        tvContentMore.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (FusionAgreementContentBean.FusionAgreementTipItem tip : tips) {
            String url = tip.getUrl();
            String text = tip.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (TextUtils.isEmpty(url)) {
                builder.append(text);
                continue;
            }
            SpannableString span = new SpannableString(text);
            ClickableSpan clickAbleSpan = new ZgClickableSpanToWebView(getContext(),url);
            span.setSpan(clickAbleSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(FusionResUtil.getInstance().getColorByName("zg_fusion_fg_link"))), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span);
        }
        tvContentMore.setMovementMethod(LinkMovementMethod.getInstance());
        tvContentMore.setText(builder);
    }

    @Override
    public void show(IOnAgree onAgree, IOnDenied onDenied) {
        // Callbacks are set before showing so the button listeners read the current ones.
        setOnAgreeCallback(onAgree);
        setOnDeniedCallback(onDenied);
        show();
    }
}

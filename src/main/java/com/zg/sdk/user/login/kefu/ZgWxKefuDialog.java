/*
 * Shows the customer-service WeChat number in a dialog themed through ZgFusionThemeManager and
 * lets the user copy it and open WeChat. onCreateView inflates the layout, initView applies theme
 * colours and keeps the number view, and then initData parses the number from kefuUrl via
 * ZgKefuHelper and renders it as a clickable span. The button and the span both call connectKefu,
 * which reads the kefuWxNumber field that initData fills. Width follows the same 80% rule as
 * ZgGuideKefuDialog.
 */
package com.zg.sdk.user.login.kefu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.FusionCommonExtUtil;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.utils.initable.ZgFusionThemeManager;

public class ZgWxKefuDialog extends BaseDialog {

    /**
     * A null or empty value falls back to "联系客服" in initView.
     */
    private String title;
    /**
     * Starts as "" and stays that way if kefuUrl is empty, which makes connectKefu show the
     * copy-error toast.
     */
    private String kefuWxNumber = "";
    private TextView tvKefuWxNum;
    /**
     * Supplied by the caller rather than read from ZgKefuHelper, so the dialog shows whatever URL
     * it was built with.
     */
    private final String kefuUrl;

    public ZgWxKefuDialog(Context context, String kefuUrl, String title) {
        super(context);
        this.kefuUrl = kefuUrl;
        this.title = title;
    }

    public ZgWxKefuDialog(Context context, String kefuUrl) {
        // A null title gives the default heading.
        this(context, kefuUrl, null);
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_dialog_wechat_kefu"));
        setCanceledOnTouchOutside(true);
        initView();
        initData();
    }

    @Override
    protected void initSize() {
        Window win = getWindow();
        WindowManager.LayoutParams winAttrs = win.getAttributes();
        if (null != winAttrs) {
            winAttrs.gravity = Gravity.CENTER;
            winAttrs.width = getWidth();
            winAttrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(winAttrs);
        }
    }

    /**
     * Same rule as ZgGuideKefuDialog: a 720x1600 portrait screen gives (int)(720*0.8) = 576 px.
     */
    private int getWidth() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getContext().getResources().getDisplayMetrics().heightPixels;
        double width = orientation == Configuration.ORIENTATION_PORTRAIT ? widthPixels : heightPixels;
        return (int) (width * 0.8d);
    }

    @Override
    public void show() {
        super.showImmersive();
    }

    private void initView() {
        // content
        View contentWrap = findViewById(FusionResUtil.getInstance().getIdByName("content_wrap"));
        contentWrap.setBackgroundResource(ZgFusionThemeManager.getInstance().getKefuBg());

        // title
        TextView tvTitle = findViewById(FusionResUtil.getInstance().getIdByName("tv_title"));
        tvTitle.setTextColor(ZgFusionThemeManager.getInstance().getTitleColor());
        tvTitle.setText(TextUtils.isEmpty(title) ? "联系客服" : title);

        // btn
        Button btnKefu = findViewById(FusionResUtil.getInstance().getIdByName("btn_connect_kefu"));
        btnKefu.setBackgroundResource(ZgFusionThemeManager.getInstance().getCommonBtnBg());
        btnKefu.setTextColor(ZgFusionThemeManager.getInstance().getCommonBtnFgColor());
        btnKefu.setOnClickListener(v -> connectKefu());

        // divider
        View divider1 = findViewById(FusionResUtil.getInstance().getIdByName("divider_1"));
        divider1.setBackgroundColor(ZgFusionThemeManager.getInstance().getCommonDividerColor());

        // text
        int fontColor = ZgFusionThemeManager.getInstance().getCommonFontColor();
        TextView stepTv = findViewById(FusionResUtil.getInstance().getIdByName("tv_step_1"));
        stepTv.setTextColor(fontColor);
        stepTv = findViewById(FusionResUtil.getInstance().getIdByName("tv_step_2"));
        stepTv.setTextColor(fontColor);

        // Kept in a field because initKefuWxNumForTv, run later from initData, writes the number
        // into it.
        tvKefuWxNum = findViewById(FusionResUtil.getInstance().getIdByName("tv_wx_number"));
        tvKefuWxNum.setTextColor(fontColor);
    }

    /**
     * The steps run in order: validate the number, copy it, confirm with a toast, then open
     * WeChat. If the copy fails, WeChat is not opened, so the user never lands there without the
     * number on the clipboard.
     */
    private void connectKefu() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String wxNum = "";
        if (!TextUtils.isEmpty(kefuWxNumber)) {
            wxNum = kefuWxNumber;
        }
        if (TextUtils.isEmpty(wxNum)) {
            FusionToastUtil.show(getContext(), "复制微信号异常, 请手动复制");
            return;
        }
        // 剪贴板
        if (!FusionCommonExtUtil.copy(context, wxNum)) {
            FusionToastUtil.show(context, "自动复制失败, 请手动复制");
            return;
        }
        FusionToastUtil.show(context, "客服微信号已复制到剪贴板");
        FusionCommonExtUtil.openWechat(context);
    }

    /**
     * Copies directly through ClipboardManager and does not open WeChat. Any exception, including
     * a missing clipboard service, ends in the same "请手动输入" toast as an empty number.
     */
    private void copyWeixinNum() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            String wxNum = "";
            if (!TextUtils.isEmpty(kefuWxNumber)) {
                wxNum = kefuWxNumber;
            }
            if (TextUtils.isEmpty(wxNum)) {
                FusionToastUtil.show(getContext(), "复制微信号异常, 请手动输入");
                return;
            }
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", wxNum);
            cm.setPrimaryClip(clipData);
            Toast.makeText(context, "客服微信号已复制到剪贴板", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            FusionToastUtil.show(getContext(), "复制微信号异常, 请手动输入");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 微信内容
    ///////////////////////////////////////////////////////////////////////////

    private void initData() {
        // An empty URL returns early, leaving kefuWxNumber as "" and the number view with its
        // layout text.
        String url = kefuUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A URL containing "qq" but not "微信" is parsed the same way, since both parsers cut at the
        // first underscore. For example, "abc_微信客服" gives "abc".
        kefuWxNumber = ZgKefuHelper.getKefuNumber(url);
        initKefuWxNumForTv();
    }

    private void initKefuWxNumForTv() {
        // initView sets this field, so the guard only matters if the layout has no tv_wx_number.
        if (tvKefuWxNum == null) {
            return;
        }

        SpannableString clickNum = initClickableSpan(
                TextUtils.isEmpty(kefuWxNumber) ? "" : kefuWxNumber,
                ZgFusionThemeManager.getInstance().getCommonLinkColor());

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("1. 客服微信号 : ")
                .append(clickNum);
        // LinkMovementMethod is required for taps on the span. With number "abc" the view reads
        // "1. 客服微信号 : abc", and tapping "abc" runs connectKefu.
        tvKefuWxNum.setMovementMethod(LinkMovementMethod.getInstance());
        tvKefuWxNum.setText(ssb);
    }

    // Colors the whole text without underline; clicking it connects to customer service.
    private SpannableString initClickableSpan(String text, int clickColor) {
        // An empty number gives zero-length spans, so nothing in the view is clickable.
        if (text == null) {
            text = "";
        }
        SpannableString string = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                connectKefu();
            }
        };

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(clickColor);

        string.setSpan(clickableSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(colorSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return string;
    }

}

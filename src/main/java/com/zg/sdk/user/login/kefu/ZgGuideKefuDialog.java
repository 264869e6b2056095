/*
 * Shows a centred post-login or post-payment dialog that offers the customer-service account from
 * ZgKefuHelper and closes itself after a countdown. onCreateView inflates the layout, then
 * initView wires the buttons, starts the countdown and sets the login or payment text, and then
 * initData fills in the service line. initData must follow initView because it writes into
 * btnConnectKefu. The countdown runnable and dismiss share the main-thread handler: dismiss clears
 * its queue, so no tick runs after the dialog closes.
 */
package com.zg.sdk.user.login.kefu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zg.common.base.dialog.BaseDialog;
import com.zg.common.base.utils.initable.FusionResUtil;

public class ZgGuideKefuDialog extends BaseDialog {

    /**
     * Starting value of the countdown, counted in one-second ticks.
     */
    private static final int COUNT_DOWN = 30;

    private String kefuNumber = null;
    private String kefuUrl = null;

    /**
     * Number shown on the close button; countDownRun lowers it from COUNT_DOWN to 0.
     */
    private int currentCount = COUNT_DOWN;

    private TextView btnConnectKefu;
    private TextView btnClose;

    /**
     * Selects the title and tips text: true for login, false for payment.
     */
    private boolean isLogin = false;

    public ZgGuideKefuDialog(Context context, boolean isLogin) {
        super(context);
        this.isLogin = isLogin;
    }

    public ZgGuideKefuDialog(Context context) {
        this(context, false);
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_dialog_guide_kefu"));
        setCanceledOnTouchOutside(true);
        initView();
        initData();
    }

    @Override
    protected void initSize() {
        Window win = getWindow();
        WindowManager.LayoutParams winAttrs = win.getAttributes();
        if (winAttrs != null) {
            winAttrs.gravity = Gravity.CENTER;
            winAttrs.width = getWidth();
            winAttrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(winAttrs);
        }
    }

    /**
     * Uses widthPixels in portrait and heightPixels otherwise. On a 1080x2340 portrait screen that
     * gives (int)(1080*0.8) = 864 px; turned to landscape (2340x1080), heightPixels 1080 also
     * gives 864.
     */
    private int getWidth() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getContext().getResources().getDisplayMetrics().heightPixels;
        double width = orientation == Configuration.ORIENTATION_PORTRAIT ? widthPixels : heightPixels;
        return (int) (width * 0.8d);
    }

    private void initView() {
        btnConnectKefu = findViewById(FusionResUtil.getInstance().getIdByName("btn_connect_kefu"));
        btnConnectKefu.setOnClickListener(v -> connectKefu());

        btnClose = findViewById(FusionResUtil.getInstance().getIdByName("btn_close"));
        btnClose.setOnClickListener(v -> close());

        // Starts the countdown at once, so the first tick shows 30 with no delay.
        handler.post(countDownRun);

        TextView tvTitle = findViewById(FusionResUtil.getInstance().getIdByName("tv_title"));
        tvTitle.setText(isLogin ? "登录成功" : "支付成功");

        TextView tvTips = findViewById(FusionResUtil.getInstance().getIdByName("tv_tips"));
        tvTips.setText(isLogin ? "恭喜您！登录成功。" : "恭喜您！支付成功。");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    private void initData() {
        // The URL is read once and kept in kefuUrl, so the button and the clickable number connect
        // to the same account.
        kefuUrl = ZgKefuHelper.getKefuUrl();
        String platform = ZgKefuHelper.getKefuPlatform(kefuUrl);
        kefuNumber = ZgKefuHelper.getKefuNumber(kefuUrl);
        SpannableString clickNum = initClickableSpan(kefuNumber, getContext().getResources().getColor(
                FusionResUtil.getInstance().getColorByName("zg_common_link_text_color")));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // With the default URL this reads "添加客服qq : " followed by the number before the first
        // underscore, then "领取专属福利" on a second line.
        ssb.append("添加客服")
                .append(platform)
                .append(" : ")
                .append(clickNum)
                .append("\n")
                .append("领取专属福利");

        TextView tvKefuNum = findViewById(FusionResUtil.getInstance().getIdByName("tv_kefu_number"));
        // Without LinkMovementMethod, the ClickableSpan over the number would not receive taps.
        tvKefuNum.setMovementMethod(LinkMovementMethod.getInstance());
        tvKefuNum.setText(ssb);

        // Only a URL containing "微信" gets the copy-and-open label. A URL matching neither platform
        // is shown as WeChat in the text above but gets the generic label here.
        String btnText = ZgKefuHelper.isWxKefu(kefuUrl) ? "复制并打开微信" : "联系客服";
        btnConnectKefu.setText(btnText);
    }

    // Colors the whole text without underline; clicking it connects to customer service.
    private SpannableString initClickableSpan(String text, int clickColor) {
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

    /**
     * kefuUrl is null until initData has run; in that case ZgKefuHelper.connectKefu returns
     * without acting.
     */
    private void connectKefu() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ZgKefuHelper.connectKefu(context, kefuUrl);
    }

    /**
     * Bound to the main looper, so every tick updates btnClose on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable countDownRun = new Runnable() {
        @Override
        public void run() {
            // findViewById returns null if the layout has no btn_close id; in that case the
            // countdown still runs and dismisses.
            if (btnClose != null) {
                btnClose.setText("关闭(" + currentCount + "秒后自动关闭)");
            }
            // The ticks show 30, 29 … 1, each one rescheduling a second later before decrementing.
            // The 31st tick shows 0 and dismisses, so the dialog closes about 30 seconds after it
            // is shown.
            if (currentCount > 0) {
                handler.postDelayed(countDownRun, 1000L);
                currentCount--;
            } else {
                dismiss();
            }
        }
    };


    private void close() {
        dismiss();
    }

}

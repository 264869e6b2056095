/*
 * Drives a 60-second SMS-code countdown on a button-like TextView. The button shows the remaining
 * seconds with the hint color and stays disabled until the timer finishes. It then re-enables and
 * shows the code label again with the link color.
 */
package com.zg.sdk.user.login;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.zg.common.base.utils.initable.ZgFusionThemeManager;

public class SmsCodeTimer extends CountDownTimer {

    /**
     * Nulled by destroy; every callback checks it, so ticks that arrive after destroy don't touch
     * a discarded view.
     */
    private TextView button;

    public SmsCodeTimer(TextView button) {
        super(60000, 1000);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView tv = button;
        if (tv != null) {
            // Integer division drops the fraction, so 59500 ms left shows as 59.
            long s = millisUntilFinished / 1000L;
            tv.setText(s + "秒");
            tv.setTextColor(ZgFusionThemeManager.getInstance().getCommonInputHintColor());
        }
    }

    @Override
    public void onFinish() {
        TextView tv = button;
        if (tv != null) {
            tv.setEnabled(true);
            tv.setText("验证码");
            tv.setTextColor(ZgFusionThemeManager.getInstance().getCommonLinkColor());
        }
    }

    /**
     * The reference is cleared before cancel, so any callback that still runs sees null.
     */
    public void destroy() {
        button = null;
        cancel();
    }

    /**
     * Disables the button so no second code request is made while counting; onFinish enables it
     * again.
     */
    public void startTime() {
        start();
        TextView tv = button;
        if (tv != null) {
            tv.setEnabled(false);
        }
    }
}

/*
 * Blocks charging for under-age users according to the limit type in the config. When the type is
 * NO_LIMIT, or the config is missing, the charge goes through at once. Any other type shows a
 * single-button dialog whose confirm reports a cancel failure. The dialog text comes from the
 * config, with a fixed fallback when that text is empty.
 */
package com.zg.sdk.pay.limit.underage;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.FusionBaseDisposableBusinessWorker;
import com.zg.sdk.bean.pay.ZgChargeUnderAgeLimitConfig;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.error.pay.ZgPayErrorList;
import com.zg.sdk.pay.IPayConstant;

/**
 * 未成年充值拦截
 */
public class ChargeUnderAgeLimitHelper extends FusionBaseDisposableBusinessWorker<Void> {
    private final Activity activity;
    /**
     * 未成年限额配置
     */
    private final ZgChargeUnderAgeLimitConfig underAgeLimitConfig;
    private Dialog tipDialog;

    public ChargeUnderAgeLimitHelper(Activity activity,
                                     ZgChargeUnderAgeLimitConfig underAgeLimitConfig) {
        this.activity = activity;
        this.underAgeLimitConfig = underAgeLimitConfig;
    }


    @Override
    public void workSafely() {
        // A null config keeps NO_LIMIT and a null message, so the charge is simply allowed.
        int type = IPayConstant.CHARGE_UNDER_AGE_LIMIT_TYPE.NO_LIMIT;
        String msg = null;
        if (underAgeLimitConfig != null) {
            type = underAgeLimitConfig.getType();
            msg = underAgeLimitConfig.getMsg();
        }
        // Covers both null and "" from the config by substituting the fixed policy text.
        if (TextUtils.isEmpty(msg)) {
            msg = "根据国家政策要求,您的充值已经超过当天最大的金额，您已被限额";
        }
        // Every type other than NO_LIMIT blocks; there is no continue option in this worker.
        if (type == IPayConstant.CHARGE_UNDER_AGE_LIMIT_TYPE.NO_LIMIT) {
            // 直接放行
            dispatchSuccess(null);
        } else {
            showUnderAgeLimitDialog(msg);
        }
    }

    /**
     * Only a right button is set, so confirming or disposing the worker is the only way the dialog
     * ends.
     */
    private void showUnderAgeLimitDialog(String tip) {
        tipDialog = DialogHelper.defaultBuilder()
                .title("未成年限额")
                .msg(tip)
                .right("确定")
                .rightClick((dialog, view) -> {
                    dispatchCancel();
                })
                .build(activity);
        tipDialog.show();
    }


    /**
     * Reported as a failure with the ERROR_PAY_CANCEL code and message.
     */
    private void dispatchCancel() {
        ErrorBean error = ZgPayErrorList.ERROR_PAY_CANCEL;
        dispatchFailed(error.getCode(), error.getMsg());
    }

    /**
     * Dismisses the limit dialog if one was shown, so it does not outlive the worker.
     */
    @Override
    protected void disposeOnce() {
        super.disposeOnce();
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }
}

/*
 * Decides whether a charge may go on once its total is over the configured amount limit, using the
 * mode in the limit config. In FORCE_SHOW mode a warning dialog lets the user cancel, which
 * reports a cancel failure, or open the help dialog. NOT_FORCE shows the same warning, but its
 * left button reports success so the charge continues. Any other mode, including a missing config,
 * succeeds at once. Both dialogs are kept in fields so that disposing the worker dismisses
 * whatever is still on screen.
 */
package com.zg.sdk.pay.limit.amount;

import android.app.Activity;
import android.app.Dialog;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.FusionBaseDisposableBusinessWorker;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.pay.ZgChargeAmountLimitConfig;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.error.pay.ZgPayErrorList;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.pay.IPayConstant;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;

/**
 * 充值限额管理者
 */
public class ChargeAmountLimitHelper extends FusionBaseDisposableBusinessWorker<Void> {
    private final Activity activity;
    /**
     * 充值限额配置
     */
    private final ZgChargeAmountLimitConfig amountLimitConfig;
    /**
     * Set only in the FORCE_SHOW and NOT_FORCE branches; null otherwise, which disposeOnce checks
     * before dismissing.
     */
    private Dialog tipDialog;
    /**
     * Created on each tap of the help button, so a second tap replaces the reference and only the
     * latest help dialog is dismissed on dispose.
     */
    private Dialog helpDialog;

    public ChargeAmountLimitHelper(Activity activity,
                                   ZgChargeAmountLimitConfig amountLimitConfig) {
        this.activity = activity;
        this.amountLimitConfig = amountLimitConfig;
    }


    @Override
    public void workSafely() {
        // 如果充值限额以及获取到 就判断是否超过限额
        int mode = IPayConstant.CHARGE_AMOUNT_LIMIT_MODE.NOT_SHOW;
        if (amountLimitConfig != null) {
            mode = amountLimitConfig.getMode();
        }
        switch (mode) {
            // The right button here dispatches no result; the worker stays pending until the user
            // taps cancel or the worker is disposed.
            case IPayConstant.CHARGE_AMOUNT_LIMIT_MODE.FORCE_SHOW: {
                //直接阻拦
                tipDialog = DialogHelper.defaultBuilder()
                        .title("超过充值限额")
                        .msg("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改")
                        .left("取消")
                        .leftClick((dialog, view) -> {
                            dispatchCancel();
                        })
                        .right("前往联系客服")
                        .rightIntercept(true)
                        .rightClick((dialog, view) -> {
                            showHelpDialog();
                        })
                        .build(activity);
                tipDialog.show();
                break;
            }
            // Same text as the forced case, but the left button reports success, so the user can
            // ignore the warning and keep charging.
            case IPayConstant.CHARGE_AMOUNT_LIMIT_MODE.NOT_FORCE: {
                //提示
                tipDialog = DialogHelper.defaultBuilder()
                        .title("超过充值限额")
                        .msg("您的充值总金额已超过设置的充值限制，建议联系客服进行限额修改")
                        .left("继续充值")
                        .leftClick((dialog, view) -> {
                            dispatchSuccess(null);
                        })
                        .right("前往联系客服")
                        .rightIntercept(true)
                        .rightClick((dialog, view) -> {
                            showHelpDialog();
                        })
                        .build(activity);
                tipDialog.show();
                break;
            }
            // Modes other than FORCE_SHOW and NOT_FORCE finish immediately without showing
            // anything.
            default: {
                //直接走放行
                dispatchSuccess(null);
            }
        }
    }

    /**
     * Returns early once disposed so no help dialog opens for a worker whose result is already
     * settled; when the init config is absent the URL stays null and is passed on as is.
     */
    private void showHelpDialog() {
        if (isDisposed()) {
            return;
        }
        String url = null;
        ZgInitConfigInfo config = ZgInitManager.getInstance().getInitConfig();
        if (config != null) {
            url = config.getHelpUrl();
        }
        helpDialog = ZgDialogFactory.getHelpDialog(activity, url);
        helpDialog.show();
    }


    /**
     * Both dialogs are dismissed only if they were created.
     */
    @Override
    public void disposeOnce() {
        super.dispose();
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        if (helpDialog != null) {
            helpDialog.dismiss();
        }
    }

    /**
     * A user cancel is reported as a failure carrying the ERROR_PAY_CANCEL code and message.
     */
    private void dispatchCancel() {
        ErrorBean error = ZgPayErrorList.ERROR_PAY_CANCEL;
        dispatchFailed(error.getCode(), error.getMsg());
    }
}

/*
 * Gates a charge on real-name verification, driven by an int config. FORCE_SHOW asks the user to
 * verify, and cancelling fails the charge. NOT_FORCE asks the same, but "下次再说" or a later cancel
 * lets it through. Any other value succeeds at once. Choosing to verify opens the real-name login
 * screen with a per-instance tag, registers this worker as login callback and activity-resume
 * listener, and then settles the result from tagged callbacks. If the host activity resumes before
 * the screen reports entry, the screen is opened again.
 */
package com.zg.sdk.pay.limit.realname;

import android.app.Activity;
import android.app.Dialog;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.business.worker.FusionBaseDisposableBusinessWorker;
import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.sdk.bean.user.ZgRealNameResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.error.pay.ZgPayErrorList;
import com.zg.sdk.pay.IPayConstant;
import com.zg.sdk.user.login.IFusionLoginActivityCallback;
import com.zg.sdk.user.login.ZgLoginActivity;
import com.zg.sdk.user.login.ZgLoginNotifyManager;

import java.util.Objects;

/**
 * 实名拦截检查
 */
public class ChargeRealNameLimitWorker extends FusionBaseDisposableBusinessWorker<Void>
        implements IFusionLoginActivityCallback<ZgUserInfo>, FusionGlobalLifecycleManager.IOnActivityResumeListener {

    private final Activity activity;
    /**
     * 充值实名配置
     */
    private final int chargeRealNameConfig;
    private final String userId;

    /**
     * True once onEnter reports that the real-name screen opened for this tag; reset on every
     * startRealName so onResume can tell whether the launch took effect.
     */
    private boolean enterSuccess = false;

    /**
     * Kept so disposeOnce can dismiss the prompt if it is still showing.
     */
    private Dialog currentDialog;

    public ChargeRealNameLimitWorker(Activity activity,
                                     String userId,
                                     int chargeRealNameConfig) {
        this.activity = activity;
        this.userId = userId;
        this.chargeRealNameConfig = chargeRealNameConfig;
    }

    @Override
    public void workSafely() {
        // A disposed worker must not show a dialog or dispatch a result.
        if (isDisposed()) {
            return;
        }
        switch (chargeRealNameConfig) {
            case IPayConstant.CHARGE_REAL_NAME_CONFIG_TYPE.FORCE_SHOW: {
                currentDialog = DialogHelper.defaultBuilder()
                        .title("请完善您的个人信息")
                        .msg("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息")
                        .left("取消").leftClick((dialog, view) -> {
                            // Clicks can arrive after disposal, so each handler checks again
                            // before dispatching.
                            if (isDisposed()) {
                                return;
                            }
                            dispatchCancel();
                        })
                        .right("去完善信息").rightClick((dialog, view) -> {
                            if (isDisposed()) {
                                return;
                            }
                            startRealName();
                        })
                        .build(activity);
                currentDialog.show();
                break;
            }
            // Declining here counts as success, so the charge proceeds without verification.
            case IPayConstant.CHARGE_REAL_NAME_CONFIG_TYPE.NOT_FORCE: {
                currentDialog = DialogHelper.defaultBuilder()
                        .title("请完善您的个人信息")
                        .msg("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息")
                        .left("下次再说").leftClick((dialog, view) -> {
                            if (isDisposed()) {
                                return;
                            }
                            dispatchSuccess(null);
                        })
                        .right("去完善信息").rightClick((dialog, view) -> {
                            if (isDisposed()) {
                                return;
                            }
                            startRealName();
                        })
                        .build(activity);
                currentDialog.show();
                break;
            }
            // Config values other than the two prompt types skip the check.
            default: {
                // 正常放行
                dispatchSuccess(null);
            }
        }
    }

    private void startRealName() {
        // Unregistering first keeps repeated calls, such as the one from onResume, from
        // registering this worker twice.
        unRegister();
        enterSuccess = false;
        ZgLoginNotifyManager.getInstance().registerLoginActivityCallback(this);
        FusionGlobalLifecycleManager.getInstance().registerOnResumeListener(this);
        // The tag from getTag travels with the launch, so myTag can match only the callbacks that
        // belong to this instance.
        ZgLoginActivity.showRealName(activity, getTag(), userId, false);
    }

    private void dispatchCancel() {
        // In FORCE_SHOW mode a cancel fails the charge with ERROR_PAY_CANCEL; otherwise the charge
        // is allowed, matching the NOT_FORCE "下次再说" button.
        if (chargeRealNameConfig == IPayConstant.CHARGE_REAL_NAME_CONFIG_TYPE.FORCE_SHOW) {
            ErrorBean error = ZgPayErrorList.ERROR_PAY_CANCEL;
            dispatchFailed(error.getCode(), error.getMsg());
        } else {
            dispatchSuccess(null);
        }
    }


    private void unRegister() {
        ZgLoginNotifyManager.getInstance().unRegisterLoginActivityCallback(this);
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
    }

    /**
     * Stops listening for login and resume events and dismisses the prompt only while it is still
     * shown.
     */
    @Override
    public void disposeOnce() {
        super.disposeOnce();
        unRegister();
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Intentionally left empty; results come only from the other callbacks.
     */
    @Override
    public void onFinish(String tag, ZgUserInfo data) {
    }

    @Override
    public void onEnter(String tag) {
        if (!myTag(tag)) {
            return;
        }
        enterSuccess = true;
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
    }

    @Override
    public void onCancel(String tag) {
        if (!myTag(tag)) {
            return;
        }
        if (isDisposed()) {
            return;
        }
        dispatchCancel();
    }

    @Override
    public void onLoginFailed(String tag, String errorCode, String errorMsg) {
        if (!myTag(tag)) {
            return;
        }
        if (isDisposed()) {
            return;
        }
        dispatchFailed(errorCode, errorMsg);
    }


    @Override
    public void onRealNameSuccess(String tag, ZgRealNameResultInfo info) {
        if (!myTag(tag)) {
            return;
        }
        if (isDisposed()) {
            return;
        }
        dispatchSuccess(null);
    }

    @Override
    public void onResume(Activity activity) {
        if (enterSuccess) {
            // 实名认证已经进入 不是回调实名认证的页面
            return;
        }
        if (isDisposed()) {
            return;
        }
        if (this.activity != null && activity == this.activity) {
            startRealName();
        }
    }

    /**
     * 登录回调都会带型tag
     */
    private boolean myTag(String tag) {
        // Objects.equals returns false for a null tag instead of throwing, so untagged callbacks
        // are ignored.
        return Objects.equals(tag, getTag());
    }

    private String getTag() {
        // Class simple name plus hashCode, such as "ChargeRealNameLimitWorker" followed by the
        // instance's hash digits, so separate workers get separate tags.
        return this.getClass().getSimpleName() + this.hashCode();
    }
}

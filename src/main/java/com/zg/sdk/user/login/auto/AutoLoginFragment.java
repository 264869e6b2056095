/*
 * Shows the newest cached account's name, or its phone when the name is empty, and posts one auto
 * login to the main thread after the configured delay. Switching account or destroying the view
 * removes that pending post, so it cannot fire after either. A switch then opens phone login when
 * the post-switch default type is 2, and the account form otherwise. Back presses are always
 * consumed.
 */
package com.zg.sdk.user.login.auto;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.config.ZgSdkConfigManager;
import com.zg.sdk.user.login.BaseLoginFragment;

/**
 * Logs in with the latest saved account after a short delay, unless the player switches account
 * first.
 */
public class AutoLoginFragment extends BaseLoginFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable autoLogin;

    @Override
    protected int getLayoutResId() {
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_auto_login");
    }

    @Override
    protected void initView() {
        super.initView();
        FusionReportStepManager.getInstance().dispatchShowAutoLogin();
        FusionResUtil res = FusionResUtil.getInstance();
        // get(0) requires a non-empty cached list; an empty list throws here.
        ZgUserAccountInfo account = getPresenter().getCacheAccountList().get(0);
        TextView tvAccountName = findViewById(res.getIdByName("tv_account_name"));
        tvAccountName.setText(TextUtils.isEmpty(account.getAccount()) ? account.getPhone() : account.getAccount());
        findViewById(res.getIdByName("tv_switch_account")).setOnClickListener(v -> switchAccount());
        // The Runnable is kept in a field so that the same instance can later be passed to
        // removeCallbacks.
        autoLogin = () -> {
            FusionReportStepManager.getInstance().dispatchStartAutoLogin();
            getPresenter().autoLogin(account.getAccount(), account.getP());
        };
        handler.postDelayed(autoLogin, ZgSdkConfigManager.getInstance().getAutoLoginDelayTime());
    }

    private void switchAccount() {
        handler.removeCallbacks(autoLogin);
        if (ZgSdkConfigManager.getInstance().getDefLoginTypeAfterSwitch() == 2) {
            getPresenter().handlePhoneLoginType();
        } else {
            getLoginHost().showAccountLogin();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(autoLogin);
    }

    @Override
    public boolean handleBackPress() {
        // Returning true swallows back, so the player has to wait for the login or switch account.
        return true;
    }
}

/*
 * Wires five buttons to login or register paths. Account login goes straight to the host's form,
 * and the other four hand off to presenter handlers that choose the next screen.
 */
package com.zg.sdk.user.login.choose;

import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.user.login.BaseLoginFragment;

/**
 * Lets the player pick how to sign in, or which kind of account to register. Back here cancels.
 */
public class ChooseLoginTypeFragment extends BaseLoginFragment {

    @Override
    protected int getLayoutResId() {
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_choose_login_type");
    }

    @Override
    protected void initView() {
        super.initView();
        FusionResUtil res = FusionResUtil.getInstance();
        findViewById(res.getIdByName("account_login")).setOnClickListener(v -> getLoginHost().showAccountLogin());
        findViewById(res.getIdByName("phone_login")).setOnClickListener(v -> getPresenter().handlePhoneLoginType());
        findViewById(res.getIdByName("quick_register")).setOnClickListener(v -> getPresenter().handleQuickRegisterType());
        findViewById(res.getIdByName("tv_account_register")).setOnClickListener(v -> getPresenter().handleAccountRegisterType());
        findViewById(res.getIdByName("tv_phone_register")).setOnClickListener(v -> getPresenter().handlePhoneRegisterTypeWithQuickAuth());
    }

    @Override
    public boolean handleBackPress() {
        // false makes FragmentBackPressHelper report the press as unhandled to its caller, unlike
        // the other login screens, which swallow it.
        return false;
    }
}

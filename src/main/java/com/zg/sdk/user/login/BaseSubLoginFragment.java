/*
 * Sub-page base: when the inherited handling does not consume a back press, it returns the host to
 * the login-type screen and always reports the press as consumed.
 */
package com.zg.sdk.user.login;

public abstract class BaseSubLoginFragment extends BaseLoginFragment {

    @Override
    public boolean handleBackPress() {
        boolean childBack = super.handleBackPress();
        if (childBack) {
            return true;
        }

        LoginContract.ILoginView host = getLoginHost();
        host.showLoginType();

        return true;
    }

}

/*
 * No-op LoginContract.ILoginView: every method does nothing, and getAccountShootView returns null.
 * It can be passed wherever a login view is required but none exists, so callers can call any
 * method without null checks.
 */
package com.zg.sdk.user.login;

import android.view.View;

import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.sdk.bean.user.ZgRealNameResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;

public class EmptyLoginContractView implements LoginContract.ILoginView {

    /**
     * Shared instance; the class holds no state, so one instance can serve every caller, although
     * its implicit public constructor still allows more instances.
     */
    public static final EmptyLoginContractView EMPTY = new EmptyLoginContractView();

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void sendCodeSuccess(ZgSendCodeResultInfo responseData) {

    }

    @Override
    public void sendCodeFail(String code, String msg) {

    }

    @Override
    public void loginSuccess(ZgUserInfo userInfo) {

    }

    @Override
    public void loginFail(String code, String msg) {

    }

    @Override
    public void userUnRealName(ZgUserInfo userInfo, FusionBaseResponse<Object> response) {

    }

    @Override
    public void userUnderAge(ZgUserInfo userInfo, FusionBaseResponse<Object> response) {

    }

    @Override
    public void userDefTip(ZgUserInfo userInfo, FusionBaseResponse<Object> response) {

    }

    @Override
    public void userAvailable(ZgUserInfo userInfo) {

    }

    @Override
    public void checkUserAvailableFail(ZgUserInfo userInfo) {

    }

    @Override
    public void showLoginType() {

    }

    @Override
    public void showAccountLogin() {

    }

    @Override
    public void showAccountRegister() {

    }

    @Override
    public void showPhoneLogin() {

    }

    @Override
    public void showPhoneRegister() {

    }

    @Override
    public void showPhoneQuickLogin(int failTargetPage) {

    }

    @Override
    public void showFindBackPwd() {

    }

    @Override
    public void showHelp() {

    }

    @Override
    public void showRealName(int enterType, int registerRealNameType, String userId, boolean force) {

    }

    @Override
    public void showBindPhone(String userId, int bindPhoneMode) {

    }

    @Override
    public void showAccountRealNameRegister() {

    }

    @Override
    public void showPhoneRealNameRegister() {

    }

    @Override
    public void showQuickRegister(int failTargetPage) {

    }

    @Override
    public void realNameSuccess(ZgRealNameResultInfo info) {

    }

    @Override
    public void cancelLoginOrRealName() {

    }

    @Override
    public View getAccountShootView() {
        // Callers get null here rather than a view, so they must check the result before using it.
        return null;
    }

    @Override
    public void showRWPermissionDes() {

    }

    @Override
    public void hideRWPermissionDes() {

    }

    @Override
    public void showAutoLogin() {

    }
}

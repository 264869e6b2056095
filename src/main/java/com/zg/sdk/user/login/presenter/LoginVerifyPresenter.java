/*
 * Checks login, registration and real-name input before any request is made. Each check shows the
 * first problem as a toast on the view and returns false, or returns true when everything passes.
 * The combined checks chain the single ones and stop at the first failure, so the user sees one
 * message at a time.
 */
package com.zg.sdk.user.login.presenter;

import android.text.TextUtils;

import com.zg.sdk.base.ZgBasePresenter;
import com.zg.sdk.base.ZgBaseView;
import com.zg.sdk.user.login.LoginContract;
import com.zg.sdk.user.login.LoginLogRecordHelper;
import com.zg.sdk.utils.ZgVerifyUtil;

public abstract class LoginVerifyPresenter<T extends ZgBaseView> extends ZgBasePresenter<T> implements LoginContract.IVerifyPresenter {

    @Override
    public boolean verifyPhone(String phone) {
        // TextUtils.isEmpty treats null and an empty string alike.
        if (TextUtils.isEmpty(phone)) {
            getView().showToast("手机号不能为空");
            return false;
        }
        if (!ZgVerifyUtil.phoneValidation(phone)) {
            getView().showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    @Override
    public boolean verifyAccountLogin(String name, String password) {
        // The emptiness check must come first, because charAt(0) below would throw on an empty
        // name.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            getView().showToast("用户名密码不能为空");
            return false;
        }

        if ("_".equals(String.valueOf(name.charAt(0)))) {
            getView().showToast("用户名不能以_开头");
            return false;
        }
        if (!ZgVerifyUtil.usernameValidationForLogin(name)) {
            getView().showToast("用户名需为5-20位字母或数字");
            return false;
        }
        if (!ZgVerifyUtil.passwordValidation(password)) {
            getView().showToast("登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }

    @Override
    public boolean verifyAccountRegister(String name, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            getView().showToast("用户名密码不能为空");
            return false;
        }
        if ("_".equals(String.valueOf(name.charAt(0)))) {
            getView().showToast("用户名不能以_开头");
            return false;
        }
        // This validator is the only difference from verifyAccountLogin, which uses
        // usernameValidationForLogin.
        if (!ZgVerifyUtil.usernameValidationForRegister(name)) {
            getView().showToast("用户名需为5-20位字母与数字组合");
            return false;
        }
        if (!ZgVerifyUtil.passwordValidation(password)) {
            getView().showToast("登录密码需为6-20位字母或数字");
            return false;
        }
        return true;
    }

    @Override
    public boolean verifyAccountRealNameRegister(String name, String password, String realName, String idNumber) {
        if (!verifyAccountRegister(name, password)) {
            return false;
        }

        // Real-name fields are checked only after the account fields pass.
        if (!verifyRealName(realName, idNumber)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean verifyPhoneAndSmsCode(String phone, String smsCode) {
        // Both fields are checked for emptiness before the phone format. So a malformed phone with
        // an empty code reports the empty code first.
        if (TextUtils.isEmpty(phone)) {
            getView().showToast("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(smsCode)) {
            getView().showToast("验证码不能为空");
            return false;
        }
        if (!ZgVerifyUtil.phoneValidation(phone)) {
            getView().showToast("手机号格式错误");
            return false;
        }
        return true;
    }

    @Override
    public boolean verifyRealName(String realName, String idNumber) {
        if (TextUtils.isEmpty(realName)) {
            getView().showToast("姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(idNumber)) {
            getView().showToast("身份证号不能为空");
            return false;
        }
        if (!ZgVerifyUtil.idNumberValidation(idNumber)) {
            getView().showToast("身份证格式错误");
            return false;
        }
        return true;
    }

    @Override
    public boolean verifyPhoneRealNameRegister(String phone, String smsCode, String realName, String idNumber) {
        if (!verifyPhoneAndSmsCode(phone, smsCode)) {
            return false;
        }

        if (!verifyRealName(realName, idNumber)) {
            return false;
        }
        return true;
    }

    @Override
    public void recordLog(int type) {
        // Delegates to the shared LoginLogRecordHelper instance; RegisterPresenter calls this with
        // 8.
        LoginLogRecordHelper.getInstance().recordLog(type);
    }
}

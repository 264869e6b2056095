/*
 * Drives a phone-number registration screen where the user requests an SMS code, then registers
 * with that number and code. Send-code replies arrive through sendCodeSuccess and sendCodeFail; a
 * success is stored in data and restarts a countdown on the get-code label. Register validates
 * phone and code, requires a stored reply and an accepted agreement, and may request storage
 * permission first. The permission callback completes the registration. Extra links lead to help,
 * account registration and phone login.
 */
package com.zg.sdk.user.login.register.phone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;
import com.zg.sdk.user.login.BaseLoginFragment;
import com.zg.sdk.user.login.LoginContract;
import com.zg.sdk.user.login.SmsCodeTimer;

import java.util.Objects;

public class PhoneRegisterFragment extends BaseLoginFragment implements LoginContract.SendCodeView {

    /**
     * Must match the value checked in onRequestPermissionsResult, or the permission result would
     * not lead to registration.
     */
    private static final int CODE_REQ_PERMISSION_RW = 1001;
    private EditText etPhone, etCode;
    private TextView tvGetCode;
    private SmsCodeTimer timer;
    /**
     * Null until a code has been sent successfully; the register flow refuses to continue without
     * it because its code sign and timeout are sent with the registration.
     */
    private ZgSendCodeResultInfo data;

    @Override
    protected void initView() {
        super.initView();
        recordLog(4);
        etPhone = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_phone"));
        etCode = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_code"));
        tvGetCode = (TextView) findViewById(FusionResUtil.getInstance().getIdByName("tv_get_code"));

        View ivAccountDot = findViewById(FusionResUtil.getInstance().getIdByName("iv_account_dot"));
        View ivPwdDot = findViewById(FusionResUtil.getInstance().getIdByName("iv_pwd_dot"));
        // The marker next to each field is visible only while that field has focus.
        etPhone.setOnFocusChangeListener((v, hasFocus) -> ivAccountDot.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE));
        etCode.setOnFocusChangeListener((v, hasFocus) -> ivPwdDot.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE));
        tvGetCode.setOnClickListener(v -> getCode());
        View btnRegister = findViewById(FusionResUtil.getInstance().getIdByName("btn_register"));
        btnRegister.setOnClickListener(v -> registerWithPermission());
        View tvHelp = findViewById(FusionResUtil.getInstance().getIdByName("tv_help"));
        // The help screen is opened by the host; account registration and phone login switch via
        // the presenter.
        tvHelp.setOnClickListener(v -> getLoginHost().showHelp());
        View tvAccountRegister = findViewById(FusionResUtil.getInstance().getIdByName("tv_account_register"));
        tvAccountRegister.setOnClickListener(v -> getPresenter().handleAccountRegisterType());
        View tvPhoneLogin = findViewById(FusionResUtil.getInstance().getIdByName("tv_phone_login"));
        tvPhoneLogin.setOnClickListener(v -> getPresenter().handlePhoneLoginType());
    }

    /**
     * Stops at the first failed step: presenter validation of trimmed phone and code, then the
     * stored-reply check, then the agreement check.
     */
    private void registerWithPermission() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        boolean result = getPresenter().verifyPhoneAndSmsCode(phone, code);
        if (!result) return;
        if (data == null) {
            FusionToastUtil.show(requireContext(), "获取验证码失败, 请重新获取");
            return;
        }
        boolean agree = checkAndToastAgreement();
        if (!agree) return;
        // Registers immediately when the base class says permission can be skipped; otherwise the
        // request is asynchronous and the callback continues.
        if (shouldSkipRequestRWPermission()) {
            registerAfterPermission();
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(permissions, CODE_REQ_PERMISSION_RW);
        }
    }

    /**
     * Rereads and trims both fields again, so the presenter gets the current values even if they
     * changed during the permission prompt.
     */
    private void registerAfterPermission() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Guards the dereference below; the null check in registerWithPermission runs before this
        // is reached on both of its paths.
        Objects.requireNonNull(data);
        getPresenter().phoneRegister(phone, code, data.getCodeSign(), data.getTimeout());
    }

    private void getCode() {
        // The raw, untrimmed text is sent; validation and errors are handled by the presenter and
        // reported back through the SendCodeView callbacks.
        getPresenter().sendCodeForPhoneRegister(etPhone.getText().toString());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQ_PERMISSION_RW) {
            // registration proceeds whether or not the permissions were granted
            registerAfterPermission();
            boolean permissionOk = true;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    permissionOk = false;
                    break;
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutResId() {
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_phone_register");
    }

    @Override
    public void sendCodeFail(String code, String msg) {
        FusionToastUtil.show(requireContext(), msg);
    }

    @Override
    public void sendCodeSuccess(ZgSendCodeResultInfo result) {
        // Keeping the latest reply means a later resend replaces the code sign used for
        // registration.
        this.data = result;
        startTimer();
    }

    private void startTimer() {
        // Only one countdown runs at a time; the old timer is destroyed before a new one is bound
        // to the label.
        if (timer != null) {
            timer.destroy();
        }
        timer = new SmsCodeTimer(tvGetCode);
        timer.startTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown with the view, since the timer updates tvGetCode.
        if (timer != null) {
            timer.destroy();
        }
    }

    @Override
    public boolean handleBackPress() {
        // If other fragments remain, the base class handles back; if this is the only one, the
        // login type chooser is shown and the press is consumed.
        if (requireActivity().getSupportFragmentManager().getFragments().size() > 1) {
            return super.handleBackPress();
        } else {
            getLoginHost().showLoginType();
            return true;
        }
    }
}

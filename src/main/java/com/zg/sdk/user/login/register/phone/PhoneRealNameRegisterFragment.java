/*
 * Drives a phone registration screen that also collects a real name and ID number. Tapping the
 * get-code label asks the presenter to send an SMS code, and the reply comes back through
 * sendCodeSuccess or sendCodeFail. A successful reply is kept in data and starts a countdown on
 * the label. Register validates all four fields through the presenter, then requires a stored code
 * reply and an accepted agreement. It then registers at once, or first asks for storage read/write
 * permission and finishes in the permission callback.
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

public class PhoneRealNameRegisterFragment extends BaseLoginFragment implements LoginContract.SendCodeView {

    /**
     * Request code that links the storage permission request to its result in
     * onRequestPermissionsResult, so both places must use the same value.
     */
    private static final int CODE_REQ_PERMISSION_RW = 1001;
    private EditText etName, etNumber;
    private EditText etPhone, etCode;
    private TextView tvGetCode;
    private SmsCodeTimer timer;
    /**
     * Last successful send-code reply, null until sendCodeSuccess runs; its code sign and timeout
     * are passed into the register call, so registration is refused while it is null.
     */
    private ZgSendCodeResultInfo data;

    @Override
    protected void initView() {
        super.initView();
        recordLog(4);
        etPhone = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_phone"));
        etCode = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_code"));
        etName = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_name"));
        etNumber = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_id_number"));
        tvGetCode = (TextView) findViewById(FusionResUtil.getInstance().getIdByName("tv_get_code"));

        View ivAccountDot = findViewById(FusionResUtil.getInstance().getIdByName("iv_account_dot"));
        View ivPwdDot = findViewById(FusionResUtil.getInstance().getIdByName("iv_pwd_dot"));
        View ivNameDot = findViewById(FusionResUtil.getInstance().getIdByName("iv_name_dot"));
        View ivNumberDot = findViewById(FusionResUtil.getInstance().getIdByName("iv_number_dot"));
        // Each field shows its own marker only while focused; INVISIBLE keeps the marker's space,
        // so the layout does not shift.
        etPhone.setOnFocusChangeListener((v, hasFocus) -> ivAccountDot.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE));
        etCode.setOnFocusChangeListener((v, hasFocus) -> ivPwdDot.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE));
        etName.setOnFocusChangeListener((v, hasFocus) -> ivNameDot.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE));
        etNumber.setOnFocusChangeListener((v, hasFocus) -> ivNumberDot.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE));
        View tvHasAccount = findViewById(FusionResUtil.getInstance().getIdByName("tv_has_account"));
        tvHasAccount.setOnClickListener(v -> getPresenter().handlePhoneLoginType());
        tvGetCode.setOnClickListener(v -> getCode());
        View btnRegister = findViewById(FusionResUtil.getInstance().getIdByName("btn_register"));
        btnRegister.setOnClickListener(v -> registerWithPermission());
    }

    /**
     * Each check returns early, in this order: presenter validation, then a stored code reply,
     * then agreement acceptance, then the permission branch.
     */
    private void registerWithPermission() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String name = etName.getText().toString();
        String number = etNumber.getText().toString();
        // Phone and code are trimmed here, but name and ID number go to validation as typed.
        boolean result = getPresenter().verifyPhoneRealNameRegister(phone, code, name, number);
        if (!result) return;
        if (data == null) {
            FusionToastUtil.show(requireContext(), "获取验证码失败, 请重新获取");
            return;
        }
        boolean agree = checkAndToastAgreement();
        if (!agree) return;
        // The skip branch registers synchronously; the other branch is asynchronous and
        // registration continues in onRequestPermissionsResult.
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
     * Rereads all four fields at call time and passes them untrimmed, so edits made while the
     * permission dialog was open are what the presenter receives.
     */
    private void registerAfterPermission() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String name = etName.getText().toString();
        String number = etNumber.getText().toString();
        // Throws NullPointerException if no code reply is stored; registerWithPermission checks
        // this before taking either path here.
        Objects.requireNonNull(data);
        getPresenter().phoneRealNameRegister(phone, code, data.getCodeSign(), data.getTimeout(), name, number);
    }

    /**
     * Does no local check on the number; the presenter's answer arrives through sendCodeFail or
     * sendCodeSuccess.
     */
    private void getCode() {
        String phone = etPhone.getText().toString();
        getPresenter().sendCodeForPhoneRegister(phone);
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
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_phone_real_name_register");
    }

    @Override
    public void sendCodeFail(String code, String msg) {
        FusionToastUtil.show(requireContext(), msg);
    }

    @Override
    public void sendCodeSuccess(ZgSendCodeResultInfo result) {
        // The reply is stored before the countdown starts, so a register tap during the countdown
        // finds data set.
        this.data = result;
        startTimer();
    }

    private void startTimer() {
        // Destroys any running timer first, so a second successful send does not leave two timers
        // driving the same label.
        if (timer != null) {
            timer.destroy();
        }
        timer = new SmsCodeTimer(tvGetCode);
        timer.startTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer holds tvGetCode, so it is stopped when the view it updates goes away.
        if (timer != null) {
            timer.destroy();
        }
    }

    @Override
    public boolean handleBackPress() {
        // With more than one fragment in the activity's manager, back goes to the base handling;
        // otherwise the host shows the login type chooser and true marks the press as handled.
        if (requireActivity().getSupportFragmentManager().getFragments().size() > 1) {
            return super.handleBackPress();
        } else {
            getLoginHost().showLoginType();
            return true;
        }
    }
}

/*
 * Reads the user id and the bind mode from its arguments and sends an SMS code through the
 * presenter. It then binds the phone using the code together with the codeSign and timeout from
 * the last successful send. sendCodeSuccess stores that result and restarts the countdown on the
 * get-code button, while a failed send only shows a toast. The skip link is visible only in
 * NO_FORCE_SHOW mode and cancels binding through the presenter. Back is always swallowed.
 */
package com.zg.sdk.user.login.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;
import com.zg.sdk.user.login.BaseLoginFragment;
import com.zg.sdk.user.login.ILoginConstant;
import com.zg.sdk.user.login.LoginContract;
import com.zg.sdk.user.login.SmsCodeTimer;

/**
 * Binds a phone to the account that just logged in; it may be skipped unless the mode forces it.
 */
public class BindPhoneFragment extends BaseLoginFragment implements LoginContract.SendCodeView {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private SmsCodeTimer timer;
    private ZgSendCodeResultInfo data;
    private String userId;

    @Override
    protected int getLayoutResId() {
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_bind_phone");
    }

    @Override
    protected void initView() {
        super.initView();
        FusionReportStepManager.getInstance().dispatchShowBindPhone();
        FusionResUtil res = FusionResUtil.getInstance();
        // getArguments() must not be null; if a key is missing, the Bundle gives a null user id
        // and a mode of 0.
        userId = getArguments().getString("args_key_user_id");
        int mode = getArguments().getInt("args_key_bind_phone_mode");
        etPhone = findViewById(res.getIdByName("et_phone"));
        etCode = findViewById(res.getIdByName("et_code"));
        tvGetCode = findViewById(res.getIdByName("tv_get_code"));
        tvGetCode.setOnClickListener(v -> getPresenter().sendCodeForPhoneBind(etPhone.getText().toString().trim()));
        findViewById(res.getIdByName("btn_bind_phone")).setOnClickListener(v -> bindPhone());
        View skip = findViewById(res.getIdByName("tv_skip"));
        skip.setVisibility(mode == ILoginConstant.LOGIN_RISK_TIP_MOD.NO_FORCE_SHOW ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> getPresenter().cancelBindPhone());
    }

    private void bindPhone() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // An invalid phone or code stops here, and nothing is sent.
        if (!getPresenter().verifyPhoneAndSmsCode(phone, code)) {
            return;
        }
        // data stays null until a code send succeeds, so pressing bind before that only shows a
        // toast.
        if (data == null) {
            FusionToastUtil.show(requireContext(), "获取验证码失败, 请重新获取");
            return;
        }
        FusionReportStepManager.getInstance().dispatchStartBindPhone();
        getPresenter().bindPhone(userId, phone, code, data.getCodeSign(), data.getTimeout());
    }

    @Override
    public void sendCodeSuccess(ZgSendCodeResultInfo info) {
        this.data = info;
        // A resend destroys the old timer first, so two countdowns never drive the same button.
        if (timer != null) {
            timer.destroy();
        }
        timer = new SmsCodeTimer(tvGetCode);
        timer.startTime();
    }

    @Override
    public void sendCodeFail(String code, String msg) {
        FusionToastUtil.show(requireContext(), msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // timer is still null when no code was ever sent.
        if (timer != null) {
            timer.destroy();
        }
    }

    @Override
    public boolean handleBackPress() {
        return true;
    }
}

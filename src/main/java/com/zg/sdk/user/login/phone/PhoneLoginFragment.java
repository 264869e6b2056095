/*
 * Drives the phone-number and SMS-code login screen. It binds the layout's views by resource name,
 * asks the presenter to send a code and keeps the returned result. It later passes the phone, the
 * code and that result's sign and timeout to the presenter's phoneLogin. The presenter reports
 * back through sendCodeSuccess or sendCodeFail; a success stores the result in data and restarts
 * the countdown on the get-code button. Login must follow a successful send, because data is only
 * set there, and may first pass through a storage permission request whose result callback
 * continues the login.
 */
package com.zg.sdk.user.login.phone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.FusionDebugSwitch;
import com.zg.common.base.utils.FusionToastUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;
import com.zg.sdk.config.ZgSdkConfigManager;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.login.BaseSubLoginFragment;
import com.zg.sdk.user.login.LoginContract;
import com.zg.sdk.user.login.SmsCodeTimer;
import com.zg.sdk.user.login.presenter.AccountPresenter;

import java.util.List;
import java.util.Objects;

public class PhoneLoginFragment extends BaseSubLoginFragment implements LoginContract.SendCodeView {
    /**
     * Request code matched in onRequestPermissionsResult to tell the storage permission request
     * apart from any other request.
     */
    private static final int CODE_REQ_PERMISSION_RW = 1001;

    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private SmsCodeTimer timer;
    /**
     * Result of the latest successful code send. It is null until sendCodeSuccess runs and is
     * replaced by each later send.
     */
    private ZgSendCodeResultInfo data;


    @Override
    protected int getLayoutResId() {
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_phone_login");
    }

    @Override
    protected void initView() {
        super.initView();
        FusionReportStepManager.getInstance().dispatchShowPhoneLogin();
        recordLog(3);
        findViewById(FusionResUtil.getInstance().getIdByName("tv_top")).setOnClickListener(v -> {
            FusionDebugSwitch.debugSwitchClick(getContext());
        });
        etPhone = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_phone"));
        etCode = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_code"));
        tvGetCode = (TextView) findViewById(FusionResUtil.getInstance().getIdByName("tv_get_code"));
        View ivClear = findViewById(FusionResUtil.getInstance().getIdByName("iv_clear"));
        ivClear.setOnClickListener(v -> {
            etPhone.setText("");
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the phone field has text, so it hides itself
                // again after emptying the field.
                boolean visible = s != null && s.length() > 0;
                ivClear.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        tvGetCode.setOnClickListener(v -> {
            // Sending a code needs the agreement accepted first. Focus moves to the code field so
            // the user can type the code once it arrives.
            if (checkAndToastAgreement()) {
                etCode.requestFocus();
                getCode();
            }
        });

        ImageView ivBack = (ImageView) findViewById(FusionResUtil.getInstance().getIdByName("iv_back"));
        // The instanceof check is needed because getPresenter may return a presenter without
        // quick-auth support. The back arrow leads to quick login and stays INVISIBLE, keeping its
        // layout space, when that is unavailable.
        boolean isSupportQuickAuth = getPresenter() instanceof AccountPresenter && ((AccountPresenter) getPresenter()).isSupportQuickAuth();
        ivBack.setVisibility(isSupportQuickAuth ? View.VISIBLE : View.INVISIBLE);
        ivBack.setOnClickListener(v -> getPresenter().handlePhoneLoginType());

        findViewById(FusionResUtil.getInstance().getIdByName("btn_login_now")).setOnClickListener(v -> loginWithPermission());
        findViewById(FusionResUtil.getInstance().getIdByName("quick_register")).setOnClickListener(v -> getPresenter().handleQuickRegisterType());
        findViewById(FusionResUtil.getInstance().getIdByName("account_login")).setOnClickListener(v -> getLoginHost().showAccountLogin());
        findViewById(FusionResUtil.getInstance().getIdByName("ll_other_login_container")).setVisibility(showOtherLogin() ? View.VISIBLE : View.GONE);
    }

    private boolean showOtherLogin() {
        return ZgSdkConfigManager.getInstance().isPhoneShowOtherLogin();
    }

    /**
     * Checks run in a fixed order: presenter validation of phone and code, then a stored send
     * result, then the agreement. Login starts only after all of them pass, either directly or
     * after the storage permission prompt.
     */
    private void loginWithPermission() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        boolean flag = getPresenter().verifyPhoneAndSmsCode(phone, code);
        if (!flag) {
            return;
        }
        // Without a successful send there is no code sign or timeout to submit, so the user is
        // asked to request a new code.
        if (data == null) {
            FusionToastUtil.show(requireContext(), "获取验证码失败, 请重新获取");
            return;
        }
        if (!checkAndToastAgreement()) {
            return;
        }
        // When no prompt is needed, login starts at once; otherwise it resumes in
        // onRequestPermissionsResult.
        boolean skip = shouldSkipRequestRWPermission();
        if (skip) {
            loginAfterPermission();
        } else {
            String[] perArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestPermissions(perArray, CODE_REQ_PERMISSION_RW);
        }
    }

    private void loginAfterPermission() {
        FusionReportStepManager.getInstance().dispatchStartPhoneLogin();
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // data cannot be null here, because loginWithPermission returns early when it is and only
        // requests the permission after that check.
        Objects.requireNonNull(data);
        getPresenter().phoneLogin(phone, code, data.getCodeSign(), data.getTimeout());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQ_PERMISSION_RW) {
            // login goes on whether or not the permissions were granted
            loginAfterPermission();
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    break;
                }
            }
        }
    }

    private void getCode() {
        FusionReportStepManager.getInstance().dispatchStartSendSmsCode();
        getPresenter().sendCodeForPhoneLogin(etPhone.getText().toString());
    }

    @Override
    protected void initData() {
        super.initData();
        String phoneFromCache = getPhoneFromCache();
        if (!TextUtils.isEmpty(phoneFromCache)) {
            etPhone.setText(phoneFromCache.trim());
        }
        int visibility = showProtocol() ? View.VISIBLE : View.GONE;
        if (cbAgreement != null) {
            cbAgreement.setVisibility(visibility);
        }
        if (tvAgreementText != null) {
            tvAgreementText.setVisibility(visibility);
        }
    }

    /**
     * Returns null on first load or when no account is cached, and initData then leaves the field
     * empty. Otherwise it returns the phone of the list's first entry, which AccountPresenter
     * fills with the latest saved login at the front.
     */
    public String getPhoneFromCache() {
        boolean needFinish = getPresenter().isFirstLoad();
        if (needFinish) {
            return null;
        }
        List<ZgUserAccountInfo> cacheAccountList = getPresenter().getCacheAccountList();
        ZgUserAccountInfo firstAccount = (cacheAccountList == null || cacheAccountList.isEmpty()) ? null : cacheAccountList.get(0);
        if (firstAccount != null) {
            return firstAccount.getPhone();
        }
        return null;
    }

    private boolean showProtocol() {
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        // A missing init config counts as 0, so the agreement checkbox and text are shown only
        // when the config value is exactly 1.
        int showProtocol = initConfig != null ? initConfig.getPhoneLoginShowUserAgreementProtocol() : 0;
        return showProtocol == 1;
    }

    @Override
    public void sendCodeFail(String code, String msg) {
        FusionToastUtil.show(requireContext(), msg);
    }

    @Override
    public void sendCodeSuccess(ZgSendCodeResultInfo data) {
        FusionReportStepManager.getInstance().dispatchSendSmsCodeSuc();
        // Stored for loginAfterPermission, which submits this result's code sign and timeout along
        // with the typed code.
        this.data = data;
        startTimer();
    }

    private void startTimer() {
        // Any running countdown is destroyed first, so only one timer updates tvGetCode when a
        // code is resent.
        if (timer != null) {
            timer.destroy();
        }
        timer = new SmsCodeTimer(tvGetCode);
        timer.startTime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown when the view goes away, so it no longer touches tvGetCode.
        if (timer != null) {
            timer.destroy();
        }
    }

    @Override
    public boolean handleBackPress() {
        return true;
    }
}

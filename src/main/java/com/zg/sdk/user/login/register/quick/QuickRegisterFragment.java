/*
 * Drives a one-tap registration screen that pre-fills a random account name. It also pre-fills a
 * random password when the init config's regAutoPwdCfg is 1. The password starts in plain text
 * with an eye icon to toggle masking, and clear icons appear only while their field has text.
 * Register validates through the presenter and checks the agreement. On API 23 and up without file
 * permission, and unless the config opts out, the host shows an explanation while storage
 * permission is requested, and the callback hides it and registers. Step reports mark when the
 * screen is shown and when registration starts. The back key is always consumed; the on-screen
 * back arrow navigates by a page code from the arguments.
 */
package com.zg.sdk.user.login.register.quick;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.login.BaseLoginFragment;
import com.zg.sdk.utils.ZgVerifyUtil;

public class QuickRegisterFragment extends BaseLoginFragment {

    private static final int CODE_REQ_PERMISSION_RW = 1001;
    private EditText etAccount, etPwd;
    private ImageView ivPwd;
    /**
     * Must match what is displayed; initView sets it true right before showPwd, so the first eye
     * tap switches to masked.
     */
    private boolean pwdVisible = false;

    @Override
    protected void initView() {
        super.initView();
        // Reports that the quick register screen was shown before the views are wired.
        FusionReportStepManager.getInstance().dispatchShowQuickRegister();
        recordLog(2);
        etAccount = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_account"));
        etPwd = (EditText) findViewById(FusionResUtil.getInstance().getIdByName("et_pwd"));
        ivPwd = (ImageView) findViewById(FusionResUtil.getInstance().getIdByName("iv_pass_eye"));
        ivPwd.setOnClickListener(view -> togglePwdVisible());

        final View ivClear = findViewById(FusionResUtil.getInstance().getIdByName("iv_clear"));
        ivClear.setOnClickListener(view -> etAccount.setText(""));
        final View ivPwdClear = findViewById(FusionResUtil.getInstance().getIdByName("iv_pwd_clear"));
        ivPwdClear.setOnClickListener(view -> etPwd.setText(""));

        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null or empty editable hides the clear icon with GONE; any text makes it
                // visible.
                final boolean show = (editable != null && editable.length() > 0);
                ivClear.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                final boolean show = (editable != null && editable.length() > 0);
                ivPwdClear.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        ImageView back = (ImageView) findViewById(FusionResUtil.getInstance().getIdByName("iv_back"));
        back.setOnClickListener(view -> {
            Bundle args = getArguments();
            // Stays 0 when there are no arguments or the key is absent. Values 2, 0 and anything
            // other than 1 or 3 all go to phone registration; for example, 3 opens account login
            // and 7 opens phone registration.
            int targetPage = 0;
            if (args != null) {
                targetPage = args.getInt("args_key_quick_login_failed_target_page", 0);
            }
            // 1: 手机登录, 2: 手机注册, 3: 账号登录
            if (targetPage == 1) {
                getLoginHost().showPhoneLogin();
            } else if (targetPage == 2) {
                getPresenter().handlePhoneRegisterType();
            } else if (targetPage == 3) {
                getLoginHost().showAccountLogin();
            } else {
                getPresenter().handlePhoneRegisterType();
            }
        });

        View btnLogin = findViewById(FusionResUtil.getInstance().getIdByName("btn_login_now"));
        btnLogin.setOnClickListener(view -> {registerWithPermission();});
        //密码默认明文显示
        pwdVisible = true;
        showPwd();
    }

    private void togglePwdVisible() {
        // Flips first, then applies. Starting from true, one tap gives false, so hidePwd masks the
        // text and shows the closed-eye icon.
        pwdVisible = !pwdVisible;
        if (pwdVisible) {
            showPwd();
        } else {
            hidePwd();
        }
    }

    private void hidePwd(){
        // Masks the characters, paired with the closed-eye drawable so the icon reflects the
        // state.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ivPwd.setImageResource(FusionResUtil.getInstance().getDrawableId("zg_sdk_eye_close"));
    }

    private void showPwd() {
        // Shows the characters in plain text, paired with the open-eye drawable.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ivPwd.setImageResource(FusionResUtil.getInstance().getDrawableId("zg_sdk_eye_open"));
    }

    @Override
    protected void initData() {
        super.initData();
        // The account name is always generated here, so every visit starts with a new name.
        String account = ZgVerifyUtil.getRandomUserNameOrPassword();
        etAccount.setText(account);
        final ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        // A null config skips password generation, so the password field is not filled here.
        if (initConfig != null && initConfig.getRegAutoPwdCfg() == 1) {
            //需要生成密码
            String pwd = ZgVerifyUtil.getRandomUserNameOrPassword();
            etPwd.setText(pwd);
        }
    }

    private void registerWithPermission() {
        String account = etAccount.getText().toString();
        String pwd = etPwd.getText().toString();
        boolean result = getPresenter().verifyAccountRegister(account, pwd);
        if (!result) return;
        boolean agree = checkAndToastAgreement();
        if (!agree) return;
        // Runtime permission requests exist only from API 23 (M), so older devices and devices
        // that already have file read/write permission register directly.
        if (!CommonFileUtils.hasFileRWPermission(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
            // With no config the permission is requested; otherwise reqQuickRegisterPermission
            // decides.
            final boolean needReqPermission = initConfig == null || initConfig.reqQuickRegisterPermission();
            if (needReqPermission) {
                // The host shows the explanation before the system dialog and hides it in
                // onRequestPermissionsResult.
                getLoginHost().showRWPermissionDes();
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                requestPermissions(permissions, CODE_REQ_PERMISSION_RW);
            } else {
                registerAfterPermission();
            }
        } else {
            registerAfterPermission();
        }
    }

    private void registerAfterPermission() {
        // The start step is reported on every path into registration, both direct and after the
        // permission result.
        FusionReportStepManager.getInstance().dispatchStepStartQuickRegister();
        String account = etAccount.getText().toString();
        String pwd = etPwd.getText().toString();
        // The fields are read again here, so the presenter gets their current contents, untrimmed.
        getPresenter().quickRegister(account, pwd);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_REQ_PERMISSION_RW) {
            // The explanation is removed before registering, whatever the grant results are.
            getLoginHost().hideRWPermissionDes();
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
    protected int getLayoutResId() {
        return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_quick_register");
    }

    @Override
    public boolean handleBackPress() {
        // Returning true on every call marks back as handled, so the base class back handling is
        // never reached from this screen.
        return true;// 拦截返回键
    }
}

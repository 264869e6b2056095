/*
 * Registers an account from just a name and a password, with links to help, account login and
 * phone registration. initData pre-fills a random account name, and also a random password when
 * the auto-password config is 1. A register tap validates the fields and checks the agreement,
 * then registers either directly or after the storage permission result. Back defers to the base
 * class when the activity's support fragment manager holds more than one fragment; otherwise it
 * opens the login-type screen.
 */
package com.zg.sdk.user.login.register.account;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.login.BaseLoginFragment;
import com.zg.sdk.utils.ZgVerifyUtil;

import java.util.List;

public class AccountRegisterFragment extends BaseLoginFragment {
  private EditText etAccount;
  private EditText etPwd;
  /**
   * Must match the check in onRequestPermissionsResult. The real-name register screen uses the
   * same value 1001 in its own constant.
   */
  private static final int CODE_REQ_PERMISSION_RW = 1001;

  @Override
  protected int getLayoutResId() {
    return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_account_register");
  }

  @Override
  protected void initView() {
    super.initView();
    recordLog(2);
    etAccount = findViewById(FusionResUtil.getInstance().getIdByName("et_account"));
    etPwd = findViewById(FusionResUtil.getInstance().getIdByName("et_pwd"));
    ImageView dotAccount = findViewById(FusionResUtil.getInstance().getIdByName("iv_account_dot"));
    ImageView dotPwd = findViewById(FusionResUtil.getInstance().getIdByName("iv_pwd_dot"));
    // Focus alone drives the dots: each is visible while its field is focused, and INVISIBLE
    // (keeping its space) otherwise.
    etAccount.setOnFocusChangeListener((view, b) -> dotAccount.setVisibility(b ? View.VISIBLE : View.INVISIBLE));
    etPwd.setOnFocusChangeListener((view, b) -> dotPwd.setVisibility(b ? View.VISIBLE : View.INVISIBLE));
    // 删除
    findViewById(FusionResUtil.getInstance().getIdByName("iv_delete"))
        .setOnClickListener(v -> etAccount.setText(""));
    // 注册
    findViewById(FusionResUtil.getInstance().getIdByName("btn_register"))
        .setOnClickListener(v -> registerWithPermission());
    // 帮助
    findViewById(FusionResUtil.getInstance().getIdByName("tv_help"))
        .setOnClickListener(v -> getLoginHost().showHelp());
    // 切换到账号登录
    findViewById(FusionResUtil.getInstance().getIdByName("tv_account_login"))
        .setOnClickListener(v -> getLoginHost().showAccountLogin());
    // 手机号注册
    findViewById(FusionResUtil.getInstance().getIdByName("tv_phone_register"))
        .setOnClickListener(v -> getPresenter().handlePhoneRegisterTypeWithQuickAuth());
  }

  @Override
  protected void initData() {
    super.initData();
    String acc = ZgVerifyUtil.getRandomUserNameOrPassword();
    etAccount.setText(acc);
    ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
    // A null config, or any value other than 1, leaves the password for the user to type.
    if (initConfig != null && initConfig.getRegAutoPwdCfg() == 1) {
      String pwd = ZgVerifyUtil.getRandomUserNameOrPassword();
      etPwd.setText(pwd);
    }
  }

  /**
   * 注册前检测读写权限
   */
  private void registerWithPermission() {
    String account = etAccount.getText().toString();
    String pwd = etPwd.getText().toString();
    // Validation runs before the agreement check, so the agreement is checked only once the fields
    // pass.
    if (!getPresenter().verifyAccountRegister(account, pwd)) {
      return;
    }
    if (!checkAndToastAgreement()) {
      return;
    }
    if (shouldSkipRequestRWPermission()) {
      registerAfterPermission();
      return;
    }
    // Both storage permissions are asked for in one request. The result arrives in
    // onRequestPermissionsResult with CODE_REQ_PERMISSION_RW.
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    requestPermissions(permissions, CODE_REQ_PERMISSION_RW);
  }

  /**
   * 注册
   */
  private void registerAfterPermission() {
    String account = etAccount.getText().toString();
    String pwd = etPwd.getText().toString();
    getPresenter().accountRegister(account, pwd);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == CODE_REQ_PERMISSION_RW) {
      // Registers on any outcome for this request code, re-reading both fields at that moment.
      registerAfterPermission();
      for (int grantResult : grantResults) {
        if (grantResult == PackageManager.PERMISSION_DENIED) {
          break;
        }
      }
    }
  }

  @Override
  public boolean handleBackPress() {
    List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
    if (fragments.size() > 1) {
      return super.handleBackPress();
    }
    // Reached when this is the only fragment: back opens the login-type screen and is reported as
    // handled.
    getLoginHost().showLoginType();
    return true;
  }
}

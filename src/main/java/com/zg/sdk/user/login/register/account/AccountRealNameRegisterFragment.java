/*
 * Registers an account together with a real name and an ID number. initData fills the account
 * field with a random value, and fills the password too when the init config enables auto
 * passwords. A register tap validates all four fields and checks the agreement. It then either
 * registers at once, or asks for storage read/write permission and registers from the permission
 * result; both paths re-read the fields. Back falls through to the base handling when more than
 * one fragment is present, and otherwise returns to the login-type screen.
 */
package com.zg.sdk.user.login.register.account;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.login.BaseSubLoginFragment;
import com.zg.sdk.utils.ZgVerifyUtil;

import java.util.List;

public class AccountRealNameRegisterFragment extends BaseSubLoginFragment {
  private EditText etAccount;
  private EditText etPwd;
  private EditText etName;
  private EditText etNumber;
  /**
   * Request code shared by requestPermissions and onRequestPermissionsResult; results with any
   * other code are ignored here.
   */
  private static final int CODE_REQ_PERMISSION_RW = 1001;

  @Override
  protected int getLayoutResId() {
    return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_account_real_name_register");
  }

  @Override
  protected void initView() {
    super.initView();
    recordLog(2);
    etAccount = findViewById(FusionResUtil.getInstance().getIdByName("et_account"));
    etPwd = findViewById(FusionResUtil.getInstance().getIdByName("et_pwd"));
    etName = findViewById(FusionResUtil.getInstance().getIdByName("et_name"));
    etNumber = findViewById(FusionResUtil.getInstance().getIdByName("et_id_number"));

    View dotAccount = findViewById(FusionResUtil.getInstance().getIdByName("iv_account_dot"));
    View dotPwd = findViewById(FusionResUtil.getInstance().getIdByName("iv_pwd_dot"));
    View dotName = findViewById(FusionResUtil.getInstance().getIdByName("iv_name_dot"));
    View dotNumber = findViewById(FusionResUtil.getInstance().getIdByName("iv_number_dot"));
    // Each dot marker is visible only while its field has focus. When unfocused it is INVISIBLE
    // rather than GONE, so it keeps its space in the layout.
    etAccount.setOnFocusChangeListener((view, b) -> dotAccount.setVisibility(b ? View.VISIBLE : View.INVISIBLE));
    etPwd.setOnFocusChangeListener((view, b) -> dotPwd.setVisibility(b ? View.VISIBLE : View.INVISIBLE));
    etName.setOnFocusChangeListener((view, b) -> dotName.setVisibility(b ? View.VISIBLE : View.INVISIBLE));
    etNumber.setOnFocusChangeListener((view, b) -> dotNumber.setVisibility(b ? View.VISIBLE : View.INVISIBLE));

    findViewById(FusionResUtil.getInstance().getIdByName("tv_phone_quick_register"))
        .setOnClickListener(v -> getPresenter().handlePhoneRegisterTypeWithQuickAuth());
    // 注册
    findViewById(FusionResUtil.getInstance().getIdByName("btn_register")).setOnClickListener(v -> {
      registerWithPermission();
    });
    // 已有账号按钮
    findViewById(FusionResUtil.getInstance().getIdByName("btn_have_account")).setOnClickListener(v -> {
      getLoginHost().showAccountLogin();
    });
  }

  @Override
  protected void initData() {
    super.initData();
    String acc = ZgVerifyUtil.getRandomUserNameOrPassword();
    etAccount.setText(acc);
    ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
    // Only a config value of exactly 1 pre-fills the password; a missing config leaves the field
    // empty for the user.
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
    String name = etName.getText().toString();
    String number = etNumber.getText().toString();
    if (!getPresenter().verifyAccountRealNameRegister(account, pwd, name, number)) {
      return;
    }
    if (!checkAndToastAgreement()) {
      return;
    }
    // When the permission request is skipped, registration runs right away. Otherwise it waits for
    // onRequestPermissionsResult.
    if (shouldSkipRequestRWPermission()) {
      registerAfterPermission();
      return;
    }
    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    requestPermissions(permissions, CODE_REQ_PERMISSION_RW);
  }

  /**
   * 注册
   */
  private void registerAfterPermission() {
    // The fields are read again here, so on the permission path the values sent are the ones
    // present when the result arrives.
    String account = etAccount.getText().toString();
    String pwd = etPwd.getText().toString();
    String name = etName.getText().toString();
    String number = etNumber.getText().toString();
    getPresenter().accountRealNameRegister(account, pwd, name, number);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == CODE_REQ_PERMISSION_RW) {
      // Registration runs for this request code whatever the grant results contain.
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
    // Counts every fragment held by the activity's support fragment manager. With only one, back
    // shows the login-type screen and is consumed.
    if (fragments.size() > 1) {
      return super.handleBackPress();
    }
    getLoginHost().showLoginType();
    return true;
  }
}

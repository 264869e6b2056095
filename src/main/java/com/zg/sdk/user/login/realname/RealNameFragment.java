/*
 * Collects a name and an ID number for real-name verification and submits them through the
 * presenter. initView reports the screen as shown and binds the two fields, each with a clear
 * button that is visible only while its field has text. It also wires the switch, close and commit
 * buttons. initData then reads the entry type, real-name type, user id and force flag from the
 * arguments. Back presses are always swallowed, so leaving is left to the close button (hidden
 * when forced) or the switch link.
 */
package com.zg.sdk.user.login.realname;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.sdk.user.login.BaseLoginFragment;

/**
 * 实名认证
 */
public class RealNameFragment extends BaseLoginFragment {
  private EditText etName;
  private EditText etNumber;
  private View ivClose;
  private View btn_commit;

  private int enterType;
  private int realNameType;
  private String userId;
  /**
   * 强制实名
   */
  private boolean force = false;

  @Override
  protected int getLayoutResId() {
    return FusionResUtil.getInstance().getLayoutByName("zg_sdk_frag_real_name");
  }

  @Override
  protected void initView() {
    super.initView();
    FusionReportStepManager.getInstance().dispatchShowRealName();
    etName = findViewById(FusionResUtil.getInstance().getIdByName("et_name"));
    etNumber = findViewById(FusionResUtil.getInstance().getIdByName("et_id_number"));
    ivClose = findViewById(FusionResUtil.getInstance().getIdByName("iv_close"));
    View iv_clear = findViewById(FusionResUtil.getInstance().getIdByName("iv_clear"));
    iv_clear.setOnClickListener(view -> etName.setText(""));
    View iv_pwd_clear = findViewById(FusionResUtil.getInstance().getIdByName("iv_pwd_clear"));
    iv_pwd_clear.setOnClickListener(view -> etNumber.setText(""));
    etName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        iv_clear.setVisibility(editable != null && editable.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
    etNumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        iv_pwd_clear.setVisibility(editable != null && editable.length() > 0 ? View.VISIBLE : View.GONE);

      }
    });
    findViewById(FusionResUtil.getInstance().getIdByName("tv_switch")).setOnClickListener(view -> {
      getPresenter().handlePhoneLoginType();
    });
    ivClose.setOnClickListener(view -> {
      // Passes the entry type read from the arguments, or 0 if none was given.
      getPresenter().cancelRealName(enterType);
    });
    btn_commit = findViewById(FusionResUtil.getInstance().getIdByName("btn_commit"));
    btn_commit.setOnClickListener(view -> {
      String name = etName.getText().toString();
      String id = etNumber.getText().toString();
      // The start report and the submit happen only when the presenter accepts the raw field text.
      // The name, id, real-name type, user id and entry type are then sent together.
      if (getPresenter().verifyRealName(name, id)) {
        /*实名查询start*/
        FusionReportStepManager.getInstance().dispatchStartRealName();
        getPresenter().submitRealName(realNameType, name, id, userId, enterType);
      }
    });
  }

  @Override
  protected void initData() {
    super.initData();
    initArgs();
  }

  @Override
  public boolean handleBackPress() {
    // 拦截返回键
    return true;
  }

  private void initArgs() {
    Bundle arguments = getArguments();
    if (arguments == null) {
      return;
    }
    // Missing int keys read as 0, and a missing user id reads as null.
    enterType = arguments.getInt("args_key_real_name_enter_type");
    realNameType = arguments.getInt("args_key_real_name_type");
    userId = arguments.getString("args_key_user_id");
    force = arguments.getBoolean("args_key_force", true);
    // ivClose is assigned in initView, so this step depends on initData running after initView.
    ivClose.setVisibility(force ? View.GONE : View.VISIBLE);

  }
}

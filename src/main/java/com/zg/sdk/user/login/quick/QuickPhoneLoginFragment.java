/*
 * Runs the one-tap phone login. On data init it reads the agreement and policy URLs from the init
 * config, shows the host's loading indicator and starts JgAuthManager.login. A success hands the
 * operator and token to the presenter. A failure or cancel hides the loading indicator and routes
 * by the failed-target argument. onDestroyView calls destroy on the same manager, the fragment
 * draws only a 1x1 empty view, and back presses are swallowed.
 */
package com.zg.sdk.user.login.quick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zg.common.base.utils.initable.FusionLog;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.jg.auth.IJgAuthLoginListener;
import com.zg.sdk.jg.auth.JgAuthManager;
import com.zg.sdk.user.login.BaseSubLoginFragment;

/**
 * 手机快捷登录（一键登录）
 */
public class QuickPhoneLoginFragment extends BaseSubLoginFragment {
  private static final String TAG = "QuickPhoneLoginFragment";

  @Override
  protected int getLayoutResId() {
    return 0;
  }

  @Override
  public boolean handleBackPress() {
    // 拦截返回键
    return true;
  }

  @Override
  protected void initData() {
    super.initData();
    // Both URLs stay null when the init config is missing, and are passed to login as null.
    String licenseUrl = null;
    String policyUrl = null;
    ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
    if (initConfig != null) {
      licenseUrl = initConfig.getAgreementUrl();
      policyUrl = initConfig.getPolicyUrl();
    }
    getLoginHost().showLoading();
    JgAuthManager.getInstance().login(requireContext(), licenseUrl, policyUrl, new IJgAuthLoginListener() {
      @Override
      public void onSuccess(String operator, String token) {
        // The loading indicator is not dismissed here. The presenter takes the token first and
        // then the operator, the reverse of this callback's order.
        getPresenter().phoneQuickLogin(token, operator);
      }

      @Override
      public void onFail(int code) {
        logD("jg login on fail code : " + code);
        handleTarget();
        getLoginHost().dismissLoading();
      }

      @Override
      public void onCancel() {
        handleTarget();
        getLoginHost().dismissLoading();
      }

      @Override
      public void onEvent(int cmCode, String msg) {
        logD("jg login onEvent code: " + cmCode + " msg : " + msg);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getLayoutResId returns 0, so this bare view with no background is the fragment's whole view.
    View view = new View(getContext());
    view.setBackground(null);
    view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    JgAuthManager.getInstance().destroy();
  }

  private void handleTarget() {
    Bundle arguments = getArguments();
    int type = 0;
    if (arguments != null) {
      // Value 1 opens phone login. Any other value, including 0 when the key or the whole bundle
      // is absent, goes to the presenter's phone-register handling.
      type = arguments.getInt("args_key_quick_login_failed_target_page", 0);
    }
    if (type == 1) {
      getLoginHost().showPhoneLogin();
    } else if (type == 2) {
      getPresenter().handlePhoneRegisterType();
    } else {
      getPresenter().handlePhoneRegisterType();
    }
  }

  private void showWithTargetType() {
    Bundle arguments = getArguments();
    int type = 0;
    if (arguments != null) {
      type = arguments.getInt("args_key_quick_login_failed_target_page", 0);
    }
    if (type == 1) {
      getLoginHost().showPhoneLogin();
    } else if (type == 2) {
      getPresenter().handlePhoneRegisterType();
    } else {
      getLoginHost().showLoginType();
    }
  }

  private void logD(String msg) {
    FusionLog.d(TAG, msg);
  }
}

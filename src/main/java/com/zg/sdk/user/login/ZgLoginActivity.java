/*
 * Full-screen host activity for every login, register, real-name and phone-binding page. Each page
 * is a BaseLoginFragment swapped into one container. On create it reads a request tag, checks SDK
 * initialisation, then builds an AccountPresenter that drives which page is shown through the
 * ILoginView callbacks. Every terminal outcome (success, real-name success, cancel, failure) goes
 * to ZgLoginNotifyManager under that tag and then finishes the activity, so each launch ends with
 * exactly one notification. On destroy the step counters are sent and the presenter is detached.
 */
package com.zg.sdk.user.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.common.base.utils.ZgNavigationBarUtil;
import com.zg.common.base.utils.initable.FusionResUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.sdk.base.ZgBaseActivity;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.user.ZgRealNameResultInfo;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.CommonDialogBuilder;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;
import com.zg.sdk.error.ZgErrorList;
import com.zg.sdk.error.user.ZgUserErrorList;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.user.ZgUserAccountModule;
import com.zg.sdk.user.login.account.AccountLoginFragment;
import com.zg.sdk.user.login.auto.AutoLoginFragment;
import com.zg.sdk.user.login.bind.BindPhoneFragment;
import com.zg.sdk.user.login.choose.ChooseLoginTypeFragment;
import com.zg.sdk.user.login.kefu.ZgDialogFactory;
import com.zg.sdk.user.login.phone.PhoneLoginFragment;
import com.zg.sdk.user.login.presenter.AccountPresenter;
import com.zg.sdk.user.login.quick.QuickPhoneLoginFragment;
import com.zg.sdk.user.login.realname.RealNameFragment;
import com.zg.sdk.user.login.register.account.AccountRealNameRegisterFragment;
import com.zg.sdk.user.login.register.account.AccountRegisterFragment;
import com.zg.sdk.user.login.register.phone.PhoneRealNameRegisterFragment;
import com.zg.sdk.user.login.register.phone.PhoneRegisterFragment;
import com.zg.sdk.user.login.register.quick.QuickRegisterFragment;

import java.util.List;

public class ZgLoginActivity extends ZgBaseActivity implements LoginContract.ILoginView {

    /**
     * Created lazily on first use and reused for both the help and the find-password actions.
     */
    private Dialog helpDialog;

    /**
     * Stays null when the SDK is not initialised, because onCreate returns before creating it.
     */
    private AccountPresenter presenter;

    /**
     * Identifies the caller's request in every ZgLoginNotifyManager dispatch; it is kept across
     * recreation through onSaveInstanceState.
     */
    private String requestTag;

    /**
     * Launches straight into the real-name flow. Enter type 2, the user id and the force flag
     * travel in the intent that onCreate hands to presenter.start.
     */
    public static void showRealName(Activity activity, String requestTag, String userId, boolean force) {
        Intent intent = new Intent(activity, ZgLoginActivity.class);
        intent.putExtra("key_tag", requestTag);
        intent.putExtra("args_key_enter_type", 2);
        intent.putExtra("args_key_user_id", userId);
        intent.putExtra("args_key_force", force);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String requestTag) {
        Intent intent = new Intent(activity, ZgLoginActivity.class);
        intent.putExtra("key_tag", requestTag);
        activity.startActivity(intent);
    }

    /**
     * The navigation bar can reappear after dialogs or focus loss, so it is hidden again each time
     * the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ZgNavigationBarUtil.hideNavigation(ZgLoginActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and setContentView, or
        // the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(FusionResUtil.getInstance().getLayoutByName("zg_sdk_act_login"));
        ZgNavigationBarUtil.hideNavigation(ZgLoginActivity.this);

        // the tag must be known before any enter/fail notification is dispatched
        requestTag = getIntent().getStringExtra("key_tag");
        // When the system recreates the activity without the original extra, the tag saved in
        // onSaveInstanceState is used instead.
        if (TextUtils.isEmpty(requestTag)) {
            if (savedInstanceState != null) {
                requestTag = savedInstanceState.getString("key_tag");
            }
        }

        // Fails fast with a not-initialised error; the failure dispatch finishes the activity and
        // no presenter is created.
        if (!ZgInitManager.getInstance().isInitSuccess()) {
            dispatchFail(ZgUserErrorList.ERROR_SDK_NOT_INIT_SUCCESS);
            return;
        }

        // The caller is told that login started only after the init check passes, so a failed
        // launch never reports an enter event.
        dispatchEnter();

        // The presenter must be attached to this view before start, because start may call back
        // into show methods at once.
        presenter = new AccountPresenter();
        presenter.onAttach(this);
        presenter.start(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Flushes the counted login steps when the screen goes away; the helper itself skips the
        // send if nothing was counted.
        LoginLogRecordHelper.getInstance().sendLog();

        if (presenter != null) {
            presenter.onDetach();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_tag", requestTag);
    }

    @Override
    public void showLoginType() {
        showView(ChooseLoginTypeFragment.class);
    }

    @Override
    public void showPhoneQuickLogin(int targetPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("args_key_quick_login_failed_target_page", targetPage);
        showView(QuickPhoneLoginFragment.class, bundle);
    }

    @Override
    public void showRealName(int enterType, int realNameType, String userId, boolean force) {
        Bundle bundle = new Bundle();
        bundle.putString("args_key_user_id", userId);
        bundle.putInt("args_key_real_name_enter_type", enterType);
        bundle.putInt("args_key_real_name_type", realNameType);
        bundle.putBoolean("args_key_force", force);
        showView(RealNameFragment.class, bundle);
    }

    @Override
    public void showAutoLogin() {
        showView(AutoLoginFragment.class);
    }

    @Override
    public void showAccountLogin() {
        showView(AccountLoginFragment.class);
    }

    /**
     * Reopens account login with the name, password and phone of the given user filled in. It is
     * used when an availability check blocks that user.
     */
    public void showAccountLoginWithUserInfo(ZgUserInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("args_key_account_name", userInfo.getName());
        bundle.putString("args_key_account_p", userInfo.getPassword());
        bundle.putString("args_key_account_phone", userInfo.getPhone());
        showView(AccountLoginFragment.class, bundle);
    }

    @Override
    public void showPhoneLogin() {
        showView(PhoneLoginFragment.class);
    }

    @Override
    public void showAccountRegister() {
        showView(AccountRegisterFragment.class);
    }

    @Override
    public void showPhoneRegister() {
        showView(PhoneRegisterFragment.class);
    }

    /**
     * Records step type 5; showHelp records 6. Both open the same help dialog.
     */
    @Override
    public void showFindBackPwd() {
        if (presenter != null) {
            presenter.recordLog(5);
        }
        Dialog dialog = getHelpDialog();
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionGlobalLifecycleManager.getInstance().dispatchOnConfigureChange(this, newConfig);
    }

    @Override
    public void showHelp() {
        if (presenter != null) {
            presenter.recordLog(6);
        }
        Dialog dialog = getHelpDialog();
        dialog.show();
    }

    public Dialog getHelpDialog() {
        if (helpDialog == null) {
            ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
            // Falls back to an empty help URL when the init config is missing.
            helpDialog = ZgDialogFactory.getHelpDialog(this, initConfig != null ? initConfig.getHelpUrl() : "");
        }
        return helpDialog;
    }

    @Override
    public void showQuickRegister(int targetPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("args_key_quick_login_failed_target_page", targetPage);
        showView(QuickRegisterFragment.class, bundle);
    }

    @Override
    public void showAccountRealNameRegister() {
        showView(AccountRealNameRegisterFragment.class);
    }

    @Override
    public void showPhoneRealNameRegister() {
        showView(PhoneRealNameRegisterFragment.class);
    }

    @Override
    public void realNameSuccess(ZgRealNameResultInfo info) {
        dispatchRealNameSuccess(info);
    }

    /**
     * Passes the result to every attached fragment that implements SendCodeView, not just the
     * visible one; the same applies to sendCodeFail.
     */
    @Override
    public void sendCodeSuccess(ZgSendCodeResultInfo data) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && !list.isEmpty()) {
            for (Fragment fragment : list) {
                if (fragment instanceof LoginContract.SendCodeView) {
                    ((LoginContract.SendCodeView) fragment).sendCodeSuccess(data);
                }
            }
        }
    }

    @Override
    public void sendCodeFail(String code, String msg) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && !list.isEmpty()) {
            for (Fragment fragment : list) {
                if (fragment instanceof LoginContract.SendCodeView) {
                    ((LoginContract.SendCodeView) fragment).sendCodeFail(code, msg);
                }
            }
        }
    }

    /**
     * Users flagged as not real-named or under age go to the presenter's availability check, which
     * reports back through userAvailable or one of the tip callbacks. Other users count as
     * available at once.
     */
    @Override
    public void loginSuccess(ZgUserInfo userInfo) {
        if (userInfo.unRealNameOrUnderAge()) {
            presenter.checkUserAvailable(userInfo);
        } else {
            userAvailable(userInfo);
        }
    }

    @Override
    public void userAvailable(ZgUserInfo userInfo) {
        // The account is saved on the io scheduler without waiting, so finishing is not delayed by
        // storage work.
        saveAccountInfoAsync(userInfo);
        dispatchSuccess(userInfo);
    }

    @Override
    public void userUnderAge(ZgUserInfo userInfo, FusionBaseResponse<Object> result) {
        getUserUnAvailableTipsBuilder(userInfo)
                .msg(result.getMsg())
                .build(ZgLoginActivity.this)
                .show();
    }

    @Override
    public void userUnRealName(ZgUserInfo userInfo, FusionBaseResponse<Object> result) {
        getUserUnAvailableTipsBuilder(userInfo)
                .msg(result.getMsg())
                .build(ZgLoginActivity.this)
                .show();
    }

    /**
     * Same dialog as the anti-addiction tips, but the later title call replaces the default title
     * with a generic one.
     */
    @Override
    public void userDefTip(ZgUserInfo userInfo, FusionBaseResponse<Object> result) {
        getUserUnAvailableTipsBuilder(userInfo)
                .title("提示")
                .msg(result.getMsg())
                .build(ZgLoginActivity.this)
                .show();
    }

    /**
     * Shared builder for the blocked-user dialogs; its single button sends the user back to
     * prefilled account login instead of finishing.
     */
    private CommonDialogBuilder getUserUnAvailableTipsBuilder(final ZgUserInfo userInfo) {
        return DialogHelper.defaultBuilder()
                .title("防沉迷限制")
                .right("我知道了")
                .rightClick(new IOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        showAccountLoginWithUserInfo(userInfo);
                    }
                });
    }

    @Override
    public void checkUserAvailableFail(ZgUserInfo info) {
        showAccountLoginWithUserInfo(info);
    }

    private void saveAccountInfoAsync(ZgUserInfo userInfo) {
        FusionWork.create(new IFusionWorkGuide<Boolean>() {
            @Override
            public void guideWork(IFusionWorkDispatcher<? super Boolean> iFusionWorkDispatcher) throws Throwable {
                String account = userInfo.getName();
                ZgUserAccountInfo accountInfo = new ZgUserAccountInfo(account, userInfo.getPassword(), userInfo.getPhone());
                ZgUserAccountModule.getInstance().saveAccountInfo(accountInfo);
            }
        }).workOn(IFusionSchedulers.io)
                .work();
    }

    @Override
    public void loginFail(String code, String msg) {
        dispatchFail(code, msg);
    }

    @Override
    public void showBindPhone(String userId, int showFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("args_key_user_id", userId);
        bundle.putInt("args_key_bind_phone_mode", showFrom);
        showView(BindPhoneFragment.class, bundle);
    }

    /**
     * Fragments get the back press first; only when none consumes it is the whole login cancelled
     * and the activity closed.
     */
    @Override
    public void onBackPressed() {
        boolean wasHandled = FragmentBackPressHelper.handleBackPress(getSupportFragmentManager());
        if (!wasHandled) {
            dispatchCancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the closing animation for every finish path, including the dispatch helpers.
        overridePendingTransition(0, 0);
    }

    @Override
    public void cancelLoginOrRealName() {
        dispatchCancel();
    }

    @Override
    public View getAccountShootView() {
        return getWindow().getDecorView();
    }

    @Override
    public void hideRWPermissionDes() {
        View llPermissionDes = findViewById(FusionResUtil.getInstance().getIdByName("ll_permission_des"));
        if (llPermissionDes != null) {
            llPermissionDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRWPermissionDes() {
        View llPermissionDes = findViewById(FusionResUtil.getInstance().getIdByName("ll_permission_des"));
        if (llPermissionDes != null) {
            llPermissionDes.setVisibility(View.VISIBLE);
        }
        TextView tvPermissionDes = (TextView) findViewById(FusionResUtil.getInstance().getIdByName("tv_permission_des"));
        if (tvPermissionDes != null) {
            tvPermissionDes.setText("实现帐号、图片的缓存和使用，图片保存与分享");
        }
    }

    private void dispatchEnter() {
        ZgLoginNotifyManager.getInstance().dispatchEnter(requestTag);
    }

    private void dispatchSuccess(ZgUserInfo data) {
        ZgLoginNotifyManager.getInstance().dispatchFinish(requestTag, data);
        finish();
    }

    private void dispatchRealNameSuccess(ZgRealNameResultInfo result) {
        ZgLoginNotifyManager.getInstance().dispatchRealNameSuccess(requestTag, result);
        finish();
    }

    private void dispatchCancel() {
        ZgLoginNotifyManager.getInstance().dispatchCancel(requestTag);
        finish();
    }

    /**
     * A null error is reported as the generic unknown error, so the caller always gets a code and
     * message.
     */
    private void dispatchFail(ErrorBean error) {
        if (error == null) {
            error = ZgErrorList.ERROR_UNKNOWN;
        }
        dispatchFail(error.getCode(), error.getMsg());
    }

    private void dispatchFail(String code, String msg) {
        ZgLoginNotifyManager.getInstance().dispatchFailed(requestTag, code, msg);
        finish();
    }

    private int getContainerId() {
        return FusionResUtil.getInstance().getIdByName("fl_container");
    }

    private void showView(Class<? extends BaseLoginFragment> clazz) {
        showView(clazz, null);
    }

    /**
     * Creates the page through its no-argument constructor, injects the shared presenter and
     * replaces whatever is in the container. commitAllowingStateLoss lets a page change requested
     * after state is saved (for example, from an async result) go ahead instead of throwing. If
     * reflection fails, the stack trace is printed and the current page stays.
     */
    private void showView(Class<? extends BaseLoginFragment> clazz, Bundle bundle) {
        try {
            BaseLoginFragment f = clazz.newInstance();
            f.setPresenter(presenter);
            if (bundle != null) {
                f.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(getContainerId(), f)
                    .commitAllowingStateLoss();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs one login attempt. workActual opens ZgLoginActivity with a tag unique to this helper, and
 * the login screen's events come back through ZgLoginNotifyManager. Each callback ignores events
 * whose tag is not this helper's. onWorkStart registers for those events and for activity resumes,
 * and onWorkFinish removes both registrations. Until the screen reports entry, a resume of the
 * launching activity reopens it. Finish becomes work success; cancel and failure become work
 * failure.
 */
package com.zg.sdk.user.login;

import android.app.Activity;

import com.zg.common.base.global.FusionGlobalLifecycleManager;
import com.zg.common.base.work.business.BaseActivityWorkHelper;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.error.user.ZgUserErrorList;

import java.util.Objects;

/**
 * 登录功能工作流
 */
public class ZgLoginHelper extends BaseActivityWorkHelper<ZgUserInfo> implements FusionGlobalLifecycleManager.IOnActivityResumeListener, IFusionLoginActivityCallback<ZgUserInfo> {

    private Activity activity;
    /**
     * Set by onEnter and reset by onWorkStart; while false, onResume may relaunch the login
     * screen.
     */
    private boolean enterSuccess = false;

    @Override
    protected void workActual(Activity context) {
        this.activity = context;
        ZgLoginActivity.start(context, getTag());
    }

    @Override
    protected void onWorkStart() {
        super.onWorkStart();
        this.enterSuccess = false;
        //启动后立即监听登录回调进行分发相关逻辑
        ZgLoginNotifyManager.getInstance().registerLoginActivityCallback(this);
        //监听页面的 onResume 生命周期
        FusionGlobalLifecycleManager.getInstance().registerOnResumeListener(this);
    }

    @Override
    protected void onWorkFinish() {
        super.onWorkFinish();
        ZgLoginNotifyManager.getInstance().unRegisterLoginActivityCallback(this);
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
    }

    /**
     * 尚未进入登录界面时，若启动登录的页面重新恢复，则再次启动登录界面
     */
    @Override
    public void onResume(Activity currentResumeActivity) {
        if (this.enterSuccess) {
            return;
        }
        // Reference comparison, so only the activity that started this run triggers a relaunch;
        // resumes of any other activity are ignored.
        if (this.activity != null && currentResumeActivity == activity) {
            workActual(currentResumeActivity);
        }
    }

    @Override
    public void onEnter(String instanceTag) {
        if (!myTag(instanceTag)) {
            return;
        }
        this.enterSuccess = true;
        FusionGlobalLifecycleManager.getInstance().unRegisterOnResumeListener(this);
    }

    @Override
    public void onFinish(String instanceTag, ZgUserInfo userInfo) {
        if (!myTag(instanceTag)) {
            return;
        }
        // Clearing the reference means no later resume can match and relaunch the screen, even
        // before the listeners are removed.
        activity = null;
        dispatchWorkSuccess(userInfo);
    }

    @Override
    public void onCancel(String instanceTag) {
        if (!myTag(instanceTag)) {
            return;
        }
        dispatchWorkFail(ZgUserErrorList.ERROR_LOGIN_CANCEL);
    }

    @Override
    public void onLoginFailed(String instanceTag, String errorCode, String errorMsg) {
        if (!myTag(instanceTag)) {
            return;
        }
        dispatchWorkFail(errorCode, errorMsg);
    }

    private boolean myTag(String instanceTag) {
        return Objects.equals(instanceTag, getTag());
    }

    private String getTag() {
        // Class simple name plus hashCode, for example "ZgLoginHelper" and 12345 give
        // "ZgLoginHelper12345". It is passed to the login screen in workActual and must match in
        // every callback, so helpers registered at the same time don't act on each other's events.
        return this.getClass().getSimpleName() + this.hashCode();
    }
}

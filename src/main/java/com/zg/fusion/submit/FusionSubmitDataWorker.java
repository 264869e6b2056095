/*
 * A business worker that wraps one game-data submission. It first checks that a user is logged in
 * and that this user's id matches the userId given at construction. It then calls
 * FusionSubmitDataManager.submitData on the current thread and reports success, or a failure code
 * and message. Success is dispatched as soon as submitData returns, and that method only starts
 * the asynchronous save and upload. Success therefore does not mean the server accepted the data,
 * and a throttled level-up report also counts as success.
 */
package com.zg.fusion.submit;

import android.app.Activity;
import android.text.TextUtils;

import com.zg.common.base.bean.exception.ErrorBean;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.business.worker.FusionBaseDisposableBusinessWorker;
import com.zg.common.base.error.FusionThrowableErrorParse;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.error.submit.FusionSubmitErrorList;
import com.zg.fusion.user.FusionUserManager;

/**
 * description: 游戏数据上报work
 */
public class FusionSubmitDataWorker extends FusionBaseDisposableBusinessWorker<Void> {
    private static final String TAG = "FusionSubmitDataWorker";
    private final Activity activity;
    private final FusionSubmitDataInfo dataInfo;
    private final String userId;

    public FusionSubmitDataWorker(Activity activity, FusionSubmitDataInfo dataInfo, String userId) {
        this.activity = activity;
        this.dataInfo = dataInfo;
        this.userId = userId;
    }

    @Override
    protected void workSafely() {
        FusionUserInfo currentUserInfo = FusionUserManager.getInstance().getUserInfo();
        String currentUserId = currentUserInfo == null ? null : currentUserInfo.getUserId();
        // Both conditions must hold; another account being logged in by the time this runs
        // produces SUBMIT_USER_NOT_LOGIN as well.
        if (!FusionUserManager.getInstance().isLoginSuccess() || !TextUtils.equals(currentUserId, userId)) {
            logD("用户未登录, 无法上传游戏信息");
            dispatchFailed(FusionSubmitErrorList.SUBMIT_USER_NOT_LOGIN);
            return;
        }
        try {
            // Exceptions that escape submitData, such as from the channel lookup or the channel's
            // own submit, are turned into a failure through parseError; Errors are not caught
            // here.
            FusionSubmitDataManager.getInstance().submitData(activity, dataInfo, userId);
            dispatchSuccess(null);
        } catch (Exception e) {
            e.printStackTrace();
            dispatchFailed(FusionThrowableErrorParse.parseError(e));
        }
    }

    /**
     * Unpacks the ErrorBean into the code and message form of dispatchFailed.
     */
    private void dispatchFailed(ErrorBean exception) {
        dispatchFailed(exception.getCode(), exception.getMsg());
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

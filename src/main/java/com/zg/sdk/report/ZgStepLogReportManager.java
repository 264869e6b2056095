/*
 * Reports step events to the server on the io scheduler, picking one of two workers by step id.
 * Ids 1 to 3 go through the agreement worker, which gets only the step id and any extra params.
 * Every other id goes through the step-log worker, which also gets the user id from ZgUserManager
 * and the role id from ZgSubmitDataManager, and either of those may be null.
 */
package com.zg.sdk.report;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.report.IFusionOnStepCallback;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.http.api.ZgWorkApi;
import com.zg.sdk.submit.ZgSubmitDataManager;
import com.zg.sdk.user.ZgUserManager;

import java.util.Map;

public class ZgStepLogReportManager implements IFusionOnStepCallback {

    @Override
    public void onStep(int stepId) {
        (isAgreementStage(stepId)
                ? ZgWorkApi.getReportAgreementStepLogWorker(stepId)
                : ZgWorkApi.getReportStepLogWorker(stepId, getUserId(), getRoleId())
        ).workOn(IFusionSchedulers.io).work();

    }

    @Override
    public void onCustomEvent(int stepId, Map<String, String> extParams) {
        (isAgreementStage(stepId)
                ? ZgWorkApi.getReportAgreementStepLogWorker(stepId, extParams)
                : ZgWorkApi.getReportStepLogWorker(stepId, getUserId(), getRoleId(), extParams)
        ).workOn(IFusionSchedulers.io).work();
    }

    /**
     * Returns null unless the user is logged in and the login state holds user info.
     */
    private String getUserId() {
        if (!ZgUserManager.getInstance().isLogin()) {
            return null;
        }

        ZgUserInfo info = ZgUserManager.getInstance().getUserInfo();
        if (info == null) {
            return null;
        }

        return info.getUserId();
    }

    private String getRoleId() {
        // The role id comes from the last data passed to submitData, and is null before any
        // submission.
        FusionSubmitDataInfo info = ZgSubmitDataManager.getInstance().getDataInfo();
        if (info == null) {
            return null;
        }

        return info.getRoleId();
    }


    private static final class Holder {
        private static final ZgStepLogReportManager instance = new ZgStepLogReportManager();
    }

    public static ZgStepLogReportManager getInstance() { return Holder.instance; }

    private ZgStepLogReportManager() { }

    // Steps 1..3 are reported before the user agreement is accepted
    private boolean isAgreementStage(int stepId) {
        return stepId>=1
                && stepId<=3;
    }
}

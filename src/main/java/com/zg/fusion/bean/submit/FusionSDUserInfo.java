/*
 * Pairs a user id with one role-report record so both can be saved and uploaded together; both
 * fields are null until their setters are called.
 */
package com.zg.fusion.bean.submit;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;

/**
 * 角色上报数据及其用户, as saved to a file until it is uploaded.
 */
public class FusionSDUserInfo {
    private String userId;
    private FusionSubmitDataInfo dataInfo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public FusionSubmitDataInfo getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(FusionSubmitDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }
}

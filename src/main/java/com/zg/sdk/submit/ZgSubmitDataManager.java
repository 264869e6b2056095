/*
 * Process-wide singleton that keeps the most recently submitted data info so other code, such as
 * the step-log reporter, can read the role id from it; the field starts null and each submit
 * overwrites it.
 */
package com.zg.sdk.submit;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;

public class ZgSubmitDataManager {
    private static final class Holder {
        private static final ZgSubmitDataManager instance = new ZgSubmitDataManager();
    }

    public static ZgSubmitDataManager getInstance() { return Holder.instance; }

    private ZgSubmitDataManager() {

    }

    private FusionSubmitDataInfo dataInfo;

    public void submitData(FusionSubmitDataInfo info, String userId) {
        dataInfo = info;
    }

    public FusionSubmitDataInfo getDataInfo() {
        return dataInfo;
    }
}

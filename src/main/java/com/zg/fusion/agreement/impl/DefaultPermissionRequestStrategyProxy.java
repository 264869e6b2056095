/*
 * Rate-limits permission requests: onRequestPermission answers true and stamps the current time in
 * FusionSP only when more than the bean's interval, in seconds, has passed since the last stamp.
 */
package com.zg.fusion.agreement.impl;

import android.content.Context;

import com.zg.fusion.agreement.proxy.IPermissionRequestStrategyProxy;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;
import com.zg.fusion.utils.initable.FusionSP;

public class DefaultPermissionRequestStrategyProxy implements IPermissionRequestStrategyProxy {

    private static final String KEY_LAST_REQUEST_PERMISSION_TIME = "key_user_agreement_last_request_permission_time";

    public DefaultPermissionRequestStrategyProxy(Context context) {

    }

    @Override
    public boolean onRequestPermission(FusionAgreementContentBean.FusionPermissionBean bean) {
        try {
            long lastRequestPermissionTime = FusionSP.getLong(KEY_LAST_REQUEST_PERMISSION_TIME, -1);
            long currentTimeMillis = System.currentTimeMillis();
            // With no stamp the -1 default lets the first call through; an interval of 86400 then
            // allows one request per day. Any exception, such as from a null bean, returns false.
            if (currentTimeMillis - lastRequestPermissionTime > bean.getInterval() * 1000L) {
                FusionSP.putLong(KEY_LAST_REQUEST_PERMISSION_TIME, currentTimeMillis);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

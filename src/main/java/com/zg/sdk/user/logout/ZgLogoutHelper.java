/*
 * Logout step that does no work itself and, when run, calls the base helper's success dispatch
 * with a null result.
 */
package com.zg.sdk.user.logout;

import android.app.Activity;

import com.zg.common.base.work.business.BaseActivityWorkHelper;

public class ZgLogoutHelper extends BaseActivityWorkHelper<Void> {
    @Override
    protected void workActual(Activity activity) {

        //登出成功, 通知外部
        dispatchWorkSuccess(null);

    }
}

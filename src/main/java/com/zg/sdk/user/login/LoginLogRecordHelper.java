/*
 * Counts how often each login step type happens and stores the counts in a shared-preferences
 * file, so they survive until they are sent. recordLog increments a counter. sendLog packs the
 * non-zero counters into a string and posts it on the io scheduler. resetLog clears the counters
 * only after the server reports success. One shared instance is held by a lazy holder class.
 */
package com.zg.sdk.user.login;

import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.utils.CommonSPHelper;
import com.zg.common.base.utils.initable.FusionContextUtil;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;
import com.zg.sdk.http.api.ZgWorkApi;

public class LoginLogRecordHelper {

    private static final String SP_NAME = "zg_sdk_login_log";
    private static final String KEY_PREFIX = "login_log_";

    /**
     * Stays null if the constructor failed to get the app context; every public method then
     * returns without doing anything.
     */
    private CommonSPHelper spHelper;

    private LoginLogRecordHelper() {
        try {
            Context context = FusionContextUtil.getInstance().getAppContext();
            spHelper = new CommonSPHelper(context, SP_NAME);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-modify-write on the stored counter; for example, a stored 2 becomes 3. The call is not
     * synchronized.
     */
    public void recordLog(int type) {
        if (spHelper == null) {
            return;
        }
        String key = getKey(type);
        int times = spHelper.getInt(key, 0);
        times = times + 1;
        spHelper.putInt(key, times);
    }

    private String getKey(int type) {
        return KEY_PREFIX + type;
    }

    /**
     * Zeroes the counters for types 1 through 8.
     */
    public void resetLog() {
        if (spHelper == null) {
            return;
        }
        for (int i = 1; i < 9; ++i) {
            spHelper.putInt(getKey(i), 0);
        }
    }

    /**
     * Reads types 0 through 8 and joins the non-zero ones as type:count with a bar between them;
     * for example, type 2 seen 3 times and type 5 seen once give "2:3|5:1". The trailing bar is
     * removed. If every counter is zero the result is an empty string.
     */
    private String generateLogs() {
        if (spHelper == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 9; ++i) {
            int times = spHelper.getInt(getKey(i), 0);
            if (times != 0) {
                result.append(i).append(":").append(times).append("|");
            }
        }
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    public void sendLog() {
        String data = generateLogs();
        // Nothing is sent when the helper has no storage or no counter is set.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ZgWorkApi.getSendLoginStepLogWork(data)
                .workOn(IFusionSchedulers.io)
                .work(response -> {
                    // Counters are cleared only after a successful response, so a failed send
                    // keeps them for the next attempt.
                    if (response.isSuccess()) {
                        resetLog();
                    }
                });
    }

    public static LoginLogRecordHelper getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation of the single instance.
     */
    private static final class Holder {
        private static final LoginLogRecordHelper instance = new LoginLogRecordHelper();
    }
}

/*
 * Runs one channel logout at a time and reports its result to every caller that asked meanwhile.
 * The first logout() queues its listener, sets logoutInProgress and calls channel.logout. Calls
 * made before the channel answers are only queued. Both dispatch methods clear the flag first,
 * then notify and remove each queued listener on the thread that delivered the channel result.
 */
package com.zg.fusion.user.helper;

import android.app.Activity;

import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.fusion.channel.IFusionChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FusionLogoutHelper {

    private static final String TAG = "FusionLogoutHelper";

    private final List<IFusionBusinessCallbackWrap<Void>> listenerList = new ArrayList<>();

    private volatile boolean logoutInProgress = false;

    public void logout(final Activity activity, IFusionChannel channel, IFusionBusinessCallbackWrap<Void> listener) {
        logD("logout start with act: " + activity + " channel : " + channel + " listener:" + listener);
        //正在登出中
        if (isLogoutInProgress()) {
            logD("logout cancel : already in logout progress");
            // The listener is queued and will get the result of the channel logout already
            // running.
            listenerList.add(listener);
            return;
        }
        listenerList.add(listener);
        logoutInProgress = true;
        channel.logout(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                logD("channel logout success");
                dispatchLogoutSuccess();
            }

            @Override
            public void onFail(String code, String msg) {
                logD("channel logout failed code: " + code + " msg:" + msg);
                dispatchLogoutFailed(code, msg);
            }
        });
    }

    private void dispatchLogoutSuccess() {
        // The flag is cleared before notifying, so a listener may start a new logout from its
        // callback.
        logoutInProgress = false;
        Iterator<IFusionBusinessCallbackWrap<Void>> it = listenerList.iterator();
        while (it.hasNext()) {
            IFusionBusinessCallbackWrap<Void> wrap = it.next();
            try {
                wrap.onSuccess(null);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Each listener is removed even if its callback throws, so the list ends up empty.
                it.remove();
            }
        }
    }

    private void dispatchLogoutFailed(String code, String msg) {
        logoutInProgress = false;
        Iterator<IFusionBusinessCallbackWrap<Void>> it = listenerList.iterator();
        while (it.hasNext()) {
            IFusionBusinessCallbackWrap<Void> wrap = it.next();
            try {
                wrap.onFail(code, msg);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                it.remove();
            }
        }
    }

    private boolean isLogoutInProgress() {
        return logoutInProgress;
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }
}

/*
 * Runs the exit flow: it either confirms exit at once or asks the player through a confirm dialog,
 * and reports success through the callback.
 */
package com.zg.sdk.exit;

import android.app.Activity;
import android.view.View;

import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.sdk.ZgSdkImpl;
import com.zg.sdk.dialog.CommonDialog;
import com.zg.sdk.dialog.DialogHelper;
import com.zg.sdk.dialog.IOnClickListener;

public class ZgExitManager {

    /**
     * Tolerates a null callback so the early-exit paths can call it unconditionally.
     */
    private void dispatchSuccess(IFusionBusinessCallbackWrap<Void> callbackWrap) {
        if (callbackWrap != null) {
            callbackWrap.onSuccess(null);
        }
    }

    public void exit(Activity activity, IFusionBusinessCallbackWrap<Void> callbackWrap) {
        // Without an activity no dialog can be built, so exit is treated as confirmed.
        if (activity == null || callbackWrap == null) {
            dispatchSuccess(callbackWrap);
            return;
        }
        //判断是否展示退出弹窗
        if (!ZgSdkImpl.getInstance().showExitDialog()) {
            dispatchSuccess(callbackWrap);
            return;
        }
        //弹出退出确认弹窗，点击确认后回调成功
        DialogHelper.defaultAlert().title("退出游戏").msg("确认退出游戏?")
                .rightClick(new IOnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        dispatchSuccess(callbackWrap);
                    }
                }).build(activity)
                .show();
    }

    public static ZgExitManager getInstance() {
        return Holder.instance;
    }

    private ZgExitManager() {
    }

    private static final class Holder {
        private static final ZgExitManager instance = new ZgExitManager();
    }
}

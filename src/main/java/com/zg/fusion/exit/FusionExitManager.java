/*
 * Runs the exit flow by handing it to the current channel from FusionChannelManager and relaying
 * the channel's result to an optional listener. A single lazily created instance is reached
 * through getInstance.
 */
package com.zg.fusion.exit;

import android.app.Activity;

import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.fusion.channel.FusionChannelManager;

public class FusionExitManager {

    public void exit(final Activity activity, final IFusionBusinessCallbackWrap<Void> listener) {
        // The channel is looked up on every call, so whichever channel is current at exit time
        // handles it. A null listener simply drops the result.
        FusionChannelManager.getInstance().getChannel().exit(activity, new IFusionBusinessCallbackWrap<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFail(String code, String notice) {
                if (listener != null) {
                    listener.onFail(code, notice);
                }
            }
        });
    }

    public static FusionExitManager getInstance() {
        return Holder.instance;
    }

    private FusionExitManager() {
    }

    private static final class Holder {
        private static final FusionExitManager instance = new FusionExitManager();
    }
}

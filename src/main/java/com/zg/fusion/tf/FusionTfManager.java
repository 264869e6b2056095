/*
 * Lazily created singleton that starts a tf log upload for a channel. It builds an upload worker
 * from the channel's name, version and the given map, then runs it on the io scheduler.
 */
package com.zg.fusion.tf;

import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.work.base.scheduler.IFusionSchedulers;

import java.util.Map;

public class FusionTfManager {

    public void uploadTfLog(IFusionChannel channel , Map<String, String> tfInfo) {
        FusionWorkApi.getUploadTfLogWorker(channel.getChannelName(), channel.getChannelVersion(), tfInfo)
                .workOn(IFusionSchedulers.io)
                .work();
    }

    public static FusionTfManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built only
     * then, and only once.
     */
    private static final class Holder {
        private static final FusionTfManager INSTANCE = new FusionTfManager();
    }

    private FusionTfManager() {
    }
}

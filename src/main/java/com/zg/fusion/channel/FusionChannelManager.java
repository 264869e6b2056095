/*
 * Holds the single loaded channel for the whole process, using a lazily created singleton. init
 * has to run before getChannel returns anything but null. It loads the channel through
 * ChannelFactory and throws IllegalStateException when nothing loads.
 */
package com.zg.fusion.channel;

import android.content.Context;

/**
 * 融合渠道管理
 */
public class FusionChannelManager {

    private IFusionChannel channel;
    private Context context;

    /**
     * 初始化
     *
     * @param context context
     */
    public void init(Context context) {
        // The context is stored before loading, so it is replaced even when loading then fails.
        this.context = context;
        IFusionChannel channel = null;
        try {
            channel = ChannelFactory.loadChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (channel == null) {
            // Throwing here, before the assignment below, leaves any channel loaded earlier in
            // place.
            throw new IllegalStateException("渠道加载失败, 请检查渠道配置是否正确");
        }
        this.channel = channel;
    }

    /**
     * 获取渠道
     *
     * @return 渠道
     */
    public IFusionChannel getChannel() {
        return channel;
    }

    private void checkInit() {
        if (channel == null) {
            throw new IllegalStateException("渠道加载失败, 请检查渠道配置是否正确");
        }
    }

    /**
     * 单例
     *
     * @return FusionChannelManager 单例
     */
    public static FusionChannelManager getInstance() {
        return Holder.instance;
    }

    private FusionChannelManager() {
    }

    private static final class Holder {

        /**
         * Built on the first getInstance call, when Holder is initialized; JVM class
         * initialization makes this creation thread-safe.
         */
        private static final FusionChannelManager instance = new FusionChannelManager();
    }
}

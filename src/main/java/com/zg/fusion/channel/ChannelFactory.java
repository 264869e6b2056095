/*
 * Creates the channel implementation at run time. getChannelImplName reads the class name under
 * "fusion_channel_impl" in the application's manifest meta-data. loadChannel then loads that class
 * by name and instantiates it. Every failure is printed and becomes a null return.
 */
package com.zg.fusion.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道工厂
 */
public class ChannelFactory {

    /**
     * Only the static methods are meant to be used, so no instance is ever made.
     */
    private ChannelFactory() {
    }

    /**
     * 加载渠道
     *
     * @param context context
     * @return 渠道
     */
    public static IFusionChannel loadChannel(Context context) {
        try {
            String channelImplName = getChannelImplName(context);
            // A missing or empty name skips reflection, and the method ends with null.
            if (channelImplName != null && !channelImplName.isEmpty()) {
                Class<?> channelImplClass = Class.forName(channelImplName);
                // newInstance needs an accessible no-argument constructor; a class that does not
                // implement IFusionChannel throws ClassCastException here.
                return (IFusionChannel) channelImplClass.newInstance();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getChannelImplName(Context context) {
        String channelImpl = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // With no meta-data block, metaData is null, so this throws; the catch then leaves
            // channelImpl null.
            channelImpl = metaData.getString("fusion_channel_impl");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return channelImpl;
    }

}

/*
 * Ties one APK download to one listener. start registers the listener with the notify manager
 * under the url and file name, then starts the download service. destroy unregisters the listener,
 * after which the download goes on unobserved.
 */
package com.zg.fusion.init.update;

import android.content.Context;

/**
 * Starts the download service for one APK and listens to its events until destroyed.
 */
public class FusionDownloadHelper {
    private final Context context;
    private final String url;
    private final String fileName;
    private final int notifyIcon;
    private IFusionDownloadListener listener;

    public FusionDownloadHelper(Context context, String url, String fileName, int notifyIcon) {
        // Keeps only the application context, so no Activity is held for the length of the
        // download.
        this.context = context.getApplicationContext();
        this.url = url;
        this.fileName = fileName;
        this.notifyIcon = notifyIcon;
    }

    public void setDownloadListener(IFusionDownloadListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            // Removing before adding keeps the listener from being registered twice when start is
            // called again.
            FusionDownloadNotifyManager.getInstance().unRegister(url, fileName, listener);
            FusionDownloadNotifyManager.getInstance().register(url, fileName, listener);
        }
        // Runs even without a listener; the download then proceeds with no one told of its events.
        FusionDownloadService.start(context, url, fileName, notifyIcon);
    }

    public void destroy() {
        if (listener != null) {
            FusionDownloadNotifyManager.getInstance().unRegister(url, fileName, listener);
        }
    }
}

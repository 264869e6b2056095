/*
 * Callbacks for one download: it starts, reports progress as a current and total count, then
 * either delivers the finished APK file or an error.
 */
package com.zg.fusion.init.update;

import java.io.File;

public interface IFusionDownloadListener {

    void onStart();

    void onProgress(long current, long total);

    void onComplete(File apk);

    void onError(Throwable error);

}

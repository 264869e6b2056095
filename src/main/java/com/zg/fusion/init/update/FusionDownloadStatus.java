/*
 * Messages emitted by the download work in FusionDownloadService. The shared start instance marks
 * the beginning, Progress carries the total and downloaded bytes, and Done carries the saved file;
 * receivers tell them apart by identity and instanceof.
 */
package com.zg.fusion.init.update;

import java.io.File;

public class FusionDownloadStatus {
    static final FusionDownloadStatus start = new FusionDownloadStatus();

    static final class Done extends FusionDownloadStatus {
        final File filePath;

        public Done(File apkDownloadPath) {
            this.filePath = apkDownloadPath;
        }
    }

    static final class Progress extends FusionDownloadStatus {
        final long totalSize;
        final long progress;

        public Progress(long max, long progress) {
            this.totalSize = max;
            this.progress = progress;
        }
    }
}

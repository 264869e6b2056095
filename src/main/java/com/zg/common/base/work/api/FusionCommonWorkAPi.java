/*
 * Builds download workers. The guide opens a GET call and reports network failures and non-success
 * statuses as errors. It streams the body into a temp file, then swaps that in for the target and
 * dispatches the target. The guide keeps its call so dispose() can cancel it, and it checks
 * isDisposed after the call and between reads, so a disposed download ends without dispatching
 * anything.
 */
package com.zg.common.base.work.api;

import com.zg.common.base.error.network.FusionNetServiceError;
import com.zg.common.base.error.network.FusionNetWorkError;
import com.zg.common.base.http.FusionNet;
import com.zg.common.base.work.FusionDisposedWorkGuide;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.http.base.IFusionCall;
import com.zg.fusion.http.base.IFusionResponse;
import com.zg.fusion.http.base.common.FusionCancelException;
import com.zg.fusion.http.base.common.FusionRequestBuilder;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File downloads: the body is written to a temp file, which then replaces the target file.
 */
public class FusionCommonWorkAPi {

    public static IFusionWorker<File> getDownloadWorker(String downloadUrl, File saveFile) {
        // The temp file sits next to the target with .tmp added: icon.png first downloads into
        // icon.png.tmp.
        return getImgDownloadWorker(downloadUrl, new File(saveFile.getPath() + ".tmp"), saveFile);
    }

    public static IFusionWorker<File> getImgDownloadWorker(String url, final File saveTempFile, final File saveFile) {
        return FusionWork.create(new FusionDisposedWorkGuide<File>() {
            // Set on the working thread and read by dispose(), which uses it to cancel the call in
            // flight.
            private IFusionCall call;

            @Override
            protected void guideWorkActual(IFusionWorkDispatcher<? super File> dispatcher) throws Throwable {
                IFusionResponse response;
                try {
                    call = FusionNet.newCall();
                    response = call.call(FusionRequestBuilder.GET().url(url).build());
                } catch (FusionCancelException e) {
                    // A cancelled call ends the work quietly, with no error and no result.
                    return;
                } catch (Throwable e) {
                    // Any other failure to get a response, such as no connection, becomes a
                    // network error.
                    dispatcher.error(new FusionNetWorkError(e));
                    return;
                }
                // A null response, or disposal during the call, ends without dispatching.
                if (response == null || isDisposed()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    // A non-success HTTP status is reported with the response's code and message.
                    dispatcher.error(new FusionNetServiceError(response.getCode(), response.getMessage()));
                    return;
                }
                // Only the temp file's parent is created; when the path comes from
                // getDownloadWorker it is also the target's parent.
                File parent = saveTempFile.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                byte[] buf = new byte[4096];
                int len;
                try (InputStream is = response.getBody().source();
                     OutputStream os = new FileOutputStream(saveTempFile)) {
                    // isDisposed is checked before each read, so a dispose stops the copy within
                    // one 4096-byte chunk.
                    while (!isDisposed() && (len = is.read(buf, 0, buf.length)) != -1) {
                        os.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    // A read or write failure becomes a network error.
                    dispatcher.error(new FusionNetWorkError(e));
                    return;
                }
                if (isDisposed()) {
                    // A download cut short by disposal leaves no partial temp file behind.
                    saveTempFile.delete();
                    return;
                }
                // The old target is removed first because File.renameTo may fail when the
                // destination exists.
                saveFile.delete();
                if (!saveTempFile.renameTo(saveFile)) {
                    dispatcher.error(new IOException("can not move " + saveTempFile + " to " + saveFile));
                    return;
                }
                // The result is the target file, not the temp file.
                dispatcher.dispatch(saveFile);
                dispatcher.finish();
            }

            @Override
            public void dispose() {
                // Marks the guide disposed before cancelling, so the copy loop and the post-call
                // checks stop even if the cancel comes late.
                super.dispose();
                // Read once into a local so the null check and the cancel use the same call.
                IFusionCall call = this.call;
                if (call != null) {
                    call.cancel();
                }
            }
        });
    }

    private FusionCommonWorkAPi() {}
}

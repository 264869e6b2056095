/*
 * Holds the agreement's local state: the accepted version and last remote check time in FusionSP,
 * and the agreement content as a JSON cache file. Readers try the cache file first and fall back
 * to a JSON asset bundled with the app, and getLocalAgreementContentWorker wraps that read so
 * callers can chain it. Caught failures are printed and become a null result or a skipped write.
 */
package com.zg.fusion.agreement.impl;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.common.base.utils.initable.FusionAssetsUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;
import com.zg.fusion.utils.initable.FusionFileUtils;
import com.zg.fusion.utils.initable.FusionSP;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FusionAgreementLocalStatus {

    public static long getCurrentAcceptVersion() {
        // Returns -1 when nothing has been accepted, which is below any non-negative content
        // version.
        return FusionSP.getLong(Keys.KEY_ACCEPT_VERSION, -1);
    }

    public static void saveCurrentAcceptVersion(long version) {
        FusionSP.putLong(Keys.KEY_ACCEPT_VERSION, version);
    }

    public static void saveLastCheckAgreementRemoteTime(long updateTime) {
        FusionSP.putLong(Keys.KEY_LAST_CHECK_REMOTE_TIME, updateTime);
    }

    public static long getLastCheckAgreementRemoteTime() {
        // Returns -1 when no remote check has been recorded, so the elapsed time from then is very
        // large.
        return FusionSP.getLong(Keys.KEY_LAST_CHECK_REMOTE_TIME, -1);
    }

    /**
     * Does nothing when the path is unavailable or the bean is null; a missing file is created
     * first, and the write is skipped if creation fails. The JSON replaces any earlier content,
     * and write errors are only printed.
     */
    public static void saveAgreementContentToLocal(FusionAgreementContentBean bean) {
        File agreementFilePath = FusionFileUtils.getAgreementFilePath();
        if (agreementFilePath == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (!agreementFilePath.exists()) {
            boolean newFile;
            try {
                // 创建文件
                newFile = agreementFilePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                newFile = false;
            }
            if (!newFile) {
                return;
            }
        }

        try {
            CommonFileUtils.writeTextToOutputStream(FusionGsonUtil.toJson(bean), new FileOutputStream(agreementFilePath));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the local content only when the worker runs, dispatches that single value, which may
     * be null, then finishes.
     */
    public static IFusionWorker<FusionAgreementContentBean> getLocalAgreementContentWorker() {
        return FusionWork.create(new IFusionWorkGuide<FusionAgreementContentBean>() {
            @Override
            public void guideWork(IFusionWorkDispatcher<? super FusionAgreementContentBean> dispatcher) throws Throwable {
                dispatcher.dispatch(getLocalAgreementContent());
                dispatcher.finish();
            }
        });
    }

    public static FusionAgreementContentBean getLocalAgreementContent() {
        // A missing, unreadable or unparsable cache file gives null, so the bundled asset is tried
        // instead; the result is null if that fails too.
        FusionAgreementContentBean fromCacheFile = getFromCacheFile();
        if (fromCacheFile == null) {
            fromCacheFile = getFromAssets();
        }
        return fromCacheFile;
    }

    private static FusionAgreementContentBean getFromCacheFile() {
        File agreementFilePath = FusionFileUtils.getAgreementFilePath();
        if (agreementFilePath == null) {
            return null;
        }
        InputStream readString = null;
        FusionAgreementContentBean bean = null;
        try {
            // A missing file throws FileNotFoundException, which is printed and leaves the result
            // null.
            readString = new FileInputStream(agreementFilePath);
            bean = readFromInputStream(readString);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bean;
    }

    private static FusionAgreementContentBean getFromAssets() {
        InputStream open = null;
        FusionAgreementContentBean agreementContentBean = null;
        try {
            // The asset stream is closed in the finally block whether or not reading and parsing
            // succeed.
            open = FusionAssetsUtil.getAssets().open(Keys.LOCAL_AGREEMENT_FILE_NAME);
            agreementContentBean = readFromInputStream(open);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return agreementContentBean;
    }

    /**
     * A null stream, null text or a Gson parse exception all give null.
     */
    private static FusionAgreementContentBean readFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String content = CommonFileUtils.readTextFromInputStream(inputStream);
        if (content == null) {
            return null;
        }
        FusionAgreementContentBean fusionAgreementContentBean = null;
        try {
            fusionAgreementContentBean = FusionGsonUtil.fromJson(content, FusionAgreementContentBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fusionAgreementContentBean;
    }

    private static class Keys {
        //服务器返回的协议版本号
        private final static String KEY_ACCEPT_VERSION = "key_user_agreement_accept_version";
        //上次拉取服务器接取时间
        private final static String KEY_LAST_CHECK_REMOTE_TIME = "key_user_agreement_last_check_remote_time";

        //从asset中本地读取的文件名称
        private static final String LOCAL_AGREEMENT_FILE_NAME = "zg_fusion/local_agreement.json";
    }

}

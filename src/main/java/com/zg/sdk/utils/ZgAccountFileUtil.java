/*
 * Stores SDK user accounts in two places: one record in the app-private
 * zg_sdk/account/account.dat, and a shared list of up to ten records in account.dat under a fixed
 * external-storage cache directory. Every record is serialized to JSON with FusionGsonUtil and
 * passed through TestUtil.test01 before writing, and read back through TestUtil.test02 before
 * parsing. The shared list is used only when pubStorageEnable holds. What it stores depends on the
 * account strategy in ZgInitManager's init config: 0 stores nothing, 1 stores account and phone
 * only, and any other value stores the whole record. getAccountInfoList merges both stores with
 * the local record first, and most methods are synchronized on the class so reads and rewrites of
 * the two files do not interleave.
 */
package com.zg.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.common.base.utils.initable.FusionContextUtil;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.user.ZgSavedUserAccountInfo;
import com.zg.sdk.bean.user.ZgUserAccountInfo;
import com.zg.sdk.init.ZgInitManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * sdk账号文件相关 工具类
 */
public class ZgAccountFileUtil {

    private static final String ACCOUNT_DIR_NAME = "account";

    private static final String ACCOUNT_FILE_NAME = "account.dat";

    /**
     * Cap on the shared list; savePubAccountInfoInner writes only the first ten entries, and new
     * saves go to index 0, so the oldest entries drop off the end.
     */
    private static final int MAX_PUB_ACCOUNT_COUNT = 10;

    /**
     * Cached local account directory, resolved lazily by getZgAccountDir and rebuilt if it is
     * deleted later.
     */
    private static File zgAccountFileDir;

    /**
     * Nothing to set up here, because the directory is resolved on first use.
     */
    public static void init(Context context) {

    }

    /**
     * 保存账户（默认的优先存储策略，都存）
     *
     * @param info 账户信息
     */
    public static synchronized void saveAccountInfo(ZgUserAccountInfo info) {
        //默认都存
        saveAccountToLocal(info);
        // Shared-storage failures are caught and printed, so the local copy written just before is
        // kept and the caller sees no exception.
        try {
            saveAccountToPub(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取账户列表中的第一个账号
     *
     * @return 账号
     */
    public static synchronized ZgUserAccountInfo getAccountInfo() {
        // getAccountInfoList puts the local record first, so this returns the local account when
        // one exists and otherwise the most recently saved shared one.
        List<ZgUserAccountInfo> accountInfoList = getAccountInfoList();
        if (accountInfoList == null || accountInfoList.isEmpty()) {
            return null;
        }
        return accountInfoList.get(0);
    }

    /**
     * 从本地和公共存储中删除账户
     *
     * @param info 账户信息
     */
    public static synchronized void removeAccountInfo(ZgUserAccountInfo info) {
        if (info == null) {
            return;
        }
        // Local removal happens only when the stored account matches, while shared removal drops
        // every entry with that account.
        removeAccountFromLocal(info);
        removeAccountFromPub(info);
    }

    public static synchronized ZgUserAccountInfo getAccountFromLocal() {
        File zgAccountDir = getZgAccountDir();
        if (zgAccountDir == null) {
            return null;
        }
        File accountFile = new File(zgAccountDir, ACCOUNT_FILE_NAME);
        if (!accountFile.exists()) {
            return null;
        }
        //存在，但是非文件类型
        if (!accountFile.isFile()) {
            accountFile.delete();
            return null;
        }

        String accountJsonStr = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(accountFile);
            accountJsonStr = CommonFileUtils.readTextFromInputStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing, unreadable or empty file all give null.
        if (TextUtils.isEmpty(accountJsonStr)) {
            return null;
        }

        //解密
        String decryptPubStr = null;
        try {
            // Decode failures are caught, so a corrupted local file yields null instead of an
            // exception.
            decryptPubStr = TestUtil.test02(accountJsonStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(decryptPubStr)) {
            return null;
        }

        // The local file holds one bare ZgUserAccountInfo, unlike the shared file, which holds a
        // ZgSavedUserAccountInfo wrapping a list.
        return FusionGsonUtil.fromJson(decryptPubStr, ZgUserAccountInfo.class);
    }

    /**
     * 获取公共存储的用户信息
     *
     * @return 用户信息
     */
    public static synchronized ZgUserAccountInfo getAccountFromPub() {
        //禁用
        if (!pubStorageEnable()) {
            return null;
        }

        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig == null) {
            return null;
        }

        //不存储
        if (initConfig.getAccountStrategy() == 0) {
            return null;
        }

        File pubAccountPath = getPubAccountPath();

        List<ZgUserAccountInfo> savedAccountList = getPubAccountInfoInner(pubAccountPath);
        if (savedAccountList == null || savedAccountList.isEmpty()) {
            return null;
        }
        // Index 0 is the most recently saved entry, because saveAccountToPub always inserts at the
        // front.
        return savedAccountList.get(0);
    }

    /**
     * 从公共存储中删除账户
     */
    public static synchronized void removeAccountFromPub(ZgUserAccountInfo info) {
        if (!pubStorageEnable()) {
            return;
        }

        File pubAccountPath = getPubAccountPath();
        List<ZgUserAccountInfo> accountInfoList = getPubAccountInfoInner(pubAccountPath);
        if (accountInfoList == null || accountInfoList.isEmpty()) {
            return;
        }

        boolean removed = false;
        Iterator<ZgUserAccountInfo> iterator = accountInfoList.iterator();
        while (iterator.hasNext()) {
            // info must be non-null here; removeAccountInfo checks this before calling.
            if (Objects.equals(iterator.next().getAccount(), info.getAccount())) {
                iterator.remove();
                removed = true;
            }
        }
        // The file is rewritten only when something was removed; removing the last entry writes an
        // empty list rather than deleting the file.
        if (removed) {
            savePubAccountInfoInner(pubAccountPath, accountInfoList);
        }
    }

    /**
     * 删除本地账户文件（仅当账号一致时）
     */
    public static synchronized void removeAccountFromLocal(ZgUserAccountInfo info) {
        if (info == null) {
            return;
        }
        // The local file holds a single account, so deleting it removes only the account that was
        // just compared.
        ZgUserAccountInfo accountFromLocal = getAccountFromLocal();
        if (accountFromLocal == null) {
            return;
        }
        if (!Objects.equals(accountFromLocal.getAccount(), info.getAccount())) {
            return;
        }
        File zgAccountDir = getZgAccountDir();
        if (zgAccountDir == null) {
            return;
        }
        File accountFile = new File(zgAccountDir, ACCOUNT_FILE_NAME);
        if (accountFile.exists()) {
            accountFile.delete();
        }
    }

    /**
     * 保存到公共包名
     */
    public static synchronized void saveAccountToPub(ZgUserAccountInfo info) throws Throwable {
        // Records with an empty account are never written, since the account is the key used to
        // replace duplicates.
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            return;
        }

        //禁用
        if (!pubStorageEnable()) {
            return;
        }

        int accountStorageStrategy = getAccountStorageStrategy();
        if (accountStorageStrategy == 0) {
            return;
        }

        ZgUserAccountInfo accountFormat;
        // Strategy 1 builds a new record with only account and phone, so P and other fields never
        // reach shared storage; strategy 2 or any other nonzero value stores the full object.
        if (accountStorageStrategy == 1) {
            //1
            accountFormat = new ZgUserAccountInfo();
            accountFormat.setAccount(info.getAccount());
            accountFormat.setPhone(info.getPhone());
        } else {
            //2
            accountFormat = info;
        }

        File pubAccountPath = getPubAccountPath();
        if (pubAccountPath == null) {
            return;
        }

        List<ZgUserAccountInfo> accountInfoList = getPubAccountInfoInner(pubAccountPath);
        // A missing or unreadable shared file starts a fresh list, which then replaces whatever
        // the file held.
        if (accountInfoList == null) {
            accountInfoList = new ArrayList<>();
        }

        //删除已经有的
        List<ZgUserAccountInfo> removeList = new ArrayList<>();
        for (ZgUserAccountInfo accountInfo : accountInfoList) {
            if (Objects.equals(accountInfo.getAccount(), accountFormat.getAccount())) {
                removeList.add(accountInfo);
            }
        }
        for (ZgUserAccountInfo accountInfo : removeList) {
            accountInfoList.remove(accountInfo);
        }

        // Example: with [A, B] stored, saving B gives [B, A]; with ten entries stored, saving a
        // new account C pushes the tenth entry past the cap when written.
        accountInfoList.add(0, accountFormat);
        savePubAccountInfoInner(pubAccountPath, accountInfoList);
    }

    /**
     * 获取所有账户信息（实例不重复）
     *
     * @return 账户信息
     */
    public static synchronized List<ZgUserAccountInfo> getAccountInfoList() {
        List<ZgUserAccountInfo> resultList = new ArrayList<>();
        // The local record, when present, is always element 0 of the result.
        ZgUserAccountInfo accountFromLocal = getAccountFromLocal();
        if (accountFromLocal != null) {
            resultList.add(accountFromLocal);
        }

        if (!pubStorageEnable()) {
            return resultList;
        }

        File pubAccountPath = getPubAccountPath();
        List<ZgUserAccountInfo> accountInfoList = getPubAccountInfoInner(pubAccountPath);
        if (accountInfoList == null || accountInfoList.isEmpty()) {
            return resultList;
        }
        if (accountFromLocal == null) {
            // With no local record, the shared list is returned as read, in most-recent-first
            // order.
            return accountInfoList;
        }

        // Shared entries for the local account are skipped, so each account appears once,
        // represented by the local copy.
        for (ZgUserAccountInfo accountInfo : accountInfoList) {
            if (Objects.equals(accountInfo.getAccount(), accountFromLocal.getAccount())) {
                //存在
                if (!TextUtils.isEmpty(accountInfo.getP())
                        && !Objects.equals(accountInfo.getP(), accountFromLocal.getP())) {
                    // A non-empty P that differs in the shared copy wins: the returned local
                    // object takes it, and the local file is overwritten with the whole shared
                    // record.
                    accountFromLocal.setP(accountInfo.getP());

                    //更新密码
                    saveAccountToLocal(accountInfo);
                }
            } else {
                resultList.add(accountInfo);
            }
        }

        return resultList;
    }

    /**
     * 保存账号到公共存储上
     */
    public static synchronized void savePubAccountInfoInner(File pubAccountPath, List<ZgUserAccountInfo> accountInfoList) {
        if (!pubStorageEnable()) {
            return;
        }

        if (pubAccountPath == null) {
            return;
        }

        // A directory at the file path must go first; delete fails on a non-empty directory, and
        // then nothing is written.
        if (pubAccountPath.isDirectory()
                && !pubAccountPath.delete()) {
            return;
        }

        ZgSavedUserAccountInfo savedUserAccountInfo = new ZgSavedUserAccountInfo();
        // Example: 12 entries are passed, so only entries 0 through 9 are serialized.
        if (accountInfoList != null && accountInfoList.size() > MAX_PUB_ACCOUNT_COUNT) {
            savedUserAccountInfo.setAccountInfos(accountInfoList.subList(0, MAX_PUB_ACCOUNT_COUNT));
        } else {
            savedUserAccountInfo.setAccountInfos(accountInfoList);
        }

        FileOutputStream outputStream = null;
        try {
            String jsonStr = FusionGsonUtil.toJson(savedUserAccountInfo);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            // An empty encoded result aborts before the file is touched, so the old content
            // survives.
            String pubEncrypt = TestUtil.test01(jsonStr);
            if (TextUtils.isEmpty(pubEncrypt)) {
                return;
            }

            if (!pubAccountPath.exists()) {
                if (!pubAccountPath.createNewFile()) {
                    return;
                }
            }

            // FileOutputStream truncates an existing file, so the whole list replaces the previous
            // content.
            outputStream = new FileOutputStream(pubAccountPath);
            CommonFileUtils.writeTextToOutputStream(pubEncrypt, outputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns null for a null path, a missing file, disabled storage, empty content, failed
     * decoding or parsing, or any exception; callers treat null like an empty list.
     */
    public static synchronized List<ZgUserAccountInfo> getPubAccountInfoInner(File pubAccountPath) {
        if (pubAccountPath == null) {
            return null;
        }
        if (!pubAccountPath.exists()) {
            return null;
        }
        if (!pubStorageEnable()) {
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pubAccountPath);
            String fileContentStr = CommonFileUtils.readTextFromInputStream(fis);
            if (TextUtils.isEmpty(fileContentStr)) {
                return null;
            }

            String decryptPubStr = TestUtil.test02(fileContentStr);
            if (TextUtils.isEmpty(decryptPubStr)) {
                return null;
            }
            ZgSavedUserAccountInfo userAccountInfo = FusionGsonUtil.fromJson(decryptPubStr, ZgSavedUserAccountInfo.class);
            if (userAccountInfo == null) {
                return null;
            }
            // The deserialized list is returned directly; callers edit it and pass it back to
            // savePubAccountInfoInner.
            return userAccountInfo.getAccountInfos();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Overwrites the single local record, so saving a different account replaces the previous one.
     */
    public static synchronized void saveAccountToLocal(ZgUserAccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        String accountInfoJsonStr = FusionGsonUtil.toJson(accountInfo);
        if (TextUtils.isEmpty(accountInfoJsonStr)) {
            return;
        }
        //加密
        String localEncrypt = null;
        try {
            localEncrypt = TestUtil.test01(accountInfoJsonStr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // An encoding failure leaves the existing local file untouched.
        if (TextUtils.isEmpty(localEncrypt)) {
            return;
        }

        FileOutputStream outputStream = null;
        File zgAccountDir = getZgAccountDir();
        if (zgAccountDir == null) {
            return;
        }
        try {
            File accountFile = new File(zgAccountDir, ACCOUNT_FILE_NAME);
            if (!accountFile.exists()) {
                if (!accountFile.createNewFile()) {
                    return;
                }
            }
            outputStream = new FileOutputStream(accountFile);
            CommonFileUtils.writeTextToOutputStream(localEncrypt, outputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Resolves account/ under ZgFileUtil.getZgSdkFilePath and recreates it when the cached
     * directory is gone or is not a directory.
     */
    private static synchronized File getZgAccountDir() {
        if (zgAccountFileDir == null || !zgAccountFileDir.exists() || !zgAccountFileDir.isDirectory()) {
            //为null，不存在，不是文件夹（是文件，不非法）
            if (zgAccountFileDir != null && zgAccountFileDir.isFile()) {
                zgAccountFileDir.delete();
            }

            File zgSdkFilePath = ZgFileUtil.getZgSdkFilePath();
            if (zgSdkFilePath == null) {
                return null;
            }

            // The path is fixed on first resolution; later calls recreate the same path if it was
            // removed.
            if (zgAccountFileDir == null) {
                zgAccountFileDir = new File(zgSdkFilePath, ACCOUNT_DIR_NAME);
            }
            if (!zgAccountFileDir.exists()) {
                // mkdir, not mkdirs, works here only because getZgSdkFilePath has just ensured
                // that the parent exists.
                boolean createSuccess = zgAccountFileDir.mkdir();
                if (!createSuccess) {
                    return null;
                }
            }
        }
        return zgAccountFileDir;
    }

    /**
     * Returns the shared account file, creating its parent directories if needed; any failure
     * yields null.
     */
    private static File getPubAccountPath() {
        try {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();

            // A fixed directory under the external storage root; a plain file in its place is
            // deleted first, and the call gives up if that fails.
            File ancestorFileDir = new File(externalStorageDirectory, "/Android/data/com.zgxql.sdk/cache");
            if (ancestorFileDir.isFile()) {
                boolean delete = ancestorFileDir.delete();
                if (!delete) {
                    return null;
                }
            }
            if (!ancestorFileDir.exists()) {
                boolean mkdirsSuccess = ancestorFileDir.mkdirs();
                if (!mkdirsSuccess) {
                    return null;
                }
            }

            // Same file name as the local store, but in the shared directory.
            return new File(ancestorFileDir, "account.dat");

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取账号的存储策略
     *
     * @return 0：不存储     1：只存储账号、手机号     2：存储账号，密码
     */
    private static int getAccountStorageStrategy() {
        // A missing init config counts as strategy 0, so nothing is stored publicly.
        ZgInitConfigInfo initConfig = ZgInitManager.getInstance().getInitConfig();
        if (initConfig == null) {
            return 0;
        }
        return initConfig.getAccountStrategy();
    }

    /**
     * Both sdcard availability and file read/write permission are required; every shared-store
     * method checks this.
     */
    private static boolean pubStorageEnable() {
        //不可用
        if (!CommonFileUtils.sdcardAvailable()) {
            return false;
        }
        return CommonFileUtils.hasFileRWPermission(FusionContextUtil.getInstance().getAppContext());
    }

    /**
     * Not synchronized itself, although each call it makes is. Local P changes only when the local
     * account matches; the shared list is changed only for strategy 2 or another value other than
     * 0 and 1, because strategy 1 records carry no P.
     */
    public static void updatePassword(String account, String pass) {
        ZgUserAccountInfo accountFromLocal = getAccountFromLocal();
        if (accountFromLocal != null && Objects.equals(account, accountFromLocal.getAccount())) {
            accountFromLocal.setP(pass);
            saveAccountToLocal(accountFromLocal);
        }

        if (!pubStorageEnable()) {
            return;
        }

        int accountStorageStrategy = getAccountStorageStrategy();
        if (accountStorageStrategy == 0 || accountStorageStrategy == 1) {
            return;
        }

        File pubAccountPath = getPubAccountPath();

        List<ZgUserAccountInfo> accountInfoList = getPubAccountInfoInner(pubAccountPath);
        if (accountInfoList == null || accountInfoList.isEmpty()) {
            return;
        }

        for (ZgUserAccountInfo accountInfo : accountInfoList) {
            if (Objects.equals(accountInfo.getAccount(), account)) {
                accountInfo.setP(pass);
            }
        }

        // The list is rewritten even when no entry matched the account.
        savePubAccountInfoInner(pubAccountPath, accountInfoList);
    }

}

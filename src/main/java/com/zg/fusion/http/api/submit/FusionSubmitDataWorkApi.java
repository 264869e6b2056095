/*
 * Stores role-event submit data as one JSON file per call in the submit-data cache directory, and
 * later reads a file back as a flat request-parameter map. The save worker writes a
 * FusionSDUserInfo holding the user id and the data, then emits the generated file name. The read
 * worker takes that name, reads and deletes the file under a per-name lock, and maps the data type
 * to the action login, level or add. Only the enter-game, level-up and create-role types pass
 * either worker. Failures are reported through dispatcher.error rather than thrown.
 */
package com.zg.fusion.http.api.submit;

import android.text.TextUtils;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.common.imgloader.lock.FusionDefLockByKey;
import com.zg.fusion.bean.submit.FusionSDUserInfo;
import com.zg.fusion.utils.initable.FusionFileUtils;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class FusionSubmitDataWorkApi {

    /**
     * Shared by all read workers, so two readers given the same file name read and delete it one
     * at a time; the save worker never takes it.
     */
    private static final FusionDefLockByKey<String> lockByKey = new FusionDefLockByKey<>();

    /**
     * 从本地获取上报文件内容
     *
     * @param fileName 文件
     * @return 上报请求参数
     */
    public static IFusionWorker<Map<String, String>> getGetSubmitDataFromLocalWorker(final String fileName) {
        return FusionWork.<Map<String, String>>create(dispatcher -> {
            // Every exit before the lock's release point unlocks first, including both
            // missing-file branches; the lock is released right after the delete, so the later
            // error paths need no unlock.
            lockByKey.lock(fileName);
            File dir = FusionFileUtils.getFusionSubmitDataCacheDir();
            if (dir == null || !dir.exists()) {
                lockByKey.unLock(fileName);
                dispatcher.error(new FileNotFoundException("submit data cache file dir : " + dir + " not found"));
                return;
            }

            File file = new File(dir, fileName);
            if (!file.exists() || !file.isFile()) {
                lockByKey.unLock(fileName);
                dispatcher.error(new FileNotFoundException("file : " + file + " not found"));
                return;
            }

            // A read or parse failure is only printed and leaves the value null; that case is
            // reported further down, after the file is deleted and the lock released.
            FusionSDUserInfo fusionSDUserInfo = null;
            try {
                FileReader fileReader = new FileReader(file);
                fusionSDUserInfo = FusionGsonUtil.getGson().fromJson(fileReader, FusionSDUserInfo.class);
                fileReader.close();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                // The file is deleted whether or not parsing succeeded, so a stored entry can be
                // consumed at most once.
                file.delete();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            lockByKey.unLock(fileName);

            if (fusionSDUserInfo == null) {
                dispatcher.error(new NullPointerException("temp data from local is null"));
                return;
            }

            String fusionUserId = fusionSDUserInfo.getUserId();
            FusionSubmitDataInfo submitDataInfo = fusionSDUserInfo.getDataInfo();

            int dataType = submitDataInfo.getDataType();
            String actionFlag = null;
            // Maps the stored type to the server action; any other type leaves actionFlag null and
            // ends in the UnsupportedOperationException below.
            switch (dataType) {
                case FusionSubmitDataInfo.TYPE_ENTER_GAME:
                    actionFlag = "login";
                    break;
                case FusionSubmitDataInfo.TYPE_LEVEL_UP: {
                    actionFlag = "level";
                }
                break;
                case FusionSubmitDataInfo.TYPE_CREATE_ROLE: {
                    actionFlag = "add";
                }
                break;
            }

            if (TextUtils.isEmpty(actionFlag)) {
                dispatcher.error(new UnsupportedOperationException("服务端暂不支持上报该类型 : " + dataType));
                return;
            }

            // The spare map is sent as a single JSON string. A non-empty reincamation entry is
            // also copied under transform_level, which modifies the map held by the data object. A
            // null or empty map, or a serialization failure, yields an empty string.
            HashMap<String, String> spare = submitDataInfo.getSpare();
            String customer = "";
            try {
                if (spare != null && !spare.isEmpty()) {
                    if (!TextUtils.isEmpty(spare.get("reincamation"))) {
                        spare.put("transform_level", spare.get("reincamation"));
                    }
                    customer = FusionGsonUtil.toJson(spare);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                customer = "";
            }


            // Non-string fields are turned into text with String.valueOf before being sent.
            Map<String, String> requestParam = new HashMap<>();
            requestParam.put("role_id", submitDataInfo.getRoleId());
            requestParam.put("role_name", submitDataInfo.getRoleName());
            requestParam.put("role_level", String.valueOf(submitDataInfo.getRoleLevel()));
            requestParam.put("server_id", String.valueOf(submitDataInfo.getServerId()));
            requestParam.put("server_name", submitDataInfo.getServerName());
            requestParam.put("vip_level", String.valueOf(submitDataInfo.getVip()));
            requestParam.put("balance", String.valueOf(submitDataInfo.getRemainCoinNum()));
            requestParam.put("guild_name", submitDataInfo.getPartyName());
            requestParam.put("guild_id", String.valueOf(submitDataInfo.getPartyId()));
            requestParam.put("fighting", String.valueOf(submitDataInfo.getPower()));
            requestParam.put("spare", customer);
            requestParam.put("user_id", fusionUserId);
            requestParam.put("", submitDataInfo.getBanlance());
            requestParam.put("", submitDataInfo.getFriendShip());
            requestParam.put("action", actionFlag);
            // Emits exactly one parameter map, then finishes.
            dispatcher.dispatch(requestParam);
            dispatcher.finish();
        });
    }

    /**
     * 保存上报信息到临时文件
     *
     * @param submitDataInfo 上报信息
     * @param fusionUserId   fusion登录user id
     * @return 指向文件的key
     */
    public static IFusionWorker<String> getSaveSubmitData2LocalWorker(FusionSubmitDataInfo submitDataInfo, String fusionUserId) {
        return FusionWork.<String>create(dispatcher -> {
            // The type is checked first, so an unsupported entry never creates a file.
            boolean isSupport = false;
            int dataType = submitDataInfo.getDataType();
            switch (dataType) {
                case FusionSubmitDataInfo.TYPE_CREATE_ROLE:
                case FusionSubmitDataInfo.TYPE_ENTER_GAME:
                case FusionSubmitDataInfo.TYPE_LEVEL_UP: {
                    isSupport = true;
                }
                break;
            }

            if (!isSupport) {
                dispatcher.error(new UnsupportedOperationException("服务端暂不支持上报该类型 : " + dataType));
                return;
            }

            // The name joins the user id, the current millis and the data object's hash code, with
            // no separator between the last two. For example, user 42 at 1000 ms with hash 7 gives
            // sd42_10007.json. The read worker must be given exactly this string.
            String fileName = "sd" + fusionUserId + "_" + System.currentTimeMillis() + submitDataInfo.hashCode() + ".json";

            File dir = FusionFileUtils.getFusionSubmitDataCacheDir();
            if (dir == null || !dir.exists()) {
                dispatcher.error(new FileNotFoundException("submit data cache file dir : " + dir + " not found"));
                return;
            }

            FusionSDUserInfo fusionSDUserInfo = new FusionSDUserInfo();
            fusionSDUserInfo.setUserId(fusionUserId);
            fusionSDUserInfo.setDataInfo(submitDataInfo);
            String jsonString = FusionGsonUtil.toJson(fusionSDUserInfo);
            FileWriter fileWriter = new FileWriter(new File(dir, fileName));
            fileWriter.write(jsonString);
            fileWriter.close();
            // The name is dispatched only after the writer is closed, so a reader given the name
            // sees the complete JSON.
            dispatcher.dispatch(fileName);
            dispatcher.finish();
        });
    }

    private FusionSubmitDataWorkApi() {
    }
}

/*
 * Builds the asynchronous HTTP request pipelines the SDK uses for configuration, login, role data,
 * crash and log upload, and orders. Most public methods follow one shape: a commonInfoWorker emits
 * a map of common request parameters, flatMap turns that map into a POST through
 * postRequestWorker, and map parses the response string with FusionResponseParse. commonInfoWorker
 * takes the channel name and version from its arguments, while commonBaseInfoWorker reads them
 * from FusionChannelManager. The local submit-data workers and the pay-URL worker are delegated to
 * FusionSubmitDataWorkApi and FusionOrderWorkApi. The class is a static holder, and its
 * constructor throws.
 */
package com.zg.fusion.http.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.http.api.CommonWorkApi;
import com.zg.common.base.http.api.MapToResponseStringFunction;
import com.zg.common.base.http.parse.FusionResponseParse;
import com.zg.common.base.utils.FusionGsonUtil;
import com.zg.common.base.utils.initable.privacy.FusionCommonParamUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.bean.agreement.FusionAgreementContentBean;
import com.zg.fusion.bean.init.FusionCheckUpdateResultBean;
import com.zg.fusion.bean.init.FusionInitResultBean;
import com.zg.fusion.bean.init.FusionUrlResultBean;
import com.zg.fusion.bean.user.FusionLoginVerifyResult;
import com.zg.fusion.bean.user.FusionPackageLimitResult;
import com.zg.fusion.bean.user.FusionUserBannedStateResult;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.http.api.order.FusionOrderWorkApi;
import com.zg.fusion.http.api.submit.FusionSubmitDataWorkApi;
import com.zg.fusion.http.base.IFusionRequest;
import com.zg.fusion.utils.initable.FusionParamUtil;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.fusion.work.base.worker.IFusionWorker;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：融合管理类用来集中管理http请求的worker
 */
public class FusionWorkApi {


    /**
     * Emits one parameter map and then finishes, or reports an error. It differs from
     * commonInfoWorker in three ways: it starts from getCommonBaseInfo(true) rather than
     * getCommonInfo, it takes the channel from the current IFusionChannel instead of from
     * arguments, and it accepts no extra map.
     */
    public static IFusionWorker<Map<String, String>> commonBaseInfoWorker() {
        return FusionWork.create(new IFusionWorkGuide<Map<String, String>>() {
            @Override
            public void guideWork(IFusionWorkDispatcher<? super Map<String, String>> dispatcher) throws Throwable {
                try {
                    // A null result is replaced by an empty HashMap so that the putAll and put
                    // calls below always have a map to write into.
                    Map<String, String> commonBaseInfo = FusionCommonParamUtil.getInstance().getCommonBaseInfo(true);
                    if (commonBaseInfo == null) {
                        commonBaseInfo = new HashMap<>();
                    }

                    // Merged after the base info, so on a shared key the FusionParamUtil value
                    // overwrites the base value. A null or empty map adds nothing.
                    Map<String, String> commonInfo = FusionParamUtil.getInstance().getCommonInfo();
                    if (commonInfo != null && !commonInfo.isEmpty()) {
                        commonBaseInfo.putAll(commonInfo);
                    }

                    // If getChannel() returns null, the NullPointerException thrown by the next
                    // line is caught below and sent to dispatcher.error.
                    IFusionChannel channel = FusionChannelManager.getInstance().getChannel();
                    String channelName = channel.getChannelName();
                    String channelVersion = channel.getChannelVersion();
                    // The channel name is written under both "channel" and "channel_id". It is
                    // written last, so it overrides either key coming from the maps above. An
                    // empty name leaves those keys as they were.
                    if (!TextUtils.isEmpty(channelName)) {
                        commonBaseInfo.put("channel", channelName);
                        commonBaseInfo.put("channel_id", channelName);
                    }
                    if (!TextUtils.isEmpty(channelVersion)) {
                        commonBaseInfo.put("platform_version", channelVersion);
                    }
                    // dispatch must come before finish so that the downstream flatMap receives the
                    // map before the stream completes.
                    dispatcher.dispatch(commonBaseInfo);
                    dispatcher.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                    dispatcher.error(e);
                }
            }
        });
    }

    /**
     * 返回一个远程申请协议请求的worker实例
     *
     * @return
     */
    public static IFusionWorker<FusionAgreementContentBean> getGetRemoteAgreementWorker() {
        // The cast to MapToResponseStringFunction gives the lambda its target type for flatMap.
        // The lambda receives the emitted map, adds to it, and returns the POST worker whose
        // String result the following map step parses.
        return commonBaseInfoWorker().flatMap((MapToResponseStringFunction) map -> {
            // Put after the common parameters were built, so this value replaces any
            // "request_version" those maps already held.
            map.put("request_version", "3");
            return FusionWorkApi.postRequestWorker(FusionApi.checkAgreement(map).build());
        }).map(result -> FusionResponseParse.parseRow(result, FusionAgreementContentBean.class));
    }

    /**
     * 返回一个获取主配置信息的worker实例
     *
     * @return
     */
    public static IFusionWorker<FusionUrlResultBean> getGetSettingWorker(String channelName, String channelVersion) {
        // Channel name and version go into the map through commonInfoWorker. The map is posted
        // unchanged, and parseRow returns the bean itself instead of the FusionBaseResponse
        // envelope.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion)
                .flatMap((MapToResponseStringFunction) it -> FusionWorkApi.postRequestWorker(FusionApi.getSetting(it).build()))
                .map(result -> FusionResponseParse.parseRow(result, FusionUrlResultBean.class));
    }

    /**
     * 返回一个初始化信息的worker实例
     *
     * @return
     */
    public static IFusionWorker<FusionInitResultBean> getFusionInitWorker(String channelName, String channelVersion) {
        // Same chain as getGetSettingWorker, except that the map also carries "get_kefu_info"
        // before it is sent to FusionApi.init.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion)
                .flatMap((MapToResponseStringFunction) map -> {
                    // Added inside the flatMap, after all common parameters, so it wins over any
                    // key of the same name.
                    map.put("get_kefu_info", "1");
                    return FusionWorkApi.postRequestWorker(FusionApi.init(map).build());
                })
                .map(result -> FusionResponseParse.parseRow(result, FusionInitResultBean.class));
    }

    /**
     * 获取获取OAID证书的worker
     *
     * @param channelName
     * @param channelVersion
     * @param packageName
     * @return
     */
    public static IFusionWorker<String> getFetchOaidCertOnlineWorker(String channelName, String channelVersion, String packageName) {
        // Starts from commonBaseInfoWorker, so channel keys come from FusionChannelManager. The
        // response row is parsed as a JsonObject, and only its "cert" member is returned as a
        // String through FusionGsonUtil.
        return FusionWorkApi.commonBaseInfoWorker()
                .flatMap((MapToResponseStringFunction) map -> {
                    // Added to the emitted map after the common parameters, so packageName
                    // replaces any existing "package_name" value.
                    map.put("package_name", packageName);
                    return FusionWorkApi.postRequestWorker(FusionApi.fetchOaidCertOnline(map).build());
                }).map(result -> FusionGsonUtil.getJsonObjAsString(FusionResponseParse.parseRow(result, JsonObject.class), "cert"));
    }

    /**
     * 返回一个获取iOS开关信息的worker实例
     *
     * @param channelName
     * @param channelVersion
     * @return
     */
    public static IFusionWorker<JsonObject> getFusionIosSwitcherWorker(String channelName, String channelVersion) {
        // The response row comes back as a raw JsonObject with no bean mapping, so callers read
        // the switch fields themselves.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion)
                .flatMap((MapToResponseStringFunction) map -> FusionWorkApi.postRequestWorker(FusionApi.iosSwitchInfo(map).build()))
                .map(result -> FusionResponseParse.parseRow(result, JsonObject.class));
    }

    /**
     * 返回一个获取h5游戏信息的worker实例
     *
     * @param channelName
     * @param channelVersion
     * @return
     */
    public static IFusionWorker<JsonObject> getFusionH5GameInfoWorker(String channelName, String channelVersion) {
        // Same pattern as the iOS switch worker: common info, post to FusionApi.h5GameInfo, and
        // the row is returned as a JsonObject.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion)
                .flatMap((MapToResponseStringFunction) map -> FusionWorkApi.postRequestWorker(FusionApi.h5GameInfo(map).build()))
                .map(result -> FusionResponseParse.parseRow(result, JsonObject.class));
    }

    /**
     * 返回一个获取游戏检查游戏更新的worker实例
     *
     * @param channelName
     * @param channelVersion
     * @return
     */
    public static IFusionWorker<FusionBaseResponse<FusionCheckUpdateResultBean>> getFusionCheckUpdateWorker(String channelName,
                                                                                                            String channelVersion) {
        // Uses parse instead of parseRow, so the caller gets the whole FusionBaseResponse wrapping
        // the update bean.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion)
                .flatMap((MapToResponseStringFunction) map -> FusionWorkApi.postRequestWorker(FusionApi.checkUpdate(map).build()))
                .map(result -> FusionResponseParse.parse(result, FusionCheckUpdateResultBean.class));
    }

    /**
     * 返回一个上传错误日志的workr
     *
     * @param channelName
     * @param channelVersion
     * @param errorLog
     * @return
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getFusionUploadCrashWorker(String channelName,
                                                                                       String channelVersion,
                                                                                       String errorLog) {
        // The crash fields travel as the extra map. In commonInfoWorker, extra is merged last, so
        // "errorlog" and "extend" override any common parameter with the same key.
        Map<String, String> map = new HashMap<>();
        map.put("errorlog", errorLog);
        map.put("extend", "SDK Crash");
        // parse is given null as the bean class, and the result is typed
        // FusionBaseResponse<Object>.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion, map)
                .flatMap((MapToResponseStringFunction) it -> FusionWorkApi.postRequestWorker(FusionApi.uploadCrash(it).build()))
                .map(result -> FusionResponseParse.parse(result, null));
    }

    /**
     * 返回一个上传Tf日志的worker
     *
     * @param channelName
     * @param channelVersion
     * @return
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getUploadTfLogWorker(String channelName,
                                                                                 String channelVersion,
                                                                                 Map<String, String> extra) {
        // The caller's extra map is merged after all common and channel parameters. For example,
        // an extra entry "channel" with value "a" replaces the channelName argument in the posted
        // map.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion, extra)
                .flatMap((MapToResponseStringFunction) it -> FusionWorkApi.postRequestWorker(FusionApi.uploadTfLog(it).build()))
                .map(result -> FusionResponseParse.parse(result, null));
    }


    /**
     * 返回一个登陆校验的worker
     *
     * @param channelName
     * @param channelVersion
     * @param channelLoginInfo
     * @return
     */
    public static IFusionWorker<FusionBaseResponse<FusionLoginVerifyResult>> getFusionLoginVerifyWork(String channelName,
                                                                                                      String channelVersion,
                                                                                                      Map<String, String> channelLoginInfo) {

        // The login info map is not merged key by key. It is serialized to a single JSON string
        // and posted under the key "data", next to the common parameters.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion).flatMap((MapToResponseStringFunction) map -> {
            Map tempMap = new HashMap<>();
            // channelLoginInfo is read when the worker runs, not when this method is called, so
            // later changes to that map before execution are included in the JSON.
            tempMap.put("data", FusionGsonUtil.toJson(channelLoginInfo));
            map.putAll(tempMap);
            return FusionWorkApi.postRequestWorker(FusionApi.loginVerify(map).build());
        }).map(result -> FusionResponseParse.parse(result, FusionLoginVerifyResult.class));
    }


    /**
     * Adds "user_id" to the common parameters, posts it to FusionApi.checkUserBanned, and parses
     * the row into a FusionUserBannedStateResult bean.
     */
    public static IFusionWorker<FusionUserBannedStateResult> getCheckUserBannedWorker(String channelName,
                                                                                      String channelVersion,
                                                                                      String userId) {
        // userId is put after the common info, so it overrides any "user_id" already present. A
        // null userId is stored as a null value in the map.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion).flatMap((MapToResponseStringFunction) map -> {
            map.put("user_id", userId);
            return FusionWorkApi.postRequestWorker(FusionApi.checkUserBanned(map).build());
        }).map(result -> FusionResponseParse.parseRow(result, FusionUserBannedStateResult.class));
    }

    /**
     * 返回一个游戏登陆的检查的worker
     *
     * @param channelName
     * @param channelVersion
     * @param userInfo
     * @return
     */
    public static IFusionWorker<FusionPackageLimitResult> getCheckPackageLimitWorker(String channelName, String channelVersion,
                                                                                     Map<String, String> userInfo) {
        // userInfo is passed as extra, so its entries take precedence over the common and channel
        // keys before posting to checkPackageLimit.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion, userInfo)
                .flatMap((MapToResponseStringFunction) map ->
                        FusionWorkApi.postRequestWorker(FusionApi.checkPackageLimit(map).build())
                )
                .map(result -> FusionResponseParse.parseRow(result, FusionPackageLimitResult.class));
    }

    /**
     * 获取一个用来从本地读取上传角色数据的worker
     *
     * @param fileName
     * @return
     */
    public static IFusionWorker<Map<String, String>> getGetSubmitDataFromLocalWorker(final String fileName) {
        // Pass-through to FusionSubmitDataWorkApi, kept so callers can reach every worker from
        // this class.
        return FusionSubmitDataWorkApi.getGetSubmitDataFromLocalWorker(fileName);
    }

    /**
     * 返回一个保存上传角色数据的worker
     *
     * @param submitData
     * @return
     */
    public static IFusionWorker<String> getSaveSubmitData2LocalWorker(FusionSubmitDataInfo submitData, String userId) {
        // Pass-through to FusionSubmitDataWorkApi with the same submitData and userId.
        return FusionSubmitDataWorkApi.getSaveSubmitData2LocalWorker(submitData, userId);
    }

    /**
     * 返回一个上传角色信息的worker
     *
     * @param userInfo
     * @return
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getSubmitDataWorker(Map<String, String> userInfo,
                                                                                String channelName,
                                                                                String channelVersion,
                                                                                final String type) {
        // The type argument goes to FusionApi.submitData along with the map, and parse wraps the
        // result using Object.class as the bean type.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion, userInfo)
                .flatMap((MapToResponseStringFunction) map ->
                        FusionWorkApi.postRequestWorker(FusionApi.submitData(map, type).build())
                )
                .map(result -> {
                    return FusionResponseParse.parse(result, Object.class);
                });
    }

    /**
     * 返回一个下订单的worker
     *
     * @param userInfo
     * @param channelName
     * @param channelVersion
     * @return
     */
    public static IFusionWorker<FusionBaseResponse<CommonMakeOrderResult>> getMakeOrderWorker(String channelName,
                                                                                              String channelVersion,
                                                                                              Map<String, String> userInfo) {
        // Order creation. userInfo entries override the common keys, and the full
        // FusionBaseResponse is returned so the caller can inspect status as well as the
        // CommonMakeOrderResult.
        return FusionWorkApi.commonInfoWorker(channelName, channelVersion, userInfo)
                .flatMap((MapToResponseStringFunction) map -> FusionWorkApi.postRequestWorker(FusionApi.makeOrder(map).build()))
                .map(result -> FusionResponseParse.parse(result, CommonMakeOrderResult.class));
    }

    /**
     * 返回一个获取拉起支付url的worker
     *
     * @param channelName
     * @param channelVersion
     * @param payParamInfo
     * @param orderResultBean
     * @param notify_url
     * @return
     */
    public static IFusionWorker<String> getGetCutPayUrlWorker(final String channelName,
                                                              final String channelVersion,
                                                              final CommonPayParamInfo payParamInfo,
                                                              final CommonMakeOrderResult orderResultBean,
                                                              final String userId,
                                                              final String notify_url) {
        // Forwards every argument unchanged to FusionOrderWorkApi, which builds the pay URL from
        // the order result.
        return FusionOrderWorkApi.getGetCutPayUrlWorker(channelName,
                channelVersion,
                payParamInfo,
                orderResultBean,
                userId,
                notify_url);
    }

    /**
     * 返回一个检查订单状态的worker
     *
     * @param channelName
     * @param channelVersion
     * @param userInfo
     * @return
     */
    public static IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>> getCheckOrderStateWorker(final String channelName,
                                                                                                     final String channelVersion,
                                                                                                     Map<String, String> userInfo) {
        // Same chain as getMakeOrderWorker, but it posts to FusionApi.checkOrderNew and parses
        // into FusionCheckOrderResult.
        return commonInfoWorker(channelName, channelVersion, userInfo)
                .flatMap((MapToResponseStringFunction) map -> FusionWorkApi.postRequestWorker(FusionApi.checkOrderNew(map).build()))
                .map(result -> FusionResponseParse.parse(result, FusionCheckOrderResult.class));
    }


    /**
     * Every POST in this class goes through here. The worker yields the raw response body string
     * that the map steps above parse.
     */
    public static IFusionWorker<String> postRequestWorker(final IFusionRequest request) {
        return CommonWorkApi.postRequestWorker(request);
    }

    /**
     * With no channel name, version or extra, the map holds only the two parameter sources merged
     * in the four-argument overload.
     */
    public static IFusionWorker<Map<String, String>> commonInfoWorker() {
        return commonInfoWorker(null, null, null);
    }

    /**
     * The extra map is null, so only common and channel parameters are emitted.
     */
    public static IFusionWorker<Map<String, String>> commonInfoWorker(final String channelName, final String channelVersion) {
        return commonInfoWorker(channelName, channelVersion, null);
    }

    /**
     * Fixes isOaidEffective to true. Every commonInfoWorker call in this class reaches the
     * four-argument version through this overload.
     */
    public static IFusionWorker<Map<String, String>> commonInfoWorker(final String channelName,
                                                                      final String channelVersion,
                                                                      final Map<String, String> extra) {
        return commonInfoWorker(channelName, channelVersion, extra, true);
    }

    /**
     * Builds the parameter map in a fixed precedence order, from lowest to highest:
     * FusionCommonParamUtil info, then FusionParamUtil properties, then channel name and version,
     * then extra. Each later source overwrites earlier keys. The map is built inside the lambda,
     * so it is rebuilt each time the worker runs.
     */
    public static IFusionWorker<Map<String, String>> commonInfoWorker(final String channelName,
                                                                      final String channelVersion,
                                                                      final Map<String, String> extra,
                                                                      boolean isOaidEffective) {
        return FusionWork.create(dispatcher -> {
            try {
                // isOaidEffective is passed straight to FusionCommonParamUtil. A null return is
                // replaced by an empty map, as in commonBaseInfoWorker.
                Map<String, String> commonInfo = FusionCommonParamUtil.getInstance().getCommonInfo(isOaidEffective);
                if (commonInfo == null) {
                    commonInfo = new HashMap<>();
                }
                // A null or empty properties map is skipped, so it never clears existing keys.
                Map<String, String> properties = FusionParamUtil.getInstance().getCommonInfo();
                if (properties != null && !properties.isEmpty()) {
                    commonInfo.putAll(properties);
                }
                // An empty or null channelName leaves "channel" and "channel_id" as the earlier
                // sources set them. This is how the no-argument overloads keep those values.
                if (!TextUtils.isEmpty(channelName)) {
                    commonInfo.put("channel", channelName);
                    commonInfo.put("channel_id", channelName);
                }
                if (!TextUtils.isEmpty(channelVersion)) {
                    commonInfo.put("platform_version", channelVersion);
                }
                // Applied last so that request-specific fields win. For example, extra
                // {"platform_version":"2"} with channelVersion "1" emits "2".
                if (extra != null) {
                    commonInfo.putAll(extra);
                }
                // One map is emitted, then the stream is finished. flatMap consumers in this class
                // modify this same map instance before posting it.
                dispatcher.dispatch(commonInfo);
                dispatcher.finish();
            } catch (Throwable e) {
                // Unlike commonBaseInfoWorker, the throwable is not printed here; it is only
                // passed to dispatcher.error.
                dispatcher.error(e);
            }

        });
    }

    /**
     * Throwing here means that even a reflective constructor call fails, so the class stays usable
     * only through its static methods.
     */
    private FusionWorkApi() {
        throw new UnsupportedOperationException("you should not create object about this");
    }
}

/*
 * Builds request pipelines (IFusionWorker chains) for the SDK's server calls: init, login and
 * registration, SMS codes, real-name checks, phone binding, charge checks, order state, and
 * several log or report endpoints. Most methods start from commonInfoWorker, which builds a shared
 * parameter map and fails early if package_id or game_id is empty. A flatMap step then adds
 * endpoint-specific keys to that same map and posts it through postRequestWorker, and a map step
 * parses the returned string into a FusionBaseResponse of the expected type. Login and register
 * chains add one more map step, passing ZgUserLoinRegisterTypeInjectMapper the same number they
 * sent as mode. Agreement step logs start from commonBaseInfoWorker instead, which does no id
 * checks.
 */
package com.zg.sdk.http.api;

import android.text.TextUtils;

import com.zg.common.base.bean.http.FusionBaseResponse;
import com.zg.common.base.bean.order.CommonMakeOrderResult;
import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.order.FusionCheckOrderResult;
import com.zg.common.base.error.FusionCommonError;
import com.zg.common.base.http.api.CommonWorkApi;
import com.zg.common.base.http.api.MapToResponseStringFunction;
import com.zg.common.base.http.parse.FusionResponseParse;
import com.zg.common.base.utils.initable.privacy.FusionCommonParamUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.common.base.work.api.FusionCommonWorkAPi;
import com.zg.fusion.http.base.IFusionRequest;
import com.zg.fusion.work.base.source.IFusionWorkDispatcher;
import com.zg.fusion.work.base.source.IFusionWorkGuide;
import com.zg.fusion.work.base.worker.IFusionWorker;
import com.zg.sdk.bean.init.ZgInitConfigInfo;
import com.zg.sdk.bean.init.ZgInitPanelInfo;
import com.zg.sdk.bean.pay.ZgChargeCheckResultInfo;
import com.zg.sdk.bean.user.ZgRealNameResultInfo;
import com.zg.sdk.bean.user.ZgUserBindPhoneResultInfo;
import com.zg.sdk.bean.user.ZgUserInfo;
import com.zg.sdk.bean.user.login.ZgSendCodeResultInfo;
import com.zg.sdk.error.init.ZgInitErrorList;
import com.zg.sdk.http.api.order.ZgOrderWorkApi;
import com.zg.sdk.http.parse.ParseResultStringMapper;
import com.zg.sdk.http.parse.ZgResponseParse;
import com.zg.sdk.init.ZgInitManager;
import com.zg.sdk.utils.ZgParamsUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds static factory methods only; the private constructor at the end stops instances from being
 * made.
 */
public class ZgWorkApi {

    /**
     * Same as commonInfoWorker(null): the id checks still run, but no extra keys are merged
     * afterwards.
     */
    public static IFusionWorker<Map<String, String>> commonInfoWorker() {
        return commonInfoWorker(null);
    }

    /**
     * Builds the map from getCommonBaseInfo(true) rather than getCommonInfo and never checks
     * package_id or game_id, so it can emit a map without them; the agreement step-log chain
     * relies on this.
     */
    public static IFusionWorker<Map<String, String>> commonBaseInfoWorker() {
        return FusionWork.create(new IFusionWorkGuide<Map<String, String>>() {
            @Override
            public void guideWork(IFusionWorkDispatcher<? super Map<String, String>> guide) throws Throwable {
                try {
                    // A null base map is replaced by an empty HashMap, so the putAll below always
                    // has a target and the worker still emits a map.
                    Map<String, String> requestMap = FusionCommonParamUtil.getInstance().getCommonBaseInfo(true);
                    if (requestMap == null) {
                        requestMap = new HashMap<>();
                    }
                    // ZgParamsUtil is given the base map and its result is laid over it; because
                    // putAll overwrites, its value wins on any key clash.
                    Map<String, String> params = ZgParamsUtil.getInstance().getCommonParams(requestMap);
                    if (params != null && !params.isEmpty()) {
                        requestMap.putAll(params);
                    }
                    // Exactly one map is dispatched and then finish is called. A throw anywhere
                    // above skips both and goes to guide.error after the stack trace is printed.
                    guide.dispatch(requestMap);
                    guide.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                    guide.error(e);
                }
            }
        });
    }

    /**
     * exMap is merged only after the id checks pass, so its entries override common keys of the
     * same name and are never checked themselves.
     */
    public static IFusionWorker<Map<String, String>> commonInfoWorker(Map<String, String> exMap) {
        return FusionWork.create(new IFusionWorkGuide<Map<String, String>>() {
            @Override
            public void guideWork(IFusionWorkDispatcher<? super Map<String, String>> guide) throws Throwable {
                try {
                    // A raw Map is used so values can be cast to String below. If a package_id or
                    // game_id value is not a String, the cast throws ClassCastException, which the
                    // catch reports through guide.error.
                    Map requestMap = FusionCommonParamUtil.getInstance().getCommonInfo();
                    if (requestMap == null) {
                        requestMap = new HashMap<>();
                    }
                    Map<String, String> params = ZgParamsUtil.getInstance().getCommonParams(requestMap);
                    if (params != null && !params.isEmpty()) {
                        requestMap.putAll(params);
                    }
                    // package_id is checked before game_id, so when both are empty only
                    // ERROR_INIT_PARAMS_FROM_ID_NULL is reported. The return skips dispatch and
                    // finish, so the error is the only signal.
                    if (TextUtils.isEmpty((String) requestMap.get("package_id"))) {
                        guide.error(new FusionCommonError(ZgInitErrorList.ERROR_INIT_PARAMS_FROM_ID_NULL));
                        return;
                    }
                    if (TextUtils.isEmpty((String) requestMap.get("game_id"))) {
                        guide.error(new FusionCommonError(ZgInitErrorList.ERROR_INIT_PARAMS_GAME_ID_NULL));
                        return;
                    }
                    // Because this runs after the checks, an exMap holding package_id or game_id,
                    // even an empty one, replaces the checked value without being checked again.
                    if (exMap != null && !exMap.isEmpty()) {
                        requestMap.putAll(exMap);
                    }
                    ((IFusionWorkDispatcher) guide).dispatch(requestMap);
                    guide.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                    guide.error(e);
                }
            }
        });
    }

    /**
     * Sends the built request and emits the response body as a String; all posting in this class
     * goes through here.
     */
    public static IFusionWorker<String> postRequestWorker(final IFusionRequest request) {
        return CommonWorkApi.postRequestWorker(request);
    }

    /**
     * Posts the caller's map as is, skipping commonInfoWorker and its package_id and game_id
     * checks.
     */
    public static IFusionWorker<FusionBaseResponse<ZgInitConfigInfo>> getInitWorker(Map<String, String> requestMap) {
        return postRequestWorker(ZgApi.init(requestMap).build())
                .map(data -> ZgResponseParse.parse(data, ZgInitConfigInfo.class));
    }

    /**
     * Builds the common map, posts it to the init endpoint, and parses the body into
     * ZgInitConfigInfo.
     */
    public static IFusionWorker<FusionBaseResponse<ZgInitConfigInfo>> getInitWorker() {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> postRequestWorker(ZgApi.init(requestMap).build()))
                .map(data -> ZgResponseParse.parse(data, ZgInitConfigInfo.class));
    }

    /**
     * user_id is always "0" here. The init config is read when the flatMap runs, not when the
     * chain is built; if it is still null, the three cfg keys are left out and the log is still
     * sent.
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getSendLoginStepLogWork(String step) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("statistics", step);
                    requestMap.put("user_id", "0");
                    ZgInitConfigInfo zgInitConfigInfo = ZgInitManager.getInstance().getInitConfig();
                    if (zgInitConfigInfo != null) {
                        // Each config value goes through String.valueOf, so a numeric getter
                        // returning 1 is sent as "1".
                        requestMap.put("phone_login_cfg", String.valueOf(zgInitConfigInfo.getPhoneLoginCfg()));
                        requestMap.put("reg_auto_passwd_cfg", String.valueOf(zgInitConfigInfo.getRegAutoPwdCfg()));
                        requestMap.put("reg_ui_cfg", String.valueOf(zgInitConfigInfo.getRegUiCfg()));
                    }
                    return postRequestWorker(ZgApi.sendLoginStepLog(requestMap).build());
                }).map(data -> ZgResponseParse.parse(data, Object.class));
    }

    /**
     * Puts statistics and user_id exactly as given, with no null or empty check, then parses the
     * reply as a plain Object.
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getSendFloatViewLogWork(String statistics, String userId) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("statistics", statistics);
                    requestMap.put("user_id", userId);
                    return postRequestWorker(ZgApi.sendFloatViewLog(requestMap).build());
                }).map(data -> ZgResponseParse.parse(data, Object.class));
    }

    /**
     * type is sent under pos as its decimal text, so type 2 becomes "2".
     */
    public static IFusionWorker<FusionBaseResponse<ZgSendCodeResultInfo>> getSendCodeWork(final String phone, final int type) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("phone", phone);
                    requestMap.put("pos", String.valueOf(type));
                    // The endpoint builder is called sengCodeWork; the reply is parsed into
                    // ZgSendCodeResultInfo.
                    return postRequestWorker(ZgApi.sengCodeWork(requestMap).build());
                }).map(data -> ZgResponseParse.parse(data, ZgSendCodeResultInfo.class));
    }

    /**
     * The extra keys are built before the chain and handed to commonInfoWorker(exInfo), so they
     * are merged after the id checks and override any common key of the same name, such as
     * user_id. A null argument is stored as a null value, since HashMap allows null values.
     */
    public static IFusionWorker<FusionBaseResponse<ZgRealNameResultInfo>> getRealNameWorker(int authType, String realName, String idNumber,
                String userId, String isCp) {
        Map<String, String> exInfo = new HashMap<>();
        exInfo.put("user_id", userId);
        exInfo.put("real_name", realName);
        exInfo.put("id_number", idNumber);
        exInfo.put("pos", String.valueOf(authType));
        exInfo.put("is_cp", isCp);
        return commonInfoWorker(exInfo)
                .flatMap((MapToResponseStringFunction) requestMap -> postRequestWorker(ZgApi.realName(requestMap).build()))
                .map(data -> ZgResponseParse.parse(data, ZgRealNameResultInfo.class));
    }

    /**
     * Account login sends mode "0", and the inject mapper gets the same 0 after
     * ParseResultStringMapper has produced the FusionBaseResponse.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getAccountLoginWorker(final String account, final String password) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("account", account);
                    requestMap.put("password", password);
                    requestMap.put("mode", String.valueOf(0));
                    return postRequestWorker(ZgApi.login(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(0));
    }

    /**
     * Phone login reuses the account key for the phone number, sends mode "1", and adds
     * phone_auto_add "1"; code, code_sign and code_timeout are passed through as given.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getPhoneLoginWorker(final String phone, final String code, final String codeSign,
                final String codeTimeout) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("account", phone);
                    requestMap.put("code", code);
                    requestMap.put("code_sign", codeSign);
                    requestMap.put("code_timeout", codeTimeout);
                    requestMap.put("mode", String.valueOf(1));
                    requestMap.put("phone_auto_add", "1");
                    return postRequestWorker(ZgApi.login(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(1));
    }

    /**
     * Quick login sends mode "2" with the token and operator and no account or password; the
     * inject mapper receives 2 to match.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getQuickLoginWorker(final String loginToken, final String operator) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("login_token", loginToken);
                    requestMap.put("operator", operator);
                    requestMap.put("mode", String.valueOf(2));
                    return postRequestWorker(ZgApi.login(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(2));
    }

    /**
     * Account registration posts to the register endpoint with mode "0", the same mode as account
     * login; only the endpoint differs.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getAccountRegisterWorker(final String account, final String password) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("account", account);
                    requestMap.put("password", password);
                    requestMap.put("mode", String.valueOf(0));
                    return postRequestWorker(ZgApi.register(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(0));
    }

    /**
     * Same as account registration, with real_name and id_number added so that identity data
     * travels in the same request.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getAccountRealNameRegisterWorker(final String account, final String password,
                final String realName, final String idNumber) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("account", account);
                    requestMap.put("password", password);
                    requestMap.put("real_name", realName);
                    requestMap.put("id_number", idNumber);
                    requestMap.put("mode", String.valueOf(0));
                    return postRequestWorker(ZgApi.register(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(0));
    }

    /**
     * isauto is built with String.valueOf(true), so the server receives the text "true"; mode
     * stays "0", as for plain account registration.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getQuickRegisterWorker(final String account, final String password) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("account", account);
                    requestMap.put("password", password);
                    requestMap.put("isauto", String.valueOf(true));
                    requestMap.put("mode", String.valueOf(0));
                    return postRequestWorker(ZgApi.register(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(0));
    }

    /**
     * Phone registration sends mode "1" with the code triple. Unlike phone login, it does not set
     * phone_auto_add.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getPhoneRegisterWorker(final String phone, final String code, final String codeSign,
                final String codeTimeout) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("account", phone);
                    requestMap.put("code", code);
                    requestMap.put("code_sign", codeSign);
                    requestMap.put("code_timeout", codeTimeout);
                    requestMap.put("mode", String.valueOf(1));
                    return postRequestWorker(ZgApi.register(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(1));
    }

    /**
     * Phone registration plus real_name and id_number, still mode "1", with the inject mapper
     * given 1.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserInfo>> getPhoneRealNameRegisterWorker(final String phone, final String code,
                final String codeSign, final String codeTimeout, final String realName, final String idNumber) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("account", phone);
                    requestMap.put("code", code);
                    requestMap.put("code_sign", codeSign);
                    requestMap.put("code_timeout", codeTimeout);
                    requestMap.put("real_name", realName);
                    requestMap.put("id_number", idNumber);
                    requestMap.put("mode", String.valueOf(1));
                    return postRequestWorker(ZgApi.register(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserInfo.class))
                .map(new ZgUserLoinRegisterTypeInjectMapper(1));
    }

    /**
     * Sends the code triple under the same keys the login calls use, including code_timeout. It
     * sets no mode and adds no inject mapper after parsing into ZgUserBindPhoneResultInfo.
     */
    public static IFusionWorker<FusionBaseResponse<ZgUserBindPhoneResultInfo>> bindPhone(final String userId, final String phone, final String code,
                final String codeSign, final String codeTimeOut) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("user_id", userId);
                    requestMap.put("phone", phone);
                    requestMap.put("code", code);
                    requestMap.put("code_sign", codeSign);
                    requestMap.put("code_timeout", codeTimeOut);
                    return postRequestWorker(ZgApi.bindPhone(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgUserBindPhoneResultInfo.class));
    }

    /**
     * Builds no request map here; the whole pay URL chain is handed to ZgOrderWorkApi with the
     * same arguments.
     */
    public static IFusionWorker<String> getCreatePayUrlWorker(final CommonPayParamInfo cpPayInfo, final CommonMakeOrderResult orderInfo,
                final String userId, final String basePayUrl, final String notifyUrl) {
        return ZgOrderWorkApi.getCreatePayUrlWorker(cpPayInfo, orderInfo, userId, basePayUrl, notifyUrl);
    }

    /**
     * money is sent under charge_money as given; no format check happens here.
     */
    public static IFusionWorker<FusionBaseResponse<ZgChargeCheckResultInfo>> getChargeCheckWorker(final String userId, final String money) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("user_id", userId);
                    requestMap.put("charge_money", money);
                    return postRequestWorker(ZgApi.chargeCheck(requestMap).build());
                }).map(new ParseResultStringMapper<>(ZgChargeCheckResultInfo.class));
    }

    /**
     * The reply is parsed with FusionResponseParse into FusionCheckOrderResult, not with
     * ZgResponseParse like most calls here.
     */
    public static IFusionWorker<FusionBaseResponse<FusionCheckOrderResult>> getCheckOrderStateWorker(String orderId, String cpOrderId) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("order_id", orderId);
                    requestMap.put("cp_order_id", cpOrderId);
                    return postRequestWorker(ZgApi.checkOrder(requestMap).build());
                }).map(data -> FusionResponseParse.parse(data, FusionCheckOrderResult.class));
    }

    /**
     * type is sent as its decimal text, so type 1 becomes "1".
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getReportLoginWorker(String userId, int type) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("user_id", userId);
                    requestMap.put("type", String.valueOf(type));
                    return postRequestWorker(ZgApi.reportLogin(requestMap).build());
                }).map(new ParseResultStringMapper<>(Object.class));
    }

    /**
     * dValue is sent as interval_time in decimal, so 300L becomes "300"; no unit conversion is
     * done.
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getUserOnlineReportWorker(final String userId, final long dValue) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("user_id", userId);
                    requestMap.put("interval_time", String.valueOf(dValue));
                    return postRequestWorker(ZgApi.onlineReport(requestMap).build());
                }).map(new ParseResultStringMapper<>(Object.class));
    }

    /**
     * Same as passing a null exMap: only event_type is added to the base map.
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getReportAgreementStepLogWorker(int type) {
        return getReportAgreementStepLogWorker(type, null);
    }

    /**
     * Starts from commonBaseInfoWorker, so the step log is sent even when package_id or game_id is
     * empty. exMap is applied after event_type, so an event_type key in exMap replaces the type
     * argument.
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getReportAgreementStepLogWorker(int type, Map<String, String> exMap) {
        return commonBaseInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("event_type", String.valueOf(type));
                    if (exMap != null && !exMap.isEmpty()) {
                        requestMap.putAll(exMap);
                    }
                    return postRequestWorker(ZgApi.reportStepLog(requestMap).build());
                }).map(data -> ZgResponseParse.parse(data, Object.class));
    }

    /**
     * Same as passing a null exMap: event_type, user_id and role_id are the only keys added.
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getReportStepLogWorker(int type, String userId, String roleId) {
        return getReportStepLogWorker(type, userId, roleId, null);
    }

    /**
     * exMap is merged last, so any of its keys named event_type, user_id or role_id replace the
     * values set from the arguments just before it.
     */
    public static IFusionWorker<FusionBaseResponse<Object>> getReportStepLogWorker(int type, String userId, String roleId, Map<String, String> exMap) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("event_type", String.valueOf(type));
                    requestMap.put("user_id", userId);
                    requestMap.put("role_id", roleId);
                    if (exMap != null && !exMap.isEmpty()) {
                        requestMap.putAll(exMap);
                    }
                    return postRequestWorker(ZgApi.reportStepLog(requestMap).build());
                }).map(data -> ZgResponseParse.parse(data, Object.class));
    }

    /**
     * The role is sent under the key roleId, while the step-log calls use role_id; the reply is
     * parsed into ZgInitPanelInfo.
     */
    public static IFusionWorker<FusionBaseResponse<ZgInitPanelInfo>> getFetchPanelInfoConfigWorker(String userId, String roleId) {
        return commonInfoWorker()
                .flatMap((MapToResponseStringFunction) requestMap -> {
                    requestMap.put("user_id", userId);
                    requestMap.put("roleId", roleId);
                    return postRequestWorker(ZgApi.fetchPanelInfo(requestMap).build());
                }).map(data -> ZgResponseParse.parse(data, ZgInitPanelInfo.class));
    }

    /**
     * Delegates fully to FusionCommonWorkAPi and emits a File, passing both the temporary and the
     * final file through unchanged.
     */
    public static IFusionWorker<File> getImgDownloadWorker(String url, final File saveTempFile, final File saveFile) {
        return FusionCommonWorkAPi.getImgDownloadWorker(url, saveTempFile, saveFile);
    }

    /**
     * Delegates fully to FusionCommonWorkAPi with no common parameters added.
     */
    public static IFusionWorker<File> getDownloadWorker(String downloadUrl, File saveFile) {
        return FusionCommonWorkAPi.getDownloadWorker(downloadUrl, saveFile);
    }

    private ZgWorkApi() {
    }
}

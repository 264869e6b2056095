/*
 * Singleton SDK implementation that sets up the channel, networking, OAID and reporting, then
 * passes most calls on to the channel. onAttachBaseContext must run first, because it loads the
 * channel that onApplicationCreate and every getChannel() caller dereference. onApplicationCreate
 * installs the net and work clients, initialises the utility components, and finishes channel
 * setup once the user agreement has been accepted, either at once or later through a callback.
 * Business actions such as login, pay and exit are exposed as factory methods that each return a
 * new worker.
 */
package com.zg.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.common.base.bean.user.ZgRealNameInfo;
import com.zg.common.base.business.worker.FusionResult;
import com.zg.common.base.business.worker.IFusionBusinessWorker;
import com.zg.common.base.http.FusionNet;
import com.zg.common.base.oaid.FusionOaidManager;
import com.zg.common.base.report.FusionReportStepManager;
import com.zg.common.base.utils.FusionClientUtil;
import com.zg.common.base.utils.FusionDebugSwitch;
import com.zg.common.base.utils.initable.FusionLog;
import com.zg.common.base.utils.initable.FusionManifestUtil;
import com.zg.common.base.work.FusionWork;
import com.zg.fusion.agreement.ZgFusionAgreementGlobal;
import com.zg.fusion.bean.pay.FusionPayResultInfo;
import com.zg.fusion.bean.user.FusionUserInfo;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.channel.IFusionChannel;
import com.zg.fusion.exit.FusionExitWorker;
import com.zg.fusion.http.api.FusionNetClientProxy;
import com.zg.fusion.http.api.FusionWorkApi;
import com.zg.fusion.http.base.IFusionNetClient;
import com.zg.fusion.init.FusionInitWorker;
import com.zg.fusion.interfaces.IFusionSdk;
import com.zg.fusion.pay.FusionPayWorker;
import com.zg.fusion.submit.FusionSubmitDataManager;
import com.zg.fusion.submit.FusionSubmitDataWorker;
import com.zg.fusion.user.FusionLoginWorker;
import com.zg.fusion.user.FusionLogoutWorker;
import com.zg.fusion.user.FusionRealNameWorker;
import com.zg.fusion.user.FusionUserManager;
import com.zg.fusion.utils.initable.FusionUtilComponents;
import com.zg.fusion.work.base.IFusionWorkClient;

public class FusionSdkImpl extends FusionActivityLifecycleDispatcher implements IFusionSdk {

    private static final String TAG = "FusionSdkImpl";

    /**
     * appContext and app are kept so that onAgreementAccept can use them when it runs later from
     * the agreement callback.
     */
    private Context appContext;
    private Application app;
    /**
     * Set only in onAttachBaseContext; it is null until then.
     */
    private IFusionChannel channel;

    @Override
    public void onAttachBaseContext(Context baseContext) {
        // The manager loads the channel from the base context; a null channel is treated as fatal,
        // and the exception stops startup.
        FusionChannelManager.getInstance().init(baseContext);
        IFusionChannel ch = FusionChannelManager.getInstance().getChannel();
        if (ch == null) {
            throw new IllegalStateException("渠道加载失败, 请检查渠道配置是否正确");
        }
        this.channel = ch;
        this.channel.onAttachBaseContext(baseContext);
    }

    @Override
    public void onApplicationCreate(Application application) {
        onApplicationCreate(application, null, null);
    }

    @Override
    public void onApplicationCreate(Application application, IFusionNetClient netClient, IFusionWorkClient workClient) {
        app = application;

        appContext = application.getApplicationContext();

        FusionDebugSwitch.onCreate(appContext);

        // A null client argument, as passed by the one-argument overload, falls back to the
        // default loaded by FusionClientUtil.
        if (netClient == null) {
            netClient = FusionClientUtil.loadDefNetClient();
        }
        if (workClient == null) {
            workClient = FusionClientUtil.loadDefWorkClient();
        }

        // Only the net client is wrapped in a proxy before registration; the work client is
        // registered as given.
        netClient = FusionNetClientProxy.create(netClient);
        FusionNet.getInstance().initClient(netClient);
        FusionWork.getInstance().initClient(workClient);

        FusionUtilComponents.init(appContext, getChannel());
        // Reads the manifest meta-data flag, defaulting to true when it is absent.
        FusionDebugSwitch.IS_ONLINE = FusionManifestUtil.getInstance().getMetaBoolean("fusion_zg_online", true);

        channel.onApplicationCreate(application);

        // The OAID manager gets the channel's OAID proxy and a factory that builds a
        // certificate-fetch worker for a given oaid, tagged with the channel name and version.
        FusionOaidManager.getInstance().onApplicationCreate(
                appContext,
                getChannel().getOaidProxy(),
                oaid -> FusionWorkApi.getFetchOaidCertOnlineWorker(
                        getChannelName(),
                        getChannelVersion(),
                        oaid
                )
        );

        // If the agreement was accepted in an earlier session, setup finishes now; otherwise it is
        // deferred until the acceptance callback fires.
        boolean acceptedOnce = ZgFusionAgreementGlobal.getInstance().isAcceptedOnce();
        if (acceptedOnce) {
            onAgreementAccept();
        } else {
            ZgFusionAgreementGlobal.getInstance().regisAgreementAcceptCallback(() -> {
                logD("onAgreementAccept");
                onAgreementAccept();
            });
        }


        // The start-app step is reported whether or not the agreement has been accepted yet.
        FusionReportStepManager.getInstance().dispatchStartApp();

    }

    private void onAgreementAccept() {
        FusionUtilComponents.onAgreementAccept(appContext);
        channel.onAgreementAccept(app);
    }

    @Override
    public IFusionChannel getChannel() {
        return channel;
    }

    @Override
    public void submitData(Activity activity, FusionSubmitDataInfo submitDataInfo, String userId) {
        FusionUserInfo fusionUserInfo = FusionUserManager.getInstance().getUserInfo();
        String userIdLogged = fusionUserInfo == null ? null : fusionUserInfo.getUserId();
        // Data is submitted only when login succeeded and the logged-in id matches the given one.
        // Example: logged in as "u1", called with "u2", so the data is not uploaded and only a
        // debug message is logged.
        boolean loggedIn = FusionUserManager.getInstance().isLoginSuccess() && TextUtils.equals(userIdLogged, userId);
        if (loggedIn) {
            FusionSubmitDataManager.getInstance().submitData(activity, submitDataInfo, userId);
        } else {
            logD("用户未登录, 无法上传游戏信息");
        }
    }

    @Override
    public IFusionBusinessWorker<Void> submitDataWorker(Activity activity, FusionSubmitDataInfo submitDataInfo, String userId) {
        // Unlike submitData, this factory performs no login check of its own.
        return new FusionSubmitDataWorker(activity, submitDataInfo, userId);
    }

    @Override
    public boolean showExitDialog() {
        // Returns whatever the channel reports about showing its exit dialog.
        return getChannel().showExitDialog();
    }

    @Override
    public void notifyKickResult(String state) {
        getChannel().notifyKickResult(state);
    }

    @Override
    public String getChannelName() {
        return getChannel().getChannelName();
    }

    @Override
    public String getChannelVersion() {
        return getChannel().getChannelVersion();
    }

    @Override
    public String getChannelId() {
        return getChannel().getChannelId();
    }

    @Override
    public FusionResult<Boolean> isBindPhone() {
        return getChannel().isBindPhone();
    }

    @Override
    public FusionResult<Boolean> showKefu(Activity activity) {
        return getChannel().showKefu(activity);
    }

    @Override
    public IFusionBusinessWorker<FusionUserInfo> loginWorker(Activity activity) {
        // Each factory method builds a new worker object on every call.
        return new FusionLoginWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<Void> logoutWorker(Activity activity) {
        return new FusionLogoutWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<FusionPayResultInfo> payWorker(Activity activity, CommonPayParamInfo payParamInfo) {
        return new FusionPayWorker(activity, payParamInfo);
    }

    @Override
    public IFusionBusinessWorker<Void> exitWorker(Activity activity) {
        return new FusionExitWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<Void> initWorker(Activity activity) {
        return new FusionInitWorker(activity);
    }

    @Override
    public IFusionBusinessWorker<ZgRealNameInfo> realNameInfoWorker(Activity activity) {
        return new FusionRealNameWorker(activity);
    }

    private void logD(String msg) {
        FusionLog.d(TAG, msg);
    }


    /**
     * Holder idiom: the instance is created when HolderInner is first initialised, which JVM class
     * initialisation makes happen once.
     */
    public static FusionSdkImpl getInstance() {
        return HolderInner.instance;
    }

    private FusionSdkImpl() {}

    private static final class HolderInner {
        private static final FusionSdkImpl instance = new FusionSdkImpl();
    }

}

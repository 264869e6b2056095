/*
 * Drives XingyouSdk through the host framework's whole lifecycle under Robolectric: init, login by
 * quick register, role submissions, server select, a paid order, switch, logout and exit. Each
 * step is checked on the PlatformCallBack's event list, where the expected event must come next,
 * and most also on the stub server's request count. seen is shared state, so events are consumed
 * strictly in order, and an extra or missing event fails the next waitFor.
 */
package com.common.sdk.channel.xingyou;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.sdk.m.controller.PlatformCallBack;
import com.common.sdk.m.model.constant.MsdkConstant;
import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.example.GameActivity;
import com.zg.fusion.submit.FusionSubmitDataService;
import com.zg.sdk.pay.ZgPayActivity;
import com.zg.sdk.submit.ZgSubmitDataManager;
import com.zg.sdk.user.login.ZgLoginActivity;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class XingyouSdkTest {
    private PlatformCallBack callBack;

    private int seen;

    /** Waits for the framework's callback to be told the next thing, and checks what. */
    private void waitFor(String event) {
        // The message carries the full event list, so a timeout shows what did arrive.
        waitUntil(event + " after " + callBack.events, () -> callBack.events.size() > seen);
        // startsWith lets an event carry details after its name.
        String next = callBack.events.get(seen++);
        assertTrue(next, next.startsWith(event));
    }

    private static HashMap<String, String> role(String level) {
        HashMap<String, String> role = new HashMap<>();
        role.put(MsdkConstant.SUBMIT_ROLE_ID, "r7");
        role.put(MsdkConstant.SUBMIT_ROLE_NAME, "Hero");
        role.put(MsdkConstant.SUBMIT_ROLE_LEVEL, level);
        role.put(MsdkConstant.SUBMIT_SERVER_ID, "s2");
        role.put(MsdkConstant.SUBMIT_SERVER_NAME, "Server 2");
        return role;
    }

    private void submit(Runnable hook, String ctAc) {
        // Counting before the hook runs means the wait ends only on a new request, not on one left
        // over from an earlier step.
        long before = SERVER.count(SdkServerStub.FUSION_HOST, ctAc);
        hook.run();
        // Robolectric does not run started services by itself, so the submit service is run by
        // hand.
        runStartedService(FusionSubmitDataService.class);
        waitUntil(ctAc, () -> SERVER.count(SdkServerStub.FUSION_HOST, ctAc) == before + 1);
    }

    @Test
    public void theHostFrameworkDrivesEveryJobAndHearsEachResult() {
        GameActivity game = launchAndAgree();
        XingyouSdk sdk = new XingyouSdk();
        callBack = sdk.getPlatformCallBack();
        sdk.mOnCreate(game, null);
        sdk.mInit(game);
        waitFor("initSuccess");
        sdk.mOnStart();
        sdk.mOnResume();

        sdk.mUserLogin(game);
        quickRegister(follow(game, ZgLoginActivity.class));
        waitFor("loginSuccess");

        submit(() -> sdk.mRoleCreate(role("1")), "role/add");
        submit(() -> sdk.mRoleEnterGame(role("1")), "role/login");
        submit(() -> sdk.mRoleUpgrade(role("2")), "role/level");
        sdk.serverSelect(role("2"));
        // Server select is checked through the stored submit data type rather than a server count.
        waitUntil("server select", () -> ZgSubmitDataManager.getInstance().getDataInfo().getDataType() == FusionSubmitDataInfo.TYPE_SELECT_SERVER);

        HashMap<String, String> order = new HashMap<>();
        order.put(MsdkConstant.PAY_ORDER_CCH_DATA, "{\"\":\"6\"}");
        sdk.mUserPay(game, order);
        ZgPayActivity page = follow(game, ZgPayActivity.class);
        Object bridge = bridge((WebView) ((ViewGroup) view(page, "web_container")).getChildAt(0), "webView");
        js(bridge, "payWaySelect", "alipay");
        js(bridge, "payClick");
        // The stub marks the order paid between payClick and PayConfirm, so the confirm step sees
        // a paid order.
        SERVER.markPaid(SERVER.lastOrderId(), "12");
        js(bridge, "PayConfirm");
        waitFor("paySuccess");

        // The first switch ends in logoutSuccess; the second, once the login page opens, ends in
        // switchSuccess.
        sdk.mUserSwitch(game);
        waitFor("logoutSuccess");
        sdk.mUserSwitch(game);
        follow(game, ZgLoginActivity.class);
        waitFor("switchSuccess");
        sdk.mUserLogout(game);
        waitFor("logoutSuccess");

        sdk.mOnPause();
        sdk.mOnStop();
        sdk.mExitGame(game);
        tap(view(dialogWith("btn_right"), "btn_right"));
        waitFor("exitSuccess");
        sdk.mOnDestroy();
        // Exactly one order was made across the whole run.
        assertEquals(1, SERVER.count(SdkServerStub.FUSION_HOST, "pay/make_order"));
    }
}

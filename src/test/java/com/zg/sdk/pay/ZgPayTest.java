/*
 * Pays through the SDK's own web pay page twice: once with the order marked paid on SERVER before
 * confirm, once without. Along the way it checks the analytics events in AppLog.EVENTS for
 * register, login and purchase, and the tf_log request carrying the user id. openPayPage opens
 * ZgPayActivity, checks its URL, then selects a way and places the order through the page bridge,
 * leaving confirm to the test.
 */
package com.zg.sdk.pay;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ZgPayTest {

    private static Object openPayPage(GameActivity game) {
        ((TextView) game.findViewById(R.id.example_result)).setText("");
        tap(game.findViewById(R.id.example_pay));
        ZgPayActivity page = follow(game, ZgPayActivity.class);
        WebView web = (WebView) ((ViewGroup) view(page, "web_container")).getChildAt(0);
        // The zgpay path in the URL tells this page apart from the cut-pay page.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().startsWith(SERVER.baseUrl + "zgpay/?p="));
        Object bridge = bridge(web, "webView");
        js(bridge, "payWaySelect", "alipay");
        // payClick creates the order, so SERVER.lastOrderId refers to it once this returns.
        js(bridge, "payClick");
        return bridge;
    }

    @Test
    public void aPaidOrderReachesTheGameAndAnUnpaidOneEndsAsCancelWithAnalyticsAlongTheWay() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        String userId = registerAndLogin(game);
        // registerAndLogin must have left both a register event and a login event.
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.stream().anyMatch(e -> e.startsWith("register ")));
        assertTrue(AppLog.EVENTS.stream().anyMatch(e -> e.startsWith("login ")));

        Object bridge = openPayPage(game);
        SERVER.markPaid(SERVER.lastOrderId(), "12");
        js(bridge, "PayConfirm");
        waitUntil("pay result", () -> result(game).startsWith("pay"));
        assertTrue(result(game), result(game).startsWith("pay ok FusionPayResultInfo{orderId='cp"));
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.stream().anyMatch(e -> e.startsWith("purchase ") && e.contains(" alipay ")));
        // The purchase report reaches SERVER as a separate request, so it is awaited; type=3 and
        // the user id must appear in that same request.
        waitUntil("tf log of the purchase", () -> SERVER.requests.stream()
                .anyMatch(r -> r.contains(" tf_log/loading_tf_log ") && r.contains("type=3") && r.contains("user_id=" + userId)));

        Object unpaid = openPayPage(game);
        // Confirms without marking the order paid.
        js(unpaid, "PayConfirm");
        waitUntil("pay result", () -> result(game).startsWith("pay"));
        // The unpaid confirm ends as pay fail with the code the limit dialogs also give.
        assertTrue(result(game), result(game).startsWith("pay fail ZG_PAY_100012 "));
        // Each opening of the pay page created an order, so make_order was requested twice.
        assertEquals(2, SERVER.count(SdkServerStub.FUSION_HOST, "pay/make_order"));
    }
}

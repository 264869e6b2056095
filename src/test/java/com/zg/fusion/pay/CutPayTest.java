/*
 * Pays through the cut-pay web page. With SERVER.cutPay set, the game's pay button opens
 * FusionCutPayActivity, whose web view loads SERVER's wap page. The test calls the page bridge as
 * the page script would: it selects a way and places the order, then marks that order paid on
 * SERVER and confirms. The game then receives an ok result carrying the order id.
 */
package com.zg.fusion.pay;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.view.ViewGroup;

import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.fusion.pay.cut.FusionCutPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CutPayTest {

    @Test
    public void aCutPayOrderEndsThroughThePageBridgeAndTheOrderCheck() {
        // Set before launch so that the pay button takes the cut-pay path.
        SERVER.cutPay = true;
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        registerAndLogin(game);
        tap(game.findViewById(R.id.example_pay));
        FusionCutPayActivity page = follow(game, FusionCutPayActivity.class);
        // The web view is added at runtime as the first child of web_container, so it is reached
        // by position rather than by id.
        WebView web = (WebView) ((ViewGroup) view(page, "web_container")).getChildAt(0);
        assertTrue(shadowUrl(web), shadowUrl(web).startsWith(SERVER.baseUrl + "wap/?ct=wap&ac=index&p="));
        Object bridge = bridge(web, "webView");
        js(bridge, "payWaySelect", "alipay");
        js(bridge, "payClick");
        // Marks the order created by payClick as paid on SERVER before confirm, so the order check
        // finds it paid.
        SERVER.markPaid(SERVER.lastOrderId(), "12");
        js(bridge, "PayConfirm");
        waitUntil("pay result", () -> result(game).startsWith("pay"));
        // The result embeds FusionPayResultInfo's text; only the cp prefix of its orderId is
        // checked.
        assertTrue(result(game), result(game).startsWith("pay ok FusionPayResultInfo{orderId='cp"));
    }

    private static String shadowUrl(WebView web) {
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }
}

/*
 * Checks what stops a pay before or at the order. A total price of zero is refused without a
 * make_order request. Each of three charge-check settings on SERVER shows its own dialog, and one
 * of its buttons ends the pay with a failure. Each limit is switched on alone and reset after its
 * run, and each pay sends one charge_check request.
 */
package com.zg.sdk.pay;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zg.common.base.bean.order.CommonPayParamInfo;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.fusion.FusionSdk;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayLimitsTest {

    /** Taps pay, waits for the limit dialog with this title, taps one of its buttons, returns the result. */
    private static String payAndAnswer(GameActivity game, String title, String button) {
        ((TextView) game.findViewById(R.id.example_result)).setText("");
        tap(game.findViewById(R.id.example_pay));
        // The text of tv_title tells the limit dialogs apart; dialogs without a tv_title view are
        // skipped.
        waitUntil(title, () -> {
            Dialog d = latestDialog();
            return d != null && d.isShowing() && view(d, "tv_title") != null
                    && title.equals(((TextView) view(d, "tv_title")).getText().toString());
        });
        // The button is looked up in the dialog that matched: btn_left or btn_right, depending on
        // the dialog.
        tap(view(latestDialog(), button));
        waitUntil("pay result", () -> result(game).startsWith("pay"));
        return result(game);
    }

    @Test
    public void invalidParametersAndTheChargeCheckLimitsStopThePay() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        registerAndLogin(game);

        CommonPayParamInfo free = new CommonPayParamInfo();
        free.setTotalPrice(0);
        String[] answer = new String[1];
        // The failure callback stores the code in the array, since the lambda can only capture
        // effectively final locals.
        FusionSdk.getInstance().payWorker(game, free).onFailed((code, msg) -> answer[0] = code).work();
        waitUntil("refusal", () -> answer[0] != null);
        // The zero-price pay fails before any order request, so make_order is never counted.
        assertEquals(0, SERVER.count(SdkServerStub.FUSION_HOST, "pay/make_order"));

        SERVER.chargeRealNameCfg = 1;
        // Only chargeRealNameCfg is set; btn_left ends the pay.
        assertTrue(payAndAnswer(game, "请完善您的个人信息", "btn_left").startsWith("pay fail ZG_PAY_100012"));
        SERVER.chargeRealNameCfg = 0;
        SERVER.chargeAmountLimitMode = 1;
        // Each earlier setting is reset to 0 first, so only one limit applies to each pay.
        assertTrue(payAndAnswer(game, "超过充值限额", "btn_left").startsWith("pay fail ZG_PAY_100012"));
        SERVER.chargeAmountLimitMode = 0;
        SERVER.chargeUnderAgeType = 1;
        // For the under-age dialog, the right-hand button ends the pay.
        assertTrue(payAndAnswer(game, "未成年限额", "btn_right").startsWith("pay fail ZG_PAY_100012"));
        // Three limited pays made three charge checks; the zero-price pay made none.
        assertEquals(3, SERVER.count(SdkServerStub.ZG_API_HOST, "user/charge_check"));
    }
}

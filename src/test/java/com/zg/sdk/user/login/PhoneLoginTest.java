/*
 * Tests phone sign-in by SMS code. The test checks where the two agreement links lead, then tries
 * a wrong code, which is refused, and then the code that was sent. pageUnder clicks a span in the
 * agreement text and reads the URL of the web activity that the click starts.
 */
package com.zg.sdk.user.login;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /** The page that a tap on this title in the agreement line opens: the first span there, as LinkMovementMethod picks. */
    private static String pageUnder(ZgLoginActivity login, String title) {
        TextView line = view(login, "tv_agreement");
        Spanned text = (Spanned) line.getText();
        // The +1 probes inside the title, because getSpans at an offset also returns a span that
        // merely ends there. For example, a title at index 5 is probed at 6, so a link that ends
        // at 5 is not picked. A missing title gives -1 + 1 = 0.
        int at = text.toString().indexOf(title) + 1;
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(line);
        // getNextStartedActivity consumes the intent, so each call sees only the page that its own
        // click opened.
        return Shadows.shadowOf(login).getNextStartedActivity().getStringExtra("key_args_web_url");
    }

    @Test
    public void aPhoneLogsInWithTheCodeItWasSentAndNotWithAnother() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        ZgLoginActivity login = openLogin(game);
        page(login, "ll_other_login_container");
        assertEquals(SERVER.baseUrl + "pages/privacy", pageUnder(login, "隐私政策"));
        assertEquals(SERVER.baseUrl + "pages/agreement", pageUnder(login, "用户注册服务协议"));
        String code = sendCode(login, "13912345678");
        // Picks a six-digit code that is sure to differ from the one sent. SdkServerStub codes are
        // "%06d", so "000000" is a possible real code, which is why "111111" is used in that case.
        type(login, "et_code", code.equals("000000") ? "111111" : "000000");
        agreeAndTap(login, "btn_login_now");
        // SdkServerStub's mode 1 answers "验证码错误", and the game must receive no result at all.
        waitUntil("wrong code answer", () -> "验证码错误".equals(toast()));
        assertEquals("", result(game));

        type(login, "et_code", code);
        agreeAndTap(login, "btn_login_now");
        waitUntil("login", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        // Two user/login calls are expected: the refused one and the accepted one.
        assertEquals(2, SERVER.count(SdkServerStub.ZG_API_HOST, "user/login"));
    }
}

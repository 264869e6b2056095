/*
 * Tests what follows a login when the server asks for more. With loginRealNameCfg and riskTipsMode
 * set, a fresh account gets the real-name page and then the bind-phone page. The first round binds
 * a phone and the second skips it, and isBindPhone reports true and then false.
 */
package com.zg.sdk.user.login;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zg.example.GameActivity;
import com.zg.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealNameAndBindPhoneTest {

    private static void realName(ZgLoginActivity login) {
        page(login, "et_id_number");
        // The real-name page shows no close button, so that step cannot be dismissed.
        assertEquals(View.GONE, view(login, "iv_close").getVisibility());
        type(login, "et_name", "王五");
        // This id number passes SdkServerStub's checkRealName, because its check digit X is
        // correct.
        type(login, "et_id_number", "11010519491231002X");
        tap(view(login, "btn_commit"));
        page(login, "btn_bind_phone");
    }

    @Test
    public void afterLoginTheServerAsksForRealNameThenAPhoneThatMayBeSkipped() {
        // Both prompts apply only to an account like a fresh one. SdkServerStub sends
        // loginRealNameCfg only while the account is not real-named, and risk mode only while the
        // account has no phone.
        SERVER.loginRealNameCfg = 1;
        SERVER.riskTipsMode = 1;
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        ZgLoginActivity login = openLogin(game);
        quickRegister(login);
        realName(login);
        type(login, "et_code", sendCode(login, "13500003333"));
        // The code must match the last one SdkServerStub sent to this phone, or bind_phone answers
        // "验证码错误".
        tap(view(login, "btn_bind_phone"));
        waitUntil("login", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        assertEquals("isBindPhone ok true", call(game, R.id.example_bind_phone, "isBindPhone"));
        call(game, R.id.example_logout, "logout ok");

        // A new quick-registered account is used, so both prompts come back in the second round.
        ZgLoginActivity second = openAccountLogin(game);
        quickRegister(second);
        realName(second);
        // tv_skip leaves the phone unbound, and the login still completes.
        tap(view(second, "tv_skip"));
        waitUntil("login", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        assertEquals("isBindPhone ok false", call(game, R.id.example_bind_phone, "isBindPhone"));
    }
}

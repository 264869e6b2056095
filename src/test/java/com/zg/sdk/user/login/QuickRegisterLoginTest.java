/*
 * Tests quick registration from the phone page. One user/register goes to the Zg API host, and the
 * game is then signed in through one user/login on the fusion host, which SdkServerStub's
 * verifyLogin checks against the session sign that registration made.
 */
package com.zg.sdk.user.login;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterLoginTest {

    @Test
    public void quickRegisterFromThePhonePageLogsTheGameIn() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        ZgLoginActivity login = openLogin(game);
        waitUntil("phone login page", () -> view(login, "et_phone") != null);
        tap(view(login, "quick_register"));
        // The phone page also has btn_login_now, so the wait also requires et_phone to be gone
        // before it treats the quick-register page as shown.
        waitUntil("quick register page", () -> view(login, "btn_login_now") != null && view(login, "et_phone") == null);
        agreeAndTap(login, "btn_login_now");
        waitUntil("login result", () -> result(game).startsWith("login"));
        // The result must end in the numeric user id.
        assertTrue(result(game), result(game).matches("login ok \\d+"));
        assertEquals(1, SERVER.count(SdkServerStub.ZG_API_HOST, "user/register"));
        assertEquals(1, SERVER.count(SdkServerStub.FUSION_HOST, "user/login"));
    }
}

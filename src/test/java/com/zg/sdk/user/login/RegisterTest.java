/*
 * Walks the register pages reached from the login-type page. Backing out twice cancels the login,
 * and then a phone registration and an account registration each log the game in. toLoginType
 * calls showLoginType directly and waits for that page, because every flow here starts from it.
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
public class RegisterTest {

    /** The login-type page, which the login screen opens when its start fails. */
    private static void toLoginType(ZgLoginActivity login) {
        login.showLoginType();
        page(login, "tv_phone_register");
    }

    @Test
    public void cancelThenPhoneAndAccountRegister() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        ZgLoginActivity login = openLogin(game);
        page(login, "ll_other_login_container");
        toLoginType(login);
        tap(view(login, "tv_phone_register"));
        // Each register page links to the other one, so tv_account_register marks the phone page
        // and tv_phone_register marks the account page.
        page(login, "tv_account_register");
        // The first back returns to the login-type page, and the second closes the screen with a
        // fail result.
        login.onBackPressed();
        page(login, "tv_phone_register");
        login.onBackPressed();
        waitUntil("cancel", () -> result(game).startsWith("fail"));
        // The first 19 characters are "fail" and the error code; whatever follows them is not
        // checked.
        assertEquals("fail ZG_USER_100001", result(game).substring(0, 19));

        ZgLoginActivity phone = openLogin(game);
        page(phone, "ll_other_login_container");
        toLoginType(phone);
        tap(view(phone, "tv_phone_register"));
        page(phone, "tv_account_register");
        // The code from sendCode goes into et_code, and the register request is checked against
        // the code last sent to that phone.
        type(phone, "et_code", sendCode(phone, "13700001111"));
        agreeAndTap(phone, "btn_register");
        waitUntil("phone register", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        call(game, R.id.example_logout, "logout ok");

        ZgLoginActivity account = openAccountLogin(game);
        toLoginType(account);
        tap(view(account, "tv_account_register"));
        page(account, "tv_phone_register");
        type(account, "et_account", "hero2024");
        type(account, "et_pwd", "secret123");
        agreeAndTap(account, "btn_register");
        waitUntil("account register", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        // Two registrations in all, and the account registration must have carried the typed
        // account name.
        assertEquals(2, SERVER.count(SdkServerStub.ZG_API_HOST, "user/register"));
        assertTrue(SERVER.requests.stream().anyMatch(r -> r.contains(" user/register ") && r.contains("account=hero2024")));
    }
}

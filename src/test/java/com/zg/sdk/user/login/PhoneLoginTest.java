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
public class PhoneLoginTest {

    @Test
    public void aPhoneLogsInWithTheCodeItWasSentAndNotWithAnother() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        ZgLoginActivity login = openLogin(game);
        page(login, "ll_other_login_container");
        String code = sendCode(login, "13912345678");
        type(login, "et_code", code.equals("000000") ? "111111" : "000000");
        agreeAndTap(login, "btn_login_now");
        waitUntil("wrong code answer", () -> "验证码错误".equals(toast()));
        assertEquals("", result(game));

        type(login, "et_code", code);
        agreeAndTap(login, "btn_login_now");
        waitUntil("login", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        assertEquals(2, SERVER.count(SdkServerStub.ZG_API_HOST, "user/login"));
    }
}

/*
 * Tests registration when regUiCfg asks for real names. Account registration is refused for a bad
 * id number and then passes, and phone registration asks for a name and an id number too. Each
 * registration succeeds only if SdkServerStub's checkRealName accepts the pair.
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
public class RealNameRegisterTest {
    /**
     * The check digit is X: the weighted sum of the first 17 digits is 167, 167 % 11 = 2, and
     * index 2 of "10X98765432" is X.
     */
    private static final String ID_NUMBER = "11010519491231002X";

    @Test
    public void withRealNameRegistrationAccountAndPhoneRegisterAskForTheNameAndIdNumber() {
        SERVER.regUiCfg = 1;
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        ZgLoginActivity account = openLogin(game);
        page(account, "ll_other_login_container");
        tap(view(account, "quick_register"));
        page(account, "btn_have_account");
        type(account, "et_account", "wuxia88");
        type(account, "et_pwd", "secret123");
        type(account, "et_name", "张三");
        // This number has the same first 17 digits but ends in 1, so the check digit fails and the
        // registration is refused.
        type(account, "et_id_number", "110105194912310021");
        agreeAndTap(account, "btn_register");
        waitUntil("bad id answer", () -> "姓名或身份证号码错误".equals(toast()));
        type(account, "et_id_number", ID_NUMBER);
        agreeAndTap(account, "btn_register");
        waitUntil("account register", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        // 26 is the length of "realName ok ZgRealNameInfo", so whatever is printed after the class
        // name is ignored.
        assertEquals("realName ok ZgRealNameInfo", call(game, R.id.example_real_name, "realName").substring(0, 26));
        call(game, R.id.example_logout, "logout ok");

        ZgLoginActivity phone = openAccountLogin(game);
        // phone_login switches to the phone page, whose quick register leads on to phone
        // registration.
        tap(view(phone, "phone_login"));
        page(phone, "ll_other_login_container");
        tap(view(phone, "quick_register"));
        page(phone, "tv_phone_quick_register");
        tap(view(phone, "tv_phone_quick_register"));
        page(phone, "tv_has_account");
        type(phone, "et_code", sendCode(phone, "13600002222"));
        type(phone, "et_name", "李四");
        type(phone, "et_id_number", ID_NUMBER);
        agreeAndTap(phone, "btn_register");
        waitUntil("phone register", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        // Three register calls are expected: the refused one, the account registration and the
        // phone registration.
        assertEquals(3, SERVER.count(SdkServerStub.ZG_API_HOST, "user/register"));
    }
}

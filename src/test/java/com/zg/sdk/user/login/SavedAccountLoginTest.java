package com.zg.sdk.user.login;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountLoginTest {

    @Test
    public void theSavedAccountLogsInByItselfUnlessThePlayerSwitchesToTheAccountPage() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        ZgLoginActivity first = openLogin(game);
        page(first, "ll_other_login_container");
        tap(view(first, "quick_register"));
        page(first, "iv_pass_eye");
        String account = ((TextView) view(first, "et_account")).getText().toString();
        String password = ((TextView) view(first, "et_pwd")).getText().toString();
        agreeAndTap(first, "btn_login_now");
        waitUntil("login", () -> result(game).startsWith("login ok"));
        String userId = result(game);
        call(game, R.id.example_logout, "logout ok");

        ZgLoginActivity auto = openLogin(game);
        page(auto, "tv_switch_account");
        assertEquals(account, ((TextView) view(auto, "tv_account_name")).getText().toString());
        waitUntil("auto login", () -> result(game).startsWith("login"));
        assertEquals(userId, result(game));
        call(game, R.id.example_logout, "logout ok");

        ZgLoginActivity login = openLogin(game);
        page(login, "tv_switch_account");
        tap(view(login, "tv_switch_account"));
        page(login, "ll_account_container");
        long logins = SERVER.count(SdkServerStub.ZG_API_HOST, "user/login");
        type(login, "et_account", "");
        agreeAndTap(login, "btn_login_now");
        assertEquals(logins, SERVER.count(SdkServerStub.ZG_API_HOST, "user/login"));
        assertTrue(toast(), toast() != null && !toast().isEmpty());

        tap(view(login, "iv_select_account"));
        PopupWindow accounts = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(accounts.isShowing());
        ListView list = accounts.getContentView().findViewById(id("rv_content"));
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(account, ((TextView) view(login, "et_account")).getText().toString());

        type(login, "et_pwd", "wrong" + password);
        agreeAndTap(login, "btn_login_now");
        waitUntil("wrong password answer", () -> "账号或密码错误".equals(toast()));
        assertEquals("", result(game));
        type(login, "et_pwd", password);
        agreeAndTap(login, "btn_login_now");
        waitUntil("login", () -> result(game).startsWith("login"));
        assertEquals(userId, result(game));
    }
}

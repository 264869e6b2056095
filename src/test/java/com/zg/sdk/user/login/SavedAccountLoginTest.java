/*
 * Tests that a saved account signs in by itself and that the account picker lists earlier
 * accounts. The first account is made by quick register and later logs in automatically. A second
 * account is made from the account page after an empty login and a wrong-password login are
 * refused. The picker then lists both accounts, and the earlier one signs in with its saved
 * password.
 */
package com.zg.sdk.user.login;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountLoginTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theSavedAccountLogsInByItselfAndThePlayerMayPickAnEarlierOne() {
        // External storage is reported mounted before the game starts, ahead of any saved-account
        // file access.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        quickRegister(openLogin(game));
        waitUntil("login", () -> result(game).startsWith("login ok"));
        // The whole result text serves as the user marker: the same text later means the same user
        // id.
        String userId = result(game);
        call(game, R.id.example_logout, "logout ok");

        ZgLoginActivity auto = openLogin(game);
        // tv_switch_account marks the auto-login page, and its tv_account_name gives the saved
        // name that is used later.
        page(auto, "tv_switch_account");
        String account = text(view(auto, "tv_account_name"));
        waitUntil("auto login", () -> result(game).startsWith("login"));
        assertEquals(userId, result(game));
        call(game, R.id.example_logout, "logout ok");

        ZgLoginActivity login = openAccountLogin(game);
        // An empty account must be refused before any request: the user/login count stays the same
        // and a toast is shown.
        long logins = SERVER.count(SdkServerStub.ZG_API_HOST, "user/login");
        type(login, "et_account", "");
        agreeAndTap(login, "btn_login_now");
        assertEquals(logins, SERVER.count(SdkServerStub.ZG_API_HOST, "user/login"));
        assertTrue(toast(), toast() != null && !toast().isEmpty());
        type(login, "et_account", account);
        // SdkServerStub's mode 0 compares the password and answers "账号或密码错误", and the game gets no
        // result.
        type(login, "et_pwd", "wrong2025");
        agreeAndTap(login, "btn_login_now");
        waitUntil("wrong password answer", () -> "账号或密码错误".equals(toast()));
        assertEquals("", result(game));
        quickRegister(login);
        waitUntil("second account's login", () -> result(game).startsWith("login ok"));
        assertNotEquals(userId, result(game));
        call(game, R.id.example_logout, "logout ok");

        ZgLoginActivity pick = openAccountLogin(game);
        tap(view(pick, "iv_select_account"));
        // The picker is a PopupWindow, so it is found as the application's latest popup rather
        // than among the activity's views.
        PopupWindow accounts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(accounts.isShowing());
        ListView list = accounts.getContentView().findViewById(id("rv_content"));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds the first account, so the newer account is listed first.
        View earlier = list.getAdapter().getView(1, null, list);
        assertEquals(account, text(earlier.findViewById(id("tv_account_name"))));
        // Clicking the row must fill et_account with that account's name.
        earlier.performClick();
        assertEquals(account, text(view(pick, "et_account")));
        agreeAndTap(pick, "btn_login_now");
        waitUntil("login", () -> result(game).startsWith("login"));
        // The saved password logs the first account in again, so the first result comes back.
        assertEquals(userId, result(game));
    }
}

/*
 * Drives the example game under Robolectric to test the floating ball and its user-center panel.
 * The test signs in, opens the panel's first menu as a web page that reads the user through a JS
 * bridge and changes the password, then uses the panel's switch to end in a global logout.
 * windowView polls the shadow window manager for an attached matching view, and openPanel chains
 * two such lookups, so each panel step waits for the window it needs. SERVER settings are made
 * before the game is launched.
 */
package com.zg.sdk.user.center;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zg.example.ExampleApp;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.sdk.user.center.floatview.ZgFloatView;
import com.zg.sdk.utils.ZgAccountFileUtil;
import com.zg.sdk.web.ZgSdkWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Finds views added straight to the window manager, such as the float ball and the panel,
     * which are not in the activity's view tree. It polls through waitUntil until a view is both
     * attached and matching, and hands the view out through a one-slot array, because a lambda
     * cannot assign a local variable.
     */
    private static View windowView(GameActivity game, Predicate<View> match) {
        View[] found = new View[1];
        waitUntil("window view", () -> {
            ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
            for (View v : windows.getViews()) {
                if (v.isAttachedToWindow() && match.test(v)) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Taps the ball, then waits for the window that holds panel_grid. The id is looked up twice
     * because the match only tests that the grid exists.
     */
    private static GridView openPanel(GameActivity game) {
        tap(windowView(game, v -> v instanceof ZgFloatView));
        return windowView(game, v -> v.findViewById(id("panel_grid")) != null).findViewById(id("panel_grid"));
    }

    @Test
    public void theFloatBallOpensThePanelWhoseMenusOpenPagesAndWhoseSwitchLogsOut() {
        // Strategy 1 keeps only the account and phone in shared storage.
        SERVER.accountStrategy = 1;
        // External storage is reported mounted before launch, ahead of the getAccountFromPub check
        // further down.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        String userId = registerAndLogin(game);

        GridView menus = openPanel(game);
        // Five entries are expected with the panel settings SdkServerStub sends (menuFlag 203,
        // empty extMenu), and entry 0 must be the account page.
        assertEquals(5, menus.getAdapter().getCount());
        View account = menus.getAdapter().getView(0, null, menus);
        assertEquals("账号", ((TextView) account.findViewById(id("tv_name"))).getText().toString());
        tap(account);
        ZgSdkWebViewActivity page = follow(game, ZgSdkWebViewActivity.class);
        WebView web = (WebView) ((ViewGroup) view(page, "web_container")).getChildAt(0);
        // The page must load from the user-center URL that get_setting hands out (baseUrl +
        // "ucenter/"). The URL is passed as the assertion message, so a failure shows what was
        // loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(SERVER.baseUrl + "ucenter/"));
        // getUserInfo on the GAMESDK bridge returns a JSON string, and its user_info.user_id must
        // equal the id that registerAndLogin returned.
        JsonObject info = JsonParser.parseString((String) js(bridge(web, "GAMESDK"), "getUserInfo")).getAsJsonObject();
        assertEquals(userId, info.getAsJsonObject("user_info").get("user_id").getAsString());
        // After a password change through the bridge, the saved public account must still hold no
        // password.
        js(bridge(web, "GAMESDK"), "UpdatePassword", "changed2025");
        assertNull(ZgAccountFileUtil.getAccountFromPub().getP());
        // Finishing the web page returns to the game, so the panel can be opened a second time.
        page.finish();

        openPanel(game);
        tap(windowView(game, v -> v.findViewById(id("tv_switch")) != null).findViewById(id("tv_switch")));
        // The switch asks for confirmation, and the test goes on by tapping btn_right of the
        // dialog that appears.
        tap(view(dialogWith("btn_right"), "btn_right"));
        // The logout reaches the game as a global event rather than as a result, so the test waits
        // on GLOBAL_EVENTS and checks its first entry.
        waitUntil("global logout", () -> !ExampleApp.GLOBAL_EVENTS.isEmpty());
        assertTrue(ExampleApp.GLOBAL_EVENTS.get(0), ExampleApp.GLOBAL_EVENTS.get(0).startsWith("logout USER_LOGOUT"));
    }
}

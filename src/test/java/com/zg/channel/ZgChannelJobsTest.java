/*
 * Checks the Zg channel's side jobs through the example game's buttons. Before login, the
 * real-name and bind-phone queries fail with ZG_USER_100016, while the customer-service call still
 * opens a HelpDialog. After login, both queries succeed and the phone shows as unbound. Setting
 * the stub's online-time code then forces an anti-addiction logout, after which the queries fail
 * again, and the exit dialog finishes the activity.
 */
package com.zg.channel;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zg.example.ExampleApp;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.sdk.user.login.help.HelpDialog;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZgChannelJobsTest {

    @Test
    public void queriesKefuAntiAddictionAndExitWithTheZgChannel() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        assertTrue(call(game, R.id.example_real_name, "realName").startsWith("realName fail ZG_USER_100016"));
        assertTrue(call(game, R.id.example_bind_phone, "isBindPhone").startsWith("isBindPhone fail ZG_USER_100016"));
        assertEquals("kefu ok true", call(game, R.id.example_kefu, "kefu"));
        Dialog kefu = latestDialog();
        assertTrue(kefu instanceof HelpDialog && kefu.isShowing());
        // Dismissed so that the later dialog lookup finds the exit dialog.
        kefu.dismiss();

        registerAndLogin(game);
        assertTrue(call(game, R.id.example_real_name, "realName").startsWith("realName ok "));
        assertEquals("isBindPhone ok false", call(game, R.id.example_bind_phone, "isBindPhone"));

        SERVER.onlineTimeCode = "10011";
        // Each poll advances the main looper by a minute, so the online-time request runs without
        // real waiting.
        waitUntil("anti-addiction logout", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            return !ExampleApp.GLOBAL_EVENTS.isEmpty();
        });
        assertTrue(ExampleApp.GLOBAL_EVENTS.get(0), ExampleApp.GLOBAL_EVENTS.get(0).startsWith("logout ANTI_ADDICTION_LIMIT"));
        assertTrue(SERVER.count(SdkServerStub.ZG_API_HOST, "user/user_online_time") >= 1);
        // After the forced logout there is no session, so bind-phone fails just as it did before
        // login.
        assertTrue(call(game, R.id.example_bind_phone, "isBindPhone").startsWith("isBindPhone fail ZG_USER_100016"));

        tap(game.findViewById(R.id.example_exit));
        Dialog exit = dialogWith("btn_right");
        assertEquals("退出游戏", ((TextView) view(exit, "tv_title")).getText().toString());
        tap(view(exit, "btn_right"));
        waitUntil("exit", () -> result(game).startsWith("exit"));
        assertTrue(game.isFinishing());
    }
}

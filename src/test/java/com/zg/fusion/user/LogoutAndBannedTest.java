/*
 * Checks that logout needs a login and that a ban ends the session. After the first ban check for
 * a new user, SERVER lists that user as banned. The looper is then moved on in one-minute steps
 * until the game's global event list gets a logout. A later logout call fails exactly as it did
 * before login.
 */
package com.zg.fusion.user;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zg.example.ExampleApp;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.fusion.error.user.FusionUserErrorList;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogoutAndBannedTest {

    @Test
    public void logoutNeedsALoginAndABanLogsTheUserOutForTheGame() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        assertEquals("fail USER_30002 调用退出接口时请先登录", call(game, R.id.example_logout, "fail"));

        String userId = registerAndLogin(game);
        // The ban is added only after the first check was counted, so that check saw a clean user
        // and the next scheduled check has to catch it.
        waitUntil("first ban check", () -> SERVER.count(SdkServerStub.FUSION_HOST, "user/forbids") >= 1);
        SERVER.bannedUsers.add(userId);
        // The ban check runs again five minutes after a clean answer.
        waitUntil("global logout", () -> {
            // Each poll moves the looper clock by a whole minute, so the five-minute recheck falls
            // due after about five polls, well inside waitUntil's real-time limit.
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            return !ExampleApp.GLOBAL_EVENTS.isEmpty();
        });
        assertTrue(ExampleApp.GLOBAL_EVENTS.get(0), ExampleApp.GLOBAL_EVENTS.get(0).startsWith("logout BANNED "
                + FusionUserErrorList.ERROR_USER_BANNED_USER_ID));
        // After the ban no user is logged in, so logout is refused again with the same text.
        assertEquals("fail USER_30002 调用退出接口时请先登录", call(game, R.id.example_logout, "fail"));
    }
}

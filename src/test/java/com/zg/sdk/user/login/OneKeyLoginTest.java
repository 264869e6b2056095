/*
 * Tests one-key sign-in. OneKeyGameApp adds the collect modules to the manifest metadata before
 * the app starts, and a system property supplies the phone. The login screen then signs the game
 * in by carrier token with no taps.
 */
package com.zg.sdk.user.login;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.zg.example.ExampleApp;
import com.zg.example.GameActivity;
import com.zg.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = OneKeyLoginTest.OneKeyGameApp.class)
public class OneKeyLoginTest {

    /** The example game with the one-key sign-in module listed in its manifest. */
    public static class OneKeyGameApp extends ExampleApp {
        @Override
        protected void attachBaseContext(Context base) {
            // The metadata is written into Robolectric's package info before
            // super.attachBaseContext, so it is already in place for anything the app reads at
            // start.
            shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName())
                    .applicationInfo.metaData.putString("zg_module_collect_name", ".TTCollect,.JGCollect");
            super.attachBaseContext(base);
        }
    }

    @Test
    public void theCarrierTokenLogsThePhoneIn() {
        System.setProperty("jg.phone", "13811112222");
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        openLogin(game);
        waitUntil("login", () -> result(game).startsWith("login"));
        assertTrue(result(game), result(game).startsWith("login ok "));
        // The request must show a token login: SdkServerStub's mode 2 accepts only a login_token
        // that starts with "jg." and takes the phone from the Base64 text after it.
        assertTrue(SERVER.requests.stream().anyMatch(r -> r.contains(" user/login ") && r.contains("operator=CM")
                && r.contains("login_token=jg.")));
    }
}

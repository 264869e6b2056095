/*
 * Runs the example game with Sample as its channel. Sample's init and exit each show an
 * AlertDialog, and the button the player taps decides the result: negative reports failure to the
 * game, positive reports success. The nested application writes the channel class into the
 * manifest meta-data before the app starts, so FusionSdk reports the demo channel from the first
 * line of the test.
 */
package com.zg.fusion.channel.sample;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zg.example.ExampleApp;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.fusion.FusionSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = SampleChannelTest.SampleGameApp.class)
public class SampleChannelTest {

    /** The example game with the Sample channel in its manifest. */
    public static class SampleGameApp extends ExampleApp {
        @Override
        protected void attachBaseContext(Context base) {
            // Changed in attachBaseContext, before super and before the application's onCreate, so
            // the class name is in place when the application and SDK start.
            shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName())
                    .applicationInfo.metaData.putString("fusion_channel_impl", Sample.class.getName());
            super.attachBaseContext(base);
        }
    }

    /**
     * Clears the result, taps a game button, waits for a shown AlertDialog with exactly this
     * title, then taps the button given by which, one of the DialogInterface BUTTON_ constants.
     */
    private static void answer(GameActivity game, int button, String title, int which) {
        ((TextView) game.findViewById(R.id.example_result)).setText("");
        tap(game.findViewById(button));
        waitUntil(title, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Matching the title skips an older dialog that is still the latest from the previous
            // step.
            return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
        });
        // tap fails if the chosen dialog button has no click listener.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
    }

    @Test
    public void theSimulatedInitAndExitAnswerWithTheButtonThePlayerTaps() {
        assertEquals("demo", FusionSdk.getInstance().getChannelName());
        GameActivity game = launchAndAgree();
        // Negative first; the failure text is compared in full, with its code and message.
        answer(game, R.id.example_init, "渠道初始化", DialogInterface.BUTTON_NEGATIVE);
        waitUntil("init result", () -> result(game).startsWith("init"));
        assertEquals("init fail 11111 渠道初始化失败", result(game));
        // Init can be run again after a failed init, and this time it succeeds.
        answer(game, R.id.example_init, "渠道初始化", DialogInterface.BUTTON_POSITIVE);
        waitUntil("init result", () -> result(game).startsWith("init"));
        assertEquals("init ok null", result(game));

        answer(game, R.id.example_exit, "渠道退出", DialogInterface.BUTTON_NEGATIVE);
        // A refused exit reports a result starting with fail, not with exit.
        waitUntil("exit result", () -> result(game).startsWith("fail"));
        assertEquals("fail 2222222 渠道退出失败", result(game));
        answer(game, R.id.example_exit, "渠道退出", DialogInterface.BUTTON_POSITIVE);
        waitUntil("exit result", () -> result(game).startsWith("exit"));
        // A confirmed exit finishes the game activity.
        assertTrue(game.isFinishing());
    }
}

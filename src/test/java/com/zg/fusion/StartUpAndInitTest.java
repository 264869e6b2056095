/*
 * Checks the SDK's start: the channel name comes from the manifest, and init shows the server's
 * notice and then an optional update before the result reaches the game. The notice and spread
 * answers are set on SERVER before launch. Confirming the notice leads to the update check. The
 * download service hands an install intent to the system, and cancelling still lets init succeed.
 * Finally the channel meta-data is removed, a new init must throw, and the channel loaded earlier
 * stays.
 */
package com.zg.fusion;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.fusion.channel.FusionChannelManager;
import com.zg.fusion.init.update.FusionDownloadService;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartUpAndInitTest {

    @Test
    public void startsWithTheManifestChannelAndInitShowsTheNoticeThenTheOptionalUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // Read before any launch, so the name comes only from the manifest meta-data.
        assertEquals("zhengu", FusionSdk.getInstance().getChannelName());
        Map<String, Object> notice = new HashMap<>();
        notice.put("title", "维护公告");
        notice.put("content", "今晚维护");
        // Set before launchAndAgree, so the init requests are answered with this notice.
        SERVER.initNotice = notice;
        Map<String, Object> spread = new HashMap<>();
        spread.put("game_version", "2.0.0");
        spread.put("content", "新版本");
        spread.put("link", SERVER.baseUrl + "apk/example.apk");
        spread.put("spread_game_name", "example-non-force");
        SERVER.spread = spread;

        GameActivity game = launchAndAgree();
        tap(game.findViewById(R.id.example_init));
        Dialog noticeDialog = dialogWith("btn_confirm");
        assertEquals("今晚维护", ((TextView) view(noticeDialog, "tv_content")).getText().toString());
        // While the notice is shown, spread/index has not been requested and the game still shows
        // ready, so the update check and the init result both wait for confirm.
        assertEquals(0, SERVER.count(SdkServerStub.FUSION_HOST, "spread/index"));
        assertEquals("ready", result(game));
        tap(view(noticeDialog, "btn_confirm"));

        Dialog update = dialogWith("btn_update");
        assertEquals("发现新版本 2.0.0", ((TextView) view(update, "tv_sub_title")).getText().toString());
        tap(view(update, "btn_update"));
        // Runs the download service that the update button started; it ends in an install intent
        // started from the application.
        runStartedService(FusionDownloadService.class);
        Intent[] install = new Intent[1];
        waitUntil("install intent", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The apk is handed over as a content URI under the app's provider authority, not as a
        // file path.
        assertTrue(install[0].getData().toString(), install[0].getData().toString().startsWith("content://com.zg.example.zg.provider/"));
        tap(view(update, "btn_cancel"));
        waitUntil("init result", () -> result(game).startsWith("init"));
        // Cancelling the optional update still ends init with success, with null as the message
        // part.
        assertEquals("init ok null", result(game));

        // Without fusion_channel_impl the SDK refuses to start at all.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("fusion_channel_impl");
        try {
            // init reads the meta-data again; with the key gone it throws IllegalStateException,
            // and the name from the first start stays.
            FusionChannelManager.getInstance().init(app);
            fail("started without a channel");
        } catch (IllegalStateException expected) {
            assertEquals("zhengu", FusionSdk.getInstance().getChannelName());
        }
    }
}

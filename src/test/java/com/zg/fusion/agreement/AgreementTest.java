/*
 * Runs the agreement launcher twice, refusing the first time and agreeing the second, with SERVER
 * set to ask for one runtime permission. The first pass also clicks the link in the agreement text
 * and checks the web URL passed to the next activity. The second pass follows the permission
 * request, the banner explaining it, the granted result and the start of the game, after which the
 * agreement counts as accepted.
 */
package com.zg.fusion.agreement;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zg.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void refusingFinishesAndAgreeingAsksEachPermissionThenOpensTheGame() {
        Map<String, Object> phoneState = new HashMap<>();
        phoneState.put("real_name", "android.permission.READ_PHONE_STATE");
        phoneState.put("title", "电话");
        phoneState.put("des", "用于识别设备");
        Map<String, Object> permissions = new HashMap<>();
        permissions.put("items", Collections.singletonList(phoneState));
        permissions.put("interval", 0);
        // The permission list and request_permission go into SERVER's agreement answer before any
        // launcher is built, so both launchers see them.
        SERVER.agreement.put("permissions", permissions);
        SERVER.agreement.put("request_permission", true);

        ZgFusionAgreementActivity refused = Robolectric.buildActivity(ZgFusionAgreementActivity.class).setup().get();
        Dialog refusedDialog = dialogWith("btn_refuse");
        // A link in the text opens its page in the SDK's own web view.
        TextView content = view(refusedDialog, "tv_content");
        Spanned text = (Spanned) content.getText();
        // One past the start of the link text, so getSpans at that single offset finds the span
        // covering it and not one that ends just before.
        int at = text.toString().indexOf("用户协议") + 1;
        // Calls onClick on the span directly, as a tap on the link text would.
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        assertEquals(SERVER.baseUrl + "pages/agreement",
                shadowOf(refused).getNextStartedActivity().getStringExtra("key_args_web_url"));
        tap(view(refusedDialog, "btn_refuse"));
        // Refusing finishes the launcher and records no acceptance.
        assertTrue(refused.isFinishing());
        assertFalse(ZgFusionAgreementGlobal.getInstance().isAcceptedOnce());

        ZgFusionAgreementActivity launcher = Robolectric.buildActivity(ZgFusionAgreementActivity.class).setup().get();
        // The refused launcher's dialog holds the same button ids, so dialogWith alone could
        // return it; waiting for a newer dialog avoids that.
        waitUntil("the new launcher's agreement", () -> latestDialog() != refusedDialog);
        tap(view(dialogWith("btn_agree"), "btn_agree"));
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult[] ask = new ShadowActivity.IntentForResult[1];
        // The permission request arrives as an activity started for result from the launcher, and
        // its intent lists the permission names asked for.
        waitUntil("permission request", () -> (ask[0] = shadow.getNextStartedActivityForResult()) != null);
        String[] asked = ask[0].intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals("android.permission.READ_PHONE_STATE", asked[0]);
        // The banner tells why while the system asks.
        waitUntil("permission banner", () -> "用于识别设备".equals(((TextView) view(launcher, "tv_permission_des")).getText().toString()));

        // Answers the system request by hand, with the same request code and names, granting the
        // one permission; the game starts only after this.
        launcher.onRequestPermissionsResult(ask[0].requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        GameActivity game = follow(launcher, GameActivity.class);
        assertTrue(ZgFusionAgreementGlobal.getInstance().isAcceptedOnce());
        // The launcher finishes once it has started the game, and the game shows ready.
        assertTrue(launcher.isFinishing());
        assertEquals("ready", result(game));
    }
}

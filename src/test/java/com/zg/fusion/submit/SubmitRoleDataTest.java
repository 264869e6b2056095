/*
 * Checks role data submission. A submit made before login neither starts the upload service nor
 * keeps the data. After login, the game's submit button starts FusionSubmitDataService, which
 * uploads the role to SERVER under the logged-in user. The role kept afterwards is the one from
 * the game's button, not the one built here.
 */
package com.zg.fusion.submit;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zg.common.base.bean.submit.FusionSubmitDataInfo;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.fusion.FusionSdk;
import com.zg.sdk.submit.ZgSubmitDataManager;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubmitRoleDataTest {

    @Test
    public void roleDataOfTheLoggedInUserReachesServerAndChannelOthersAreDropped() {
        GameActivity game = launchAndAgree();
        call(game, R.id.example_init, "init ok");
        FusionSubmitDataInfo role = new FusionSubmitDataInfo.Builder().setDataType(FusionSubmitDataInfo.TYPE_CREATE_ROLE)
                .setServerId("s1").setRoleId("r9").setRoleName("Nobody").build();
        // Submitted before any login, with user id 42.
        FusionSdk.getInstance().submitData(game, role, "42");
        // peekNextStartedService does not consume the intent, so null means no service was started
        // at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertNull(ZgSubmitDataManager.getInstance().getDataInfo());

        String userId = registerAndLogin(game);
        assertEquals("submit ok null", call(game, R.id.example_submit, "submit"));
        // The upload reaches SERVER only after the service is run here, so the request is awaited
        // afterwards.
        runStartedService(FusionSubmitDataService.class);
        waitUntil("role upload", () -> SERVER.count(SdkServerStub.FUSION_HOST, "role/login") == 1);
        // Recorded requests are searched for the path with spaces around it.
        String upload = SERVER.requests.stream().filter(r -> r.contains(" role/login ")).findFirst().get();
        assertTrue(upload, upload.contains("user_id=" + userId) && upload.contains("role_id=r1"));
        // r1 is the role id sent by the game's submit button; r9 from the submit before login was
        // dropped.
        assertEquals("r1", ZgSubmitDataManager.getInstance().getDataInfo().getRoleId());
    }
}

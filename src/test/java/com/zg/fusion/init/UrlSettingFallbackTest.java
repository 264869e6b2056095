/*
 * Checks init when SERVER refuses the settings request. With no saved URL file, init fails with
 * the service-config error. After a settings file is written, init succeeds using the saved URLs.
 * Both runs use the init button of the same game activity.
 */
package com.zg.fusion.init;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;

import com.zg.common.base.utils.initable.CommonFileUtils;
import com.zg.example.GameActivity;
import com.zg.example.R;
import com.zg.fusion.error.init.FusionInitErrorList;
import com.zg.fusion.utils.initable.FusionFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UrlSettingFallbackTest {

    @Test
    public void withoutTheServerInitUsesTheSavedUrlsAndFailsWithoutThem() throws IOException {
        // Set before launch, so every settings request in this test fails.
        SERVER.failGetSetting = true;
        GameActivity game = launchAndAgree();
        assertEquals("init fail " + FusionInitErrorList.ERROR_SERVICE_CONFIG_NULL_OR_EMPTY.getCode() + " "
                + FusionInitErrorList.ERROR_SERVICE_CONFIG_NULL_OR_EMPTY.getMsg(), call(game, R.id.example_init, "init"));

        // What an earlier start saved.
        CommonFileUtils.writeTextToOutputStream("{\"user\":\"" + SERVER.baseUrl + "saved-ucenter/\",\"pfp\":\""
                + SERVER.baseUrl + "saved-notify/\",\"user_login_fail_tip_type\":2}",
                new FileOutputStream(FusionFileUtils.getUrlSettingFilePath()));
        // The JSON written above gives user and pfp base URLs under SERVER and a login fail tip
        // type of 2. Init takes them from that file, so getBaseUrl(1) returns the user entry and
        // the tip type reads 2.
        assertEquals("init ok null", call(game, R.id.example_init, "init"));
        assertEquals(SERVER.baseUrl + "saved-ucenter/", FusionUrlsManager.getInstance().getBaseUrl(1));
        assertEquals(2, FusionUrlsManager.getInstance().getLoginFailTipType());
    }
}

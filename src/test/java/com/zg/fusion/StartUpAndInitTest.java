package com.zg.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zg.example.GameActivity;
import com.zg.example.Player;
import com.zg.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpAndInitTest {

    @Test
    public void channelFromManifestThenAgreementThenInit() {
        assertEquals("zhengu", FusionSdk.getInstance().getChannelName());
        GameActivity game = Player.launchAndAgree();
        String init = Player.call(game, R.id.example_init, "init");
        assertTrue(init, init.startsWith("init ok"));
    }
}

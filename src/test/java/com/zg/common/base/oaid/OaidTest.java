/*
 * Checks that, after the player agrees, FusionOaidManager reports a supported OAID equal to the
 * one the device SDK returns directly. It also checks that the certificate was fetched from the
 * stub exactly once and saved as a non-empty file under the app's files directory.
 */
package com.zg.common.base.oaid;

import static com.zg.example.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.zg.common.base.bean.oaid.CommonOaidResultInfo;
import com.zg.common.base.business.worker.IFusionBusinessCallbackWrap;
import com.zg.stub.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OaidTest {

    @Test
    public void afterConsentTheDeviceOaidComesThroughTheChannelProxyWithTheServersCertificate() throws Exception {
        launchAndAgree();
        // One-element arrays let the callbacks write results that the test reads afterwards.
        CommonOaidResultInfo[] result = new CommonOaidResultInfo[1];
        FusionOaidManager.getInstance().work(RuntimeEnvironment.getApplication(), new IFusionBusinessCallbackWrap<CommonOaidResultInfo>() {
            @Override
            public void onSuccess(CommonOaidResultInfo info) {
                result[0] = info;
            }

            @Override
            public void onFail(String code, String msg) {
                // Any failure callback fails the test at once instead of waiting for the timeout.
                throw new AssertionError(code + " " + msg);
            }
        });
        waitUntil("oaid", () -> result[0] != null);
        String[] deviceOaid = new String[1];
        // The assertions that follow assume this callback has run by the time InitSdk returns.
        MdidSdkHelper.InitSdk(RuntimeEnvironment.getApplication(), false, supplier -> deviceOaid[0] = supplier.getOAID());
        assertTrue(result[0].isSupport());
        assertEquals(deviceOaid[0], result[0].getOaid());
        assertEquals(1, SERVER.count(SdkServerStub.FUSION_HOST, "android/get_oaid_cert"));
        File cert = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zg_oaid/com.zg.example.cert.pem");
        assertTrue(cert.getPath(), Files.size(cert.toPath()) > 0);
    }
}

// Stand-in for the MSA OAID SDK (not served by any registry here). It accepts any non-empty
// certificate, and reports a supported, unlimited device with one OAID generated per process.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_CERT_ERROR = 1008616;
    /**
     * The stub makes a new random OAID each time the process starts; a real device's OAID comes
     * from its identifier service and stays the same across app restarts.
     */
    private static final String OAID = UUID.randomUUID().toString();
    private static volatile boolean certInit;

    public static boolean InitCert(Context context, String cert) {
        certInit = cert != null && !cert.trim().isEmpty();
        return certInit;
    }

    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        if (!certInit) {
            return INIT_ERROR_CERT_ERROR;
        }
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public String getOAID() {
                return OAID;
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }

            @Override
            public boolean isSupportRequestOAIDPermission() {
                return false;
            }
        });
        return INIT_INFO_RESULT_OK;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[0]);
    }
}

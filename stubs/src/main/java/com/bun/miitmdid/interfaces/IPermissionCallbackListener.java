// Stand-in for the MSA OAID SDK: the answer to an OAID permission request.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] permission);

    void onDenied(List<String> permission);

    void onAskAgain(List<String> permission);
}
